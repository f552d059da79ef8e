/*
 * Shared constant: a fixed-size list holding a single property label.
 */
package com.quatatec.appletserviceimpl.constant;

import java.util.Arrays;
import java.util.List;

public class EditConstant {
    public static final List<String> PROP_LIST = Arrays.asList(
            "开卡时间"
    );
}
