package com.renvenix.easydiag;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.ParcelFileDescriptor;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the Pdfium engine of android-pdf-viewer (libjniPdfium, native code built for Android only, which a
 * JVM cannot load): it opens the PDF with iText's reader, answers the page count, page sizes and document info, and
 * renders a page as white paper with the page's text, so that PDFView loads, pages and draws in Robolectric as on a
 * device. Registered for every test in robolectric.properties (with com.shockwave.pdfium instrumented).
 */
@Implements(PdfiumCore.class)
public class ShadowPdfiumCore {
    /**
     * Documents and pages share one counter, so no pointer ever names both a document and a page.
     */
    private static final AtomicLong IDS = new AtomicLong(1);
    /**
     * A reader stays here until nativeCloseDocument; the getters throw NullPointerException for a
     * pointer not in the map.
     */
    private static final Map<Long, PdfReader> DOCUMENTS = new ConcurrentHashMap<>();
    /** page pointer → {document pointer, page index}. */
    private static final Map<Long, long[]> PAGES = new ConcurrentHashMap<>();

    /**
     * Lets newDocument hand the read bytes to PdfiumCore's own byte-array overload, which builds
     * the PdfDocument.
     */
    @RealObject
    private PdfiumCore realCore;

    /**
     * The file descriptor's number is not readable on a JVM: the file is read (its stream closes the descriptor; a
     * ParcelFileDescriptor.close() fails on Java 17's module rules) and opened from memory.
     */
    @Implementation
    protected PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        byte[] data;
        try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            data = in.readAllBytes();
        }
        return realCore.newDocument(data, password);
    }

    @Implementation
    protected long nativeOpenMemDocument(byte[] data, String password) {
        try {
            // A null password opens the bytes as they are; any other password is passed as its
            // UTF-8 bytes.
            PdfReader reader = password == null ? new PdfReader(data) : new PdfReader(data, password.getBytes(StandardCharsets.UTF_8));
            long pointer = IDS.getAndIncrement();
            DOCUMENTS.put(pointer, reader);
            return pointer;
        } catch (IOException e) {
            // The overridden method declares no IOException; sneakyThrow rethrows it unwrapped,
            // and the return only satisfies the compiler.
            return ShadowPdfiumCore.<RuntimeException>sneakyThrow(e);
        }
    }

    @Implementation
    protected void nativeCloseDocument(long document) {
        // remove rather than get: closing twice, or closing an unknown pointer, does nothing.
        PdfReader reader = DOCUMENTS.remove(document);
        if (reader != null) {
            reader.close();
        }
    }

    @Implementation
    protected int nativeGetPageCount(long document) {
        return DOCUMENTS.get(document).getNumberOfPages();
    }

    @Implementation
    protected long nativeLoadPage(long document, int index) {
        // The index is not checked here; an index out of range fails only when its size or text is
        // read.
        long pointer = IDS.getAndIncrement();
        PAGES.put(pointer, new long[]{document, index});
        return pointer;
    }

    @Implementation
    protected long[] nativeLoadPages(long document, int fromIndex, int toIndex) {
        // toIndex is inclusive: pages 2 to 4 give 3 pointers.
        long[] pointers = new long[toIndex - fromIndex + 1];
        for (int i = 0; i < pointers.length; i++) {
            pointers[i] = nativeLoadPage(document, fromIndex + i);
        }
        return pointers;
    }

    @Implementation
    protected void nativeClosePage(long page) {
        // Closing a page leaves its document and reader open.
        PAGES.remove(page);
    }

    @Implementation
    protected void nativeClosePages(long[] pages) {
        for (long page : pages) {
            PAGES.remove(page);
        }
    }

    @Implementation
    protected int nativeGetPageWidthPixel(long page, int dpi) {
        // PDF points are 1/72 inch: a page 612 points wide at 160 dpi is 612 * 160 / 72 = 1360
        // pixels, truncated to int.
        return (int) (pageBox(page).getWidth() * dpi / 72);
    }

    @Implementation
    protected int nativeGetPageHeightPixel(long page, int dpi) {
        return (int) (pageBox(page).getHeight() * dpi / 72);
    }

    @Implementation
    protected int nativeGetPageWidthPoint(long page) {
        return (int) pageBox(page).getWidth();
    }

    @Implementation
    protected int nativeGetPageHeightPoint(long page) {
        return (int) pageBox(page).getHeight();
    }

    @Implementation
    protected Size nativeGetPageSizeByIndex(long document, int index, int dpi) {
        // iText numbers pages from 1, Pdfium from 0; the rotated size swaps width and height for a
        // page turned 90 degrees.
        Rectangle box = DOCUMENTS.get(document).getPageSizeWithRotation(index + 1);
        return new Size((int) (box.getWidth() * dpi / 72), (int) (box.getHeight() * dpi / 72));
    }

    /** White paper with the page's text lines, at the scale and offset PDFView asks for. */
    @Implementation
    protected void nativeRenderPageBitmap(long page, Bitmap bitmap, int dpi, int startX, int startY,
                                          int drawSizeHor, int drawSizeVer, boolean renderAnnot) {
        bitmap.eraseColor(Color.WHITE);
        long[] ref = PAGES.get(page);
        Rectangle box = pageBox(page);
        // Pixels per point of page width: a 612-point page drawn 1224 pixels wide gives 2, so
        // 14-point text is 28 pixels.
        float scale = drawSizeHor / box.getWidth();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(14 * scale);
        Canvas canvas = new Canvas(bitmap);
        // The text starts 60 points down and 56 points in from the page origin that startX and
        // startY place in the bitmap.
        float y = startY + 60 * scale;
        for (String line : text(ref).split("\n")) {
            canvas.drawText(line, startX + 56 * scale, y, paint);
            y += 22 * scale;
        }
    }

    @Implementation
    protected String nativeGetDocumentMetaText(long document, String tag) {
        String value = DOCUMENTS.get(document).getInfo().get(tag);
        // Missing metadata is answered with an empty string, never null.
        return value == null ? "" : value;
    }

    @Implementation
    protected Long nativeGetFirstChildBookmark(long document, Long bookmark) {
        // No bookmarks: PDFView gets an empty outline.
        return null;
    }

    @Implementation
    protected long[] nativeGetPageLinks(long page) {
        // No links: no page has link areas.
        return new long[0];
    }

    private static Rectangle pageBox(long page) {
        long[] ref = PAGES.get(page);
        return DOCUMENTS.get(ref[0]).getPageSizeWithRotation((int) ref[1] + 1);
    }

    private static String text(long[] ref) {
        try {
            // A page whose text cannot be extracted is drawn blank rather than failing the render.
            return PdfTextExtractor.getTextFromPage(DOCUMENTS.get(ref[0]), (int) ref[1] + 1);
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> long sneakyThrow(Throwable e) throws T {
        // The cast to T is unchecked, so a checked exception leaves without being declared.
        throw (T) e;
    }
}
