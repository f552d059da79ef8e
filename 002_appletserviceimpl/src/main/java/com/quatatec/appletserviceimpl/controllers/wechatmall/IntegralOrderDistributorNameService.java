/*
 * Exposes two HTTP endpoints under /IntegralOrder that find the distributor name behind a member's
 * open-card store. The member service supplies each member's open-card store id, and the store
 * service turns store ids into distributor names. The GET endpoint resolves one member and hands
 * that store id to the store RPC. The POST endpoint searches members in bulk, fetches all their
 * stores in one call and joins the two results back onto member codes. Both endpoints answer with
 * a FAILED code instead of data when a lookup fails.
 */
package com.quatatec.appletserviceimpl.controllers.wechatmall;

import com.alibaba.fastjson.JSON;
import com.beust.jcommander.internal.Lists;
import com.quatatec.centerstageservice.models.po.SysStorePo;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.members.facade.es.pojo.MembersInfoSearchPojo;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.models.query.MemberSearchEsRequestPo;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;
import com.google.common.base.Throwables;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/IntegralOrder")
public class IntegralOrderDistributorNameService {

    private static  final Logger  log=LoggerFactory.getLogger(IntegralOrderDistributorNameService.class);

    @Autowired
    private StoreServiceRpc storeServiceRpc;

    @Autowired
    private MemberInfoApiService memberInfoApiService;


    /**
     * Takes a member code, not a store id. It returns the store RPC's response for the member's
     * open-card store unchanged, or a FAILED response when the member service returns no member
     * data.
     */
    @GetMapping(value = "/getDistributorNameByStoreId")
    public ResponseData getDistributorNameByStoreCode(@RequestParam String memberCode){
        log.info("IntegralOrderDistributorNameService#getDistributorNameByStoreCode storeId:{}",JSON.toJSONString(memberCode));
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getMemberModel(memberInfoModel);
        log.info("singleMemberModel:{}", JSON.toJSONString(singleMemberModel.getData()));
        MemberInfoModel data = singleMemberModel.getData();
        if (data == null) {
            return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "getDistributorNameByStoreCode fail");
        }
        return storeServiceRpc.getDistributorName(data.getOpenCardStoreId());
    }


    @PostMapping("/getDistributorNameByMemberCodes")
    public ResponseData<Map<String,String>> getDistributorNameByMemberCodes(@RequestBody MemberCodesReqDto reqDto){
        log.info("IntegralOrderDistributorNameService#getDistributorNameByMemberCodes memberCodes:{}",JSON.toJSONString(reqDto.getMemberCodes()));
        try {
            MemberSearchEsRequestPo memberInfoModel = new MemberSearchEsRequestPo();
            memberInfoModel.setMemberCodes(reqDto.getMemberCodes());
            // The member search is always scoped to brand id 1, whatever member codes are sent.
            memberInfoModel.setSysBrandId(1L);

            ResponseData<List<MembersInfoSearchPojo>> listResponseData = memberInfoApiService.getMemberInfoPojoByEs(memberInfoModel);
            log.info("listResponseData:{}",JSON.toJSONString(listResponseData.getData()));
            List<MembersInfoSearchPojo> list = listResponseData.getData();

            // Members without an open-card store are dropped here, so they never appear in the
            // result. If the search returns a member code twice, the merge function keeps the
            // later entry's store id.
            Map<String, Long> collect = list.stream().filter(e -> e.getOpenCardStoreId() != null).collect(Collectors.toMap(MembersInfoSearchPojo::getMemberCode, MembersInfoSearchPojo::getOpenCardStoreId, (v1, v2) -> v2));
            // Store ids can repeat when several members share a store; the list goes to the batch
            // store lookup as it is.
            List<Long> storeIds = Lists.newArrayList(collect.values());

            ResponseData<List<SysStorePo>> idStoreLists = storeServiceRpc.getIdStoreLists(storeIds);
            // Maps store id to distributor name and skips stores that have no name. With no merge
            // function, a store id returned twice makes toMap throw, which ends in the catch
            // below.
            Map<Long, String> collect1 = idStoreLists.getData().stream().filter(e -> e.getDistributorName() != null).collect(Collectors.toMap(SysStorePo::getSysStoreId, SysStorePo::getDistributorName));

            HashMap<String, String> resultMap = new HashMap<>();
            Set<String> keySet = collect.keySet();
            // Every member that has a store gets an entry. Its value is null when that store was
            // not returned or has no distributor name.
            keySet.forEach(key -> resultMap.put(key, collect1.get(collect.get(key))));
            return new ResponseData<>(resultMap);
        } catch (Exception e) {
            log.info("IntegralOrderDistributorNameService#getDistributorNameByMemberCodes fails:{}", Throwables.getStackTraceAsString(e));
            return new ResponseData<>(SysResponseEnum.FAILED.getCode(),"getDistributorNameByMemberCodes fail");
        }
    }

}
