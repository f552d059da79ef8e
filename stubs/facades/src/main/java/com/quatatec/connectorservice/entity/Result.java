// Stands in for the facade of the connector service (connectorservice), which can't be had: its reply envelope.
package com.quatatec.connectorservice.entity;

import lombok.Data;

@Data
public class Result<T> {
    private Integer code;
    private String message;
    private T data;
    private T tData;
}
