/*
 * Holds the static values the server's other classes share: the configuration file paths and the
 * schema and stylesheet names for each server mode, the names that make up an extension's
 * directory layout, and the keys used for handles, message types and request ids. The
 * configuration file paths are relative, while the schema, stylesheet and key names start with
 * "/". The ServerState enum adds each of its constants to a static map as it is built, so that a
 * state can be looked up from its numeric id. ControlType names the lifecycle commands.
 */
package com.galvitix.electroserver4;

import java.util.HashMap;
import java.util.Map;

public class Constants {
    
    /**
     * Taken from the "file.separator" system property, so paths built with it match the host
     * system. For example, LOGGING_CONFIGURATION_PATH is "config/log4j.properties" on Unix-like
     * systems and "config\log4j.properties" on Windows.
     */
    public static final String DIRECTORY_SEPARATOR = System.getProperty("file.separator");
    public static final int FILE_SYSTEM_DIRECTORY_DEPTH = 3;
    
    public static final String STAND_ALONE_CONFIGURATION_FILE = "config/ES4Configuration.xml";
    public static final String STAND_ALONE_CONFIGURATION_XSD = "/ES4Configuration.xsd";
    
    /**
     * Registry mode reads the same file and is checked against the same schema as stand-alone
     * mode.
     */
    public static final String REGISTRY_CONFIGURATION_FILE = "config/ES4Configuration.xml";
    public static final String REGISTRY_CONFIGURATION_XSD = "/ES4Configuration.xsd";
    
    public static final String GATEWAY_CONFIGURATION_FILE = "config/GatewayConfiguration.xml";
    public static final String GATEWAY_CONFIGURATION_XSD = "/GatewayConfiguration.xsd";
    
    public static final String REGISTRY_XSLT = "/RegistryConvertor.xslt";
    public static final String GATEWAY_XSLT = "/GatewayConvertor.xslt";

    public static final String PUBLIC_KEY = "/ElectroServer4Public.key";
    public static final String DIGEST_ALGORYTHM = "SHA";
    
    public static final String DISPLAY_LOGGER = "DisplayLogger";  // used for console messages
    
    public static final String UNLIMITED_LICENSE_EXPIRATION_DATE = "01/01/0001";
    
    /**
     * The logging path and the library directories below are built with the host separator, while
     * the other paths in this class use "/" literally.
     */
    public static final String LOGGING_CONFIGURATION_PATH = "config" + Constants.DIRECTORY_SEPARATOR + "log4j.properties";
           
    public static final String CLIENT_HANDLE = "clientHandle";
    
    public static final String MESSAGE_TYPE = "messageType";
    
    public static final String REQUEST_ID = "requestId";
    
    public static final String GATEWAY_CONNECTION_HANDLE = "gatewayConnectionHandle";

    public static final String REGISTRY_CONNECTION_HANDLE = "registryConnectionHandle";
    
    public static final String EXTENSIONS_DIRECTORY = "extensions";
    
    public static final String EXTENSIONS_WORKING_DIRECTORY = "_extensions_in_use";
    
    public static final String EXTENSION_HASH_NAME = "_hash.txt";
    
    public static final String EXTENSION_CONFIGURATION_XML = "Extension.xml";

    public static final String EXTENSION_CONFIGURATION_XSD = "/Extension.xsd";
    
    public static final String EXTENSION_LIBRARY_DIRECTORY = "lib";
    
    public static final String EXTENSION_SCRIPTS_DIRECTORY = "scripts";
    
    public static final String EXTENSION_CLASSES_DIRECTORY = "classes";
    
    public static final String EXTENSION_CONFIGURATION_DIRECTORY = "config";
    
    public static final String WEB_APP_DIRECTORY = "webapps";
    
    public static final String WEB_SERVER_LIBRARY_DIRECTORY = "lib" + Constants.DIRECTORY_SEPARATOR + "web";
    
    public static final String DATABASE_SERVER_LIBRARY_DIRECTORY = "lib" + Constants.DIRECTORY_SEPARATOR + "db";
    
    public static final int NUMBER_OF_ENTRIES = 10;
    
    public static final double MAXIMUM_DEVIATION = 1.5;
    
    public static final int EXTENSION_RELOAD_CHECK_INTERVAL = 10;

    public enum ServerState {

        NOOP(0, "Undefined"),
        RUNNING(1, "Running"),
        PAUSED(2, "Paused"),
        STOPPED(3, "Stopped");
        private int stateId;
        private String stateName;
        /**
         * This map is keyed by stateId. If two constants shared an id, only the one registered
         * last could be found.
         */
        private static Map<Integer, ServerState> registeredEnums;
        
        /**
         * The constructor reaches the map through a static method because Java does not let an
         * enum constructor refer directly to a non-constant static field.
         */
        ServerState(int stateId, String stateName) {
            setStateId(stateId);
            setStateName(stateName);
            // register the instance
            registerEnum(this);
        }

        public int getStateId() {
            return stateId;
        }

        private void setStateId(int stateId) {
            this.stateId = stateId;
        }

        public String getStateName() {
            return stateName;
        }

        private void setStateName(String stateName) {
            this.stateName = stateName;
        }

        private static void registerEnum(ServerState state) {

            // lazy init the map, this is required because the map is 
            // still null while the enum constants are being constructed
            if (registeredEnums == null) {
                registeredEnums = new HashMap<Integer, ServerState>();
            }
            registeredEnums.put(state.getStateId(), state);
        }

        /**
         * Finds the enum instance by the supplied id
         */
        public static ServerState findEnumById(int stateId) {
            // The int is boxed to look it up in the map. For example, findEnumById(2) gives
            // PAUSED, and an id with no constant, such as 7, gives null.
            return registeredEnums.get(stateId);
        }
    }
    
    public enum ControlType { START, PAUSE, RESUME, STOP, SHUTDOWN };
}
