/*
 * Holds the SDK's shared constants: configuration file paths, string error codes, integer
 * certificate-type codes, cloud service return codes, CA company identifiers and a default polling
 * interval.
 */
package cn.valvofen.lib.security.constant;

/**
 * <p> SDK常量
 */
public class SecurityConstant {

    // SDK配置文件
    public static final String SHENSI_CONFIG_NAME = "app/shensi.config";
    // 公共配置文件
    public static final String COMMON_CONFIG_NAME = "common.config";

    // 错误码定义
    public static final String ERROR_CODE_SUCCESS = "0";
    /**
     * Error codes are Strings, so callers compare them with equals rather than ==.
     */
    public static final String ERROR_CODE_DEFAULT = "1";
    public static final String ERROR_CODE_PARAMETER_ILLEGAL = "2";
    public static final String ERROR_CODE_REPEAT_APPLY = "3";

    // 证书类型
    public static final int CLOUD_PERSION = 0x01;//个人云证书
    public static final int CLOUD_COMPANY = 0x02;//企业云证书
    public static final int CLOUD_LEGAL = 0x03; //法人证书
    public static final int CLOUD_TEL_COMPANY = 0x04;
    public static final int CLOUD_TEL_PERSION = 0x05;

    // 云服务返回值
    public static final int SHENSI_CODE_SUCCESS = 0;            //成功
    public static final int SHENSI_CODE_NOT_EXIST = 131341;      //数字证书不存在

    public static final String CA_COMPANY_ID_BEIJING = "10002";  // 北京CA
    public static final String CA_COMPANY_ID_GDCA = "10002";    // 广东CA

    /**
     * The interval is a float in seconds; a millisecond delay needs multiplying by 1000, so 2.0f
     * becomes 2000 ms.
     */
    public static final float DEFAULT_POLLING_INTERVAL = 2.0f;  //默认轮询解密结果的时间间隔，单位：s

}
