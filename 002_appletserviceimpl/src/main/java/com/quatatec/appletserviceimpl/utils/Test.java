/*
 * Runs a manual time check. It compares a fixed timestamp with the current time and prints "00"
 * when the current time is no more than five minutes after it, otherwise "11".
 */
package com.quatatec.appletserviceimpl.utils;

import com.alipay.api.AlipayApiException;
import com.quatatec.appletservice.models.AlipayRecharge;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 测试类
 */
public class Test {

       private static MathMunberUtil mathUtil = new MathMunberUtil();
       private static AlipayRecharge alipayRecharge = new AlipayRecharge();

    public static void main(String[] args) {
            try {
                upd();
            } catch (AlipayApiException e) {
                e.printStackTrace();
            }
        }

        public static void upd() throws AlipayApiException {
            try {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String num= "2018-11-10 20:00:08";
                Date data= df.parse(num);
                // Formatting now and parsing it back drops the milliseconds, so both times are
                // compared at whole-second precision.
                String Date1 = df.format(new Date());//当前时间
                Date data2= df.parse(Date1);
                //获取时间戳
                long endDateH = data.getTime(); // 2018-11-10 20:00:08
                long strDateH = data2.getTime();// 当前时间
                // 判断是否超过5分钟
                if (strDateH - endDateH <= 5 * 60 * 1000) {
                    System.out.println("00");
                }else{
                    System.out.println("11");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


}
