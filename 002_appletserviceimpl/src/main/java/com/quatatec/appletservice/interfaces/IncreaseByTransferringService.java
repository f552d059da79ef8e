/*
 * Takes a coupon code, the oldMemberCode, a transferDate passed as a String, a session id, and
 * company and brand ids, and returns a CouponDetailResponseBo.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.bo.CouponDetailResponseBo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface IncreaseByTransferringService {

    ResponseData<CouponDetailResponseBo> increaseByTransferring(String couponCode, String oldMemberCode, String transferDate, String quatatecSessionId, Long companyId, Long brandId);
}
