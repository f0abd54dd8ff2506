package com.renvenix.easydiag.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenix.easydiag.R;
import com.renvenix.easydiag.SoftwareTest;
import com.renvenix.easydiag.app.db.dao.DiagSoftDao;
import com.renvenix.easydiag.mvp.model.entity.DiagSoftInfo;
import com.renvenix.easydiag.mvp.model.entity.DownloadStatus;
import com.renvenix.easydiag.mvp.ui.activity.software.SoftDetailsActivity;
import com.renvenix.easydiag.mvp.ui.activity.software.SoftwareCenterActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadServiceTest extends SoftwareTest {
    /**
     * Events can be delivered on the posting thread, not the test's, so every access is
     * synchronized.
     */
    private final List<Integer> states = new ArrayList<>();

    @Subscribe
    public void onDownloadStatus(DownloadStatus status) {
        synchronized (states) {
            // Consecutive repeats of one status count once, so the list is the sequence of state
            // changes.
            if (states.isEmpty() || states.get(states.size() - 1) != status.getStatus()) {
                states.add(status.getStatus());
            }
        }
    }

    @Test
    public void aDownloadUnpacksThePackageFromTheServerKeepsItsRecordAndReportsEachState() throws Exception {
        signInWithBox();
        host.start(new Intent(RuntimeEnvironment.getApplication(), SoftDetailsActivity.class).putExtra("productId", 1001));
        settle();
        // Registered only around the tap, so events from the screen's start are not recorded.
        EventBus.getDefault().register(this);
        try {
            tap(R.id.download_pb);
        } finally {
            // In finally, so a failing tap does not leave this test subscribed to the shared
            // default bus.
            EventBus.getDefault().unregister(this);
        }

        assertEquals(List.of(7, 1, 2, 4, 5), states);
        assertTrue(host.visibleTexts().contains("Diagnose"));
        assertTrue(new File(installed("EOBD2", "10.20"), "EOBD2.BIN").isFile());
        // The zip folder is empty afterwards: the archive does not outlive its unpacking.
        assertEquals(0, new File(DownloadService.zipDownloadPath).list().length);
        assertEquals(5, stored(1001).getDownloadStatus());
        // Exactly one download is logged on the server for this user.
        assertEquals(List.of(10011020), server.downloads(email));
    }

    @Test
    public void aDownloadThatALaterProcessFindsUnfinishedInTheLocalTableStartsAgainWhenTheListOpens() throws Exception {
        signInWithBox();
        host.start(new Intent(RuntimeEnvironment.getApplication(), SoftwareCenterActivity.class));
        settle();
        DiagSoftInfo eobd = (DiagSoftInfo) ((BaseQuickAdapter<?, ?>) softList().getAdapter()).getData().get(0);
        // Saved as a download stopped part-way at 40%; the screen then closes, so no running task
        // owns the record.
        eobd.setDownloadStatus(DownloadStatus.DOWNLOAD_ING);
        eobd.setProgress(40);
        DiagSoftDao.getInstance(RuntimeEnvironment.getApplication()).save(eobd);
        host.current().finish();
        host.settle(500, 5000);

        // Reopening the list must find the unfinished record and run it again to the end.
        host.start(new Intent(RuntimeEnvironment.getApplication(), SoftwareCenterActivity.class));
        settle();

        assertTrue(rowTexts("EOBD2").contains("Update"));
        assertEquals(5, stored(1001).getDownloadStatus());
        assertEquals(List.of(10011020), server.downloads(email));
    }
}
