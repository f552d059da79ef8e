/*
 * Gives store list entries a display sort order by brand club code. Each constant pairs a club
 * code with its sort number and a short brand name.
 */
package com.quatatec.appletserviceimpl.enums;

import com.quatatec.appletservice.models.vo.vg.VGStoreListResponseVO;

public enum BrandSortEnum {

    /**
     * 品牌排序
     */
    TN_CLUB(2,"TN-CLUB","TW男装"),
    TT_CLUB(1,"TT-CLUB","TW女装"),
    TZ_CLUB(3,"TZ-CLUB","TW童装"),
    TW_CLUB(6,"TW-CLUB","TW男装,TW女装,TW童装"),

    VG_CLUB(0,"VG-CLUB","VG"),
    YJ_CLUB(5,"YJ-CLUB","云锦"),
    MALL_CLUB(7,"MALL-CLUB","锦集");

    private Integer sort;
    private String code;
    private String msg;

    BrandSortEnum(Integer sort,String code, String msg) {
        this.sort=sort;
        this.code = code;
        this.msg = msg;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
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
     * Copies the sort number of the constant whose code matches the entry's brand code, so VG-CLUB
     * gets 0 and TT-CLUB gets 1. An unmatched or null brand code leaves the entry's sort
     * unchanged.
     */
    public static void sortByCode(VGStoreListResponseVO code){
        String brandCode = code.getBrandCode();
        for (BrandSortEnum type: BrandSortEnum.values()) {
            if (type.getCode().equals(brandCode)) {
                code.setSort(type.sort);
            }
        }
    }


}
