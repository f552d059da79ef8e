/*
 * Holds constants for an SMS verification-code request: the send-code endpoint built from the
 * outside.netease property, app credentials, a fixed nonce, a template id and the code length.
 */
package com.quatatec.appletserviceimpl.utils;

public class SendCodeUitl {

    /**服务器地址*/
    public final String SERVER_URL= PropertiesUtil.getProperty("outside.netease") + "/sms/sendcode.action";

    /**网易云APPKEY*/
    public  final String APP_KEY = "YOUR_APP_KEY";

    /**网易云APPSECRET*/
    public final String APP_SECRET = "YOUR_APP_SECRET";

    /**随机数*/
    public  final String NONCE = "123456";

    /**模板ID*/
    public final String TEMPLATEID = "4072952";

    /**验证码位数*/
    public final String CODELEN = "6";


}
