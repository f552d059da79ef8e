/*
 * Member center calls: slide images for a company, a brand's subscribe state read through
 * queryBrandWechatAppletSubscribeDataRedis, and a store search by prize record.
 */
package com.quatatec.appletservice.rpc.vg;

import com.quatatec.appletservice.models.vo.MemberOpenCardStoreVo;
import com.quatatec.appletservice.models.vo.vg.VGAlipaySlideImgRequestVo;
import com.quatatec.appletservice.models.vo.vg.VGAlipaySlideImgResponseVo;
import com.quatatec.appletservice.models.vo.vg.VGSubscribeMsgAuthRequestVo;
import com.quatatec.appletservice.models.vo.vg.VGSubscribeMsgAuthResponseVo;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

/**
 * Served by MemberCenterServiceRpcImpl, which carries the request mappings.
 */
public interface MemberCenterServiceRpc {

    ResponseData<List<VGAlipaySlideImgResponseVo>> getSlideImg(VGAlipaySlideImgRequestVo vgAlipaySlideImgRequestVo);

    /**
     * Returns the response object directly rather than inside ResponseData, so there is no wrapper
     * to check before using it.
     */
    VGSubscribeMsgAuthResponseVo queryBrandWechatAppletSubscribeDataRedis(VGSubscribeMsgAuthRequestVo subscribeMsgAuthRequestVo);

    /**
     * Raw ResponseData: the payload type is unchecked, so a caller must cast it.
     */
    ResponseData searchStoresByRecordId(MemberOpenCardStoreVo memberOpenCardStoreVo);
}
