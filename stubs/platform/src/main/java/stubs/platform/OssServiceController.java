// Stands in for the maker's base OSS service (OssServiceRemote): a file uploaded in Base64 is kept in the Aliyun OSS stand-in.
package stubs.platform;

import java.util.Base64;

import javax.servlet.http.HttpServletRequest;

import com.quatatec.baseservice.oss.bean.ResultBean;
import com.quatatec.baseservice.oss.dto.OssUploadReqDto;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.MediaTypeFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

import stubs.platform.hosts.AliyunOssController;

/** The decoded file is the object fileName of the account's bucket (accountName); the answer is its address. */
@RestController
public class OssServiceController {

    @Autowired
    private AliyunOssController oss;

    @PostMapping("/ossServiceRemote/uploadFileByBase64")
    public ResultBean<String> uploadFileByBase64(@RequestBody OssUploadReqDto upload, HttpServletRequest request) {
        String path = "/oss/" + upload.getAccountName() + "/" + upload.getFileName();
        oss.store(path, Base64.getDecoder().decode(upload.getBase64Content()),
                MediaTypeFactory.getMediaType(upload.getFileName()).orElse(MediaType.APPLICATION_OCTET_STREAM));
        ResultBean<String> answer = new ResultBean<>();
        answer.setSuccess(true);
        answer.setResult(ServletUriComponentsBuilder.fromContextPath(request).path(path).toUriString());
        return answer;
    }
}
