/*
 * Maps club codes to brand display names and turns a comma-separated code list into a
 * comma-separated list of names without duplicates. TW-CLUB stands for the three separate TEENIE
 * WEENIE clubs, so when it is present the single TN, TT and TZ codes are skipped. The mall name is
 * removed whenever other names remain.
 */
package com.quatatec.appletserviceimpl.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public enum ApplicableBrandCodesEnum {
    /**
     * 品牌对应得会员码
     */
    TN_CLUB("TN-CLUB","TEENIE WEENIE男装"),
    TT_CLUB("TT-CLUB","TEENIE WEENIE女装"),
    TZ_CLUB("TZ-CLUB","TEENIE WEENIE童装"),
    TW_CLUB("TW-CLUB","TEENIE WEENIE男装,TEENIE WEENIE女装,TEENIE WEENIE童装"),

    VG_CLUB("VG-CLUB","VGRASS"),
    YJ_CLUB("YJ-CLUB","南京云锦研究所"),
    MALL_CLUB("MALL-CLUB","锦集商城");

    private static final Logger log = LoggerFactory.getLogger(ApplicableBrandCodesEnum.class);

    private String code;
    private String msg;

    ApplicableBrandCodesEnum(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Example: for "MALL-CLUB,VG-CLUB,VG-CLUB" the loop builds "锦集商城,VGRASS,", because the second
     * VGRASS is skipped as already present. The trailing comma is then cut, and since two names
     * remain the mall name is removed, which gives "VGRASS".
     */
    public static String getApplicableBrandCodesMessage(String code){
        // This is a substring test on the whole input, so TW-CLUB anywhere in the list turns on
        // the skipping of TN, TT and TZ.
        boolean isDistinct=code.contains(TW_CLUB.code);

        StringBuilder clubCode=new StringBuilder();
        String[] split = code.split(",");
        for (String s:split){
            if (StringUtils.isEmpty(s)|| (isDistinct&&(TN_CLUB.code.equals(s)||TZ_CLUB.code.equals(s)||TT_CLUB.code.equals(s)))) {
                continue;
            }
            for (ApplicableBrandCodesEnum type: ApplicableBrandCodesEnum.values()) {
                if (type.getCode().equals(s)) {
                    if (clubCode.length()>0){
                        String toString = clubCode.toString();
                        // The duplicate check matches substrings of the names built so far, so a
                        // name that already occurs inside an earlier combined name is skipped as
                        // well.
                        boolean contains = toString.contains(type.getMsg());
                        if (contains){
                            continue;
                        }
                    }
                    clubCode.append(type.getMsg());
                    clubCode.append(",");
                }
            }
        }
        clubCode.deleteCharAt(clubCode.length()-1);
        log.info("ApplicableBrandCodesEnum#getApplicableBrandCodesMessage#clubCode:{}",clubCode.toString());
        List<String> list= stringToList(clubCode.toString());
        List<String> shopCodeList= new ArrayList<>(list);
        // Only the size of the list is checked, so a mall name that stands alone is kept.
        if (!CollectionUtils.isEmpty(list)&&list.size()>1){
            shopCodeList.remove(MALL_CLUB.getMsg());
        }
        String result= org.apache.commons.lang3.StringUtils.join(shopCodeList,",");
        log.info("ApplicableBrandCodesEnum#getApplicableBrandCodesMessage#result:{}",result);
        return result;
    }

    private static List<String> stringToList(String str) {
        if (!StringUtils.isEmpty(str)){
            String[] split = str.split(",");
            return Arrays.asList(split);
        }
        return null;
    }

    public static void main(String[] args) {
        getApplicableBrandCodesMessage("MALL-CLUB,VG-CLUB,VG-CLUB");
    }
}
