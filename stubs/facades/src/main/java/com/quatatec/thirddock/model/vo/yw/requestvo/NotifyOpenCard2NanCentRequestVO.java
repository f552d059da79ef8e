// Stands in for the facade of the third-party dock service (thirddock), which can't be had.
package com.quatatec.thirddock.model.vo.yw.requestvo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class NotifyOpenCard2NanCentRequestVO {
    private Integer gender;
    private String openId;
    private String unionId;
    private Long sysBrandId;
    private String name;
    private String mobile;
    private String birthday;
    private String storeId;
}
