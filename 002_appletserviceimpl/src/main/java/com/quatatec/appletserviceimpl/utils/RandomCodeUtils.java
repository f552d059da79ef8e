/*
 * Builds a numeric code of codeLen characters, each a digit from 0 to 9 drawn from SecureRandom
 * and appended as text, so leading zeros are kept.
 */
package com.quatatec.appletserviceimpl.utils;

import java.security.SecureRandom;
import java.util.Random;

public class RandomCodeUtils {

    //自定义验证码
    public  static  String   getNewRandomCode(int codeLen){

        Random   randomCode=  new SecureRandom ();

        String    strCode=""  ;//字符串类型的变量

        // A codeLen of zero or less skips the loop and returns an empty code.
        for(;codeLen>0;codeLen--){

            int  charCode= randomCode.nextInt(10);//0-9

            strCode+=charCode;
        }

        return  strCode;
    }

    public static void main(String[] args) {

        String  newRandomCode=getNewRandomCode(13);

        System.out.println("newRandomCode="+newRandomCode);
    }
}
