/*
 * Declares full and paged listing, add, delete-by-id and update for Topic records. The paged list
 * binds start and end through @Param.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.Topic;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface TopicMapper {

      List<Topic>  queryTopic();

     void addTopic(Topic topic);

     void delTopic(Integer topicId);

     void updTopic(Topic topic);

     List<Topic> queryTopicList(
             @Param("start")Integer   start,
             @Param("end") Integer    end
     );

}
