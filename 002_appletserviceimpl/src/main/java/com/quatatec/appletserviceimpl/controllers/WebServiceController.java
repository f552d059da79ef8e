/*
 * Exposes four POST endpoints: one asks an external service to send a code to a phone number and
 * records that code, and three take uploaded files, store them in an OSS bucket and return signed
 * download links. SendCode builds a signed form request with AppKey, Nonce, CurTime and CheckSum
 * headers, reads the "obj" field from the JSON reply and saves it with the phone number and a
 * timestamp through the injected UserService. The upload handlers follow one pattern. Each reads
 * the part into memory, puts it under a generated name in bucket "userdeta" at the endpoint from
 * property outside.aliyunOss, then signs a GET URL valid for ten years. The only shared state is
 * userService, which only SendCode uses.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.oss.HttpMethod;
import com.aliyun.oss.OSSClient;
import com.aliyun.oss.model.GeneratePresignedUrlRequest;
import com.quatatec.appletservice.interfaces.UserService;
import com.quatatec.appletservice.models.Code;
import com.quatatec.appletservice.models.UserPicture;
import com.quatatec.appletserviceimpl.utils.CheckSumBuilder;
import com.quatatec.appletserviceimpl.utils.FileNameUtils;
import com.quatatec.appletserviceimpl.utils.SendCodeUitl;
import com.quatatec.appletserviceimpl.utils.PropertiesUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class WebServiceController {

    /**
     * Only SendCode uses this, to save the Code record; the upload endpoints never call it.
     */
    @Autowired
    private UserService userService;

    /**
     * The response map holds only errCode. It is 200 when the remote call, the parsing and the
     * save all succeed, and 500 when any of them throws, because the catch takes every Exception.
     */
    @RequestMapping(value = "SendCode", method = {RequestMethod.POST})
    @ResponseBody
    public Map<String, Object> SendCode(String userPhoneNumber) throws ClientProtocolException, IOException {
        Map<String, Object> map = new HashMap<>();
        SendCodeUitl codeUitl = new SendCodeUitl();
        // Each request gets a new client, which the finally block shuts down so its connections
        // are released on both success and failure.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httpPost = new HttpPost(codeUitl.SERVER_URL);
            // Milliseconds divided by 1000 give whole seconds, so 1234567 ms becomes "1234". The
            // same string goes into the checksum and into the CurTime header.
            String curTime = String.valueOf((new Date()).getTime() / 1000L);
            //计算CheckSum
            String checkSum = CheckSumBuilder.getCheckSum("YOUR_APP_SECRET", "123456", curTime);
            //设置请求的header
            httpPost.addHeader("AppKey", "YOUR_APP_KEY");
            // The Nonce and CurTime headers carry the same values passed to getCheckSum above.
            // Changing one side without the other makes CheckSum stop matching the values it was
            // built from.
            httpPost.addHeader("Nonce", "123456");
            httpPost.addHeader("CurTime", curTime);
            httpPost.addHeader("CheckSum", checkSum);
            // Matches the UrlEncodedFormEntity set below, which encodes the three parameters as
            // UTF-8 form fields.
            httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            //设置请求的参数
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("templateid", "4072952"));
            // The phone number is sent exactly as received; nothing here checks its format.
            nvps.add(new BasicNameValuePair("mobile", userPhoneNumber));
            // Asks the remote service for a code of length 6.
            nvps.add(new BasicNameValuePair("codeLen", "6"));
            httpPost.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
            // 执行请求
            HttpResponse response = httpClient.execute(httpPost);
            String result = EntityUtils.toString(response.getEntity());
            // If the body is not JSON or has no "obj", the parse or obj.toString() throws. The
            // method then answers 500 and saves nothing.
            JSONObject jsons = JSONObject.parseObject(result);
            Object obj = jsons.get("obj");
            String codeNumber = obj.toString();
            Code code = new Code();
            code.setCodeNumber(codeNumber);
            code.setUserPhoneNumber(userPhoneNumber);
            // The pattern gives a 19-character timestamp of year-month-day and 24-hour
            // hour:minute:second. A new formatter is made on each call because SimpleDateFormat is
            // not thread-safe and must not be shared across requests.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
            code.setCodeDate(df.format(new Date()));
            // The record is saved only after a code has come back, so a failed send leaves no
            // record. If the save itself throws, the reply is also 500.
            userService.addSendCode(code);
            map.put("errCode", 200);
        } catch (Exception e) {
            map.put("errCode", 500);
        } finally {
            // Runs on every path, including after the catch has set errCode 500.
            httpClient.getConnectionManager().shutdown();
        }
        return map;
    }

    //图片上传
    @RequestMapping(value = "FilePhoto", method = {RequestMethod.POST})
    @ResponseBody
    public Map<String, Object> FilePhoto(@RequestParam("file") MultipartFile[] MultiPictureFile, MultipartFile File)
            throws IOException {
        // Collects one signed URL per uploaded file under "data", plus errCode 200. If no file is
        // processed, the map comes back empty.
        Map<String, Object> map = new HashMap<String, Object>();
        //存储返回信息
        List<String> MultipartList = new ArrayList<String>();
        // The single-file branch below sits inside this check, so File is handled only when the
        // "file" array is non-null.
        if (MultiPictureFile != null) {
            // Each element gets its own OSSClient and a generated name, and its URL is appended in
            // array order.
            for (int i = 0; i < MultiPictureFile.length; i++) {
                // The whole part is read into memory before the upload.
                byte[] Files = MultiPictureFile[i].getBytes();
                //以字节流读取图片
                ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(Files);
                // Endpoint以杭州为例，其它Region请按实际情况填写。文件上传路径
                String endpoint = PropertiesUtil.getProperty("outside.aliyunOss");
                // accessKey
                String accessKeyId = "YOUR_ACCESS_KEY_ID";
                String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
                // 创建OSSClient实例。
                OSSClient ossClient = new OSSClient(endpoint, accessKeyId, accessKeySecret);
                // 上传到对应的文件夹
                String filename = FileNameUtils.getFileName() + ".jpg";
                try {
                    // This bucket literal must match bucketName used for signing below, or the
                    // link would point at a different bucket.
                    ossClient.putObject("userdeta", filename, arrayInputStream);
                    // The stream is closed only when putObject returns. An exception from the
                    // upload leaves the loop and goes to the caller, so earlier files stay stored
                    // but no map is returned.
                    arrayInputStream.close();
                } finally {
                    // 关闭OSSClient。
                    ossClient.shutdown();
                }
                //设置URL过期时间为10年 3600l* 1000*24*365*10
                String bucketName = "userdeta";
                // 3600L*1000 is one hour in ms. Times 24 gives 86,400,000 (a day), times 365 gives
                // 31,536,000,000, and times 10 gives 315,360,000,000 ms, about ten years ignoring
                // leap days. The L suffix keeps the product in long, since int overflows past
                // about 2.1 billion.
                Date expiration = new Date(new Date().getTime() + 3600L * 1000 * 24 * 365 * 10);
                // 生成URL
                GeneratePresignedUrlRequest req = new GeneratePresignedUrlRequest(bucketName, filename, HttpMethod.GET);
                // The signed request is for GET on this bucket and object name, with the expiry
                // set above.
                req.setExpiration(expiration);
                URL signedUrl = ossClient.generatePresignedUrl(req);
                String url = signedUrl.toString();
                MultipartList.add(url);
                // Each pass stores the same list object again, so after the loop "data" holds
                // every URL in upload order. errCode 200 is set only if at least one file was
                // processed.
                map.put("data", MultipartList);
                map.put("errCode", 200);
            }
            //----------------------------单图片上传上来------------------------------------------------
            if (File != null) {
                // When File is present, its result replaces "data" with a UserPicture. The
                // response then carries only this URL and drops the list built above.
                ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(File.getBytes());
                // Endpoint以杭州为例，其它Region请按实际情况填写。文件上传路径
                String endpoint = PropertiesUtil.getProperty("outside.aliyunOss");
                // accessKey
                String accessKeyId = "YOUR_ACCESS_KEY_ID";
                String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
                // 创建OSSClient实例。
                OSSClient ossClient = new OSSClient(endpoint, accessKeyId, accessKeySecret);
                // 上传到对应的文件夹
                String filename = FileNameUtils.getFileName() + ".jpg";
                try {
                    ossClient.putObject("userdeta", filename, arrayInputStream);
                    arrayInputStream.close();
                } finally {
                    // 关闭OSSClient。
                    ossClient.shutdown();
                }
                //设置URL过期时间为10年 3600l* 1000*24*365*10
                String bucketName = "userdeta";
                Date expiration = new Date(new Date().getTime() + 3600L * 1000 * 24 * 365 * 10);
                // 生成URL
                GeneratePresignedUrlRequest req = new GeneratePresignedUrlRequest(bucketName, filename, HttpMethod.GET);
                req.setExpiration(expiration);
                URL signedUrl = ossClient.generatePresignedUrl(req);
                String url = signedUrl.toString();
                UserPicture userPicture = new UserPicture();
                userPicture.setUserPicture(url);
                map.put("data", userPicture);
                map.put("errCode", 200);
            }
        }
        return map;
    }

    //视频上传
    @RequestMapping(value = "FileDynamicVideo", method = {RequestMethod.POST})
    @ResponseBody
    public Map<String, Object> FileDynamicVideo(@RequestParam("FileVideo") MultipartFile FileVideo)
            throws IOException {
        Map<String, Object> map = new HashMap<String, Object>();
        // A null FileVideo gives an empty map with no errCode.
        if (FileVideo != null) {
            ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(FileVideo.getBytes());
            // Endpoint以杭州为例，其它Region请按实际情况填写。文件上传路径
            String endpoint = PropertiesUtil.getProperty("outside.aliyunOss");
            // accessKey
            String accessKeyId = "YOUR_ACCESS_KEY_ID";
            String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
            // 创建OSSClient实例。
            OSSClient ossClient = new OSSClient(endpoint, accessKeyId, accessKeySecret);
            // 上传到对应的文件夹
            String filename = FileNameUtils.getFileName() + ".mp4";
            // The object name set just above always ends in .mp4, whatever the uploaded content
            // is.
            try {
                ossClient.putObject("userdeta", filename, arrayInputStream);
                arrayInputStream.close();
            } finally {
                ossClient.shutdown();
            }
            //设置URL过期时间为10年 3600l* 1000*24*365*10
            String bucketName = "userdeta";
            Date expiration = new Date(new Date().getTime() + 3600L * 1000 * 24 * 365 * 10);
            // 生成URL
            GeneratePresignedUrlRequest req = new GeneratePresignedUrlRequest(bucketName, filename, HttpMethod.GET);
            req.setExpiration(expiration);
            URL signedUrl = ossClient.generatePresignedUrl(req);
            String url = signedUrl.toString();
            // Returned under "FileVideoUrl", not under "data" as in FilePhoto.
            map.put("FileVideoUrl", url);
            map.put("errCode", 200);
        }
        return map;
    }

    //礼物上传
    @RequestMapping(value = "addFileGift", method = {RequestMethod.POST})
    @ResponseBody
    public Map<String, Object> addFileGift(@RequestParam("FileGift") MultipartFile FileGift)
            throws IOException {
        Map<String, Object> map = new HashMap<String, Object>();
        // Same flow as FileDynamicVideo but with a .svga name. A null FileGift gives an empty map
        // with no errCode.
        if (FileGift != null) {
            ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(FileGift.getBytes());
            // Endpoint以杭州为例，其它Region请按实际情况填写。文件上传路径
            String endpoint = PropertiesUtil.getProperty("outside.aliyunOss");
            // accessKey
            String accessKeyId = "YOUR_ACCESS_KEY_ID";
            String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
            // 创建OSSClient实例。
            OSSClient ossClient = new OSSClient(endpoint, accessKeyId, accessKeySecret);
            // 上传到对应的文件夹
            String filename = FileNameUtils.getFileName() + ".svga";
            try {
                ossClient.putObject("userdeta", filename, arrayInputStream);
                arrayInputStream.close();
            } finally {
                ossClient.shutdown();
            }
            //设置URL过期时间为10年 3600l* 1000*24*365*10
            String bucketName = "userdeta";
            Date expiration = new Date(new Date().getTime() + 3600L * 1000 * 24 * 365 * 10);
            // 生成URL
            GeneratePresignedUrlRequest req = new GeneratePresignedUrlRequest(bucketName, filename, HttpMethod.GET);
            req.setExpiration(expiration);
            URL signedUrl = ossClient.generatePresignedUrl(req);
            String url = signedUrl.toString();
            // Uses the same "FileVideoUrl" key as the video endpoint, so clients read both results
            // from one field.
            map.put("FileVideoUrl", url);
            map.put("errCode", 200);
        }
        return map;
    }

}
