// Stands in for the WeChat Work service's date helper (wechatenterprise), which can't be had: hands on to Hutool's DateUtil.
package com.quatatec.wechatenterprise.service.common;

public class DateUtil extends cn.hutool.core.date.DateUtil {
}
