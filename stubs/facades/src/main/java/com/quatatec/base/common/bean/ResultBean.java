// Stands in for the facade of the base payment service (base), which can't be had: its reply envelope.
package com.quatatec.base.common.bean;

import lombok.Data;

@Data
public class ResultBean<T> {
    private Boolean success;
    private T result;
}
