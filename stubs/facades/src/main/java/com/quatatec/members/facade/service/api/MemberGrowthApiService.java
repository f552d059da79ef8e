// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.api;

import com.quatatec.members.facade.vo.MemberGrowthShowRecordRequestVO;
import com.quatatec.members.facade.vo.MemberGrowthShowRecordResponseVO;
import com.quatatec.members.facade.vo.MemberGrowthShowRequestVO;
import com.quatatec.members.facade.vo.MemberGrowthShowResponseVO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "members-service", contextId = "memberGrowthApiService")
public interface MemberGrowthApiService {

    @PostMapping("/memberGrowthApiService/queryMemberGrowthShow")
    ResponseData<MemberGrowthShowResponseVO> queryMemberGrowthShow(@RequestBody MemberGrowthShowRequestVO memberGrowthShowRequestVO);

    @PostMapping("/memberGrowthApiService/queryMemberSelectRecord")
    ResponseData<MemberGrowthShowRecordResponseVO> queryMemberSelectRecord(@RequestBody MemberGrowthShowRecordRequestVO memberGrowthShowRecordRequestVO);
}
