package com.zenmeno.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.X431PadSoftDTO;
import com.mibevik.expeditionphone.X431Session;
import com.mibevik.server.X431Server;
import com.mibevik.util.MyCustomerWarnSharedPreferences;
import com.mibevik.util.MySharedPreferences;
import com.zenmeno.customobjects.UpLoadInfo;
import com.mibevik.util.ReportProduceTool;
import com.zenmeno.thread.CreatePDFThread;
import com.zenmeno.thread.DownloadRemoteSoftAsy;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executors;

/** The remote-diagnosis helpers of a logged-in user with a registered serial, run as their callers would. */
public class RemoteDiagHelpersTest extends X431Session {
    private static final String SERIAL = "968590005678";
    private Activity main;
    private String token;

    public RemoteDiagHelpersTest() {
        user = "carol";
        country = null;
        card = false;
    }

    @Before
    public void openMain() throws Exception {
        server.addProduct(SERIAL, "EasyDiagV2.0", "pw", X431Server.USD);
        server.assignProduct(SERIAL, cc);
        main = startWithSession();
        token = MySharedPreferences.getStringValue(main, "TokenKey");
        MyCustomerWarnSharedPreferences.setArrayList(main, "SERIAL_LIST_KEY", Arrays.asList(SERIAL), cc); // as the login
    }

    @Test
    public void addressRightsAndReportUploadGoToTheSetServer() throws Exception {
        JSONObject address = Executors.newSingleThreadExecutor()
                .submit(() -> RemoteDiagWebHelper.getAddress(main, cc, "2013122400000003", "1.0")).get();
        assertEquals(0, address.getInt("code"));
        assertEquals(9800, address.getJSONObject("data").getInt("port"));

        RemoteDiagWebHelper helper = new RemoteDiagWebHelper();
        ArrayList<X431PadSoftDTO> none = new ArrayList<X431PadSoftDTO>();
        assertEquals(-2, helper.checkRemoteDiagSoft(main, "", token, SERIAL, none));
        assertEquals(-3, helper.checkRemoteDiagSoft(main, cc, "", SERIAL, none));
        assertEquals(-4, helper.checkRemoteDiagSoft(main, cc, token, "", none));
        assertEquals(-5, helper.checkRemoteDiagSoft(main, cc, token, SERIAL, none)); // remote soft not bought
        server.grantSoft(SERIAL, 8);
        assertEquals(0, helper.checkRemoteDiagSoft(main, cc, token, SERIAL, none));
        assertEquals("REMOTE", MySharedPreferences.getStringValue(main, "SoftPackageId"));

        // the reports of the user's serial are uploaded, complete or as a diagnosis leaves them (values
        // left out); one of another serial stays queued
        String[] serials = {SERIAL, "968590009999", SERIAL};
        for (int n = 0; n < serials.length; n++) {
            String serial = serials[n];
            UpLoadInfo info = new UpLoadInfo();
            for (java.lang.reflect.Field field : UpLoadInfo.class.getDeclaredFields()) {
                if (field.getType() == String.class && n < 2) { // a complete report: every field filled
                    field.setAccessible(true);
                    field.set(info, "");
                }
            }
            info.setSerial_no(serial);
            info.setFault_codes("{\"syss\":[{\"sys\":\"Engine\",\"faults\":[{\"code\":\"P0420\"}]}]}");
            info.setType("2");
            ReportProduceTool.getInstall().saveLocalFile(info, cc, main);
        }
        ReportProduceTool.upLoadLocalFile(cc, main, new Handler(Looper.getMainLooper()));
        for (int i = 0; i < 100 && server.reports().size() < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, server.reports().size());
        assertEquals(SERIAL, server.reports().get(0).get("serial_no"));
        assertEquals(SERIAL, server.reports().get(1).get("serial_no"));
        assertTrue(server.reports().get(0).get("fault_codes").contains("P0420"));
        assertTrue(MySharedPreferences.getStringValue(main, "up_load_report").contains("968590009999"));
        assertFalse(MySharedPreferences.getStringValue(main, "up_load_report").contains(SERIAL));
    }

    @Test
    public void theReportPdfKeepsLatinLettersDigitsAndChinese() throws Exception {
        String pdf = new File(main.getFilesDir(), "remote.pdf").getPath();
        int[] done = new int[1];
        new CreatePDFThread(main, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                done[0] = msg.what;
            }
        }, pdf, "P0420 催化器效率低").start();
        for (int i = 0; i < 200 && done[0] == 0; i++) {
            host.settle(50, 100);
        }
        assertEquals(125, done[0]);
        assertEquals("P0420 催化器效率低", PdfTextExtractor.getTextFromPage(new PdfReader(pdf), 1).trim());
    }

    @Test
    public void remoteSoftwareIsUnpackedInTheProductFolderWithoutALicence() throws Exception {
        server.grantSoft(SERIAL, 8);
        X431PadSoftDTO dto = new X431PadSoftDTO();
        dto.setSoftPackageID("REMOTE");
        dto.setVersionNo("V" + server.latestVersionOf(8));
        dto.setVersionDetailId(String.valueOf(server.latestVersionDetailId(8, 1001)));
        dto.setLanId("1001");
        new DownloadRemoteSoftAsy(main, dto, SERIAL, null).execute();
        host.settle(1500, 30000);
        File serialDir = new File(EasyDiagConstant.LOCAL_SERIALNO_PATH + EasyDiagConstant.PRODUCT_PATH_TYPE + SERIAL);
        assertTrue(serialDir.getPath(), serialDir.isDirectory() && serialDir.list().length > 0);
        assertFalse(new File(EasyDiagConstant.LOCAL_SERIALNO_PATH + "null").exists());
        assertEquals(0, new File(EasyDiagConstant.UPLOAD_ZIP_PATH).list().length); // the zip is removed
        assertEquals("[]", find(serialDir, "LICENSE.DAT").toString());
    }

    private static ArrayList<String> find(File dir, String name) {
        ArrayList<String> out = new ArrayList<String>();
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                out.addAll(find(f, name));
            } else if (f.getName().equals(name)) {
                out.add(f.getPath());
            }
        }
        return out;
    }
}
