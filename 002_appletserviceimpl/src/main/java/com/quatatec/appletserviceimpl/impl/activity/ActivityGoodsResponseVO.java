/*
 * Response for one activity item: everything ActivitySubjectResVO holds, plus the store that
 * supplies the goods.
 */
package com.quatatec.appletserviceimpl.impl.activity;

import com.quatatec.appletservice.models.vo.ShopStoreVo;
import com.quatatec.appletserviceimpl.vo.ActivitySubjectResVO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ActivityGoodsResponseVO extends ActivitySubjectResVO {
    //配货门店属性
    private ShopStoreVo shopStoreVo;
}
