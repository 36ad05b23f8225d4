package cn.valvofen.android.constant;

/**
 * App定制常量
 */
public class AppConstant {

    /**
     * 是否第一次安装
     */
    public static final String KEY_IS_FIRST_INSTALL = "key_is_first_installed";

    /**
     * 查询未提交的ELG加密信息
     */
    public static String QUERY_UNCOMMIT_ELG_PATH = "/elgappservice/listElgEncryptInfo";

    /**
     * 查询消息概要
     */
    public static String MESSAGE_SUMMARY_PATH = "/notification/getNotificationSummary";

    /**
     * 更新用户推送token
     */
    public static String PATH_UPDATE_NOTIFY_TOKEN = "/user/updatePushToken";

    /**
     * 首页地址
     */
    public static final String DEFAULT_PORTAL_PATH = "/#/distribute?wv_style=%7B%22navbar%22%3A%20%7B%22visiable%22%3A%20false%7D%7D&wv_immersive=true";

    /**
     * 查询是否有备份密码
     */
    public static String QUERY_HASBACKUPPASSWORD = "/cloudshieldlocalkey/hasBackupPassword";

    /**
     * EventBus事件KEY，用户是否已同意隐私
     */
    public static final String EVENT_KEY_PRIVACY_AGREED = "key_privacy_agreed";

    /**
     * EventBus事件值，用户已同意隐私
     */
    public static final String EVENT_VALUE_PRIVACY_AGREED = "1";

    /**
     * EventBus事件KEY，切换到主Tab
     */
    public static final String EVENT_KEY_SWITCH_MAIN_TAB = "event_key_switch_main_tab";
}
