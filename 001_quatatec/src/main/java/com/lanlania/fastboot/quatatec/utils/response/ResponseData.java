package com.lanlania.fastboot.quatatec.utils.response;

import lombok.Data;

/**
 * Reply of the integral mall: code 0 is success, message says why not, data holds the payload.
 */
@Data
public class ResponseData<T> {

    private Integer code;

    private String message;

    private T data;
}
