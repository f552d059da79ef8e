// Stands in for the maker's helper library (com.quatatec.utils): the system response codes.
package com.quatatec.utils.enumutils;

public enum SysResponseEnum {
    SUCCESS(0, "操作成功"),
    FAILED(100, "操作失败"),
    MODEL_FAILED_VALIDATION(101, "参数校验失败"),
    OPERATE_FAILED_ADD_ERROR(102, "新增失败"),
    OPERATE_FAILED_UPDATE_ERROR(103, "修改失败"),
    OPERATE_FAILED_DATA_NOT_EXISTS(104, "数据不存在"),
    OPERATE_FAILED_FILE_UPLOAD_ERROR(105, "文件上传失败");

    private final int code;
    private final String message;

    SysResponseEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
