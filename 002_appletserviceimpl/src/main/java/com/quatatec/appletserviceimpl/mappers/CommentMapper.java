/*
 * Declares listing Comment records by dynamic id and adding a Comment.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.Comment;

import java.util.List;

public interface CommentMapper {

         List<Comment>  queryComment(Integer dynamicId);

         void   addComment(Comment comment);
 
}
