/*
 * Looks up a member's stored-value cards, or the balance-change records of one such card, for a
 * brand through a remote 361 facade, and returns the result in the applet's own response types.
 * Both public methods take the same path: they read the member code cached in Redis under a key
 * built from the session header, check the brand (and card) inputs, fetch the member's card number
 * from the member card program service, call the Feign client, and copy the remote objects into
 * applet objects. Every failure is reported as a code and message in the returned ResponseData
 * rather than as an exception. The class holds only injected collaborators, so calls do not share
 * per-request state.
 */
package com.quatatec.appletserviceimpl.impl.recharge361;

import com.alibaba.fastjson.JSON;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.interfaces.Recharge361.Recharge361Service;
import com.quatatec.appletservice.models.bo.MbrRechargeRecordBo;
import com.quatatec.appletservice.models.vo.RechargeCard361ResponseVo;
import com.quatatec.appletservice.models.vo.RechargeCardList361ResponseVo;
import com.quatatec.appletservice.models.vo.RechargeRecord361ResponseVo;
import com.quatatec.appletservice.models.vo.RechargeRecordList361ResponseVo;
import com.quatatec.centerstageservice.models.po.MbrRechargeRecordPo;
import com.quatatec.customized.facade.interfaces.Cus361RpcServiceFeign;
import com.quatatec.customized.facade.models.vo.Cus361RechargeCardListResponseVO;
import com.quatatec.customized.facade.models.vo.Cus361RechargeCardVO;
import com.quatatec.customized.facade.models.vo.Cus361RechargeInfoRequestVo;
import com.quatatec.customized.facade.models.vo.Cus361RechargeRecordListResponseVo;
import com.quatatec.customized.facade.models.vo.Cus361RechargeRecordRequestVo;
import com.quatatec.customized.facade.models.vo.Cus361RechargeRecordResponseVo;
import com.quatatec.members.facade.models.MemberCardLevelModel;
import com.quatatec.members.facade.service.api.MemberCardProgramApiService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class Recharge361ServiceImpl  implements Recharge361Service {


    /**
     * Supplies the member card record whose card number both methods send to the remote facade.
     */
    @Autowired
    private MemberCardProgramApiService memberCardProgramApiService;
    /**
     * Holds the session-scoped member code; the key is the raw header value followed by the
     * literal memberCode, so session abc is read from key abcmemberCode.
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;
    /**
     * Remote client for the 361 facade; both methods make exactly one call on it after their local
     * checks pass.
     */
    @Autowired
    private Cus361RpcServiceFeign cus361RpcServiceFeign;

    public static final Logger logger = LoggerFactory.getLogger(Recharge361ServiceImpl.class);

    /**
     * Returns every stored-value card of the logged-in member for a brand, each with its balance
     * and integral. Codes come back as follows: -100 for a missing session member or brand, FAILED
     * when the member card cannot be found or the remote call fails, the remote not-exists code
     * passed through, and SUCCESS with the mapped list.
     */
    @Override
    public ResponseData<RechargeCardList361ResponseVo> getCardNoRechargeList(MbrRechargeRecordBo mbrRechargeRecordBo, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        // member code is cached per session id
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        // A blank cached member code means the session cannot be tied to a member; the method
        // stops here with -100 and the fixed message before any remote call.
        if (StringUtils.isBlank(memberCode)) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        Long brandId = mbrRechargeRecordBo.getSysBrandId();
        // Only the brand is required here; the pet card filter is optional and forwarded as given.
        if (brandId==null) {
            responseData.setMessage("品牌为空");
            responseData.setCode(-100);
            return responseData;
        }
        ResponseData<MemberCardLevelModel> modelResponseData = memberCardProgramApiService.queryMemberCardInfo(memberCode);
        // A null response and a response with null data both end in FAILED, so queryMemberCardInfo
        // may return either without causing an exception.
        MemberCardLevelModel memberCardLevelModel = modelResponseData == null ? null : modelResponseData.getData();
        if (memberCardLevelModel == null) {
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        // This card number is sent with the request and is also stamped onto every returned card,
        // instead of any value from the remote side.
        String cardNo = memberCardLevelModel.getCardNo();

        MbrRechargeRecordPo mbrRechargeRecordPo = new MbrRechargeRecordPo();
        mbrRechargeRecordPo.setSysBrandId(mbrRechargeRecordBo.getSysBrandId());
        mbrRechargeRecordPo.setCardNo(cardNo);
        Cus361RechargeInfoRequestVo cus361RechargeInfoRequestVo = new Cus361RechargeInfoRequestVo();
        cus361RechargeInfoRequestVo.setBrandId(brandId);
        cus361RechargeInfoRequestVo.setCardNo(cardNo);
        // Paging fields are set only when supplied, so the request object keeps its own defaults
        // otherwise; note that the caller's num becomes the remote pageSize.
        if(mbrRechargeRecordBo.getPageNum()!=null){
            cus361RechargeInfoRequestVo.setPageNum(mbrRechargeRecordBo.getPageNum());
        }
        if(mbrRechargeRecordBo.getNum()!=null){
            cus361RechargeInfoRequestVo.setPageSize(mbrRechargeRecordBo.getNum());
        }
        // Passed even when null, letting the remote side return all cards or filter to one.
        cus361RechargeInfoRequestVo.setPetCard(mbrRechargeRecordBo.getPetCard());
        logger.info("调用getCardNoRechargeList,request:"+JSON.toJSONString(cus361RechargeInfoRequestVo));
        ResponseData<Cus361RechargeCardListResponseVO> cardNoRechargeList = cus361RpcServiceFeign.getCardNoRechargeList(cus361RechargeInfoRequestVo);
        logger.info("调用getCardNoRechargeList,response:"+JSON.toJSONString(cardNoRechargeList));
        // Branches three ways on the remote code: success maps data, not-exists is passed through,
        // anything else becomes FAILED.
        if (SysResponseEnum.SUCCESS.getCode()==cardNoRechargeList.getCode()){
            Cus361RechargeCardListResponseVO list = cardNoRechargeList.getData();
            List<RechargeCard361ResponseVo> list2 = new ArrayList<>();
            // One applet card is built per remote card, in the same order; the remote integral is
            // exposed as countIntegral.
            for (Cus361RechargeCardVO cus361RechargeCardVO : list.getCus361RechargeCardVOList()) {
                RechargeCard361ResponseVo rechargeCard361ResponseVo = new RechargeCard361ResponseVo();
                rechargeCard361ResponseVo.setPetCard(cus361RechargeCardVO.getPetCard());
                rechargeCard361ResponseVo.setBalance(cus361RechargeCardVO.getBalance());
                rechargeCard361ResponseVo.setCardNo(cardNo);
                rechargeCard361ResponseVo.setCountIntegral(cus361RechargeCardVO.getIntegral());
                list2.add(rechargeCard361ResponseVo);
            }
            RechargeCardList361ResponseVo rechargeCardList361ResponseVo = new RechargeCardList361ResponseVo();
            rechargeCardList361ResponseVo.setRechargeCardResponse361VoList(list2);
            responseData.setData(rechargeCardList361ResponseVo);
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            logger.info("getCardNoRechargeList,response:"+JSON.toJSONString(responseData));
            return responseData;

        }else if (SysResponseEnum.OPERATE_FAILED_DATA_NOT_EXISTS.getCode()==cardNoRechargeList.getCode()){
            responseData.setCode(SysResponseEnum.OPERATE_FAILED_DATA_NOT_EXISTS.getCode());
            responseData.setMessage(SysResponseEnum.OPERATE_FAILED_DATA_NOT_EXISTS.getMessage());
            logger.info("getCardNoRechargeList,response:"+JSON.toJSONString(responseData));

        }else {
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            logger.info("getCardNoRechargeList,response:"+JSON.toJSONString(responseData));
        }
        return responseData;
    }

    /**
     * Returns one page of balance-change records for a single stored-value card of the logged-in
     * member, together with the card's balance and the paging totals. Missing session or inputs
     * give -100, and every other non-success outcome gives FAILED.
     */
    @Override
    public ResponseData<RechargeRecordList361ResponseVo> getCardNoRechargeRecordList(MbrRechargeRecordBo mbrRechargeRecordBo, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        // member code is cached per session id
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (StringUtils.isBlank(memberCode)) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        Long brandId = mbrRechargeRecordBo.getSysBrandId();
        String petCard = mbrRechargeRecordBo.getPetCard();
        // Unlike the card list, a specific stored-value card number is required, because records
        // are fetched per card.
        if (brandId==null||StringUtils.isBlank(petCard)) {
            responseData.setMessage("储值卡号或品牌为空");
            responseData.setCode(-100);
            return responseData;
        }
        ResponseData<MemberCardLevelModel> modelResponseData = memberCardProgramApiService.queryMemberCardInfo(memberCode);
        MemberCardLevelModel memberCardLevelModel = modelResponseData == null ? null : modelResponseData.getData();
        if (memberCardLevelModel == null) {
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        String cardNo = memberCardLevelModel.getCardNo();

        // Brand, pet card and member card number together identify which card's records the remote
        // side returns.
        Cus361RechargeRecordRequestVo cus361RechargeRecordRequestVo = new Cus361RechargeRecordRequestVo();
        cus361RechargeRecordRequestVo.setBrandId(mbrRechargeRecordBo.getSysBrandId());
        cus361RechargeRecordRequestVo.setPetCard(mbrRechargeRecordBo.getPetCard());
        cus361RechargeRecordRequestVo.setCardNo(cardNo);
        // Paging values are copied directly, nulls included, leaving any defaulting to the remote
        // side.
        cus361RechargeRecordRequestVo.setNum(mbrRechargeRecordBo.getNum());
        cus361RechargeRecordRequestVo.setPageNum(mbrRechargeRecordBo.getPageNum());
        logger.info("调用getRechargeRecordListByPetCard,request:"+JSON.toJSONString(cus361RechargeRecordRequestVo));
        ResponseData<Cus361RechargeRecordListResponseVo> result = cus361RpcServiceFeign.getRechargeRecordListByPetCard(cus361RechargeRecordRequestVo);
        logger.info("调用getRechargeRecordListByPetCard,response:"+JSON.toJSONString(result));

        if (SysResponseEnum.SUCCESS.getCode()==result.getCode()){
            RechargeRecordList361ResponseVo rechargeRecordList361ResponseVo = new RechargeRecordList361ResponseVo();
            List<RechargeRecord361ResponseVo> list = new ArrayList<>();
            List<Cus361RechargeRecordResponseVo> cus361RechargeRecordResponseVoList = result.getData().getCus361RechargeRecordResponseVoList();
            // Each remote record becomes one applet record in the remote order, so an empty remote
            // list yields an empty page.
            for (Cus361RechargeRecordResponseVo cus361RechargeRecordResponseVo : cus361RechargeRecordResponseVoList) {
                RechargeRecord361ResponseVo rechargeRecord361ResponseVo = new RechargeRecord361ResponseVo();
                rechargeRecord361ResponseVo.setBalance(cus361RechargeRecordResponseVo.getBalance());
                rechargeRecord361ResponseVo.setChangeBalance(cus361RechargeRecordResponseVo.getChangeBalance());
                rechargeRecord361ResponseVo.setChangeTime(cus361RechargeRecordResponseVo.getChangeTime());
                // The remote money change type fills changeType, while the remote changeType text
                // fills changeDesc; keep this pairing when adding fields.
                rechargeRecord361ResponseVo.setChangeType(cus361RechargeRecordResponseVo.getMoneyChangeType());
                rechargeRecord361ResponseVo.setPetCard(cus361RechargeRecordResponseVo.getPetCard());
                rechargeRecord361ResponseVo.setChangeDesc(cus361RechargeRecordResponseVo.getChangeType());
                list.add(rechargeRecord361ResponseVo);
            }
            // Balance and paging totals come from the remote summary, so count and countPage
            // describe the whole record set, not just this page.
            rechargeRecordList361ResponseVo.setBalance(result.getData().getBalance());
            rechargeRecordList361ResponseVo.setCount(result.getData().getCount());
            rechargeRecordList361ResponseVo.setCountPage(result.getData().getCountPage());
            rechargeRecordList361ResponseVo.setNum(result.getData().getNum());
            rechargeRecordList361ResponseVo.setPageNum(result.getData().getPageNum());
            rechargeRecordList361ResponseVo.setPetCard(result.getData().getPetCard());
            rechargeRecordList361ResponseVo.setRechargeRecord361ResponseVoList(list);

            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setData(rechargeRecordList361ResponseVo);

            logger.info("getCardNoRechargeRecordList,response:"+JSON.toJSONString(responseData));
            return responseData;
        }else {
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            logger.info("getCardNoRechargeRecordList,response:"+JSON.toJSONString(responseData));
            return responseData;
        }

    }
}
