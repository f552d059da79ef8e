/*
 * One shop category with its id, number, name, sort, attribute, description, images and home flag,
 * all carried as strings, so sort needs parsing to order numerically.
 */
package com.quatatec.appletservice.models.vo;

import lombok.Data;

@Data
public class ShopClassifyMapVo {
    private String classID;

    private String classifyNo;

    private String classifyName;

    private String sort;

    private String classifyAttribute;

    private String classifyDescribe;

    private String classifyImg;

    private String classifyHome;

    private String classifyIcon;
}
