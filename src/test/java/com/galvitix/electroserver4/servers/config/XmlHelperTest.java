/*
 * Round-trips an EsObject holding a value of every DataType through its XML form, a
 * schema-validated extension file and fromXML, and checks that nothing changed. The XML is
 * embedded as a plugin's Variables in an Extension document, parsed by XmlHelper.parseFile with
 * validation on, and the Variables node found by XPath is read back into a fresh EsObject.
 */
package com.galvitix.electroserver4.servers.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.enumerations.DataType;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.Number;

import java.io.File;
import java.nio.file.Files;
import java.util.EnumSet;
import java.util.Set;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XmlHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void everyDataTypeSurvivesTheRoundTripThroughAValidExtensionFile() throws Exception {
        // Leading and trailing spaces, the XML special characters and newline, carriage return and
        // tab test escaping and whitespace keeping; the assertions need every character back
        // exactly.
        String text = " a<b>&\"c'\n\r\td ";
        EsObject inner = new EsObject("text", text);
        EsObject original = new EsObject("i", 1, "s", text, "d", 0.1, "f", 1.5f, "b", true, "y", (byte) -2,
                "c", '\n', "l", Long.MIN_VALUE, "h", (short) 7, "n", new Number(2.25), "o", inner,
                "O", new EsObject[] {inner, new EsObject()}, "S", new String[] {"", text}, "N", new Number[] {new Number(-1)});
        original.setIntegerArray("I", new int[] {1, -1});
        original.setDoubleArray("D", new double[] {Double.MAX_VALUE});
        original.setFloatArray("F", new float[] {});
        original.setBooleanArray("B", new boolean[] {false, true});
        original.setByteArray("Y", new byte[] {1});
        original.setCharArray("C", new char[] {' ', '<'});
        original.setLongArray("L", new long[] {3L});
        original.setShortArray("H", new short[] {4});
        Set<DataType> types = EnumSet.noneOf(DataType.class);
        // Comparing the types of these 22 names with all DataType values makes the test fail when
        // a DataType exists that no entry here covers; the empty float array, empty string and
        // empty EsObject test the edge cases.
        for (String name : new String[] {"i", "s", "d", "f", "b", "y", "c", "l", "h", "n", "o", "O", "I", "S", "D", "F", "B", "Y", "C", "L", "H", "N"}) {
            types.add(original.getDataType(name));
        }
        assertEquals(EnumSet.allOf(DataType.class), types);

        // Written as the Variables of a plugin, the XML passes the extension schema.
        File file = folder.newFile("Extension.xml");
        // original.toXML() must produce the Variables element the XPath below selects, inside a
        // Plugin that passes the schema.
        Files.write(file.toPath(), ("<Extension><Name>Test</Name><Plugins><Plugin><Handle>P</Handle><Type>Java</Type><Path>a.P</Path>"
                + original.toXML() + "</Plugin></Plugins></Extension>").getBytes("UTF-8"));
        Document document = XmlHelper.parseFile(file.getPath(), Constants.EXTENSION_CONFIGURATION_XSD, true);
        XPath xpath = XPathFactory.newInstance().newXPath();
        EsObject parsed = new EsObject();
        parsed.fromXML((Node) xpath.evaluate("/Extension/Plugins/Plugin/Variables", document, XPathConstants.NODE), xpath);

        assertEquals(original.toString(), parsed.toString());
        assertEquals(original.toXML(), parsed.toXML());
        assertEquals(text, parsed.getEsObjectArray("O")[0].getString("text"));
        assertArrayEquals(new char[] {' ', '<'}, parsed.getCharArray("C"));
        // A null node gives an empty EsObject instead of an error.
        assertEquals(0, XmlHelper.parseVariables(null, xpath).getSize());
    }
}
