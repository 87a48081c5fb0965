/*
 * Serializes and parses arrays or collections of name/value pairs. A group is a count of width 2
 * followed by each pair, where the name uses a length prefix of width 2 and the value a prefix of
 * width 5. Both group encode overloads produce the same layout, so decode reads either one back
 * into an array.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.entities.NameValuePair;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

import java.util.Collection;

public class NameValuePairCodec {

    public static void encode(MessageWriter writer, NameValuePair[] val) {
        int cnt = val.length;
        writer.writeInteger(cnt, 2);
        for (int i = 0; i < cnt; i++) {
            encode(writer, val[i]);
        }
    }

    public static void encode(MessageWriter writer, Collection<? extends NameValuePair> val) {
        int cnt = val.size();
        writer.writeInteger(cnt, 2);
        for (NameValuePair nv : val) {
            encode(writer, nv);
        }
    }

    /**
     * The name and value use different prefix widths, so decodeSinglePair must read the same
     * widths in the same order.
     */
    public static void encode(MessageWriter writer, NameValuePair val) {
        writer.writePrefixedString(val.getName(), 2);
        writer.writePrefixedString(val.getValue(), 5);
    }

    public static NameValuePair[] decode(MessageReader reader) {
        int cnt = reader.nextInteger(2);
        // A count of zero yields an empty array.
        NameValuePair[] arr = new NameValuePair[cnt];
        for (int i = 0; i < cnt; i++) {
            arr[i] = decodeSinglePair(reader);
        }
        return arr;
    }

    /**
     * Decodes a single name/value pair.
     */
    public static NameValuePair decodeSinglePair(MessageReader reader) {
        String name = reader.nextPrefixedString(2);
        String value = reader.nextPrefixedString(5);
        return new NameValuePair(name, value);
    }
}
