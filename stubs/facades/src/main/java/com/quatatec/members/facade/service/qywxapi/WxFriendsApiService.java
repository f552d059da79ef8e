// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.qywxapi;

import com.quatatec.members.facade.models.qywx.EsMbrFriendsModel;
import com.quatatec.members.facade.vo.qywx.WxQyFriendsVo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "members-service", contextId = "wxFriendsApiService")
public interface WxFriendsApiService {

    @PostMapping("/wxFriendsApiService/getWxQyFriendsModel")
    ResponseData<EsMbrFriendsModel> getWxQyFriendsModel(@RequestBody WxQyFriendsVo wxQyFriendsVo);
}
