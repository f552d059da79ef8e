/*
 * Encodes the content into a ZXing bit matrix, paints it pixel by pixel into an RGB image, writes
 * that image as PNG into memory and returns the bytes as Base64 text.
 */
package com.quatatec.appletserviceimpl.utils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

public class QRCodeUtil {

    /**
     * A black-on-white QR code of the content, as a Base64-encoded PNG.
     */
    public static String crateQRCode(String content, int width, int height) throws IOException {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
        } catch (WriterException e) {
            // Encoding failures are rethrown as IOException, so callers handle a single checked
            // exception type.
            throw new IOException(e);
        }
        // The image takes the matrix's size rather than the requested width and height, because
        // ZXing can return a larger matrix when the code does not fit.
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                // Set modules are painted black and unset ones white, including the quiet zone.
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
