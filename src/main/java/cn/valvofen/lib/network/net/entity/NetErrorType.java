package cn.valvofen.lib.network.net.entity;

/**
 * A new NetResponse starts as Fail, not Default, and isSuccess is true only for Success.
 */
public enum NetErrorType {
    /**
     * 默认
     */
    Default,
    /**
     * 需要登录
     */
    NeedLogin,
    /**
     * 无错误且请求API正常成功
     */
    Success,
    /**
     * 请求失败
     */
    Fail,
    /**
     * 参数校验错误
     */
    ParamsError,
    /**
     * 服务器网络调用超时
     */
    Timeout,
    /**
     * 当前无网络
     */
    NoNetWork,
    /**
     * json数据格式错误
     */
    JSONInValid,
    /**
     * 服务器没有返回数据
     */
    NoResponse,
    /**
     * 服务器错误
     */
    ServerError,
    /**
     * 请求任务被中断
     */
    Interrupt,
    /**
     * 请求被取消
     */
    Canceled;
}
