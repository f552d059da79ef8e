// Stands in for the maker's helper library (com.quatatec.utils): a page of results, handed on to PageHelper's.
package com.quatatec.utils.responseinfo;

import java.util.List;

public class PageInfo<T> extends com.github.pagehelper.PageInfo<T> {

    public PageInfo() {
    }

    public PageInfo(List<? extends T> list) {
        super(list);
    }
}
