/*
 * Declares two queries on connector entities, each taking its own request VO and the
 * HttpServletRequest. getRechargeCards returns a list of RechargeCardInfoResponseVo and
 * getRechargeRecordsInfo returns a list of RechargeRecordInfoResponseVo, both wrapped in
 * ResponseData.
 */
package com.quatatec.appletservice.interfaces.yzw;

import com.quatatec.connectorservice.entity.yzw.RechargeCardInfoRequestVo;
import com.quatatec.connectorservice.entity.yzw.RechargeCardInfoResponseVo;
import com.quatatec.connectorservice.entity.yzw.RechargeRecordInfoRequestVo;
import com.quatatec.connectorservice.entity.yzw.RechargeRecordInfoResponseVo;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;
import javax.servlet.http.HttpServletRequest;

public interface YzwService {

    ResponseData<List<RechargeCardInfoResponseVo>> getRechargeCards(RechargeCardInfoRequestVo requestVo, HttpServletRequest request);

    ResponseData<List<RechargeRecordInfoResponseVo>> getRechargeRecordsInfo(RechargeRecordInfoRequestVo requestVO, HttpServletRequest request);
}
