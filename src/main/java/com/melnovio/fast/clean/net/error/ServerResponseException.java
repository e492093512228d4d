/*
 * A checked exception that carries a numeric error code, which is -1 unless one is given.
 */
package com.melnovio.fast.clean.net.error;

/**
 * 服务器端响应异常
 */
public final class ServerResponseException extends Exception {

    private int errorCode = -1;

    public ServerResponseException() {
        super("服务器端响应异常");
    }

    public ServerResponseException(String message, int errorCode) {
        // The code is added straight onto the message; for example, "fail" and 500 give "fail500".
        super(message + errorCode);
        this.errorCode = errorCode;
    }

}
