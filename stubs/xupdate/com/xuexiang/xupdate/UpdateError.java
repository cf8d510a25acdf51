/*
 * Stand-in for the update library's error (see XUpdate.java): a code and a message.
 */
package com.xuexiang.xupdate;

public class UpdateError extends Throwable {
    public static final int CHECK_NET_REQUEST = 2000;
    public static final int CHECK_NO_NEW_VERSION = 2004;
    public static final int CHECK_JSON_ERROR = 2006;
    private final int code;

    public UpdateError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "UpdateError{code=" + code + ", message=" + getMessage() + "}";
    }
}
