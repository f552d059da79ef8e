/*
 * Serves the member-facing store endpoints under /memberStore: two paged store-navigation lists,
 * the staff of a store, and plain lookups of a store or store privilege by id. The two navigation
 * handlers share one flow. They resolve the caller's member code from Redis using the
 * quatatecSessionId header, pick the brand-specific member code from the member's cards, and put
 * the resulting service store id, paging defaults, parsed store ids and any coupon white or black
 * list into the SysStoreBo. They then query the store RPC, turn raw distances into kilometres and
 * reorder the page. The result is returned with the brand's "M001" resources, whose content is
 * passed through the Qiniu domain helper.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.aliyun.openservices.shade.com.alibaba.fastjson.JSON;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.models.bo.AppletRefreshtoInterfaceBo;
import com.quatatec.appletservice.models.bo.AppletSysStoreBo;
import com.quatatec.appletservice.models.po.AppletResourcesPO;
import com.quatatec.appletservice.models.po.AppletResourcesPOExample;
import com.quatatec.appletserviceimpl.impl.vg.VGGetAllMemberInfoServiceImpl;
import com.quatatec.appletserviceimpl.mappers.AppletResourcesPOMapper;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.centerstageservice.models.bo.SysStoreBo;
import com.quatatec.centerstageservice.models.po.SysStorePo;
import com.quatatec.centerstageservice.models.po.SysStorePrivilegePo;
import com.quatatec.centerstageservice.models.vo.StaffVo;
import com.quatatec.centerstageservice.models.vo.SysStoreVo;
import com.quatatec.centerstageservice.rpc.StaffServiceRpc;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.couponfacade.interfaces.CouponQueryServiceFeign;
import com.quatatec.couponfacade.models.po.CouponDefinitionPOWithBLOBs;
import com.quatatec.couponfacade.models.vo.CouponDetailResponseVO;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.WxAppletApiService;
import com.quatatec.members.facade.vo.vg.AllCardResponseVO;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatenterprise.service.common.PageFormUtil;
import com.github.pagehelper.PageInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

// 会员门店相关接口

@RestController
@RequestMapping(value = "/memberStore")
public class MemberStoreController {
    @Autowired
    private StoreServiceRpc storeServiceRpc;
    @Autowired
    private WxAppletApiService wxAppletApiService;
    @Autowired
    private StaffServiceRpc staffServiceRpc;
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    /**
     * Maps "<sessionId>memberCode" keys to the logged-in member code; both navigation handlers
     * read it before doing anything else.
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;
    /**
     * Reads the brand's applet resource rows that are returned next to every store page, including
     * the empty one.
     */
    @Resource
    private AppletResourcesPOMapper appletResourcesPOMapper;
    /**
     * Supplies the domain handed to QiNiuUtil.httpUrlCompatible for each resource's modular
     * content.
     */
    @Autowired
    private QiNiuConfig qiNiuConfig;
    @Autowired
    private MenberCenterActivityController menberCenterActivityController;
    @Autowired
    private CouponQueryServiceFeign couponQueryServiceFeign;
    /**
     * Lists every card a member holds, each with its own brand id and member code; this is how a
     * group-level member code becomes a brand-level one.
     */
    @Autowired
    private VGGetAllMemberInfoServiceImpl vgGetAllMemberInfoService;
    public static final Logger logger = LoggerFactory.getLogger(MemberStoreController.class);
    DecimalFormat df = new DecimalFormat("###.#");

    //门店根据条件导航
    @RequestMapping(value = "/getBrandByIdSysStoreList", method = RequestMethod.POST)
    public ResponseData getBrandByIdSysStoreList(SysStoreBo bo, HttpServletRequest request) {
        logger.info("门店导航入参={}", JSON.toJSONString(bo));
        // The message starts as a failure text and is replaced only on the success paths, so any
        // early return or caught exception sends it back unless a branch overrides it.
        ResponseData responseData = new ResponseData();
        responseData.setMessage("门店店查询失败");
        // Everything below runs inside this try; any runtime exception, such as a bad storeIds
        // entry, is logged and the partly filled response is returned instead of propagating.
        try {
            //根据sessionId获取会员
            String quatatecSessionId = request.getHeader("quatatecSessionId");
            // A missing header returns at once with no code set, only the re-login message.
            if (quatatecSessionId == null) {
                responseData.setMessage("系统已升级，请退出后重新登录");
                return responseData;
            }

            // The Redis key is the session id with "memberCode" appended, for example "abc"
            // becomes "abcmemberCode"; a miss returns code -100.
            String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
            if (memberCode == null) {
                responseData.setMessage("系统升级中，请稍后再试");
                responseData.setCode(-100);
                return responseData;
            }

            // 1.查询门店
            if (ObjectUtils.allNotNull(bo.getSysBrandId())) {
                // When a brand is given, the first card whose brand id equals it replaces the
                // member code; with no match the session's member code is kept. equals here needs
                // both ids to be the same boxed type to match.
                List<AllCardResponseVO> allMemberCardByMemberCode = vgGetAllMemberInfoService.getAllMemberCardByMemberCode(memberCode);
                memberCode = allMemberCardByMemberCode.stream()
                        .filter(vo -> vo.getBrandId().equals(bo.getSysBrandId()))
                        .findFirst()
                        .map(AllCardResponseVO::getMemberCode)
                        .orElse(memberCode);
            }
            // The service store is looked up before the brand null check below, so this RPC runs
            // even for requests that are then rejected for lacking a brand.
            Long storeId = wxAppletApiService.getServiceStoreId(memberCode).getData();
            bo.setSysStoreId(storeId);//将服务门店封装到bo

            // Reached only when sysBrandId is null, because a non-null brand already passed the
            // card lookup above.
            if (bo.getSysBrandId() == null) {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("系统升级中，请稍后再试");
                return responseData;
            }

            // A null or zero page size becomes 20 and a null or zero page number becomes 1, so the
            // store RPC always receives positive paging values.
            if (bo.getPageSize() == null || bo.getPageSize() == 0) {
                bo.setPageSize(20);
            }
            if (bo.getPageNum() == null || bo.getPageNum() == 0) {
                bo.setPageNum(1);
            }
            if (StringUtils.isNotEmpty(bo.getStoreIds())) {
                // A comma list such as "12, 34" becomes [12, 34] after trimming; a non-numeric
                // part throws NumberFormatException, which the surrounding catch absorbs.
                List<Long> storeIdList = Arrays.asList(bo.getStoreIds().split(",")).stream()
                        .map(s -> Long.parseLong(s.trim()))
                        .collect(Collectors.toList());
                bo.setStoreIdList(storeIdList);
            }

            // 获取模具
            AppletResourcesPOExample appletResourcesPOExample = new AppletResourcesPOExample();
            // Resources must be valid, have modular code "M001", have modular type "2" and belong
            // to the requested brand; the brand id is non-null by this point.
            appletResourcesPOExample.createCriteria().andValidEqualTo(true).andModularCodeEqualTo("M001").andSysBrandIdEqualTo(bo.getSysBrandId()).andModularTypeEqualTo("2");
            List<AppletResourcesPO> resourcesPOS = appletResourcesPOMapper.selectByExample(appletResourcesPOExample);

            // ————————门店图片相对路径兼容————————
            for (AppletResourcesPO appletResourcesPO : resourcesPOS) {
                // Each resource's content is rewritten in place using the configured Qiniu domain
                // before it is attached to the response.
                appletResourcesPO.setModularContent(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletResourcesPO.getModularContent()));
            }

            //判断是否领券联动
            if (StringUtils.isNotEmpty(bo.getCouponEntityId())
                    && NumberUtils.isCreatable(bo.getCouponEntityId())) {
                // Coupon linkage runs only when couponEntityId is non-empty and NumberUtils
                // accepts it as a number.
                long couponId = Long.parseLong(bo.getCouponEntityId());
                ResponseData<CouponDetailResponseVO> couponDetail = couponQueryServiceFeign.getCouponDetail(couponId);
                // A non-zero coupon code returns the whole coupon response as data, while the
                // outer message stays the initial failure text.
                if (couponDetail.getCode() != 0) {
                    responseData.setData(couponDetail);
                    return responseData;
                }
                CouponDetailResponseVO cVo = couponDetail.getData();
                if (cVo != null) {
                    CouponDefinitionPOWithBLOBs cp = cVo.getCouponDefinitionPOWithBLOBs();
                    if (null != cp.getApplianceStoreType()) {
                        // Only store type 2 narrows the store query. A non-empty whitelist wins
                        // and the blacklist is then ignored; the blacklist is used only when the
                        // whitelist is empty.
                        if (cp.getApplianceStoreType() == 2) {
                            String[] split;
                            if (org.apache.commons.lang3.StringUtils.isNotEmpty(cp.getStoreWhitelist())) {
                                split = cp.getStoreWhitelist().split(",");
                                bo.setStoreWhitelist(Arrays.asList(split));
                            } else if (org.apache.commons.lang3.StringUtils.isNotEmpty(cp.getStoreBlacklist())) {
                                split = cp.getStoreBlacklist().split(",");
                                bo.setStoreBlacklist(Arrays.asList(split));
                            }
                        }
                    }
                }
            }

            // 2.查询数据
            logger.info("获取门店入参{}", JSON.toJSONString(bo));
            // The fully prepared bo, with service store, paging, store ids and coupon lists,
            // drives the paged store query.
            ResponseData<PageInfo<SysStoreBo>> storeListPage = storeServiceRpc.getBrandByIdSysStoreListPage(bo);
            logger.info("storeListPage:{}", JSON.toJSON(storeListPage));
            // A null reply or null page is reported as a plain failure, with no resources
            // attached.
            if (storeListPage == null || storeListPage.getData() == null) {
                responseData.setMessage(SysResponseEnum.FAILED.getMessage());
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                return responseData;
            }
            List<SysStoreBo> storeList = storeListPage.getData().getList();
            // An empty page is still a success and carries the resources with an empty store list,
            // but it carries no total and no image flag.
            if (CollectionUtils.isEmpty(storeList)) {
                AppletRefreshtoInterfaceBo appletRefreshtoInterfaceBo = new AppletRefreshtoInterfaceBo();
                appletRefreshtoInterfaceBo.setAppletSysStoreBos(new ArrayList<>());
                appletRefreshtoInterfaceBo.setResourcesPOS(resourcesPOS);
                responseData.setData(appletRefreshtoInterfaceBo);
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                return responseData;
            }
            // The image flag for the whole page is taken from the first store only.
            int isShowImgFlag = storeList.get(0).getIsShowImg();

            // 3.转换对象
            List<AppletSysStoreBo> AppletSysStoreBos = new ArrayList();
            for (SysStoreBo sysStoreBo : storeList) {
                AppletSysStoreBo appletSysStoreBo = new AppletSysStoreBo();
                String distance = sysStoreBo.getDistance();
                if (distance == null) {
                    sysStoreBo.setDistance(distance);
                } else {
                    // Distances arrive as metres in text. For example, "1234" becomes 1.234 km and
                    // is formatted "1.2", and "2000" becomes "2" because the pattern drops a zero
                    // fraction. A null distance stays null.
                    Double aDouble = Double.valueOf(distance);
                    if (aDouble == null) {
                        sysStoreBo.setDistance(distance);
                    }
                    double lod = aDouble / 1000.0;
                    String format = new DecimalFormat("###.#").format(lod);//换算为公里，保留一位小数
                    sysStoreBo.setDistance(format);
                }
                //将sysStoreBo数据存放到appletSysStoreBo中
                BeanUtils.copyProperties(sysStoreBo, appletSysStoreBo);
                if (appletSysStoreBo != null) {
                    // 4.数据组装
                    AppletSysStoreBos.add(appletSysStoreBo);
                } else {
                    // 5.返回参数
                    responseData.setMessage(SysResponseEnum.FAILED.getMessage());
                    responseData.setCode(SysResponseEnum.FAILED.getCode());
                    return responseData;
                }
            }
            AppletRefreshtoInterfaceBo appletRefreshtoInterfaceBo = new AppletRefreshtoInterfaceBo();
            List<AppletSysStoreBo> sysStoreBos = new ArrayList<>();
            List<AppletSysStoreBo> appletSysStoreBos = new ArrayList<>();
            List<AppletSysStoreBo> bos = new ArrayList<>();

            if (AppletSysStoreBos != null) {
                for (AppletSysStoreBo appletSysStoreBo : AppletSysStoreBos) {
                    // Each store lands in exactly one of three lists. Stores whose isExclusive is
                    // "1" go to bos whatever their distance; other stores with a distance go to
                    // appletSysStoreBos, and other stores without one go to sysStoreBos.
                    if (appletSysStoreBo.getDistance() == null && !"1".equals(appletSysStoreBo.getIsExclusive())) {
                        sysStoreBos.add(appletSysStoreBo);
                    }
                    if (appletSysStoreBo.getDistance() != null && !"1".equals(appletSysStoreBo.getIsExclusive())) {
                        appletSysStoreBos.add(appletSysStoreBo);
                    }
                    if ("1".equals(appletSysStoreBo.getIsExclusive())) {
                        bos.add(appletSysStoreBo);
                    }

                }
            }
            if (appletSysStoreBos != null) {
                // Only the list with distances is sorted, ascending, by parsing the formatted
                // kilometre strings back to doubles. The other two lists keep the order the RPC
                // returned.
                Collections.sort(appletSysStoreBos, new Comparator<AppletSysStoreBo>() {
                    @Override
                    public int compare(AppletSysStoreBo a1, AppletSysStoreBo a2) {
                        return Double.valueOf(a1.getDistance()).compareTo(Double.valueOf(a2.getDistance()));
                    }
                });
            }

            List<AppletSysStoreBo> appletSysStoreBoList = new ArrayList<>();
            // The final order is exclusive stores, then stores by nearest distance, then stores
            // with no distance. For example, exclusive A, B at "3.1", C at "0.4" and D with none
            // give A, C, B, D.
            appletSysStoreBoList.addAll(bos);
            appletSysStoreBoList.addAll(appletSysStoreBos);
            appletSysStoreBoList.addAll(sysStoreBos);
            appletRefreshtoInterfaceBo.setAppletSysStoreBos(appletSysStoreBoList);
            appletRefreshtoInterfaceBo.setResourcesPOS(resourcesPOS);
            // Total is the backend page total, not the size of this reordered page.
            appletRefreshtoInterfaceBo.setTotal(storeListPage.getData().getTotal());
            appletRefreshtoInterfaceBo.setIsShowImg(isShowImgFlag);
            logger.info("门店导航出参={}", JSON.toJSONString(appletRefreshtoInterfaceBo));
            responseData.setData(appletRefreshtoInterfaceBo);
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        } catch (Exception e) {
            // The exception is logged with its message and stack trace, and the response leaves
            // with whatever code and message it had when the exception was thrown.
            logger.warn("MemberStoreController#getBrandByIdSysStoreList异常:[{}]_[{}]", e.getMessage(), e);
        }
        // 5.返回数据
        return responseData;
    }

    //门店根据条件导航
    @RequestMapping(value = "/getClubBrandByIdSysStoreList", method = RequestMethod.POST)
    public ResponseData getClubBrandByIdSysStoreList(SysStoreBo bo, HttpServletRequest request) {
        // Same navigation flow as the brand handler, but it has no try/catch, so exceptions reach
        // the framework, and it requires the member to hold a card for the requested brand.
        logger.info("门店导航入参={}", JSON.toJSONString(bo));
        ResponseData responseData = new ResponseData();

        //根据sessionId获取会员
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }

        // Same session-to-member lookup as above. A miss here returns code -100 with the re-login
        // message.
        String groupMemberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (groupMemberCode == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            responseData.setCode(-100);
            return responseData;
        }

        // The brand is checked before the card lookup here, because the card match below needs it.
        if (bo.getSysBrandId() == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("系统升级中，请稍后再试");
            return responseData;
        }

        List<AllCardResponseVO> allMemberCardByMemberCode = vgGetAllMemberInfoService.getAllMemberCardByMemberCode(groupMemberCode);
        // Brand ids are compared as strings, so numerically equal ids of different boxed types
        // still match. No matching card means the member has not joined this club, and the request
        // fails.
        AllCardResponseVO allCardResponseVOClub = allMemberCardByMemberCode.stream()
                .filter(allCardResponseVO -> String.valueOf(allCardResponseVO.getBrandId()).equals(String.valueOf(bo.getSysBrandId()))).findFirst().orElse(null);
        if(null == allCardResponseVOClub){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("俱乐部未入会");
            return responseData;
        }

        // The brand card's member code, not the group code from Redis, drives the service store
        // lookup.
        String memberCode = allCardResponseVOClub.getMemberCode();

        // 1.查询门店
        Long storeId = wxAppletApiService.getServiceStoreId(memberCode).getData();
        bo.setSysStoreId(storeId);//将服务门店封装到bo

        if (bo.getPageSize() == null || bo.getPageSize() == 0) {
            bo.setPageSize(20);
        }
        if (bo.getPageNum() == null || bo.getPageNum() == 0) {
            bo.setPageNum(1);
        }
        // Parsed as in the brand handler, but a malformed id here propagates as an exception.
        if (StringUtils.isNotEmpty(bo.getStoreIds())) {
            List<Long> storeIdList = Arrays.asList(bo.getStoreIds().split(",")).stream()
                    .map(s -> Long.parseLong(s.trim()))
                    .collect(Collectors.toList());
            bo.setStoreIdList(storeIdList);
        }

        // 获取模具
        AppletResourcesPOExample appletResourcesPOExample = new AppletResourcesPOExample();
        appletResourcesPOExample.createCriteria().andValidEqualTo(true).andModularCodeEqualTo("M001").andSysBrandIdEqualTo(bo.getSysBrandId()).andModularTypeEqualTo("2");
        List<AppletResourcesPO> resourcesPOS = appletResourcesPOMapper.selectByExample(appletResourcesPOExample);

        // ————————门店图片相对路径兼容————————
        for (AppletResourcesPO appletResourcesPO : resourcesPOS) {
            appletResourcesPO.setModularContent(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletResourcesPO.getModularContent()));
        }

        //判断是否领券联动
        if (StringUtils.isNotEmpty(bo.getCouponEntityId())
                && NumberUtils.isCreatable(bo.getCouponEntityId())) {
            long couponId = Long.parseLong(bo.getCouponEntityId());
            ResponseData<CouponDetailResponseVO> couponDetail = couponQueryServiceFeign.getCouponDetail(couponId);
            // As in the brand handler, a failing coupon lookup is returned as data. The outer
            // response has no code or message set on this path.
            if (couponDetail.getCode() != 0) {
                responseData.setData(couponDetail);
                return responseData;
            }
            CouponDetailResponseVO cVo = couponDetail.getData();
            if (cVo != null) {
                CouponDefinitionPOWithBLOBs cp = cVo.getCouponDefinitionPOWithBLOBs();
                if (null != cp.getApplianceStoreType()) {
                    if (cp.getApplianceStoreType() == 2) {
                        String[] split;
                        if (org.apache.commons.lang3.StringUtils.isNotEmpty(cp.getStoreWhitelist())) {
                            split = cp.getStoreWhitelist().split(",");
                            bo.setStoreWhitelist(Arrays.asList(split));
                        } else if (org.apache.commons.lang3.StringUtils.isNotEmpty(cp.getStoreBlacklist())) {
                            split = cp.getStoreBlacklist().split(",");
                            bo.setStoreBlacklist(Arrays.asList(split));
                        }
                    }
                }
            }
        }

        // 2.查询数据
        logger.info("获取门店入参{}", JSON.toJSONString(bo));
        ResponseData<PageInfo<SysStoreBo>> storeListPage = storeServiceRpc.getBrandByIdSysStoreListPage(bo);
        // Null reply or page gives a failure without resources, as in the brand handler.
        if (storeListPage == null || storeListPage.getData() == null) {
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        List<SysStoreBo> storeList = storeListPage.getData().getList();
        if (CollectionUtils.isEmpty(storeList)) {
            AppletRefreshtoInterfaceBo appletRefreshtoInterfaceBo = new AppletRefreshtoInterfaceBo();
            appletRefreshtoInterfaceBo.setAppletSysStoreBos(new ArrayList<>());
            appletRefreshtoInterfaceBo.setResourcesPOS(resourcesPOS);
            responseData.setData(appletRefreshtoInterfaceBo);
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            return responseData;
        }
        // Page-wide image flag, taken from the first store.
        int isShowImgFlag = storeList.get(0).getIsShowImg();

        // 3.转换对象
        List<AppletSysStoreBo> AppletSysStoreBos = new ArrayList();
        for (SysStoreBo sysStoreBo : storeList) {
            AppletSysStoreBo appletSysStoreBo = new AppletSysStoreBo();
            String distance = sysStoreBo.getDistance();
            if (distance == null) {
                sysStoreBo.setDistance(distance);
            } else {
                // Metres to kilometres with at most one decimal, as in the brand handler.
                Double aDouble = Double.valueOf(distance);
                if (aDouble == null) {
                    sysStoreBo.setDistance(distance);
                }
                double lod = aDouble / 1000.0;
                String format = new DecimalFormat("###.#").format(lod);//换算为公里，保留一位小数
                sysStoreBo.setDistance(format);
            }
            //将sysStoreBo数据存放到appletSysStoreBo中
            BeanUtils.copyProperties(sysStoreBo, appletSysStoreBo);
            if (appletSysStoreBo != null) {
                // 4.数据组装
                AppletSysStoreBos.add(appletSysStoreBo);
            } else {
                // 5.返回参数
                responseData.setMessage(SysResponseEnum.FAILED.getMessage());
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                return responseData;
            }
        }
        AppletRefreshtoInterfaceBo appletRefreshtoInterfaceBo = new AppletRefreshtoInterfaceBo();
        List<AppletSysStoreBo> sysStoreBos = new ArrayList<>();
        List<AppletSysStoreBo> appletSysStoreBos = new ArrayList<>();
        List<AppletSysStoreBo> bos = new ArrayList<>();

        if (AppletSysStoreBos != null) {
            for (AppletSysStoreBo appletSysStoreBo : AppletSysStoreBos) {
                // The same three-way split: exclusive stores first, then other stores with a
                // distance, then other stores without one.
                if (appletSysStoreBo.getDistance() == null && !"1".equals(appletSysStoreBo.getIsExclusive())) {
                    sysStoreBos.add(appletSysStoreBo);
                }
                if (appletSysStoreBo.getDistance() != null && !"1".equals(appletSysStoreBo.getIsExclusive())) {
                    appletSysStoreBos.add(appletSysStoreBo);
                }
                if ("1".equals(appletSysStoreBo.getIsExclusive())) {
                    bos.add(appletSysStoreBo);
                }

            }
        }
        if (appletSysStoreBos != null) {
            // The distance list is sorted ascending by parsing the kilometre strings back to
            // doubles.
            Collections.sort(appletSysStoreBos, new Comparator<AppletSysStoreBo>() {

                @Override
                public int compare(AppletSysStoreBo a1, AppletSysStoreBo a2) {
                    return Double.valueOf(a1.getDistance()).compareTo(Double.valueOf(a2.getDistance()));
                }
            });
        }

        // The concatenation order fixes the display order: exclusive, nearest first, then unknown
        // distance.
        List<AppletSysStoreBo> appletSysStoreBoList = new ArrayList<>();
        appletSysStoreBoList.addAll(bos);
        appletSysStoreBoList.addAll(appletSysStoreBos);
        appletSysStoreBoList.addAll(sysStoreBos);
        appletRefreshtoInterfaceBo.setAppletSysStoreBos(appletSysStoreBoList);
        appletRefreshtoInterfaceBo.setResourcesPOS(resourcesPOS);
        appletRefreshtoInterfaceBo.setTotal(storeListPage.getData().getTotal());
        appletRefreshtoInterfaceBo.setIsShowImg(isShowImgFlag);
        logger.info("门店导航出参={}", JSON.toJSONString(appletRefreshtoInterfaceBo));
        responseData.setData(appletRefreshtoInterfaceBo);
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        // 5.返回数据
        return responseData;
    }


    @RequestMapping(value = "/getStoreStaffList", method = {RequestMethod.POST, RequestMethod.GET})
    public ResponseData<com.quatatec.utils.responseinfo.PageInfo<StaffVo>> getBrandByIdSysStoreList(Long sysStoreId, Long sysCompanyId, Long sysBrandId, PageFormUtil formUtil) {
        // Finds staff for a store by first loading the store and then querying staff by its
        // offline code and company. The staff RPC's whole reply is nested as data under an outer
        // success response, whatever the inner result was.
        ResponseData responseData = new ResponseData();
        //根据店铺id查询店铺
        ResponseData<SysStoreVo> sysStoreVoResponseData = storeServiceRpc.getSysStoreById(sysStoreId);
        // The store lookup reply's data is used directly; its offline code is the key for the
        // staff query.
        SysStoreVo storeVo = sysStoreVoResponseData.getData();

        // Paging comes from the form's page number and size; sysBrandId takes no part in the
        // query.
        ResponseData<com.quatatec.utils.responseinfo.PageInfo<StaffVo>> staffVOResult = staffServiceRpc.getStoreStaffListByStatus(storeVo.getSysStoreOfflineCode(), sysCompanyId, formUtil.getPageNumber(), formUtil.getPageSize());
        logger.info("查询店铺下的导购={}", JSON.toJSONString(staffVOResult));
        // Callers must unwrap two ResponseData layers: the outer success and the inner staff page
        // response.
        responseData.setData(staffVOResult);
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        return responseData;
    }

    //根据门店特权id查询特权信息
    @RequestMapping(value = "/getStorePrivilegeInfoById", method = RequestMethod.POST)
    public ResponseData<SysStorePrivilegePo> getStorePrivilegeInfoById(@RequestParam("sysStorePrivilegeId") Long sysStorePrivilegeId) {
        // Straight pass-through to the store RPC; the privilege id is a required request
        // parameter.
        return storeServiceRpc.getStorePrivilegeInfoById(sysStorePrivilegeId);
    }

    @RequestMapping(value = "/getSysStoreById", method = {RequestMethod.POST,RequestMethod.GET})
    public ResponseData<SysStoreVo> getSysStoreById(@RequestParam("sysStoreId") Long sysStoreId){
        // Pass-through that accepts GET or POST with a required sysStoreId, returning the store
        // view object.
        return storeServiceRpc.getSysStoreById(sysStoreId);
    }



    //根据门店id获取门店的信息
    @RequestMapping(value = "/getStoreById", method = RequestMethod.POST)
    public ResponseData<SysStorePo> getOfflineStoreById(Long sysStoreId) {
        // Pass-through returning the persistent store record; sysStoreId is bound as an optional
        // parameter, so it may arrive null.
        return storeServiceRpc.getStoreById(sysStoreId);
    }

}
