/*
 * Checks GShareBitmapUtils under Robolectric with the app's BaseApplication. It covers compressing
 * a bitmap or its encoded bytes to a byte limit, PNG encoding and null input. It also checks that
 * a saved bitmap file decodes back at its own size.
 */
package com.nornetia.gshare.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.quararex.ghome.sdk.common.BaseApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GShareBitmapUtilsTest {

    @Test
    public void compressionStaysWithinTheLimit() {
        // Noise does not compress: the limit is reached only by lowering quality and then size.
        int[] pixels = new int[600 * 600];
        // A fixed seed gives the same noise, and so the same compressed sizes, on every run.
        Random random = new Random(5);
        for (int i = 0; i < pixels.length; i++) {
            // The alpha byte is forced to 0xFF so each pixel is opaque, and only the 24 colour
            // bits are random.
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        Bitmap noise = Bitmap.createBitmap(pixels, 600, 600, Bitmap.Config.ARGB_8888);

        byte[] image = GShareBitmapUtils.compressBitmap(noise, 512L * 1024);
        assertTrue(image.length <= 512 * 1024);
        byte[] png = GShareBitmapUtils.bitmap2Bytes(noise);
        // This guards that the byte-array compression below really has to shrink its input to
        // reach 32 KiB.
        assertTrue(png.length > 32 * 1024);
        byte[] thumb = GShareBitmapUtils.compressBitmap(png, 32 * 1024);
        assertTrue(thumb.length <= 32 * 1024);
        assertNotNull(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
        // Compressing must leave the caller's bitmap usable rather than recycling it.
        assertFalse(noise.isRecycled());

        assertNull(GShareBitmapUtils.compressBitmap((Bitmap) null, 1024L));
        assertNull(GShareBitmapUtils.compressBitmap((byte[]) null, 1024));
        assertNull(GShareBitmapUtils.bitmap2Bytes(null));
    }

    @Test
    public void savedFileHoldsThePictureAndNullSavesNothing() {
        // The test never creates the shots directory itself, so writing into it is left to
        // saveBitmapFile.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "shots");
        File file = new File(dir, "a.png");
        GShareBitmapUtils.saveBitmapFile(null, file.getPath());
        assertFalse(file.exists());

        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        GShareBitmapUtils.saveBitmapFile(bitmap, file.getPath());
        // Decoding the file back checks that it holds a valid image of the saved size, not merely
        // that it exists.
        Bitmap read = BitmapFactory.decodeFile(file.getPath());
        assertEquals(40, read.getWidth());
        assertEquals(30, read.getHeight());
    }
}
