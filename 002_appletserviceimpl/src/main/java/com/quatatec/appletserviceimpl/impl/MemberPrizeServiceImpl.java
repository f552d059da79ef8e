/*
 * Serves member task-prize operations. Four methods pass the request straight to
 * TaskPrizeServiceRpc and return its response. searchStoresByRecordId asks the prize service which
 * stores a prize record may be collected at. It then queries the store service through
 * searchStore. searchStore converts each store's distance to a one-decimal string divided by 1000
 * and returns the list nearest first, with stores lacking a distance last.
 */
package com.quatatec.appletserviceimpl.impl;

import com.aliyun.openservices.shade.com.alibaba.fastjson.JSON;
import com.quatatec.appletservice.interfaces.MemberPrizeService;
import com.quatatec.appletservice.models.bo.AppletRefreshtoInterfaceBo;
import com.quatatec.appletservice.models.bo.AppletSysStoreBo;
import com.quatatec.appletservice.models.vo.MemberOpenCardStoreVo;
import com.quatatec.centerstageservice.models.bo.SysStoreBo;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.mktcenterservice.models.vo.MemberTaskPrizeReqVO;
import com.quatatec.mktcenterservice.models.vo.MemberTaskPrizeResVO;
import com.quatatec.mktcenterservice.models.vo.MemberTaskPrizeStoreReqVO;
import com.quatatec.mktcenterservice.models.vo.MemberTaskPrizeStoreResVO;
import com.quatatec.mktcenterservice.models.vo.TaskPrizeAddressReqVO;
import com.quatatec.mktcenterservice.models.vo.TaskPrizeExchangeDetailReqVO;
import com.quatatec.mktcenterservice.models.vo.TaskPrizeExchangeDetailResVO;
import com.quatatec.mktcenterservice.models.vo.TaskPrizeExchangeReqVO;
import com.quatatec.mktcenterservice.rpc.TaskPrizeServiceRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.responseinfo.ResponseData;
import com.github.pagehelper.PageInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MemberPrizeServiceImpl implements MemberPrizeService {

    private static final Logger log = LoggerFactory.getLogger(MemberPrizeServiceImpl.class);

    @Autowired
    private TaskPrizeServiceRpc taskPrizeServiceRpc;


    @Autowired
    private StoreServiceRpc storeServiceRpc;

    /**
     * The pass-through methods below add no checks or mapping; the RPC response is the result.
     */
    @Override
    public ResponseData<List<MemberTaskPrizeResVO>> taskPrizeRecord(MemberTaskPrizeReqVO reqVO) {

        return taskPrizeServiceRpc.getTaskPrizeRecord(reqVO);
    }

    @Override
    public ResponseData addPrizeAddressNew(TaskPrizeAddressReqVO reqVO) {
        return taskPrizeServiceRpc.addPrizeAddressNew(reqVO);
    }

    @Override
    public ResponseData<TaskPrizeExchangeDetailResVO> getPrizeExchangeDetail(TaskPrizeExchangeDetailReqVO reqVO) {
        return taskPrizeServiceRpc.getPrizeExchangeDetail(reqVO);
    }

    @Override
    public ResponseData receivePrize(TaskPrizeExchangeReqVO reqVO){
        return taskPrizeServiceRpc.receivePrize(reqVO);
    }

    /**
     * Any failure to resolve the allowed stores returns FAILED with the message that the pickup
     * store list is empty. The same message is used for every such branch.
     */
    @Override
    public ResponseData searchStoresByRecordId(MemberOpenCardStoreVo memberOpenCardStoreVo){
        log.info("searchStoresByRecordId memberOpenCardStoreVo:{}", JSON.toJSONString(memberOpenCardStoreVo));
        ResponseData responseData = new ResponseData();
        MemberTaskPrizeStoreReqVO paramsVO = new MemberTaskPrizeStoreReqVO();
        paramsVO.setId(memberOpenCardStoreVo.getMktActivityPrizeRecordId());
        paramsVO.setMemberCode(memberOpenCardStoreVo.getMemberCode());
        ResponseData<MemberTaskPrizeStoreResVO> storeResponseData = taskPrizeServiceRpc.selectStoreIds(paramsVO);
        log.info("searchStoresByRecordId#storeResponseData:{}", JacksonUtil.bean2Json(storeResponseData));
        // Either a null reply or a non-success code from selectStoreIds ends here.
        if(null == storeResponseData || SysResponseEnum.SUCCESS.getCode() != storeResponseData.getCode()){
            responseData.setMessage("可提货门店列表为空");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        MemberTaskPrizeStoreResVO prizeStoreResVO =(MemberTaskPrizeStoreResVO) storeResponseData.getData();
        if(prizeStoreResVO ==null){
            responseData.setMessage("可提货门店列表为空");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        SysStoreBo vo = new SysStoreBo();
        // Matching properties from the request, such as paging or location fields, are copied into
        // the store query by name.
        BeanUtils.copyProperties(memberOpenCardStoreVo,vo);
        // A scope type of 0 adds no store-id filter from the prize record. Any other value
        // requires a non-empty store id list, which then restricts the query.
        if(!prizeStoreResVO.getStoreScopeType().equals(0)){
            if(null == prizeStoreResVO.getStoreIdList() || prizeStoreResVO.getStoreIdList().size() == 0){
                responseData.setMessage("可提货门店列表为空");
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                return responseData;
            }
            vo.setStoreIdList(prizeStoreResVO.getStoreIdList());
        }

        return searchStore(vo);
    }
    /**
     * Fetches one page of stores and reformats and reorders it. A null reply or missing page data
     * returns FAILED. The stores in the page are modified in place before copying.
     */
    public ResponseData searchStore(SysStoreBo vo){
        ResponseData responseData = new ResponseData();

        ResponseData<PageInfo<SysStoreBo>> brandByIdSysStoreListPage = storeServiceRpc.getBrandByIdSysStoreListPage(vo);
        if (brandByIdSysStoreListPage == null || brandByIdSysStoreListPage.getData() == null) {
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        List<SysStoreBo> sysStoreBoList = brandByIdSysStoreListPage.getData().getList();
        List<AppletSysStoreBo> AppletSysStoreBos = new ArrayList<>();
        for (SysStoreBo sysStoreBo : sysStoreBoList) {
            AppletSysStoreBo appletSysStoreBo = new AppletSysStoreBo();
            // Distance arrives as a numeric string. It is divided by 1000 and formatted with at
            // most one decimal: "1260" becomes 1.26, then "1.3". "2000" becomes "2", since the
            // pattern drops a trailing zero.
            String distance = sysStoreBo.getDistance();
            if (distance == null) {
                sysStoreBo.setDistance(distance);
            } else {
                Double aDouble = Double.valueOf(distance);
                if (aDouble == null) {
                    sysStoreBo.setDistance(distance);
                }
                double lod = aDouble / 1000d;
                //保留1位小数
                String format = new DecimalFormat("###.#").format(lod);
                sysStoreBo.setDistance(format);
            }

            // Properties are copied by matching name, so the reformatted distance is carried into
            // AppletSysStoreBo.
            BeanUtils.copyProperties(sysStoreBo, appletSysStoreBo);
            if (appletSysStoreBo != null) {
                AppletSysStoreBos.add(appletSysStoreBo);
            } else {
                responseData.setMessage(SysResponseEnum.FAILED.getMessage());
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                return responseData;
            }
        }

        AppletRefreshtoInterfaceBo appletRefreshtoInterfaceBo = new AppletRefreshtoInterfaceBo();
        List<AppletSysStoreBo> sysStoreBos = new ArrayList<>();
        List<AppletSysStoreBo> appletSysStoreBos = new ArrayList<>();
        // Stores are split into two lists. Those without a distance keep their original order;
        // those with one are sorted next.
        if (AppletSysStoreBos != null) {
            for (AppletSysStoreBo appletSysStoreBo : AppletSysStoreBos) {
                if (appletSysStoreBo.getDistance() == null) {
                    sysStoreBos.add(appletSysStoreBo);
                }
                if (appletSysStoreBo.getDistance() != null) {
                    appletSysStoreBos.add(appletSysStoreBo);
                }
            }
        }
        //把距离有值的进行排序,由小到大
        if(appletSysStoreBos!= null){
            // Sorting parses the formatted strings back to numbers, so "10.5" sorts after "9.8"
            // rather than before it as text would.
            Collections.sort(appletSysStoreBos,new Comparator<AppletSysStoreBo>(){

                @Override
                public int compare(AppletSysStoreBo o1, AppletSysStoreBo o2) {
                    return Double.valueOf(o1.getDistance()).compareTo(Double.valueOf(o2.getDistance()));
                }

            });
        }
        // Stores with distances come first in ascending order, then stores without a distance.
        List<AppletSysStoreBo> appletSysStoreBoList = new ArrayList<>();
        appletSysStoreBoList.addAll(appletSysStoreBos);
        appletSysStoreBoList.addAll(sysStoreBos);
        appletRefreshtoInterfaceBo.setAppletSysStoreBos(appletSysStoreBoList);
        log.info("searchStoresByRecordId门店导航出参={}", JSON.toJSONString(appletRefreshtoInterfaceBo));
        // On success, the data is an AppletRefreshtoInterfaceBo wrapping the ordered list. Paging
        // details from the store service are not passed on.
        responseData.setData(appletRefreshtoInterfaceBo);
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        return responseData;
    }
}
