// Stands in for the maker's helper library (com.quatatec.utils): the back-office account carried in a stage token.
package com.quatatec.utils.tokens;

import lombok.Data;

@Data
public class SysAccountPO {
    private Long sysCompanyId;
    private Long brandId;
    private String name;
    private String accountCode;
}
