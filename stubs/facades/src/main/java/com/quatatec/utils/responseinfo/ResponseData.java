// Stands in for the maker's helper library (com.quatatec.utils): the common response envelope.
package com.quatatec.utils.responseinfo;

import com.quatatec.utils.enumutils.SysResponseEnum;
import lombok.Data;

@Data
public class ResponseData<T> {

    private Integer code = SysResponseEnum.SUCCESS.getCode();
    private String message = SysResponseEnum.SUCCESS.getMessage();
    private T data;

    public ResponseData() {
    }

    public ResponseData(T data) {
        this.data = data;
    }

    public ResponseData(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    public ResponseData(String message, T data) {
        this.message = message;
        this.data = data;
    }

    public ResponseData(Integer code, String message, T data) {
        this(code, message);
        this.data = data;
    }
}
