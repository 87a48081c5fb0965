package com.galvitix.electroserver4;

import com.galvitix.electroserver4.bootstrap.InvokableMain;
import com.galvitix.electroserver4.bootstrap.LifecycleControl;
import com.galvitix.electroserver4.entities.exceptions.StartUpException;
import com.galvitix.electroserver4.enumerations.ServerMode;
import com.galvitix.electroserver4.factories.ConfigurationFactory;
import com.galvitix.electroserver4.servers.StartupExceptions;
import com.galvitix.electroserver4.servers.config.XmlHelper;
import com.galvitix.electroserver4.servers.gateway.GatewayContainerFactory;
import com.galvitix.electroserver4.servers.registry.RegistryContainerFactory;
import com.galvitix.electroserver4.servers.standalone.StandaloneContainerFactory;
import com.galvitix.electroserver4.utils.ExceptionTools;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;

import javax.management.ObjectName;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.picocontainer.PicoIntrospectionException;
import org.picocontainer.Startable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point. It parses the command line, builds the container for the chosen server mode and
 * starts it. It also acts as the InvokableMain driven by MainController.
 */
public class Main implements InvokableMain {

    private static final Logger logger = LoggerFactory.getLogger(Main.class);
    private static final Logger displayLogger = LoggerFactory.getLogger(Constants.DISPLAY_LOGGER);
    public static final String VERSION = "4.0.6";
    private static final String HELP_HANDLE = "help";
    private static final String VERSION_HANDLE = "version";
    private static final String SERVER_MODE_HANDLE = "mode";
    private static final String CONFIG_FILE_HANDLE = "config";

    /**
     * Sets the derby.stream.error.field property to a value that points to
     * an object that just ignores all output, so Derby's error stream is discarded.
     */
    static {
        // The property value must name this class and the DEV_NULL field exactly. Renaming either
        // silently stops the redirection.
        System.setProperty("derby.stream.error.field", "com.galvitix.electroserver4.Main.DEV_NULL");
    }

    public static final OutputStream DEV_NULL = new OutputStream() {
        // Every byte is dropped.
        public void write(int b) {
        }
    };
    private Startable container;
    private LifecycleControl lifecycleControl;

    /**
     * Maps the mode to its default configuration file. If the mode matches no case,
     * configurationFile stays null and the overload below throws in its default branch.
     */
    public void startUp(ServerMode mode) {
        String configurationFile = null;
        switch (mode) {
            case StandAlone:
                configurationFile = Constants.STAND_ALONE_CONFIGURATION_FILE;
                break;
            case Registry:
                configurationFile = Constants.REGISTRY_CONFIGURATION_FILE;
                break;
            case Gateway:
                configurationFile = Constants.GATEWAY_CONFIGURATION_FILE;
                break;
        }
        startUp(mode, configurationFile);
    }

    /**
     * Synchronized with shutdown() so that creating and starting the container cannot interleave
     * with stopping it.
     */
    private synchronized void startUp(ServerMode mode, String configurationFile) {
        // this ensures that we do not have any unhandled exceptions.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler());
        try {
            switch (mode) {
                case StandAlone:
                    container = new StandaloneContainerFactory(configurationFile, lifecycleControl);
                    break;
                case Registry:
                    container = new RegistryContainerFactory(
                            ConfigurationFactory.createRegistryConfiguration(configurationFile),
                            false,
                            lifecycleControl,
                            new StartupExceptions());
                    
                    break;
                case Gateway:
                    container = new GatewayContainerFactory(
                            ConfigurationFactory.createGatewayConfiguration(
                            XmlHelper.parseFile(configurationFile, Constants.GATEWAY_CONFIGURATION_XSD, true)));
                    break;
                default:
                    throw new StartUpException("Unable to determine server mode and create the server!");
            }

            try {
                // need to wrap this in another try/catch block because the container startup causes
                // all exceptions and errors to be thrown as a PicoIntrospectionException and there's
                // no way to bypass that.  so i have to redo it here to make sure things are displayed
                // correctly.
                container.start();
            } catch (PicoIntrospectionException e) {
                // wrap it in a startup exception so that it'll get logged to the screen
                throw new StartUpException(e);
            }
        } catch (Exception e) {
            // grab the hierarchy of exceptions, the only reason it's walked in reverse is because the
            // StartUpException is the last one in the array but it should be the first one
            // after that i just try to find the first exception that derives from StartUpException
            Exception[] exceptions = ExceptionTools.generateExceptionHierarchy(e);
            for (int i = exceptions.length - 1; i >= 0; i--) {
                Exception current = exceptions[i];
                // if i find a startup exception
                if (current instanceof StartUpException) {
                    // put the stack trace in a stringwriter
                    StringWriter writer = new StringWriter();
                    // The stack trace is captured as text so it reaches the display logger inside
                    // a single message.
                    current.printStackTrace(new PrintWriter(writer));
                    // display it using the display logger
                    displayLogger.error(new StringBuilder().append("\nThere was an error attempting to start the server!\n-=-=-=-=-=-=-=-=-=-=-=-=-=-=-\n").
                            append(current.getMessage()).
                            append("\n").
                            append(writer).
                            append("-=-=-=-=-=-=-=-=-=-=-=-=-=-=-\n").
                            append("The server will now exit.").toString());
                    // exit
                    System.exit(1);
                }
            }
            // if there is no startup exception then just log it
            logger.error("Exception generated out of main!", e);
        }
    }

    private static void showVersion() {
        StringBuilder sb = new StringBuilder();
        // show the initial header/banner for the server
        sb.append("\n-=-=-=-=-=-=-=-\n");
        sb.append("Starting ElectroServer " + VERSION + "\n");
        sb.append("Go to http://www.gameserver.example/ for the newest version.\n");
        sb.append("-=-=-=-=-=-=-=-\n");
        sb.append("Computer Information\n");
        sb.append("\tOperating System: " + System.getProperty("os.name") + "\n");
        sb.append("\tOperating System Architecture: " + System.getProperty("os.arch") + "\n");
        sb.append("\tProcessors Available: " + Runtime.getRuntime().availableProcessors() + "\n");
        // maxMemory() is in bytes. Integer division truncates, so 1073741824 bytes shows as 1024
        // Mb.
        long maxMbytes = Runtime.getRuntime().maxMemory() / 1024 / 1024;
        sb.append("\tMemory Available: " + maxMbytes + "Mb\n");
        sb.append("-=-=-=-=-=-=-=-\n");
        sb.append("Virtual Machine Information\n");
        sb.append("\tVirtual Machine Vendor: " + System.getProperty("java.vendor") + "\n");
        sb.append("\tVirtual Machine Version: " + System.getProperty("java.version") + "\n\n");
        // send it over the display logger
        if (displayLogger.isInfoEnabled()) {
            displayLogger.info(sb.toString());
        }
    }

    public static void main(final String[] args) throws Exception {
        MainController controller = new MainController(args);
        // main() only returns from the controller's constructor after the server has been started.
        // The controller is then registered under the domain
        // "com.galvitix.electroserver4.Main$MainController" with name=LifecycleControl, so JMX
        // clients can call shutdown or restart.
        ManagementFactory.getPlatformMBeanServer().registerMBean(controller, new ObjectName(controller.getClass().getName(), "name", "LifecycleControl"));
    }

    public void invoke(String[] args, LifecycleControl lifecycleControl) {
        // Stored before anything else so the container factories created in startUp receive it.
        this.lifecycleControl = lifecycleControl;
        // gotta show the version first just in case something goes wrong below.
        // this will make getting help a little easier
        showVersion();
        // creates the help option
        Option helpOption = new Option(HELP_HANDLE, "prints this message and exits");
        // creates the version option
        Option versionOption = new Option(VERSION_HANDLE, "prints the version information and exits");

        // sets up the option for the server mode
        OptionBuilder.withArgName("server mode");
        // OptionBuilder keeps static state that create() consumes and resets. These calls must
        // therefore run in this order, immediately before their own create(), with no other option
        // built in between.
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("creates the server with the specified mode - \"Gateway\", \"Registry\", or \"StandAlone\"");
        Option serverModeOption = OptionBuilder.create(SERVER_MODE_HANDLE);

        // sets up the option for optional config file
        OptionBuilder.withArgName("file");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("optionally specifies a configuration file to start the server");
        Option configFileOption = OptionBuilder.create(CONFIG_FILE_HANDLE);

        Options options = new Options();
        options.addOption(helpOption);
        options.addOption(versionOption);
        options.addOption(serverModeOption);
        options.addOption(configFileOption);

        // used to know whether we were successful or not in parsing the command line
        boolean parseSuccess = true;
        // used to hold the actual cli object
        CommandLine cli = null;
        try {
            CommandLineParser parser = new GnuParser();
            cli = parser.parse(options, args);
        } catch (ParseException exp) {
            System.err.println("Failed to parse the command line!  Reason: " + exp.getMessage());
            // cli stays null here, which is why processCommandLineResults must be skipped.
            parseSuccess = false;
        }

        // if we managed to parse the command line properly
        if (parseSuccess) {
            processCommandLineResults(options, cli, args);
        }
    }

    /**
     * Precedence is help (or no arguments at all), then version, then mode. Arguments that include
     * none of these start nothing. The config option is ignored unless a mode is also given.
     */
    private void processCommandLineResults(Options options, CommandLine cli, String[] args) {
        // if the help option was specified or no options were specified
        if (cli.hasOption(HELP_HANDLE) || args.length == 0) {
            HelpFormatter formatter = new HelpFormatter();
            // this is the program name for the help window
            formatter.printHelp("ElectroServer", options);
        } else if (cli.hasOption(VERSION_HANDLE)) {
            System.out.println("ElectroServer");
            System.out.println("Version: " + VERSION);
        } else if (cli.hasOption(SERVER_MODE_HANDLE)) {

            ServerMode mode = null;
            // gets the mode string
            String serverMode = cli.getOptionValue(SERVER_MODE_HANDLE);
            try {
                // converts the string to an enum
                mode = ServerMode.valueOf(serverMode);
            } catch (IllegalArgumentException e) {
                // valueOf is case-sensitive and needs the exact constant name, so "standalone" is
                // rejected. Nothing starts in that case.
                System.out.println("Specified server mode '" + serverMode + "' is invalid! It must be \"Gateway\", \"Registry\", or \"StandAlone\"");
            }
            // if it managed to create a valid enum
            if (mode != null) {
                // set this for now, if specified it will be overridden
                String configurationFile = null;
                // checks to see if the option containing the path to the config file was specified
                if (cli.hasOption(CONFIG_FILE_HANDLE)) {
                    configurationFile = cli.getOptionValue(CONFIG_FILE_HANDLE);
                }
                // if a different config file was specified
                if (configurationFile != null) {
                    startUp(mode, configurationFile);
                } else {
                    startUp(mode);
                }
            }

        }
    }

    public synchronized void shutdown() {
        // The null check plus clearing the field make repeated calls harmless. This covers the JVM
        // shutdown hook running after an explicit shutdown.
        if (null != container) {
            container.stop();
            container = null;
        }
    }

    /**
     * One object serves two roles: it is the JVM shutdown hook through run(), and the JMX
     * lifecycle control through shutdown() and restart().
     */
    private static class MainController extends Thread implements MainControllerMBean {

        private final String[] args;
        private Main main;

        private MainController(final String[] args) {
            this.args = args;
            _start();
        }

        private synchronized void _start() {
            main = new Main();
            main.invoke(args, this);
            // Registered only after invoke returns. On JVM exit, run() stops whatever container
            // the current Main holds.
            Runtime.getRuntime().addShutdownHook(this);
        }

        public synchronized void shutdown() {
            // The shutdown runs on its own thread after the delay, so the JMX call returns first.
            new Thread() {

                public void run() {
                    try {
                        // this is to give us enough time to return a valid result
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    _shutdown();
                }
            }.start();

        }

        public synchronized void restart() {
            // non-daemon so the jvm stays alive between the shutdown and the restart
            Thread thread = new Thread() {

                public void run() {
                    try {
                        // this is to give us enough time to return a valid result
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    synchronized (MainController.this) {
                        _shutdown();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                        // _start builds a fresh Main and registers this same thread as the hook again.
                        // That is allowed because _shutdown removed it and it never ran.
                        _start();
                    }
                }
            };
            thread.setDaemon(false);
            thread.start();
        }

        private synchronized void _shutdown() {
            // The hook must be removed first. Otherwise JVM exit would stop main again, and a
            // later _start could not re-add the same thread, because an already registered hook is
            // rejected.
            Runtime.getRuntime().removeShutdownHook(this);
            main.shutdown();
        }

        public synchronized void run() {
            // Shutdown-hook body. It runs once during JVM exit.
            main.shutdown();
        }
    }

    public interface MainControllerMBean extends LifecycleControl {
    }
}
