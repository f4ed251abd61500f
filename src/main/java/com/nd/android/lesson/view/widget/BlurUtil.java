/*
 * Shrinks the image to a quarter on each side, averages every channel over a square window around
 * each pixel, and sets the result on the ImageView. Working on the small copy keeps the nested
 * loops cheap, and the radius is scaled by the same factor.
 */
package com.nd.android.lesson.view.widget;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 模糊背景：把图片缩小后做一次半径为 radius 的盒式模糊，显示在 imageView 上。
 */
public final class BlurUtil {

    public static void blur(ImageView imageView, Bitmap source, int radius) {
        // Each side is at least 1: a source 3 pixels wide gives width 1.
        int w = Math.max(1, source.getWidth() / 4), h = Math.max(1, source.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        // Radius 20 becomes 5, giving an 11 by 11 window; any radius below 8 becomes 1.
        int r = Math.max(1, radius / 4);
        int[] in = new int[w * h], out = new int[w * h];
        small.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                long a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, and n counts only the pixels inside, so edge
                // pixels average over fewer neighbours.
                for (int yy = Math.max(0, y - r); yy <= Math.min(h - 1, y + r); yy++) {
                    for (int xx = Math.max(0, x - r); xx <= Math.min(w - 1, x + r); xx++) {
                        int c = in[yy * w + xx];
                        // Unsigned shift, so an alpha with the high bit set is not sign-extended.
                        a += c >>> 24;
                        red += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                // Each average lies in 0 to 255, so shifting it back into its byte cannot overlap
                // the others.
                out[y * w + x] = (int) (a / n) << 24 | (int) (red / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
            }
        }
        Bitmap blurred = Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
        imageView.setImageBitmap(blurred);
    }
}
