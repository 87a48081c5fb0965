/*
 * Turns an ExtensionConfiguration and the extension's folder into a populated Extension.
 * buildExtensionFromConfiguration puts the classes, scripts and config directories, plus
 * library-filtered files from the config and library directories, into one URLClassLoader whose
 * parent is this class's loader. buildExtensionClassHolders then makes one ExtensionClassHolder
 * per configured plugin, login, logout, user-variable and managed-object entry, and loads each
 * Java class or script text through that shared loader. If building the holders fails, the loader
 * is closed before the exception is rethrown; on success the loader is handed to the Extension.
 */
package com.galvitix.electroserver4.extensions;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.entities.Extension;
import com.galvitix.electroserver4.entities.ExtensionClassHolder;
import com.galvitix.electroserver4.enumerations.PluginType;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.config.ExtensionClassConfiguration;
import com.galvitix.electroserver4.extensions.config.ExtensionConfiguration;
import com.galvitix.electroserver4.utils.ActionScriptCodeTools;
import com.galvitix.electroserver4.utils.FileTools;
import com.galvitix.electroserver4.utils.LibraryFilter;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtensionFactory {

    static final private Logger logger = LoggerFactory.getLogger(ExtensionFactory.class);
    /**
     * The five sub-factories are only passed into each Extension built here; none of them is
     * called in this class.
     */
    private final PluginFactory pluginFactory;
    private final LoginEventFactory loginEventFactory;
    private final LogoutEventFactory logoutEventFactory;
    private final UserVariableEventFactory userVariableEventFactory;
    private final ManagedObjectFactoryFactory managedObjectFactoryFactory;

    public ExtensionFactory(LoginEventFactory loginEventFactory, LogoutEventFactory logoutEventFactory, ManagedObjectFactoryFactory managedObjectFactoryFactory, PluginFactory pluginFactory, UserVariableEventFactory userVariableEventFactory) {
        this.loginEventFactory = loginEventFactory;
        this.logoutEventFactory = logoutEventFactory;
        this.managedObjectFactoryFactory = managedObjectFactoryFactory;
        this.pluginFactory = pluginFactory;
        this.userVariableEventFactory = userVariableEventFactory;
    }

    /**
     * Each call reads from disk and creates a new class loader, so two calls for the same path
     * give two separate loaders and two distinct copies of every loaded class.
     */
    public Extension buildExtensionFromConfiguration(String extensionPath, ExtensionConfiguration config) {

        if (logger.isInfoEnabled()) {
            logger.info("Building extension '" + config.getName() + "' from configuration");
        }

        String extensionName = config.getName();
        Extension extension = new Extension(extensionName, pluginFactory, loginEventFactory, logoutEventFactory, userVariableEventFactory, managedObjectFactoryFactory);

        // All four folders are resolved under extensionPath; each is optional and is checked with
        // exists() before use.
        File classesDirectory = new File(extensionPath + Constants.DIRECTORY_SEPARATOR + Constants.EXTENSION_CLASSES_DIRECTORY);
        File libraryDirectory = new File(extensionPath + Constants.DIRECTORY_SEPARATOR + Constants.EXTENSION_LIBRARY_DIRECTORY);
        File configDirectory = new File(extensionPath + Constants.DIRECTORY_SEPARATOR + Constants.EXTENSION_CONFIGURATION_DIRECTORY);
        File scriptsDirectory = new File(extensionPath + Constants.DIRECTORY_SEPARATOR + Constants.EXTENSION_SCRIPTS_DIRECTORY);

        // Collect the URLs for the extension class loader
        List<URL> urlList = new ArrayList<URL>();
        // Any exception here, such as a malformed URL, is rethrown as a RuntimeException before a
        // class loader exists, so there is nothing to close.
        try {

            // List order sets lookup order: after the parent loader, URLClassLoader searches
            // classes, then scripts, then config, then libraries.
            if (classesDirectory.exists()) {
                urlList.add(classesDirectory.toURI().toURL());
            }
            if (scriptsDirectory.exists()) {
                urlList.add(scriptsDirectory.toURI().toURL());
            }

            // The config directory itself goes on the path so plain resources there can be found,
            // and each file in it that passes LibraryFilter is added as a separate entry.
            if (configDirectory.exists()) {
                urlList.add(configDirectory.toURI().toURL());
                File[] configFiles = configDirectory.listFiles(new LibraryFilter());
                for (File configFile : configFiles) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Adding to class loader: " + configFile);
                    }
                    urlList.add(configFile.toURI().toURL());
                }
            }

            // Only files accepted by LibraryFilter are taken from the library directory; if the
            // directory is missing, that is only logged at debug level.
            if (libraryDirectory.exists()) {
                File[] libraries = libraryDirectory.listFiles(new LibraryFilter());
                for (File library : libraries) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Adding to class loader: " + library);
                    }
                    urlList.add(library.toURI().toURL());
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("No library directory found.");
                }
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        URL[] urls = urlList.toArray(new URL[urlList.size()]);

        // create the custom class loader
        URLClassLoader classLoader = URLClassLoader.newInstance(urls, this.getClass().getClassLoader());


        // buildExtensionClassHolders calls size() on each of these lists directly, so each list is
        // expected to be non-null.
        List<ExtensionClassConfiguration> pluginConfigs = config.getPluginConfigurations();
        List<ExtensionClassConfiguration> loginEventHandlerConfigs = config.getLoginEventHandlerConfigurations();
        List<ExtensionClassConfiguration> logoutEventHandlerConfigs = config.getLogoutEventHandlerConfigurations();
        List<ExtensionClassConfiguration> userVariableEventHandlerConfigs = config.getUserVariableEventHandlerConfigurations();
        List<ExtensionClassConfiguration> managedObjectConfigs = config.getManagedObjectConfigurations();

        List<ExtensionClassHolder> pluginHolders;
        List<ExtensionClassHolder> loginHolders;
        List<ExtensionClassHolder> logoutHolders;
        List<ExtensionClassHolder> userVariableHolders;
        List<ExtensionClassHolder> managedObjectHolders;
        // The five lists are built in a fixed order, and the first failure stops the remaining
        // ones.
        try {
            pluginHolders = buildExtensionClassHolders(pluginConfigs, extension, classLoader);
            loginHolders = buildExtensionClassHolders(loginEventHandlerConfigs, extension, classLoader);
            logoutHolders = buildExtensionClassHolders(logoutEventHandlerConfigs, extension, classLoader);
            userVariableHolders = buildExtensionClassHolders(userVariableEventHandlerConfigs, extension, classLoader);
            managedObjectHolders = buildExtensionClassHolders(managedObjectConfigs, extension, classLoader);
        } catch (RuntimeException e) {
            // Closing releases the jar handles of a loader that will not be used; the original
            // exception still propagates.
            closeClassLoader(classLoader);
            throw e;
        }

        // Holders are attached only after all five lists succeed, so the Extension never receives
        // a partial set.
        extension.addPluginHolders(pluginHolders);
        extension.addLoginEventHandlerHolders(loginHolders);
        extension.addLogoutEventHandlerHolders(logoutHolders);
        extension.addUserVariableEventHandlerHolders(userVariableHolders);
        extension.addManagedObjectHolders(managedObjectHolders);
        // The Extension takes over the loader from here; this class keeps no reference to it.
        extension.setClassLoader(classLoader);

        return extension;

    }

    /**
     * Produces holders in config order. Java entries get a loaded Class and script entries get
     * their source text. Every holder gets the handle, init parameters, type, shared loader and
     * synchronization flag, and a type that is neither Java nor script gets only these common
     * fields.
     */
    private List<ExtensionClassHolder> buildExtensionClassHolders(List<ExtensionClassConfiguration> configs, Extension extension, ClassLoader classLoader) {
        List<ExtensionClassHolder> list = new ArrayList<ExtensionClassHolder>();
        for (int i = 0; i < configs.size(); i++) {
            ExtensionClassConfiguration config = configs.get(i);
            String pluginHandle = config.getHandle();
            PluginType type = config.getType();
            String path = config.getPath();
            EsObject initParameters = config.getInitParameters();
            boolean useSynchronization = config.useSynchronization();
            // Each holder points back to the extension that owns it.
            ExtensionClassHolder holder = new ExtensionClassHolder(extension);
            if (type == PluginType.Java) {
                if (logger.isInfoEnabled()) {
                    logger.info("Loading java plugin class '" + pluginHandle + "'");
                }
                // The class is loaded through the extension loader, so it can come from the
                // extension's classes directory or its library jars.
                Class extensionClass = loadJavaClass(path, classLoader);
                holder.setExtensionClass(extensionClass);

            } else if (type.isScript()) {
                if (logger.isInfoEnabled()) {
                    logger.info("Loading script plugin '" + pluginHandle + "'");
                }
                String scriptContents;
                // Script paths are resource names looked up through the extension loader, not file
                // system paths.
                byte[] scriptBytes = loadFile(classLoader, path);
                // ActionScript sources have their byte-order marks removed and their include
                // statements inlined; other script types are used as read.
                if (type == PluginType.ActionScript) {
                    // Remove the BOM from the action script.
                    scriptBytes = ActionScriptCodeTools.removeUTFHeader(scriptBytes);
                    // convert to a string
                    scriptContents = new String(scriptBytes);
                    // find all of the include statements
                    String[] includes = ActionScriptCodeTools.parseIncludeStatements(scriptContents);
                    // load all of the includes and prepend their contents to the script contents
                    for (int j = includes.length - 1; j >= 0; j--) {
                        // Walking the includes backwards while prepending keeps their declared
                        // order: for includes [a, b], j=1 gives b+script, then j=0 gives
                        // a+b+script.
                        byte[] includeBytes = loadFile(classLoader, includes[j]);
                        includeBytes = ActionScriptCodeTools.removeUTFHeader(includeBytes);
                        // new String(bytes) decodes with the platform default charset.
                        String includeContents = new String(includeBytes);
                        scriptContents = includeContents + scriptContents;
                    }
                } else {
                    scriptContents = new String(scriptBytes);
                }

                holder.setScriptContents(scriptContents);

            }
            holder.setHandle(pluginHandle);
            holder.setInitializationParameters(initParameters);
            holder.setPluginType(type);
            holder.setClassLoader(classLoader);
            holder.setSynchronization(useSynchronization);

            // Because i equals the current list size on every pass, add(i, holder) appends.
            list.add(i, holder);
        }
        return list;
    }

    /**
     * Resolves path as a class loader resource, then reads that resource as a File built from its
     * URL. A missing resource raises a RuntimeException that names the path, and read errors are
     * rethrown unchecked.
     */
    private byte[] loadFile(ClassLoader classLoader, String path) {
        URL url = classLoader.getResource(path);
        if (url == null) {
            throw new RuntimeException("Unable to locate script file at path '" + path + "'!");
        }
        try {
            File scriptFile = new File(url.toURI());
            return FileTools.readFile(scriptFile);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A close failure is only logged, so it cannot hide the exception that caused the close.
     */
    private void closeClassLoader(URLClassLoader classLoader) {
        try {
            classLoader.close();
        } catch (IOException e) {
            logger.warn("Unable to close extension class loader", e);
        }
    }

    /**
     * Checked loading errors such as ClassNotFoundException come back as RuntimeException, which
     * the caller's catch answers by closing the loader.
     */
    private Class loadJavaClass(String className, ClassLoader classLoader) {
        try {
            return classLoader.loadClass(className);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
