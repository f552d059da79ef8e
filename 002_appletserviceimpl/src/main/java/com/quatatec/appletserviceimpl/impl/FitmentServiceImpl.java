/*
 * Serves applet queries by calling remote services and reshaping their replies. Brand
 * introductions are copied into wrapper objects while keeping the upstream code and message. The
 * currency balance and its paged history are fetched in two calls and merged into one map under a
 * success code. The share-image flag is returned just as the remote service gives it. The class
 * keeps no state besides its injected clients, so its methods can be called in any order.
 */
package com.quatatec.appletserviceimpl.impl;

import com.quatatec.appletservice.interfaces.FitmentService;
import com.quatatec.appletservice.models.vo.NorthOuBiRecordVO;
import com.quatatec.appletservice.models.vo.vg.wrapper.AppletBrandIntroduceWrapperPO;
import com.quatatec.fitmentservice.models.Rpc.FitMentServiceRpc;
import com.quatatec.fitmentservice.models.Rpc.MbrCenterPictureRpc;
import com.quatatec.fitmentservice.models.po.AppletBrandIntroducePO;
import com.quatatec.members.facade.models.bo.MiniProgramEuCurrencyRecordBo;
import com.quatatec.members.facade.service.api.EuCurrencyApiService;
import com.quatatec.members.facade.vo.MiniProgramQueryEuCurrencyRecordVo;
import com.quatatec.members.facade.vo.MiniProgramQueryEuCurrencyValueVo;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class FitmentServiceImpl implements FitmentService {

    /**
     * Source of brand introduction records for selectBrandIntroduce.
     */
    @Autowired
    private FitMentServiceRpc fitMentServiceRpc;

    /**
     * Answers both the balance query and the paged record query in northOuBiRecord.
     */
    @Autowired
    private EuCurrencyApiService euCurrencyApiService;

    /**
     * Supplies the share-image response that getIsShareImg returns.
     */
    @Autowired
    private MbrCenterPictureRpc mbrCenterPictureRpc;

    /**
     * Matching properties of each record are copied by name into a new wrapper, keeping the
     * upstream order. A null or empty list gives an empty list rather than null. The upstream code
     * and message are copied even when no data came back, so callers see the remote service's
     * status.
     */
    @Override
    public ResponseData<List<AppletBrandIntroduceWrapperPO>> selectBrandIntroduce(Long sysBrandId,Boolean pop) {
        ResponseData<List<AppletBrandIntroduceWrapperPO>> responseData = new ResponseData<>();
        ResponseData<List<AppletBrandIntroducePO>> appletBrandIntroducePOResponseData = fitMentServiceRpc.selectBrandIntroduce(sysBrandId,pop);

        List<AppletBrandIntroducePO> appletBrandIntroducePO = appletBrandIntroducePOResponseData.getData();
        List<AppletBrandIntroduceWrapperPO> appletBrandIntroduceWrapperPOS = new ArrayList<>();
        if (!CollectionUtils.isEmpty(appletBrandIntroducePO)){
            appletBrandIntroducePO.stream().forEach(
                    appletBrandIntroduce -> {
                        AppletBrandIntroduceWrapperPO appletBrandIntroduceWrapperPO =new AppletBrandIntroduceWrapperPO();
                        BeanUtils.copyProperties(appletBrandIntroduce,appletBrandIntroduceWrapperPO);
                        appletBrandIntroduceWrapperPOS.add(appletBrandIntroduceWrapperPO);
                    });
        }
        responseData.setCode(appletBrandIntroducePOResponseData.getCode());
        responseData.setMessage(appletBrandIntroducePOResponseData.getMessage());
        responseData.setData(appletBrandIntroduceWrapperPOS);
        return responseData;
    }

    /**
     * Builds one query for the balance and another for the records; only the records query carries
     * pageNum and pageSize. Only the data of each reply is kept, under "currency" and "pages", and
     * the result always carries the SUCCESS code and message whatever codes the two calls
     * returned.
     */
    @Override
    public ResponseData northOuBiRecord(NorthOuBiRecordVO northOuBiRecordVO) {
        //查询北欧币个数
        MiniProgramQueryEuCurrencyValueVo miniProgramQueryEuCurrencyValueVo = new MiniProgramQueryEuCurrencyValueVo();
        miniProgramQueryEuCurrencyValueVo.setBrandId(northOuBiRecordVO.getBrandId());
        miniProgramQueryEuCurrencyValueVo.setMemberCode(northOuBiRecordVO.getMemberCode());
        miniProgramQueryEuCurrencyValueVo.setSysCompanyId(northOuBiRecordVO.getSysCompanyId());
        ResponseData currency = euCurrencyApiService.queryEuCurrencyValue(miniProgramQueryEuCurrencyValueVo);

        //查询北欧币记录
        MiniProgramQueryEuCurrencyRecordVo miniProgramQueryEuCurrencyRecordVo = new MiniProgramQueryEuCurrencyRecordVo();
        miniProgramQueryEuCurrencyRecordVo.setBrandId(northOuBiRecordVO.getBrandId());
        miniProgramQueryEuCurrencyRecordVo.setMemberCode(northOuBiRecordVO.getMemberCode());
        miniProgramQueryEuCurrencyRecordVo.setPageNum(northOuBiRecordVO.getPageNum());
        miniProgramQueryEuCurrencyRecordVo.setPageSize(northOuBiRecordVO.getPageSize());
        miniProgramQueryEuCurrencyRecordVo.setSysCompanyId(northOuBiRecordVO.getSysCompanyId());

        ResponseData<PageInfo<MiniProgramEuCurrencyRecordBo>> pages = euCurrencyApiService.queryEuCurrencyRecord(miniProgramQueryEuCurrencyRecordVo);
        Map<String,Object> map = new HashMap<>();
        map.put("currency",currency.getData());
        map.put("pages",pages.getData());
        ResponseData data = new ResponseData();
        data.setData(map);
        data.setMessage(SysResponseEnum.SUCCESS.getMessage());
        data.setCode(SysResponseEnum.SUCCESS.getCode());
        return data;
    }

    /**
     * Passes the brand id through and returns the remote response unchanged, code and message
     * included.
     */
    @Override
    public ResponseData getIsShareImg(Long sysBrandId) {

        return mbrCenterPictureRpc.getIsShareImg(sysBrandId);
    }
}
