/*
 * Declares two calls. getPhone takes encryptedData, iv and code strings and returns a
 * TeddyCouponVo, and verify returns a TeddyCouponVerifyResultVo for a couponCode.
 */
package com.quatatec.appletservice.interfaces.teddy;

import com.quatatec.appletservice.models.vo.TeddyCouponVerifyResultVo;
import com.quatatec.appletservice.models.vo.TeddyCouponVo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface TeddyCouponVerifyService {

    ResponseData<TeddyCouponVo> getPhone(String encryptedData, String iv, String code);

    ResponseData<TeddyCouponVerifyResultVo> verify(String couponCode);
}
