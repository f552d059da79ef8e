// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.api;

import com.quatatec.members.facade.models.WxChannelInfoModel;
import com.quatatec.members.facade.vo.WxChannelAndMemberVo;
import com.quatatec.members.facade.vo.WxChannelInfoVo;
import com.quatatec.members.facade.vo.WxChannelRelationVo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "members-service", contextId = "wxChannelInfoApiService")
public interface WxChannelInfoApiService {

    @PostMapping("/wxChannelInfoApiService/getWxChannelInfoAndMemberInfo")
    ResponseData<WxChannelAndMemberVo> getWxChannelInfoAndMemberInfo(@RequestBody WxChannelInfoVo wxChannelInfoVo);

    @PostMapping("/wxChannelInfoApiService/getWxChannelInfoByWX")
    ResponseData<WxChannelInfoVo> getWxChannelInfoByWX(@RequestBody WxChannelInfoVo wxChannelInfoVo);

    @PostMapping("/wxChannelInfoApiService/getWxChannelInfoRelation")
    ResponseData<WxChannelInfoModel> getWxChannelInfoRelation(@RequestBody WxChannelRelationVo wxChannelRelationVo);
}
