/*
 * Takes an MktActivityPointsLootRequestVo and returns prize records as a PageHelper PageInfo
 * inside ResponseData, so paging data travels with the rows.
 */
package com.quatatec.appletservice.interfaces;

import com.github.pagehelper.PageInfo;
import com.quatatec.mktcenterservice.models.vo.MktActivityPointsLootRequestVo;
import com.quatatec.mktcenterservice.models.vo.MktActivityPrizeRecordVO;
import com.quatatec.utils.responseinfo.ResponseData;

public interface MktActivityPointsLootService {

    ResponseData<PageInfo<MktActivityPrizeRecordVO>> selectDrawPrizeRecord(MktActivityPointsLootRequestVo mktActivityPointsLootRequestVo);
}
