/*
 * Serves membership-card lookups keyed by grade id, plus card privilege lists cached in Redis
 * under "AppletMemberPrivilege_CardId_" followed by the card id. getVipPrivilegeListByCardIdList
 * reads the cache first and asks MemberPrivilegeService only for the misses. It then groups the
 * answer by card and writes each group back to the cache. clearVipPrivilegeListRedis deletes one
 * card's key so the next read reloads it.
 */
package com.quatatec.appletserviceimpl.impl.vg;

import com.alibaba.fastjson.JSON;
import com.quatatec.appletservice.interfaces.MemberPrivilegeService;
import com.quatatec.appletservice.models.po.AppletVipCartPO;
import com.quatatec.appletservice.models.po.AppletVipCartPOExample;
import com.quatatec.appletservice.models.po.AppletVipPrivilegePO;
import com.quatatec.appletservice.rpc.vg.MemberShipCardServiceRpc;
import com.quatatec.appletserviceimpl.mappers.AppletVipCartPOMapper;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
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
@RequestMapping("memberShipCardServiceRpc")
public class MemberShipCardServiceRpcImpl implements MemberShipCardServiceRpc {
    private static final Logger log = LoggerFactory.getLogger(MemberShipCardServiceRpcImpl.class);

    @Resource
    private AppletVipCartPOMapper appletVipCartPoMapper;
    
    @Autowired
    private RedisTemplateServiceImpl<String,String> redisTemplateService;
    
    @Autowired
    private MemberPrivilegeService memberPrivilegeService;

    @PostMapping("getMemberShipCardMapByLevelIdList")
    public Map<Long, AppletVipCartPO> getMemberShipCardByLevelId(@RequestBody List<Long> levelIdList){
        log.info("MemberShipCardServiceRpcImpl#getMemberShipCardByLevelId#levelIdList:{}", JSON.toJSONString(levelIdList));
        Map<Long, AppletVipCartPO> resultMap = new HashMap<>();
        // Empty or null input returns an empty map without querying.
        if(CollectionUtils.isEmpty(levelIdList)){
            return resultMap;
        }

        AppletVipCartPOExample appletVipCartPoExample = new AppletVipCartPOExample();
        appletVipCartPoExample.createCriteria().andValidEqualTo(true).andGradeIdIn(levelIdList);

        List<AppletVipCartPO> appletVipCartPO = appletVipCartPoMapper.selectByExample(appletVipCartPoExample);
        // Keyed by grade id: if two valid cards share a grade, the later row in query order
        // replaces the earlier one.
        appletVipCartPO.forEach(item-> resultMap.put(item.getGradeId(),item));
        return resultMap;
    }
    
    @PostMapping("getVipPrivilegeListByCardIdList")
    public Map<Long,List<AppletVipPrivilegePO>> getVipPrivilegeListByCardIdList(@RequestBody List<Long> cardIdList){
    	log.info("MemberShipCardServiceRpcImpl#getVipPrivilegeListByCardIdList#cardIdList:{}", JSON.toJSONString(cardIdList));
        Map<Long, List<AppletVipPrivilegePO>> resultMap = new HashMap<>();
        if(CollectionUtils.isEmpty(cardIdList)){
            return resultMap;
        }
        // Each cache hit goes into the result and is removed from the request list itself, so
        // afterwards cardIdList holds only the misses. An absent key counts as a miss.
        Iterator<Long> iterator = cardIdList.iterator();
        while(iterator.hasNext()) {
        		Long cardId = iterator.next();
	        String vipPrivilegeListStr = redisTemplateService.stringGetStringByKey("AppletMemberPrivilege_CardId_" + cardId);
	        if(StringUtils.isNotEmpty(vipPrivilegeListStr)){
	        	List<AppletVipPrivilegePO> vipPrivilegeList = JSON.parseArray(vipPrivilegeListStr,AppletVipPrivilegePO.class);
	        	resultMap.put(cardId, vipPrivilegeList);
	        	iterator.remove();
	        }
        }
        log.info("MemberShipCardServiceRpcImpl#getVipPrivilegeListByCardIdList#cardIdListNew:{}" , JSON.toJSONString(cardIdList));
        // Every card was found in the cache, so the service call is skipped.
        if(CollectionUtils.isEmpty(cardIdList)) {
        		return resultMap;
        }
        
        ResponseData <List<AppletVipPrivilegePO>> memberPrivilegeByGrderIdList = memberPrivilegeService.getMemberPrivilegeByGrderIdList(cardIdList);        
        // A null or empty data list returns only the cached part; the misses get no entry, and
        // nothing is cached for them.
        if(CollectionUtils.isEmpty(memberPrivilegeByGrderIdList.getData())) {
        		return resultMap;
        }
        Map<Long, List<AppletVipPrivilegePO>> temporaryMap = new HashMap<>();
        List<AppletVipPrivilegePO> data = memberPrivilegeByGrderIdList.getData();
        // Groups privileges by their card id, keeping the service's order within each card.
        for(AppletVipPrivilegePO privilege:data) {
        		if(temporaryMap.containsKey(privilege.getAppletVipCardId())) {
        			List<AppletVipPrivilegePO> appletVipPrivilegePOS = temporaryMap.get(privilege.getAppletVipCardId());
        			appletVipPrivilegePOS.add(privilege);
        			temporaryMap.replace(privilege.getAppletVipCardId(), appletVipPrivilegePOS);
        		}else {
        			List<AppletVipPrivilegePO> list = new ArrayList<>();
        			list.add(privilege);
        			temporaryMap.put(privilege.getAppletVipCardId(), list);
        		}
      }
        for(Long cardId : temporaryMap.keySet()) {
        		// 3L × 30 × 24 × 60 × 60 × 1000 = 7,776,000,000, which exceeds int range, so the
        		// leading 3L keeps the product in long arithmetic. Cards for which the service
        		// returned nothing are not written.
        		redisTemplateService.stringSetValueAndExpireTime("AppletMemberPrivilege_CardId_" + cardId ,JSON.toJSONString(temporaryMap.get(cardId)), 3L * 30 * 24 * 60 * 60*1000);
        }        
        // Fresh results join the cached ones in one map; cards without privileges have no entry.
        resultMap.putAll(temporaryMap);
        return resultMap;
    }
    
    @GetMapping("clearVipPrivilegeListRedis")
    public void clearVipPrivilegeListRedis(@RequestParam Long cardId) {
    		// Removing the key forces the next getVipPrivilegeListByCardIdList call for this card
    		// to reload from the service and cache the result again.
    		redisTemplateService.deleteFromRedis("AppletMemberPrivilege_CardId_" + cardId);
    }
}
