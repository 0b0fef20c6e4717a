/*
 * Volley error that carries the server's status, error code and message in its own fields, which
 * are filled in through setters after construction. The constructors only pass their arguments on
 * to VolleyError.
 */
package com.gardetor.bearsports.base.net;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * Custom error class for errors returned by the server.
 */
public class StarbabaServerError extends VolleyError {
    /**
     * status and errorCode stay 0 until they are set.
     */
    public int status;
    public int errorCode;
    public String message;

    public StarbabaServerError() {
    }

    /**
     * Creates a new StarbabaServerError for the given network response.
     *
     * @param networkResponse Response from the network
     */
    public StarbabaServerError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public StarbabaServerError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
    }

    public StarbabaServerError(String exceptionMessage) {
        super(exceptionMessage);
    }

    public StarbabaServerError(Throwable cause) {
        super(cause);
    }

    /**
     * Returns the message field, not the text given to a constructor, so new
     * StarbabaServerError("x").getMessage() gives null until setMessage is called.
     */
    @Override
    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
