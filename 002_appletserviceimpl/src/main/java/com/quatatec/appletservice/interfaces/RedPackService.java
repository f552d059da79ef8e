/*
 * Declares three operations on SendPack records: adding one, changing its status by a string id,
 * and reading one by that id.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.SendPack;

public interface RedPackService {

    void addSendPack(SendPack sendPack);

    void updatePackStatus(String id, Integer sendPackStatus);

    SendPack queryReadPack(String id);
}
