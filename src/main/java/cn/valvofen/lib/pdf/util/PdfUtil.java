/*
 * Builds PDFs from images with the iText (com.lowagie) library. Each image is shrunk by
 * ImageUtils, scaled to fit an A4 page and centered, one image per page, while a page event paints
 * each page's background white. image2Pdf is the public entry for a single image and deletes the
 * output on any failure. The class also locates a font folder under the app's private files
 * directory and checks that two expected font files are present with exact byte sizes.
 */
package cn.valvofen.lib.pdf.util;

import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.image.ImageUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * PDF相关工具类
 */
public class PdfUtil {

    /**
     * Margin subtracted from the A4 size before fitting; at 0 an image may fill the whole page.
     */
    private static final int BORDER_WIDTH = 0;
    private static final String PATH_CACHE_FONT = "caltemex/customfonts/";
    /**
     * Expected byte sizes, compared exactly in isFontFileExist: index 0 is for
     * DroidSansFallback.ttf and index 1 for STSong-Light.ttf.
     */
    private static final long[] FILE_LENGTHS = new long[]{3725920L, 11690820L};

    /**
     * 创建PDF文档
     *
     * @param savePath  path for PDF file to be saved
     * @param pdfWidth  ratio of the A4 page width used to compress each image
     * @param list      list for image file path
     */
    private static void createPdf(String savePath, float pdfWidth, List<String> list)
            throws IOException, DocumentException {

        // A Document built without arguments uses A4, which matches the PageSize.A4 math used
        // below for scaling and centering.
        Document doc = new Document();
        PdfWriter writer = null;
        try {
            // 创建PDF对象
            writer = PdfWriter.getInstance(doc, new FileOutputStream(savePath));
            writer.setPageEvent(new PdfBackground());
            // 打开pdf
            doc.open();
            for (int i = 0; i < list.size(); i++) {
                doc.newPage();
                String imageString = list.get(i);
                // The target width is the A4 width in points times pdfWidth, cast to int. With A4
                // at 595 points and pdfWidth 2, the image is compressed toward 1190 pixels wide.
                // When compression returns null, the original path is used.
                File imageFile = ImageUtils.compressImage(
                        ContextFactory.getContext(),
                        new File(imageString),
                        (int) (PageSize.A4.getWidth() * pdfWidth));
                if (imageFile != null) {
                    imageString = imageFile.getAbsolutePath();
                }
                // 底图生成
                com.lowagie.text.Image image = com.lowagie.text.Image.getInstance(imageString);
                // 自适应
                image.scaleToFit(PageSize.A4.getWidth() - BORDER_WIDTH, PageSize.A4.getHeight() - BORDER_WIDTH);
                // Centers the scaled image: a 595 by 400 result on a 595 by 842 page lands at x 0,
                // y 221.
                float imageX = (PageSize.A4.getWidth() - image.getScaledWidth()) / 2;
                float imageY = (PageSize.A4.getHeight() - image.getScaledHeight()) / 2;
                image.setAbsolutePosition(imageX, imageY);
                // 利用包装类把image按照比例写入pdf的画布中
                doc.add(image);
            }
        } finally {
            // Runs even when a page fails, so a thrown exception still closes the document and
            // then the writer before it reaches the caller.
            doc.close();
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * 获取自定义字体文件夹
     */
    public static File getCustomFontDirFile() {

        // The folder is relative to the app's internal files directory and is created on demand,
        // so callers can write fonts straight into the returned directory.
        File dir = new File(ContextFactory.getContext().getFilesDir(), PATH_CACHE_FONT);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File getDroidSansFallbackSaveFile() {
        File dir = getCustomFontDirFile();
        return new File(dir, "DroidSansFallback.ttf");
    }

    private static File getSTSongLightSaveFile() {
        File dir = getCustomFontDirFile();
        return new File(dir, "STSong-Light.ttf");
    }

    /**
     * 图片转PDF
     *
     * @param imagePath     图片路径（绝对路径）
     * @param savePath      pdf保存路径（绝对路径）
     */
    public static void image2Pdf(String imagePath, String savePath, float pdfWidth) {
        // Wraps one image as a one-page PDF. Any exception is logged and the partial file at
        // savePath is removed, so the caller learns of failure from its absence.
        try {
            List<String> list = new ArrayList<>();
            list.add(imagePath);
            createPdf(savePath, pdfWidth, list);

        } catch (Exception e) {
            LOG.error(Module.PDF, e, "image2Pdf, imagePath: %s, savePath: %s", imagePath, savePath);
            new File(savePath).delete();
        }
    }

    /**
     * 判断字体文件是否存在
     */
    public static boolean isFontFileExist() {

        // Returns true only when both files exist and each matches its expected length exactly; a
        // file of any other size counts as missing.
        File fontFile1 = getDroidSansFallbackSaveFile();
        File fontFile2 = getSTSongLightSaveFile();
        if (fontFile1.exists() && fontFile1.length() == FILE_LENGTHS[0] &&
                fontFile2.exists() && fontFile2.length() == FILE_LENGTHS[1]) {
            return true;
        }
        return false;
    }


    /**
     * Registered on the writer in createPdf, so onEndPage runs as each page finishes and paints
     * beneath that page's content.
     */
    public static class PdfBackground extends PdfPageEventHelper {
        @Override
        public void onEndPage(PdfWriter writer, Document document) {

            /** 填充白色像素，否则边框外部和pdf默认背景的透明部分会有黑色背景 */
            PdfContentByte cbUnder = writer.getDirectContentUnder();
            Rectangle rect = document.getPageSize();
            cbUnder.setColorFill(Color.WHITE);
            cbUnder.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
            cbUnder.fill();
            /** 填充白边： */
            PdfContentByte cbOver = writer.getDirectContent();
            Rectangle rectOver = document.getPageSize();
            rectOver.setBorder(Rectangle.BOX);//设置为边框
            rectOver.setBorderWidth(0);//边框宽度
            rectOver.setBorderColor(Color.WHITE);//设置边框的颜色，此处为白色，和背景相同，这样就实现白边效果
            // 使用可变边框
            rectOver.setUseVariableBorders(true);
            cbOver.rectangle(rectOver);
        }
    }
}
