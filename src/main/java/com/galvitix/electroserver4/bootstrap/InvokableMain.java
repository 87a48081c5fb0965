package com.galvitix.electroserver4.bootstrap;

/**
 * The entry contract of a server start: parse the arguments and start the chosen mode.
 */
public interface InvokableMain {

    /**
     * @param args the command line arguments
     * @param lifecycleControl what the started server calls to shut down or restart the process
     */
    void invoke(String[] args, LifecycleControl lifecycleControl);
}
