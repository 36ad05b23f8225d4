/*
 * Holds the display settings of one navigation-bar button as a fastjson bean: visibility, width,
 * four paddings, background and font colors as strings, text, font size, boldness, an image string
 * or resource id, and alignment. Alignment is stored as an EnumGravity but crosses JSON as an int.
 * getGravityValue writes it under the key gravity, getGravity is kept out of output, and
 * setGravity(int) maps a number back through EnumGravity.fromValue. deepCopy gives a separate
 * instance, so a caller can change the copy without touching the original.
 */
package cn.valvofen.lib.widget.navigationbar.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 按钮的通用样式
 *
 */
@Keep
public class ButtonStyle {

    /**
     * 按钮是否显示
     */
    private boolean visiable;
    /**
     * 按钮的宽度
     */
    private int width;
    /**
     * 按钮的左边间距
     */
    private int leftPadding;
    /**
     * 按钮的右边间距
     */
    private int rightPadding;
    /**
     * 按钮的上边间距
     */
    private int topPadding;
    /**
     * 按钮的下边间距
     */
    private int bottomPadding;
    /**
     * 按钮的背景色色值
     */
    private String backgroundColor;
    /**
     * 按钮的文本
     */
    private String text;
    /**
     * 按钮的文本的字体颜色
     */
    private String fontColor;

    /**
     * 按钮文本的字体大小
     */
    private int fontSize;
    /**
     * 按钮的图标
     */
    private String image;
    /**
     * 按钮的图标资源
     */
    private int imageResource;
    /**
     * 按钮的文本的是否加粗
     */
    private boolean bold;
    /**
     * 对齐方式
     */
    private EnumGravity gravity;

    /**
     * Copies field by field instead of sharing the object. Strings and the enum constant are
     * immutable, so copying their references is enough to keep the copy and the original
     * independent. A new field added to the class must also be added here, or copies will carry
     * its default value.
     */
    public ButtonStyle deepCopy(){
        ButtonStyle newOne = new ButtonStyle();

        newOne.visiable  = this.visiable;
        newOne.width = this.width;
        newOne.leftPadding = this.leftPadding;
        newOne.rightPadding = this.rightPadding;
        newOne.topPadding = this.topPadding;
        newOne.bottomPadding = this.bottomPadding;
        newOne.backgroundColor = this.backgroundColor;
        newOne.text = this.text;
        newOne.fontColor = this.fontColor;
        newOne.fontSize = this.fontSize;
        newOne.image = this.image;
        newOne.imageResource = this.imageResource;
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
     * Kept out of fastjson output; otherwise it would also produce a gravity key, clashing with
     * getGravityValue.
     */
    @JSONField(serialize=false)
    public EnumGravity getGravity() {
        return gravity;
    }


    /**
     * Written as the JSON key gravity. A null gravity, for example after setGravity(9) found no
     * constant, yields 0, which matches no EnumGravity value.
     */
    @JSONField(name = "gravity")
    public int getGravityValue() {
        return gravity != null ? gravity.getValue() : 0 ;
    }

    public String getImage() {
        return image;
    }

    public int getImageResource() {
        return imageResource;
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

    public int getWidth() {
        return width;
    }

    public boolean isBold() {
        return bold;
    }

    /**
     * False unless set, so a default-constructed style, or JSON without this key, reads as not
     * visible.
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
     * Takes the int form and resolves it through the enum's map. An unknown number such as 0 or 9
     * leaves gravity null rather than failing, while 3 gives CENTER_VERTICAL.
     */
    public void setGravity(int value) {
        this.gravity = EnumGravity.fromValue(value);
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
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

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "ButtonStyle{" +
                "visiable=" + visiable +
                ", width=" + width +
                ", leftPadding=" + leftPadding +
                ", rightPadding=" + rightPadding +
                ", topPadding=" + topPadding +
                ", bottomPadding=" + bottomPadding +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", text='" + text + '\'' +
                ", fontColor='" + fontColor + '\'' +
                ", fontSize=" + fontSize +
                ", image='" + image + '\'' +
                ", imageResource=" + imageResource +
                ", bold=" + bold +
                ", gravity=" + gravity +
                '}';
    }
}
