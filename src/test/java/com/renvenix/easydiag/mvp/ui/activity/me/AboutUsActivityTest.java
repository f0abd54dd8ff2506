package com.renvenix.easydiag.mvp.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.renvenix.easydiag.LoggedInTest;
import com.renvenix.easydiag.R;

import org.junit.Test;

public class AboutUsActivityTest extends LoggedInTest {

    @Test
    public void showsTheLogoAndTheVersion() throws Exception {
        signIn();
        open(UserCenterActivity.class);

        Activity about = tap(R.id.tv_about);

        assertEquals(AboutUsActivity.class, about.getClass());
        assertTrue(host.visibleTexts().contains("Version 1.0.6"));
        // A non-null drawable shows the logo image was actually set, not just laid out.
        assertNotNull(((ImageView) about.findViewById(R.id.img_logo)).getDrawable());
    }

    @Test
    public void theTitleBarBackArrowGoesBack() throws Exception {
        signIn();
        open(UserCenterActivity.class);
        tap(R.id.tv_about);

        // The back arrow only closes the about screen; the user centre under it comes back.
        Activity back = tap(R.id.toolbar_back);

        assertEquals(UserCenterActivity.class, back.getClass());
    }
}
