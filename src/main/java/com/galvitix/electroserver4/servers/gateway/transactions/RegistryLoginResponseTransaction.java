/*
 * Handles the registry's reply to the gateway's login request. On the first successful login it
 * copies the registry-supplied settings into the shared GatewayConfiguration: message limits, idle
 * time, registry connection count, policy file, character set, threading, thread pools and
 * listeners. It then resizes the worker and scheduler pools unless running standalone. After every
 * successful login it opens another registry connection while fewer are open than configured, and
 * otherwise runs the statistics reporter. A failed login is only logged: no connection is opened
 * and nothing is retried.
 */
package com.galvitix.electroserver4.servers.gateway.transactions;

import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.messages.internal.InternalRegistryLoginResponseMessage;
import com.galvitix.electroserver4.servers.RunningStandalone;
import com.galvitix.electroserver4.servers.StartupExceptions;
import com.galvitix.electroserver4.servers.config.PolicyFileConfiguration;
import com.galvitix.electroserver4.servers.gateway.RegistryConnections;
import com.galvitix.electroserver4.servers.gateway.StatisticsReporter;
import com.galvitix.electroserver4.servers.gateway.config.GatewayConfiguration;
import com.galvitix.electroserver4.servers.transactions.Transaction;

import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.mina.common.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegistryLoginResponseTransaction implements Transaction<IoSession> {

    private static final Logger logger = LoggerFactory.getLogger(RegistryLoginResponseTransaction.class);
    private final GatewayConfiguration config;
    private final RegistryConnections registryConnections;
    private final StatisticsReporter statisticsReporter;
    private final RunningStandalone standalone;
    private final ExecutorService executor;
    private final ScheduledThreadPoolExecutor scheduler;
    private final StartupExceptions startupExceptions;

    public RegistryLoginResponseTransaction(GatewayConfiguration config, RegistryConnections registryConnections, StatisticsReporter statisticsReporter, RunningStandalone standalone, ExecutorService executor, ScheduledThreadPoolExecutor scheduler, StartupExceptions startupExceptions) {
        this.config = config;
        this.registryConnections = registryConnections;
        this.statisticsReporter = statisticsReporter;
        this.standalone = standalone;
        this.executor = executor;
        this.scheduler = scheduler;
        this.startupExceptions = startupExceptions;
    }

    @Override
    public void execute(InternalMessage internalMessage, IoSession source) {
        InternalRegistryLoginResponseMessage registryLoginResponse = (InternalRegistryLoginResponseMessage) internalMessage.getMessage();
        if (registryLoginResponse.wasSuccessfulLogin()) {
            if (registryLoginResponse.isFirstLogin()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Setting gateway id and other config elements");
                }
                config.setMaxInboundMessageLength(registryLoginResponse.getMaxInboundMessageLength());
                config.setMaxOutboundMessageLength(registryLoginResponse.getMaxOutboundMessageLength());
                config.setClientIdleDisconnectTime(registryLoginResponse.getClientIdleDisconnectTime());
                // This count is compared below against the connections already open, deciding
                // between opening another one and reporting statistics.
                config.getRegistryConfiguration().setNumberOfRegistryConnections(registryLoginResponse.getRegistryConnections());
                // Built from the two flags in the response; custom file contents are attached only
                // when the custom flag is set.
                PolicyFileConfiguration policyFileConfig = new PolicyFileConfiguration(registryLoginResponse.isPolicyFileEnabled(), registryLoginResponse.isCustomPolicyFileEnabled());
                if (registryLoginResponse.isCustomPolicyFileEnabled()) {
                    policyFileConfig.setCustomFileContents(registryLoginResponse.getCustomPolicyFileContents());
                }
                // Charset.forName throws for an illegal or unsupported name. That happens outside
                // finishGatewayInitialization's try, so the exception leaves execute, and the
                // policy, threading, pool and listener settings below are never applied while the
                // limits set above remain.
                config.setCharacterSet(java.nio.charset.Charset.forName(registryLoginResponse.getCharSetName()));
                config.setPolicyConfiguration(policyFileConfig);
                config.setThreadingConfiguration(registryLoginResponse.getThreadingConfiguration());
                config.setThreadPoolConfiguration(registryLoginResponse.getThreadPoolConfiguration());
                if (logger.isDebugEnabled()) {
                    logger.debug("Registry returned " + registryLoginResponse.getListeners().size() + " listeners for this gateway.");
                }
                config.setListeners(registryLoginResponse.getListeners());
                // Must come after the settings are stored, because it reads the thread pool
                // configuration set just above.
                finishGatewayInitialization();
            }
            if (logger.isInfoEnabled()) {
                logger.info("Successfully connected to the registry and logged in");
            }
            int maxRegistryConnections = config.getRegistryConfiguration().getNumberOfRegistryConnections();
            // For example, with 3 configured and 1 open, another connection is opened; with 3
            // open, the statistics reporter's run is called directly on this thread.
            if (maxRegistryConnections > registryConnections.numberOfRegistryConnections()) {
                registryConnections.open();
            } else {
                statisticsReporter.run();
            }
        } else {
            if (logger.isErrorEnabled()) {
                logger.error("Error logging into registry! Message: " + registryLoginResponse.getStringMessage());
            }
        }
    }

    /**
     * Errors here, such as a ClassCastException when the executor is not a ThreadPoolExecutor or
     * an IllegalArgumentException from invalid pool sizes, are logged and added to
     * startupExceptions instead of thrown, so execute still continues to the connection check.
     */
    private void finishGatewayInitialization() {
        try {
            if (logger.isInfoEnabled()) {
                logger.info("GatewayServer.updateConfig");
            }
            // For example, with a current maximum of 10, a new core of 4 and a new maximum of 8,
            // the raise is skipped, the core becomes 4 and the maximum becomes 8. Pool sizes
            // change only when the server is not standalone.
            if (standalone.isStandalone() == false) {
                scheduler.setCorePoolSize(config.getThreadPoolConfiguration().getSchedulerCorePoolSize());
                // A core above the current maximum is rejected, so the maximum is raised first.
                if (config.getThreadPoolConfiguration().getWorkerCorePoolSize() > ((ThreadPoolExecutor) executor).getMaximumPoolSize()) {
                    ((ThreadPoolExecutor) executor).setMaximumPoolSize(config.getThreadPoolConfiguration().getWorkerMaximumPoolSize());
                }
                ((ThreadPoolExecutor) executor).setCorePoolSize(config.getThreadPoolConfiguration().getWorkerCorePoolSize());
                ((ThreadPoolExecutor) executor).setMaximumPoolSize(config.getThreadPoolConfiguration().getWorkerMaximumPoolSize());
            }
            if (logger.isInfoEnabled()) {
                logger.info("GatewayServer.updateConfig complete");
            }
        } catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error("Error occurred during initialization: " + e.getMessage());
            }
            // Collected rather than rethrown, so the login handling that follows still runs.
            startupExceptions.add(e);
        }
    }
}
