/*
 * Declares operations on Dynamic records: inserts, deletes, a state update, lookups by id, user or
 * topic, a map-driven search, and paged lists. Paged methods bind start and end through MyBatis
 * @Param names, and two of them also bind a user id. Single-argument methods pass the value
 * directly.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.Dynamic;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface DynamicMapper {

         List<Dynamic> queryDynamic(Integer userId);

         void  addDynamic(Dynamic dynamic);

         void delByDynamicId(Integer dynamicId);

         List<Dynamic> queryByDynamicTopict(String topic);

         List<Dynamic>  DynamicSearchBar(Map<String ,Object> params);

         Dynamic queryByDynamicId(Integer dynamicId);

         List<Dynamic> queryDynamicCount(
                 @Param("start") Integer start,
                 @Param("end") Integer end
         );

         int queryDynamicCountNumber();

         int queryMyRastTwoCount(Integer dynamicId);

         void addBydynamicVideo(Dynamic dynamic);

         List<Dynamic> queryDynamicByPeng(Integer userId);

         void  updByDynamicSate(Dynamic dynamic);

         List<Dynamic> queryByDynamicOrant(Dynamic dynamic);

         /**
          * queryDynamicFenYe and queryMyDynamicCount share the same three named parameters:
          * userId, start and end.
          */
         List<Dynamic>queryDynamicFenYe(
                 @Param("userId") Integer userId,
                 @Param("start") Integer start,
                 @Param("end") Integer end
         );

         List<Dynamic>queryMyDynamicCount(
                 @Param("userId") Integer userId,
                 @Param("start") Integer start,
                 @Param("end") Integer end
         );
}
