// Stands in for the customized service's facade (com.quatatec.customized.facade): its response helper.
package com.quatatec.customized.facade.utils;

import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

public class ResponseUtils {

    /** A failed response (code FAILED) that carries the given message and no data. */
    public static <T> ResponseData<T> getFailedData(String message) {
        return new ResponseData<>(SysResponseEnum.FAILED.getCode(), message);
    }
}
