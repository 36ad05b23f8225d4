/*
 * Gathers every style of the navigation bar: its own visibility, height, paddings and background
 * color, plus a TextStyle for the title, ButtonStyles for the back and right buttons, and a
 * StatusbarStyle. The four nested styles start as fresh default instances, so their getters return
 * non-null until a setter replaces them. Setters store the passed object itself, so later changes
 * to that object show through here. deepCopy instead builds a fully separate tree by delegating to
 * each nested deepCopy.
 */
package cn.valvofen.lib.widget.navigationbar.model;

import androidx.annotation.Keep;

/**
 * navigation-bar组件的全部样式
 *
 */
@Keep
public class NavigationBarStyle {

    /**
     * 整个导航栏是否显示
     */
    private boolean visiable;
    /**
     * 导航栏的高度
     */
    private int height;
    /**
     * 导航栏的左边间距
     */
    private int leftPadding;
    /**
     * 导航栏的右边间距
     */
    private int rightPadding;
    /**
     * 导航栏的上边边间距
     */
    private int topPadding;
    /**
     * 导航栏的下边间距
     */
    private int bottomPadding;
    /**
     * 导航栏背景颜色
     */
    private String backgroundColor;
    /**
     * 导航栏的标题样式
     */
    private TextStyle title = new TextStyle();
    /**
     * 导航栏的返回按钮
     */
    private ButtonStyle backButton = new ButtonStyle();
    /**
     * 导航栏右按钮
     */
    private ButtonStyle rightButton = new ButtonStyle();

    /**
     * Starts as a default instance, so its effective flag begins true, as StatusbarStyle sets it.
     */
    private StatusbarStyle statusbar = new StatusbarStyle();


    /**
     * Used by deepCopy; it leaves the nested styles at their default instances.
     */
    public NavigationBarStyle() {
    }


    /**
     * Primitive and String fields are copied directly, and the nested styles through their own
     * deepCopy, so editing the copy's title, buttons or status bar never reaches the original.
     * Requires all four nested styles to be non-null; one set to null through its setter makes
     * this throw NullPointerException.
     */
    public NavigationBarStyle deepCopy(){
        NavigationBarStyle newOne = new NavigationBarStyle();

        newOne.visiable = this.visiable;
        newOne.height = this.height;
        newOne.leftPadding = this.leftPadding;
        newOne.rightPadding = this.rightPadding;
        newOne.topPadding = this.topPadding;
        newOne.bottomPadding = this.bottomPadding;
        newOne.backgroundColor = this.backgroundColor;
        newOne.title = this.title.deepCopy();
        newOne.backButton = this.backButton.deepCopy();
        newOne.rightButton = this.rightButton.deepCopy();
        newOne.statusbar = this.statusbar.deepCopy();
        return newOne;
    }

    public ButtonStyle getBackButton() {
        return backButton;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public int getBottomPadding() {
        return bottomPadding;
    }

    public int getHeight() {
        return height;
    }

    public int getLeftPadding() {
        return leftPadding;
    }

    public ButtonStyle getRightButton() {
        return rightButton;
    }

    public int getRightPadding() {
        return rightPadding;
    }

    public StatusbarStyle getStatusbar() {
        return statusbar;
    }

    public TextStyle getTitle() {
        return title;
    }

    public int getTopPadding() {
        return topPadding;
    }

    public boolean isVisiable() {
        return visiable;
    }

    /**
     * Keeps the given reference without copying it. Passing null leaves getBackButton returning
     * null and makes deepCopy throw.
     */
    public void setBackButton(ButtonStyle backButton) {
        this.backButton = backButton;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBottomPadding(int bottomPadding) {
        this.bottomPadding = bottomPadding;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setRightButton(ButtonStyle rightButton) {
        this.rightButton = rightButton;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    public void setStatusbar(StatusbarStyle statusbar) {
        this.statusbar = statusbar;
    }

    public void setTitle(TextStyle title) {
        this.title = title;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public void setVisiable(boolean visiable) {
        this.visiable = visiable;
    }


    @Override
    public String toString() {
        return "WebViewStyle{" +
                "visiable=" + visiable +
                ", height=" + height +
                ", leftPadding=" + leftPadding +
                ", rightPadding=" + rightPadding +
                ", topPadding=" + topPadding +
                ", bottomPadding=" + bottomPadding +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", title=" + title +
                ", backButton=" + backButton +
                ", rightButton=" + rightButton +
                '}';
    }
}
