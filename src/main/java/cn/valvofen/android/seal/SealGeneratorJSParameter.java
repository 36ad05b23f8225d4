/*
 * Holds the parameters for generating one seal image and carries them between Android components
 * as a Parcelable. Identity fields (name, company, level, type, subtype, seal name, shape) must be
 * set for isValid to pass, while the circle and square ratio fields start from defaults and can be
 * overridden through setters. writeToParcel and the Parcel constructor share one fixed field
 * order, and CREATOR connects the two so Android can rebuild an instance from a parcel.
 */
package cn.valvofen.android.seal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

/**
 * Marks the class to be kept by code shrinking.
 */
@Keep
public class SealGeneratorJSParameter implements Parcelable, IJSModel {
    private String stampName;               // 印章名称
    private String companyId;               // 所属公司ID
    private String stampLevel;              // 印章等级
    private String stampType;               // 印章类型
    private String stampSub;                // 印章子类型
    private int width;                      // 图片宽
    private int height;                     // 图片高
    private boolean isSystem;               // 是否为系统印章
    private String stampMoulageId;          // 印章模板ID
    private String extraData;               // 额外信息
    /**
     * Boxed rather than int, so null can stand for "not set"; isValid rejects that null case
     * explicitly.
     */
    private Integer stampShape;             // 印章形状
    private String sealName;                // 印章企业名称或助记词


    // 圆形印章方案比例
    private float circleTextRadiusScale = 0.6f;     // 文字半径占图片最小边的比例
    /**
     * The ratio fields hold these defaults after the no-arg constructor and change only through
     * their setters or when read from a parcel; isValid never looks at them, so zero or negative
     * ratios are stored and passed on unchanged.
     */
    private float circleTextSizeScale = 1f;         // 文字大小占图片宽的比例
    private float circleArcSpanScale = 1.3f;        // 文字占180度弧的比例
    private float circleStarScale = 0.33f;          // 中心五角星占图片最小边的比例


    // 方形印章方案比例
    private float squareTextSizeScale = 0.8f;           // 文字大小占图片宽的比例
    private float squareSpacingScale = 1.f;             // 文字间距占字体宽的比例
    private float squareMarginScale = 0.2f;             // 与图片边缘的间距占图片宽的比例
    private float squareBorderWidthScale = 1.5f;        // 边缘宽度占图片宽的比例

    /**
     * 获取文字占180度弧的比例
     * @return
     */
    public float getCircleArcSpanScale() {
        return circleArcSpanScale;
    }

    /**
     * 获取中心五角星占图片最小边的比例
     * @return
     */
    public float getCircleStarScale() {
        return circleStarScale;
    }

    /**
     * 获取文字半径占图片最小边的比例
     * @return
     */
    public float getCircleTextRadiusScale() {
        return circleTextRadiusScale;
    }

    /**
     * 获取文字大小占图片宽的比例
     * @return
     */
    public float getCircleTextSizeScale() {
        return circleTextSizeScale;
    }

    /**
     * 获取印章所属公司ID
     * @return
     */
    public String getCompanyId() {
        return companyId;
    }

    /**
     * 获取印章额外信息
     * @return
     */
    public String getExtraData() {
        return extraData;
    }

    /**
     * 获取生成的图片高
     * @return
     */
    public int getHeight() {
        return height;
    }

    /**
     * 获取印章名称或助记词
     * @return
     */
    public String getSealName() {
        return sealName;
    }

    /**
     * 获取边缘宽度占图片宽的比例
     * @return
     */
    public float getSquareBorderWidthScale() {
        return squareBorderWidthScale;
    }

    /**
     * 获取与图片边缘的间距占图片宽的比例
     * @return
     */
    public float getSquareMarginScale() {
        return squareMarginScale;
    }

    /**
     * 获取文字间距占字体宽的比例
     * @return
     */
    public float getSquareSpacingScale() {
        return squareSpacingScale;
    }

    /**
     * 获取文字大小占图片宽的比例
     * @return
     */
    public float getSquareTextSizeScale() {
        return squareTextSizeScale;
    }

    /**
     * 获取印章等级
     * @return
     */
    public String getStampLevel() {
        return stampLevel;
    }

    /**
     * 获取印章模板ID
     * @return
     */
    public String getStampMoulageId() {
        return stampMoulageId;
    }

    /**
     * 获取印章名称
     * @return
     */
    public String getStampName() {
        return stampName;
    }

    /**
     * 获取印章形状
     * @return
     */
    public Integer getStampShape() {
        return stampShape;
    }

    /**
     * 获取印章子类型
     * @return
     */
    public String getStampSub() {
        return stampSub;
    }

    /**
     * 获取印章类型
     * @return
     */
    public String getStampType() {
        return stampType;
    }

    /**
     * 获取生成图片宽
     * @return
     */
    public int getWidth() {
        return width;
    }

    /**
     * 判断是否为系统印章
     * @return
     */
    public boolean isSystem() {
        // The getter is named isSystem while the setter is setSystem, so both names must be kept
        // together if the field is renamed.
        return isSystem;
    }

    /**
     * Checks the required identity fields in a fixed order and returns at the first failure with a
     * message naming that field; width, height, isSystem, stampMoulageId, extraData and every
     * ratio are not checked. For example, an instance missing both stampName and companyId reports
     * only "stampName不能为空".
     */
    @Override
    public Coupon<Boolean, String> isValid() {
        if (StringUtils.isEmpty(stampName)) {
            return new Coupon<>(false, "stampName不能为空");
        }

        if (StringUtils.isEmpty(companyId)) {
            return new Coupon<>(false, "companyId不能为空");
        }

        if (StringUtils.isEmpty(stampLevel)) {
            return new Coupon<>(false, "stampLevel不能为空");
        }

        if (StringUtils.isEmpty(stampType)) {
            return new Coupon<>(false, "stampType不能为空");
        }

        if (StringUtils.isEmpty(stampSub)) {
            return new Coupon<>(false, "stampSub不能为空");
        }

        if (StringUtils.isEmpty(sealName)) {
            return new Coupon<>(false, "sealName不能为空");
        }

        // stampShape is an Integer, so it is checked against null instead of going through
        // StringUtils.isEmpty like the string fields.
        if (stampShape == null) {
            return new Coupon<>(false, "stampShape不能为空");
        }

        // The success result is built with a single argument and carries no message.
        return new Coupon<>(true);
    }

    /**
     * 设置文字占180度弧的比例
     * @param circleArcSpanScale
     */
    public void setCircleArcSpanScale(float circleArcSpanScale) {
        this.circleArcSpanScale = circleArcSpanScale;
    }

    /**
     * 设置中心五角星占图片最小边的比例
     * @param circleStarScale
     */
    public void setCircleStarScale(float circleStarScale) {
        this.circleStarScale = circleStarScale;
    }

    /**
     * 设置文字半径占图片最小边的比例
     * @param circleTextRadiusScale
     */
    public void setCircleTextRadiusScale(float circleTextRadiusScale) {
        this.circleTextRadiusScale = circleTextRadiusScale;
    }

    /**
     * 设置文字大小占图片宽的比例
     * @param circleTextSizeScale
     */
    public void setCircleTextSizeScale(float circleTextSizeScale) {
        this.circleTextSizeScale = circleTextSizeScale;
    }

    /**
     * 设置印章所属公司
     * @param companyId
     */
    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    /**
     * 设置印章额外信息
     * @param extraData
     */
    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * 设置生成图片高
     * @param height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 设置印章名称或助记词
     * @param sealName
     */
    public void setSealName(String sealName) {
        this.sealName = sealName;
    }

    /**
     * 设置边缘宽度占图片宽的比例
     * @param squareBorderWidthScale
     */
    public void setSquareBorderWidthScale(float squareBorderWidthScale) {
        this.squareBorderWidthScale = squareBorderWidthScale;
    }

    /**
     * 设置与图片边缘的间距占图片宽的比例
     * @param squareMarginScale
     */
    public void setSquareMarginScale(float squareMarginScale) {
        this.squareMarginScale = squareMarginScale;
    }

    /**
     * 设置文字间距占字体宽的比例
     * @param squareSpacingScale
     */
    public void setSquareSpacingScale(float squareSpacingScale) {
        this.squareSpacingScale = squareSpacingScale;
    }

    /**
     * 设置文字大小占图片宽的比例
     * @param squareTextSizeScale
     */
    public void setSquareTextSizeScale(float squareTextSizeScale) {
        this.squareTextSizeScale = squareTextSizeScale;
    }

    /**
     * 设置印章等级
     * @param stampLevel
     */
    public void setStampLevel(String stampLevel) {
        this.stampLevel = stampLevel;
    }

    /**
     * 设置印章模板ID
     * @param stampMoulageId
     */
    public void setStampMoulageId(String stampMoulageId) {
        this.stampMoulageId = stampMoulageId;
    }

    /**
     * 设置印章名称
     * @param stampName
     */
    public void setStampName(String stampName) {
        this.stampName = stampName;
    }

    /**
     * 设置印章形状
     * @param stampShape
     */
    public void setStampShape(Integer stampShape) {
        this.stampShape = stampShape;
    }

    /**
     * 设置印章子类型
     * @param stampSub
     */
    public void setStampSub(String stampSub) {
        this.stampSub = stampSub;
    }

    /**
     * 设置印章类型
     * @param stampType
     */
    public void setStampType(String stampType) {
        this.stampType = stampType;
    }

    /**
     * 设置是否为系统印章
     * @param system
     */
    public void setSystem(boolean system) {
        // Assigns the field without "this." because the parameter is named system, not isSystem.
        isSystem = system;
    }

    /**
     * 设置生成图片宽
     * @param width
     */
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Lists every field, including extraData and the ids, so anything logging this string logs
        // all of them.
        return "SealGeneratorJSParameter{"
                + "stampName='" + stampName
                + '\''
                + ", companyId='" + companyId
                + '\''
                + ", stampLevel='" + stampLevel
                + '\''
                + ", stampType='" + stampType
                + '\''
                + ", stampSub='" + stampSub
                + '\''
                + ", width=" + width
                + ", height=" + height
                + ", isSystem=" + isSystem
                + ", stampMoulageId='" + stampMoulageId
                + '\''
                + ", extraData='" + extraData
                + '\''
                + ", stampShape=" + stampShape
                + ", sealName='" + sealName
                + '\''
                + ", circleTextRadiusScale=" + circleTextRadiusScale
                + ", circleTextSizeScale=" + circleTextSizeScale
                + ", circleArcSpanScale=" + circleArcSpanScale
                + ", circleStarScale=" + circleStarScale
                + ", squareTextSizeScale=" + squareTextSizeScale
                + ", squareSpacingScale=" + squareSpacingScale
                + ", squareMarginScale=" + squareMarginScale
                + ", squareBorderWidthScale=" + squareBorderWidthScale
                + '}';
    }

    /**
     * Leaves the string fields and stampShape null, width and height 0 and isSystem false, so
     * isValid fails until the required fields are set; the ratios keep their declared defaults.
     */
    public SealGeneratorJSParameter() {
        super();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and primitives, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format: extraData goes first, not in declaration order, and the
        // Parcel constructor must read the same types in exactly this sequence, or every later
        // field is read from the wrong position.
        dest.writeString(this.extraData);
        dest.writeString(this.stampName);
        dest.writeString(this.companyId);
        dest.writeString(this.stampLevel);
        dest.writeString(this.stampType);
        dest.writeString(this.stampSub);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        // Parcel has no boolean write here, so the flag is written as one byte: 1 for true, 0 for
        // false.
        dest.writeByte((byte) (this.isSystem ? 1 : 0));
        dest.writeString(this.stampMoulageId);
        dest.writeString(this.sealName);
        dest.writeFloat(this.circleTextRadiusScale);
        dest.writeFloat(this.circleTextSizeScale);
        dest.writeFloat(this.circleArcSpanScale);
        dest.writeFloat(this.circleStarScale);
        dest.writeFloat(this.squareTextSizeScale);
        dest.writeFloat(this.squareSpacingScale);
        dest.writeFloat(this.squareMarginScale);
        dest.writeFloat(this.squareBorderWidthScale);
        // stampShape is written last as a plain int, matching the final readInt in the Parcel
        // constructor.
        dest.writeInt(this.stampShape);
    }

    /**
     * Reads the fields in the same order and with the same types that writeToParcel wrote them;
     * adding or moving a field means changing both methods together.
     */
    protected SealGeneratorJSParameter(Parcel in) {
        this.extraData = in.readString();
        this.stampName = in.readString();
        this.companyId = in.readString();
        this.stampLevel = in.readString();
        this.stampType = in.readString();
        this.stampSub = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        // Any non-zero byte is read back as true, which matches the 1/0 written by writeToParcel.
        this.isSystem = in.readByte() != 0;
        this.stampMoulageId = in.readString();
        this.sealName = in.readString();
        this.circleTextRadiusScale = in.readFloat();
        this.circleTextSizeScale = in.readFloat();
        this.circleArcSpanScale = in.readFloat();
        this.circleStarScale = in.readFloat();
        this.squareTextSizeScale = in.readFloat();
        this.squareSpacingScale = in.readFloat();
        this.squareMarginScale = in.readFloat();
        this.squareBorderWidthScale = in.readFloat();
        // readInt returns a primitive, so after unparceling stampShape always holds a value and is
        // never null.
        this.stampShape = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances from a
     * parcel; createFromParcel forwards to the protected Parcel constructor.
     */
    public static final Creator<SealGeneratorJSParameter> CREATOR = new Creator<SealGeneratorJSParameter>() {
        @Override
        public SealGeneratorJSParameter createFromParcel(Parcel source) {
            return new SealGeneratorJSParameter(source);
        }

        @Override
        public SealGeneratorJSParameter[] newArray(int size) {
            // Returns an array of the requested size with every slot null, as Parcelable arrays
            // expect.
            return new SealGeneratorJSParameter[size];
        }
    };
}
