package com.renvenix.sharesdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mibevik.entity.X431PadSoftDTO;
import com.mibevik.expeditionphone.GetIntentFunction;
import com.mibevik.mine.Contact;
import com.mibevik.expeditionphone.SoftInfoActivity;
import com.mibevik.expeditionphone.X431Session;
import com.mibevik.server.X431Server;
import com.mibevik.util.MySharedPreferences;
import com.renvenix.x431frame.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The share jobs of a logged-in user against the stand-in server. */
public class ShareTest extends X431Session {
    private Activity main;

    public ShareTest() {
        user = "bob";
        country = null;
        card = false;
    }

    @Before
    public void openMain() throws Exception {
        main = startWithSession();
    }

    @Test
    public void oneKeyShareOfASoftwareSendsTheServersShareLink() throws Exception {
        X431PadSoftDTO dto = new X431PadSoftDTO();
        dto.setSoftId("2");
        dto.setSoftPackageID("AUDI");
        dto.setVersionNo("V1.00");
        dto.setLanId("1001");
        dto.setCurrencyId(X431Server.USD);
        MySharedPreferences.setString(main, "msoftId_share", "2"); // as the soft list does before it opens the soft
        host.start(new GetIntentFunction().createSoftInfoIntent().putExtra("dto", dto).putExtra("softName", "Audi"));
        Activity info = host.settle(1500, 30000);
        assertEquals(SoftInfoActivity.class, info.getClass());
        info.findViewById(R.id.share_btn).performClick();
        host.settle(1500, 30000);
        List<Intent> sent = host.otherAppIntents();
        Intent send = sent.get(sent.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT)
                .matches("(?s).*Audi.*\nhttp://www.diag-share.example/share\\?key=\\w+&lanId=\\d+"));
    }

    @Test
    public void aReportSharedToARingIsUploadedAndPublishedOnce() throws Exception {
        report();
        host.start(new Intent(main, MyShareReport.class));
        Activity ring = host.settle(1500, 30000);
        ring.findViewById(R.id.car_list_European).performClick();
        host.settle(2000, 30000);
        assertEquals(1, server.posts().size());
        String[] post = server.posts().get(0).split("\\|");
        assertEquals("7", post[1]);
        assertEquals(main.getString(R.string.see_report), post[2]);
        assertTrue(post[3], post[3].contains("upload"));
        assertTrue(host.visibleTexts().contains("toast: " + main.getString(R.string.share_completed)));
    }

    @Test
    public void friendsFromTheServerArePickedAndGetTheReport() throws Exception {
        server.addFriends(cc, server.addUser("dave", "secret1", "dave@mail.example"), "Dave", "Bob");
        server.addFriends(cc, server.addUser("erin", "secret1", "erin@mail.example"), "Erin", "Bob");
        String report = report();
        host.start(new Intent(main, ShareMyFriend.class));
        Activity pick = host.settle(1500, 30000);
        ListView friends = pick.findViewById(R.id.friends_list);
        assertEquals(2, friends.getAdapter().getCount());
        View row = friends.getAdapter().getView(1, null, friends);
        assertEquals("Erin", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.sharecheck).performClick();
        pick.findViewById(R.id.sure_button).performClick();
        host.settle(1000, 10000);
        SharedPreferences golo3 = main.getSharedPreferences("golo3", Context.MODE_PRIVATE);
        assertEquals(1, golo3.getInt("share_friends", 0));
        assertEquals(main.getString(R.string.see_report), golo3.getString("share_text", ""));
        assertEquals(report, golo3.getString("share_path", ""));

        // a friend ticked in a filtered list is the one shared
        host.start(new Intent(main, ShareMyFriend.class));
        pick = host.settle(1500, 30000);
        friends = pick.findViewById(R.id.friends_list);
        ((TextView) pick.findViewById(R.id.filter_edit)).setText("erin"); // the filter reads nicknames
        assertEquals(1, friends.getAdapter().getCount());
        friends.getAdapter().getView(0, null, friends).findViewById(R.id.sharecheck).performClick();
        pick.findViewById(R.id.sure_button).performClick();
        host.settle(1000, 10000);
        List<?> shared = null;
        for (Intent sent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("X431_SOFT_SHARE_TEXT".equals(sent.getAction())) {
                shared = (List<?>) sent.getSerializableExtra("listItems_Name");
            }
        }
        assertEquals("erin", ((Contact) shared.get(0)).getNickName());
        assertEquals(1, shared.size());
    }

    @Test
    public void aSoftwareSharedToARingIsPublishedWithItsSummary() throws Exception {
        server.addProduct("968590004321", "EasyDiagV2.0", "pw", X431Server.USD);
        server.assignProduct("968590004321", cc);
        MySharedPreferences.setString(main, "serialNoKey", "968590004321");
        MySharedPreferences.setString(main, "msoftId_share", "2"); // as the soft list does before it opens the soft
        MySharedPreferences.setString(main, "mIcon_share", "audi");
        MySharedPreferences.setString(main, "mSoftNameshare", "Audi");
        host.start(new Intent(main, MyTechnicianRing.class));
        Activity ring = host.settle(1500, 30000);
        ring.findViewById(R.id.car_list_United).performClick();
        host.settle(1500, 30000);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((TextView) popup.getContentView().findViewById(R.id.editText_content)).setText("Good one");
        popup.getContentView().findViewById(R.id.share).performClick();
        host.settle(2000, 30000);
        assertEquals(1, server.posts().size());
        String[] post = server.posts().get(0).split("\\|");
        assertEquals("6", post[1]);
        assertTrue(post[2], post[2].startsWith("Good one\nAUDI"));
    }

    /** A text report that the report viewer hands to the share screens (pref ImagePath). */
    private String report() throws Exception {
        File report = new File(Environment.getExternalStorageDirectory(), "renvenix/report/P0420.txt");
        report.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(report);
        out.write("P0420 Catalyst efficiency below threshold".getBytes("UTF-8"));
        out.close();
        MySharedPreferences.setString(main, "ImagePath", report.getPath());
        return report.getPath();
    }
}
