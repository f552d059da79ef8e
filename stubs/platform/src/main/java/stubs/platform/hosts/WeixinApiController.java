// Stands in for WeChat's API host (api.weixin.qq.com): mini-program sign-in as a plain stand-in, and the membership-card calls on cards it keeps.
package stubs.platform.hosts;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import cn.hutool.extra.qrcode.QrCodeUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.DigestUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * The paths under the weixinApi setting. Bodies are JSON whatever their content type; answers are
 * JSON with errcode 0 and errmsg "ok", or the host's error for a card id it did not give. Access
 * tokens are the wechat service's and are not checked.
 */
@RestController
@RequestMapping(value = "/weixin", produces = "application/json;charset=UTF-8")
public class WeixinApiController {

    /** The cards by card id: the card as created and updated, its activation form and its members by code. */
    private final Map<String, JSONObject> cards = new ConcurrentHashMap<>();

    /** The QR codes' addresses by ticket, and the uploaded images by name. */
    private final Map<String, String> qrCodes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    /**
     * Sign-in, plainly: the code names the user, so the openid is the code, and the session key is
     * Base64 of the MD5 of the app id and the code, which a client can work out to encrypt its data.
     */
    @GetMapping("/sns/jscode2session")
    public JSONObject jscode2session(@RequestParam(required = false) String appid, @RequestParam(name = "js_code", required = false) String code) {
        if (appid == null || code == null || code.isEmpty()) {
            return error(40029, "invalid code");
        }
        JSONObject answer = new JSONObject(true);
        answer.put("openid", code);
        answer.put("session_key", Base64.getEncoder().encodeToString(DigestUtils.md5Digest((appid + code).getBytes())));
        return answer;
    }

    @PostMapping("/card/create")
    public JSONObject createCard(@RequestBody String json) {
        JSONObject body = JSON.parseObject(json);
        if (body.getJSONObject("card") == null) {
            return error(40097, "invalid args");
        }
        String cardId = "p" + random().substring(0, 27);
        cards.put(cardId, body.getJSONObject("card"));
        return ok().fluentPut("card_id", cardId);
    }

    @PostMapping("/card/update")
    public JSONObject updateCard(@RequestBody String json) {
        JSONObject body = JSON.parseObject(json);
        JSONObject card = cards.get(String.valueOf(body.get("card_id")));
        if (card == null) {
            return invalidCardId();
        }
        body.forEach((name, value) -> {
            if (value instanceof Map && card.get(name) instanceof Map) {
                card.getJSONObject(name).putAll((Map<String, Object>) value);
            } else if (!"card_id".equals(name)) {
                card.put(name, value);
            }
        });
        return ok().fluentPut("send_check", false);
    }

    @PostMapping("/card/membercard/activateuserform/set")
    public JSONObject setActivateForm(@RequestBody String json) {
        JSONObject body = JSON.parseObject(json);
        JSONObject card = cards.get(String.valueOf(body.get("card_id")));
        if (card == null) {
            return invalidCardId();
        }
        card.put("activate_form", body);
        return ok();
    }

    /** Activates the member of the given code on a card. */
    @PostMapping("/card/membercard/activate")
    public JSONObject activate(@RequestBody String json) {
        JSONObject body = JSON.parseObject(json);
        JSONObject card = cards.get(String.valueOf(body.get("card_id")));
        if (card == null || body.getString("code") == null) {
            return card == null ? invalidCardId() : error(40056, "invalid serial code");
        }
        members(card).put(body.getString("code"), body);
        return ok();
    }

    /**
     * The activation form that a user filled in on WeChat's page, plainly: the activate ticket is the
     * Base64 of the form's JSON, field name to value ({"USER_FORM_INFO_FLAG_MOBILE": "139...", ...}).
     */
    @PostMapping("/card/membercard/activatetempinfo/get")
    public JSONObject activateTempInfo(@RequestBody String json) {
        JSONObject form;
        try {
            form = JSON.parseObject(new String(Base64.getDecoder().decode(JSON.parseObject(json).getString("activate_ticket")), StandardCharsets.UTF_8));
        } catch (RuntimeException invalid) {
            return error(40097, "invalid activate_ticket");
        }
        JSONArray fields = new JSONArray();
        form.forEach((name, value) -> fields.add(new JSONObject(true).fluentPut("name", name).fluentPut("value", value)));
        return ok().fluentPut("info", new JSONObject().fluentPut("common_field_list", fields));
    }

    /** Sets or adds to a member's points and balance, and answers the results. */
    @PostMapping("/card/membercard/updateuser")
    public JSONObject updateUser(@RequestBody String json) {
        JSONObject body = JSON.parseObject(json);
        JSONObject card = cards.get(String.valueOf(body.get("card_id")));
        if (card == null) {
            return invalidCardId();
        }
        JSONObject member = (JSONObject) members(card).computeIfAbsent(String.valueOf(body.get("code")), code -> new JSONObject());
        long bonus = body.containsKey("bonus") ? body.getLongValue("bonus") : member.getLongValue("bonus") + body.getLongValue("add_bonus");
        long balance = body.containsKey("balance") ? body.getLongValue("balance") : member.getLongValue("balance") + body.getLongValue("add_balance");
        member.put("bonus", bonus);
        member.put("balance", balance);
        return ok().fluentPut("result_bonus", bonus).fluentPut("result_balance", balance).fluentPut("openid", member.get("openid"));
    }

    @PostMapping("/card/qrcode/create")
    public JSONObject createQrCode(@RequestBody String json, HttpServletRequest request) {
        JSONObject body = JSON.parseObject(json);
        JSONObject info = body.getJSONObject("action_info");
        JSONObject card = info == null || info.getJSONObject("card") == null ? null : cards.get(info.getJSONObject("card").getString("card_id"));
        if (card == null) {
            return invalidCardId();
        }
        String ticket = random();
        String url = ServletUriComponentsBuilder.fromContextPath(request).path("/weixin/card/qrcode/").path(ticket).toUriString();
        qrCodes.put(ticket, url);
        String show = ServletUriComponentsBuilder.fromContextPath(request).path("/weixin/cgi-bin/showqrcode").queryParam("ticket", ticket).toUriString();
        return ok().fluentPut("ticket", ticket).fluentPut("expire_seconds", body.get("expire_seconds")).fluentPut("url", url).fluentPut("show_qrcode_url", show);
    }

    /** The QR code image of a ticket. */
    @GetMapping(value = "/cgi-bin/showqrcode", produces = MediaType.IMAGE_PNG_VALUE)
    public ResponseEntity<byte[]> showQrCode(@RequestParam String ticket) {
        String url = qrCodes.get(ticket);
        return url == null ? ResponseEntity.notFound().build() : ResponseEntity.ok(QrCodeUtil.generatePng(url, 300, 300));
    }

    /** Keeps an uploaded card image and answers the address that serves it. */
    @PostMapping("/cgi-bin/media/uploadimg")
    public JSONObject uploadImage(MultipartHttpServletRequest request) throws Exception {
        if (request.getFileMap().isEmpty()) {
            return error(41005, "media data missing");
        }
        String name = random();
        images.put(name, request.getFileMap().values().iterator().next().getBytes());
        return new JSONObject().fluentPut("url", ServletUriComponentsBuilder.fromContextPath(request).path("/weixin/mmbiz/").path(name).toUriString());
    }

    @GetMapping(value = "/mmbiz/{name}", produces = MediaType.IMAGE_JPEG_VALUE)
    public ResponseEntity<byte[]> image(@PathVariable String name) {
        byte[] image = images.get(name);
        return image == null ? ResponseEntity.notFound().build() : ResponseEntity.ok(image);
    }

    private static JSONObject members(JSONObject card) {
        return (JSONObject) card.computeIfAbsent("members", name -> new JSONObject());
    }

    private static JSONObject ok() {
        return error(0, "ok");
    }

    private static JSONObject invalidCardId() {
        return error(40073, "invalid card_id");
    }

    private static JSONObject error(int code, String message) {
        return new JSONObject(true).fluentPut("errcode", code).fluentPut("errmsg", message);
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
