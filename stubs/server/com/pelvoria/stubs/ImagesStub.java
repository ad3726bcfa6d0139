/*
 * Stand-in for the ads' images host: an image path (size layouts and file name, as the app builds
 * them from Constants' image bases) answers the photo uploaded under that name to FormsStub, else a
 * small solid-colour JPEG drawn here, its colour taken from the file name so that different ads
 * show different pictures.
 */
package com.pelvoria.stubs;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;

public final class ImagesStub {

    public static final String IMAGES_HOST = "images.marketplace.example";

    private ImagesStub() {
    }

    public static void register(StubServer s) {
        s.route(IMAGES_HOST, "GET", "/(.*)", req -> {
            String path = req.group(1);
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] uploaded = FormsStub.PHOTO_STORE.get(name.replaceFirst("\\.jpg$", ""));
            if (uploaded != null) {
                StubServer.Response res = StubServer.Response.status(200).header("Content-Type", "image/jpeg");
                res.body = uploaded;
                return res;
            }
            BufferedImage image = new BufferedImage(260, 194, BufferedImage.TYPE_INT_RGB);
            float hue = (name.hashCode() & 0xffff) / 65536f;
            int rgb = Color.HSBtoRGB(hue, 0.45f, 0.85f);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", out);
            StubServer.Response res = StubServer.Response.status(200).header("Content-Type", "image/jpeg");
            res.body = out.toByteArray();
            return res;
        });
    }
}
