/*
 * Declares a popup advertisement lookup by brand, member and an Integer channelType, and a
 * scan-data collection call that answers with a String payload.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.vo.MktPopupAdvertisementInfoVO;
import com.quatatec.mktcenterservice.models.vo.MktPopupAdvertisementRequestVO;
import com.quatatec.utils.responseinfo.ResponseData;

public interface MktPopupService {

    ResponseData<MktPopupAdvertisementInfoVO> getPopupAdvertisementList(Long sysBrandId, String memberCode, Integer channelType);

    ResponseData<String> mktPopupScanDataCollect(MktPopupAdvertisementRequestVO mktPopupAdvertisementRequestVO);
}
