/*
 * Declares add, list and delete operations for AnnouncementCommt records; listing takes an
 * announcement id, while add and delete take a whole record.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.AnnouncementCommt;

import java.util.List;

public interface AnnouncementCommtMapper {

        void  addAnnouncementCommt(AnnouncementCommt announcementCommt);

         List<AnnouncementCommt> queryAnnouncementCommt(Integer announcementId);

         void delAnnouncementCommt(AnnouncementCommt announcementCommt);

}
