/*
 * Pairs a file id with the time it expires; compareTo orders instances by that time, so the
 * earliest expiry sorts first.
 */
package com.galvitix.electroserver4.entities;

import java.util.Date;

public class EsFileExpiration implements Comparable<EsFileExpiration> {

    private int fileId;
    private Date expirationTime;

    public EsFileExpiration() {
        // no args ctor
    }

    public Date getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(Date expirationTime) {
        this.expirationTime = expirationTime;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public long getTimeMillis() {
        // Throws NullPointerException if no expiration time was set, and compareTo inherits that.
        return expirationTime.getTime();
    }

    public int compareTo(EsFileExpiration other) {
        return Long.compare(getTimeMillis(), other.getTimeMillis());
    }

}
