package cn.valvofen.lib.security.model;

/**
 * @Description: 安全配置描述
 */
public interface IConfiguration {
}
