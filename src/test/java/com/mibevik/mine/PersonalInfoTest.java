package com.mibevik.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mibevik.expeditionphone.X431Session;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.renvenix.x431frame.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Personal information ("Me" / my information): the field editors, the technician rows, the region pickers. */
public class PersonalInfoTest extends X431Session {

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    private Activity openMyInfo() throws Exception {
        click(R.id.btn_more);
        return click(R.id.my_info);
    }

    /** Sex and name through their editors: the screen shows them at once and on reopening, and the profile panel too. */
    @Test
    public void editsShowAtOnceAndStayOnTheServer() throws Exception {
        logIn();
        Activity info = openMyInfo();
        assertEquals(MineEasyDiagInfo.class, info.getClass());
        assertEquals("tech", text(R.id.tv_mine_name));

        click(R.id.re_mine33);
        ListView choices = (ListView) host.current().findViewById(R.id.tanchu_list);
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        assertEquals(info, click(R.id.tanchu_save));
        assertEquals(info.getString(R.string.data_sex2), text(R.id.tv_mine_sex));
        click(R.id.re_mine31);
        type(R.id.tanchu_edit, "Li Ming");
        click(R.id.tanchu_save);
        assertEquals("Li Ming", text(R.id.tv_mine_name));
        click(R.id.re_mine43); // other contact ways (user.set_ext, user.get_contact)
        type(R.id.contact_qq, "12345");
        assertEquals(info, click(R.id.contact_save));
        click(R.id.re_mine43);
        assertEquals("12345", text(R.id.contact_qq));
        host.back();
        settle();

        host.back();
        settle();
        openMyInfo();
        assertEquals(info.getString(R.string.data_sex2), text(R.id.tv_mine_sex));
        assertEquals("Li Ming", text(R.id.tv_mine_name));
        // the user service (SOAP) codes sex the other way round: its profile panel shows the same
        host.back();
        settle();
        click(R.id.btn_user);
        click(R.id.updatedata);
        assertTrue(((RadioButton) host.current().findViewById(R.id.sex2)).isChecked());
    }

    /** A head picture picked in the gallery is uploaded and shown: on my information at once and reopened, on the QR card. */
    @Test
    public void theHeadPictureIsShownOnceUploaded() throws Exception {
        logIn();
        openMyInfo();
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
        click(R.id.re_mine1);
        Activity menu = click(R.id.pic_gallery);
        File picture = new File(menu.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(menu).receiveResult(host.otherAppIntents().get(0), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        assertTrue(head(R.id.iv_mine_tx) instanceof RoundedBitmapDisplayer.RoundedDrawable);
        host.back();
        settle();
        openMyInfo();
        assertTrue(head(R.id.iv_mine_tx) instanceof RoundedBitmapDisplayer.RoundedDrawable);
        click(R.id.re_mine34); // the QR card
        assertEquals(64, ((BitmapDrawable) head(R.id.erweima_head)).getBitmap().getWidth());
    }

    /** What an image view of the top screen shows once a head picture had the time to load (after its delay). */
    private Drawable head(int id) throws Exception {
        host.settle(3000, 30000);
        return ((ImageView) host.current().findViewById(id)).getDrawable();
    }

    /** The technician rows open their editors only for a certified technician; others are told why. */
    @Test
    public void onlyACertifiedTechnicianEditsSkills() throws Exception {
        logIn();
        openMyInfo();
        click(R.id.re_mine61);
        assertEquals(MineEasyDiagInfo.class, host.current().getClass());
        assertEquals(host.current().getString(R.string.jishi_shengfen), toast());

        server.setTechFlag(cc, "2");
        host.back();
        settle();
        openMyInfo();
        assertEquals(SystemProfessional.class, click(R.id.re_mine61).getClass());
    }

    /** The region pickers (MineInfo, of the other products): China (code 143) shows "province city" at once. */
    @Test
    public void theRegionPickedShowsAtOnce() throws Exception {
        logIn();
        host.start(new Intent(RuntimeEnvironment.getApplication(), MineInfo.class));
        settle();
        click(R.id.re_mine5);
        pick("China");
        pick("Guangdong");
        pick("Shenzhen");
        assertEquals(MineInfo.class, host.current().getClass());
        assertEquals("Guangdong Shenzhen", text(R.id.tv_mine_diqu));
        // elsewhere the country is shown
        click(R.id.re_mine5);
        pick("United States");
        pick("California");
        pick("Los Angeles");
        assertEquals(MineInfo.class, host.current().getClass());
        assertEquals("United States", text(R.id.tv_mine_diqu));
    }

    @Test
    public void aRegionThatCannotBeLoadedOrSavedSaysSo() throws Exception {
        logIn();
        host.start(new Intent(RuntimeEnvironment.getApplication(), MineInfo.class));
        settle();
        click(R.id.re_mine5);
        System.setProperty("x431.server", "127.0.0.1:1"); // nothing answers there
        pick("China"); // the provinces
        assertEquals(SystemTanChuDiquProvince.class, host.current().getClass());
        assertEquals(host.current().getString(R.string.get_data_fail), toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        host.back();
        settle();
        System.setProperty("x431.server", server.address());
        click(R.id.re_mine5);
        pick("China");
        pick("Guangdong");
        System.setProperty("x431.server", "127.0.0.1:1");
        pick("Shenzhen");
        assertEquals(SystemTanChuDiquCity.class, host.current().getClass());
        assertEquals(host.current().getString(R.string.change_failure), toast());
        host.back();
        settle();
        ShadowToast.reset();
        pick("Guangdong"); // the cities
        assertEquals(host.current().getString(R.string.get_data_fail), toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the row of the list on the top screen whose text is this. */
    private void pick(String name) throws Exception {
        ListView list = (ListView) host.current().findViewById(R.id.elist);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.title_wuhong)).getText().toString().equals(name)) {
                list.performItemClick(list.getChildAt(i), i, i);
                settle();
                return;
            }
        }
        throw new AssertionError(name + " not in " + host.visibleTexts());
    }
}
