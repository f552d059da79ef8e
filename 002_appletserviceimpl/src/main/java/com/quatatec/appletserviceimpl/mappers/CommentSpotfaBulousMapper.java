/*
 * Declares add, list-by-comment-id, delete and single-lookup operations for CommentSpotfaBulous
 * records. Delete and lookup take a whole record as their argument.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.CommentSpotfaBulous;

import java.util.List;

public interface CommentSpotfaBulousMapper {

        void addCommentSpotfaBulous(CommentSpotfaBulous commentSpotfaBulous);

        List<CommentSpotfaBulous> queryCommentSpotfaBulous(Integer commentId);

        void delBycommentSpotfaBufousId(CommentSpotfaBulous commentSpotfaBulous);

        CommentSpotfaBulous queryOneCommentSpotfaBulous(CommentSpotfaBulous commentSpotfaBulous);


}
