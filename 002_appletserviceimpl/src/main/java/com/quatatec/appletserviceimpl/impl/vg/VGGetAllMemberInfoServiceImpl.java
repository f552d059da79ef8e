/*
 * Looks up a member's cards across the group and a company's brands, and fails fast when either
 * lookup comes back empty. Cards are read from a Redis JSON cache keyed by member code. They are
 * refilled from the member RPC when the cache is blank or holds an empty list. Brands come
 * straight from the brand RPC and are narrowed to top-level entries unless the caller asks for all
 * of them. Both lookups throw AppletQuatatecException rather than returning nothing usable.
 */
package com.quatatec.appletserviceimpl.impl.vg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.handler.AppletQuatatecException;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.members.facade.service.api.vg.VGMemberInfoRpcService;
import com.quatatec.members.facade.vo.vg.AllCardResponseVO;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateService;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VGGetAllMemberInfoServiceImpl {
    private static final Logger log = LoggerFactory.getLogger(VGGetAllMemberInfoServiceImpl.class);

    @Autowired
    private VGMemberInfoRpcService vgMemberInfoRpcService;
    @Autowired
    private RedisTemplateService<String, String> redisTemplateService;
    @Autowired
    private BrandServiceRpc brandServiceRpc;

    public List<AllCardResponseVO> getAllMemberCardByMemberCode(String memberCode) {
        // The cache key is the member code plus a fixed suffix, e.g. member code M1 reads
        // M1_allCardByGroupMemberCode, and the write below uses the same key.
        String allCardByGroupMemberCodeStr = redisTemplateService.stringGetStringByKey(memberCode + "_allCardByGroupMemberCode");
        List<AllCardResponseVO> allCardByGroupMemberCode = new ArrayList<>();
        if (StringUtils.isNotEmpty(allCardByGroupMemberCodeStr)) {
            allCardByGroupMemberCode = JSON.parseArray(allCardByGroupMemberCodeStr, AllCardResponseVO.class);
            log.info("VGGetAllMemberInfoServiceImpl#getAllMemberCardByMemberCode#allCardByGroupMemberCodeFromReids:{}", JSONObject.toJSONString(allCardByGroupMemberCode));
        }
        // Reached both on a cache miss and when the cached JSON parsed to an empty list, so an
        // empty cached array still triggers a fresh RPC call and a re-write with the expiry value
        // as given.
        if (CollectionUtils.isEmpty(allCardByGroupMemberCode)) {
            allCardByGroupMemberCode = vgMemberInfoRpcService.getAllCardByGroupMemberCode(memberCode).getData();
            redisTemplateService.stringSetValueAndExpireTime(memberCode + "_allCardByGroupMemberCode",
                    JSONObject.toJSONString(allCardByGroupMemberCode), 60000L);
        }
        // An empty or null result after the RPC is treated as a failure, so callers never receive
        // an empty card list.
        if (CollectionUtils.isEmpty(allCardByGroupMemberCode)) {
            throw new AppletQuatatecException("查询用户俱乐部会员卡失败");
        }
        return allCardByGroupMemberCode;
    }

    /**
     * Passes null for getAll, which takes the filtered path and returns only brands whose parentId
     * is null.
     */
    public List<SysBrandPo> getBrandListByCompanyId(Long sysCompanyId) {
        return getBrandListByCompanyId(sysCompanyId, null);
    }

    public List<SysBrandPo> getBrandListByCompanyId(Long sysCompanyId, Boolean getAll) {
        ResponseData<List<SysBrandPo>> brandListResponseData = brandServiceRpc.getBrandListByCompanyId(sysCompanyId);
        List<SysBrandPo> brandList = brandListResponseData.getData();
        // A null payload or a non-success code aborts with an exception, so the stream filter
        // below never sees a null list.
        if (brandList == null || brandListResponseData.getCode() != SysResponseEnum.SUCCESS.getCode()) {
            log.warn("VGInitServiceImpl#initChildBrandQuatatecSessionId 查询品牌失败:{}!", brandListResponseData.getMessage());
            throw new AppletQuatatecException("查询品牌失败");
        }
        // 过滤条件为sysBrandPo的parentId字段为空
        List<SysBrandPo> collect = brandList.stream().filter(sysBrandPo -> sysBrandPo.getParentId() == null).collect(Collectors.toList());
        // Only an explicit TRUE returns the unfiltered list; null or FALSE fall through to the
        // parentId-null subset computed above.
        if (getAll != null && getAll == true) {
            log.info("brandListResponseData_getAll:{}", JSON.toJSONString(brandListResponseData));
            return brandList;
        }
        log.info("brandListResponseData:{}", JSON.toJSONString(brandListResponseData));

        return collect;
    }
}
