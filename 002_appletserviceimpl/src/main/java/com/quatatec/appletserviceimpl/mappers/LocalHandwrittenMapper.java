package com.quatatec.appletserviceimpl.mappers;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 本地人工编写sql mapper
 */
public interface LocalHandwrittenMapper {

    /**
     * 校验现在时间是否在给定的时间范围内
     * @param startTime
     * @param endTime
     * @return 0: 失败， 1：成功
     */
    @Select("select COUNT(0) from dual where NOW() BETWEEN #{startTime} and #{endTime}")
    int queryBetweenTwoDate(@Param(value = "startTime") Date startTime,
                            @Param(value = "endTime") Date endTime);

    /**
     * 查询有效的门店编号
     */
    @Select("SELECT store_code FROM t_sys_store_integral_mall_pick_up WHERE VALID = 1")
    List<String> queryIntegralMallStore();
}
