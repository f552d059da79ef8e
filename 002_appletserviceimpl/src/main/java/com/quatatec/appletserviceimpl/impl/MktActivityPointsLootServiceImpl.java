/*
 * Returns draw prize records for the points-loot activity, fetched through
 * MktActivityPointsLootServiceRpc. Before returning, it masks member and contact phone numbers and
 * names in the returned page. Only a successful response with non-null data is altered. Records
 * are changed in place and the same ResponseData is returned.
 */
package com.quatatec.appletserviceimpl.impl;

import com.quatatec.appletservice.interfaces.MktActivityPointsLootService;
import com.quatatec.mktcenterservice.models.vo.MktActivityPointsLootRequestVo;
import com.quatatec.mktcenterservice.models.vo.MktActivityPrizeRecordVO;
import com.quatatec.mktcenterservice.rpc.MktActivityPointsLootServiceRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;
import com.github.pagehelper.PageInfo;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MktActivityPointsLootServiceImpl implements MktActivityPointsLootService {

    @Autowired
    private MktActivityPointsLootServiceRpc mktActivityPointsLootServiceRpc;

    @Override
    public ResponseData<PageInfo<MktActivityPrizeRecordVO>> selectDrawPrizeRecord(MktActivityPointsLootRequestVo mktActivityPointsLootRequestVo){
        ResponseData<PageInfo<MktActivityPrizeRecordVO>> responseData = mktActivityPointsLootServiceRpc.selectDrawPrizeRecord(mktActivityPointsLootRequestVo);
        //对手机号和姓名进行脱敏处理
        if(responseData!=null&& SysResponseEnum.SUCCESS.getCode()==responseData.getCode()&&null!=responseData.getData()) {
            PageInfo<MktActivityPrizeRecordVO> data = responseData.getData();
            // The regex replaces the middle four digits of any 11-digit run: "13812345678" becomes
            // "138****5678". Strings without such a run are left as they are.
            String rg = "(\\d{3})\\d{4}(\\d{4})";
            if(CollectionUtils.isNotEmpty(data.getList())) {
                for (MktActivityPrizeRecordVO po : data.getList()) {
                    if (StringUtils.isNotBlank(po.getMemberPhone())) {
                        String phoneNumber = po.getMemberPhone().replaceAll(rg, "$1****$2");
                        po.setMemberPhone(phoneNumber);
                    }
                    if (StringUtils.isNotBlank(po.getLinkmanPhone())) {
                        String phoneNumber = po.getLinkmanPhone().replaceAll(rg, "$1****$2");
                        po.setLinkmanPhone(phoneNumber);
                    }
                    if (StringUtils.isNotBlank(po.getMemberName())) {

                        // The masked name keeps at most five characters in total and shows a
                        // prefix of length end, padded with "*" to size. For lengths over 2, end
                        // is the smaller of length-2 and size-1. A two-character name shows 1
                        // character, and a one-character name shows none.
                        int end= 1;
                        int size =po.getMemberName().length()>=5 ?5:po.getMemberName().length();
                        if (po.getMemberName().length()>2){
                            end=Math.min(po.getMemberName().length()-2, size-1);
                        }else if (po.getMemberName().length()<2){
                            end=0;
                        }

                        // Examples: "AB" becomes "A*", "ABCD" becomes "AB**", "ABCDEFG" becomes
                        // "ABCD*", and "A" becomes "*". Names longer than five characters are
                        // therefore shortened as well as masked.
                        String name = StringUtils.substring(po.getMemberName(), 0, end);
                        String newStr = StringUtils.rightPad(name,size,"*");
                        po.setMemberName(newStr);
                    }

                    // Contact names use the same masking rule as member names.
                    if (StringUtils.isNotBlank(po.getLinkmanName())) {
                        int end= 1;
                        int size =po.getLinkmanName().length()>=5 ?5:po.getLinkmanName().length();
                        if (po.getLinkmanName().length()>2){
                            end=Math.min(po.getLinkmanName().length()-2, size-1);
                        } else if (po.getLinkmanName().length()<2){
                            end=0;
                        }
                        String name = StringUtils.substring(po.getLinkmanName(), 0, end);
                        String newStr = StringUtils.rightPad(name,size,"*");
                        po.setLinkmanName(newStr);
                    }
                }
            }
        }

        // Failed, null or empty responses come back unchanged.
        return responseData;
    }
}
