/*
 * Lists the club brands of a company for the store navigation page, each with a background image.
 * Brands come from VGGetAllMemberInfoServiceImpl, are filtered in place through an iterator, and
 * each kept brand triggers one MbrCenterPictureRpc call for its store-navigation picture before a
 * VGStoreListResponseVO is built.
 */
package com.quatatec.appletserviceimpl.impl.vg;

import com.quatatec.appletservice.models.vo.vg.VGClubBrandRequestVo;
import com.quatatec.appletservice.models.vo.vg.VGStoreListResponseVO;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.fitmentservice.consts.AppletModularEnum;
import com.quatatec.fitmentservice.models.Rpc.FitMentServiceRpc;
import com.quatatec.fitmentservice.models.Rpc.MbrCenterPictureRpc;
import com.quatatec.fitmentservice.models.po.AppletResourcesPO;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Service
public class VGStoreServiceImpl {

    private static final Logger log = LoggerFactory.getLogger(VGStoreServiceImpl.class);

    @Autowired
    private FitMentServiceRpc fitMentServiceRpc;

    /**
     * Brand ids excluded from the club list; any brand whose id equals either value is dropped.
     */
    final Long ShopBrandIdTest = 150L;
    final Long ShopBrandIdPrd = 157L;

    @Autowired
    private MbrCenterPictureRpc mbrCenterPictureRpc;
    @Autowired
    private VGGetAllMemberInfoServiceImpl vgGetAllMemberInfoService;

    /**
     * Order of filters: main brands, brand code "TW-CLUB", the two fixed ids, then the optional
     * include list; an empty or null include list keeps all remaining brands.
     */
    public ResponseData<List<VGStoreListResponseVO>> getAllClubList(VGClubBrandRequestVo vgClubBrandRequestVo) {
        List<SysBrandPo> brandListByCompanyId = vgGetAllMemberInfoService.getBrandListByCompanyId(vgClubBrandRequestVo.getSysCompanyId(), Boolean.TRUE);
        AppletResourcesPO appletResourcesPO=null;
        List<VGStoreListResponseVO> resultList = new ArrayList<VGStoreListResponseVO>();

        Iterator<SysBrandPo> brandPoListiterator = brandListByCompanyId.iterator();

        // Iterator.remove drops entries from the list returned by the brand service while walking
        // it, avoiding a ConcurrentModificationException.
        while (brandPoListiterator.hasNext()){
            SysBrandPo po = brandPoListiterator.next();

            if(po.getMainMaster()){
                //如果是主品牌
                brandPoListiterator.remove();
                continue;
            }

            if("TW-CLUB".equals(po.getBrandCode())){
                brandPoListiterator.remove();
                continue;
            }

            if(ShopBrandIdTest.equals(po.getSysBrandId())||ShopBrandIdPrd.equals(po.getSysBrandId())){
                //如果是门店品牌
                brandPoListiterator.remove();
                continue;
            }
            List<Long> includeBrandIds = vgClubBrandRequestVo.getIncludeBrandIds();

            //参数品牌集合存在
            if(CollectionUtils.isNotEmpty(includeBrandIds) && !includeBrandIds.contains(po.getSysBrandId())){
                brandPoListiterator.remove();
                continue;
            }
            //获取背景地址
            ResponseData<List<AppletResourcesPO>> listResponseData = mbrCenterPictureRpc.showMbrCenterPictures(AppletModularEnum.STORES_NAVIGATION.getModularCode(), po.getSysBrandId());
            // A null response or empty data falls back to a new AppletResourcesPO so the builder
            // below still has an object to read; otherwise only the first picture is used.
            if(ObjectUtils.isEmpty(listResponseData)){
                appletResourcesPO=new AppletResourcesPO();
            }else if(ObjectUtils.isEmpty(listResponseData.getData())){
                appletResourcesPO=new AppletResourcesPO();
            }else {
                appletResourcesPO=listResponseData.getData().get(0);
            }

            VGStoreListResponseVO result = VGStoreListResponseVO.builder().clubName(po.getBrandName()).brandCode(po.getBrandCode()).brandNick(po.getBrandNick()).imgUrl(appletResourcesPO.getModularContent()).sysBrandId(po.getSysBrandId()).sysCompanyId(po.getSysCompanyId()).build();
            resultList.add(result);
        }
        // Only data is set on the response; the list is empty when every brand was filtered out.
        ResponseData<List<VGStoreListResponseVO>> responseData=new ResponseData<>();
        responseData.setData(resultList);
        return responseData;
    }

}
