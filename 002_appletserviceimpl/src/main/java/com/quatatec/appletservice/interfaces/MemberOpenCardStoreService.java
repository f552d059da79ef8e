/*
 * Declares store searches for member card opening and choosing a store by id for a member code.
 * All return raw ResponseData.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.vo.MemberOpenCard2StoreVo;
import com.quatatec.appletservice.models.vo.MemberOpenCardStoreVo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface MemberOpenCardStoreService {

    ResponseData searchStores(MemberOpenCardStoreVo memberOpenCardStoreVo);

    ResponseData choosingStore(Long storeId, String memberCode);

    ResponseData searchStoresByRecordId(MemberOpenCardStoreVo memberOpenCardStoreVo);

    /**
     * Same argument type as searchStoresByRecordId.
     */
    ResponseData searchStoresByRecordIdRpc(MemberOpenCardStoreVo memberOpenCardStoreVo);

    /**
     * Takes MemberOpenCard2StoreVo, unlike the other searches, which take MemberOpenCardStoreVo.
     */
    ResponseData searchStoresByIds(MemberOpenCard2StoreVo memberOpenCardStoreVo);
}
