/*
 * Settings for the face recognition flow, assembled with the nested Builder and then read through
 * getters only. Builder setters store values and return the same builder for chaining. build()
 * passes the builder to the constructor, which copies every value and then requires eleven string
 * settings to be non-empty, throwing IllegalArgumentException otherwise. The eight boolean flags
 * are never checked, and their defaults come from the Builder field initialisers. Because values
 * are copied and the class has no setters, changing the builder after build() leaves earlier
 * instances unchanged.
 */
package cn.valvofen.lib.facerecognize.model;

import cn.valvofen.lib.util.text.StringUtils;

/**
 * 人脸识别配置信息
 */
public class FaceConfiguration {

    /**
     * 是否包含设备信息
     */
    private boolean needDeviceInfo;

    /**
     * 是否展示结果页面
     */
    private boolean showResultPage;

    /**
     * 是否可编辑
     */
    private boolean editable;

    /**
     * 是否可拍照
     */
    private boolean takePhoto;

    /**
     * 是否需要声音提示
     */
    private boolean playSound;

    /**
     * 是否开启身份验证
     */
    private boolean identityVerification;

    /**
     * 身份验证后端Server回调地址
     */
    private String idVerifyServerBackUrl;

    /**
     * 人脸验证后端Server回调地址
     */
    private String faceVerifyServerBackUrl;

    /**
     * 是否开启风险识别
     */
    private boolean openRiskRecognition;

    /**
     * 查询身份验证结果地址
     */
    private String queryIdVerifyResultUrl;

    /**
     * 查询人脸验证结果地址
     */
    private String queryFaceVerifyResultUrl;

    /**
     * 获取business_id链接地址
     */
    private String getBusinessIdUrl;

    /**
     * 业务ID
     */
    private String memberId;
    /**
     * 终端信息
     */
    private String terminalId;

    /**
     * 授权信息
     */
    private String license;

    /**
     * 激活状态
     */
    private boolean isActive;

    /**
     * 人脸识别服务协议地址
     */
    private String serviceProtocolUrl;

    /**
     * 人脸识别身份证信息提交地址
     */
    private String submitIdCardUrl;

    /**
     * 人脸识别身份证信息验证地址
     */
    private String checkIdCardUrl;

    /**
     * Public, so it can also be called directly with a Builder. Checks run in a fixed order after
     * copying, so the first missing value decides the message: a builder with only memberId and
     * license set fails with terminalId can not be empty.
     */
    public FaceConfiguration(Builder builder) {
        this.memberId = builder.memberId;
        this.terminalId = builder.terminalId;
        this.license = builder.license;
        this.isActive = builder.isActive;
        this.showResultPage = builder.showResultPage;
        this.needDeviceInfo = builder.needDeviceInfo;
        this.editable = builder.editable;
        this.takePhoto = builder.takePhoto;
        this.playSound = builder.playSound;
        this.identityVerification = builder.identityVerification;
        this.idVerifyServerBackUrl = builder.idVerifyServerBackUrl;
        this.faceVerifyServerBackUrl = builder.faceVerifyServerBackUrl;
        this.openRiskRecognition = builder.openRiskRecognition;
        this.getBusinessIdUrl = builder.getBusinessIdUrl;
        this.queryIdVerifyResultUrl = builder.queryIdVerifyResultUrl;
        this.queryFaceVerifyResultUrl = builder.queryFaceVerifyResultUrl;
        this.serviceProtocolUrl = builder.serviceProtocolUrl;
        this.submitIdCardUrl = builder.submitIdCardUrl;
        this.checkIdCardUrl = builder.checkIdCardUrl;
        // Each check uses StringUtils.isEmpty, so null and empty strings both fail; how blank
        // strings are treated depends on that helper.
        if (StringUtils.isEmpty(memberId)) {
            throw new IllegalArgumentException("memberId can not be empty");
        }

        if (StringUtils.isEmpty(terminalId)) {
            throw new IllegalArgumentException("terminalId can not be empty");
        }

        if (StringUtils.isEmpty(license)) {
            throw new IllegalArgumentException("license can not be empty");
        }

        // The id-verification URLs are required even when identityVerification is false, and the
        // face URLs are required regardless of any flag.
        if (StringUtils.isEmpty(idVerifyServerBackUrl)) {
            throw new IllegalArgumentException("idVerifyServerBackUrl can not be empty");
        }

        if (StringUtils.isEmpty(faceVerifyServerBackUrl)) {
            throw new IllegalArgumentException("faceVerifyServerBackUrl can not be empty");
        }

        if (StringUtils.isEmpty(getBusinessIdUrl)) {
            throw new IllegalArgumentException("getBusinessIdUrl can not be empty");
        }

        if (StringUtils.isEmpty(queryIdVerifyResultUrl)) {
            throw new IllegalArgumentException("queryVerifyResultUrl can not be empty");
        }

        if (StringUtils.isEmpty(queryFaceVerifyResultUrl)) {
            throw new IllegalArgumentException("queryVerifyResultUrl can not be empty");
        }

        if (StringUtils.isEmpty(serviceProtocolUrl)) {
            throw new IllegalArgumentException("serviceProtocolUrl can not be empty");
        }

        if (StringUtils.isEmpty(submitIdCardUrl)) {
            throw new IllegalArgumentException("submitIdCardUrl can not be empty");
        }

        if (StringUtils.isEmpty(checkIdCardUrl)) {
            throw new IllegalArgumentException("checkIdCardUrl can not be empty");
        }
    }

    /**
     * String getters return the copied values, which have all passed the isEmpty checks on any
     * instance that was constructed.
     */
    public String getCheckIdCardUrl() {
        return checkIdCardUrl;
    }

    public String getFaceVerifyServerBackUrl() {
        return faceVerifyServerBackUrl;
    }

    /**
     * Returns the stored getBusinessIdUrl value; the doubled get comes from the field name.
     */
    public String getGetBusinessIdUrl() {
        return getBusinessIdUrl;
    }

    public String getIdVerifyServerBackUrl() {
        return idVerifyServerBackUrl;
    }

    public String getLicense() {
        return license;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getQueryFaceVerifyResultUrl() {
        return queryFaceVerifyResultUrl;
    }

    public String getQueryIdVerifyResultUrl() {
        return queryIdVerifyResultUrl;
    }

    public String getServiceProtocolUrl() {
        return serviceProtocolUrl;
    }

    public String getSubmitIdCardUrl() {
        return submitIdCardUrl;
    }

    public String getTerminalId() {
        return terminalId;
    }

    /**
     * Defaults to false, since its Builder field has no initializer; it is set through
     * active(boolean).
     */
    public boolean isActive() {
        return isActive;
    }

    /**
     * Boolean getters report the builder flags as they were set; no flag changes another or
     * relaxes the URL checks.
     */
    public boolean isEditable() {
        return editable;
    }

    public boolean isIdentityVerification() {
        return identityVerification;
    }

    public boolean isNeedDeviceInfo() {
        return needDeviceInfo;
    }

    public boolean isOpenRiskRecognition() {
        return openRiskRecognition;
    }

    public boolean isPlaySound() {
        return playSound;
    }

    public boolean isShowResultPage() {
        return showResultPage;
    }

    public boolean isTakePhoto() {
        return takePhoto;
    }

    /**
     * Lists every setting, license included, under the label Configuration rather than the class
     * name. The order follows the constructor's copy order.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("Configuration{");
        sb.append("memberId='").append(memberId).append('\'');
        sb.append(", terminalId='").append(terminalId).append('\'');
        sb.append(", license='").append(license).append('\'');
        sb.append(", isActive=").append(isActive);
        sb.append(", showResultPage=").append(showResultPage);
        sb.append(", needDeviceInfo=").append(needDeviceInfo);
        sb.append(", editable=").append(editable);
        sb.append(", takePhoto=").append(takePhoto);
        sb.append(", playSound=").append(playSound);
        sb.append(", identityVerification=").append(identityVerification);
        sb.append(", idVerifyServerBackUrl='").append(idVerifyServerBackUrl).append('\'');
        sb.append(", faceVerifyServerBackUrl='").append(faceVerifyServerBackUrl).append('\'');
        sb.append(", openRiskRecognition=").append(openRiskRecognition);
        sb.append(", getBusinessIdUrl='").append(getBusinessIdUrl).append('\'');
        sb.append(", queryIdVerifyResultUrl='").append(queryIdVerifyResultUrl).append('\'');
        sb.append(", queryFaceVerifyResultUrl='").append(queryFaceVerifyResultUrl).append('\'');
        sb.append(", serviceProtocolUrl='").append(serviceProtocolUrl).append('\'');
        sb.append(", submitIdCardUrl='").append(submitIdCardUrl).append('\'');
        sb.append(", checkIdCardUrl='").append(checkIdCardUrl).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Mutable holder of pending settings. It can be reused, and each build() call snapshots the
     * current values into a new FaceConfiguration.
     */
    public static class Builder {

        /**
         * needDeviceInfo, showResultPage and playSound start true; editable, takePhoto,
         * identityVerification and openRiskRecognition start false.
         */
        private boolean needDeviceInfo = true;
        private boolean showResultPage = true;

        private boolean editable = false;

        private boolean takePhoto = false;

        private boolean playSound = true;

        private boolean identityVerification = false;

        /**
         * Every String field of the builder starts null and is required by the constructor, so
         * each must get a non-empty value before build().
         */
        private String idVerifyServerBackUrl;

        private String faceVerifyServerBackUrl;

        private boolean openRiskRecognition = false;

        private String getBusinessIdUrl;

        private String queryIdVerifyResultUrl;

        private String queryFaceVerifyResultUrl;


        private String memberId;
        private String terminalId;
        private String license;
        private boolean isActive;

        private String serviceProtocolUrl;
        private String submitIdCardUrl;
        private String checkIdCardUrl;


        /**
         * Takes no arguments and does no work; all state comes from the setters.
         */
        public Builder() {

        }

        /**
         * The only setter whose name differs from its field; it fills isActive.
         */
        public Builder active(boolean isActive) {
            this.isActive = isActive;
            return this;
        }

        /**
         * Validation happens here through the constructor, so an incomplete builder makes build()
         * throw IllegalArgumentException and no instance is returned.
         */
        public FaceConfiguration build() {
            return new FaceConfiguration(this);
        }

        /**
         * Setters accept anything, including null or empty strings; bad values surface only at
         * build().
         */
        public Builder checkIdCardUrl(String checkIdCardUrl) {
            this.checkIdCardUrl = checkIdCardUrl;
            return this;
        }

        public Builder editable(boolean editable) {
            this.editable = editable;
            return this;
        }

        public Builder faceVerifyServerBackUrl(String faceVerifyServerBackUrl) {
            this.faceVerifyServerBackUrl = faceVerifyServerBackUrl;
            return this;
        }

        /**
         * Despite the get prefix, this stores the URL and returns the builder.
         */
        public Builder getBusinessIdUrl(String getBusinessIdUrl) {
            this.getBusinessIdUrl = getBusinessIdUrl;
            return this;
        }

        public Builder idVerifyServerBackUrl(String idVerifyServerBackUrl) {
            this.idVerifyServerBackUrl = idVerifyServerBackUrl;
            return this;
        }

        public Builder identityVerification(boolean identityVerification) {
            this.identityVerification = identityVerification;
            return this;
        }

        public Builder license(String license) {
            this.license = license;
            return this;
        }

        public Builder memberId(String memberId) {
            this.memberId = memberId;
            return this;
        }

        /**
         * Passing false here is the only way to turn off this flag, which defaults to true.
         */
        public Builder needDeviceInfo(boolean needDeviceInfo) {
            this.needDeviceInfo = needDeviceInfo;
            return this;
        }

        public Builder openRiskRecognition(boolean openRiskRecognition) {
            this.openRiskRecognition = openRiskRecognition;
            return this;
        }

        public Builder playSound(boolean playSound) {
            this.playSound = playSound;
            return this;
        }

        public Builder queryFaceVerifyResultUrl(String queryFaceVerifyResultUrl) {
            this.queryFaceVerifyResultUrl = queryFaceVerifyResultUrl;
            return this;
        }

        public Builder queryIdVerifyResultUrl(String queryIdVerifyResultUrl) {
            this.queryIdVerifyResultUrl = queryIdVerifyResultUrl;
            return this;
        }

        public Builder serviceProtocolUrl(String serviceProtocolUrl) {
            this.serviceProtocolUrl = serviceProtocolUrl;
            return this;
        }

        public Builder showResultPage(boolean showResultPage) {
            this.showResultPage = showResultPage;
            return this;
        }

        public Builder submitIdCardUrl(String submitIdCardUrl) {
            this.submitIdCardUrl = submitIdCardUrl;
            return this;
        }

        public Builder takePhoto(boolean takePhoto) {
            this.takePhoto = takePhoto;
            return this;
        }

        /**
         * Setters may be called in any order and repeatedly; the last value given wins.
         */
        public Builder terminalId(String terminalId) {
            this.terminalId = terminalId;
            return this;
        }
    }
}
