/*
 * Declares three calls. getStorageNum returns an Integer for a HuaiRenRequestVO.
 * getIntegralExchange takes memberCode, sysCompanyId and sysBrandId, all as strings, and returns a
 * show VO. integralExchange takes a HuaiRenIntegralExchangeVO and returns raw ResponseData.
 */
package com.quatatec.appletservice.interfaces.huaiRen;

import com.quatatec.appletservice.models.vo.HuaiRenIntegralExchangeShowVO;
import com.quatatec.appletservice.models.vo.HuaiRenIntegralExchangeVO;
import com.quatatec.appletservice.models.vo.HuaiRenRequestVO;
import com.quatatec.utils.responseinfo.ResponseData;

public interface HuaiRenGetNumService {

    ResponseData<Integer> getStorageNum(HuaiRenRequestVO huaiRenRequestVO);

    ResponseData<HuaiRenIntegralExchangeShowVO> getIntegralExchange(String memberCode, String sysCompanyId, String sysBrandId);

    ResponseData integralExchange(HuaiRenIntegralExchangeVO huaiRenIntegralExchangeVO);
}
