package com.galvitix.electroserver4.protocol.crypto;

import com.galvitix.electroserver4.entities.GatewayClient;
import com.galvitix.electroserver4.entities.SecurityTokens;
import com.galvitix.electroserver4.messages.client.request.InitiateKeyExchangeRequestMessage;
import com.galvitix.electroserver4.messages.client.request.SharedModulusRequestMessage;
import com.galvitix.electroserver4.messages.client.response.DHPublicNumbersResponseMessage;
import com.galvitix.electroserver4.messages.client.response.SharedModulusResponseMessage;
import com.galvitix.electroserver4.servers.gateway.Clients;

import java.math.BigInteger;

import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoSession;

/**
 * <p>
 * Performs a Diffie-Hellman key exchange.
 * </p>
 * <p>
 * This key exchange requires previous knowledge of a large prime number and a number g,
 * which is a primitive root mod p.
 * </p>
 * <table>
 * <tr>
 * <td>&nbsp;</td><td>Client</td><td>Server</td>
 * </tr>
 * <tr>
 * <td>Initiation</td><td>-- InitiateKeyExchangeRequestMessage --></td><td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>Responds with prime (p) and base (g)</td><td><-- DHPublicNumbersResponseMessage --</td><td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>&nbsp;</td><td>-- SharedModulusRequestMessage --></td><td>Computes shared secret</td>
 * </tr>
 * <tr>
 * <td>&nbsp;</td><td><-- SharedModulusResponseMessage --</td><td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>Computes shared secret</td><td>&nbsp;</td><td>&nbsp;</td>
 * </tr>
 * </table>
 * 
 * @see org.apache.mina.common.IoFilter
 * @see com.galvitix.electroserver4.entities.SecurityTokens
 * @see com.galvitix.electroserver4.messages.client.request.InitiateKeyExchangeRequestMessage
 * @see com.galvitix.electroserver4.messages.client.request.SharedModulusRequestMessage
 * @see com.galvitix.electroserver4.messages.client.response.DHPublicNumbersResponseMessage
 * @see com.galvitix.electroserver4.messages.client.response.SharedModulusResponseMessage
 */
public class DHKeyExchangeIoFilter extends IoFilterAdapter {

    @Override
    public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws Exception {
        if (message instanceof InitiateKeyExchangeRequestMessage) {
            GatewayClient ge = Clients.get(session);
            SecurityTokens st = new SecurityTokens();
            ge.setSecurityTokens(st);
            ge.send(new DHPublicNumbersResponseMessage(st.getBase(), st.getPrime()));
        } else if (message instanceof SharedModulusRequestMessage) {
            SharedModulusRequestMessage r = (SharedModulusRequestMessage) message;
            GatewayClient ge = Clients.get(session);
            SecurityTokens st = ge.getSecurityTokens();
            if (st.isReadyToEncrypt()) {
                throw new IllegalStateException("must send a InitiateKeyExchangeRequestMessage first");
            }
            BigInteger gamodn = r.getNumber();
            BigInteger key = gamodn.modPow(st.getSecret(), st.getPrime());
            st.setKey(key.toByteArray());
            BigInteger gbmodn = st.getBase().modPow(st.getSecret(), st.getPrime());
            ge.send(new SharedModulusResponseMessage(gbmodn));
        } else {
            nextFilter.messageReceived(session, message);
        }
    }

}
