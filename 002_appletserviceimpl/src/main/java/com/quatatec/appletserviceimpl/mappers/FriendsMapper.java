/*
 * Declares list-by-user-id, add, delete-by-id, single lookup by record and a name update for
 * Friends records.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.Friends;

import java.util.List;

public interface FriendsMapper {
   
        List<Friends>  queryByfriendsId(Integer userId);

        void addFriends( Friends friends);

        void delFriends( Integer friendsId);

        Friends queryFriends(Friends friends);

        void updByFriendsName(Friends friends);

}
