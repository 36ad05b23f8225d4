package cn.valvofen.lib.pay.core;

import android.app.Activity;

import cn.valvofen.lib.pay.model.IPayParameter;
import cn.valvofen.lib.pay.model.IPayResult;

/**
 * 内部支付回调
 */
public interface IPayInnerCallback {

    /**
     * 获取当前Activity
     * 
     * @return activity
     */
    Activity getActivity();

    /**
     * 支付结束
     * 
     * @param payParameter 支付参数
     * @param result 支付结果
     */
    void onPayComplete(IPayParameter payParameter, IPayResult result);

}
