package com.renvenix.easydiag.mvp.ui.activity.golobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenix.easydiag.LoggedInTest;
import com.renvenix.easydiag.R;
import com.renvenix.easydiag.mvp.model.entity.BoxInfo;
import com.renvenix.easydiag.mvp.ui.activity.me.UserCenterActivity;
import com.renvenix.easydiag.mvp.ui.activity.start.LoginMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Boxes are added on the server before signIn, so the list loads them when the screen first opens.
 */
public class BoxManagerActivityTest extends LoggedInTest {
    private static final String FIRST = "985990001234";
    private static final String SECOND = "985990005678";

    @Test
    public void listsTheAccountsBoxesAndSetsAnotherOneAsDefault() throws Exception {
        server.addBox(email, FIRST);
        server.addBox(email, SECOND);
        signIn();
        open(UserCenterActivity.class);

        Activity boxes = tap(R.id.tv_box_manager);
        assertEquals(BoxManagerActivity.class, boxes.getClass());
        // A row title is "EasyDiag " plus the serial's last four digits, e.g. 985990001234 gives
        // "EasyDiag 1234".
        assertTrue(host.visibleTexts().containsAll(List.of("EasyDiag 1234", "Serial No.: " + FIRST,
                "EasyDiag 5678", "Serial No.: " + SECOND)));

        // Row 1 holds SECOND; status "1" marks the default box and "0" the others, so the default
        // moves from row 0 to row 1.
        tapInRow(1, R.id.btn_binding);

        assertEquals(boxes.getString(R.string.setting_success), ShadowToast.getTextOfLatestToast());
        assertEquals("0", ((BoxInfo) rows().get(0)).getStatus());
        assertEquals("1", ((BoxInfo) rows().get(1)).getStatus());
    }

    @Test
    public void aNewAccountHasNoBoxes() throws Exception {
        signIn();
        Activity boxes = open(BoxManagerActivity.class);

        assertEquals(0, ((RecyclerView) boxes.findViewById(R.id.recyclerView)).getChildCount());
        assertEquals(boxes.getString(R.string.get_box_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDefaultBoxIsNotSentAgain() throws Exception {
        server.addBox(email, FIRST);
        signIn();
        open(BoxManagerActivity.class);

        // A lone box is already the default (status "1"), so tapping it must neither toast nor
        // change its status.
        tapInRow(0, R.id.btn_binding);

        // A null toast shows nothing was reported, unlike the success toast when another box
        // becomes default.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((BoxInfo) rows().get(0)).getStatus());
    }

    @Test
    public void updateFirmwareDownloadsTheNewerFirmwareOfTheBox() throws Exception {
        server.addBox(email, FIRST);
        signIn();
        Activity boxes = open(BoxManagerActivity.class);

        // The firmware update button of a row has the id btn_unbinding.
        tapInRow(0, R.id.btn_unbinding);

        awaitToast(boxes.getString(R.string.download_success));
        assertEquals(1, server.downloads(email).size());
    }

    @Test
    public void firmwareAlreadyAtTheNewestVersionIsNotDownloaded() throws Exception {
        // A local firmware record at 11.42, which this test expects to count as the newest, so no
        // download may start.
        File info = new File(Environment.getExternalStorageDirectory(), "renvenix/golo_master_cn/DOWNLOAD/deviceinfo");
        // The folder may not exist yet on fresh storage.
        info.getParentFile().mkdirs();
        Files.write(info.toPath(), "downloadSersion=11.42\n".getBytes(StandardCharsets.UTF_8));
        server.addBox(email, FIRST);
        signIn();
        open(BoxManagerActivity.class);

        tapInRow(0, R.id.btn_unbinding);

        assertEquals("The firmware is up to date", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.downloads(email).size());
    }

    @Test
    public void anExpiredLoginSendsTheUserToTheLoginChooser() throws Exception {
        signIn();
        // The token expires after sign-in, so the screen's first request is the one refused.
        server.expireToken(email);

        Activity login = open(BoxManagerActivity.class);

        assertEquals(LoginMainActivity.class, login.getClass());
        assertEquals(login.getString(R.string.already_exit), ShadowToast.getTextOfLatestToast());
    }

    /**
     * row counts the RecyclerView's laid-out children, so only rows already on screen can be
     * tapped.
     */
    private void tapInRow(int row, int viewId) throws Exception {
        RecyclerView list = host.current().findViewById(R.id.recyclerView);
        list.getChildAt(row).findViewById(viewId).performClick();
        host.settle(500, 20000);
    }

    /** The firmware comes on a thread of its own: waits for the toast that ends it. */
    private void awaitToast(String text) throws Exception {
        // At most 100 rounds; the assert after the loop then reports the last toast seen.
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            host.settle(100, 1000);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
