package com.renvenix.easydiag.mvp.ui.widget.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.renvenix.easydiag.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageUrlLoaderTest {

    @Test
    public void bannerImageStartsWithTheDefaultImageFromTheResources() {
        ImageView view = new ImageUrlLoader().createImageView(RuntimeEnvironment.getApplication(), 12);

        assertTrue(view instanceof NiceImageView);
        // Robolectric records the resource a drawable was created from, so the placeholder is
        // checked without comparing bitmaps.
        assertEquals(R.drawable.ic_default_image, shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
