/*
 * Declares member centre operations for the applet: BTF relations, slide images, template info,
 * the home page, member base info, store trace processing and profile tasks. All methods but the
 * last take the HttpServletRequest, and the BTF-related ones return an AppletBtfBo payload.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.bo.AppletBrandMenberBo;
import com.quatatec.appletservice.models.bo.AppletBtfBo;
import com.quatatec.appletservice.models.bo.MemberResoucreBO;
import com.quatatec.appletservice.models.vo.AppletResourcesVO;
import com.quatatec.appletservice.models.vo.MemberBaseInfoVo;
import com.quatatec.mktcenterservice.models.bo.TaskDetailBO;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface MemberCenterService {

    ResponseData<AppletBtfBo> getBtfRel(AppletBrandMenberBo appletBrandMenberBo, HttpServletRequest request);

    /**
     * getSlideImg and getHomePage are the only methods here that also receive the
     * HttpServletResponse, so their implementations can write to the response directly.
     */
    ResponseData<List<AppletResourcesVO>> getSlideImg(Long sysBrandId, String memberCode, HttpServletRequest request, HttpServletResponse response);

    ResponseData<AppletBtfBo> getTemplateInfo(Long sysBrandId, HttpServletRequest request);

    ResponseData<AppletBtfBo> getHomePage(AppletBrandMenberBo appletBrandMenberBo, HttpServletRequest request, HttpServletResponse response);

    ResponseData<MemberBaseInfoVo> getMemberInfo(MemberBaseInfoVo memberBaseInfoVo, HttpServletRequest request);

    ResponseData processTraceForStore(String traceId, String memberCode, HttpServletRequest request);

    /**
     * The only method here with no servlet parameter; it works from a MemberResoucreBO alone.
     */
    ResponseData<List<TaskDetailBO>> getAccordWithProfileTask(MemberResoucreBO memberResoucreBO);
}
