package cn.valvofen.lib.webview.core.model;

import androidx.annotation.Keep;

/**
 * 登录完成参数.
 *
 */
@Keep
public class LoginCompleteParameter {
}
