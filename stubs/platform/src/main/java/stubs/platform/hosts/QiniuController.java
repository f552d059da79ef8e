// Stands in for QiNiu's storage (its upload host and the bucket's download domain): keeps what a form upload posts and serves it by key.
package stubs.platform.hosts;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.DigestUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * The upload host under the application's qiniu.upHost setting takes the qiniu-java-sdk's form upload
 * (token, key, file); the token must be signed with the secret key that hosts.qiniu.accounts in
 * platform.yml holds for its access key. The stored files are served under qiniu.domain.
 */
@RestController
public class QiniuController {

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    @Autowired
    private Environment environment;

    @PostMapping("/qiniu-up")
    public ResponseEntity<Map<String, String>> upload(@RequestParam("token") String token, @RequestParam("key") String key,
                                                      @RequestParam("file") MultipartFile file) throws Exception {
        if (!signed(token)) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).body(Map.of("error", "bad token"));
        }
        files.put(key, file.getBytes());
        return ResponseEntity.ok(Map.of("key", key, "hash", DigestUtils.md5DigestAsHex(file.getBytes())));
    }

    @GetMapping("/qiniu/{key}")
    public ResponseEntity<byte[]> download(@PathVariable String key) {
        byte[] file = files.get(key);
        return file == null ? ResponseEntity.notFound().build() : ResponseEntity.ok(file);
    }

    /** A token is accessKey:signature:policy, the signature being URL-safe Base64 of HMAC-SHA1 of the policy. */
    private boolean signed(String token) throws Exception {
        String[] parts = token.split(":");
        String secret = parts.length == 3 ? environment.getProperty("hosts.qiniu.accounts." + parts[0]) : null;
        if (secret == null) {
            return false;
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        byte[] signature = mac.doFinal(parts[2].getBytes(StandardCharsets.UTF_8));
        return Base64.getUrlEncoder().encodeToString(signature).equals(parts[1]);
    }
}
