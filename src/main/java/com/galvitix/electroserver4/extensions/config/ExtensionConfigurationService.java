package com.galvitix.electroserver4.extensions.config;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.entities.exceptions.ConfigurationException;
import com.galvitix.electroserver4.enumerations.PluginType;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.servers.config.XmlHelper;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Service for constructing an ExtensionConfiguration.
 *
 */
public class ExtensionConfigurationService {

    /**
     * Builds an Extension configuration based on the parsed document.
     *
     * @param document
     * @return
     * @throws XPathExpressionException
     */
    private ExtensionConfiguration buildExtensionConfiguration(Document document)
            throws XPathExpressionException {

        //create an empty configuration to hold the real information
        ExtensionConfiguration configuration = new ExtensionConfiguration();

        //setup the XPath variables
        XPathFactory factory = XPathFactory.newInstance();
        XPath xpath = factory.newXPath();

        //get the name of the extension
        Node nameNode = (Node) xpath.evaluate("/Extension/Name", document, XPathConstants.NODE);
        // A missing Name element makes nameNode null, and an empty one has no first child, so
        // either case throws NullPointerException here. The stream overload skips schema
        // validation, so it can reach this case.
        String extensionName = nameNode.getFirstChild().getNodeValue();
        //set the name of the Extension
        configuration.setName(extensionName);

        //get the xml nodes
        Node managedObjectsNode = (Node) xpath.evaluate("/Extension/ManagedObjects", document, XPathConstants.NODE);
        Node pluginsNode = (Node) xpath.evaluate("/Extension/Plugins", document, XPathConstants.NODE);
        Node loginEventsNode = (Node) xpath.evaluate("/Extension/EventHandlers/LoginHandlers", document, XPathConstants.NODE);
        Node logoutEventsNode = (Node) xpath.evaluate("/Extension/EventHandlers/LogoutHandlers", document, XPathConstants.NODE);
        Node userVariableEventsNode = (Node) xpath.evaluate("/Extension/EventHandlers/UserVariableHandlers", document, XPathConstants.NODE);

        //Build the extension class configurations
        configuration.setManagedObjectConfigurations(buildClassConfigurations(managedObjectsNode, "ManagedObject", xpath));
        configuration.setPluginConfigurations(buildClassConfigurations(pluginsNode, "Plugin", xpath));
        configuration.setLoginEventHandlerConfigurations(buildClassConfigurations(loginEventsNode, "LoginHandler", xpath));
        configuration.setLogoutEventHandlerConfigurations(buildClassConfigurations(logoutEventsNode, "LogoutHandler", xpath));
        configuration.setUserVariableEventHandlerConfigurations(buildClassConfigurations(userVariableEventsNode, "UserVariableHandler", xpath));

        return configuration;

    }

    /**
     * This method will parse a valid xml document and return an
     * ExtensionConfiguration that represents all the Java resources available to
     * an Extension.
     *
     * @param path The path in the directory to the Extension.xml file
     * @param configurationFile The full file name of the xml file containing
     * the configuration
     */
    public ExtensionConfiguration buildExtensionConfiguration(String path, String configurationFile) {
        try {
            //locate the configuration file, falling back to its lower case name
            String finalPath = path + configurationFile;
            File f = new File(finalPath);
            if (!f.exists()) {
                finalPath = path + configurationFile.toLowerCase();
                f = new File(finalPath);
                if (!f.exists()) {
                    throw new RuntimeException("Unable to locate an Extension.xml file in '" + path + "'");
                }
            }

            //load the document up and validate it            
            Document document = XmlHelper.parseFile(finalPath, Constants.EXTENSION_CONFIGURATION_XSD, true);

            //create the configuration
            return buildExtensionConfiguration(document);
        } catch (Exception e) {
            // Unchecked exceptions, including the not-found error above, pass through unchanged.
            // Checked parse or XPath exceptions are wrapped in ConfigurationException.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new ConfigurationException(e);
            }
        }
    }

    /**
     * Returns an ExtensionConfiguration for use with the Extension System. The
     * InputStream will not receive the XSD validation.
     *
     * @param configStream
     * @return
     */
    public ExtensionConfiguration buildExtensionConfiguration(InputStream configStream) {
        try {
            // This overload does no schema validation, so a missing required element surfaces as a
            // NullPointerException while building rather than as a parse error.
            Document document = XmlHelper.parseFile(configStream);
            return buildExtensionConfiguration(document);
        } catch (Exception e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new ConfigurationException(e);
            }
        }
    }

    /**
     * Builds a list of class configurations.
     *
     * @param pluginConfigurationsNode
     * @param nodeName
     * @param xpath
     * @return
     */
    private List<ExtensionClassConfiguration> buildClassConfigurations(Node pluginConfigurationsNode, String nodeName, XPath xpath) {

        List<ExtensionClassConfiguration> list = new ArrayList<ExtensionClassConfiguration>();

        // An absent section yields an empty list, never null.
        if (pluginConfigurationsNode != null) {

            try {

                //get the list of plugins
                NodeList classNodeList = (NodeList) xpath.evaluate(nodeName, pluginConfigurationsNode, XPathConstants.NODESET);

                for (int i = 0; i < classNodeList.getLength(); i++) {

                    //get the plugin node
                    Node node = classNodeList.item(i);

                    //create the configuration
                    ExtensionClassConfiguration classConfig = buildClassConfiguration(node, xpath);

                    list.add(classConfig);
                }
            } catch (Exception e) {
                // Every failure is wrapped again, so callers see the cause one level further down,
                // even when it was already unchecked.
                throw new RuntimeException(e);
            }

        }

        return list;
    }

    /**
     * Builds a new extension class configuration and sets its properties.
     *
     * @param pluginConfigurationNode
     * @param xpath
     * @return
     */
    private ExtensionClassConfiguration buildClassConfiguration(Node pluginConfigurationNode, XPath xpath) {

        ExtensionClassConfiguration configuration = new ExtensionClassConfiguration();

        try {

            //get the handle
            Node handleNode = (Node) xpath.evaluate("Handle", pluginConfigurationNode, XPathConstants.NODE);
            // Handle, Type and Path are required and trimmed. A missing element or one with no
            // text throws NullPointerException.
            String handle = handleNode.getFirstChild().getNodeValue().trim();
            configuration.setHandle(handle);

            //get the type
            Node typeNode = (Node) xpath.evaluate("Type", pluginConfigurationNode, XPathConstants.NODE);
            String typeString = typeNode.getFirstChild().getNodeValue().trim();
            PluginType type = PluginType.findEnumByConfigHandle(typeString);
            configuration.setType(type);

            //get the path
            Node pathNode = (Node) xpath.evaluate("Path", pluginConfigurationNode, XPathConstants.NODE);
            String path = pathNode.getFirstChild().getNodeValue().trim();
            configuration.setPath(path);

            //get the synch block
            Node synchNode = (Node) xpath.evaluate("Synchronized", pluginConfigurationNode, XPathConstants.NODE);
            // Synchronized is optional, and when it is absent the default of false stays. Its text
            // is not trimmed, and Boolean.parseBoolean accepts only "true" in any case, so " true
            // " with whitespace yields false. An empty element throws NullPointerException.
            if(synchNode != null){
                String synchString = synchNode.getFirstChild().getNodeValue();
                boolean sync = Boolean.parseBoolean(synchString);
                configuration.setSynchronization(sync);
            }

            //get the variables
            Node variablesNode = (Node) xpath.evaluate("Variables", pluginConfigurationNode, XPathConstants.NODE);
            EsObject initParameters = XmlHelper.parseVariables(variablesNode, xpath);
            configuration.setInitParameters(initParameters);

            return configuration;
            
        } catch (Exception e) {
            // Unchecked exceptions are rethrown as they are, and checked ones are wrapped in
            // RuntimeException.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new RuntimeException(e);
            }
        }

    }

}
