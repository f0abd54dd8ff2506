package com.renvenix.easydiag.app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenix.easydiag.SoftwareTest;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.app.service.DownloadService;
import com.renvenix.easydiag.mvp.model.entity.DiagSoftInfo;
import com.renvenix.easydiag.mvp.ui.activity.software.SoftwareCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

public class DownloadTaskTest extends SoftwareTest {
    private DownloadOption appOption;

    @Before
    public void oneDownloadAtATime() {
        // AppConfig.downloadOption is static and outlives the test, so it is put back in @After.
        appOption = AppConfig.downloadOption;
        AppConfig.downloadOption = new DownloadOption();
        // With one running slot, the blocked task below holds it and the EOBD2 download has to
        // wait.
        AppConfig.downloadOption.maxRunning = 1;
    }

    @After
    public void restoreOption() {
        AppConfig.downloadOption = appOption;
    }

    @Test
    public void aStopEndsAWaitingDownloadAndKeepsItsRecordUntilAStartResumesIt() throws Exception {
        signInWithBox();
        host.start(new Intent(RuntimeEnvironment.getApplication(), SoftwareCenterActivity.class));
        settle();
        DiagSoftInfo eobd = (DiagSoftInfo) ((BaseQuickAdapter<?, ?>) softList().getAdapter()).getData().get(0);
        CountDownLatch otherDownload = new CountDownLatch(1);
        // Holds the only slot until the latch opens, so the start that follows stays waiting.
        AppConfig.downloadOption.executor().submit(() -> {
            otherDownload.await();
            return null;
        });

        service("ACTION_START", eobd);
        assertTrue(rowTexts("EOBD2").contains("Waiting"));
        // Stopped while still waiting, then the slot is freed: the stopped task must not run.
        service("ACTION_STOP", eobd);
        otherDownload.countDown();
        // Gives the executor time to pick up anything still queued before the checks.
        Thread.sleep(300);
        host.settle(300, 5000);

        assertTrue(rowTexts("EOBD2").contains("Paused"));
        assertEquals(8, stored(1001).getDownloadStatus());
        // No download request reached the server.
        assertTrue(server.downloads(email).isEmpty());
        assertTrue(DownloadService.downloadTasks.isEmpty());

        // A second start resumes from the kept record and, with the slot free, runs to the end.
        service("ACTION_START", eobd);
        settle();

        assertTrue(rowTexts("EOBD2").contains("Update"));
        assertEquals(5, stored(1001).getDownloadStatus());
    }

    /** Sends the download service an action for the software, as the list and details screens do. */
    private void service(String action, DiagSoftInfo info) throws Exception {
        host.startService(new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
                .setAction(action).putExtra("SoftInfo", info));
        host.settle(500, 20000);
    }
}
