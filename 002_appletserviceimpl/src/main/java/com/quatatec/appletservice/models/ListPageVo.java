/*
 * Generic page holder: one List<T> of items plus an Integer total that is kept separately from the
 * list's own size.
 */
package com.quatatec.appletservice.models;

import java.util.List;

import lombok.Data;

@Data
public class ListPageVo<T> {
    private List<T> list;

    private Integer total;
}
