/*
 * Checks ImageViewHelper.show. Images are downloaded from URLs into ImageViews in the background,
 * two views loading at once each keep their own bitmap, and an empty URL gives a placeholder
 * resource at once.
 */
package com.nornetia.gameplus.util.sdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nornetia.bop.mi.R;

import engine.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameImageEndpoints;
import standin.SdpEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ImageViewHelperTest {

    @Test
    public void downloadsAndShowsTheImageOrThePlaceholderWithoutOne() throws Exception {
        // Start.launch gives an activity with the local endpoints serving.
        Activity activity = Start.launch();
        ImageView image = new ImageView(activity);
        ImageView other = new ImageView(activity);
        // The check-code URL carries guid g1, which the server records when the image is
        // requested.
        ImageViewHelper.show(image, activity, StandInServer.url("/v1/basic/checkcode.png?guid=g1"));
        // Another view loading at the same time keeps its own image.
        ImageViewHelper.show(other, activity, StandInServer.url(GameImageEndpoints.PATH));
        Thread.sleep(1000);
        // Both loads finish off the calling thread, so the test waits until each view has a
        // drawable.
        Start.await("the images", () -> image.getDrawable() != null && other.getDrawable() != null);
        // The widths 98 and 120 are those of the two images served, so each view got its own
        // image.
        assertEquals(98, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(120, ((BitmapDrawable) other.getDrawable()).getBitmap().getWidth());
        assertTrue(SdpEndpoints.checkCodes.containsKey("g1"));

        ImageView none = new ImageView(activity);
        // With an empty URL, the placeholder is checked right away, with no wait.
        ImageViewHelper.show(none, activity, "");
        assertEquals(R.drawable.ptsdk_icon_delete, shadowOf(none.getDrawable()).getCreatedFromResId());
    }
}
