/*
 * Finds stores for a mini-program member and returns them as an AppletRefreshtoInterfaceBo inside
 * a ResponseData. Each search builds a SysStoreBo query from the caller's input. It narrows that
 * query by brand IDs, store IDs or store-code whitelists taken from the brand, store, member and
 * marketing services, then sends it to the store service's paged list call. Except for the
 * single-store shortcut, the returned stores go through the same steps in every search: distance
 * divided by 1000 and formatted, split by whether a distance exists, the first group sorted
 * ascending, and the second appended after it. The only shared state is the df formatter, which is
 * cloned before each use; choosingStore just forwards a store choice to the members service.
 */
package com.quatatec.appletserviceimpl.impl;

import com.aliyun.openservices.shade.com.alibaba.fastjson.JSON;
import com.aliyun.openservices.shade.com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.interfaces.MemberOpenCardStoreService;
import com.quatatec.appletservice.models.bo.AppletRefreshtoInterfaceBo;
import com.quatatec.appletservice.models.bo.AppletSysStoreBo;
import com.quatatec.appletservice.models.vo.MemberOpenCard2StoreVo;
import com.quatatec.appletservice.models.vo.MemberOpenCardStoreVo;
import com.quatatec.appletserviceimpl.mappers.LocalHandwrittenMapper;
import com.quatatec.appletserviceimpl.utils.LogicException;
import com.quatatec.centerstageservice.models.bo.SysStoreBo;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.models.po.SysStorePo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.members.facade.service.api.WxAppletApiService;
import com.quatatec.mktcenterservice.models.po.MktActivityPrizeRecordPO;
import com.quatatec.mktcenterservice.rpc.ActivityPrizeServiceRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;
import com.github.pagehelper.PageInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * The injected clients are shared by all methods, and no request data is kept in fields, so each
 * call builds its own ResponseData, query object and result lists.
 */
@Service
public class MemberOpenCardStoreServiceImpl implements MemberOpenCardStoreService {

    @Autowired
    private StoreServiceRpc storeServiceRpc;

    @Autowired
    private WxAppletApiService wxAppletApiService;

    @Autowired
    private BrandServiceRpc brandServiceRpc;

    /**
     * Supplies the store-code whitelist that searchStores adds to its store query; none of the
     * other methods read it.
     */
    @Resource
    private LocalHandwrittenMapper localHandwrittenMapper;

    /**
     * Resolves which store IDs a prize record may be collected at; only the two record-id searches
     * call it.
     */
    @Autowired
    private ActivityPrizeServiceRpc activityPrizeServiceRpc;

    public static final Logger logger = LoggerFactory.getLogger(MemberOpenCardStoreServiceImpl.class);

    /**
     * One formatter pattern is shared by all the searches, and each call formats with its own copy.
     * It writes at most one fraction digit and no grouping separators.
     */
    DecimalFormat df = new DecimalFormat("###.#");

    //门店导航、根据经纬度查询符合条件的门店
    @Override
    public ResponseData searchStores(MemberOpenCardStoreVo memberOpenCardStoreVo) {
        // Returns one of two results. When isWholeStore is 0 it returns just the member's service
        // store. Otherwise it returns a page of stores from the store service, filtered by the
        // company's brands and the integral-mall whitelist, nearest first, with stores that have
        // no distance last.
        logger.info("门店导航入参memberOpenCardStoreVo={}",JSON.toJSONString(memberOpenCardStoreVo));
        ResponseData responseData = new ResponseData();

        //获取开卡或者领券门店
        Long storeId = (Long) wxAppletApiService.getServiceStoreId(memberOpenCardStoreVo.getMemberCode()).getData();
        // The service store ID is fetched before the branch because both paths use it: the first
        // renders that single store, and the second passes it on as sysStoreId.
        logger.info("MemberOpenCardStoreServiceImpl#searchStores storeId:{}",storeId);
        //是否全网门店，是，全网门店仅根据入参经纬度渲染；否，渲染开卡或者领券门店
        if (memberOpenCardStoreVo.getIsWholeStore()==0){
            // When isWholeStore is 0, the result is a one-element list built from the service
            // store, with no distance formatting or sorting. getStoreById must return data for
            // that ID, because the result is copied without a null check.
            ResponseData<SysStorePo> store1 = storeServiceRpc.getStoreById(storeId);
            SysStorePo data = store1.getData();
            AppletSysStoreBo appletSysStoreBo = new AppletSysStoreBo();
            // Spring's copyProperties copies only properties with matching names and compatible
            // types, so only fields that SysStorePo and AppletSysStoreBo share reach the response.
            BeanUtils.copyProperties(data,appletSysStoreBo);
            List<AppletSysStoreBo> appletSysStoreBos = new ArrayList<>();
            appletSysStoreBos.add(appletSysStoreBo);
            AppletRefreshtoInterfaceBo appletRefreshtoInterfaceBo = new AppletRefreshtoInterfaceBo();
            appletRefreshtoInterfaceBo.setAppletSysStoreBos(appletSysStoreBos);
            logger.info("门店导航出参={},{},{},{}",JSON.toJSONString(store1),JSONObject.toJSONString(data)
                    ,JSONObject.toJSONString(appletSysStoreBo),JSONObject.toJSONString(appletRefreshtoInterfaceBo));
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setData(appletRefreshtoInterfaceBo);
            return responseData;
        }
        //设置问开卡或者领门店ID
        memberOpenCardStoreVo.setSysStoreId(storeId);
        // sysStoreId is written onto the input before the bulk copy below. That way it travels
        // into the query object together with the caller's coordinates and any other same-named
        // fields.
        SysStoreBo vo = new SysStoreBo();
        BeanUtils.copyProperties(memberOpenCardStoreVo,vo);
        // Brand IDs of the caller's company restrict the query; when the brand service returns a
        // null or empty list, brandIds is left as the copy set it.
        ResponseData<List<SysBrandPo>> brandList = brandServiceRpc.getBrandListByCompanyId(memberOpenCardStoreVo.getSysCompanyId());
        logger.info("getBrandListByCompanyId#brandList:{}", JSON.toJSON(brandList));
        List<SysBrandPo> data = brandList.getData();
        if (!CollectionUtils.isEmpty(data)){
            List<Long> collect = data.stream().map(SysBrandPo :: getSysBrandId).collect(Collectors.toList());
            vo.setBrandIds(collect);
        }
        //查询积分券核销白名单
        List<String> storeWhitelist = localHandwrittenMapper.queryIntegralMallStore();
        // A null or empty result from the mapper leaves the query's whitelist as the copy set it.
        if(!CollectionUtils.isEmpty(storeWhitelist)){
            vo.setStoreWhitelist(storeWhitelist);
        }
        //获取门店列表
        ResponseData<PageInfo<SysStoreBo>> brandByIdSysStoreListPage = storeServiceRpc.getBrandByIdSysStoreListPage(vo);
        // A null response or a null page ends the search with the FAILED code and message and no
        // data; an empty page still continues and yields an empty list.
        if (brandByIdSysStoreListPage == null || brandByIdSysStoreListPage.getData() == null) {
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        List<SysStoreBo> sysStoreBoList = brandByIdSysStoreListPage.getData().getList();
        List<AppletSysStoreBo> AppletSysStoreBos = new ArrayList<>();
        // Each store's distance string is divided by 1000 and rewritten with at most one fraction
        // digit. For example, "1560" becomes 1.56 and then "1.6", and "2000" gives "2" because '#'
        // drops a zero fraction. "800" gives ".8" because the pattern requires no integer digit. A
        // null distance stays null, and a non-numeric string makes Double.valueOf throw
        // NumberFormatException.
        for (SysStoreBo sysStoreBo : sysStoreBoList) {
            AppletSysStoreBo appletSysStoreBo =new AppletSysStoreBo();
            String distance = sysStoreBo.getDistance();
            if(distance==null){
                sysStoreBo.setDistance(distance);
            }else{
                Double aDouble = Double.valueOf(distance);
                if(aDouble==null){
                    sysStoreBo.setDistance(distance);
                }
                double lod=aDouble/1000;
                // Formatting goes through a clone of df, so these methods never format with the
                // shared instance itself and concurrent requests do not share its internal state.
                String format = ((DecimalFormat) df.clone()).format(lod);
                sysStoreBo.setDistance(format);
            }
            // The distance has already been rewritten on sysStoreBo, so the copy carries the
            // formatted string, not the raw value, into the response object.
            BeanUtils.copyProperties(sysStoreBo,appletSysStoreBo);
            if(appletSysStoreBo!=null){
                AppletSysStoreBos.add(appletSysStoreBo);
            }else{
                responseData.setMessage(SysResponseEnum.FAILED.getMessage());
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                return responseData;
            }
        }
        AppletRefreshtoInterfaceBo appletRefreshtoInterfaceBo = new AppletRefreshtoInterfaceBo();
        List<AppletSysStoreBo> sysStoreBos = new ArrayList<>();
        List<AppletSysStoreBo> appletSysStoreBos = new ArrayList<>();
        // Stores are split by whether their formatted distance is null. The ones with a distance
        // are sorted below; the others keep the order the store service returned.
        if(AppletSysStoreBos!=null){
            for (AppletSysStoreBo appletSysStoreBo:AppletSysStoreBos) {
                if(appletSysStoreBo.getDistance()==null){
                    sysStoreBos.add(appletSysStoreBo);
                }
                if(appletSysStoreBo.getDistance()!=null){
                    appletSysStoreBos.add(appletSysStoreBo);
                }
            }
        }
        //sort 集合升序排列
        if(appletSysStoreBos!=null){
            // The comparator parses the rounded strings again, so distances that round alike
            // compare equal, such as 1210 and 1240 (both "1.2"). Collections.sort is stable, so
            // such stores keep their service order.
            Collections.sort(appletSysStoreBos,new Comparator<AppletSysStoreBo>(){
                @Override
                public int compare(AppletSysStoreBo o1, AppletSysStoreBo o2) {
                    return Double.valueOf(o1.getDistance()).compareTo(Double.valueOf(o2.getDistance()));
                }
            });
        }
        // Sorted stores go first and distance-less stores follow, so formatted distances "2.4",
        // null, "0.7" end up as "0.7", "2.4", null.
        List<AppletSysStoreBo> appletSysStoreBoList =new ArrayList<>();
        appletSysStoreBoList.addAll(appletSysStoreBos);
        appletSysStoreBoList.addAll(sysStoreBos);
        appletRefreshtoInterfaceBo.setAppletSysStoreBos(appletSysStoreBoList);
        logger.info("门店导航出参={}",JSON.toJSONString(appletRefreshtoInterfaceBo));
        responseData.setData(appletRefreshtoInterfaceBo);
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        return responseData;
    }

    //设置默认开卡门店
    @Override
    public ResponseData choosingStore(Long storeId, String memberCode) {
        // Delegates to the members service and returns its response unchanged; storeId and
        // memberCode are not checked here.
        return wxAppletApiService.updateOpenCardStoreIdByMemberCode(storeId,memberCode);
    }

    /**
     * Lists the stores where a won prize can be collected. The marketing service supplies the
     * allowed store IDs for the record, member, brand and extraction type. The store query is then
     * limited to those IDs and marked for display.
     */
    @Override
    public ResponseData searchStoresByRecordId(MemberOpenCardStoreVo memberOpenCardStoreVo) {
        logger.info("searchStoresByRecordId memberOpenCardStoreVo:{}",JSON.toJSONString(memberOpenCardStoreVo));
        ResponseData responseData = new ResponseData<>();

        MktActivityPrizeRecordPO po = new MktActivityPrizeRecordPO();
        po.setMktActivityPrizeRecordId(memberOpenCardStoreVo.getMktActivityPrizeRecordId());
        po.setMemberCode(memberOpenCardStoreVo.getMemberCode());
        po.setSysBrandId(memberOpenCardStoreVo.getSysBrandId());
        po.setPhysicalExtractionType(memberOpenCardStoreVo.getPhysicalExtractionType());

        //获取可提货门店
        ResponseData<List<Long>> storeResponseData = activityPrizeServiceRpc.selectStoreIds(po);

        //可提货门店为空直接返回
        if(null == storeResponseData || SysResponseEnum.SUCCESS.getCode() != storeResponseData.getCode()) {
            // A non-success code passes the upstream message through; only a null response gets
            // the fixed message.
            responseData.setMessage(null != storeResponseData ? storeResponseData.getMessage() : "获取可提货门店异常");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }

        List<Long> storeIds = storeResponseData.getData();
        // A null or empty ID list is reported as FAILED rather than as an empty success, so the
        // store query never runs without pickup stores.
        if(null == storeIds || storeIds.size() <= 0) {
            responseData.setMessage("可提货门店列表为空");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }

        //通过一个门店获取所有品牌ID
        List<Long> allBrandIds = getAllBrandIdsByStoreId(storeIds.get(0));
        // Brands come only from the company of the first allowed store; the other store IDs play
        // no part in building the brand filter.
        logger.info("allBrandIds:{}",allBrandIds);

        SysStoreBo vo = new SysStoreBo();
        BeanUtils.copyProperties(memberOpenCardStoreVo,vo);
        //根据提货门店ID过滤
        vo.setStoreIdList(storeIds);
        vo.setBrandIds(allBrandIds);
        // display is forced to true here. The rest of the query, including the caller's
        // coordinates, comes from the input through the bulk copy above.
        vo.setDisplay(true);

        ResponseData<PageInfo<SysStoreBo>> brandByIdSysStoreListPage = storeServiceRpc.getBrandByIdSysStoreListPage(vo);
        if (brandByIdSysStoreListPage == null || brandByIdSysStoreListPage.getData() == null) {
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        List<SysStoreBo> sysStoreBoList = brandByIdSysStoreListPage.getData().getList();

        List<AppletSysStoreBo> AppletSysStoreBos = new ArrayList<>();
        // Distance scaling, partitioning and sorting follow the same steps as searchStores, so the
        // result order rules are identical.
        for (SysStoreBo sysStoreBo : sysStoreBoList) {
            AppletSysStoreBo appletSysStoreBo =new AppletSysStoreBo();
            String distance = sysStoreBo.getDistance();
            if(distance==null){
                sysStoreBo.setDistance(distance);
            }else{
                Double aDouble = Double.valueOf(distance);
                if(aDouble==null){
                    sysStoreBo.setDistance(distance);
                }
                double lod=aDouble/1000;
                String format = ((DecimalFormat) df.clone()).format(lod);
                sysStoreBo.setDistance(format);
            }
            BeanUtils.copyProperties(sysStoreBo,appletSysStoreBo);
            if(appletSysStoreBo!=null){
                AppletSysStoreBos.add(appletSysStoreBo);
            }else{
                responseData.setMessage(SysResponseEnum.FAILED.getMessage());
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                return responseData;
            }
        }

        AppletRefreshtoInterfaceBo appletRefreshtoInterfaceBo = new AppletRefreshtoInterfaceBo();
        List<AppletSysStoreBo> sysStoreBos = new ArrayList<>();
        List<AppletSysStoreBo> appletSysStoreBos = new ArrayList<>();
        if(AppletSysStoreBos!=null){
            for (AppletSysStoreBo appletSysStoreBo:AppletSysStoreBos) {
                if(appletSysStoreBo.getDistance()==null){
                    sysStoreBos.add(appletSysStoreBo);
                }
                if(appletSysStoreBo.getDistance()!=null){
                    appletSysStoreBos.add(appletSysStoreBo);
                }
            }
        }
        //sort 集合升序排列
        if(appletSysStoreBos!=null){
            Collections.sort(appletSysStoreBos,new Comparator<AppletSysStoreBo>(){
                @Override
                public int compare(AppletSysStoreBo o1, AppletSysStoreBo o2) {
                    return Double.valueOf(o1.getDistance()).compareTo(Double.valueOf(o2.getDistance()));
                }
            });
        }
        // Stores with a distance come first in ascending order, then those without one, as in
        // searchStores.
        List<AppletSysStoreBo> appletSysStoreBoList =new ArrayList<>();
        appletSysStoreBoList.addAll(appletSysStoreBos);
        appletSysStoreBoList.addAll(sysStoreBos);
        appletRefreshtoInterfaceBo.setAppletSysStoreBos(appletSysStoreBoList);
        logger.info("searchStoresByRecordId门店导航出参={}",JSON.toJSONString(appletRefreshtoInterfaceBo));
        responseData.setData(appletRefreshtoInterfaceBo);
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());

        return responseData;
    }

    /**
     * Variant for service callers: pickup stores are found from the prize record ID alone, and the
     * query also pins sysBrandId to the first brand found.
     */
    @Override
    public ResponseData searchStoresByRecordIdRpc(MemberOpenCardStoreVo memberOpenCardStoreVo) {
        logger.info("searchStoresByRecordId searchStoresByRecordIdRpc:{}",JSON.toJSONString(memberOpenCardStoreVo));
        ResponseData responseData = new ResponseData<>();

        MktActivityPrizeRecordPO po = new MktActivityPrizeRecordPO();
        po.setMktActivityPrizeRecordId(memberOpenCardStoreVo.getMktActivityPrizeRecordId());

        //获取可提货门店
        ResponseData<List<Long>> storeResponseData = activityPrizeServiceRpc.selectStoreIdsByRecordId(po);
        //可提货门店为空直接返回
        if(null == storeResponseData || SysResponseEnum.SUCCESS.getCode() != storeResponseData.getCode()) {
            responseData.setMessage(null != storeResponseData ? storeResponseData.getMessage() : "获取可提货门店异常");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }

        // The same two failure checks as searchStoresByRecordId apply: a failed lookup or an empty
        // ID list returns FAILED without querying stores.
        List<Long> storeIds = storeResponseData.getData();
        if(null == storeIds || storeIds.size() <= 0) {
            responseData.setMessage("可提货门店列表为空");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }

        //通过一个门店获取所有品牌ID
        List<Long> allBrandIds = getAllBrandIdsByStoreId(storeIds.get(0));
        logger.info("allBrandIds:{}",allBrandIds);

        SysStoreBo vo = new SysStoreBo();
        BeanUtils.copyProperties(memberOpenCardStoreVo,vo);
        //根据提货门店ID过滤
        vo.setStoreIdList(storeIds);
        vo.setBrandIds(allBrandIds);
        // This requires at least one brand: an empty list from getAllBrandIdsByStoreId makes
        // get(0) throw IndexOutOfBoundsException before the store query runs.
        vo.setSysBrandId(allBrandIds.get(0));
        vo.setDisplay(true);

        ResponseData<PageInfo<SysStoreBo>> brandByIdSysStoreListPage = storeServiceRpc.getBrandByIdSysStoreListPage(vo);
        if (brandByIdSysStoreListPage == null || brandByIdSysStoreListPage.getData() == null) {
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        List<SysStoreBo> sysStoreBoList = brandByIdSysStoreListPage.getData().getList();

        List<AppletSysStoreBo> AppletSysStoreBos = new ArrayList<>();
        // Distance handling, partitioning and sorting below repeat the searchStores steps, so
        // callers of both methods see the same ordering.
        for (SysStoreBo sysStoreBo : sysStoreBoList) {
            AppletSysStoreBo appletSysStoreBo =new AppletSysStoreBo();
            String distance = sysStoreBo.getDistance();
            if(distance==null){
                sysStoreBo.setDistance(distance);
            }else{
                Double aDouble = Double.valueOf(distance);
                if(aDouble==null){
                    sysStoreBo.setDistance(distance);
                }
                double lod=aDouble/1000;
                String format = ((DecimalFormat) df.clone()).format(lod);
                sysStoreBo.setDistance(format);
            }
            BeanUtils.copyProperties(sysStoreBo,appletSysStoreBo);
            if(appletSysStoreBo!=null){
                AppletSysStoreBos.add(appletSysStoreBo);
            }else{
                responseData.setMessage(SysResponseEnum.FAILED.getMessage());
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                return responseData;
            }
        }

        AppletRefreshtoInterfaceBo appletRefreshtoInterfaceBo = new AppletRefreshtoInterfaceBo();
        List<AppletSysStoreBo> sysStoreBos = new ArrayList<>();
        List<AppletSysStoreBo> appletSysStoreBos = new ArrayList<>();
        if(AppletSysStoreBos!=null){
            for (AppletSysStoreBo appletSysStoreBo:AppletSysStoreBos) {
                if(appletSysStoreBo.getDistance()==null){
                    sysStoreBos.add(appletSysStoreBo);
                }
                if(appletSysStoreBo.getDistance()!=null){
                    appletSysStoreBos.add(appletSysStoreBo);
                }
            }
        }
        //sort 集合升序排列
        if(appletSysStoreBos!=null){
            Collections.sort(appletSysStoreBos,new Comparator<AppletSysStoreBo>(){
                @Override
                public int compare(AppletSysStoreBo o1, AppletSysStoreBo o2) {
                    return Double.valueOf(o1.getDistance()).compareTo(Double.valueOf(o2.getDistance()));
                }
            });
        }
        List<AppletSysStoreBo> appletSysStoreBoList =new ArrayList<>();
        appletSysStoreBoList.addAll(appletSysStoreBos);
        appletSysStoreBoList.addAll(sysStoreBos);
        appletRefreshtoInterfaceBo.setAppletSysStoreBos(appletSysStoreBoList);
        logger.info("searchStoresByRecordId门店导航出参={}",JSON.toJSONString(appletRefreshtoInterfaceBo));
        responseData.setData(appletRefreshtoInterfaceBo);
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());

        return responseData;
    }

    /**
     * Resolves store, then company, then brand IDs in two remote calls. getStoreById must return
     * data because its result is dereferenced directly. A null brand list yields an empty list,
     * and the IDs keep the brand service's order.
     */
    private List<Long> getAllBrandIdsByStoreId(Long storeId) {
        ResponseData<SysStorePo> storeResponseData = storeServiceRpc.getStoreById(storeId);
        Long sysCompanyId = storeResponseData.getData().getSysCompanyId();

        ResponseData<List<SysBrandPo>> brandListResponseData = brandServiceRpc.getBrandListByCompanyId(sysCompanyId);
        if(null != brandListResponseData.getData()){
            List<Long> brandIds = brandListResponseData.getData().stream().map(SysBrandPo :: getSysBrandId).collect(Collectors.toList());
            return brandIds;
        }else{
            return new ArrayList<>();
        }
    }

    /**
     * Works like searchStores, but the caller may name stores. Their IDs are turned into offline
     * store codes used as the whitelist, in place of the integral-mall whitelist that searchStores
     * reads.
     */
    @Override
    public ResponseData searchStoresByIds(MemberOpenCard2StoreVo memberOpenCardStoreVo) {
        logger.info("门店导航入参memberOpenCardStoreVo={}",JSON.toJSONString(memberOpenCardStoreVo));
        ResponseData responseData = new ResponseData();

        //获取开卡或者领券门店
        Long storeId = (Long) wxAppletApiService.getServiceStoreId(memberOpenCardStoreVo.getMemberCode()).getData();
        logger.info("MemberOpenCardStoreServiceImpl#searchStores storeId:{}",storeId);
        logger.info("MemberOpenCardStoreServiceImpl.searchStoresByIds.Step1:{}",JSON.toJSONString(memberOpenCardStoreVo));
        //是否全网门店，是，全网门店仅根据入参经纬度渲染；否，渲染开卡或者领券门店
        if (memberOpenCardStoreVo.getIsWholeStore()==0){
            // Same single-store shortcut as searchStores; the search value, club, brand and
            // storeIdList are ignored on this path.
            ResponseData<SysStorePo> store1 = storeServiceRpc.getStoreById(storeId);
            SysStorePo data = store1.getData();
            AppletSysStoreBo appletSysStoreBo = new AppletSysStoreBo();
            BeanUtils.copyProperties(data,appletSysStoreBo);
            List<AppletSysStoreBo> appletSysStoreBos = new ArrayList<>();
            appletSysStoreBos.add(appletSysStoreBo);
            AppletRefreshtoInterfaceBo appletRefreshtoInterfaceBo = new AppletRefreshtoInterfaceBo();
            appletRefreshtoInterfaceBo.setAppletSysStoreBos(appletSysStoreBos);
            logger.info("门店导航出参={},{},{},{}",JSON.toJSONString(store1),JSONObject.toJSONString(data)
                    ,JSONObject.toJSONString(appletSysStoreBo),JSONObject.toJSONString(appletRefreshtoInterfaceBo));
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setData(appletRefreshtoInterfaceBo);
            return responseData;
        }
        //设置问开卡或者领门店ID
        memberOpenCardStoreVo.setSysStoreId(storeId);
        SysStoreBo vo = new SysStoreBo();
        BeanUtils.copyProperties(memberOpenCardStoreVo,vo);
        // These four fields are assigned explicitly after the bulk copy, so vo holds the input's
        // values for them whatever copyProperties did.
        vo.setSearchValue(memberOpenCardStoreVo.getSearchValue());
        vo.setStoreIdList(memberOpenCardStoreVo.getStoreIdList());
        vo.setClubId(memberOpenCardStoreVo.getClubId());
        vo.setSysBrandId(memberOpenCardStoreVo.getSysBrandId());
        logger.info("MemberOpenCardStoreServiceImpl.searchStoresByIds.Step2:{}",JSON.toJSONString(memberOpenCardStoreVo));
        ResponseData<List<SysBrandPo>> brandList = brandServiceRpc.getBrandListByCompanyId(memberOpenCardStoreVo.getSysCompanyId());
        logger.info("getBrandListByCompanyId#brandList:{}", JSON.toJSONString(brandList));
        List<SysBrandPo> data = brandList.getData();
        // As in searchStores, brandIds is set only when the company has at least one brand.
        if (!CollectionUtils.isEmpty(data)){
            List<Long> collect = data.stream().map(SysBrandPo :: getSysBrandId).collect(Collectors.toList());
            vo.setBrandIds(collect);
        }
        //指定查询的门店
        if (!CollectionUtils.isEmpty(memberOpenCardStoreVo.getStoreIdList())){
            // getIdStoreLists resolves the requested IDs. If it finds none, a LogicException with
            // code -1 is thrown instead of a FAILED response being returned.
            ResponseData<List<SysStorePo>> idStoreLists = storeServiceRpc.getIdStoreLists(memberOpenCardStoreVo.getStoreIdList());
            if (CollectionUtils.isEmpty((Collection) idStoreLists.getData())){
                logger.info("当前门店未找到,门店Id为:{}", JSONObject.toJSONString(memberOpenCardStoreVo.getStoreIdList()));
                throw LogicException.error(-1,"当前门店未找到！");
            }
            // Offline codes are de-duplicated, so two IDs that share a code add it only once; for
            // example, IDs 5 and 9 both coded "A1" give ["A1"].
            List<String> storeCodeList = idStoreLists.getData().stream().map(SysStorePo::getSysStoreOfflineCode).distinct().collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(storeCodeList)){
                vo.setStoreWhitelist(storeCodeList);
            }
        }
        // storeIdList is cleared after its codes have been taken, so the store query filters by
        // whitelist codes rather than IDs. With no storeIdList in the input, this method sets no
        // whitelist itself.
        vo.setStoreIdList(new ArrayList<>());
        logger.info("MemberOpenCardStoreServiceImpl.searchStoresByIds.Step3:{}",JSON.toJSONString(vo));
        //获取门店列表
        ResponseData<PageInfo<SysStoreBo>> brandByIdSysStoreListPage = storeServiceRpc.getBrandByIdSysStoreListPage(vo);
        logger.info("MemberOpenCardStoreServiceImpl.searchStoresByIds.Step4:{}",JSON.toJSONString(brandByIdSysStoreListPage));
        // A null response or page returns FAILED; the step logs above record the query and
        // response for tracing these cases.
        if (brandByIdSysStoreListPage == null || brandByIdSysStoreListPage.getData() == null) {
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        List<SysStoreBo> sysStoreBoList = brandByIdSysStoreListPage.getData().getList();

        List<AppletSysStoreBo> AppletSysStoreBos = new ArrayList<>();
        // Distances are scaled and formatted exactly as in searchStores before each store is
        // copied into the response type.
        for (SysStoreBo sysStoreBo : sysStoreBoList) {
            AppletSysStoreBo appletSysStoreBo =new AppletSysStoreBo();
            String distance = sysStoreBo.getDistance();
            if(distance==null){
                sysStoreBo.setDistance(distance);
            }else{
                Double aDouble = Double.valueOf(distance);
                if(aDouble==null){
                    sysStoreBo.setDistance(distance);
                }
                double lod=aDouble/1000;
                String format = ((DecimalFormat) df.clone()).format(lod);
                sysStoreBo.setDistance(format);
            }
            BeanUtils.copyProperties(sysStoreBo,appletSysStoreBo);
            if(appletSysStoreBo!=null){
                AppletSysStoreBos.add(appletSysStoreBo);
            }else{
                responseData.setMessage(SysResponseEnum.FAILED.getMessage());
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                return responseData;
            }
        }
        AppletRefreshtoInterfaceBo appletRefreshtoInterfaceBo = new AppletRefreshtoInterfaceBo();
        List<AppletSysStoreBo> sysStoreBos = new ArrayList<>();
        List<AppletSysStoreBo> appletSysStoreBos = new ArrayList<>();
        if(AppletSysStoreBos!=null){
            for (AppletSysStoreBo appletSysStoreBo:AppletSysStoreBos) {
                if(appletSysStoreBo.getDistance()==null){
                    sysStoreBos.add(appletSysStoreBo);
                }
                if(appletSysStoreBo.getDistance()!=null){
                    appletSysStoreBos.add(appletSysStoreBo);
                }
            }
        }
        //sort 集合升序排列
        if(appletSysStoreBos!=null){
            Collections.sort(appletSysStoreBos,new Comparator<AppletSysStoreBo>(){
                @Override
                public int compare(AppletSysStoreBo o1, AppletSysStoreBo o2) {
                    return Double.valueOf(o1.getDistance()).compareTo(Double.valueOf(o2.getDistance()));
                }
            });
        }
        // The final order matches searchStores: ascending by rounded distance, then stores without
        // a distance in service order.
        List<AppletSysStoreBo> appletSysStoreBoList =new ArrayList<>();
        appletSysStoreBoList.addAll(appletSysStoreBos);
        appletSysStoreBoList.addAll(sysStoreBos);
        appletRefreshtoInterfaceBo.setAppletSysStoreBos(appletSysStoreBoList);
        logger.info("门店导航出参={}",JSON.toJSONString(appletRefreshtoInterfaceBo));
        responseData.setData(appletRefreshtoInterfaceBo);
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        return responseData;
    }

}
