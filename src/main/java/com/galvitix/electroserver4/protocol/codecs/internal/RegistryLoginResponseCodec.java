/*
 * Converts the registry's answer to a gateway login to and from its wire form. The layout is
 * nested by flags: a success flag, then on success a first-login flag, and only on a first login
 * the full gateway settings block; on failure a single message string follows instead. decode
 * reads each flag first and then takes the same branch encode took, so every conditional write has
 * a matching conditional read in the same position. When a flag is written as false, the fields
 * under it are absent and decode leaves them unset on the response.
 */
package com.galvitix.electroserver4.protocol.codecs.internal;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.internal.InternalRegistryLoginResponseMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.servers.config.GatewayListenerConfiguration;
import com.galvitix.electroserver4.servers.config.ThreadPoolConfiguration;
import com.galvitix.electroserver4.servers.config.ThreadingConfiguration;

import java.util.ArrayList;
import java.util.Collection;

public class RegistryLoginResponseCodec implements MessageCodec {

    public int getDefaultMessageSize() {
        return 1024;
    }

    public void encode(MessageWriter writer, Message message) {
        InternalRegistryLoginResponseMessage response = (InternalRegistryLoginResponseMessage) message;
        // Every branch below rests on this flag; decode sets it first and then tests it to choose
        // the same path.
        writer.writeBoolean(response.wasSuccessfulLogin());
        if (response.wasSuccessfulLogin()) {
            // A successful login that is not the first sends only this flag after the success
            // flag, so decode stops reading there.
            writer.writeBoolean(response.isFirstLogin());

            if (response.isFirstLogin()) {
                writer.writeInteger(response.getMaxInboundMessageLength());
                writer.writeInteger(response.getMaxOutboundMessageLength());
                writer.writeInteger(response.getClientIdleDisconnectTime());
                writer.writeBoolean(response.isPolicyFileEnabled());
                // The two policy flags gate the custom contents: with the policy file off, neither
                // the custom flag nor the contents are written; with it on but custom off, only
                // the custom flag is written.
                if (response.isPolicyFileEnabled()) {
                    writer.writeBoolean(response.isCustomPolicyFileEnabled());
                    if (response.isCustomPolicyFileEnabled()) {
                        writer.writeString(response.getCustomPolicyFileContents());
                    }
                }
                // From here every setting is written without conditions for a first login, in a
                // fixed order that decode mirrors field by field.
                writer.writeInteger(response.getRegistryConnections());
                writer.writeString(response.getCharSetName());
                // The threading and thread pool configurations are dereferenced without null
                // checks, so a first-login response needs both set before it is encoded.
                writer.writeInteger(response.getThreadingConfiguration().getProcessorThreadCount());
                writer.writeBoolean(response.getThreadingConfiguration().isUseExecutorFilter());
                writer.writeInteger(response.getThreadPoolConfiguration().getWorkerCorePoolSize());
                writer.writeInteger(response.getThreadPoolConfiguration().getWorkerMaximumPoolSize());
                writer.writeInteger(response.getThreadPoolConfiguration().getSchedulerCorePoolSize());

                Collection<GatewayListenerConfiguration> listenerConfigs = response.getListeners();
                // The listeners go out as a count and then, per listener, host, port and protocol
                // name, matching the loop in decode.
                writer.writeInteger(listenerConfigs.size());
                for (GatewayListenerConfiguration listenerConfig : listenerConfigs) {
                    writer.writeString(listenerConfig.getHost());
                    writer.writeInteger(listenerConfig.getPort());
                    writer.writeString(listenerConfig.getProtocolName());
                }
            }
        } else {
            // A null failure message is replaced by a default text, so this branch always writes a
            // string and decode always has one to read.
            String messageString = response.getStringMessage();
            if (messageString == null) {
                messageString = "No message provided";
            }
            writer.writeString(messageString);
        }
    }

    public Message decode(MessageReader reader) {
        InternalRegistryLoginResponseMessage response = new InternalRegistryLoginResponseMessage();
        response.setSuccessfulLogin(reader.nextBoolean());
        if (response.wasSuccessfulLogin()) {
            response.setFirstLogin(reader.nextBoolean());

            if (response.isFirstLogin()) {
                response.setMaxInboundMessageLength(reader.nextInteger());
                response.setMaxOutboundMessageLength(reader.nextInteger());
                response.setClientIdleDisconnectTime(reader.nextInteger());
                response.setPolicyFileEnabled(reader.nextBoolean());

                if (response.isPolicyFileEnabled()) {
                    response.setCustomPolicyFileEnabled(reader.nextBoolean());
                    if (response.isCustomPolicyFileEnabled()) {
                        response.setCustomPolicyFileContents(reader.nextString());
                    }
                }
                response.setRegistryConnections(reader.nextInteger());
                response.setCharSetName(reader.nextString());

                // decode builds fresh threading and thread pool objects from the flat fields it
                // reads and attaches them to the response.
                ThreadingConfiguration threadingConfig = new ThreadingConfiguration();
                threadingConfig.setProcessorThreadCount(reader.nextInteger());
                threadingConfig.setUseExecutorFilter(reader.nextBoolean());
                response.setThreadingConfiguration(threadingConfig);

                ThreadPoolConfiguration threadPoolConfig = new ThreadPoolConfiguration();
                threadPoolConfig.setWorkerCorePoolSize(reader.nextInteger());
                threadPoolConfig.setWorkerMaximumPoolSize(reader.nextInteger());
                threadPoolConfig.setSchedulerCorePoolSize(reader.nextInteger());
                response.setThreadPoolConfiguration(threadPoolConfig);

                int listenerCnt = reader.nextInteger();
                // The listeners are gathered into a new list that is set once after the loop; a
                // zero count yields an empty list rather than null.
                Collection<GatewayListenerConfiguration> listenerConfigs = new ArrayList<GatewayListenerConfiguration>();
                for (int i = 0; i < listenerCnt; i++) {
                    GatewayListenerConfiguration listenerConfig = new GatewayListenerConfiguration();
                    listenerConfig.setHost(reader.nextString());
                    listenerConfig.setPort(reader.nextInteger());
                    listenerConfig.setProtocolName(reader.nextString());
                    listenerConfigs.add(listenerConfig);
                }

                response.setListeners(listenerConfigs);
            }
        } else {
            // On failure the only field sent is the message string, which encode substitutes with
            // a default when it is null.
            String msg = reader.nextString();
            response.setStringMessage(msg);
        }
        return response;
    }
}
