/*
 * Holds the texts and options for a PDF share prompt: right navigation button text, title,
 * content, confirm and cancel labels, business type and a save-to-file flag. It carries them
 * between Android components as a Parcelable. Most getters fill in a default when a field is unset
 * and write it back into the field, so after a getter runs, toString and writeToParcel see the
 * default instead of null. Writing to and reading from a Parcel use one fixed field order.
 */
package cn.valvofen.lib.pdf.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.anno.Optional;
import cn.valvofen.lib.util.text.StringUtils;

@Keep
public class PDFShareInfo implements Parcelable {

    /**
     * Defaults to false. It travels through a Parcel only on API 29 and above, so on older devices
     * a rebuilt instance keeps false.
     */
    @Optional
    private boolean saveToFileApp = false;

    /**
     * 右上角文本
     */
    @Optional
    private String navRightBtnText;
    /**
     * 标题
     */
    @Optional
    private String title;
    /**
     * 内容
     */
    @Optional
    private String content;
    /**
     * 确认按钮
     */
    @Optional
    private String confirmButton;
    /**
     * 取消按钮
     */
    @Optional
    private String cancelButton;
    /**
     * 业务类型
     */
    @Optional
    private String businessType;


    public PDFShareInfo() {
    }

    /**
     * 获取业务类型
     */
    public String getBusinessType() {
        // StringUtils.isEmpty decides here. An unset or empty type becomes "PDF" and is stored, so
        // later calls and the Parcel carry "PDF" too.
        if (StringUtils.isEmpty(businessType)) {
            businessType = "PDF";
        }
        return businessType;
    }

    /**
     * 获取取消按钮
     */
    public String getCancelButton() {
        // Uses the same lazy-default pattern as the other getters: the fallback label "取消" is
        // saved into the field on first read.
        if (StringUtils.isEmpty(cancelButton)) {
            cancelButton = "取消";
        }
        return cancelButton;
    }

    /**
     * 获取确认按钮
     */
    public String getConfirmButton() {
        if (StringUtils.isEmpty(confirmButton)) {
            confirmButton = "确定";
        }
        return confirmButton;
    }

    /**
     * 获取内容
     */
    public String getContent() {
        if (StringUtils.isEmpty(content)) {
            content = "即将分享文件到微信是否确认？";
        }
        return content;
    }

    /**
     * 获取右上角文本
     */
    public String getNavRightBtnText() {
        if (StringUtils.isEmpty(navRightBtnText)) {
            navRightBtnText = "发送文件";
        }
        return navRightBtnText;
    }

    /**
     * 获取标题
     */
    public String getTitle() {
        // Unlike the other getters, only null is replaced, and the default is the empty string, so
        // a title set to "" stays "" instead of getting a fixed text.
        if (title == null) {
            title = "";
        }
        return title;
    }

    /**
     * 保存到文件
     */
    public boolean isSaveToFileApp() {
        return saveToFileApp;
    }

    /**
     * 业务类型
     */
    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    /**
     * 设置取消按钮
     */
    public void setCancelButton(String cancelButton) {
        this.cancelButton = cancelButton;
    }

    /**
     * 设置确认按钮
     */
    public void setConfirmButton(String confirmButton) {
        this.confirmButton = confirmButton;
    }

    /**
     * 设置内容
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 设置右上角文本
     */
    public void setNavRightBtnText(String navRightBtnText) {
        this.navRightBtnText = navRightBtnText;
    }

    /**
     * 保存到文件
     */
    public void setSaveToFileApp(boolean saveToFileApp) {
        this.saveToFileApp = saveToFileApp;
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        this.title = title;

    }

    @Override
    public String toString() {
        return new StringBuffer("PDFShareInfo{")
                .append("navRightBtnText='").append(navRightBtnText).append('\'')
                .append(", title='").append(title).append('\'')
                .append(", content='").append(content).append('\'')
                .append(", confirmButton='").append(confirmButton).append('\'')
                .append(", cancelButton='").append(cancelButton).append('\'')
                .append(", businessType='").append(businessType).append('\'')
                .append('}').toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The six strings go out in this order, and the Parcel constructor reads them back in the
        // same order; adding or moving a field means changing both places together.
        dest.writeString(this.navRightBtnText);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.confirmButton);
        dest.writeString(this.cancelButton);
        dest.writeString(this.businessType);

        // Parcel.writeBoolean exists from API 29. The read side checks the same level, so on one
        // device both sides agree on whether the flag is in the stream.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            dest.writeBoolean(this.saveToFileApp);
        }
    }

    protected PDFShareInfo(Parcel in) {
        this.navRightBtnText = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.confirmButton = in.readString();
        this.cancelButton = in.readString();
        this.businessType = in.readString();

        if (android.os.Build.VERSION.SDK_INT >= 29) {
            this.saveToFileApp = in.readBoolean();
        }
    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor. newArray
     * only allocates the array and fills nothing.
     */
    public static final Creator<PDFShareInfo> CREATOR = new Creator<PDFShareInfo>() {
        @Override
        public PDFShareInfo createFromParcel(Parcel source) {
            return new PDFShareInfo(source);
        }

        @Override
        public PDFShareInfo[] newArray(int size) {
            return new PDFShareInfo[size];
        }
    };
}
