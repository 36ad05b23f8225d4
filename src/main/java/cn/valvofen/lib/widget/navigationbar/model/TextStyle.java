/*
 * Holds the style of a text element such as the navigation-bar title: visibility, four paddings,
 * background and font colors as strings, the text, font size, boldness and alignment. It mirrors
 * ButtonStyle without the width or image fields and handles alignment the same way. The
 * EnumGravity crosses JSON as an int through getGravityValue and setGravity(int), while getGravity
 * is left out of output. deepCopy yields an independent instance.
 */
package cn.valvofen.lib.widget.navigationbar.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 文本的通用样式
 *
 */
@Keep
public class TextStyle {

    /**
     * 是否显示
     */
    private boolean visiable;
    /**
     * 左边间距
     */
    private int leftPadding;
    /**
     * 右边间距
     */
    private int rightPadding;
    /**
     * 上边间距
     */
    private int topPadding;
    /**
     * 下边间距
     */
    private int bottomPadding;
    /**
     * 背景颜色
     */
    private String backgroundColor;
    /**
     * 标题文本内容
     */
    private String text;
    /**
     * 文本的字体颜色
     */
    private String fontColor;
    /**
     * 文本的字体大小
     */
    private int fontSize;
    /**
     * 文本的字体是否加粗
     */
    private boolean bold;

    /**
     * 对齐方式
     */
    private EnumGravity gravity;

    /**
     * Field-by-field copy. Strings and the enum constant are immutable, so sharing their
     * references keeps the copy and the original independent. Any new field must be added here, or
     * copies get its default value.
     */
    public TextStyle deepCopy(){
        TextStyle newOne = new TextStyle();

        newOne.visiable  = this.visiable;
        newOne.leftPadding = this.leftPadding;
        newOne.rightPadding = this.rightPadding;
        newOne.topPadding = this.topPadding;
        newOne.bottomPadding = this.bottomPadding;
        newOne.backgroundColor = this.backgroundColor;
        newOne.text = this.text;
        newOne.fontColor = this.fontColor;
        newOne.fontSize = this.fontSize;
        newOne.bold = this.bold;
        newOne.gravity = this.gravity;
        return newOne;
    }


    public String getBackgroundColor() {
        return backgroundColor;
    }

    public int getBottomPadding() {
        return bottomPadding;
    }

    public String getFontColor() {
        return fontColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    /**
     * Kept out of fastjson output; otherwise it would also yield a gravity key alongside
     * getGravityValue.
     */
    @JSONField(serialize=false)
    public EnumGravity getGravity() {
        return gravity;
    }

    /**
     * Emitted as the key gravity. Returns 0 when gravity is null, for example after setGravity(0),
     * and no EnumGravity value uses 0.
     */
    @JSONField(name = "gravity")
    public int getGravityValue() {
        return gravity != null ? gravity.getValue() : 0 ;
    }

    public int getLeftPadding() {
        return leftPadding;
    }

    public int getRightPadding() {
        return rightPadding;
    }

    public String getText() {
        return text;
    }

    public int getTopPadding() {
        return topPadding;
    }

    public boolean isBold() {
        return bold;
    }

    /**
     * False unless set, so a default TextStyle reads as not visible.
     */
    public boolean isVisiable() {
        return visiable;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setBottomPadding(int bottomPadding) {
        this.bottomPadding = bottomPadding;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Resolves the code through EnumGravity.fromValue: 1 gives CENTER and 7 gives RIGHT, while any
     * unlisted number such as 8 stores null without an error.
     */
    public void setGravity(int value) {
        this.gravity = EnumGravity.fromValue(value);
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public void setVisiable(boolean visiable) {
        this.visiable = visiable;
    }

    @Override
    public String toString() {
        return "TextStyle{" +
                "visiable=" + visiable +
                ", leftPadding=" + leftPadding +
                ", rightPadding=" + rightPadding +
                ", topPadding=" + topPadding +
                ", bottomPadding=" + bottomPadding +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", text='" + text + '\'' +
                ", fontColor='" + fontColor + '\'' +
                ", fontSize=" + fontSize +
                ", bold=" + bold +
                ", gravity=" + gravity +
                '}';
    }
}
