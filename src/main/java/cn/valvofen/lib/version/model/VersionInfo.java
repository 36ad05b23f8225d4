/*
 * Carries the data for one update prompt: version numbers, rule flags, button and title texts, a
 * download link, description lines and two images. isNeedUpdate and isForceUpdate compare the
 * stored codes with the installed app's version code, which is read from the application context
 * on each call, so their results depend on the running app as well as on the stored fields.
 * writeToParcel and the parcel constructor must keep the same field order, because the dialog
 * fragment passes instances through its arguments bundle.
 */
package cn.valvofen.lib.version.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.system.DevicesUtils;

import java.util.List;

@Keep
public class VersionInfo implements Parcelable {

    /* ============ 强制更新的版本号 (逻辑处理) ============ */
    /**
     * 强制更新的版本号
     */
    private int forceUpdateVersionCode;

    /**
     * 版本名称
     */
    private String versionName;

    /**
     * 版本号码
     */
    private int versionCode;
    
    /**
     * usePlanB and useBrowser are only stored, returned and parcelled here; no logic in this class
     * reads them.
     */
    private boolean usePlanB;

    private boolean useBrowser;

    /* ============ 弹窗文本 ============ */
    /**
     * 取消按钮文本
     */
    private String cancelButton;

    /**
     * 确定按钮文本
     */
    private String confirmButton;

    /**
     * 标题文本
     */
    private String title;

    /**
     * 下载连接
     */
    private String link;

    /**
     * 描述文本列表 (每行一个)
     */
    private List<String> descriptions;

    /* ============ 弹窗图片 ============ */
    /**
     * 弹窗背景图片
     */
    private MetaImage backgroundImage;

    /**
     * 弹窗标题图标
     */
    private MetaImage iconImage;
    
    /* ============ 是否超过30天未更新 (逻辑处理) ============ */
    /**
     * 是否超过30天未更新最新版
     */
    private boolean notUpdatedInLast30Days;


    /**
     * The no-arg constructor leaves every int at 0, every boolean false and every reference null.
     * With forceUpdateVersionCode at 0, isForceUpdate is false for any installed version code of 0
     * or more.
     */
    public VersionInfo() {
    }
    
    // ~ Public Method ...............................................................................................\

    public MetaImage getBackgroundImage() {
        return backgroundImage;
    }

    public String getCancelButton() {
        return cancelButton;
    }

    public String getConfirmButton() {
        return confirmButton;
    }

    public List<String> getDescriptions() {
        return descriptions;
    }

    public int getForceUpdateVersionCode() {
        return forceUpdateVersionCode;
    }

    public MetaImage getIconImage() {
        return iconImage;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * 是否强制更新
     */
    public boolean isForceUpdate() {
        // A force update needs both conditions: the forced code must be newer than the installed
        // code, and the 30-day flag must be set. Example: forced 120 with installed 110 gives
        // false while the flag is false, and true once it is set.
        int appVersionCode = DevicesUtils.getAppVersionCode(ContextFactory.getContext());
        return forceUpdateVersionCode > appVersionCode && notUpdatedInLast30Days;
    }
    
    public boolean isNeedUpdate() {
    	// An update is needed when the latest code is newer, or when a force update applies even
    	// though versionCode is not newer. Example: versionCode 100, installed 110, forced 120
    	// with the flag set gives true through isForceUpdate.
    	int appVersionCode = DevicesUtils.getAppVersionCode(ContextFactory.getContext());
    	return versionCode > appVersionCode || isForceUpdate();
    }

    public boolean isNotUpdatedInLast30Days() {
        return notUpdatedInLast30Days;
    }

    public boolean isUseBrowser() {
        return useBrowser;
    }

    public boolean isUsePlanB() {
        return usePlanB;
    }

    public void setBackgroundImage(MetaImage backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setCancelButton(String cancelButton) {
        this.cancelButton = cancelButton;
    }

    public void setConfirmButton(String confirmButton) {
        this.confirmButton = confirmButton;
    }

    public void setDescriptions(List<String> descriptions) {
        this.descriptions = descriptions;
    }

    public void setForceUpdateVersionCode(int forceUpdateVersionCode) {
        this.forceUpdateVersionCode = forceUpdateVersionCode;
    }

    public void setIconImage(MetaImage iconImage) {
        this.iconImage = iconImage;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNotUpdatedInLast30Days(boolean notUpdatedInLast30Days) {
        this.notUpdatedInLast30Days = notUpdatedInLast30Days;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUseBrowser(boolean useBrowser) {
        this.useBrowser = useBrowser;
    }

    public void setUsePlanB(boolean usePlanB) {
        this.usePlanB = usePlanB;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
    
    // ~ Override ....................................................................................................\

    @Override
    public String toString() {
        // Lists the fields for logging; strings are quoted, and the list and the images use their
        // own toString.
        return new StringBuffer("VersionInfo{")
                .append("forceUpdateVersionCode=").append(forceUpdateVersionCode)
                .append(", versionName='").append(versionName).append('\'')
                .append(", versionCode=").append(versionCode)
                .append(", usePlanB=").append(usePlanB)
                .append(", useBrowser=").append(useBrowser)
                .append(", cancelButton='").append(cancelButton).append('\'')
                .append(", confirmButton='").append(confirmButton).append('\'')
                .append(", title='").append(title).append('\'')
                .append(", link='").append(link).append('\'')
                .append(", descriptions=").append(descriptions)
                .append(", backgroundImage=").append(backgroundImage)
                .append(", iconImage=").append(iconImage)
                .append('}')
                .toString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format. Each boolean goes as one byte (1 or 0), the list as
        // a string list, and each image through its own Parcelable code with the same flags. A new
        // field must be added at the same position in the parcel constructor.
        dest.writeInt(this.forceUpdateVersionCode);
        dest.writeString(this.versionName);
        dest.writeInt(this.versionCode);
        dest.writeByte(this.usePlanB ? (byte) 1 : (byte) 0);
        dest.writeByte(this.useBrowser ? (byte) 1 : (byte) 0);
        dest.writeString(this.cancelButton);
        dest.writeString(this.confirmButton);
        dest.writeString(this.title);
        dest.writeString(this.link);
        dest.writeStringList(this.descriptions);
        dest.writeParcelable(this.backgroundImage, flags);
        dest.writeParcelable(this.iconImage, flags);
        // The 30-day flag comes after the images and must be read back last as well.
        dest.writeByte(this.notUpdatedInLast30Days ? (byte) 1 : (byte) 0);
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; any mismatch shifts every later
     * read. Any byte other than 0 becomes true.
     */
    protected VersionInfo(Parcel in) {
        this.forceUpdateVersionCode = in.readInt();
        this.versionName = in.readString();
        this.versionCode = in.readInt();
        this.usePlanB = in.readByte() != 0;
        this.useBrowser = in.readByte() != 0;
        this.cancelButton = in.readString();
        this.confirmButton = in.readString();
        this.title = in.readString();
        this.link = in.readString();
        this.descriptions = in.createStringArrayList();
        // MetaImage's class loader lets the parcel find that type while unparcelling; an image
        // written as null comes back null.
        this.backgroundImage = in.readParcelable(MetaImage.class.getClassLoader());
        this.iconImage = in.readParcelable(MetaImage.class.getClassLoader());
        this.notUpdatedInLast30Days = in.readByte() != 0;
    }

    /**
     * Parcel and Bundle use this to rebuild instances, as when the dialog fragment reads its
     * "versionInfo" argument.
     */
    public static final Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel source) {
            return new VersionInfo(source);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
