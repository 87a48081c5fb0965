package com.galvitix.electroserver4.servers.config;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;

/**
 * Reads listener elements of the configuration files.
 */
public class ListenerConfigurationService {

    /**
     * Fills the target's host and port from the Host and Port children of the node and returns it.
     */
    public static <T extends ListenerConfiguration> T getListener(Node listenerNode, XPath xpath, T target) throws XPathExpressionException {
        target.setHost(xpath.evaluate("Host", listenerNode).trim());
        target.setPort(Integer.parseInt(xpath.evaluate("Port", listenerNode).trim()));
        return target;
    }
}
