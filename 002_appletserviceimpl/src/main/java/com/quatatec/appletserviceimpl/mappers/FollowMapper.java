/*
 * Declares Follow operations: three list queries keyed by an Integer id, a single lookup by
 * record, add, update, cancel by follow id, and two name updates.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.Follow;

import java.util.List;

public interface FollowMapper {

        List<Follow> queryFollowByFollowId(Integer followId);

        List<Follow> queryFollowByUserId(Integer userId);

        Follow queryByfwSig(Follow follow);

        void addFollow(Follow follow);

        void updFollow(Follow follow);

        void CancelFollow( Integer followId);

        List<Follow> queryFowllerBySig(Integer followId);

        void  updByFollowName(Follow follow);

        void updByFansName(Follow follow);
}
