/*
 * Declares add, update, delete-by-id and three lookups for GroupAnnouncement records. The lookups
 * are a list by String group id, one by a passed record, and one by Integer announcement id.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.GroupAnnouncement;

import java.util.List;

public  interface GroupAnnouncementMapper {

          void addGroupAnnouncement(GroupAnnouncement groupAnnouncement);

          void updGroupAnnouncement(GroupAnnouncement groupAnnouncement);

          void delGroupAnnouncementId(Integer groupAnnouncementId);

          List<GroupAnnouncement> queryGroupAnnouncement(String groupId);

          GroupAnnouncement queryByGroupOneId(GroupAnnouncement groupAnnouncement);

          GroupAnnouncement queryByGroupAnnouncementId(Integer groupAnnouncrmentId);


}
