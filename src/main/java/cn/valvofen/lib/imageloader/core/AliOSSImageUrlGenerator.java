package cn.valvofen.lib.imageloader.core;

import cn.valvofen.lib.imageloader.model.Configuration;
import cn.valvofen.lib.imageloader.model.ImageResource;

import java.util.Locale;

/**
 * Builds OSS image-processing URLs from the configured host and the image name. The requested
 * size, output format and quality are written into the query.
 */
public class AliOSSImageUrlGenerator implements IImageUrlGenerator {

    /**
     * oss path
     */
    private static final String OSS_RESIZE_FILL = "https://%s/%s?x-oss-process=image/resize,w_%s,h_%s,m_fill/format," +
            "%s/quality,Q_%s";
    /**
     * 阿里云裁剪URL
     */
    private static final String OSS_RESIZE_FIT = "https://%s/%s?x-oss-process=image/resize,w_%s,h_%s,m_lfit/format," +
            "%s/quality,Q_%s";

    @Override
    public String getImageUrl(ImageResource source, Configuration configuration) {
        String imageUrl;
        // The view size is scaled by the configured ratio and truncated by the int cast. For
        // example, width 101 at ratio 1.5 gives 151.5, which becomes 151. The configuration must
        // be non-null here.
        int reqWidth = (int) (source.getImageViewWidth() * configuration.getImageRatio());
        int reqHeight = (int) (source.getImageViewHeight() * configuration.getImageRatio());
        // Square views use m_fill, for example 100x100 at ratio 2.0 requests 200x200 filled. Any
        // other shape, such as 100x50, uses m_lfit. Locale.US keeps the formatted numbers in ASCII
        // digits.
        if (source.getImageViewWidth() == source.getImageViewHeight()) {
            imageUrl = String.format(Locale.US, OSS_RESIZE_FILL,
                    configuration.getHost(),
                    source.getImageName(),
                    reqWidth, reqHeight,
                    source.getFormat().getValue(),
                    source.getQuality());
        } else {
            imageUrl = String.format(Locale.US, OSS_RESIZE_FIT,
                    configuration.getHost(),
                    source.getImageName(),
                    reqWidth, reqHeight,
                    source.getFormat().getValue(),
                    source.getQuality());
        }
        return imageUrl;
    }
}
