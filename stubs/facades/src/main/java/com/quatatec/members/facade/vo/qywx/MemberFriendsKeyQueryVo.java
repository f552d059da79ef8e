// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.vo.qywx;

import lombok.Data;

@Data
public class MemberFriendsKeyQueryVo {
    private String memberCode;
}
