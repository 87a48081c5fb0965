/*
 * Generic error reply that names the type of the request that failed, an ErrorType, and an
 * optional EsObject with extra data. All three fields start null. toString shows the error and
 * request types but not the extra data.
 */
package com.galvitix.electroserver4.messages.client.response;

import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.protocol.MessageType;

public class ClientGenericErrorResponseMessage extends ClientResponseMessage {

    /**
     * The type of the request that failed, not this message's own type, which is always
     * ClientGenericErrorResponse.
     */
    private MessageType requestMessageType;
    private ErrorType errorType;
    private EsObject extraData;
    
    public ClientGenericErrorResponseMessage() {
        super(MessageType.ClientGenericErrorResponse);
    }

    public MessageType getRequestMessageType() {
        return requestMessageType;
    }

    public void setRequestMessageType(MessageType requestMessageType) {
        this.requestMessageType = requestMessageType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    @Override
    public String toString() {
        return "ClientGenericErrorResponseMessage{" + "errorType=" + errorType + ", requestMessageType=" + requestMessageType + '}';
    }

    public EsObject getExtraData() {
        return extraData;
    }

    public void setExtraData(EsObject extraData) {
        this.extraData = extraData;
    }

    
    
}
