package com.galvitix.electroserver4.servers.config;

import com.galvitix.electroserver4.enumerations.DataType;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectEntry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Parses configuration files and converts EsObjects to XML and back. The XML form of an EsObject:
 * <pre>
 * &lt;Variables&gt;
 *   &lt;Variable name="lines" type="integer"&gt;20&lt;/Variable&gt;
 *   &lt;Variable name="inner" type="esObject"&gt;&lt;Variable .../&gt;&lt;/Variable&gt;
 *   &lt;Variable name="ids" type="integerArray"&gt;&lt;Entry&gt;1&lt;/Entry&gt;&lt;/Variable&gt;
 *   &lt;Variable name="list" type="esObjectArray"&gt;&lt;Entry&gt;&lt;Variable/&gt;&lt;/Entry&gt;&lt;/Variable&gt;
 * &lt;/Variables&gt;
 * </pre>
 * The type is DataType.getName(). Text is taken as written: strings and characters are not
 * trimmed, the other values are.
 */
public class XmlHelper {

    /**
     * Parses the file and, when validate is set, checks it against the schema named by the class
     * path resource xsdResource (for example "/ES4Configuration.xsd").
     */
    public static Document parseFile(String path, String xsdResource, boolean validate) throws SAXException, IOException, ParserConfigurationException {
        Document document = newBuilder().parse(new File(path));
        if (validate) {
            SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
                    .newSchema(XmlHelper.class.getResource(xsdResource))
                    .newValidator().validate(new DOMSource(document));
        }
        return document;
    }

    /**
     * Parses the stream without validation.
     */
    public static Document parseFile(InputStream stream) throws SAXException, IOException, ParserConfigurationException {
        return newBuilder().parse(stream);
    }

    private static DocumentBuilder newBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // The schema validator needs the local names that only a namespace aware parse gives.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder();
    }

    /**
     * Reads the Variable children of the node. A null node (an absent Variables element) gives an
     * empty EsObject.
     */
    public static EsObject parseVariables(Node variablesNode, XPath xpath) {
        EsObject esObject = new EsObject();
        if (variablesNode == null) {
            return esObject;
        }
        try {
            NodeList variables = (NodeList) xpath.evaluate("Variable", variablesNode, XPathConstants.NODESET);
            for (int i = 0; i < variables.getLength(); i++) {
                Element variable = (Element) variables.item(i);
                DataType type = findDataType(variable.getAttribute("type"));
                Object value;
                if (type.name().endsWith("Array")) {
                    DataType elementType = DataType.valueOf(type.name().substring(0, type.name().length() - 5));
                    NodeList entries = (NodeList) xpath.evaluate("Entry", variable, XPathConstants.NODESET);
                    value = Array.newInstance(elementClass(elementType), entries.getLength());
                    for (int j = 0; j < entries.getLength(); j++) {
                        Array.set(value, j, parseValue(elementType, (Element) entries.item(j), xpath));
                    }
                } else {
                    value = parseValue(type, variable, xpath);
                }
                // The EsObject constructor stores each boxed value or array under its own type.
                esObject.addAll(new EsObject(variable.getAttribute("name"), value));
            }
        } catch (XPathExpressionException e) {
            throw new RuntimeException(e);
        }
        return esObject;
    }

    private static DataType findDataType(String name) {
        for (DataType type : DataType.values()) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown variable type '" + name + "'");
    }

    private static Class<?> elementClass(DataType type) {
        switch (type) {
            case Integer: return java.lang.Integer.class;
            case String: return java.lang.String.class;
            case Double: return java.lang.Double.class;
            case Float: return java.lang.Float.class;
            case Boolean: return java.lang.Boolean.class;
            case Byte: return java.lang.Byte.class;
            case Character: return java.lang.Character.class;
            case Long: return java.lang.Long.class;
            case Short: return java.lang.Short.class;
            case Number: return com.galvitix.electroserver4.extensions.api.value.Number.class;
            default: return EsObject.class;
        }
    }

    private static Object parseValue(DataType type, Element element, XPath xpath) {
        String text = element.getTextContent();
        switch (type) {
            case Integer: return java.lang.Integer.valueOf(text.trim());
            case String: return text;
            case Double: return java.lang.Double.valueOf(text.trim());
            case Float: return java.lang.Float.valueOf(text.trim());
            case Boolean: return java.lang.Boolean.valueOf(text.trim());
            case Byte: return java.lang.Byte.valueOf(text.trim());
            case Character: return text.charAt(0);
            case Long: return java.lang.Long.valueOf(text.trim());
            case Short: return java.lang.Short.valueOf(text.trim());
            case Number: return new com.galvitix.electroserver4.extensions.api.value.Number(java.lang.Double.parseDouble(text.trim()));
            default: return parseVariables(element, xpath);
        }
    }

    /**
     * Writes the EsObject as a Variables element that parseVariables reads back unchanged.
     */
    public static String generateXmlFromEsObject(EsObject esObject) {
        StringBuilder xml = new StringBuilder("<Variables>");
        appendVariables(xml, esObject);
        return xml.append("</Variables>").toString();
    }

    private static void appendVariables(StringBuilder xml, EsObject esObject) {
        for (EsObjectEntry entry : esObject) {
            xml.append("<Variable name=\"").append(escape(entry.getName()))
                    .append("\" type=\"").append(entry.getDataType().getName()).append("\">");
            Object value = entry.getRawValue();
            if (value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    xml.append("<Entry>");
                    appendValue(xml, Array.get(value, i));
                    xml.append("</Entry>");
                }
            } else {
                appendValue(xml, value);
            }
            xml.append("</Variable>");
        }
    }

    private static void appendValue(StringBuilder xml, Object value) {
        if (value instanceof EsObject) {
            appendVariables(xml, (EsObject) value);
        } else {
            xml.append(escape(String.valueOf(value)));
        }
    }

    /**
     * Markup characters become character references, and so do tabs and line ends, which a parser
     * would otherwise normalise.
     */
    private static String escape(String text) {
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '&' || c == '<' || c == '>' || c == '"' || c == '\r' || c == '\n' || c == '\t') {
                escaped.append("&#").append((int) c).append(';');
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
