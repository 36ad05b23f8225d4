/*
 * Holds a video's title, cover image URL and video URL. isValid requires the title and the video
 * URL but not the image URL.
 */
package cn.valvofen.lib.webview.core.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.text.StringUtils;

/**
 * 视频播放Parameter.
 *
 */
@Keep
public class VideoPlayerParameter {

    /**
     * 标题.
     */
    private String title;

    /**
     * 图片URL.
     */
    private String imageUrl;

    /**
     * 视频URL.
     */
    private String videoUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Returns false as soon as title is empty, then checks videoUrl. imageUrl is not checked, so a
     * parameter with a title and a video URL but no image still passes.
     */
    public boolean isValid() {
        if (StringUtils.isEmpty(title)) {
            return false;
        }
        if (StringUtils.isEmpty(videoUrl)) {
            return false;
        }
        return true;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("VideoPlayerParameter{");
        sb.append("title='").append(title).append('\'');
        sb.append(", imageUrl='").append(imageUrl).append('\'');
        sb.append(", videoUrl='").append(videoUrl).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
