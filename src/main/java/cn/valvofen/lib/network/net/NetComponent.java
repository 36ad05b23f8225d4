/*
 * Holds process-wide static lists shared by every request. Log blacklist entries are URL
 * substrings that NetImpl uses to suppress its logging. Validators are checked after each
 * request's own validator.
 */
package cn.valvofen.lib.network.net;

import cn.valvofen.lib.network.net.core.NetValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局复用组件.
 */
public class NetComponent {

    // 验证器
    private static List<NetValidator> validators = new ArrayList<>();
    // 日志黑名单
    private static List<String> logBlacklist = new ArrayList<>();

    /**
     * 添加日志黑名单
     */
    public static void addLogBlacklist(String key){
        logBlacklist.add(key);
    }

    /**
     * 添加全局验证器
     * @Description 添加的验证器会添加到每个请求中，在请求的时候会一个个进行校验
     */
    public static void addValidator(NetValidator validator) {
        validators.add(validator);
    }

    /**
     * 获取日志黑名单
     */
    public static List<String> getLogBlacklist() {
        // Returns the live list rather than a copy, so callers see entries added later.
        return logBlacklist;
    }

    /**
     * 获取验证器的集合
     */
    public static List<NetValidator> getValidators() {
        return validators;
    }

}
