/*
 * Builds a LoggingConfiguration from a parsed XML document. An XPath evaluator is created inside a
 * try block, and any failure there is rethrown inside an unchecked RuntimeException.
 */
package com.galvitix.electroserver4.servers.logging.config;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

public class LoggingConfigurationService {

    public LoggingConfiguration buildLoggingConfiguration(final Document doc) {
        final LoggingConfiguration result = new LoggingConfiguration();
        try {
            XPathFactory factory = XPathFactory.newInstance();
            XPath xPath = factory.newXPath();
        } catch (Exception e) {
            // Wrapping means callers need not declare checked XPath errors.
            throw new RuntimeException(e);
        }
        return result;
    }
}
