package com.quatatec.appletserviceimpl.handler;

import com.quatatec.utils.enumutils.SysResponseEnum;

/**
 * A business failure that GlobalExceptionHandler answers with its code and message.
 */
public class AppletQuatatecException extends RuntimeException {

    private final Integer code;

    public AppletQuatatecException(String message) {
        super(message);
        this.code = SysResponseEnum.FAILED.getCode();
    }

    public Integer getCode() {
        return code;
    }
}
