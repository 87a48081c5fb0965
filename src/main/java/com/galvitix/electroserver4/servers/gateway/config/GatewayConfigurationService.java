/*
 * Builds a GatewayConfiguration from a parsed XML document with XPath, reading only the gateway
 * name and the registry connection details; every other setting keeps its default.
 * buildGatewayConfiguration creates one XPath instance and passes it to
 * parseRegistryConfiguration. Any failure, including a missing element, is logged and rethrown
 * wrapped in a RuntimeException, so callers get either a filled configuration or an exception.
 */
package com.galvitix.electroserver4.servers.gateway.config;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class GatewayConfigurationService {

	private static final Logger logger = LoggerFactory
			.getLogger(GatewayConfigurationService.class);

	public GatewayConfigurationService() {
	}

	public GatewayConfiguration buildGatewayConfiguration(Document document) {

		GatewayConfiguration results = new GatewayConfiguration();
		try {
			XPath path = XPathFactory.newInstance().newXPath();

			// Grab the gateway's name
			Node nameNode = (Node) path.evaluate("/GatewayConfiguration/Name",
					document, XPathConstants.NODE);
			// An absent Name element makes evaluate return null, and an empty one has no text
			// child; either way a NullPointerException is raised here and ends up in the catch
			// below.
			String name = nameNode.getFirstChild().getNodeValue();
			results.setName(name);

			// At a minimum we need to grab the registry's information. This is
			// always required
			RegistryConfiguration registryConfiguration = parseRegistryConfiguration(
					document, path);
			results.setRegistryConfiguration(registryConfiguration);

		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("Error loading gateway configuration", e);
			}
			throw new RuntimeException(e);
		}
		return results;
	}

	/**
	 * Evaluates paths relative to the GatewayConfiguration root, so RegistryListener/Host resolves
	 * to /GatewayConfiguration/RegistryListener/Host. Exceptions are not caught here and reach the
	 * handler in buildGatewayConfiguration.
	 */
	private RegistryConfiguration parseRegistryConfiguration(Document document,
			XPath path) throws Exception {
		// Get the root node for the grouping
		Node rootNode = (Node) path.evaluate("/GatewayConfiguration", document,
				XPathConstants.NODE);

		// Grab registry name
		Node nameNode = (Node) path.evaluate("Name", rootNode,
				XPathConstants.NODE);
		String name = nameNode.getFirstChild().getNodeValue();

		// Grab registry host
		Node hostNode = (Node) path.evaluate("RegistryListener/Host", rootNode,
				XPathConstants.NODE);
		String host = hostNode.getFirstChild().getNodeValue();

		// Grab the registry port
		Node portNode = (Node) path.evaluate("RegistryListener/Port", rootNode,
				XPathConstants.NODE);
		// parseInt throws NumberFormatException for text that is not a bare integer, for example "
		// 9090" with a leading space.
		int port = Integer.parseInt(portNode.getFirstChild().getNodeValue());

		// Grab the pass phrase for connecting
		Node passPhraseNode = (Node) path.evaluate("PassPhrase", rootNode,
				XPathConstants.NODE);
		String passPhrase = passPhraseNode.getFirstChild().getNodeValue();

		// Setup the registry configuration information
		RegistryConfiguration registryConfiguration = new RegistryConfiguration();
		registryConfiguration.setName(name);
		registryConfiguration.setHost(host);
		registryConfiguration.setPort(port);
		registryConfiguration.setPassPhrase(passPhrase);
		return registryConfiguration;
	}


}
