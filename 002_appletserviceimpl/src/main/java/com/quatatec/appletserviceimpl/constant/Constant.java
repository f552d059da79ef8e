/*
 * Holds shared response field names and boxed Integer constants used when building or reading
 * results.
 */
package com.quatatec.appletserviceimpl.constant;

/**
 * @desc 常量类
 */
public class Constant {
    /**
     * 错误码字段
     */
    public static final String ERR_CODE = "errCode";
    /**
     * 错误信息字段
     */
    public static final String ERR_MESSAGE = "errMessage";
    /**
     * 返回结果字段
     */
    public static final String RESULT = "result";

    public static final String SUCCESS = "success";

    public static final Integer ZERO = 0;

    public static final String CONTENT = "content";

    public static final String TOTAL_NUM = "totalNum";

    /**
     * Integer类常量
     */
    public static final Integer NEGATIVE_HUNDRED = -100;
    /**
     * These are boxed Integer objects, so compare them with equals or by unboxing rather than with
     * reference equality.
     */
    public static final Integer INT_THREE = 3;
    public static final Integer INT_TWO = 2;
    public static final Integer INT_ONE = 1;

    //融合支付补单-平台历史数据同步状态-成功
    public static final Integer FUSION_PAY_BUSINESS_PLATFORM_HISTORY_SYNC_STATUS_SUCCESS = 1;


}
