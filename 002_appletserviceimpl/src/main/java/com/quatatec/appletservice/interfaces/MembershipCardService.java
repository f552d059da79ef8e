/*
 * Takes one card id yet returns a list of AppletVipCartPO wrapped in ResponseData.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.po.AppletVipCartPO;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

public interface MembershipCardService {

    ResponseData<List<AppletVipCartPO>> selectByPrimaryKey(Long appletVipCardId);
}
