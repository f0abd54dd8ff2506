package com.mibevik.expeditionphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.mibevik.db.DBDao;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.mine.My_CurrentModeActivity;
import com.renvenix.x431frame.R;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** My reports: a recorded data stream replayed as text: frame stepping, play to the end, the screenshot row. */
public class ReplayTest extends X431Session {

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    private String firstValue() {
        ListView list = (ListView) host.current().findViewById(R.id.listview);
        return ((TextView) list.getChildAt(0).findViewById(R.id.stream_value)).getText().toString();
    }

    @Test
    public void aRecordingReplaysFrameByFrameAndPlaysAndTakesAScreenshot() throws Exception {
        startApp();
        // The "AUDI" prefix is the one the screenshot's file name must share below.
        File recording = new File(EasyDiagConstant.DST_FILE, "AUDI_local20261214120000.x431");
        recording.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(recording)) {
            // A header line, the stream names, their units, then three frames, hence frame count 3
            // and first value 800.
            out.write("X431DS 1\nEngine speed\tCoolant\nrpm\tC\n800\t20\n1500\t40\n2200\t60\n".getBytes(StandardCharsets.UTF_8));
        }
        // Registered as a report so the local list of reports shows the file.
        DBDao.getInstance(host.current()).addReport(recording.getName(), "2026-12-14 12:00", "", recording.getPath(), "0",
                MainActivity.database);
        click(R.id.baogao);
        click(R.id.rl_local);
        ListView reports = (ListView) host.current().findViewById(R.id.pngListview);
        reports.performItemClick(reports.getChildAt(0), 0, 0);
        settle();
        assertEquals(My_CurrentModeActivity.class, host.current().getClass());
        click(R.id.select_or_unselect_lay);
        click(R.id.text_aa_value_lay);
        assertEquals(SpaceDataStreamActivity.class, host.current().getClass());
        assertEquals("1", text(R.id.current_frame_number));
        assertEquals("3", text(R.id.total_number_of_frames));
        assertEquals("800", firstValue());

        click(R.id.down);
        assertEquals("2", text(R.id.current_frame_number));
        assertEquals("1500", firstValue());

        click(R.id.suspended); // plays a frame every 1.5 s; at the end it stops at frame 1
        // Up to 50 x 100 ms = 5 s, which covers three frames at 1.5 s each; the down button shows
        // again once playing stops.
        for (int i = 0; i < 50 && !host.current().findViewById(R.id.down).isShown(); i++) {
            Thread.sleep(100);
            settle();
        }
        assertEquals("1", text(R.id.current_frame_number));
        assertEquals("800", firstValue());

        // Counted before the tap so the screenshot must add exactly one report.
        int before = DBDao.getInstance(host.current()).queryReport("", "0", MainActivity.database).size();
        click(R.id.jietu);
        assertEquals(host.current().getString(R.string.devfinish), toast());
        assertEquals(before + 1, DBDao.getInstance(host.current()).queryReport("", "0", MainActivity.database).size());
        assertTrue(new File(EasyDiagConstant.DST_FILE).list((d, n) -> n.startsWith("AUDI") && n.endsWith(".jpg")).length > 0);
    }
}
