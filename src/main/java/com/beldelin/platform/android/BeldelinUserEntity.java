/*
 * Immutable pair of platform user id and name; Beldelin builds one from an answer's user_id and
 * uname, which are empty when absent.
 */
package com.beldelin.platform.android;

/**
 * The platform user that a login check or an account entry answered.
 */
public class BeldelinUserEntity {
    private final String userId;
    private final String uname;

    public BeldelinUserEntity(String userId, String uname) {
        this.userId = userId;
        this.uname = uname;
    }

    public String getUserId() {
        return userId;
    }

    public String getUname() {
        return uname;
    }
}
