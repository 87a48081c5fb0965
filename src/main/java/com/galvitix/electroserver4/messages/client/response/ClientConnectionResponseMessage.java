/*
 * Server answer to a connection attempt: a success flag, an error type, a hash id, and prime and
 * base values held as strings. It is a plain holder with no validation or toString of its own.
 * Fields start as false, 0 and null until set.
 */
package com.galvitix.electroserver4.messages.client.response;

import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.protocol.MessageType;

public class ClientConnectionResponseMessage extends ClientResponseMessage {

    private boolean successful;
    private int hashId;
    /**
     * Prime and base are stored as strings, and this class does not parse them.
     */
    private String prime;
    private String base;
    private ErrorType error;
    
    public ClientConnectionResponseMessage() {
        super(MessageType.ConnectionResponse);
    }

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public ErrorType getError() {
        return error;
    }

    public void setError(ErrorType error) {
        this.error = error;
    }

    public int getHashId() {
        return hashId;
    }

    public void setHashId(int hashId) {
        this.hashId = hashId;
    }

    public String getPrime() {
        return prime;
    }

    public void setPrime(String prime) {
        this.prime = prime;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }    
}
