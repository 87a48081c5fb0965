package com.galvitix.electroserver4.servers.config;

import java.nio.charset.Charset;

/**
 * Settings every server needs. The thread pools are built from this object before the real
 * settings arrive (from the database on the registry, from the first login response on the
 * gateway), so every member starts with a working default.
 */
public class ConfigurationBase {

    /**
     * The charset of the registry-gateway socket. Never sent, so both sides must use this constant.
     */
    private static final Charset INTERNAL_CHARSET = Charset.forName("UTF-8");

    private Charset characterSet = INTERNAL_CHARSET;
    private ThreadingConfiguration threadingConfiguration = new ThreadingConfiguration();
    private ThreadPoolConfiguration threadPoolConfiguration = new ThreadPoolConfiguration();

    public Charset getCharacterSet() {
        return characterSet;
    }

    public void setCharacterSet(Charset characterSet) {
        this.characterSet = characterSet;
    }

    public Charset getInternalCharset() {
        return INTERNAL_CHARSET;
    }

    public ThreadingConfiguration getThreadingConfiguration() {
        return threadingConfiguration;
    }

    public void setThreadingConfiguration(ThreadingConfiguration threadingConfiguration) {
        this.threadingConfiguration = threadingConfiguration;
    }

    public ThreadPoolConfiguration getThreadPoolConfiguration() {
        return threadPoolConfiguration;
    }

    public void setThreadPoolConfiguration(ThreadPoolConfiguration threadPoolConfiguration) {
        this.threadPoolConfiguration = threadPoolConfiguration;
    }
}
