/*
 * Standalone demo that formats epoch timestamps, one in seconds and one in milliseconds, as
 * yyyy-MM-dd HH:mm:ss strings in the default time zone, then parses one back into a Date.
 */
package com.quatatec.appletserviceimpl.Test;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Timetest {
    public static void main(String[] args) {

        // A seconds value must be scaled by 1000 because Date counts milliseconds.
        long times=1527767665;//10位秒时间戳
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String d = sdf.format(new Date(times*1000));
        System.out.println("10位数的时间戳（秒）--->Date:"+d);
        Date date=new Date(times*1000);//如果时间戳为10为需要乘1000，如果为13为不需要

        double ctiem = 1551750737000L;//13位毫秒时间戳

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // DateFormat.format(Object) accepts any Number, here a double, and reads it as
        // milliseconds.
        String dd = sdf1.format(ctiem);
        System.out.println("13位数的时间戳（毫秒）--->Date:"+dd);

        try{
            String time_end = "1551750737000";
            Long aaa = Long.valueOf(time_end);
            SimpleDateFormat BeijingSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String payTimeD = BeijingSdf.format(aaa);
            SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Parsing the formatted text drops the milliseconds, since the pattern stops at
            // seconds.
            Date PaymentDate = sdf3.parse(payTimeD);
            System.out.println( "PaymentDate="+PaymentDate.toString());

        }catch(ParseException e){
            e.printStackTrace();
        }

}


}
