/*
 * Host side: stands in for pdfium's native library (libjniPdfium, built for Android only), which
 * AndroidPdfViewer's PdfiumCore calls: a Robolectric shadow of the natives the viewer reaches,
 * with PDFBox reading the document (the open file descriptor, through /proc/self/fd) and drawing
 * its pages into the viewer's bitmaps. Bookmarks and links: none.
 */
package com.shockwave.pdfium;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@Implements(PdfiumCore.class)
public class ShadowPdfiumCore {
    private static final Map<Long, PDDocument> docs = new HashMap<>();
    /** A page handle is its document's handle times 100000 plus its index. */
    private static long lastDoc;

    /** The descriptor's number on this host (PdfiumCore reads Android's field for it). */
    @Implementation
    protected static int getNumFd(ParcelFileDescriptor fd) {
        return fd.getFd();
    }

    @Implementation
    protected synchronized long nativeOpenDocument(int fd, String password) throws IOException {
        PDDocument pdf = Loader.loadPDF(new File("/proc/self/fd/" + fd), password);
        docs.put(++lastDoc, pdf);
        return lastDoc;
    }

    @Implementation
    protected synchronized long nativeOpenMemDocument(byte[] data, String password) throws IOException {
        docs.put(++lastDoc, Loader.loadPDF(data, password));
        return lastDoc;
    }

    @Implementation
    protected synchronized void nativeCloseDocument(long doc) throws IOException {
        PDDocument pdf = docs.remove(doc);
        if (pdf != null) {
            pdf.close();
        }
    }

    @Implementation
    protected synchronized int nativeGetPageCount(long doc) {
        return docs.get(doc).getNumberOfPages();
    }

    @Implementation
    protected long nativeLoadPage(long doc, int index) {
        return doc * 100000 + index;
    }

    @Implementation
    protected long[] nativeLoadPages(long doc, int from, int to) {
        long[] pages = new long[to - from + 1];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = nativeLoadPage(doc, from + i);
        }
        return pages;
    }

    /**
     * The real native frees the page that pdfium loaded, but a page handle here is only the number
     * nativeLoadPage computes, so there is nothing to free.
     */
    @Implementation
    protected void nativeClosePage(long page) {
    }

    @Implementation
    protected void nativeClosePages(long[] pages) {
    }

    private static synchronized PDRectangle box(long doc, int index) {
        return docs.get(doc).getPage(index).getCropBox();
    }

    @Implementation
    protected int nativeGetPageWidthPoint(long page) {
        return (int) box(page / 100000, (int) (page % 100000)).getWidth();
    }

    @Implementation
    protected int nativeGetPageHeightPoint(long page) {
        return (int) box(page / 100000, (int) (page % 100000)).getHeight();
    }

    @Implementation
    protected int nativeGetPageWidthPixel(long page, int dpi) {
        return nativeGetPageWidthPoint(page) * dpi / 72;
    }

    @Implementation
    protected int nativeGetPageHeightPixel(long page, int dpi) {
        return nativeGetPageHeightPoint(page) * dpi / 72;
    }

    @Implementation
    protected Size nativeGetPageSizeByIndex(long doc, int index, int dpi) {
        PDRectangle box = box(doc, index);
        return new Size((int) (box.getWidth() * dpi / 72), (int) (box.getHeight() * dpi / 72));
    }

    /**
     * The dpi argument and the annotations flag are ignored here, whereas the real native adds
     * annotations when the flag is set; the scale is width over the crop box width, so a
     * 612-point-wide page drawn 1224 pixels wide renders at 2 pixels per point.
     */
    @Implementation
    protected void nativeRenderPageBitmap(long page, Bitmap bitmap, int dpi, int startX, int startY, int width,
                                          int height, boolean annotations) throws IOException {
        long doc = page / 100000;
        int index = (int) (page % 100000);
        BufferedImage image;
        synchronized (ShadowPdfiumCore.class) {
            image = new PDFRenderer(docs.get(doc)).renderImage(index, width / box(doc, index).getWidth());
        }
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        Bitmap rendered = Bitmap.createBitmap(pixels, image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawBitmap(rendered, null, new Rect(startX, startY, startX + width, startY + height), null);
    }

    @Implementation
    protected synchronized String nativeGetDocumentMetaText(long doc, String tag) {
        String value = docs.get(doc).getDocumentInformation().getCustomMetadataValue(tag);
        return value == null ? "" : value;
    }

    @Implementation
    protected Long nativeGetFirstChildBookmark(long doc, Long bookmark) {
        return null;
    }

    @Implementation
    protected long[] nativeGetPageLinks(long page) {
        return new long[0];
    }
}
