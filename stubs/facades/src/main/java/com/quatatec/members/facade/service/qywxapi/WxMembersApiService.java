// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.qywxapi;

import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.vo.qywx.MemberFriendsKeyQueryVo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "members-service", contextId = "wxMembersApiService")
public interface WxMembersApiService {

    @PostMapping("/wxMembersApiService/getMemberFriendsWithMultiKeyWord")
    ResponseData<MemberInfoModel> getMemberFriendsWithMultiKeyWord(@RequestBody MemberFriendsKeyQueryVo memberFriendsKeyQueryVo);
}
