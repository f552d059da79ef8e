// Stands in for the maker's helper library (com.quatatec.utils): a business failure with the message shown to the caller.
package com.quatatec.utils.commonutils;

public class CustomException extends RuntimeException {

    public CustomException(String message) {
        super(message);
    }
}
