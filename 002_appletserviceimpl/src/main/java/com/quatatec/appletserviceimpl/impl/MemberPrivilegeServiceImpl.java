/*
 * Serves a brand's member level cards and their privileges to the applet. getMemberPrivilege
 * builds one card object per level returned by the resources RPC. It fills the upgrade text from
 * the member level service, and the card style and privilege list from the local card and
 * privilege tables. The other three methods each query valid privilege rows by a different key: a
 * list of card ids, one card id, or one privilege id. Each one rewrites every row's logo against
 * the qiNiuConfig domain before returning. Results are wrapped in ResponseData with codes from
 * SysResponseEnum, and the returned rows are the mapper's own objects, changed in place.
 */
package com.quatatec.appletserviceimpl.impl;

import com.alibaba.fastjson.JSON;
import com.quatatec.appletservice.interfaces.MemberPrivilegeService;
import com.quatatec.appletservice.models.bo.AppletVipCardBo;
import com.quatatec.appletservice.models.po.AppletVipCartPO;
import com.quatatec.appletservice.models.po.AppletVipCartPOExample;
import com.quatatec.appletservice.models.po.AppletVipPrivilegePO;
import com.quatatec.appletservice.models.po.AppletVipPrivilegePOExample;
import com.quatatec.appletserviceimpl.mappers.AppletVipCartPOMapper;
import com.quatatec.appletserviceimpl.mappers.AppletVipPrivilegePOMapper;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.fitmentservice.models.Rpc.AppletResourcesRpc;
import com.quatatec.fitmentservice.models.vo.MbrLevelVO;
import com.quatatec.members.facade.models.MbrLevelModel;
import com.quatatec.members.facade.service.api.MemberCardProgramApiService;
import com.quatatec.members.facade.service.api.MemberLevelApiService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MemberPrivilegeServiceImpl implements MemberPrivilegeService {

    private static final Logger log = LoggerFactory.getLogger(MemberPrivilegeServiceImpl.class);


    @Autowired
    private MemberCardProgramApiService memberCardProgramApiService;

    @Autowired
    private AppletVipCartPOMapper appletVipCartPOMapper;

    @Autowired
    private AppletVipPrivilegePOMapper appletVipPrivilegePOMapper;

    @Autowired
    private QiNiuConfig qiNiuConfig;

    @Autowired
    private MemberLevelApiService memberLevelApiService;

    @Autowired
    private AppletResourcesRpc appletResourcesRpc;

    @Override
    public ResponseData<List<AppletVipCardBo>> getMemberPrivilege(Long sysBrandId) {
        ResponseData responseData = new ResponseData();
        // Starts as FAILED so that the null-brand early return carries a failure code; it is
        // switched to SUCCESS only at the very end.
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        if (sysBrandId == null) {
            responseData.setMessage("品牌id不能为空!");
            return responseData;
        }
        List<AppletVipCardBo> appletVipCardBoList = new ArrayList<>();
        // The RPC payload goes through a raw List cast, so no element type is checked until the
        // loop reads each element as MbrLevelModel.
        List<MbrLevelVO> mbrLevelModelList = (List) appletResourcesRpc.getAppletLevelCardList(sysBrandId).getData();
        // An empty level list skips the loop and still yields SUCCESS with an empty list.
        if (mbrLevelModelList.size()>0){
            // the level card list is read through the member level model
            for (MbrLevelModel mbrLevelModel :(List<MbrLevelModel>) (List) mbrLevelModelList){
                AppletVipCardBo appletVipCardBo = new AppletVipCardBo();
                appletVipCardBo.setMbrLevelId(mbrLevelModel.getMbrLevelId());
                appletVipCardBo.setLevelName(mbrLevelModel.getLevelName());
                appletVipCardBo.setLevelValue(mbrLevelModel.getLevelValue());
                Long mbrLevelId = mbrLevelModel.getMbrLevelId();
                // One extra remote call per level, made only to read the level's remark from the
                // member level service rather than from the RPC payload.
                ResponseData<MbrLevelModel> modelResponseData = memberLevelApiService.queryLevelModel(mbrLevelId);
                MbrLevelModel levelModel =  modelResponseData.getData();
                // A null, empty or whitespace-only remark becomes an empty string, so upgradeInfo
                // is set to a non-null value on this path.
                if (StringUtils.isNotBlank(levelModel.getLevelRemark())) {
                    appletVipCardBo.setUpgradeInfo(levelModel.getLevelRemark());
                }else {
                    appletVipCardBo.setUpgradeInfo("");
                }
                AppletVipCartPOExample appletVipCartPOExample = new AppletVipCartPOExample();
                // Card styles come from valid rows that match both this level, as grade id, and
                // the requested brand.
                appletVipCartPOExample.createCriteria().andGradeIdEqualTo(mbrLevelModel.getMbrLevelId()).andSysBrandIdEqualTo(sysBrandId).andValidEqualTo(true);
                List<AppletVipCartPO> appletVipCartPOList = appletVipCartPOMapper.selectByExample(appletVipCartPOExample);
                // Every matching card row writes onto the same card object, so when there are
                // several rows the last one's style and privilege list are what remain.
                for (AppletVipCartPO appletVipCartPO:appletVipCartPOList){
                    // For image cards the stored style is treated as a path and combined with the
                    // qiNiuConfig domain, and the image flag is copied; otherwise the stored style
                    // is passed through as is.
                    if(appletVipCartPO.getIsImg()){
                        appletVipCardBo.setImg(appletVipCartPO.getIsImg());
                        appletVipCardBo.setCardStyle(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(),appletVipCartPO.getCardStyle()));
                    }else {
                        appletVipCardBo.setCardStyle(appletVipCartPO.getCardStyle());
                    }
                    if (appletVipCartPOList.size()>0){
                    AppletVipPrivilegePOExample example = new AppletVipPrivilegePOExample();
                    // Privileges are looked up for each card row by that row's card id, valid rows
                    // only.
                    example.createCriteria().andAppletVipCardIdEqualTo(appletVipCartPO.getAppletVipCardId()).andValidEqualTo(true);
                    List<AppletVipPrivilegePO> appletVipPrivilegePOList = appletVipPrivilegePOMapper.selectByExample(example);
                    for (AppletVipPrivilegePO appletVipPrivilegePO : appletVipPrivilegePOList) {
                        appletVipPrivilegePO.setPrivilegeLogo(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(),appletVipPrivilegePO.getPrivilegeLogo()));
                    }
                        appletVipCardBo.setAppletVipPrivilegePOList(appletVipPrivilegePOList);
                    }
                }
                // Levels with no card row are still added, carrying only the level id, name, value
                // and upgrade text.
                appletVipCardBoList.add(appletVipCardBo);
            }
        }
        responseData.setData(appletVipCardBoList);
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        return responseData;
    }


    @Override
    public ResponseData<List<AppletVipPrivilegePO>> getMemberPrivilegeByGrderIdList(List<Long> appletVipCardIdList) {
        ResponseData responseData = new ResponseData();

        AppletVipPrivilegePOExample appletVipPrivilegePOExample = new AppletVipPrivilegePOExample();
        // The card id list is used directly as an IN criterion, with no null or empty check of its
        // own.
        appletVipPrivilegePOExample.createCriteria().andValidEqualTo(true).andAppletVipCardIdIn(appletVipCardIdList);
        List<AppletVipPrivilegePO> list = appletVipPrivilegePOMapper.selectByExample(appletVipPrivilegePOExample);
        // Logs the rows as JSON before the logos are rewritten, so the log shows the stored logo
        // values.
        log.info("MemberPrivilegeServiceImpl#getMemberPrivilegebyGrder#VipPrivilegePOlist:{}", JSON.toJSONString(list));
        for (AppletVipPrivilegePO appletVipPrivilegePO : list) {
            appletVipPrivilegePO.setPrivilegeLogo(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(),appletVipPrivilegePO.getPrivilegeLogo()));
        }
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setData(list);
        return responseData;
    }

    @Override
    public ResponseData<List<AppletVipPrivilegePO>> getMemberPrivilegebyGrder(Long appletVipCardId) {
        ResponseData responseData = new ResponseData();
        // A null card id returns FAILED with no data, before any query runs.
        if (appletVipCardId==null){
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        AppletVipPrivilegePOExample appletVipPrivilegePOExample = new AppletVipPrivilegePOExample();
        appletVipPrivilegePOExample.createCriteria().andValidEqualTo(true).andAppletVipCardIdEqualTo(appletVipCardId);
        List<AppletVipPrivilegePO> list = appletVipPrivilegePOMapper.selectByExample(appletVipPrivilegePOExample);
        log.info("MemberPrivilegeServiceImpl#getMemberPrivilegebyGrder#VipPrivilegePOlist:{}", JSON.toJSONString(list));
        for (AppletVipPrivilegePO appletVipPrivilegePO : list) {
            appletVipPrivilegePO.setPrivilegeLogo(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(),appletVipPrivilegePO.getPrivilegeLogo()));
        }
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setData(list);
        return responseData;
    }

    @Override
    public ResponseData<List<AppletVipPrivilegePO>> getMemberPrivilegeAll(Long appletVipPrivilegeId) {
        ResponseData responseData = new ResponseData();
        // A null privilege id returns FAILED with no data, before any query runs.
        if (appletVipPrivilegeId==null){
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        AppletVipPrivilegePOExample appletVipPrivilegePOExample = new AppletVipPrivilegePOExample();
        // The result is still returned as a list even though it is keyed by a single privilege id.
        appletVipPrivilegePOExample.createCriteria().andAppletVipPrivilegeIdEqualTo(appletVipPrivilegeId).andValidEqualTo(true);
        List<AppletVipPrivilegePO> list = appletVipPrivilegePOMapper.selectByExample(appletVipPrivilegePOExample);
        for (AppletVipPrivilegePO appletVipPrivilegePO : list) {
            appletVipPrivilegePO.setPrivilegeLogo(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(),appletVipPrivilegePO.getPrivilegeLogo()));
        }
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setData(list);
        return responseData;
    }
}
