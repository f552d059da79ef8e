/*
 * Reads the valid applet card style rows for one member level and returns them as a success
 * response.
 */
package com.quatatec.appletserviceimpl.impl;

import com.quatatec.appletservice.interfaces.MembershipCardService;
import com.quatatec.appletservice.models.po.AppletVipCartPO;
import com.quatatec.appletservice.models.po.AppletVipCartPOExample;
import com.quatatec.appletserviceimpl.mappers.AppletVipCartPOMapper;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MembershipCardServiceImpl implements MembershipCardService {


    @Autowired
    private AppletVipCartPOMapper appletVipCartPoMapper;


    @Override
    public ResponseData<List<AppletVipCartPO>> selectByPrimaryKey(Long appletVipCardId) {

        ResponseData responseData = new ResponseData();
        AppletVipCartPOExample appletVipCartPOExample = new AppletVipCartPOExample();
        // The argument is compared with the grade id column rather than the card id, and only
        // valid rows match; no match yields an empty list that is still marked success.
        appletVipCartPOExample.createCriteria().andValidEqualTo(true).andGradeIdEqualTo(appletVipCardId);
        List<AppletVipCartPO> appletVipCartPO = appletVipCartPoMapper.selectByExample(appletVipCartPOExample);
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setData(appletVipCartPO);
        return responseData;
    }
}
