/*
 * Unwraps a remote ResponseData. It throws LogicException with code -1 when the call was not
 * successful, using the remote message, or when it succeeded without data, using the caller's
 * errorMessage; otherwise it returns the data.
 */
package com.quatatec.appletserviceimpl.impl.teddy.util;

import com.quatatec.appletserviceimpl.utils.LogicException;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

public class CheckResultUtil {

    /**
     * 根据responseData返回message 判断返回结果
     * @param responseData
     * @param <T>
     * @return
     */
    public static <T> T checkResponseData(ResponseData<T> responseData, String errorMessage){
        if (responseData.getCode() != SysResponseEnum.SUCCESS.getCode()) {
            //-1是默认值
            throw LogicException.error(-1, responseData.getMessage());
        }
        if (responseData.getData() == null) {
            //-1是默认值
            throw LogicException.error(-1, errorMessage);
        }
        return responseData.getData();
    }
}
