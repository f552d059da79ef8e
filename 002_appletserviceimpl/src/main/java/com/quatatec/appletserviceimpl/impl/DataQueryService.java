/*
 * Serves brand template, membership card, member system, share image, activity, order and prize
 * data through a read-through Redis cache placed in front of MyBatis mappers and remote RPC
 * services. Each cached method builds a key from a fixed per-method prefix plus its arguments.
 * When Redis returns a non-null value, the method casts it to the expected type and returns it;
 * otherwise it loads from the mapper or RPC, stores the result with a time-to-live and returns it.
 * Nothing here evicts entries, so data changed at the source stays stale until the TTL runs out.
 * getPrizeRecordListRpcNew is the one lookup that skips the cache.
 */
package com.quatatec.appletserviceimpl.impl;

import com.alibaba.fastjson.JSON;
import com.quatatec.appletservice.models.bo.AppletBtfBo;
import com.quatatec.appletservice.models.po.AppletVipCartPO;
import com.quatatec.appletservice.models.po.AppletVipCartPOExample;
import com.quatatec.appletserviceimpl.mappers.AppletBrandTemplateRelPOMapper;
import com.quatatec.appletserviceimpl.mappers.AppletVipCartPOMapper;
import com.quatatec.fitmentservice.models.Rpc.MbrCenterPictureRpc;
import com.quatatec.members.facade.models.MembersSysModel;
import com.quatatec.members.facade.service.api.MemberLevelApiService;
import com.quatatec.mktcenterservice.models.bo.ActivityOrderBO;
import com.quatatec.mktcenterservice.models.bo.MktActivityDetailAndPicture;
import com.quatatec.mktcenterservice.models.bo.MktActivityPrizeRecordBO;
import com.quatatec.mktcenterservice.models.po.MktActivityPrizeRecordPO;
import com.quatatec.mktcenterservice.models.vo.ActivityPrizeBO;
import com.quatatec.mktcenterservice.models.vo.ProbabilityVO;
import com.quatatec.mktcenterservice.rpc.ActivityEGServiceRpc;
import com.quatatec.mktcenterservice.rpc.ActivityPrizeServiceRpc;
import com.quatatec.mktcenterservice.rpc.ActivityServiceRpc;
import com.quatatec.utils.redisutils.RedisClient;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataQueryService {
    private static final Logger log = LoggerFactory.getLogger(DataQueryService.class);

    /**
     * Time-to-live values passed to RedisClient.set: CACHE_TIME for most lookups, the one-hour
     * value for prize lists and activity details, and CACHE_TIME_SHORT for EG prize records.
     */
    private static long CACHE_TIME = 60L;
    private static long CACHE_TIME_ONE_HOUR_TO_S = 3600L;
    private static long CACHE_TIME_SHORT = 3L;

    /**
     * There is one prefix per method, so entries of different lookups stay apart even for equal
     * arguments; the exception is getMembershipCardNew, which reuses the getMembershipCard prefix.
     */
    private static final String REDIS_KEY_SELECTTEMPLATECODE = "applet:dataquery:selectTemplateCode:";
    private static final String REDIS_KEY_GETMEMBERSHIPCARD = "applet:dataquery:getMembershipCard:";
    private static final String REDIS_KEY_QUERYMEMBERSYS = "applet:dataquery:queryMemberSys:";
    private static final String REDIS_KEY_GETISSHAREIMG = "applet:dataquery:getIsShareImg:";
    private static final String REDIS_KEY_GETMKTACTIVITYEGBO2C = "applet:dataquery:getMktActivityEGBO2C:";
    private static final String REDIS_KEY_SELECTACTIVITYORDERBYID2C = "applet:dataquery:selectActivityOrderById2C:";
    private static final String REDIS_KEY_GETPRIZERECORDLISTRPC = "applet:dataquery:getPrizeRecordListRpc:";
    private static final String REDIS_KEY_GETPRIZERECORDLISTRPC_NEW = "applet:dataquery:getPrizeRecordListRpcNew:";
    private static final String REDIS_KEY_SELECTPRIZELIST = "applet:dataquery:selectPrizeList:";
    private static final String REDIS_KEY_GETEGPRIZERECORDLIST = "applet:dataquery:getEGPrizeRecordList:";
    private static final String REDIS_KEY_SELECTMKTACTIVITYDETAILANDPICTURE = "applet:dataquery:selectMktActivityDetailAndPicture:";

    /**
     * Redis is the cache shared by every cached method; the other dependencies are the sources
     * consulted on a miss.
     */
    @Autowired
    private RedisClient redisClient;
    @Autowired
    protected AppletBrandTemplateRelPOMapper appletBrandTemplateRelPoMapper;
    @Autowired
    private AppletVipCartPOMapper appletVipCartPoMapper;
    @Autowired
    private MemberLevelApiService memberLevelApiService;
    @Autowired
    private MbrCenterPictureRpc mbrCenterPictureRpc;
    @Autowired
    private ActivityEGServiceRpc activityEGServiceRpc;
    @Autowired
    private ActivityServiceRpc activityServiceRpc;
    @Autowired
    private ActivityPrizeServiceRpc activityPrizeServiceRpc;

    /**
     * Returns the template binding for a brand, caching the mapper's result for CACHE_TIME. Unlike
     * the RPC-backed lookups, the result is stored without a null check, but a hit needs get to
     * return non-null, so a value that reads back as null is loaded from the database again.
     */
    public AppletBtfBo selectTemplateCode(Long sysBrandId){
        Object object = redisClient.get(REDIS_KEY_SELECTTEMPLATECODE+sysBrandId);
        if (object != null){
            log.info("DataQueryService_selectTemplateCode_cache");
            return (AppletBtfBo) object;
        }

        AppletBtfBo bo = appletBrandTemplateRelPoMapper.selectTemplateCode(sysBrandId);
        redisClient.set(REDIS_KEY_SELECTTEMPLATECODE+sysBrandId,bo,CACHE_TIME);
        log.info("DataQueryService_selectTemplateCode_db");
        return bo;
    }

    /**
     * Loads the valid cards for one grade with no brand filter. An empty list is non-null, so a
     * grade with no cards is served as empty from the cache until CACHE_TIME passes.
     */
    public List<AppletVipCartPO> getMembershipCard(Long gradeId) {
        Object object = redisClient.get(REDIS_KEY_GETMEMBERSHIPCARD+gradeId);
        if (object != null){
            log.info("DataQueryService_getMembershipCard_cache");
            return (List<AppletVipCartPO>) object;
        }

        AppletVipCartPOExample appletVipCartPoMapperExample=new AppletVipCartPOExample();
        appletVipCartPoMapperExample.createCriteria()
                .andValidEqualTo(Boolean.TRUE)
                .andGradeIdEqualTo(gradeId);
        List<AppletVipCartPO> list = appletVipCartPoMapper.selectByExample(appletVipCartPoMapperExample);
        redisClient.set(REDIS_KEY_GETMEMBERSHIPCARD+gradeId,list,CACHE_TIME);
        log.info("DataQueryService_getMembershipCard_db");
        return list;
    }

    /**
     * Works like getMembershipCard but also filters by brand. The colon keeps its keys apart from
     * getMembershipCard's under the shared prefix: brand 5 with grade 7 gives prefix plus 5:7,
     * while getMembershipCard(7) gives prefix plus 7, and a Long's text never contains a colon.
     */
    public List<AppletVipCartPO> getMembershipCardNew(Long sysBrandId,Long gradeId){
        Object object = redisClient.get(REDIS_KEY_GETMEMBERSHIPCARD+sysBrandId+":"+gradeId);
        if (object != null){
            log.info("DataQueryService_getMembershipCardNew_cache");
            return (List<AppletVipCartPO>) object;
        }

        AppletVipCartPOExample appletVipCartPoMapperExample=new AppletVipCartPOExample();
        appletVipCartPoMapperExample.createCriteria()
                .andValidEqualTo(Boolean.TRUE)
                .andGradeIdEqualTo(gradeId)
                .andSysBrandIdEqualTo(sysBrandId);
        List<AppletVipCartPO> list = appletVipCartPoMapper.selectByExample(appletVipCartPoMapperExample);
        redisClient.set(REDIS_KEY_GETMEMBERSHIPCARD+sysBrandId+":"+gradeId,list,CACHE_TIME);
        log.info("DataQueryService_getMembershipCardNew_db");
        return list;
    }

    /**
     * Only non-null data is cached. When the member service returns no data, null goes back to the
     * caller and nothing is stored, so the next call asks the service again.
     */
    public MembersSysModel queryMemberSys(Long brandId){
        Object object = redisClient.get(REDIS_KEY_QUERYMEMBERSYS+brandId);
        if (object != null){
            log.info("DataQueryService_queryMemberSys_cache");
            return (MembersSysModel) object;
        }

        ResponseData<MembersSysModel> queryMemberSys = memberLevelApiService.queryMemberSys(brandId);
        if(queryMemberSys.getData() != null){
            redisClient.set(REDIS_KEY_QUERYMEMBERSYS+brandId,queryMemberSys.getData(),CACHE_TIME);
            log.info("DataQueryService_queryMemberSys_db");
            return queryMemberSys.getData();
        }
        log.info("DataQueryService_queryMemberSys_notData");
        return null;
    }

    /**
     * The RPC data is stored and returned in its toString form, which is why a cached value can be
     * cast straight back to String. A non-string payload therefore reaches callers as text, both
     * on the first call and from the cache.
     */
    public String getIsShareImg(Long brandId){
        Object object = redisClient.get(REDIS_KEY_GETISSHAREIMG+brandId);
        if (object != null){
            log.info("DataQueryService_getIsShareImg_cache");
            return (String) object;
        }

        ResponseData<Object> shareImg = mbrCenterPictureRpc.getIsShareImg(brandId);
        if(shareImg.getData() != null){
            redisClient.set(REDIS_KEY_GETISSHAREIMG+brandId,shareImg.getData().toString(),CACHE_TIME);
            log.info("DataQueryService_getIsShareImg_db");
            return shareImg.getData().toString();
        }else {
            log.info("DataQueryService_getIsShareImg_notData");
            return null;
        }
    }


    /**
     * The key uses only the activity id from vo, yet the whole vo is sent to the RPC. For
     * CACHE_TIME, every call with that id gets the entry built from the first caller's vo,
     * whatever its other fields hold.
     */
    public MktActivityDetailAndPicture getMktActivityEGBO2C(ProbabilityVO vo){
        Object object = redisClient.get(REDIS_KEY_GETMKTACTIVITYEGBO2C+vo.getMktActivityId());
        if (object != null){
            log.info("DataQueryService_getMktActivityEGBO2C_cache");
            return (MktActivityDetailAndPicture) object;
        }

        MktActivityDetailAndPicture bo = (MktActivityDetailAndPicture) activityEGServiceRpc.getMktActivityBO2C(vo).getData();
        if (bo != null){
            redisClient.set(REDIS_KEY_GETMKTACTIVITYEGBO2C+vo.getMktActivityId(),bo,CACHE_TIME);
            log.info("DataQueryService_getMktActivityEGBO2C_db");
            return bo;
        }
        log.info("DataQueryService_getMktActivityEGBO2C_notData");
        return null;
    };

    /**
     * Caches an activity code's order data for CACHE_TIME. A null result is returned without being
     * stored, so the RPC is asked again next time.
     */
    public ActivityOrderBO selectActivityOrderById2C(String activityCode){
        Object object = redisClient.get(REDIS_KEY_SELECTACTIVITYORDERBYID2C+activityCode);
        if (object != null){
            log.info("DataQueryService_selectActivityOrderById2C_cache");
            return (ActivityOrderBO) object;
        }
        ActivityOrderBO bo = (ActivityOrderBO) activityServiceRpc.selectActivityOrderById2C(activityCode).getData();
        if(bo != null){
            redisClient.set(REDIS_KEY_SELECTACTIVITYORDERBYID2C+activityCode,bo,CACHE_TIME);
            log.info("DataQueryService_selectActivityOrderById2C_db");
            return bo;
        }
        log.info("DataQueryService_selectActivityOrderById2C_notData");
        return null;
    }

    /**
     * Every field of the query object feeds the key through its fastjson form, unlike
     * getMktActivityEGBO2C, where one field does. A null list is returned uncached, while an empty
     * list is cached for CACHE_TIME like any other.
     */
    public List<MktActivityPrizeRecordPO> getPrizeRecordListRpc(MktActivityPrizeRecordPO mktActivityPrizeRecordPO){
        // The key is the query's JSON form itself. Equal JSON always maps to the same entry, and
        // different queries never share one.
        Object object = redisClient.get(REDIS_KEY_GETPRIZERECORDLISTRPC+JSON.toJSONString(mktActivityPrizeRecordPO));
        if (object != null){
            log.info("DataQueryService_getPrizeRecordListRpc_cache");
            return (List<MktActivityPrizeRecordPO>) object;
        }

        List<MktActivityPrizeRecordPO> list = (List<MktActivityPrizeRecordPO>) activityPrizeServiceRpc.getPrizeRecordListRpc(mktActivityPrizeRecordPO).getData();
        if(list != null){
            redisClient.set(REDIS_KEY_GETPRIZERECORDLISTRPC+JSON.toJSONString(mktActivityPrizeRecordPO),list,CACHE_TIME);
            log.info("DataQueryService_getPrizeRecordListRpc_db");
            return list;
        }
        log.info("DataQueryService_getPrizeRecordListRpc_notData");
        return null;
    }

    /**
     * Passes straight through to the prize service with no cache, so each call reaches the RPC,
     * and a null data value comes back as null.
     */
    public List<MktActivityPrizeRecordBO> getPrizeRecordListRpcNew(MktActivityPrizeRecordPO mktActivityPrizeRecordPO){
        List<MktActivityPrizeRecordBO> list = (List<MktActivityPrizeRecordBO>) activityPrizeServiceRpc.getPrizeRecordListRpcNew(mktActivityPrizeRecordPO).getData();
        return list;
    }

    /**
     * Prize lists are kept for the one-hour TTL, longer than the other activity lookups, so a
     * prize change at the source can take that long to show here.
     */
    public ActivityPrizeBO selectPrizeList(String activePriceCode){
        Object object = redisClient.get(REDIS_KEY_SELECTPRIZELIST+activePriceCode);
        if (object != null){
            log.info("DataQueryService_selectPrizeList_cache");
            return (ActivityPrizeBO) object;
        }

        ActivityPrizeBO bo = (ActivityPrizeBO) activityPrizeServiceRpc.selectPrizeList(activePriceCode).getData();
        if(bo != null){
            redisClient.set(REDIS_KEY_SELECTPRIZELIST+activePriceCode,bo,CACHE_TIME_ONE_HOUR_TO_S);
            log.info("DataQueryService_selectPrizeList_db");
            return bo;
        }
        log.info("DataQueryService_selectPrizeList_notData");
        return null;
    }

    /**
     * Unlike the other lookups, a missing result yields a fresh empty list rather than null, so
     * callers can iterate without a check. That fallback list is not cached, while an empty list
     * returned by the RPC is.
     */
    public List<MktActivityPrizeRecordPO> getEGPrizeRecordList(MktActivityPrizeRecordPO mktActivityPrizeRecordPO){
        // This uses the same JSON key as getPrizeRecordListRpc, but entries live only
        // CACHE_TIME_SHORT, so new records show up after at most that long.
        Object object = redisClient.get(REDIS_KEY_GETEGPRIZERECORDLIST+JSON.toJSONString(mktActivityPrizeRecordPO));
        if (object != null){
            log.info("DataQueryService_getEGPrizeRecordList_cache");
            return (List<MktActivityPrizeRecordPO>) object;
        }

        List<MktActivityPrizeRecordPO> list = (List<MktActivityPrizeRecordPO>) activityEGServiceRpc.getEGPrizeRecordList(mktActivityPrizeRecordPO).getData();
        if(list != null){
            redisClient.set(REDIS_KEY_GETEGPRIZERECORDLIST+JSON.toJSONString(mktActivityPrizeRecordPO),list,CACHE_TIME_SHORT);
            log.info("DataQueryService_getEGPrizeRecordList_db");
            return list;
        }
        log.info("DataQueryService_getEGPrizeRecordList_notData");
        return new ArrayList<>();
    }

    /**
     * Loads activity details by code through getMktActivityPOWithBLOBs. Its prefix differs from
     * that of getMktActivityEGBO2C, so the same activity can sit in both caches at once with
     * different TTLs: one hour here against CACHE_TIME there.
     */
    public MktActivityDetailAndPicture selectMktActivityDetailAndPicture(String activePriceCode){
        Object object = redisClient.get(REDIS_KEY_SELECTMKTACTIVITYDETAILANDPICTURE+activePriceCode);
        if (object != null){
            log.info("DataQueryService_selectMktActivityDetailAndPicture_cache");
            return (MktActivityDetailAndPicture) object;
        }

        // The request object carries only the activity code; its other fields stay at the
        // ProbabilityVO defaults.
        ProbabilityVO probabilityVO = new ProbabilityVO();
        probabilityVO.setActivityCode(activePriceCode);
        MktActivityDetailAndPicture mktActivityDetailAndPicture = (MktActivityDetailAndPicture) activityEGServiceRpc.getMktActivityPOWithBLOBs(probabilityVO).getData();
        if(mktActivityDetailAndPicture != null){
            redisClient.set(REDIS_KEY_SELECTMKTACTIVITYDETAILANDPICTURE+activePriceCode,mktActivityDetailAndPicture,CACHE_TIME_ONE_HOUR_TO_S);
            log.info("DataQueryService_selectMktActivityDetailAndPicture_db");
            return mktActivityDetailAndPicture;
        }
        log.info("DataQueryService_selectMktActivityDetailAndPicture_notData");
        return null;
    }

}
