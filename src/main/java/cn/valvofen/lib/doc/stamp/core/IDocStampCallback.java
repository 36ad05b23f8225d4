package cn.valvofen.lib.doc.stamp.core;

import cn.valvofen.lib.doc.stamp.model.DocStampResult;

import java.util.List;

/**
 * 电子签章回调接口
 */
public interface IDocStampCallback {

    /**
     * 签章完成回调
     *
     * @param result  状态 true-成功 false-失败
     * @param message 结果信息, 失败时为失败原因
     * @param docStampResults 签章结果列表, 失败时可为null
     */
    void onDocStampCompleted(boolean result, String message, List<DocStampResult> docStampResults);
}
