package com.renvenix.easydiag.mvp.ui.widget.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.renvenix.easydiag.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageUrlLoaderTest {

    @Test
    public void bannerImageStartsWithTheDefaultImageFromTheResources() {
        ImageView view = new ImageUrlLoader().createImageView(RuntimeEnvironment.getApplication(), 12);

        assertTrue(view instanceof NiceImageView);
        assertEquals(R.drawable.ic_default_image, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongImageIsShownEachTimeItIsLoaded() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "long.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (int load = 0; load < 2; load++) { // the second load comes from Glide's cache
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            ImageLoadUitls.imageLongLoad(RuntimeEnvironment.getApplication(), png.getPath(), view);
            for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertNotNull(view.getDrawable());
            assertEquals(20, ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight());
        }
    }
}
