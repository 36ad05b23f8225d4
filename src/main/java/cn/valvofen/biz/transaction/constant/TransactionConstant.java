package cn.valvofen.biz.transaction.constant;

/**
 * 交易系统常量
 */
public class TransactionConstant {

    /**
     * common.config配置项
     */
    public static final String COMMON_CONFIG_NAME = "common.config";

    /**
     * tradesystem.config配置项
     */
    public static final String TRADE_SYSTEM_CONFIG_NAME = "tradesystem.config";

    /**
     * 默认轮询间隔，单位-秒
     */
    public static final float DEFAULT_POLLING_INTERVAL = 2f;

    /**
     * 关闭交易请求路径
     */
    public static final String CLOSE_CHANNEL_PATH = "/trade/closeTradeChannel";

    /**
     * 获取交易通道请求路径
     */
    public static final String GET_CHANNEL_UUID_PATH = "/trade/getChannelUuid";

    /**
     * 上传证书路径
     */
    public static final String UPLOAD_CERT_PATH = "/trade/uploadCert";

    /**
     * 获取加解密信息请求路径
     */
    public static final String GET_ENCRYPT_INFO_PATH = "/trade/getEncryptInfo";

    /**
     * 获取签名信息
     */
    public static final String GET_SIGN_INFO_PATH = "/trade/getSignInfo";

    /**
     * 测试环境获取签名信息
     */
    public static final String TEST_APP_GET_SIGN_INFO_PATH = "/trade/appGetSignatureInfo";

    /**
     * 上传签名信息
     */
    public static final String UPLOAD_SIGN_RESULT_PATH = "/trade/uploadSignResult";

    /**
     * 上传解密信息
     */
    public static final String UPLOAD_DECRYPT_INFO_PATH = "/trade/uploadDecryptInfo";

    /**
     * 查询项目
     */
    public static final String QUERY_PROJECT_PATH = "/appchain/getBidInfoByHash";

    /**
     * 解密分组大小
     */
    public static final int DECRYPT_GROUP_SIZE = 100;

}
