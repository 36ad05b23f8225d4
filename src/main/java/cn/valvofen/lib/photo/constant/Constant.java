/*
 * Shared string constants: the default public OSS domain and a config file name.
 */
package cn.valvofen.lib.photo.constant;

public class Constant {

    /**
     * 公有 OSS 域名
     */
    public static final String DEFAULT_PUBLIC_OSS_DOMAIN = "assets-public.storage.example";
    public static final String COMMON_CONFIG_NAME = "common.config";
}
