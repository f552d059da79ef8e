/*
 * Builds random numeric strings by cutting digits from the decimal text of Math.random(), skipping
 * the leading "0.". getId keeps seven digits and getGroupId four; getDisticId keeps two and
 * formats them as a decimal.
 */
package com.quatatec.appletserviceimpl.utils;

import com.quatatec.appletservice.interfaces.UserService;

import java.text.DecimalFormat;

import javax.annotation.Resource;

/**
 * 随机编号生成
 */
public class MathMunberUtil {
    @Resource
    private UserService userService;
    //生成7位随机数
    public String getId(){
        String id="";
        id=String.valueOf(Math.random()).substring(2,9);
        return id;
    }
    //生成分组编号
    public String getGroupId(){
        String id="";
        id=String.valueOf(Math.random()).substring(2,6);
        return id;
    }
    public static void main(String[] args) {
        System.out.println(new MathMunberUtil().getId());
    }

    public String getDisticId(){
        DecimalFormat df =new DecimalFormat("0.00");//格式化小数
        String id="";
        // Take two digits: for example, "07" parses to 7 and formats as "7.00". Results therefore
        // range from "0.00" to "99.00".
        id=String.valueOf(Math.random()).substring(2,4);
        int a=Integer.parseInt(id);
        String num=df.format((float)a);//返回的是String类型
        return num;
    }

}
