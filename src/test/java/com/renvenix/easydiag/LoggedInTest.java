package com.renvenix.easydiag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.app.config.ServerSetting;
import com.renvenix.easydiag.app.util.SignUtils;
import com.renvenix.easydiag.mvp.ui.activity.MainActivity;
import com.renvenix.easydiag.mvp.ui.activity.start.LoginActivity;
import com.renvenix.easydiag.mvp.ui.activity.start.WelcomeActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base of the tests that run the app for a signed-in user against the stand-in server: a new user for each test,
 * {@link #signIn()} goes from the start screen through the e-mail login to the home screen as a user does.
 */
public abstract class LoggedInTest extends ServerTest {
    protected static final String PASSWORD = "secret12";
    private static int users;

    protected String email;

    @Before
    public void newUser() {
        // These AppConfig fields are static and outlive a test, so they are reset before every
        // test.
        AppConfig.serialNo = "";
        AppConfig.boxInfo = null;
        AppConfig.rechargeUrl = "";
        AppConfig.feedbackUrl = "";
        email = "user" + (++users) + "@example.com";
        server.addUser(email, PASSWORD);
    }

    /** Start screen, then the e-mail login: answers the home screen. */
    protected Activity signIn() throws Exception {
        host.start(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        // The start screen finishes its own loading before the login screen is started.
        host.settle(500, 20000);
        Activity login = host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_mailbox)).setText(email);
        ((EditText) login.findViewById(R.id.et_pw)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // Settling follows the screens the login starts; the screen left on top must be the home
        // screen.
        Activity home = host.settle(500, 20000);
        assertEquals(MainActivity.class, home.getClass());
        return home;
    }

    /** Starts a screen by its intent and lets it load: answers the screen on top. */
    protected Activity open(Class<? extends Activity> screen) throws Exception {
        host.start(new Intent(RuntimeEnvironment.getApplication(), screen));
        return host.settle(500, 20000);
    }

    /** Taps a view of the screen on top: answers the screen on top afterwards. */
    protected Activity tap(int viewId) throws Exception {
        return click(viewId);
    }

    /** Pulls the list of the screen on top up past its end, which asks for the next page. */
    protected void loadMore() throws Exception {
        ((SmartRefreshLayout) host.current().findViewById(R.id.refreshLayout)).autoLoadMore();
        // Moves the main looper's clock 2 s ahead, so messages posted with a delay run. settle's
        // idle() leaves those pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        host.settle(500, 20000);
    }

    /** The items of the screen's list (R.id.recyclerView). */
    protected List<?> rows() {
        RecyclerView list = host.current().findViewById(R.id.recyclerView);
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** The page the web screen on top loaded. */
    protected String loadedUrl() {
        return shadowOf((WebView) host.current().findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /** A web page of the server as a browser gets it (the address the app holds, pointed at the stand-in). */
    protected static String page(String url) throws Exception {
        // The address the app holds goes through ServerSetting.rewrite before it is opened.
        try (InputStream in = new URL(ServerSetting.rewrite(url)).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Calls an easydiagjp.* action of the server for the signed-in user, as another client of the account would
     * (fields as name, value pairs, signed with the app key): answers the answer's data.
     */
    protected JsonObject call(String action, String... fields) throws Exception {
        // A TreeMap keeps the fields sorted by name, so the body lists them in that order.
        Map<String, String> form = new TreeMap<>();
        form.put("app_id", "12520");
        form.put("ver", "1.0.6");
        form.put("user_id", String.valueOf(server.userId(email)));
        // Fields come in name, value pairs; an odd count throws at the last name.
        for (int i = 0; i < fields.length; i += 2) {
            form.put(fields[i], fields[i + 1]);
        }
        // The sign is computed before it is put, so it covers every field but itself.
        form.put("sign", SignUtils.sign(AppConfig.signKey, form));
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            // Values are URL-encoded; names are written as they are.
            body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL("http://" + server.address() + "/api?action=" + action).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            JsonObject answer = new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // Any code other than 0 fails the test, with the whole answer as the message.
            assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
            return answer.getAsJsonObject("data");
        }
    }

    /** A recharge of the wallet, paid at the payment provider: answers its order number. */
    protected String paidRecharge(String money) throws Exception {
        String orderNo = call("easydiagjp.createRechargeOrder", "money", money).get("order_no").getAsString();
        // The order must be found and marked paid for the recharge to count.
        assertEquals(true, server.markPaid(orderNo));
        return orderNo;
    }
}
