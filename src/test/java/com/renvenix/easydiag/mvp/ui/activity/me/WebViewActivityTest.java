package com.renvenix.easydiag.mvp.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.renvenix.easydiag.LoggedInTest;
import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.mvp.ui.widget.banner.Banner;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class WebViewActivityTest extends LoggedInTest {

    @Test
    public void aBannerOpensItsPageSignedForTheUserAndBackWalksTheHistory() throws Exception {
        Activity home = signIn();
        Activity web = openBanner(home);

        assertEquals(WebViewActivity.class, web.getClass());
        // No "{" left means every placeholder in the banner link was filled.
        assertFalse(loadedUrl(), loadedUrl().contains("{"));
        // The page is signed with the current user's server id.
        assertTrue(loadedUrl().contains("user_id=" + server.userId(email)));
        String page = page(loadedUrl());
        assertTrue(page, page.contains("<h1>Diagnose every make with one box</h1>"));

        // A store link loads in the page and enters the history.
        follow(web, "https://easydiag.example/page/store?app_id=YOUR_APP_ID&ver=1.0&user_id=" + AppConfig.userId);
        // The first back steps back in the page history, calling goBack once and keeping the
        // screen open.
        back(web);
        assertEquals(web, host.settle(300, 5000));
        assertEquals(1, webView(web).getGoBackInvocations());
        // The second back closes the web screen and returns to home.
        back(web);
        assertEquals(home, host.settle(300, 5000));
    }

    @Test
    public void theHomeLinkClosesEveryScreenButHome() throws Exception {
        Activity home = signIn();
        open(UserCenterActivity.class);
        Activity web = tap(R.id.tv_feedback);

        // The home link closes the web page and the user centre, leaving home on top.
        follow(web, "goloapp://home");

        assertEquals(home, host.settle(500, 20000));
    }

    @Test
    public void theMineLinkOpensTheUserCentreOverHome() throws Exception {
        Activity home = signIn();
        Activity web = openBanner(home);

        // The mine link replaces the web page: back from the user centre lands on home, not the
        // page.
        follow(web, "goloapp://mine");

        Activity centre = host.settle(500, 20000);
        assertEquals(UserCenterActivity.class, centre.getClass());
        centre.onBackPressed();
        assertEquals(home, host.settle(500, 20000));
    }

    @Test
    public void theCloseLinkClosesThePage() throws Exception {
        signIn();
        Activity centre = open(UserCenterActivity.class);
        Activity web = tap(R.id.tv_feedback);

        // The close link closes only the web page; the user centre under it stays.
        follow(web, "goloapp://close");

        assertEquals(centre, host.settle(500, 20000));
    }

    @Test
    public void placeholdersAreFilledFromTheSession() throws Exception {
        // The box supplies {sn}, so the user needs one before placeholders are filled.
        server.addBox(email, "985990001234");
        signIn();

        // "ED1" fills {ID}; {sign} is only checked to sit between "&s=" and "&id=".
        String url = WebViewActivity.replacePlaceholders(
                "https://easydiag.example/page/pay?app={app_id}&v={ver}&u={user_id}&sn={sn}&t={token}&s={sign}&id={ID}&l={lang}",
                "ED1");

        assertTrue(url, url.startsWith("https://easydiag.example/page/pay?app=YOUR_APP_ID&v=1.0&u=" + server.userId(email)
                + "&sn=985990001234&t=" + server.token(email) + "&s="));
        assertTrue(url, url.endsWith("&id=ED1&l=" + AppConfig.lanAddress));
        assertFalse(url, url.contains("{"));
    }

    private Activity openBanner(Activity home) throws Exception {
        Banner banner = home.findViewById(R.id.banner);
        ((ViewPager) banner.getChildAt(0)).getChildAt(0).performClick();
        Activity web = host.settle(500, 20000);
        // The shadow WebView keeps no history of its own loads, so each loaded page is added by
        // hand.
        webView(web).pushEntryToHistory(loadedUrl());
        return web;
    }

    /** A tap on a link of the page: the app's web client decides; a page it loads enters the history. */
    private void follow(Activity web, String url) {
        WebView view = web.findViewById(R.id.web_view);
        String before = loadedUrl();
        // Calls the web client as a tap would; app links are handled without loading a page.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        // Only a URL that actually loaded enters the history; handled app links do not.
        if (!loadedUrl().equals(before)) {
            webView(web).pushEntryToHistory(loadedUrl());
        }
    }

    private static void back(Activity web) {
        // Only the key-down event is sent.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static ShadowWebView webView(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.web_view));
    }
}
