/*
 * Wraps one MINA IoSession as a gateway client: the constructor derives the numeric client id from
 * the session's remote socket address and stores itself on the session. Messages are written
 * straight to that session, security tokens and the disconnect-notification flag are plain
 * volatile state, and disconnected has nothing to clean up.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.utils.NetworkTools;

import java.net.InetSocketAddress;

import org.apache.mina.common.IoFutureListener;
import org.apache.mina.common.IoSession;

public class DefaultGatewayClient implements GatewayClient {

	private final long clientId;
	private final IoSession ioSession;
	private volatile SecurityTokens securityTokens;
	private volatile boolean notifyRegistryOnDisconnect = false;


	public DefaultGatewayClient(IoSession session) {
		// The cast requires a socket-based transport, and the id depends only on the remote
		// address.
		this.clientId = NetworkTools.convertAddressToUniqueId(
				(InetSocketAddress) session.getRemoteAddress());
		this.ioSession = session;
		// Storing the client under CLIENT_HANDLE lets code that holds only the IoSession retrieve
		// this client.
		ioSession.setAttribute(Constants.CLIENT_HANDLE, this);
	}
    
    public void send(Message message){
        ioSession.write(message);
    }

	public void sendAndClose(Message message) {
		// The CLOSE listener closes the session once the write future completes, whether or not
		// the write succeeded, so the message is handed to the session before it closes.
		ioSession.write(message).addListener(IoFutureListener.CLOSE);
	}

	public long getClientId() {
		return clientId;
	}

	public boolean isNotifyRegistryOnDisconnect() {
		return notifyRegistryOnDisconnect;
	}

	public void setNotifyRegistryOnDisconnect(boolean isNotifyRegistryOnDisconnect) {
		this.notifyRegistryOnDisconnect = isNotifyRegistryOnDisconnect;
	}

	public void disconnected() {
		// no-op
	}

	@Override
	public String toString() {
		return "GatewayClient{" +
				"clientId=" + clientId +
				", ioSession=" + ioSession +
				", securityTokens=" + securityTokens +
				'}';
	}

	public SecurityTokens getSecurityTokens() {
		return securityTokens;
	}

	public void setSecurityTokens(SecurityTokens securityTokens) {
		this.securityTokens = securityTokens;
	}
}
