// Stands in for the maker's WeChat service (QRCodeServiceFeign, WxParseUrlFeign): mini-program QR codes made and kept, images handed to WeChat.
package stubs.platform;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import cn.hutool.extra.qrcode.QrCodeUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpUtil;
import com.alibaba.fastjson.JSON;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

import stubs.platform.hosts.QiniuController;

/**
 * A QR code is an image of the requested page (page, or path) with its scene as query, "page?scene=...",
 * kept in the Qiniu stand-in and answered by its address; the request is kept in the store's
 * QRCodeServiceFeign collection with that address (url). An image given by its address is put to
 * WeChat's image upload at the given upload address, and WeChat's address for it answered; the pair
 * is kept in the WxParseUrlFeign collection (url, wxUrl).
 */
@RestController
public class WechatServiceController {

    @Autowired
    private StandInStore store;

    @Autowired
    private QiniuController qiniu;

    @PostMapping("/qRCodeServiceFeign/createMiniprgmQRCodeJPG")
    public ResponseData<String> createMiniprgmQRCodeJPG(@RequestBody Map<String, Object> request, HttpServletRequest http) {
        return qrCode(request, "jpg", http);
    }

    @PostMapping("/qRCodeServiceFeign/createUrlMinaQRCode")
    public ResponseData<String> createUrlMinaQRCode(@RequestBody Map<String, Object> request, HttpServletRequest http) {
        return qrCode(request, "png", http);
    }

    @GetMapping("/wxParseUrlFeign/qiNiuUrlToWxUrl")
    public ResponseData<String> qiNiuUrlToWxUrl(@RequestParam String uploadUrl, @RequestParam String url) {
        try {
            String wxUrl = JSON.parseObject(HttpRequest.post(uploadUrl).form("buffer", HttpUtil.downloadBytes(url), "image.jpg")
                    .execute().body()).getString("url");
            store.save("WxParseUrlFeign", Map.of("url", url, "wxUrl", wxUrl));
            return new ResponseData<>(wxUrl);
        } catch (RuntimeException failed) {
            // The image can't be had at its address, or WeChat gave no address for it.
            return new ResponseData<>(SysResponseEnum.FAILED.getCode(), String.valueOf(failed.getMessage()));
        }
    }

    private ResponseData<String> qrCode(Map<String, Object> request, String imageType, HttpServletRequest http) {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        QrCodeUtil.generate(request.getOrDefault("page", request.get("path")) + "?scene=" + request.get("scene"), 430, 430, imageType, image);
        String url = ServletUriComponentsBuilder.fromContextPath(http).path("/qiniu/").path(qiniu.store(null, image.toByteArray())).toUriString();
        Map<String, Object> code = new LinkedHashMap<>(request);
        code.put("url", url);
        store.save("QRCodeServiceFeign", code);
        return new ResponseData<>(url);
    }
}
