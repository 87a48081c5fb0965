package com.galvitix.electroserver4.extensions.api.value;

/**
 * A read-only snapshot of a logged-in user, as the extension API hands it out.
 */
public class UserValue {

    private final String userName;
    private final long userId;

    public UserValue(String userName, long userId) {
        this.userName = userName;
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public long getUserId() {
        return userId;
    }
}
