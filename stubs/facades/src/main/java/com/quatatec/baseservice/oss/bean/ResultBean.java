// Stands in for the facade of the base OSS service (baseservice), which can't be had: the base services' reply envelope.
package com.quatatec.baseservice.oss.bean;

public class ResultBean<T> extends com.quatatec.base.common.bean.ResultBean<T> {
}
