/*
 * Shared request for an activity: the activity code, member, goods, brand and company, exchange
 * and source ids, price type, order remark, paging fields, and a ConfirmGoodsVo for order
 * confirmation.
 */
package com.quatatec.appletservice.models.vo.seckill;

import com.quatatec.appletservice.models.vo.ConfirmGoodsVo;

import lombok.Data;

@Data
public class SeckillActivityBaseRequestVO {
    private ConfirmGoodsVo confirmGoodsVo;

    private String memberCode;

    private String activityCode;

    private Integer pageSize;

    private Integer pageIndex;

    private String goodsId;

    private Long sysBrandId;

    private Long sysCompanyId;

    private Long exchangeId;

    private String orderRemark;

    private Long sourceId;

    private String priceType;
}
