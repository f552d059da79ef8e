// Stands in for the WeChat Work service's paging form (wechatenterprise), which can't be had.
package com.quatatec.wechatenterprise.service.common;

import lombok.Data;

@Data
public class PageFormUtil {
    private Integer pageNumber;
    private Integer pageSize;
}
