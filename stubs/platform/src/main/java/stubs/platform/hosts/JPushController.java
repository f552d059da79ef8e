// Stands in for JPush's push API (api.jpush.cn): records each push that an app sends with its master secret.
package stubs.platform.hosts;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.alibaba.fastjson.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RestController;

/**
 * The push path under the jpush setting. The Basic authorization must pair an app key with its master
 * secret (hosts.jpush.apps in platform.yml), and the payload must name its platform and audience and
 * carry a notification or a message; the answer, as the host gives it, is the push's sendno and msg_id.
 */
@RestController
public class JPushController {

    @Autowired
    private Environment environment;

    /** The pushes accepted, in order; a push's msg_id is its place in this list. */
    private final List<JSONObject> pushes = new CopyOnWriteArrayList<>();

    @PostMapping(value = "/jpush/v3/push", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<JSONObject> push(@RequestHeader(value = "Authorization", required = false) String authorization,
            @RequestBody JSONObject payload) {
        String[] app = authorization == null || !authorization.startsWith("Basic ") ? new String[0]
                : new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        if (app.length != 2 || !app[1].equals(environment.getProperty("hosts.jpush.apps." + app[0]))) {
            return error(HttpStatus.UNAUTHORIZED, 1004, "Authen failed");
        }
        if (payload.get("platform") == null || payload.get("audience") == null
                || payload.get("notification") == null && payload.get("message") == null) {
            return error(HttpStatus.BAD_REQUEST, 1003, "Missing parameter");
        }
        pushes.add(payload);
        JSONObject answer = new JSONObject(true);
        answer.put("sendno", String.valueOf(payload.getJSONObject("options") == null ? 0
                : payload.getJSONObject("options").getIntValue("sendno")));
        answer.put("msg_id", String.valueOf(pushes.size()));
        return ResponseEntity.ok().header("X-Rate-Limit-Limit", "600").header("X-Rate-Limit-Remaining", "599")
                .header("X-Rate-Limit-Reset", "60").body(answer);
    }

    private static ResponseEntity<JSONObject> error(HttpStatus status, int code, String message) {
        JSONObject error = new JSONObject(true);
        error.put("code", code);
        error.put("message", message);
        JSONObject answer = new JSONObject();
        answer.put("error", error);
        return ResponseEntity.status(status).body(answer);
    }
}
