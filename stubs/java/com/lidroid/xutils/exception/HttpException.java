// Stand-in for xUtils' HttpException (com.lidroid.xutils): an HTTP status other than 2xx, or an I/O failure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;

    private int exceptionCode;

    public HttpException(int exceptionCode, String msg) {
        super(msg);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    /** The HTTP status, or 0 when the request failed before a status arrived. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
