package com.galvitix.electroserver4.protocol.codecs.external;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientCrossDomainPolicyRequestMessage;
import com.galvitix.electroserver4.messages.client.response.ClientCrossDomainPolicyResponseMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

/**
 * Writes the cross-domain policy as raw XML, with no message header: the configured custom file,
 * or a policy that lets any domain connect to the listener's port. The writer adds the terminating
 * zero byte where one is wanted.
 */
public class CrossDomainPolicyCodec implements MessageCodec {

    public int getDefaultMessageSize() {
        return 1024;
    }

    public void encode(MessageWriter writer, Message message) {
        ClientCrossDomainPolicyResponseMessage response = (ClientCrossDomainPolicyResponseMessage) message;
        String xml;
        if (response.isCustomFileEnabled()) {
            xml = response.getCustomFileContents();
        } else {
            xml = "<?xml version=\"1.0\"?><cross-domain-policy><allow-access-from domain=\"*\" to-ports=\""
                    + response.getPort() + "\"/></cross-domain-policy>";
        }
        writer.writePrefixedString(xml, 0);
    }

    /**
     * A policy request has no body. ProtocolFilter drops it before looking for a decoder, so this
     * is not called there.
     */
    public Message decode(MessageReader reader) {
        return new ClientCrossDomainPolicyRequestMessage();
    }
}
