/*
 * Sizes PDF pages for a viewer under a FitPolicy. The constructor derives widthScale and
 * heightScale from how viewSize and pageSize fit inside limitSize, and keeps the results as
 * fullSize and thumbSize. getFitSize applies those scales, or the limit itself when fitScreen is
 * set, to any page size.
 */
package pdf;

import com.shockwave.pdfium.util.Size;
import com.shockwave.pdfium.util.SizeF;

import com.github.barteksc.pdfviewer.util.FitPolicy;

public class PageFitter {
    private final Size viewSize;
    private final Size pageSize;
    private final Size limitSize;
    private FitPolicy fitMode;
    private boolean fitScreen;
    private float widthScale;
    private float heightScale;
    private SizeF fullSize;
    private SizeF thumbSize;

    public PageFitter(FitPolicy fitMode, Size view, Size pageSize, Size limit, boolean fitScreen) {
        this.fitMode = fitMode;
        this.viewSize = view;
        this.pageSize = pageSize;
        this.limitSize = limit;
        this.fitScreen = fitScreen;
        computeScales();
    }

    /**
     * HEIGHT sets only heightScale, the default mode sets only widthScale, and BOTH sets both. The
     * other scale stays 0, which is harmless because getFitSize uses only the bound that the mode
     * needs. Example for the default mode: viewSize 800x1600 and limit width 400 give fullSize
     * 400x800 and widthScale 0.5. A 600x1200 page then gets thumbSize 300x600.
     */
    private void computeScales() {
        switch (fitMode) {
            case HEIGHT: {
                thumbSize = fitToHeight(pageSize, limitSize.getHeight());
                heightScale = thumbSize.getHeight() / pageSize.getHeight();
                fullSize = fitToHeight(viewSize, viewSize.getHeight() * heightScale);
                break;
            }
            case BOTH: {
                // This local widthScale hides the field. It only bounds the thumbnail width, and
                // the field is set at the end from fullSize.
                float widthScale = fitWithin(viewSize, limitSize.getWidth(), limitSize.getHeight()).getWidth() / viewSize.getWidth();
                thumbSize = fitWithin(pageSize, pageSize.getWidth() * widthScale, limitSize.getHeight());
                heightScale = thumbSize.getHeight() / pageSize.getHeight();
                fullSize = fitWithin(viewSize, limitSize.getWidth(), viewSize.getHeight() * heightScale);
                this.widthScale = fullSize.getWidth() / viewSize.getWidth();
                break;
            }
            default: {
                fullSize = fitToWidth(viewSize, limitSize.getWidth());
                widthScale = fullSize.getWidth() / viewSize.getWidth();
                thumbSize = fitToWidth(pageSize, pageSize.getWidth() * widthScale);
                break;
            }
        }
    }

    // Fits to maxWidth, then shrinks to maxHeight when the result is too tall
    private SizeF fitWithin(com.shockwave.pdfium.util.Size size, float maxWidth, float maxHeight) {
        // Example: width 600, height 800, max 300 by 300 gives ratio 0.75 and 400, which is too
        // tall, so the result is 225 by 300.
        float pdfRatio = (float) size.getWidth() / size.getHeight();
        float height = (float) Math.floor(maxWidth / pdfRatio);
        if (height > maxHeight) {
            maxWidth = (float) Math.floor(pdfRatio * maxHeight);
        } else {
            maxHeight = height;
        }
        return new SizeF(maxWidth, maxHeight);
    }

    private SizeF fitToWidth(com.shockwave.pdfium.util.Size size, float maxWidth) {
        // Example: width 600, height 800, maxWidth 300 gives ratio 0.75 and floor(400) = 400; floor
        // rounds down to a whole number.
        float ratio = size.getWidth() / (float) size.getHeight();
        float height = (float) Math.floor(maxWidth / ratio);
        return new SizeF(maxWidth, height);
    }

    /**
     * Example: a 600x1200 page with maxHeight 400 gives ratio 2 and width floor(400 / 2) = 200.
     */
    private SizeF fitToHeight(com.shockwave.pdfium.util.Size size, float maxHeight) {
        float ratio = size.getHeight() / (float) size.getWidth();
        float width = (float) Math.floor(maxHeight / ratio);
        return new SizeF(width, maxHeight);
    }

    public SizeF getFitSize(com.shockwave.pdfium.util.Size size) {
        // Non-positive sizes return 0x0 before any ratio is taken, which avoids a division by
        // zero.
        if (size.getWidth() <= 0 || size.getHeight() <= 0) {
            return new SizeF(0, 0);
        }
        // With fitScreen, every page is bounded by the limit itself rather than by its own size
        // times the constructor's scale.
        float maxWidth = fitScreen ? limitSize.getWidth() : size.getWidth() * widthScale;
        float maxHeight = fitScreen ? limitSize.getHeight() : size.getHeight() * heightScale;
        switch (fitMode) {
            case HEIGHT:
                return fitToHeight(size, maxHeight);
            case BOTH:
                return fitWithin(size, maxWidth, maxHeight);
        }
        return fitToWidth(size, maxWidth);
    }

    public SizeF getThumbSize() {
        return thumbSize;
    }

    public SizeF getFullSize() {
        return fullSize;
    }
}
