// Stands in for the facade of the base OSS service (baseservice), which can't be had.
package com.quatatec.baseservice.oss.dto;

import lombok.Data;

@Data
public class OssUploadReqDto {
    private String accountName;
    private String base64Content;
    private String fileName;
}
