/*
 * Declares list, add, delete and single-lookup operations for AnnouncementSpotfaBulous records.
 * Listing is keyed by an announcement id, and the other three take a whole record as their
 * argument.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.AnnouncementSpotfaBulous;

import java.util.List;

public interface AnnouncementSpotfaBulousMapper {

          List<AnnouncementSpotfaBulous> querAnnouncementSpotfaBulous(Integer announcementId);

          void addAnnouncementSpotfaBulous(AnnouncementSpotfaBulous announcementSpotfaBulous);

          void delAnnouncementSpotfaBulous(AnnouncementSpotfaBulous announcementSpotfaBulous);

          /**
           * Returns a single record rather than a number, despite Count in its name.
           */
          AnnouncementSpotfaBulous queryAnnouncementSpotfaBulousCount(AnnouncementSpotfaBulous announcementSpotfaBulous);


}
