package com.lanlania.fastboot.quatatec.utils.response;

import lombok.Data;

/**
 * Reply of the integral mall with an optional total for paged lists: code 0 is success, any other
 * code a failure whose message says why.
 */
@Data
public class Result<T> {

    public static final int SUCCESS_CODE = 0;

    public static final int FAILURE_CODE = 100;

    private Integer code;

    private String message;

    private T data;

    private Long total;

    public boolean isSuccess() {
        return code != null && code == SUCCESS_CODE;
    }

    public static <T> Result<T> success() {
        return success(null);
    }

    public static <T> Result<T> success(T data) {
        return success(data, null);
    }

    public static <T> Result<T> success(T data, Long total) {
        Result<T> result = new Result<>();
        result.setCode(SUCCESS_CODE);
        result.setMessage("success");
        result.setData(data);
        result.setTotal(total);
        return result;
    }

    public static <T> Result<T> failure(String message) {
        return failure(FAILURE_CODE, message);
    }

    public static <T> Result<T> failure(Integer code, String message) {
        Result<T> result = new Result<>();
        result.setCode(code);
        result.setMessage(message);
        return result;
    }
}
