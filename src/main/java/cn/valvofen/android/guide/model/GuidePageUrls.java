/*
 * Holds the list of guide image URLs. @Keep stops code shrinking from removing or renaming the
 * class.
 */
package cn.valvofen.android.guide.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class GuidePageUrls {

    private List<String> showPageList;

    public List<String> getShowPageList() {
        return showPageList;
    }

    public void setShowPageList(List<String> showPageList) {
        this.showPageList = showPageList;
    }
}
