package pdf;

import com.shockwave.pdfium.util.Size;

import geometry.FloatSize;

/**
 * Derives one scale from the fit mode and limit size so that thumbSize, fullSize and later page
 * sizes stay in proportion.
 */
public class PageFitter {
    private final Size viewSize;
    private final Size pageSize;
    private final Size limitSize;
    private FitMode fitMode;
    private boolean fitScreen;
    private float widthScale;
    private float heightScale;
    private FloatSize fullSize;
    private FloatSize thumbSize;

    public PageFitter(FitMode fitMode, Size view, Size pageSize, Size limit, boolean fitScreen) {
        this.fitMode = fitMode;
        this.viewSize = view;
        this.pageSize = pageSize;
        this.limitSize = limit;
        this.fitScreen = fitScreen;
        computeScales();
    }

    /**
     * Each case first fits one size to the limit, takes its scale, then applies that scale to the
     * other size. HEIGHT leaves widthScale at 0 and the default case leaves heightScale at 0, but
     * getFitSize never reads the unused one in those modes.
     */
    private void computeScales() {
        switch (fitMode) {
            case HEIGHT: {
                thumbSize = fitToHeight(pageSize, limitSize.a());
                heightScale = thumbSize.getHeight() / pageSize.a();
                fullSize = fitToHeight(viewSize, viewSize.a() * heightScale);
                break;
            }
            case BOTH: {
                // This local scale only sizes the thumbnail; the field is set after fullSize
                // below.
                float widthScale = fitWithin(viewSize, limitSize.b(), limitSize.a()).getWidth() / viewSize.b();
                thumbSize = fitWithin(pageSize, pageSize.b() * widthScale, limitSize.a());
                heightScale = thumbSize.getHeight() / pageSize.a();
                fullSize = fitWithin(viewSize, limitSize.b(), viewSize.a() * heightScale);
                this.widthScale = fullSize.getWidth() / viewSize.b();
                break;
            }
            default: {
                fullSize = fitToWidth(viewSize, limitSize.b());
                widthScale = fullSize.getWidth() / viewSize.b();
                thumbSize = fitToWidth(pageSize, pageSize.b() * widthScale);
                break;
            }
        }
    }

    // Fits to maxWidth, then shrinks to maxHeight when the result is too tall
    private FloatSize fitWithin(com.shockwave.pdfium.util.Size size, float maxWidth, float maxHeight) {
        // Example: b() 600, a() 800, max 300 by 300 gives ratio 0.75 and 400, which is too tall,
        // so the result is 225 by 300.
        float pdfRatio = (float) size.b() / size.a();
        float height = (float) Math.floor(maxWidth / pdfRatio);
        if (height > maxHeight) {
            maxWidth = (float) Math.floor(pdfRatio * maxHeight);
        } else {
            maxHeight = height;
        }
        return new FloatSize(maxWidth, maxHeight);
    }

    private FloatSize fitToWidth(com.shockwave.pdfium.util.Size size, float maxWidth) {
        // Example: b() 600, a() 800, maxWidth 300 gives ratio 0.75 and floor(400) = 400; floor
        // rounds down to a whole number.
        float ratio = size.b() / (float) size.a();
        float height = (float) Math.floor(maxWidth / ratio);
        return new FloatSize(maxWidth, height);
    }

    private FloatSize fitToHeight(com.shockwave.pdfium.util.Size size, float maxHeight) {
        float ratio = size.a() / (float) size.b();
        float width = (float) Math.floor(maxHeight / ratio);
        return new FloatSize(width, maxHeight);
    }

    public FloatSize getFitSize(com.shockwave.pdfium.util.Size size) {
        // Non-positive dimensions would divide by zero or give negative ratios, so they map to an
        // empty size.
        if (size.b() <= 0 || size.a() <= 0) {
            return new FloatSize(0, 0);
        }
        // With fitScreen every page targets the limit; otherwise it reuses the scale from
        // computeScales, so a larger page stays larger.
        float maxWidth = fitScreen ? limitSize.b() : size.b() * widthScale;
        float maxHeight = fitScreen ? limitSize.a() : size.a() * heightScale;
        switch (fitMode) {
            case HEIGHT:
                return fitToHeight(size, maxHeight);
            case BOTH:
                return fitWithin(size, maxWidth, maxHeight);
        }
        // Any mode other than HEIGHT or BOTH fits by width, matching the default in computeScales.
        return fitToWidth(size, maxWidth);
    }

    public FloatSize getThumbSize() {
        return thumbSize;
    }

    public FloatSize getFullSize() {
        return fullSize;
    }
}
