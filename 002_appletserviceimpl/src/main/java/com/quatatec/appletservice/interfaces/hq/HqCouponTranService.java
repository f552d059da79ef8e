/*
 * Declares three coupon calls. getReminder returns a HqCouponTranDescResponseVO for a
 * MemberResoucreBO. couponCardCheck uses the connector service's HqCouponTranRequestVO and
 * HqCouponTranResponseVO types. couponCardRecharge takes a HqCouponRechargeRequestVO and returns
 * raw ResponseData.
 */
package com.quatatec.appletservice.interfaces.hq;

import com.quatatec.appletservice.models.bo.MemberResoucreBO;
import com.quatatec.appletservice.models.vo.HqCouponRechargeRequestVO;
import com.quatatec.appletservice.models.vo.HqCouponTranDescResponseVO;
import com.quatatec.connectorservice.entity.hqt.HqCouponTranRequestVO;
import com.quatatec.connectorservice.entity.hqt.HqCouponTranResponseVO;
import com.quatatec.utils.responseinfo.ResponseData;

public interface HqCouponTranService {

    ResponseData<HqCouponTranDescResponseVO> getReminder(MemberResoucreBO resoucreBo);

    ResponseData<HqCouponTranResponseVO> couponCardCheck(HqCouponTranRequestVO hqCouponTranRequestVO);

    ResponseData couponCardRecharge(HqCouponRechargeRequestVO hqCouponRechargeRequestVO);
}
