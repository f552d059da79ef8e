// Stands in for Qiniu's object storage (its upload host and a bucket's download domain): stores the files put by form upload and serves them by key.
package stubs.platform.hosts;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSONObject;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.DigestUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * The upload host under the qiniuUp setting (a multipart form of token, key and file, answered with
 * the key and the file's hash and the X-Reqid header the client checks), and the domain under the
 * qiniu.domain setting, which serves a stored file at /qiniu/key.
 */
@RestController
public class QiniuController {

    /** The files by key. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    @PostMapping(value = "/qiniu/up", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<JSONObject> upload(@RequestParam(required = false) String token,
            @RequestParam(required = false) String key, @RequestParam MultipartFile file) throws IOException {
        JSONObject answer = new JSONObject(true);
        if (token == null || token.split(":").length != 3) {
            answer.put("error", "bad token");
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).header("X-Reqid", UUID.randomUUID().toString()).body(answer);
        }
        byte[] content = file.getBytes();
        answer.put("key", store(key, content));
        answer.put("hash", DigestUtils.md5DigestAsHex(content));
        return ResponseEntity.ok().header("X-Reqid", UUID.randomUUID().toString()).body(answer);
    }

    /** Keeps a file under the key, or under its hash where none is given; answers the key. */
    public String store(String key, byte[] content) {
        String stored = key == null ? DigestUtils.md5DigestAsHex(content) : key;
        files.put(stored, content);
        return stored;
    }

    @GetMapping("/qiniu/{key}")
    public ResponseEntity<byte[]> download(@PathVariable String key) {
        byte[] content = files.get(key);
        return content == null ? ResponseEntity.notFound().build() : ResponseEntity.ok(content);
    }
}
