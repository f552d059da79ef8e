/*
 * Serves applet-side marketing promotion requests by delegating to the marketing center RPC.
 * Looking up a promotion with its channels passes the ids straight through. Recording a QR scan
 * first checks the record's required fields in turn. It then fills company, brand and member code
 * from the logged-in member before forwarding the record.
 */
package com.quatatec.appletserviceimpl.impl;

import com.quatatec.appletservice.interfaces.LoginService;
import com.quatatec.appletservice.interfaces.MktGeneralizeChannelService;
import com.quatatec.appletservice.models.bo.MemberResoucreBO;
import com.quatatec.mktcenterservice.models.bo.MktGeneralizePvRecordBo;
import com.quatatec.mktcenterservice.models.vo.MktGeneralizeVo;
import com.quatatec.mktcenterservice.rpc.MktGeneralizeChannelServiceRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.responseinfo.ResponseData;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MktGeneralizeChannelServiceImpl implements MktGeneralizeChannelService {

    private static final Logger log = LoggerFactory.getLogger(MktGeneralizeChannelServiceImpl.class);
    @Autowired
    private MktGeneralizeChannelServiceRpc mktGeneralizeChannelServiceRpc;

    @Autowired
    private LoginService loginService;

    /**
     * 查询推广内容及渠道响应实体
     *
     * @param sysCompanyId, sysBrandId, mktGeneralizeId
     * @return ResponseData<MktGeneralizeVo>
     */
    @Override
    public ResponseData<MktGeneralizeVo> getGeneralizeVoById(Long sysCompanyId, Long sysBrandId, Long mktGeneralizeId) {
        // Pure pass-through with no validation or logging, so null ids and failure codes come back
        // exactly as the RPC returns them.
        return mktGeneralizeChannelServiceRpc.getGeneralizeVoById(sysCompanyId, sysBrandId, mktGeneralizeId);
    }

    /**
     * 二维码扫码数据采集
     *
     * @param mktGeneralizePvRecordBo
     * @return ResponseData<String>
     */
    @Override
    public ResponseData<String> addQrPvRecord(MktGeneralizePvRecordBo mktGeneralizePvRecordBo, HttpServletRequest request) {
        // The record is serialized to the log before the null check, so a null record is logged
        // too.
        log.info("addQrPvRecord method mktGeneralizePvRecordBo:{}", JacksonUtil.bean2Json(mktGeneralizePvRecordBo));
        // Checks run in a fixed order and return at the first missing field, so the caller sees
        // only one message; for example, a record lacking both the channel id and the openId
        // reports only the channel error.
        if (mktGeneralizePvRecordBo == null) {
            return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "记录内容为空");
        } else if (mktGeneralizePvRecordBo.getMktGeneralizeChannelId() == null) {
            return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "推广渠道信息为空");
        } else if (mktGeneralizePvRecordBo.getMktGeneralizeId() == null) {
            return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "推广内容信息为空");
        } else if (mktGeneralizePvRecordBo.getTraceId() == null) {
            return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "traceId为空");
        } else if (mktGeneralizePvRecordBo.getOpenId() == null) {
            return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "OpenId为空");
        } else if (mktGeneralizePvRecordBo.getUnionId() == null) {
            return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "UnionId为空");
        }
        // Company, brand and member code are always overwritten from the current login context, so
        // any values the client put in the record are replaced before the RPC call.
        MemberResoucreBO memberResourceBO = loginService.getMemberResourceBO();
        mktGeneralizePvRecordBo.setSysCompanyId(memberResourceBO.getSysCompanyId());
        mktGeneralizePvRecordBo.setSysBrandId(memberResourceBO.getBrandId());
        mktGeneralizePvRecordBo.setMemberCode(memberResourceBO.getMemberCode());
        return mktGeneralizeChannelServiceRpc.addQrPvRecord(mktGeneralizePvRecordBo);
    }
}
