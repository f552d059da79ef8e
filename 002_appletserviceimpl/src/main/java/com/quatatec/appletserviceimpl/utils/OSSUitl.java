/*
 * Uploads bytes to Aliyun OSS buckets and returns presigned GET URLs for reading them. Each upload
 * method opens its own OSSClient, puts the bytes under a key, shuts the client down in finally,
 * and then calls a URL method that opens a second client to sign the link. Images and video get a
 * FileNameUtils name with a fixed extension and a ten-year link through getFileUrl. QR codes use
 * their own credential pair, a caller-given key and a caller-given lifetime through getQrcodeUrl.
 * The endpoint is read from the outside.aliyunOss property once, when the class loads.
 */
package com.quatatec.appletserviceimpl.utils;

import com.aliyun.oss.HttpMethod;
import com.aliyun.oss.OSSClient;
import com.aliyun.oss.model.GeneratePresignedUrlRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * 阿里云OSS 图片上传
 */
public class OSSUitl {
    //阿里云endpoint
    private static String endpoint=PropertiesUtil.getProperty("outside.aliyunOss");
    //阿里云key
    private static String accessKeyId="YOUR_ACCESS_KEY_ID";
    //阿里云秘钥
    private static String accessKeySecret="YOUR_ACCESS_KEY_SECRET";
    //图片bucketName
    private static String bucketName="dynamic-all-pic";
    /**
     * Used by the multi-image upload; it holds the same bucket name as bucketName.
     */
    private static String bucketAllName = "dynamic-all-pic";
    private static String bucketVideoName = "dynamic-videopic";

    public static void main(String[] args) {
        String filename="比心.mp3";
        String un=OSSUitl.getFileUrl(bucketName,filename);
        System.out.println(un);

    }
    /**
     * @param File
     * 上传个人图片
     * @return
     * @throws IOException
     */
    public static String FilePhoto(MultipartFile File) throws IOException{
        ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(File.getBytes());
        OSSClient ossClient = new OSSClient(endpoint, accessKeyId, accessKeySecret);
        // The key always ends in .jpg, whatever type the uploaded file has.
        String filename = FileNameUtils.getFileName()+".jpg";
        try {
            ossClient.putObject(bucketName, filename, arrayInputStream);
            arrayInputStream.close();
        } finally {
            // shutdown runs even when putObject throws, so a failed upload releases the client and
            // the exception reaches the caller before any URL is built.
            ossClient.shutdown();
        }

        // Signing happens after the upload client is closed, using a fresh client inside
        // getFileUrl.
        String url=OSSUitl.getFileUrl(bucketName, filename);
        return url;
    }
    /**
     * 通过bucketName和文件文件 返回oss图片访问路径
     * @param bucketName
     * @param filename
     * @return url
     */
    public static String getFileUrl(String bucketName,String filename){
        OSSClient ossClient = new OSSClient(endpoint, accessKeyId, accessKeySecret);
        try {
            // 10 * 365 * 24 * 3600 is 315,360,000, which fits in an int. The trailing 1000L makes
            // the final multiply long, giving about ten years in milliseconds without overflow.
            Date expiration = new Date(new Date().getTime() + 10 * 365 * 24 * 3600 * 1000L);
            GeneratePresignedUrlRequest req = new GeneratePresignedUrlRequest(bucketName, filename, HttpMethod.GET);
            req.setExpiration(expiration);
            URL signedUrl = ossClient.generatePresignedUrl(req);
            String url = signedUrl.toString();
            return url;
        } finally {
            ossClient.shutdown();
        }
    }
    /**
     *
     * @param MultiPictureFile
     * 多张图片上传
     * @return
     */
    public static List<String> FileAllPhoto(MultipartFile[] MultiPictureFile) throws IOException{
        List<String> FileAllPhotoList = new ArrayList<>();
        // Files are uploaded one after another, each with its own client. An empty array returns
        // an empty list. If any file fails, the exception escapes, no list is returned, and
        // objects already stored stay in the bucket.
        for(int i=0;i<MultiPictureFile.length;i++){
            byte[] File=MultiPictureFile[i].getBytes();
            ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(File);
            OSSClient ossClient = new OSSClient(endpoint, accessKeyId, accessKeySecret);
            String filename = FileNameUtils.getFileName()+".jpg";
            try {
                ossClient.putObject(bucketAllName, filename, arrayInputStream);
                arrayInputStream.close();
            } finally {
                ossClient.shutdown();
            }
            String url=OSSUitl.getFileUrl(bucketAllName, filename);
            FileAllPhotoList.add(url);
        }
        return FileAllPhotoList;
    }

    /**
     * This is an instance method, unlike the other uploads, so callers need an OSSUitl object. It
     * stores into the video bucket under a .mp4 key.
     */
    public String FileVideoPhoto(MultipartFile VideoFile) throws IOException{
        ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(VideoFile.getBytes());
        OSSClient ossClient = new OSSClient(endpoint, accessKeyId, accessKeySecret);
        String filename = FileNameUtils.getFileName()+".mp4";
        try {
            ossClient.putObject(bucketVideoName, filename, arrayInputStream);
            arrayInputStream.close();
        } finally {
            ossClient.shutdown();
        }
        String videoFile=OSSUitl.getFileUrl(bucketVideoName, filename);
        return videoFile;
    }

    /**
     * 二维码图片上传
     * @param qrcode
     * @param fileName
     * @param time
     * @return
     * @throws IOException
     */
    public static String uploadQrcode(byte[] qrcode, String fileName, long time) throws IOException{
        ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(qrcode);
        // Uses its own credential pair instead of the class fields. The caller's fileName is the
        // object key as given, so the caller controls naming.
        OSSClient ossClient = new OSSClient(endpoint, "YOUR_QRCODE_ACCESS_KEY_ID", "YOUR_QRCODE_ACCESS_KEY_SECRET");
        try {
            ossClient.putObject(bucketName, fileName, arrayInputStream);
            arrayInputStream.close();
        } finally {
            ossClient.shutdown();
        }

        String url=OSSUitl.getQrcodeUrl(bucketName, fileName, time);
        return url;
    }

    /**
     * 通过bucketName和文件文件 返回oss图片访问路径
     * @param bucketName
     * @param filename
     * @return url
     */
    public static String getQrcodeUrl(String bucketName, String filename, long time){
        OSSClient ossClient = new OSSClient(endpoint, "YOUR_QRCODE_ACCESS_KEY_ID", "YOUR_QRCODE_ACCESS_KEY_SECRET");
        try {
            // time is a lifetime in milliseconds added to now; for example, 3,600,000 gives a link
            // valid for one hour.
            Date expiration = new Date(new Date().getTime() + time);
            GeneratePresignedUrlRequest req = new GeneratePresignedUrlRequest(bucketName, filename, HttpMethod.GET);
            req.setExpiration(expiration);
            URL signedUrl = ossClient.generatePresignedUrl(req);
            String url = signedUrl.toString();
            return url;
        } finally {
            ossClient.shutdown();
        }
    }
}
