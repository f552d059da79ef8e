package com.quatatec.appletserviceimpl.utils;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageInfo;

import java.util.List;

/**
 * Pages a list that is already held in memory.
 */
public class PageUtils {

    /**
     * The page pageNum (from 1) of pageSize elements; a missing pageNum is the first page and a
     * missing pageSize puts the whole list on it.
     */
    public static <T> PageInfo<T> getPageInfo(Integer pageNum, Integer pageSize, List<T> list) {
        int num = pageNum == null ? 1 : pageNum;
        int size = pageSize == null ? list.size() : pageSize;
        Page<T> page = new Page<>(num, size);
        page.setTotal(list.size());
        int from = Math.min((num - 1) * size, list.size());
        page.addAll(list.subList(from, Math.min(from + size, list.size())));
        return new PageInfo<>(page);
    }
}
