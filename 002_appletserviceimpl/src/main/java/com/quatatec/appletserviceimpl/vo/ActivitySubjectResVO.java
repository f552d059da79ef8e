/*
 * Response holder pairing one integral activity record with a page of shop stores; Lombok @Data
 * generates its accessors.
 */
package com.quatatec.appletserviceimpl.vo;

import com.quatatec.appletservice.models.vo.ShopStoreVo;
import com.github.pagehelper.PageInfo;
import com.lanlania.fastboot.quatatec.po.IntegralActivityPOWithBLOBs;
import lombok.Data;

@Data
public class ActivitySubjectResVO {

    private IntegralActivityPOWithBLOBs activeActivity;

    private PageInfo<ShopStoreVo> storeVos;

}
