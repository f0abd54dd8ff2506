package com.renvenix.easydiag.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.renvenix.easydiag.LoggedInTest;
import com.renvenix.easydiag.R;
import com.renvenix.easydiag.mvp.ui.activity.golobox.AddBoxActivity;
import com.renvenix.easydiag.mvp.ui.activity.golobox.BoxManagerActivity;
import com.renvenix.easydiag.mvp.ui.activity.me.UserCenterActivity;
import com.renvenix.easydiag.mvp.ui.activity.me.WalletActivity;
import com.renvenix.easydiag.mvp.ui.activity.software.SoftDetailsActivity;
import com.renvenix.easydiag.mvp.ui.activity.software.SoftwareCenterActivity;
import com.renvenix.easydiag.mvp.ui.activity.start.LoginMainActivity;
import com.renvenix.easydiag.mvp.ui.widget.banner.Banner;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class MainActivityTest extends LoggedInTest {
    /**
     * Fixed serial, bound on the server only in the tests that need a box.
     */
    private static final String SERIAL = "985990001234";

    @Test
    public void showsTheBoxTheShortcutsTheBannerAndAfterAPullTheSoftwareInUse() throws Exception {
        server.addBox(email, SERIAL);
        Activity home = signIn();

        assertTrue(host.visibleTexts().containsAll(List.of("SN:" + SERIAL, "My wallet", "EOBD2", "Toyota",
                "You have not bought any software yet.")));
        Banner banner = home.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());

        // Adds product 1001 for this serial on the server, outside the app; the home screen shows
        // it only after the pull.
        call("easydiagjp.addDiagnosis", "product_id", "1001", "sn", SERIAL, "apkBit", "64");
        pull();

        // The note about bought software is gone once the list has a row.
        assertEquals(View.GONE, home.findViewById(R.id.rly_dont_pay).getVisibility());
        assertTrue(host.visibleTexts().containsAll(List.of("EOBD2", "10.20")));
    }

    @Test
    public void withABoxEachTapOpensItsScreen() throws Exception {
        server.addBox(email, SERIAL);
        signIn();
        call("easydiagjp.addDiagnosis", "product_id", "1001", "sn", SERIAL, "apkBit", "64");
        pull();

        assertEquals(UserCenterActivity.class, tapAndBack(R.id.img_head).getClass());
        assertEquals(WalletActivity.class, tapAndBack(R.id.tv_diag1).getClass());
        Activity tab = tapAndBack(R.id.tv_diag2);
        assertEquals(SoftwareCenterActivity.class, tab.getClass());
        // 0 is the default when the extra is missing, so the check also fails if the shortcut
        // sends none.
        assertEquals(2, tab.getIntent().getIntExtra("click_index", 0));
        Activity details = tapAndBack(R.id.tv_diag3);
        assertEquals(SoftDetailsActivity.class, details.getClass());
        // This shortcut opens product 1002, not the one in the list.
        assertEquals(1002, details.getIntent().getIntExtra("productId", 0));
        assertEquals(SoftwareCenterActivity.class, tapAndBack(R.id.tv_more).getClass());
        assertEquals(BoxManagerActivity.class, tapAndBack(R.id.rly_box).getClass());

        // The last tapAndBack left the home screen on top again.
        RecyclerView list = host.current().findViewById(R.id.recyclerView);
        // The first row is the software added by the call above.
        list.getChildAt(0).performClick();
        Activity row = host.settle(500, 20000);
        assertEquals(SoftDetailsActivity.class, row.getClass());
        assertEquals(1001, row.getIntent().getIntExtra("productId", 0));
    }

    @Test
    public void withoutABoxTheLabelAsksForOneAndTheSoftwareShortcutsOpenAddBox() throws Exception {
        Activity home = signIn();

        assertTrue(host.visibleTexts().contains(home.getString(R.string.add_box)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rly_dont_pay).getVisibility());
        // Without a box every software shortcut opens AddBoxActivity instead of its own screen.
        assertEquals(AddBoxActivity.class, tapAndBack(R.id.tv_diag2).getClass());
        assertEquals(AddBoxActivity.class, tapAndBack(R.id.tv_diag3).getClass());
        assertEquals(AddBoxActivity.class, tapAndBack(R.id.tv_more).getClass());
        assertEquals(AddBoxActivity.class, tapAndBack(R.id.tv_pay).getClass());
    }

    @Test
    public void backOnceWarnsAndBackTwiceLeavesTheApp() throws Exception {
        Activity home = signIn();

        // Only ACTION_DOWN is sent; after the first press the home screen must still be on top.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(home, host.settle(300, 5000));
        assertEquals(home.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());

        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // null: the second press finished the last activity.
        assertNull(host.settle(300, 5000));
    }

    @Test
    public void anExpiredLoginSendsTheUserToTheLoginChooser() throws Exception {
        server.addBox(email, SERIAL);
        Activity home = signIn();
        // Expired after sign-in, so the request that the pull sends is refused.
        server.expireToken(email);

        pull();

        assertEquals(LoginMainActivity.class, host.current().getClass());
        assertEquals(home.getString(R.string.login_str_expired), ShadowToast.getTextOfLatestToast());
    }

    /** Pulls the home screen's list down, as a user refreshes it. */
    private void pull() throws Exception {
        ((SmartRefreshLayout) host.current().findViewById(R.id.refreshLayout)).autoRefresh();
        // autoRefresh works through posted main-looper steps; advancing the clock 2 s lets them
        // run before the settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        host.settle(500, 20000);
    }

    /** Taps a view of the home screen, answers the screen it opened and goes back home. */
    private Activity tapAndBack(int viewId) throws Exception {
        Activity home = host.current();
        Activity opened = tap(viewId);
        // finish rather than Back, so the opened screen's own back handling does not run.
        opened.finish();
        // The same home instance must be on top again, not a new one.
        assertEquals(home, host.settle(500, 20000));
        return opened;
    }
}
