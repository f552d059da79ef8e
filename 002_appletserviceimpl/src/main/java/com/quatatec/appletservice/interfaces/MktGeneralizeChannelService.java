/*
 * Declares a lookup of an MktGeneralizeVo by company, brand and record id, and adding a QR
 * page-view record from an MktGeneralizePvRecordBo together with the HttpServletRequest.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.mktcenterservice.models.bo.MktGeneralizePvRecordBo;
import com.quatatec.mktcenterservice.models.vo.MktGeneralizeVo;
import com.quatatec.utils.responseinfo.ResponseData;

import javax.servlet.http.HttpServletRequest;

public interface MktGeneralizeChannelService {

    ResponseData<MktGeneralizeVo> getGeneralizeVoById(Long sysCompanyId, Long sysBrandId, Long mktGeneralizeId);

    ResponseData<String> addQrPvRecord(MktGeneralizePvRecordBo mktGeneralizePvRecordBo, HttpServletRequest request);
}
