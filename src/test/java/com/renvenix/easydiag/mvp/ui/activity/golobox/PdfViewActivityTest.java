package com.renvenix.easydiag.mvp.ui.activity.golobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.github.barteksc.pdfviewer.PDFView;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.renvenix.easydiag.AppHost;
import com.renvenix.easydiag.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * This screen needs no account, so the test runs without signing in and keeps its own host.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfViewActivityTest {
    private final AppHost host = new AppHost();

    @Test
    public void showsThePdfWithItsTitleAndThePageCounter() throws Exception {
        File manual = new File(RuntimeEnvironment.getApplication().getFilesDir(), "manual.pdf");
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(manual));
        document.open();
        // Three paragraphs with a page break after each; the counter expects 1/3, so the last
        // break adds no empty page.
        for (int page = 1; page <= 3; page++) {
            document.add(new Paragraph("Page " + page + " of the manual"));
            document.newPage();
        }
        document.close();

        open(manual, "Manual");
        assertEquals(List.of("Manual", "1/3"), host.visibleTexts());

        ((PDFView) host.current().findViewById(R.id.pdfView)).jumpTo(1);
        host.settle(500, 10000);

        assertEquals(List.of("Manual", "2/3"), host.visibleTexts());
    }

    @Test
    public void aMissingFileShowsTheMessage() throws Exception {
        // This file is never created.
        open(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.pdf"), "Manual");

        assertEquals("The document file is missing", ShadowToast.getTextOfLatestToast());
        // The title still shows when the file is missing.
        assertTrue(host.visibleTexts().contains("Manual"));
    }

    private void open(File pdf, String title) throws Exception {
        host.start(new Intent(RuntimeEnvironment.getApplication(), PdfViewActivity.class)
                .putExtra("url", pdf.getPath()).putExtra("pdf_title", title));
        host.settle(800, 20000);
    }
}
