package cn.valvofen.lib.util.model;

/**
 * 用来进行兼容的框架，例如JS方法对应的Model需要进行是否正确的校验
 */
public interface IJSModel {
    /**
     * 校验当前实体模型是否是错误
     *
     * @return true:合法校验；false：不合法校验，一旦当前model不合法，不再进行后续的操作
     */
    Coupon<Boolean, String> isValid();
}
