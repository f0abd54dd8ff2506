package com.mibevik.util;

import static org.junit.Assert.assertEquals;

import com.zenmeno.customobjects.DataStreamReportInfo;
import com.zenmeno.customobjects.FaultCodeReportInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The diagnosis report's rules: its groups (version and menu path), repeated codes and readings. */
@RunWith(RobolectricTestRunner.class)
public class ReportProduceToolTest {
    /**
     * The top menu, reused so that choosing from it again can be seen to cut the path back.
     */
    static final ArrayList<String> TOP = new ArrayList<String>(Arrays.asList("Read fault code", "Read data stream"));

    /**
     * Id and code are the same string, so two calls with one code give items that match by either
     * field.
     */
    static FaultCodeReportInfo code(String code) {
        FaultCodeReportInfo info = new FaultCodeReportInfo();
        info.setId(code);
        info.setCode(code);
        return info;
    }

    static DataStreamReportInfo reading(String value, String unit) {
        DataStreamReportInfo info = new DataStreamReportInfo();
        // Every reading shares one id and name, so a later reading meets the stored one.
        info.setId("010C");
        info.setName("Engine speed");
        info.setValue(value);
        info.setUnit(unit);
        return info;
    }

    @Test
    public void aMenuChosenAgainCutsThePathBackAndStartsAnotherGroup() throws Exception {
        ReportProduceTool report = new ReportProduceTool();
        report.setDiagSoftVer("V1.0");
        report.appendPath(TOP, "Read fault code");
        report.appendPath(new ArrayList<String>(Arrays.asList("Engine", "ABS")), "Engine");
        report.addFaultCodeInfo(code("P0133"));
        report.appendPath(TOP, "Read data stream");
        // Choosing from TOP again drops "Engine": the path becomes the chosen item followed by
        // "-".
        assertEquals("Read data stream-", report.getPath());
        report.addFaultCodeInfo(code("P0133"));
        JSONObject json = new JSONObject(report.getFaultCodeJson());
        // Each group is named by the version, a space and the path. The same P0133 under another
        // path counts as a new item, so each group holds one.
        assertEquals(2, json.getJSONArray("syss").length());
        assertEquals("{V1.0 Read data stream-=1, V1.0 Read fault code-Engine-=1}", groups(json, "faults"));
    }

    @Test
    public void aRepeatedCodeIsKeptOnceAndOnlyAFilledReadingReplacesTheStoredOne() throws Exception {
        ReportProduceTool report = new ReportProduceTool();
        report.addFaultCodeInfo(code("P0133"));
        report.addFaultCodeInfo(code("P0133"));
        report.addFaultCodeInfo(code("P0300"));
        assertEquals(2, report.getFaultCodeNum());
        report.addDataStreamInfo(reading("1726", "rpm"));
        // A value of a single blank does not replace the stored 1726. A filled value, as in the
        // next step, does.
        report.addDataStreamInfo(reading(" ", "rpm"));
        assertEquals("1726", value(report));
        report.addDataStreamInfo(reading("800", "rpm"));
        assertEquals("800", value(report));
    }

    static String value(ReportProduceTool report) throws Exception {
        JSONObject group = new JSONObject(report.getDataStreamJson()).getJSONArray("syss").getJSONObject(0);
        assertEquals(1, group.getJSONArray("dataflows").length());
        return group.getJSONArray("dataflows").getJSONObject(0).getString("value");
    }

    static String groups(JSONObject json, String items) throws Exception {
        // A TreeMap orders the group names, so the expected string does not depend on the order of
        // the JSON array.
        java.util.Map<String, Integer> sizes = new java.util.TreeMap<String, Integer>();
        for (int i = 0; i < json.getJSONArray("syss").length(); i++) {
            JSONObject group = json.getJSONArray("syss").getJSONObject(i);
            sizes.put(group.getString("sys"), group.getJSONArray(items).length());
        }
        return sizes.toString();
    }
}
