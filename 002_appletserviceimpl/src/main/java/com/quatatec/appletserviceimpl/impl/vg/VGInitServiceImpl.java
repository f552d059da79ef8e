/*
 * Prepares per-brand session entries so that a member signed in on one brand is linked to the
 * company's other top-level brand clubs. It runs asynchronously and resolves the caller's member
 * code, then phone, from Redis starting from the session id. It then looks the member up by phone
 * in each other brand. Each brand gets a field in one Redis hash keyed by the session id, holding
 * the brand, the company and the member code found there. Any missing input or failed lookup ends
 * the run early with a warning.
 */
package com.quatatec.appletserviceimpl.impl.vg;

import com.alibaba.fastjson.JSON;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.interfaces.vg.VGInitService;
import com.quatatec.appletservice.models.vo.vg.VGChildBrandRedisVo;
import com.quatatec.appletserviceimpl.utils.MD5Util;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.utils.redisutils.RedisTemplateService;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class VGInitServiceImpl implements VGInitService {
    private static final Logger log = LoggerFactory.getLogger(VGInitServiceImpl.class);

    @Autowired
    private RedisTemplateService<String, String> redisTemplateService;
    @Autowired
    private VGGetAllMemberInfoServiceImpl vgGetAllMemberInfoService;
    @Autowired
    private MemberInfoApiService memberInfoApiService;

    @Async
    @Override
    public void initChildBrandQuatatecSessionId(Long sysCompanyId, Long sysBrandId, String quatatecSessionId) {
        if (!ObjectUtils.allNotNull(sysCompanyId, sysBrandId, quatatecSessionId)) {
            log.warn("VGInitServiceImpl#initChildBrandQuatatecSessionId param传入有字段为null!");
            return;
        }
        // The one-argument overload returns only brands whose parentId is null.
        List<SysBrandPo> brandList = vgGetAllMemberInfoService.getBrandListByCompanyId(sysCompanyId);
        // Work continues only if at least one of those brands is flagged as a master card brand.
        long masterBrandCount = brandList.stream().filter(e -> e.getMasterCard() == true).count();
        if (masterBrandCount == 0) {
            log.warn("当前企业下无集团卡,return");
            return;
        }
        // Keeps every listed brand except the one the session belongs to, so the master brand
        // itself is kept whenever the session came from a different brand.
        List<SysBrandPo> childBrandList = brandList.stream()
                .filter((e) -> e.getSysBrandId().compareTo(sysBrandId) != 0)
                .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(childBrandList)) {
            log.warn("当前企业下无品牌俱乐部,return");
            return;
        }
        log.info("当前企业下品牌俱乐部:{}", JSON.toJSONString(childBrandList));
        // 当前sessionId对应memberCode
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (StringUtils.isBlank(memberCode)) {
            log.warn("当前bizvaneSessionId对应memberCode为空,return");
            return;
        }
        // 当前memberCode对应phone
        String phone = redisTemplateService.stringGetStringByKey("Phone:" + memberCode);
        if (StringUtils.isBlank(phone)) {
            log.warn("当前memberCode:{}对应phone为空,return", memberCode);
            return;
        }
        // One hash per session collects the entries for all child brands, one field per brand.
        String masterChildInfo = quatatecSessionId + "masterCard";
        for (SysBrandPo sysBrandPo : childBrandList) {
            Long childBrandId = sysBrandPo.getSysBrandId();
            // The child session id is the MD5 of the session id concatenated with the brand id, so
            // the same session and brand always give the same field name.
            String childQuatatecSessionId = MD5Util.md5(quatatecSessionId + childBrandId);
            // 查询品牌子会籍下的会员信息
            MemberInfoModel memberInfoModel = new MemberInfoModel();
            memberInfoModel.setBrandId(childBrandId);
            memberInfoModel.setPhone(phone);
            ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
            log.info("VGInitServiceImpl#initChildBrandQuatatecSessionId#singleMemberModel:{}", JSON.toJSON(singleMemberModel));
            // Stays null when the brand has no member with this phone; the entry is still written,
            // just without a member code value.
            String childMemberCode = null;
            if (singleMemberModel.getData() != null) {
                childMemberCode = singleMemberModel.getData().getMemberCode();
            } else {
                log.warn("用户数据不存在");
            }
            VGChildBrandRedisVo vgChildBrandRedisVo = VGChildBrandRedisVo.builder()
                    .sysBrandId(childBrandId)
                    .sysCompanyId(sysCompanyId)
                    .memberCode(childMemberCode)
                    .build();
            redisTemplateService.hashPushHashMap(masterChildInfo, childQuatatecSessionId, JSON.toJSONString(vgChildBrandRedisVo));
        }
        // Reads the whole hash back only to log what was initialised for this phone.
        Map<String, String> map = redisTemplateService.hashGetAll(masterChildInfo);
        log.info("当前手机号:{}初始化品牌俱乐部参数:{}", phone, JSON.toJSONString(map));
    }
}
