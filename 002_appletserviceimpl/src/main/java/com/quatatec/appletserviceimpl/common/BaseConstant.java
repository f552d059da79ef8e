/*
 * Shared keys: the session header name and the Redis member-code key suffix.
 */
package com.quatatec.appletserviceimpl.common;

/**
 * @discription 通用常量
 */
public class BaseConstant{
    public static String SESSION_ID = "quatatecSessionId";
    public static String MEMBER_CODE = "memberCode";
}
