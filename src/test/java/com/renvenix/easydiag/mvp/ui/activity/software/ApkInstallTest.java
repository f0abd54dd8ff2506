package com.renvenix.easydiag.mvp.ui.activity.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.SoftwareTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The bottom button of an installed software opens the diagnosis app, or first fetches and installs it. */
public class ApkInstallTest extends SoftwareTest {
    private static final String DIAG_APP = "com.easydiag.diagnostic";

    @Test
    public void withoutTheDiagnosisAppItsApkIsDownloadedAndHandedToTheInstallerThroughTheFileProvider() throws Exception {
        installEobd2();

        tap(R.id.download_pb);

        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
        // The first intent to another app is the one handing the downloaded APK to the installer.
        Intent install = host.otherAppIntents().get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri apk = install.getData();
        // The APK goes out as a FileProvider content URI, so the installer needs the read grant
        // checked below.
        assertEquals("com.renvenix.easydiag.fileProvider", apk.getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // read through the descriptor's stream: a ParcelFileDescriptor's own close fails on Java 17's module rules
        ParcelFileDescriptor served = RuntimeEnvironment.getApplication().getContentResolver().openFileDescriptor(apk, "r");
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(served.getFileDescriptor()))) {
            // The served APK is a zip whose first entry is a manifest naming the diagnosis app's
            // package.
            ZipEntry manifest = zip.getNextEntry();
            assertEquals("META-INF/MANIFEST.MF", manifest.getName());
            assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("Package: " + DIAG_APP));
        }
    }

    @Test
    public void withTheDiagnosisAppInstalledTheSoftwareIsAddedToDiagnosisAndTheAppOpened() throws Exception {
        // A launcher activity with a MAIN/LAUNCHER filter makes the diagnosis app count as
        // installed.
        ComponentName launcher = new ComponentName(DIAG_APP, DIAG_APP + ".MainActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, main);
        installEobd2();

        tap(R.id.download_pb);

        // Product 1001 is EOBD2; the tap adds it to the account's diagnosis list before opening
        // the app.
        assertEquals(List.of(1001), server.diagnosedProducts(email));
        Intent open = host.otherAppIntents().get(0);
        assertEquals(launcher, open.getComponent());
        // The signed-in box's serial and the software's package id go to the diagnosis app as
        // extras.
        assertEquals(serial, open.getStringExtra("serialNo"));
        assertEquals("EOBD2", open.getStringExtra("softPackageId"));
    }

    /** Opens the details of the free EOBD2 and downloads it: its button turns to "Diagnose". */
    private void installEobd2() throws Exception {
        signInWithBox();
        host.start(new Intent(RuntimeEnvironment.getApplication(), SoftDetailsActivity.class).putExtra("productId", 1001));
        settle();
        // The first tap downloads the free software; the next tap on the same button is the one
        // under test.
        tap(R.id.download_pb);
        assertTrue(host.visibleTexts().contains("Diagnose"));
        // the button takes one tap in two seconds
        Thread.sleep(2100);
    }
}
