package cn.valvofen.android.model;

import androidx.annotation.Keep;

/**
 * 请求储存空间权限完成
 *
 */
@Keep
public class RequestStorageCompleteEvent {
}
