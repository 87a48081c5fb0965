package com.galvitix.electroserver4.servers.webserver.jetty;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.servers.Server;
import com.galvitix.electroserver4.servers.config.WebListenerConfiguration;
import com.galvitix.electroserver4.servers.registry.RegistryServer;
import com.galvitix.electroserver4.servers.registry.config.RegistryConfiguration;

import java.io.File;

import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.webapp.WebAppContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The web server of the registry. It runs Jetty on every configured web listener, with SSL where
 * the listener enables it (keystore {@link #KEYSTORE}, password from the registry settings), and
 * deploys each folder or .war in webapps/ at /&lt;name&gt;. Every web app finds the
 * RegistryServer in its context attribute named after the RegistryServer class, to call
 * webShutdown, webRestart and getServerStatistics.
 */
public class JettyEngine implements Server {

    private static final Logger logger = LoggerFactory.getLogger(JettyEngine.class);
    /**
     * The keystore that SSL listeners use, relative to the working directory.
     */
    private static final String KEYSTORE = "config" + Constants.DIRECTORY_SEPARATOR + "keystore";
    private final RegistryConfiguration configuration;
    private final RegistryServer registryServer;
    private final org.eclipse.jetty.server.Server jetty = new org.eclipse.jetty.server.Server();

    public JettyEngine(RegistryConfiguration configuration, RegistryServer registryServer) {
        this.configuration = configuration;
        this.registryServer = registryServer;
    }

    public void init() {
        for (WebListenerConfiguration listener : configuration.getWebListeners()) {
            ServerConnector connector;
            if (listener.isSslEnabled()) {
                SslContextFactory.Server ssl = new SslContextFactory.Server();
                ssl.setKeyStorePath(KEYSTORE);
                ssl.setKeyStorePassword(configuration.getKeystorePassword());
                connector = new ServerConnector(jetty, ssl);
            } else {
                connector = new ServerConnector(jetty);
            }
            connector.setHost(listener.getHost());
            connector.setPort(listener.getPort());
            jetty.addConnector(connector);
        }
        ContextHandlerCollection contexts = new ContextHandlerCollection();
        File[] apps = new File(Constants.WEB_APP_DIRECTORY).listFiles();
        for (int i = 0; apps != null && i < apps.length; i++) {
            String name = apps[i].getName();
            if (apps[i].isDirectory() || name.endsWith(".war")) {
                WebAppContext context = new WebAppContext(apps[i].getPath(), "/" + name.replaceFirst("\\.war$", ""));
                context.setAttribute(RegistryServer.class.getName(), registryServer);
                contexts.addHandler(context);
                logger.info("Deploying web app {} at {}", apps[i], context.getContextPath());
            }
        }
        jetty.setHandler(contexts);
    }

    public void start() throws Exception {
        jetty.start();
    }

    /**
     * Closes the web listeners.
     */
    public void stop() throws Exception {
        jetty.stop();
    }

    /**
     * Web requests are served while the registry runs; pausing concerns client connections only.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void shutdown() {
        jetty.destroy();
    }

    public Constants.ServerState getServerState() {
        return jetty.isRunning() ? Constants.ServerState.RUNNING : Constants.ServerState.STOPPED;
    }
}
