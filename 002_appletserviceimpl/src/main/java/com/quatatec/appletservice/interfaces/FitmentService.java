/*
 * Declares brand introduction lookup, recording a NorthOuBiRecordVO and a share-image query for a
 * brand.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.vo.NorthOuBiRecordVO;
import com.quatatec.appletservice.models.vo.vg.wrapper.AppletBrandIntroduceWrapperPO;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

public interface FitmentService {

    /**
     * pop is a boxed Boolean, so a caller can pass null; how null is treated rests with the
     * implementation.
     */
    ResponseData<List<AppletBrandIntroduceWrapperPO>> selectBrandIntroduce(Long sysBrandId, Boolean pop);

    ResponseData northOuBiRecord(NorthOuBiRecordVO northOuBiRecordVO);

    ResponseData getIsShareImg(Long sysBrandId);
}
