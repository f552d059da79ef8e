/*
 * Wraps a ResponseData built from a code and message, which getResult hands back. Instances come
 * only from the static error factory, because the constructor is private.
 */
package com.quatatec.appletserviceimpl.utils;

import com.quatatec.utils.responseinfo.ResponseData;

/**
 * A business failure whose result GlobalExceptionHandler returns as it is.
 */
public class LogicException extends RuntimeException {

    private final ResponseData result;

    private LogicException(Integer code, String message) {
        super(message);
        this.result = new ResponseData(code, message);
    }

    public static LogicException error(Integer code, String message) {
        return new LogicException(code, message);
    }

    public ResponseData getResult() {
        return result;
    }
}
