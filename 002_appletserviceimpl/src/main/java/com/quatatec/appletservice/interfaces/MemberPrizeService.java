/*
 * Declares task prize operations built on request and response VOs from mktcenterservice: prize
 * records, adding a prize address, exchange detail, receiving a prize and a store search. Only
 * taskPrizeRecord and getPrizeExchangeDetail declare a typed payload.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.vo.MemberOpenCardStoreVo;
import com.quatatec.mktcenterservice.models.vo.MemberTaskPrizeReqVO;
import com.quatatec.mktcenterservice.models.vo.MemberTaskPrizeResVO;
import com.quatatec.mktcenterservice.models.vo.TaskPrizeAddressReqVO;
import com.quatatec.mktcenterservice.models.vo.TaskPrizeExchangeDetailReqVO;
import com.quatatec.mktcenterservice.models.vo.TaskPrizeExchangeDetailResVO;
import com.quatatec.mktcenterservice.models.vo.TaskPrizeExchangeReqVO;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

public interface MemberPrizeService {

    ResponseData<List<MemberTaskPrizeResVO>> taskPrizeRecord(MemberTaskPrizeReqVO reqVO);

    ResponseData addPrizeAddressNew(TaskPrizeAddressReqVO reqVO);

    ResponseData<TaskPrizeExchangeDetailResVO> getPrizeExchangeDetail(TaskPrizeExchangeDetailReqVO reqVO);

    ResponseData receivePrize(TaskPrizeExchangeReqVO reqVO);

    /**
     * Shares its name and MemberOpenCardStoreVo argument with
     * MemberOpenCardStoreService.searchStoresByRecordId.
     */
    ResponseData searchStoresByRecordId(MemberOpenCardStoreVo memberOpenCardStoreVo);
}
