/*
 * Holds image-loading defaults built through the nested Builder. Callers set fields fluently,
 * build() passes the builder to the constructor, and the constructor copies every field and then
 * replaces unset or out-of-range values with the class defaults. Only host is mandatory, and an
 * empty host aborts construction. The object offers getters only, so its values stay fixed after
 * build, and ImageResource reads it as the fallback for any per-image setting left unset.
 */
package cn.valvofen.lib.imageloader.model;

import cn.valvofen.lib.util.text.StringUtils;

/**
 * 图片可配置的属性
 */
public class Configuration {

    /**
     * 默认的格式转化
     */
    private static final EnumImageFormat DEFAULT_FORMAT = EnumImageFormat.WEBP;

    /**
     * 默认的图片质量
     */
    private static final int DEFAULT_QUALITY = 85;

    /**
     * 默认的预加载的占位图
     */
    private static final int DEFAULT_PLACE_HOLDER_RESID = 0;

    /**
     * 默认的图片大小
     */
    private static final float DEFAULT_IMAGE_RATIO = 1f;

    /**
     * 默认的磁盘最大容量
     */
    private static final int DISK_MAX_SIZE = 500 * 1024 * 1024;

    /**
     * 默认的缩放类型
     */
    private static final EnumScaleType DEFAULT_SCALE_TYPE = EnumScaleType.FIT_CENTER;

    /**
     * 默认的缓存类型
     */
    private static final EnumCacheType DEFAULT_CACHE_TYPE = EnumCacheType.ALL;

    private EnumCacheType cacheType;

    /**
     * Disk cap taken from the builder; 0 or a negative value becomes DISK_MAX_SIZE, 500*1024*1024
     * = 524288000, which still fits in an int.
     */
    private int diskMaxSize;

    private String host;

    private EnumImageFormat imageFormat;

    private float imageRatio;

    private int placeHolderResid;

    private int quality;

    private EnumScaleType scaleType;


    /**
     * Public, so it can be called with a builder directly as well as through build(). All fields
     * are copied first, and the checks below then read and patch the copies.
     */
    public Configuration(Builder builder) {

        this.quality = builder.quality;
        this.imageRatio = builder.imageRatio;
        this.imageFormat = builder.imageFormat;
        this.host = builder.host;
        this.diskMaxSize = builder.diskMaxSize;
        this.placeHolderResid = builder.placeHolderResid;
        this.scaleType = builder.scaleType;
        this.cacheType = builder.cacheType;

        // Checked after copying, so a builder with an empty host fails here with
        // IllegalArgumentException and no Configuration is created.
        if (StringUtils.isEmpty(host)) {
            throw new IllegalArgumentException("Host cannot be empty");
        }

        // Zero counts as unset because the builder's int fields start at 0; quality(0) and
        // quality(-5) both end up as 85.
        if (quality <= 0) {
            this.quality = DEFAULT_QUALITY;
        }

        // An unset ratio (0f) or a negative one becomes 1f.
        if (imageRatio <= 0) {
            this.imageRatio = DEFAULT_IMAGE_RATIO;
        }

        if (imageFormat == null) {
            this.imageFormat = DEFAULT_FORMAT;
        }

        if (diskMaxSize <= 0) {
            this.diskMaxSize = DISK_MAX_SIZE;
        }

        // Negative ids are clamped to the default 0, and positive ids pass through unchanged.
        if (placeHolderResid <= 0) {
            this.placeHolderResid = DEFAULT_PLACE_HOLDER_RESID;
        }

        // Null means the builder setter was never called or was given null.
        if (scaleType == null) {
            this.scaleType = DEFAULT_SCALE_TYPE;
        }

        if (cacheType == null) {
            this.cacheType = DEFAULT_CACHE_TYPE;
        }
    }

    public EnumCacheType getCacheType() {
        return cacheType;
    }

    public int getDiskMaxSize() {
        return diskMaxSize;
    }

    public String getHost() {
        return host;
    }

    public EnumImageFormat getImageFormat() {
        return imageFormat;
    }

    public float getImageRatio() {
        return imageRatio;
    }

    public int getPlaceHolderResid() {
        return placeHolderResid;
    }

    public int getQuality() {
        return quality;
    }

    public EnumScaleType getScaleType() {
        return scaleType;
    }

    /**
     * Its fields start at Java defaults (0, 0f, null), and those are exactly the values the
     * Configuration constructor treats as use the default.
     */
    public static class Builder {

        private EnumCacheType cacheType;

        private int diskMaxSize;

        private String host;

        private EnumImageFormat imageFormat;

        private float imageRatio;

        private int placeHolderResid;

        private int quality;

        private EnumScaleType scaleType;

        /**
         * Each call builds a new Configuration from the builder's current values, so one builder
         * can produce several configurations, and later setter calls do not change ones already
         * built.
         */
        public Configuration build() {
            return new Configuration(this);
        }

        public Builder cacheType(EnumCacheType cacheType) {
            this.cacheType = cacheType;
            return this;
        }

        public Builder diskMaxSize(int diskMaxSize) {
            this.diskMaxSize = diskMaxSize;
            return this;
        }

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        public Builder imageFormat(EnumImageFormat imageFormat) {
            this.imageFormat = imageFormat;
            return this;
        }

        public Builder imageRatio(float ratio) {
            this.imageRatio = ratio;
            return this;
        }

        public Builder placeHolderResid(int placeHolderResid) {
            this.placeHolderResid = placeHolderResid;
            return this;
        }

        public Builder quality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder scaleType(EnumScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }
    }
}
