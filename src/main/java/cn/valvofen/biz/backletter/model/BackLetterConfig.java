/*
 * Holds the configurable texts and a link used by the electronic guarantee screens, each with a
 * built-in default. Setters store values exactly as given. Each getter checks its field with
 * StringUtils.isNotEmpty and returns either that value or a fixed default, so the fallback is
 * decided at read time and clearing a field brings the default back. Most texts come in pairs: one
 * for submission to the trading platform and one suffixed 4OffSite for the tender agent, and the
 * caller picks the getter. @Keep stops code shrinking from removing or renaming the class and its
 * members.
 */
package cn.valvofen.biz.backletter.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.text.StringUtils;

/**
 * 保函文字配置，未配置时使用默认文案
 */
@Keep
public class BackLetterConfig {

    /**
     * 提交提示框
     */
    private String submitAlertPrompt;
    /**
     * 电子保函说明链接
     */
    private String elgInfoUrl;
    /**
     * 确认保函前弹框标题
     */
    private String confirmAlertTitle;
    /**
     * 确认保函前弹框按钮
     */
    private String confirmAlertBtn;
    /**
     * 确认保函前弹框提示
     */
    private String confirmAlertPrompt;
    /**
     * 确认保函前弹框提示（离场）
     */
    private String confirmAlertPrompt4OffSite;
    /**
     * 覆盖保函前弹框标题
     */
    private String coverAlertTitle;
    /**
     * 覆盖保函前弹框按钮
     */
    private String coverAlertBtn;
    /**
     * 覆盖保函前弹框提示
     */
    private String coverAlertPrompt;
    /**
     * 覆盖保函前弹框提示（离场）
     */
    private String coverAlertPrompt4OffSite;

    /**
     * 确认保函按钮下方提示语 平台 传给交易平台
     */
    private String confirmBottomPrompt;
    /**
     * 确认保函按钮下方提示语 离场，传给标代
     */
    private String confirmBottomPrompt4OffSite;
    /**
     * 生成覆盖保函前 全局提示语
     */
    private String coverBottomPrompt;
    /**
     * 生成覆盖保函 前 全局提示语 离场
     */
    private String coverBottomPrompt4OffSite;

    /**
     * 开标后下方提示语
     */
    private String bidOpeningBottomPrompt;

    /**
     * 保函失效后下方提示语
     */
    private String coverDecryptedBottomPrompt;

    /**
     * 保函失效后下方提示语 离场
     */
    private String coverDecryptedBottomPrompt4OffSite;

    /**
     * Every getter here follows the same pattern: a stored value that passes the check wins,
     * otherwise a fixed default is returned. Nothing is cached, so a later setter call changes the
     * next result.
     */
    public String getBidOpeningBottomPrompt() {
        if (StringUtils.isNotEmpty(bidOpeningBottomPrompt)) {
            return bidOpeningBottomPrompt;
        } else {
            return "已过截止日期，无法提交";
        }
    }

    /**
     * Button text for the confirm dialog; its default applies whenever the configured text fails
     * the isNotEmpty check.
     */
    public String getConfirmAlertBtn() {
        if (StringUtils.isNotEmpty(confirmAlertBtn)) {
            return confirmAlertBtn;
        } else {
            return "我已确认";
        }
    }

    /**
     * The default keeps its embedded newline characters, so it shows as three lines wherever the
     * text is rendered as is.
     */
    public String getConfirmAlertPrompt() {
        if(StringUtils.isNotEmpty(confirmAlertPrompt)){
            return confirmAlertPrompt;
        }else {
            return "开标时本标段仅您最后提交的保函生效\n" +
                    "本标段已付款的其他保函\n" +
                    "将不会提示您提交到交易平台";
        }
    }

    /**
     * Off-site counterpart of getConfirmAlertPrompt; the two fields are independent, so
     * configuring one leaves the other on its own default.
     */
    public String getConfirmAlertPrompt4OffSite() {
        if(StringUtils.isNotEmpty(confirmAlertPrompt4OffSite)){
            return confirmAlertPrompt4OffSite;
        }else {
            return "开标时本标段仅您最后提交的保函生效\n" +
                    "本标段已付款的其他保函\n" +
                    "将不会提示您提交给交易平台";
        }
    }

    public String getConfirmAlertTitle() {
        if (StringUtils.isNotEmpty(confirmAlertTitle)) {
            return confirmAlertTitle;
        } else {
            return "请确认保函正确";
        }
    }

    public String getConfirmBottomPrompt() {
        if(StringUtils.isNotEmpty(confirmBottomPrompt)){
            return confirmBottomPrompt;
        }else {
            return "本人确认以上信息准确无误, 并提交到交易平台";
        }
    }

    public String getConfirmBottomPrompt4OffSite() {
        if(StringUtils.isNotEmpty(confirmBottomPrompt4OffSite)){
            return confirmBottomPrompt4OffSite;
        }else {
            return "本人确认以上信息准确无误, 并提交给招标代理";
        }
    }

    public String getCoverAlertBtn() {
        if (StringUtils.isNotEmpty(coverAlertBtn)) {
            return coverAlertBtn;
        } else {
            return "我确认要提交";
        }
    }

    public String getCoverAlertPrompt() {
        if(StringUtils.isNotEmpty(coverAlertPrompt)){
            return coverAlertPrompt;
        }else{
            return "同标段开标时以您最后一次提交到\n" +
                    "平台的保函生效；\n" +
                    "当前标段已有已提交到平台的保函，是否要替换上一份保函？";
        }
    }

    /**
     * The off-site default names the tender agent where getCoverAlertPrompt names the platform,
     * and both split their text into three lines with newlines.
     */
    public String getCoverAlertPrompt4OffSite() {
        if(StringUtils.isNotEmpty(coverAlertPrompt4OffSite)){
            return coverAlertPrompt4OffSite;
        }else{
            return "同标段开标时以您最后一次提交给\n" +
                    "招标代理的保函生效；\n" +
                    "当前标段已有已提交给招标代理的保函，是否要替换上一份保函？";
        }
    }

    /**
     * Title for the dialog shown before an earlier submitted guarantee is replaced, defaulting to
     * a caution heading.
     */
    public String getCoverAlertTitle() {
        if (StringUtils.isNotEmpty(coverAlertTitle)) {
            return coverAlertTitle;
        } else {
            return "请谨慎操作";
        }
    }

    /**
     * Shown before a replacing guarantee is generated; the default is one line with no embedded
     * newline, unlike the cover alert prompts.
     */
    public String getCoverBottomPrompt() {
        if(StringUtils.isNotEmpty(coverBottomPrompt)){
            return coverBottomPrompt;
        }else{
            return "该标段已经提交过一次保函给交易平台，请谨慎操作";
        }
    }

    public String getCoverBottomPrompt4OffSite() {
        if(StringUtils.isNotEmpty(coverBottomPrompt4OffSite)){
            return coverBottomPrompt4OffSite;
        }else{
            return "该标段已经提交过一次保函给交易平台，请谨慎操作";
        }
    }

    /**
     * Text for after the guarantee has lost effect; the check and fallback work as in the other
     * getters, with the off-site variant read from its own field.
     */
    public String getCoverDecryptedBottomPrompt() {
        if (StringUtils.isNotEmpty(coverDecryptedBottomPrompt)) {
            return coverDecryptedBottomPrompt;
        } else {
            return "保函已失效，请确保该标段已提交保函到交易平台";
        }
    }

    public String getCoverDecryptedBottomPrompt4OffSite() {
        if (StringUtils.isNotEmpty(coverDecryptedBottomPrompt4OffSite)) {
            return coverDecryptedBottomPrompt4OffSite;
        } else {
            return "保函已失效，请确保该标段已提交保函到交易平台";
        }
    }

    /**
     * Callers get either the configured link or the built-in address, never the rejected stored
     * value.
     */
    public String getElgInfoUrl() {
        if(StringUtils.isNotEmpty(elgInfoUrl)){
            return elgInfoUrl;
        }else{
            return "https://m.app.tender.example/#/workingFloor/elg/explain";
        }
    }

    /**
     * The two literals are joined without a separator, so the default reads as one continuous
     * sentence.
     */
    public String getSubmitAlertPrompt() {
        if(StringUtils.isNotEmpty(submitAlertPrompt)) {
            return submitAlertPrompt;
        }else{
            return "由于保密设计，开标前，电子保函交纳状态对交易系统不可见。" +
                    "电子保函的成功交纳以APP提示为准";
        }
    }

    /**
     * Setters do no checking: a value the getter's isNotEmpty check rejects is stored anyway and
     * simply makes that getter return its default.
     */
    public void setBidOpeningBottomPrompt(String bidOpeningBottomPrompt) {
        this.bidOpeningBottomPrompt = bidOpeningBottomPrompt;
    }

    public void setConfirmAlertBtn(String confirmAlertBtn) {
        this.confirmAlertBtn = confirmAlertBtn;
    }

    public void setConfirmAlertPrompt(String confirmAlertPrompt) {
        this.confirmAlertPrompt = confirmAlertPrompt;
    }

    public void setConfirmAlertPrompt4OffSite(String confirmAlertPrompt4OffSite) {
        this.confirmAlertPrompt4OffSite = confirmAlertPrompt4OffSite;
    }

    public void setConfirmAlertTitle(String confirmAlertTitle) {
        this.confirmAlertTitle = confirmAlertTitle;
    }

    public void setConfirmBottomPrompt(String confirmBottomPrompt) {
        this.confirmBottomPrompt = confirmBottomPrompt;
    }

    public void setConfirmBottomPrompt4OffSite(String confirmBottomPrompt4OffSite) {
        this.confirmBottomPrompt4OffSite = confirmBottomPrompt4OffSite;
    }

    public void setCoverAlertBtn(String coverAlertBtn) {
        this.coverAlertBtn = coverAlertBtn;
    }

    public void setCoverAlertPrompt(String coverAlertPrompt) {
        this.coverAlertPrompt = coverAlertPrompt;
    }

    public void setCoverAlertPrompt4OffSite(String coverAlertPrompt4OffSite) {
        this.coverAlertPrompt4OffSite = coverAlertPrompt4OffSite;
    }

    public void setCoverAlertTitle(String coverAlertTitle) {
        this.coverAlertTitle = coverAlertTitle;
    }

    public void setCoverBottomPrompt(String coverBottomPrompt) {
        this.coverBottomPrompt = coverBottomPrompt;
    }

    public void setCoverBottomPrompt4OffSite(String coverBottomPrompt4OffSite) {
        this.coverBottomPrompt4OffSite = coverBottomPrompt4OffSite;
    }

    public void setCoverDecryptedBottomPrompt(String coverDecryptedBottomPrompt) {
        this.coverDecryptedBottomPrompt = coverDecryptedBottomPrompt;
    }

    public void setCoverDecryptedBottomPrompt4OffSite(String coverDecryptedBottomPrompt4OffSite) {
        this.coverDecryptedBottomPrompt4OffSite = coverDecryptedBottomPrompt4OffSite;
    }

    public void setElgInfoUrl(String elgInfoUrl) {
        this.elgInfoUrl = elgInfoUrl;
    }

    public void setSubmitAlertPrompt(String submitAlertPrompt) {
        this.submitAlertPrompt = submitAlertPrompt;
    }

    @Override
    public String toString() {
        // Prints the raw fields rather than the getters, so unset entries appear as null instead
        // of their defaults, which tells configured values apart from fallbacks in logs.
        final StringBuffer sb = new StringBuffer("BackLetterConfig{");
        sb.append("submitAlertPrompt='").append(submitAlertPrompt).append('\'');
        sb.append(", elgInfoUrl='").append(elgInfoUrl).append('\'');
        sb.append(", confirmAlertTitle='").append(confirmAlertTitle).append('\'');
        sb.append(", confirmAlertBtn='").append(confirmAlertBtn).append('\'');
        sb.append(", confirmAlertPrompt='").append(confirmAlertPrompt).append('\'');
        sb.append(", confirmAlertPrompt4OffSite='").append(confirmAlertPrompt4OffSite).append('\'');
        sb.append(", coverAlertTitle='").append(coverAlertTitle).append('\'');
        sb.append(", coverAlertBtn='").append(coverAlertBtn).append('\'');
        sb.append(", coverAlertPrompt='").append(coverAlertPrompt).append('\'');
        sb.append(", coverAlertPrompt4OffSite='").append(coverAlertPrompt4OffSite).append('\'');
        sb.append(", confirmBottomPrompt='").append(confirmBottomPrompt).append('\'');
        sb.append(", confirmBottomPrompt4OffSite='").append(confirmBottomPrompt4OffSite).append('\'');
        sb.append(", coverBottomPrompt='").append(coverBottomPrompt).append('\'');
        sb.append(", coverBottomPrompt4OffSite='").append(coverBottomPrompt4OffSite).append('\'');
        sb.append(", bidOpeningBottomPrompt='").append(bidOpeningBottomPrompt).append('\'');
        sb.append(", coverDecryptedBottomPrompt='").append(coverDecryptedBottomPrompt).append('\'');
        // Last field appended before the closing brace; this list has to be kept in step with the
        // fields by hand when one is added.
        sb.append(", coverDecryptedBottomPrompt4OffSite='")
          .append(coverDecryptedBottomPrompt4OffSite)
          .append('\'');
        sb.append('}');
        return sb.toString();
    }
}
