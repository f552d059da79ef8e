// Stands in for Aliyun OSS (oss-cn-hangzhou.aliyuncs.com): stores the objects that the aliyun-sdk-oss client puts and returns them by key.
package stubs.platform.hosts;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.DigestUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * The endpoint under the aliyunOss setting. The client addresses it path-style, /oss/bucket/key;
 * a signed URL from the client's generatePresignedUrl GETs the same object.
 */
@RestController
public class AliyunOssController {

    /** The objects by bucket/key. */
    private final Map<String, ResponseEntity<byte[]>> objects = new ConcurrentHashMap<>();

    @PutMapping("/oss/**")
    public ResponseEntity<Void> put(HttpServletRequest request, @RequestBody(required = false) byte[] body) {
        byte[] content = body == null ? new byte[0] : body;
        String contentType = request.getContentType() == null ? MediaType.APPLICATION_OCTET_STREAM_VALUE : request.getContentType();
        store(request.getRequestURI(), content, MediaType.parseMediaType(contentType));
        return ResponseEntity.ok().header(HttpHeaders.ETAG, "\"" + DigestUtils.md5DigestAsHex(content).toUpperCase() + "\"").build();
    }

    /** Keeps an object under its path, /oss/bucket/key. */
    public void store(String path, byte[] content, MediaType contentType) {
        objects.put(path, ResponseEntity.ok().contentType(contentType).body(content));
    }

    @GetMapping("/oss/**")
    public ResponseEntity<?> get(HttpServletRequest request) {
        ResponseEntity<byte[]> object = objects.get(request.getRequestURI());
        if (object == null) {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).contentType(MediaType.APPLICATION_XML)
                    .body("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message></Error>");
        }
        return object;
    }
}
