/*
 * Plain Lombok bean of one category row; @Data generates its getters, setters, equals, hashCode
 * and toString.
 */
package com.lanlania.fastboot.quatatec.entity;

import lombok.Data;

/**
 * A category of integral goods.
 */
@Data
public class IntegralClassify {

    private Integer id;

    private String name;

    private String classifyNo;

    private String classifyDescribe;

    private Integer sort;

    private String classifyImg;

    private String classifyHome;

    private String classifyIcon;
}
