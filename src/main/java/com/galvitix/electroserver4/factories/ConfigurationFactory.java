/*
 * Builds registry and gateway configuration objects from XML. createRegistryConfiguration parses a
 * file through XmlHelper with the registry schema constant and hands the DOM to
 * buildRegistryConfiguration. That method reads the node name and every WebListener element, and
 * loadSslSettings fills in each listener's SSL flag. Checked parsing exceptions become
 * ConfigurationException, while checked exceptions raised during XPath reading are wrapped in
 * RuntimeException and runtime ones pass through unchanged. Gateway configuration is handed whole
 * to a new GatewayConfigurationService.
 */
package com.galvitix.electroserver4.factories;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.entities.exceptions.ConfigurationException;
import com.galvitix.electroserver4.servers.config.ListenerConfigurationService;
import com.galvitix.electroserver4.servers.config.WebListenerConfiguration;
import com.galvitix.electroserver4.servers.config.XmlHelper;
import com.galvitix.electroserver4.servers.gateway.config.GatewayConfiguration;
import com.galvitix.electroserver4.servers.gateway.config.GatewayConfigurationService;
import com.galvitix.electroserver4.servers.registry.config.RegistryConfiguration;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConfigurationFactory {
	
	public static RegistryConfiguration createRegistryConfiguration(String configurationFile) {
		try {
			Document doc = XmlHelper.parseFile(configurationFile, Constants.REGISTRY_CONFIGURATION_XSD, true);
			return buildRegistryConfiguration(doc);
		} catch (SAXException ex) {
			throw new ConfigurationException(ex);
		} catch (IOException ex) {
			throw new ConfigurationException(ex);
		} catch (ParserConfigurationException ex) {
			throw new ConfigurationException(ex);
		}
	}
	
	public static GatewayConfiguration createGatewayConfiguration(Document configurationFile) {
		return new GatewayConfigurationService().buildGatewayConfiguration(configurationFile);
	}

	public static RegistryConfiguration buildRegistryConfiguration(Document document) {
		RegistryConfiguration configuration = new RegistryConfiguration();
		try {
			XPath xpath = XPathFactory.newInstance().newXPath();
			// The Name element must be present and have a child node. If the element is missing,
			// nameNode is null and getFirstChild throws a NullPointerException, which the first
			// catch below rethrows as it is.
			Node nameNode = (Node) xpath.evaluate("/ElectroServerConfiguration/Name", document, XPathConstants.NODE);
			String name = nameNode.getFirstChild().getNodeValue();
			configuration.setNodeName(name);

            // The expression //WebListener matches at any depth, not only under the root element.
            // Listeners are added in document order, and each one gets its general settings before
            // its SSL flag.
            NodeList webListenerNodes = (NodeList) xpath.evaluate("//WebListener", document, XPathConstants.NODESET);
            for (int i=0;i<webListenerNodes.getLength();i++) {
                Node webListenerNode = webListenerNodes.item(i);
                WebListenerConfiguration webListener = ListenerConfigurationService.getListener(webListenerNode, xpath, new WebListenerConfiguration());
                loadSslSettings(webListener, webListenerNode, xpath);
                configuration.addWebListener(webListener);
            }

            return configuration;
		} catch (RuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
	private static void loadSslSettings(WebListenerConfiguration listenerConfiguration, Node webListenerNode, XPath xpath) {
		try {
            // The relative path Ssl looks only at direct children of this WebListener. If there is
            // no such child, SSL is set to disabled and nothing else is read.
            Node sslNode = (Node) xpath.evaluate("Ssl", webListenerNode, XPathConstants.NODE);
            if (sslNode==null) {
                listenerConfiguration.setSslEnabled(false);
                return;
            }
            NamedNodeMap attributes = sslNode.getAttributes();
            // Once an Ssl element exists, its enabled attribute is required. Boolean.parseBoolean
            // returns true only for "true" in any letter case, so "TRUE" enables SSL while "yes"
            // or "1" disables it.
            Node enabledNode = attributes.getNamedItem("enabled");
            String enabledString = enabledNode.getFirstChild().getNodeValue();
            listenerConfiguration.setSslEnabled(Boolean.parseBoolean(enabledString));
		} catch (RuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}
