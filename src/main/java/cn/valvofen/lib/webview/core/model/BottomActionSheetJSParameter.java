/*
 * Holds the options for a bottom action sheet shown from an H5 page: the option labels, the cancel
 * button label, whether a touch outside closes it, and an optional title and subtitle. It is a
 * mutable holder filled through setters. isValid checks only the three required fields, in a fixed
 * order, and reports just the first one that fails. The fields marked @Optional, title and
 * subTitle, are never checked. toString renders every field for logging.
 */
package cn.valvofen.lib.webview.core.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.anno.Optional;
import cn.valvofen.lib.util.collections.CollectionsUtil;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

import java.util.List;

/**
 * H5底部弹出选择菜单参数.
 *
 */
@Keep
public class BottomActionSheetJSParameter implements IJSModel {

    /**
     * 选项按钮.
     */
    private List<String> actionNames;

    /**
     * 取消按钮名称.
     */
    private String cancelButtonName;

    /**
     * 可否单击外部关闭.
     */
    private Boolean cancelableOnTouchOutside;

    /**
     * 子标题.
     */
    @Optional
    private String subTitle;

    /**
     * 标题.
     */
    @Optional
    private String title;

    public List<String> getActionNames() {
        return actionNames;
    }

    public String getCancelButtonName() {
        return cancelButtonName;
    }

    public Boolean getCancelableOnTouchOutside() {
        return cancelableOnTouchOutside;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Checks cancelButtonName, then actionNames, then cancelableOnTouchOutside. It returns a
     * Coupon of Boolean.FALSE with a message naming the first field that fails. For example, a
     * cancelButtonName that is empty per StringUtils.isEmpty yields that field's message even when
     * actionNames is also empty. Only when all three pass does it return a Coupon holding just
     * Boolean.TRUE.
     */
    @Override
    public Coupon<Boolean, String> isValid() {
        if (StringUtils.isEmpty(cancelButtonName)) {
            return new Coupon<>(Boolean.FALSE, "cancelButtonName不能为空");
        }
        if (CollectionsUtil.isEmpty(actionNames)) {
            return new Coupon<>(Boolean.FALSE, "actionNames不能为空");
        }
        // The flag is a boxed Boolean, so an unset value stays null and can be rejected here; a
        // primitive boolean would silently default to false.
        if (cancelableOnTouchOutside == null) {
            return new Coupon<>(Boolean.FALSE, "cancelableOnTouchOutside不能为空");
        }
        return new Coupon<>(Boolean.TRUE);
    }

    public void setActionNames(List<String> actionNames) {
        this.actionNames = actionNames;
    }

    public void setCancelButtonName(String cancelButtonName) {
        this.cancelButtonName = cancelButtonName;
    }

    public void setCancelableOnTouchOutside(Boolean cancelableOnTouchOutside) {
        this.cancelableOnTouchOutside = cancelableOnTouchOutside;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Fields print in a different order from their declaration, with title and subTitle first.
        // A null value prints as the text null.
        StringBuffer sb = new StringBuffer("BottomActionSheetJSParameter{");
        sb.append("title='").append(title).append('\'');
        sb.append(", subTitle='").append(subTitle).append('\'');
        sb.append(", cancelButtonName='").append(cancelButtonName).append('\'');
        sb.append(", actionNames=").append(actionNames);
        sb.append(", cancelableOnTouchOutside=").append(cancelableOnTouchOutside);
        sb.append('}');
        return sb.toString();
    }
}
