package com.renvenix.easydiag.mvp.ui.activity.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.SoftwareTest;
import com.renvenix.easydiag.app.db.dao.DiagSoftDao;
import com.renvenix.easydiag.mvp.model.entity.DiagSoftInfo;
import com.renvenix.easydiag.mvp.model.entity.DownloadStatus;
import com.renvenix.easydiag.mvp.ui.activity.start.LoginMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * The software centre: its area lists, row downloads and updates, paused downloads, deleting, and
 * the no-box and expired-session cases.
 */
public class SoftwareCenterActivityTest extends SoftwareTest {

    @Test
    public void listsTheAreaAndARowDownloadAddsTheSoftwareToDiagnosisAndInstallsIt() throws Exception {
        signInWithBox();
        Activity centre = tap(R.id.tv_more);

        assertEquals(SoftwareCenterActivity.class, centre.getClass());
        // The first area's software in the order the list shows them.
        assertEquals(List.of("EOBD2", "Honda", "Nissan", "Toyota"), softNames());

        tapInRow("EOBD2", R.id.btn_download);

        assertEquals(List.of(1001), server.diagnosedProducts(email));
        assertTrue(rowTexts("EOBD2").contains("Update"));
        // A finished download leaves the software's files under its name and version.
        assertTrue(new File(installed("EOBD2", "10.20"), "EOBD2.INI").isFile());
    }

    @Test
    public void theHomeShortcutOpensTheAmericaAreaAndATapOnACardSwitchesTheArea() throws Exception {
        signInWithBox();
        // This home shortcut opens the America area directly.
        tap(R.id.tv_diag2);

        assertEquals(List.of("EOBD2", "Ford (USA)", "GM"), softNames());

        ((RecyclerView) host.current().findViewById(R.id.recyclerView))
                .findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_view).performClick();
        settle();

        assertEquals(List.of("Benz", "BMW", "EOBD2", "Volkswagen"), softNames());
    }

    @Test
    public void aRowAndTheUpdateButtonOfAnInstalledSoftwareOpenTheDetails() throws Exception {
        signInWithBox();
        tap(R.id.tv_more);
        row("Toyota").performClick();
        assertEquals(SoftDetailsActivity.class, settle().getClass());
        assertTrue(host.visibleTexts().containsAll(List.of("Toyota", "30.00", "Download")));
        // Closing the details returns to the centre before the row buttons are tapped.
        host.current().finish();
        settle();
        tapInRow("EOBD2", R.id.btn_download);

        tapInRow("EOBD2", R.id.btn_update);

        assertEquals(SoftDetailsActivity.class, host.current().getClass());
        assertTrue(host.visibleTexts().containsAll(List.of("EOBD2", "Diagnose")));
    }

    @Test
    public void softwareNotBoughtIsRefusedByTheServerAndItsDownloadFails() throws Exception {
        signInWithBox();
        tap(R.id.tv_more);

        // Honda is not bought: the server refuses it, the row shows the failure and no download is
        // counted.
        tapInRow("Honda", R.id.btn_download);

        assertEquals("Buy Honda before you use it", ShadowToast.getTextOfLatestToast());
        assertTrue(rowTexts("Honda").contains("Download failed"));
        assertTrue(server.downloads(email).isEmpty());
    }

    @Test
    public void theProgressButtonRestartsAPausedDownloadByItsLabel() throws Exception {
        signInWithBox();
        tap(R.id.tv_more);
        tapInRow("EOBD2", R.id.btn_download);
        DiagSoftInfo eobd = stored(1001);
        // A paused download is faked by rewriting the stored status; restarting the screen makes
        // the row read it again.
        eobd.setDownloadStatus(DownloadStatus.DOWNLOAD_STOP);
        DiagSoftDao.getInstance(RuntimeEnvironment.getApplication()).save(eobd);
        host.start(new Intent(RuntimeEnvironment.getApplication(), SoftwareCenterActivity.class));
        settle();
        assertTrue(rowTexts("EOBD2").contains("Paused"));

        // The progress button acts on its label, so "Paused" resumes the download; the server then
        // counts two downloads.
        tapInRow("EOBD2", R.id.ll_progress);

        assertTrue(rowTexts("EOBD2").contains("Update"));
        assertEquals(2, server.downloads(email).size());
    }

    @Test
    public void aLongPressOnAnInstalledSoftwareDeletesItsRecord() throws Exception {
        signInWithBox();
        tap(R.id.tv_more);
        tapInRow("EOBD2", R.id.btn_download);

        row("EOBD2").performLongClick();
        host.settle(500, 5000);
        // The long press asks for confirmation before any file is removed.
        assertTrue(host.visibleTexts().contains("Delete the downloaded files of this software?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle(500, 5000);

        assertEquals("File deleted", ShadowToast.getTextOfLatestToast());
        assertNull(stored(1001));
        assertTrue(row("EOBD2").findViewById(R.id.btn_download).isShown());
    }

    @Test
    public void withoutABoxTheRowButtonAsksForOne() throws Exception {
        signIn();
        // Opened straight from an intent, since the account has no box to reach it the usual way.
        host.start(new Intent(RuntimeEnvironment.getApplication(), SoftwareCenterActivity.class));
        settle();

        tapInRow("EOBD2", R.id.btn_download);

        assertEquals("No diagnostic box found. Please add a box first.", ShadowToast.getTextOfLatestToast());
        // Refused before any server call, so the diagnosis list stays empty.
        assertTrue(server.diagnosedProducts(email).isEmpty());
    }

    @Test
    public void anExpiredSessionLeadsToTheLoginChooser() throws Exception {
        signInWithBox();
        // With the token expired on the server, the next call sends the user to the login chooser.
        server.expireToken(email);

        assertEquals(LoginMainActivity.class, tap(R.id.tv_more).getClass());
    }
}
