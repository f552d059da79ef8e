/*
 * Rewrites the applicable-brand-code fields of coupon definitions in place, using static methods
 * that share nothing but constants. mergeCouponListsApplicableBrandCodes walks a paged list of
 * exchange items held in a response. An item's own coupon definition goes through
 * mergeApplicableBrandCodes. For a gift bag, each inner coupon is merged and their codes are
 * joined into a new definition, which distinct cleans and attaches to the item.
 * convertApplicableBrandCodes separately maps the codes string through ApplicableBrandCodesEnum
 * and writes the result into the codes field, the names field or both. main runs the merge on an
 * embedded sample response and prints the result.
 */
package com.quatatec.appletserviceimpl.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.enums.ApplicableBrandCodesEnum;
import com.quatatec.couponfacade.models.po.CouponDefinitionPO;
import com.quatatec.couponfacade.models.po.CouponDefinitionPOWithBLOBs;
import com.quatatec.mktcenterservice.models.bo.CouponIntegralExchangeBO;
import com.quatatec.mktcenterservice.models.vo.MktCouponIntegralExchangeVO;
import com.quatatec.mktcenterservice.models.vo.MktGiftBagVO;
import com.quatatec.utils.responseinfo.ResponseData;
import com.github.pagehelper.PageInfo;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Slf4j
public class CouponUtils {
    /**
     * Selectors for the type argument of convertApplicableBrandCodes. CODE writes the converted
     * text into applicableBrandCodes, NAME into applicableBrandNames and ALL into both. Any other
     * int only logs and returns; the values are distinct, so at most one branch runs per call.
     */
    private static final int CODE = 1;
    private static final int NAME = 2;
    private static final int ALL = 3;
    /**
     * The only type value mergeApplicableBrandCodes acts on. It shares the value 1 with CODE, but
     * each constant is read by a different method, so changing one does not affect the other.
     */
    private static final int MERGE_TYPE=1;

    /**
     * Passes the whole codes string to ApplicableBrandCodesEnum.getApplicableBrandCodesMessage and
     * stores the returned message in the field chosen by type. A null or empty codes string leaves
     * the object untouched. Any exception is caught and logged as a warning, including the
     * NullPointerException a null couponDefinitionPo raises on the first getter, so callers never
     * see a failure and cannot tell whether the fields changed.
     */
    public static void convertApplicableBrandCodes(CouponDefinitionPO couponDefinitionPo, int type) {
        try {
            String applicableBrandCodes = couponDefinitionPo.getApplicableBrandCodes();
            if (StringUtils.isEmpty(applicableBrandCodes)) {
                log.info("applicableBrandCodes=======null");
                return;
            }
            //转化
            String message = ApplicableBrandCodesEnum.getApplicableBrandCodesMessage(applicableBrandCodes);
            log.info("转化后的数据显示:{}", message);
            //转化方式
            if (CODE == type) {
                log.info("转化方式"+"CODE"+type);
                couponDefinitionPo.setApplicableBrandCodes(message);
            }
            if (NAME == type) {
                log.info("转化方式"+"NAME"+type);
                couponDefinitionPo.setApplicableBrandNames(message);
            }
            if (ALL == type) {
                log.info("转化方式"+"ALL"+type);
                couponDefinitionPo.setApplicableBrandCodes(message);
                couponDefinitionPo.setApplicableBrandNames(message);
            }
        } catch (Exception e) {
            log.warn("CouponUtils#convertApplicableBrandCodes异常:[{}]_[{}]", e.getMessage(), e);
        }
    }

    /**
     * Follows response data, then pageInfo, then list, and rewrites brand codes on each item in
     * place. A null data, a null pageInfo or an empty list ends the walk with no change. The
     * response itself must not be null, since getData is called on it unchecked.
     */
    public static void mergeCouponListsApplicableBrandCodes(ResponseData<CouponIntegralExchangeBO> convertCouponLists) {
        CouponIntegralExchangeBO data = convertCouponLists.getData();
        // StringUtils.isEmpty on an object is true for null or an empty string, so here it acts as
        // a null check.
        if (!StringUtils.isEmpty(data)) {
            PageInfo<MktCouponIntegralExchangeVO> pageInfo = data.getPageInfo();
            if (!StringUtils.isEmpty(pageInfo)) {
                List<MktCouponIntegralExchangeVO> list = pageInfo.getList();
                if (!CollectionUtils.isEmpty(list)) {
                    for (MktCouponIntegralExchangeVO couponIntegralExchangeVO : list) {
                        CouponDefinitionPO couponDefinitionPO = couponIntegralExchangeVO.getCouponDefinitionPO();
                        MktGiftBagVO giftBagVO = couponIntegralExchangeVO.getGiftBagVO();
                        // An item with its own coupon definition takes this branch even when it
                        // also has a gift bag, and that bag is then not looked at.
                        if (!StringUtils.isEmpty(couponDefinitionPO)) {
                            //优惠券
                            mergeApplicableBrandCodes(couponDefinitionPO,MERGE_TYPE);
                        } else if (!StringUtils.isEmpty(giftBagVO)) {
                            // A fresh definition that only ever receives applicableBrandCodes.
                            // Every other field keeps its default value.
                            CouponDefinitionPO couponDefinition2 = new CouponDefinitionPO();
                            StringBuilder listCodeBuilder = new StringBuilder();
                            //礼包
                            List<CouponDefinitionPOWithBLOBs> couponDefinitionPOList = giftBagVO.getCouponDefinitionPOList();
                            if (!CollectionUtils.isEmpty(couponDefinitionPOList)) {
                                // Each inner coupon is merged first and changed in place, so the
                                // combined list already holds the appended TW_CLUB code wherever
                                // it applies.
                                for (CouponDefinitionPOWithBLOBs couponDefinition : couponDefinitionPOList) {
                                    //优惠券
                                    mergeApplicableBrandCodes(couponDefinition,MERGE_TYPE);
                                    String applicableBrandCodes = couponDefinition.getApplicableBrandCodes();
                                    if (applicableBrandCodes != null) {
                                        // Every appended entry ends with a comma, e.g. coupons
                                        // with "A" and "B,C" give "A,B,C,". distinct later strips
                                        // the trailing comma and any empty entries.
                                        listCodeBuilder.append(applicableBrandCodes).append(",");
                                    }
                                }
                            }
                            // The builder is non-empty only when the bag had coupons with codes.
                            // Otherwise the item keeps its null coupon definition.
                            if (listCodeBuilder.length() > 0) {
                                couponDefinition2.setApplicableBrandCodes(listCodeBuilder.toString());
                                distinct(couponDefinition2);
                                // After this the gift-bag item exposes its combined codes through
                                // getCouponDefinitionPO, the same field coupon items use, and its
                                // giftBagVO is kept.
                                couponIntegralExchangeVO.setCouponDefinitionPO(couponDefinition2);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Drops empty entries from the comma-separated codes and rewrites the field without a trailing
     * comma. The codes keep their order, and only empty entries are removed. Example: "A,,B,"
     * splits into [A, "", B] because String.split discards trailing empties; the builder becomes
     * "A,B," and deleting the last character stores "A,B". A null definition or null or empty
     * codes are left as they are.
     */
    private static void distinct(CouponDefinitionPO couponDefinition2) {
        if (!StringUtils.isEmpty(couponDefinition2)) {
            String applicableBrandCodes = couponDefinition2.getApplicableBrandCodes();
            if (!StringUtils.isEmpty(applicableBrandCodes)) {
                //去除空的编码项
                StringBuilder listCodeBuilder = new StringBuilder();
                String[] split = applicableBrandCodes.split(",");
                for (String s : split) {
                    if (!StringUtils.isEmpty(s)) {
                        listCodeBuilder.append(s).append(",");
                    }
                }
                // Guards the deleteCharAt: if every entry was empty, e.g. ",,", the split yields
                // nothing, the builder stays empty and the original string is kept.
                if (listCodeBuilder.length() > 0) {
                    listCodeBuilder.deleteCharAt(listCodeBuilder.length() - 1);
                    couponDefinition2.setApplicableBrandCodes(listCodeBuilder.toString());
                }
            }
        }
    }


    //添加合并的品牌编码
    public static void mergeApplicableBrandCodes(CouponDefinitionPO couponDefinitionPo, int type) {
        // Only MERGE_TYPE does anything. Other types, a null definition and null codes leave the
        // object unchanged. The given definition is modified in place.
        if (MERGE_TYPE == type) {
            // Null codes are skipped, since contains and concatenation would otherwise act on
            // null.
            if (!StringUtils.isEmpty(couponDefinitionPo) && couponDefinitionPo.getApplicableBrandCodes() != null) {
                String applicableBrandCodes = couponDefinitionPo.getApplicableBrandCodes();
                // contains is a substring test on the whole string, so a match anywhere counts.
                // The else-if chain appends the TW_CLUB code at most once per call, even when
                // several of the three codes are present. It is appended whether or not the string
                // already holds it, and calling the method again on the same object appends it
                // again.
                String twClubCode = ApplicableBrandCodesEnum.TW_CLUB.getCode();
                // The leading comma makes the appended code a new list entry. For example, "A,B",
                // with B holding the TZ_CLUB code, becomes "A,B," followed by the TW_CLUB code.
                twClubCode = "," + twClubCode;
                //包含TZ、TN或TT-CLUB时追加TW-CLUB
                if (applicableBrandCodes.contains(ApplicableBrandCodesEnum.TZ_CLUB.getCode())) {
                    applicableBrandCodes = applicableBrandCodes + twClubCode;
                } else if (applicableBrandCodes.contains(ApplicableBrandCodesEnum.TN_CLUB.getCode())) {
                    applicableBrandCodes = applicableBrandCodes + twClubCode;
                } else if (applicableBrandCodes.contains(ApplicableBrandCodesEnum.TT_CLUB.getCode())) {
                    applicableBrandCodes = applicableBrandCodes + twClubCode;
                }
                // Written back even when no branch matched, in which case the value is unchanged.
                couponDefinitionPo.setApplicableBrandCodes(applicableBrandCodes);
            }
        }
    }
    /**
     * Runs mergeCouponListsApplicableBrandCodes on an embedded sample response and prints the JSON
     * before and after, without any Spring context.
     */
    public static void main(String[] args){
        // Sample response whose data.pageInfo.list holds three exchange items, each with a
        // couponDefinitionPO and a null giftBagVO, so only the coupon branch of the merge runs.
        String s = "{\"code\":0,\"message\":\"操作成功！\",\"data\":{\"pageInfo\":{\"total\":3,\"list\":[{\"exchangeId\":17,\"exchangeCode\":null,\"sysBrandId\":null,\"sysCompanyId\":null,\"couponEntityId\":15172,\"classifyId\":null,\"couponName\":\"0401002优惠券\",\"exchangePrice\":1,\"exchangeCashPrice\":0.00,\"exchangePriceType\":\"0\",\"storeStatus\":0,\"storeCount\":null,\"exchangeStatus\":0,\"exchangeCount\":null,\"alreadyExchangeCount\":null,\"storeScope\":null,\"salesStatus\":1,\"mbrLevelStatus\":null,\"mbrLevelIds\":null,\"orderNum\":null,\"hotGoods\":true,\"createUserId\":null,\"createUserName\":null,\"createDate\":null,\"modifyUserId\":null,\"modifyUserName\":null,\"modifiedDate\":null,\"valid\":null,\"organizationCode\":null,\"integralExchangeType\":0,\"stockCount\":null,\"storeList\":null,\"exchangeInfo\":null,\"mbrLevelModels\":null,\"startTime\":null,\"endTime\":null,\"exchangeIds\":null,\"restCount\":null,\"sysStorePos\":null,\"residueCouponNumber\":null,\"couponDefinitionPO\":{\"couponDefinitionId\":15172,\"sysCompanyId\":248,\"sysBrandId\":147,\"brandCode\":\"\",\"couponDefinitionCode\":\"Vch7Yv8v\",\"couponDefinitionType\":1,\"erpCouponDefinitionCode\":\"\",\"couponName\":\"0401002优惠券\",\"useChannel\":1,\"allowOnlineOperate\":true,\"preferentialType\":1,\"money\":0.01,\"discount\":null,\"validType\":1,\"validDateStart\":\"2021-04-01 00:00:00\",\"validDateEnd\":\"2021-04-01 23:59:59\",\"validDay\":0,\"qrCode\":\"\",\"img\":\"\",\"perMaxNum\":null,\"isRealName\":false,\"isTransfer\":false,\"activitySuperpositionType\":1,\"activitySuperpositionWhiteList\":\"\",\"activitySuperpositionBlackList\":\"\",\"isSuperposition\":false,\"isTagPriceLimit\":false,\"tagPriceMaxPreferentialLimit\":null,\"minConsume\":50.00,\"maxPreferential\":null,\"minCommodityNum\":null,\"maxCommodityNum\":null,\"minDiscount\":null,\"goodsCondition\":null,\"applianceCommodityType\":1,\"prdParentName\":\"\",\"organizationCode\":null,\"applianceStoreType\":1,\"info\":\"1\",\"remark\":\"\",\"status\":true,\"createUserId\":137830,\"createUserName\":\"王小明\",\"createDate\":\"2021-04-01 16:36:32\",\"modifiedUserId\":null,\"modifiedUserName\":\"\",\"modifiedDate\":null,\"valid\":true,\"isAddTemplate\":false,\"couponSuperpositionType\":null,\"superpositionMemberCard\":false,\"transferSend\":false,\"transferCouponDefinitionId\":null,\"transferInfo\":\"\",\"transferFission\":false,\"delayDay\":0,\"delayValidDay\":0,\"isCouponLessGoods\":\"\",\"batchSendCodeDetail\":null,\"chargeBack\":0,\"couponBackGroundUrl\":\"\",\"couponBackGroundType\":1,\"applianceOrgType\":1,\"applianceOrgCodes\":\"\",\"applicableBrandCodes\":\"TN-CLUB,TT-CLUB,TZ-CLUB,TW-CLUB,VG-CLUB,YJ-CLUB\",\"applicableBrandNames\":null,\"applicableBrandIds\":null},\"couponDetailResponseVO\":null,\"giftBagVO\":null},{\"exchangeId\":19,\"exchangeCode\":null,\"sysBrandId\":null,\"sysCompanyId\":null,\"couponEntityId\":15440,\"classifyId\":null,\"couponName\":\"50元无门槛优惠券\",\"exchangePrice\":499,\"exchangeCashPrice\":0.00,\"exchangePriceType\":\"0\",\"storeStatus\":1,\"storeCount\":null,\"exchangeStatus\":1,\"exchangeCount\":2,\"alreadyExchangeCount\":null,\"storeScope\":null,\"salesStatus\":1,\"mbrLevelStatus\":null,\"mbrLevelIds\":null,\"orderNum\":null,\"hotGoods\":true,\"createUserId\":null,\"createUserName\":null,\"createDate\":null,\"modifyUserId\":null,\"modifyUserName\":null,\"modifiedDate\":null,\"valid\":null,\"organizationCode\":null,\"integralExchangeType\":0,\"stockCount\":null,\"storeList\":null,\"exchangeInfo\":null,\"mbrLevelModels\":null,\"startTime\":null,\"endTime\":null,\"exchangeIds\":null,\"restCount\":null,\"sysStorePos\":null,\"residueCouponNumber\":4996,\"couponDefinitionPO\":{\"couponDefinitionId\":15440,\"sysCompanyId\":248,\"sysBrandId\":147,\"brandCode\":null,\"couponDefinitionCode\":\"dmEEHa8L\",\"couponDefinitionType\":1,\"erpCouponDefinitionCode\":null,\"couponName\":\"50元无门槛优惠券\",\"useChannel\":1,\"allowOnlineOperate\":true,\"preferentialType\":1,\"money\":50.00,\"discount\":null,\"validType\":1,\"validDateStart\":\"2021-04-09 00:00:00\",\"validDateEnd\":\"2021-04-30 23:59:59\",\"validDay\":null,\"qrCode\":null,\"img\":null,\"perMaxNum\":null,\"isRealName\":false,\"isTransfer\":true,\"activitySuperpositionType\":1,\"activitySuperpositionWhiteList\":null,\"activitySuperpositionBlackList\":null,\"isSuperposition\":false,\"isTagPriceLimit\":false,\"tagPriceMaxPreferentialLimit\":null,\"minConsume\":51.00,\"maxPreferential\":null,\"minCommodityNum\":null,\"maxCommodityNum\":null,\"minDiscount\":null,\"goodsCondition\":null,\"applianceCommodityType\":1,\"prdParentName\":null,\"organizationCode\":\"\",\"applianceStoreType\":2,\"info\":\"本券可在Sample Brand品牌线下女装店铺使用；<br/>本券不与其他优惠券同享；<br/>使用本券购买的商品可退换，但券不可退；<br/>本券无法找零、提现，仅限单次使用。\",\"remark\":null,\"status\":true,\"createUserId\":130983,\"createUserName\":\"Alice\",\"createDate\":\"2021-04-09 12:00:45\",\"modifiedUserId\":null,\"modifiedUserName\":null,\"modifiedDate\":null,\"valid\":true,\"isAddTemplate\":false,\"couponSuperpositionType\":null,\"superpositionMemberCard\":false,\"transferSend\":false,\"transferCouponDefinitionId\":null,\"transferInfo\":null,\"transferFission\":false,\"delayDay\":null,\"delayValidDay\":null,\"isCouponLessGoods\":null,\"batchSendCodeDetail\":null,\"chargeBack\":0,\"couponBackGroundUrl\":\"\",\"couponBackGroundType\":1,\"applianceOrgType\":1,\"applianceOrgCodes\":\"\",\"applicableBrandCodes\":\"TT-CLUB\",\"applicableBrandNames\":null,\"applicableBrandIds\":null},\"couponDetailResponseVO\":null,\"giftBagVO\":null},{\"exchangeId\":18,\"exchangeCode\":null,\"sysBrandId\":null,\"sysCompanyId\":null,\"couponEntityId\":15405,\"classifyId\":null,\"couponName\":\"集团测试券\",\"exchangePrice\":1,\"exchangeCashPrice\":0.00,\"exchangePriceType\":\"0\",\"storeStatus\":0,\"storeCount\":null,\"exchangeStatus\":0,\"exchangeCount\":null,\"alreadyExchangeCount\":null,\"storeScope\":null,\"salesStatus\":1,\"mbrLevelStatus\":null,\"mbrLevelIds\":null,\"orderNum\":null,\"hotGoods\":true,\"createUserId\":null,\"createUserName\":null,\"createDate\":null,\"modifyUserId\":null,\"modifyUserName\":null,\"modifiedDate\":null,\"valid\":null,\"organizationCode\":null,\"integralExchangeType\":0,\"stockCount\":null,\"storeList\":null,\"exchangeInfo\":null,\"mbrLevelModels\":null,\"startTime\":null,\"endTime\":null,\"exchangeIds\":null,\"restCount\":null,\"sysStorePos\":null,\"residueCouponNumber\":null,\"couponDefinitionPO\":{\"couponDefinitionId\":15405,\"sysCompanyId\":248,\"sysBrandId\":147,\"brandCode\":null,\"couponDefinitionCode\":\"aQiRBR93\",\"couponDefinitionType\":1,\"erpCouponDefinitionCode\":null,\"couponName\":\"集团测试券\",\"useChannel\":2,\"allowOnlineOperate\":true,\"preferentialType\":1,\"money\":10000.00,\"discount\":null,\"validType\":2,\"validDateStart\":null,\"validDateEnd\":null,\"validDay\":1,\"qrCode\":null,\"img\":null,\"perMaxNum\":null,\"isRealName\":false,\"isTransfer\":false,\"activitySuperpositionType\":null,\"activitySuperpositionWhiteList\":null,\"activitySuperpositionBlackList\":null,\"isSuperposition\":true,\"isTagPriceLimit\":false,\"tagPriceMaxPreferentialLimit\":null,\"minConsume\":10000.00,\"maxPreferential\":null,\"minCommodityNum\":null,\"maxCommodityNum\":null,\"minDiscount\":null,\"goodsCondition\":null,\"applianceCommodityType\":1,\"prdParentName\":null,\"organizationCode\":null,\"applianceStoreType\":1,\"info\":\"1\",\"remark\":null,\"status\":true,\"createUserId\":137857,\"createUserName\":\"李华\",\"createDate\":\"2021-04-08 13:36:12\",\"modifiedUserId\":null,\"modifiedUserName\":null,\"modifiedDate\":null,\"valid\":true,\"isAddTemplate\":null,\"couponSuperpositionType\":null,\"superpositionMemberCard\":false,\"transferSend\":false,\"transferCouponDefinitionId\":null,\"transferInfo\":null,\"transferFission\":false,\"delayDay\":null,\"delayValidDay\":null,\"isCouponLessGoods\":null,\"batchSendCodeDetail\":null,\"chargeBack\":0,\"couponBackGroundUrl\":\"\",\"couponBackGroundType\":1,\"applianceOrgType\":1,\"applianceOrgCodes\":\"\",\"applicableBrandCodes\":\"TN-CLUB,TT-CLUB,TZ-CLUB,VG-CLUB\",\"applicableBrandNames\":null,\"applicableBrandIds\":null},\"couponDetailResponseVO\":null,\"giftBagVO\":null}],\"pageNum\":1,\"pageSize\":100,\"size\":3,\"startRow\":1,\"endRow\":3,\"pages\":1,\"prePage\":0,\"nextPage\":0,\"isFirstPage\":true,\"isLastPage\":true,\"hasPreviousPage\":false,\"hasNextPage\":false,\"navigatePages\":8,\"navigatepageNums\":[1],\"navigateFirstPage\":1,\"navigateLastPage\":1,\"firstPage\":1,\"lastPage\":1},\"countIntegral\":49199}}\n";
        JSONObject jsonObject = JSONObject.parseObject(s);
        System.out.println(jsonObject);
        // The casts assume data and pageInfo are JSON objects. A missing key would give null and
        // then a NullPointerException on the next get.
        JSONObject data = (JSONObject) jsonObject.get("data");
        JSONObject pageInfo = (JSONObject)data.get("pageInfo");
        JSONArray list = pageInfo.getJSONArray("list");
        //对象转化成List<MktCouponIntegralExchangeVO>
        List<MktCouponIntegralExchangeVO> mktCouponIntegralExchangeVOS = list.toJavaList(MktCouponIntegralExchangeVO.class);
        //再转PageInfo
        PageInfo<MktCouponIntegralExchangeVO> mktCouponIntegralExchangeVOPageInfo = new PageInfo<>(mktCouponIntegralExchangeVOS);
        // Only the list is carried into the new PageInfo, so the sample's own paging values, such
        // as total, are not copied over. The BO and ResponseData are rebuilt to match the shape
        // mergeCouponListsApplicableBrandCodes reads.
        CouponIntegralExchangeBO couponIntegralExchangeBO = new CouponIntegralExchangeBO();
        couponIntegralExchangeBO.setPageInfo(mktCouponIntegralExchangeVOPageInfo);
        ResponseData<CouponIntegralExchangeBO> couponIntegralExchangeBOResponseData = new ResponseData<>();
        couponIntegralExchangeBOResponseData.setData(couponIntegralExchangeBO);
        mergeCouponListsApplicableBrandCodes(couponIntegralExchangeBOResponseData);
        // Printing the whole response shows the codes as rewritten in place on the parsed objects.
        System.out.println(JSON.toJSONString(couponIntegralExchangeBOResponseData));
    }
}
