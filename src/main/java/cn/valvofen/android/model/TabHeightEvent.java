/*
 * Event that carries a tab height as an int to its receivers.
 */
package cn.valvofen.android.model;

import androidx.annotation.Keep;

/**
 * 用于传递tab高度的事件
 */
@Keep
public class TabHeightEvent {

    /**
     * Leaves tabHeight at 0 until setTabHeight is called.
     */
    public TabHeightEvent() {
    }

    public TabHeightEvent(int tabHeight) {
        this.tabHeight = tabHeight;
    }

    private int tabHeight;


    public int getTabHeight() {
        return tabHeight;
    }

    public void setTabHeight(int tabHeight) {
        this.tabHeight = tabHeight;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("TabHeightEvent{");
        sb.append("tabHeight=").append(tabHeight);
        sb.append('}');
        return sb.toString();
    }
}
