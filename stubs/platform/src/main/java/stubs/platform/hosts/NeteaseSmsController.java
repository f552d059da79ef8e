// Stands in for NetEase's SMS host (api.netease.im): records each verification code it is asked to send.
package stubs.platform.hosts;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.hutool.core.util.RandomUtil;
import com.alibaba.fastjson.JSONObject;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The path under the netease setting. As the host does, it answers {"code":200,"msg":sendid,"obj":code}
 * with the code it sent: the request's authCode, else codeLen random digits (4 by default).
 */
@RestController
public class NeteaseSmsController {

    /** The messages sent: mobile, templateid, code and sendid. */
    private final List<JSONObject> messages = new CopyOnWriteArrayList<>();

    @PostMapping(value = "/netease/sms/sendcode.action", produces = "application/json;charset=UTF-8")
    public JSONObject sendCode(@RequestParam Map<String, String> params) {
        JSONObject answer = new JSONObject(true);
        if (params.get("mobile") == null || params.get("mobile").isEmpty()) {
            answer.put("code", 414);
            answer.put("msg", "mobile is empty");
            return answer;
        }
        JSONObject message = new JSONObject(true);
        message.put("mobile", params.get("mobile"));
        message.put("templateid", params.get("templateid"));
        message.put("code", params.getOrDefault("authCode", RandomUtil.randomNumbers(Integer.parseInt(params.getOrDefault("codeLen", "4")))));
        message.put("sendid", String.valueOf(messages.size() + 1));
        messages.add(message);
        answer.put("code", 200);
        answer.put("msg", message.get("sendid"));
        answer.put("obj", message.get("code"));
        return answer;
    }
}
