// Stand-in for the phone's nokia.image-processing local service (image scaling), emulator side.
package org.microemu.cldc.localmsg;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import com.nokia.mid.s40.codec.DataEncoder;

/**
 * Answers Scale {2 trans_id; 11 filename; 15 limits{5 max_kb | 5 max_vres, 5 max_hres};
 * 10 aspect; 2 quality} first with {13 name=Scale; 2 trans_id; 10 status=Processing; 11 filename},
 * then, once the scaled copy is written, with status Complete and the copy's phone path
 * (C:/temp/scaled_&lt;time&gt;_&lt;name&gt;), or status Failed and the source name.
 * Aspects: FullImage fits inside the limits keeping the proportions (with max_kb it keeps the size
 * and lowers the quality, then the size, until the file fits), LockToX and LockToY fix the width or
 * the height, LockToPartialView fills the limits and crops the middle, Unlocked stretches to them.
 * Images are never enlarged, except by Unlocked. PNG stays PNG, everything else becomes JPEG.
 */
public final class ImageProcessingService extends LocalService {

    ImageProcessingService() {
        super("nokia.image-processing", "1.0");
    }

    void handle(String request, Element event) throws IOException {
        if (!request.equals("Scale")) {
            answerUnknown(request, event);
            return;
        }
        String source = event.text("filename", "");
        answer(event, "Processing", source);
        String result;
        try {
            result = scale(event, source);
        } catch (Exception ex) {
            log("cannot scale " + source + ": " + ex);
            answer(event, "Failed", source);
            return;
        }
        log("scaled " + source + " to " + result);
        answer(event, "Complete", result);
    }

    private void answer(Element event, String status, String fileName) throws IOException {
        DataEncoder e = reply("Scale", event);
        e.put(10, "status", status);
        e.put(11, "filename", fileName);
        send(e);
    }

    private static String scale(Element event, String source) throws IOException {
        BufferedImage image = ImageIO.read(hostFile(source));
        if (image == null) {
            throw new IOException("not an image this host can read");
        }
        Element limits = event.child("limits");
        long maxKb = limits == null ? 0 : limits.number("max_kb", 0);
        int maxH = limits == null ? 0 : (int) limits.number("max_hres", 0);
        int maxV = limits == null ? 0 : (int) limits.number("max_vres", 0);
        String aspect = event.text("aspect", "FullImage");
        int quality = (int) event.number("quality", 80);
        boolean png = source.toLowerCase().endsWith(".png");

        byte[] out;
        if (maxKb > 0) {
            out = fitBytes(image, maxKb * 1024, quality, png);
        } else {
            out = encode(resize(image, aspect, maxH, maxV), quality, png);
        }

        String name = source.replace('\\', '/');
        name = name.substring(name.lastIndexOf('/') + 1);
        String target = "C:/temp/scaled_" + System.currentTimeMillis() + "_" + name;
        File file = hostFile(target);
        file.getParentFile().mkdirs();
        OutputStream os = new FileOutputStream(file);
        try {
            os.write(out);
        } finally {
            os.close();
        }
        return target;
    }

    /** Lowers the quality, then the size, until the encoded image has at most maxBytes. */
    private static byte[] fitBytes(BufferedImage image, long maxBytes, int quality, boolean png) throws IOException {
        int q = quality;
        BufferedImage current = image;
        byte[] out = encode(current, q, png);
        while (out.length > maxBytes && current.getWidth() > 16 && current.getHeight() > 16) {
            if (!png && q > 30) {
                q -= 10;
            } else {
                int w = current.getWidth() * 4 / 5;
                int h = current.getHeight() * 4 / 5;
                current = draw(image, 0, 0, image.getWidth(), image.getHeight(), w, h);
            }
            out = encode(current, q, png);
        }
        return out;
    }

    private static BufferedImage resize(BufferedImage image, String aspect, int maxH, int maxV) {
        int w = image.getWidth();
        int h = image.getHeight();
        double fx = maxH > 0 ? (double) maxH / w : 1.0;
        double fy = maxV > 0 ? (double) maxV / h : 1.0;
        if (aspect.equals("Unlocked")) {
            return draw(image, 0, 0, w, h, maxH > 0 ? maxH : w, maxV > 0 ? maxV : h);
        } else if (aspect.equals("LockToPartialView")) {
            double f = Math.min(1.0, Math.max(fx, fy));
            int cw = Math.min(w, maxH > 0 ? (int) Math.round(maxH / f) : w);
            int ch = Math.min(h, maxV > 0 ? (int) Math.round(maxV / f) : h);
            return draw(image, (w - cw) / 2, (h - ch) / 2, cw, ch, size(cw * f), size(ch * f));
        }
        double f;
        if (aspect.equals("LockToX")) {
            f = fx;
        } else if (aspect.equals("LockToY")) {
            f = fy;
        } else {
            f = Math.min(fx, fy);
        }
        f = Math.min(1.0, f);
        return draw(image, 0, 0, w, h, size(w * f), size(h * f));
    }

    private static int size(double d) {
        return Math.max(1, (int) Math.round(d));
    }

    /** The part (x, y, w, h) of image, scaled to tw x th. */
    private static BufferedImage draw(BufferedImage image, int x, int y, int w, int h, int tw, int th) {
        Image part = image.getSubimage(x, y, w, h);
        if (tw != w || th != h) {
            part = part.getScaledInstance(tw, th, Image.SCALE_AREA_AVERAGING);
        }
        BufferedImage result = new BufferedImage(tw, th, image.getColorModel().hasAlpha()
                ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = result.createGraphics();
        g.drawImage(part, 0, 0, null);
        g.dispose();
        return result;
    }

    /** The image as PNG, or as JPEG of the quality (1 to 100); the camera's pictures use it too. */
    public static byte[] encode(BufferedImage image, int quality, boolean png) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (png) {
            ImageIO.write(image, "png", bytes);
            return bytes.toByteArray();
        }
        if (image.getColorModel().hasAlpha()) {
            BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = rgb.createGraphics();
            g.drawImage(image, 0, 0, java.awt.Color.WHITE, null);
            g.dispose();
            image = rgb;
        }
        Iterator writers = ImageIO.getImageWritersByFormatName("jpeg");
        ImageWriter writer = (ImageWriter) writers.next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(Math.max(1, Math.min(100, quality)) / 100f);
        ImageOutputStream ios = ImageIO.createImageOutputStream(bytes);
        writer.setOutput(ios);
        writer.write(null, new IIOImage(image, null, null), param);
        ios.close();
        writer.dispose();
        return bytes.toByteArray();
    }
}
