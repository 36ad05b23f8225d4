/*
 * Host side: stands in for the caltemex PDF engine's native library behind DallaVexUtil (a vendor
 * library, not served, that the tree never loads): a Robolectric shadow of the natives the PDF
 * jobs reach, with PDFBox reading, drawing and writing the documents. Arguments are read the way
 * DJContentView passes them, which is not always what the native's parameter names say; each
 * method names them by that use. The licence natives are not stood in for.
 *
 * - A document is a handle (1, 2, ...) to its pages: a PDF file's pages, or the blank pages that
 *   insertPage adds to a new document (openObj("")). Sizes are in points, as PDFBox reads them.
 * - View: setAndroidPageInfo(Ex) gives the scale (screen pixels per point), the part of the page
 *   shown (orix, oriy, w, h, in pixels at that scale) and where it is on the screen (x, y).
 *   prepareDraftPage renders a page at the current scale (state 2 from then on, 0 before);
 *   drawDraftPageEx and drawAndroidPage draw the shown part of the current page, with its pen
 *   nodes, into the bitmap attachPageBmp gave. SET_DRAWPAGE_CLEARBK "1" leaves the page's own
 *   content out (a white ground and the nodes only).
 * - Pen: drawPen(doc, action, x, y, pressure) with screen x, y: action 0 adds a point to the open
 *   stroke (a new one if none), 1 ends it. A stroke is a node of the current page, in page points,
 *   in the pen's width (points) and colour (0x00BBGGRR, as setPenProp gets it). It answers the
 *   screen rect it drew in.
 * - copyNodes gives the document's nodes as text (empty without any): per stroke a line
 *   "width,color:x y,x y,..." under a first line "w,h" of the page. pasteNodesEx(doc, text, page,
 *   x, y, width, height) fits them into that rect of the page (points from its top left), keeping
 *   their aspect ratio. undo takes the last node away, undoAll every node.
 * - saveFileEx(doc, path, flag) writes the document as a PDF with its nodes drawn as lines;
 *   saveFile(doc, path) does the same for a path that is not empty and closes the document.
 */
package dallaVex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(DallaVexUtil.class)
public class ShadowDallaVexUtil {
    /** The open documents by handle (process-wide, as the engine's). */
    static final Map<Integer, Doc> docs = new HashMap<>();
    private static int lastHandle;

    static class Stroke {
        final int page;
        final float width;
        final int color;
        final List<float[]> points = new ArrayList<>();

        Stroke(int page, float width, int color) {
            this.page = page;
            this.width = width;
            this.color = color;
        }
    }

    static class Doc {
        PDDocument pdf;
        final List<float[]> sizes = new ArrayList<>();
        final List<Stroke> nodes = new ArrayList<>();
        final Map<String, String> values = new HashMap<>();
        final Map<Integer, Bitmap> rendered = new HashMap<>();
        float renderedScale;
        int page;
        float scale = 1;
        int orix, oriy, w, h, x, y;
        float penWidth = 1;
        int penColor;
        Stroke open;
        Bitmap target;
    }

    private static Doc doc(int handle) {
        return docs.get(handle);
    }

    @Implementation
    protected int openObj(String fileName, int reopen) {
        Doc d = new Doc();
        if (!fileName.isEmpty()) {
            try {
                d.pdf = Loader.loadPDF(new File(fileName));
            } catch (IOException e) {
                return -1;
            }
            for (PDPage p : d.pdf.getPages()) {
                PDRectangle box = p.getCropBox();
                boolean turned = p.getRotation() % 180 != 0;
                d.sizes.add(turned ? new float[]{box.getHeight(), box.getWidth()} : new float[]{box.getWidth(), box.getHeight()});
            }
        }
        synchronized (docs) {
            docs.put(++lastHandle, d);
            return lastHandle;
        }
    }

    /** By use: a blank page width by height points (the pad's size) at the end. */
    @Implementation
    protected int insertPage(int handle, int width, int height, int unused) {
        doc(handle).sizes.add(new float[]{width, height});
        return 1;
    }

    @Implementation
    protected int getPageCount(int handle) {
        Doc d = doc(handle);
        return d == null ? 0 : d.sizes.size();
    }

    @Implementation
    protected int gotoPage(int handle, int page) {
        Doc d = doc(handle);
        if (d == null || page < 0 || page >= d.sizes.size()) {
            return 0;
        }
        d.page = page;
        return 1;
    }

    @Implementation
    protected float getPageWidth(int handle) {
        Doc d = doc(handle);
        return d == null || d.sizes.isEmpty() ? 0 : d.sizes.get(d.page)[0];
    }

    @Implementation
    protected float getPageHeight(int handle) {
        Doc d = doc(handle);
        return d == null || d.sizes.isEmpty() ? 0 : d.sizes.get(d.page)[1];
    }

    @Implementation
    protected int setValue(int handle, String name, String value) {
        Doc d = doc(handle);
        if (d == null) {
            return 0;
        }
        d.values.put(name, value);
        return 1;
    }

    @Implementation
    protected int login(int handle, String user, int type, String pic) {
        return doc(handle) == null ? 0 : 1;
    }

    /** By use: pen width and colour. */
    @Implementation
    protected int setPenProp(int handle, int width, int color) {
        Doc d = doc(handle);
        if (d == null) {
            return 0;
        }
        d.penWidth = width;
        d.penColor = color;
        return 1;
    }

    /** By use: the page bitmap and the document's handle. */
    @Implementation
    protected int attachPageBmp(Bitmap bmp, int handle) {
        Doc d = doc(handle);
        if (d == null) {
            return 0;
        }
        d.target = bmp;
        return 1;
    }

    @Implementation
    protected int detachPageBmp(Bitmap bmp, int handle) {
        Doc d = doc(handle);
        if (d != null && d.target == bmp) {
            d.target = null;
        }
        return 1;
    }

    @Implementation
    protected int setAndroidPageInfo(int handle, float scaleX, float scaleY, int orix, int oriy, int w, int h) {
        return setAndroidPageInfoEx(handle, scaleX, scaleY, orix, oriy, w, h, 0, 0);
    }

    @Implementation
    protected int setAndroidPageInfoEx(int handle, float scaleX, float scaleY, int orix, int oriy, int w, int h,
                                       int x, int y) {
        Doc d = doc(handle);
        if (d == null) {
            return 0;
        }
        d.scale = scaleX;
        d.orix = orix;
        d.oriy = oriy;
        d.w = w;
        d.h = h;
        d.x = x;
        d.y = y;
        return 1;
    }

    /** The page rendered at the current scale; page -1 drops the rendered pages. */
    @Implementation
    protected synchronized int prepareDraftPage(int handle, int page) {
        Doc d = doc(handle);
        if (d == null) {
            return 0;
        }
        if (page < 0 || d.renderedScale != d.scale) {
            d.rendered.clear();
            d.renderedScale = d.scale;
        }
        if (page < 0 || page >= d.sizes.size() || d.rendered.containsKey(page)) {
            return 1;
        }
        int w = Math.max(1, Math.round(d.sizes.get(page)[0] * d.scale));
        int h = Math.max(1, Math.round(d.sizes.get(page)[1] * d.scale));
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        if (d.pdf != null) {
            try {
                BufferedImage image = new PDFRenderer(d.pdf).renderImage(page, d.scale);
                int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
                bmp.setPixels(pixels, 0, image.getWidth(), 0, 0, Math.min(w, image.getWidth()), Math.min(h, image.getHeight()));
            } catch (IOException e) {
                return -1;
            }
        }
        d.rendered.put(page, bmp);
        return 1;
    }

    @Implementation
    protected synchronized int getDraftPageState(int handle, int page) {
        Doc d = doc(handle);
        return d != null && d.renderedScale == d.scale && d.rendered.containsKey(page) ? 2 : 0;
    }

    @Implementation
    protected int drawDraftPageEx(int handle, int x, int y) {
        Doc d = doc(handle);
        if (d == null || d.target == null) {
            return 0;
        }
        prepareDraftPage(handle, d.page);
        Canvas canvas = new Canvas(d.target);
        canvas.save();
        canvas.clipRect(x, y, x + d.w, y + d.h);
        canvas.translate(x - d.orix, y - d.oriy);
        if ("1".equals(d.values.get("SET_DRAWPAGE_CLEARBK"))) {
            canvas.drawColor(Color.WHITE);
        } else {
            canvas.drawBitmap(d.rendered.get(d.page), 0, 0, null);
        }
        canvas.scale(d.scale, d.scale);
        for (Stroke s : d.nodes) {
            if (s.page == d.page) {
                drawStroke(canvas, s);
            }
        }
        canvas.restore();
        return 1;
    }

    @Implementation
    protected int drawAndroidPage(int handle) {
        Doc d = doc(handle);
        return d == null ? 0 : drawDraftPageEx(handle, d.x, d.y);
    }

    @Implementation
    protected int cancelDrawPage(int handle) {
        return 1;
    }

    /** By use: (doc, action, screen x, screen y, pressure). */
    @Implementation
    protected int[] drawPen(int handle, int action, float x, float y, int pressure) {
        Doc d = doc(handle);
        if (d == null || action > 1) {
            return null;
        }
        if (d.open == null) {
            d.open = new Stroke(d.page, d.penWidth, d.penColor);
            d.nodes.add(d.open);
        }
        Stroke s = d.open;
        float[] last = s.points.isEmpty() ? null : s.points.get(s.points.size() - 1);
        float[] point = {(x - d.x + d.orix) / d.scale, (y - d.y + d.oriy) / d.scale};
        s.points.add(point);
        if (action == 1) {
            d.open = null;
        }
        float[] from = last == null ? point : last;
        int pad = (int) Math.ceil(s.width * d.scale);
        Rect dirty = new Rect((int) Math.min(x, screen(d, from[0], true)) - pad, (int) Math.min(y, screen(d, from[1], false)) - pad,
                (int) Math.max(x, screen(d, from[0], true)) + pad, (int) Math.max(y, screen(d, from[1], false)) + pad);
        if (d.target != null) {
            Canvas canvas = new Canvas(d.target);
            canvas.translate(d.x - d.orix, d.y - d.oriy);
            canvas.scale(d.scale, d.scale);
            Stroke segment = new Stroke(s.page, s.width, s.color);
            segment.points.add(from);
            segment.points.add(point);
            drawStroke(canvas, segment);
        }
        return new int[]{dirty.left, dirty.top, dirty.right, dirty.bottom};
    }

    private static float screen(Doc d, float v, boolean isX) {
        return isX ? v * d.scale + d.x - d.orix : v * d.scale + d.y - d.oriy;
    }

    private static void drawStroke(Canvas canvas, Stroke s) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(argb(s.color));
        paint.setStrokeWidth(s.width);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (int i = 0; i < s.points.size(); i++) {
            float[] a = s.points.get(Math.max(0, i - 1));
            float[] b = s.points.get(i);
            canvas.drawLine(a[0], a[1], b[0], b[1], paint);
        }
    }

    /** The engine's 0x00BBGGRR as Android's ARGB. */
    private static int argb(int bgr) {
        return Color.rgb(bgr & 0xFF, (bgr >> 8) & 0xFF, (bgr >> 16) & 0xFF);
    }

    @Implementation
    protected String copyNodes(int handle) {
        Doc d = doc(handle);
        if (d == null || d.nodes.isEmpty()) {
            return "";
        }
        float[] size = d.sizes.get(d.nodes.get(0).page);
        StringBuilder text = new StringBuilder(size[0] + "," + size[1]);
        for (Stroke s : d.nodes) {
            text.append('\n').append(s.width).append(',').append(s.color).append(':');
            for (float[] p : s.points) {
                text.append(p[0]).append(' ').append(p[1]).append(',');
            }
        }
        return text.toString();
    }

    /** By use: (doc, nodes, page, x, y, width, height), in points from the page's top left. */
    @Implementation
    protected int pasteNodesEx(int handle, String text, int page, int x, int y, int width, int height) {
        Doc d = doc(handle);
        if (d == null || text == null || text.isEmpty() || page < 0 || page >= d.sizes.size()) {
            return 0;
        }
        List<Stroke> strokes = new ArrayList<>();
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        String[] lines = text.split("\n");
        for (int i = 1; i < lines.length; i++) {
            String[] parts = lines[i].split(":");
            String[] pen = parts[0].split(",");
            Stroke s = new Stroke(page, Float.parseFloat(pen[0]), Integer.parseInt(pen[1]));
            for (String p : parts.length > 1 ? parts[1].split(",") : new String[0]) {
                String[] xy = p.split(" ");
                float[] point = {Float.parseFloat(xy[0]), Float.parseFloat(xy[1])};
                minX = Math.min(minX, point[0]);
                minY = Math.min(minY, point[1]);
                maxX = Math.max(maxX, point[0]);
                maxY = Math.max(maxY, point[1]);
                s.points.add(point);
            }
            strokes.add(s);
        }
        float k = Math.min(width / Math.max(1, maxX - minX), height / Math.max(1, maxY - minY));
        float offX = x + (width - (maxX - minX) * k) / 2;
        float offY = y + (height - (maxY - minY) * k) / 2;
        for (Stroke s : strokes) {
            Stroke placed = new Stroke(page, s.width * k, s.color);
            for (float[] p : s.points) {
                placed.points.add(new float[]{offX + (p[0] - minX) * k, offY + (p[1] - minY) * k});
            }
            d.nodes.add(placed);
        }
        return 1;
    }

    @Implementation
    protected int undo(int handle) {
        Doc d = doc(handle);
        if (d == null || d.nodes.isEmpty()) {
            return 0;
        }
        d.nodes.remove(d.nodes.size() - 1);
        d.open = null;
        return 1;
    }

    @Implementation
    protected int undoAll(int handle) {
        Doc d = doc(handle);
        if (d == null) {
            return 0;
        }
        d.nodes.clear();
        d.open = null;
        return 1;
    }

    @Implementation
    protected int saveFileEx(int handle, String path, int flag) {
        Doc d = doc(handle);
        if (d == null) {
            return 0;
        }
        try (PDDocument out = d.pdf != null ? Loader.loadPDF(toBytes(d.pdf)) : new PDDocument()) {
            if (d.pdf == null) {
                for (float[] size : d.sizes) {
                    out.addPage(new PDPage(new PDRectangle(size[0], size[1])));
                }
            }
            for (int i = 0; i < d.sizes.size(); i++) {
                PDPage page = out.getPage(i);
                PDRectangle box = page.getCropBox();
                try (PDPageContentStream cs = new PDPageContentStream(out, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
                    cs.setLineCapStyle(1);
                    for (Stroke s : d.nodes) {
                        if (s.page != i || s.points.isEmpty()) {
                            continue;
                        }
                        int c = argb(s.color);
                        cs.setStrokingColor(Color.red(c) / 255f, Color.green(c) / 255f, Color.blue(c) / 255f);
                        cs.setLineWidth(s.width);
                        float[] first = s.points.get(0);
                        cs.moveTo(box.getLowerLeftX() + first[0], box.getUpperRightY() - first[1]);
                        for (float[] p : s.points) {
                            cs.lineTo(box.getLowerLeftX() + p[0], box.getUpperRightY() - p[1]);
                        }
                        cs.stroke();
                    }
                }
            }
            out.save(new File(path));
            return 1;
        } catch (IOException e) {
            return -1;
        }
    }

    private static byte[] toBytes(PDDocument pdf) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        pdf.save(bytes);
        return bytes.toByteArray();
    }

    @Implementation
    protected int saveFile(int handle, String path) {
        Doc d = doc(handle);
        if (d == null) {
            return 0;
        }
        int res = path == null || path.isEmpty() ? 1 : saveFileEx(handle, path, 0);
        synchronized (docs) {
            docs.remove(handle);
        }
        try {
            if (d.pdf != null) {
                d.pdf.close();
            }
        } catch (IOException e) {
            return -1;
        }
        return res;
    }
}
