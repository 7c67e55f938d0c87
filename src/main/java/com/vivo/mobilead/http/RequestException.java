/*
 * A checked failure that carries a numeric code beside its message, so callers can tell failures
 * apart through getCode.
 */
package com.vivo.mobilead.http;

public class RequestException extends Exception {

    private final int code;

    public RequestException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
