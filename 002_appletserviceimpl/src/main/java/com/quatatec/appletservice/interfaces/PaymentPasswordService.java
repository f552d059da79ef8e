/*
 * Declares password maintenance from a PaymentPasswordVo with a String sysBrandId, and a phone
 * lookup by member code.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.vo.PaymentPasswordVo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface PaymentPasswordService {

    ResponseData maintainPassword(PaymentPasswordVo paymentPasswordVo, String sysBrandId);

    ResponseData searchPhone(String memberCode);
}
