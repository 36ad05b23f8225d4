/*
 * Points DomainManager at the fixed domains for the environment type in EnvManager's asset config,
 * then may switch the H5 domain to a gray-box host. setDefaultEnv always sets the image and cookie
 * domains, then the H5, API and config domains for the three known types, and finally calls
 * setGrayBoxEnv, so a stored gray-box version overrides the H5 domain just chosen.
 */
package cn.valvofen.android.util;

import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.EnumEnvType;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.util.utils.EnvManager;

public class EnvUtil {

    public static void setDefaultEnv() {
        EnumEnvType envType = EnvManager.getEnvAssetConfig().getType();
        // 设置图片域名
        DomainManager.setImageDomain("image.app.tender.example");
        // Cookie域名覆盖各环境的H5域名
        DomainManager.setCookieDomain(".tender.example");
        // 设置H5域名、API接口域名、配置接口域名
        switch (envType) {
            case RELEASE:
                DomainManager.setH5Domain("gldet-m.app.tender.example");
                DomainManager.setApiDomain("api.app.tender.example");
                DomainManager.setConfigDomain("config.app.tender.example");
                break;
            case INNER:
                DomainManager.setH5Domain("test-inner-gldet-m.tender.example");
                DomainManager.setApiDomain("test-inner-api.tender.example");
                DomainManager.setConfigDomain("test-inner-config.tender.example");
                break;
            case DEV2:
                DomainManager.setH5Domain("dev2-gldet-m.tender.example");
                DomainManager.setApiDomain("test2-api.tender.example");
                DomainManager.setConfigDomain("test2-config.tender.example");
                break;
            // Any other environment type keeps the H5, API and config domains DomainManager
            // already holds.
            default:
                break;
        }
        // Must run after the switch; run before it, the gray-box H5 domain would be overwritten by
        // the environment default.
        setGrayBoxEnv();
        LOG.info(Module.ENV, "envType: [%s]", envType.getValue());
        LOG.info(Module.ENV, "h5Domain: [%s]", DomainManager.getH5Domain());
        LOG.info(Module.ENV, "apiDomain: [%s]", DomainManager.getApiDomain());
        LOG.info(Module.ENV, "configDomain: [%s]", DomainManager.getConfigDomain());
    }

    public static void setGrayBoxEnv() {
        // Only whether a gray-box version is stored matters; its value is not otherwise used.
        String grayBoxVersion = KVManager.getString("LocalStorageUserGrayBoxVersion");
        if (StringUtils.isEmpty(grayBoxVersion)) {
            LOG.info(Module.ENV, "setGrayBoxEnv grayBoxVersion is empty");
            return;
        }
        EnumEnvType envType = EnvManager.getEnvAssetConfig().getType();
        // 设置灰度H5域名
        switch (envType) {
            case RELEASE:
                DomainManager.setH5Domain("m-gray.app.tender.example");
                break;
            case INNER:
                DomainManager.setH5Domain("test-inner-m-gray.tender.example");
                break;
            case DEV2:
                DomainManager.setH5Domain("test2-m-gray.tender.example");
                break;
            // Other environment types leave the H5 domain unchanged even when a gray-box version
            // is stored.
            default:
                break;
        }
        LOG.info(Module.ENV, "setGrayBoxEnv envType: [%s]", envType.getValue());
        LOG.info(Module.ENV, "setGrayBoxEnv h5Domain: [%s]", DomainManager.getH5Domain());

    }
}
