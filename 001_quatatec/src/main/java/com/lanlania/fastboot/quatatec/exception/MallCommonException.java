package com.lanlania.fastboot.quatatec.exception;

/**
 * Business failure of the integral mall, carrying the message shown to the caller.
 */
public class MallCommonException extends RuntimeException {

    public MallCommonException(String message) {
        super(message);
    }
}
