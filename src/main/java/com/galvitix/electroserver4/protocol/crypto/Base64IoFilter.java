/*
 * Sits in a MINA filter chain and converts between binary and base64 text: each outgoing
 * ByteBuffer write is replaced by its base64 encoding, and each incoming String is read as UTF-8
 * bytes, decoded and passed on as a wrapped ByteBuffer.
 */
package com.galvitix.electroserver4.protocol.crypto;

import com.galvitix.electroserver4.utils.Base64;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoSession;

/**
 * <p>
 * Base64 encodes outgoing binary packets, and base64 decodes incoming text packets.
 * </p>
 *
 * @see org.apache.mina.common.IoFilter
 * @see org.apache.mina.common.IoFilterAdapter
 * @see com.galvitix.electroserver4.utils.Base64
 */
public class Base64IoFilter extends IoFilterAdapter {

	@Override
	public void filterWrite(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception {
		ByteBuffer input = (ByteBuffer) writeRequest.getMessage();
		byte[] payload = new byte[input.remaining()];
		// Drains every remaining byte of the buffer into the array, leaving the buffer's position
		// at its limit.
		input.get(payload);
		// The caller's write future is carried over, so completion is still reported for the
		// encoded request.
		nextFilter.filterWrite(session, new WriteRequest(Base64.encodeBytes(payload, 8), writeRequest.getFuture()));
	}

	@Override
	public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws Exception {
		// Every incoming message is cast to String, so only text may reach this filter.
		byte[] input = ((String)message).getBytes("UTF-8");
		nextFilter.messageReceived(session, ByteBuffer.wrap(Base64.decode(input, 0, input.length)));
	}

}
