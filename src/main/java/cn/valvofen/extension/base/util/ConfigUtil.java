/*
 * Reads the "app/main.config" entry through ConfigManager, parses it into MainConfig and caches it
 * in a static field, but only when refreshMainConfig runs. inRealTimeWhiteListFromMemory checks a
 * phone number against that cached list without touching ConfigManager. It returns false for an
 * empty number, before the first refresh, or when no config string exists.
 */
package cn.valvofen.extension.base.util;

import androidx.annotation.Keep;

import cn.valvofen.lib.config.ConfigManager;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ConfigUtil {

    private static final String CONFIG_PATH_MAIN = "app/main.config";

    /**
     * Replaced on each refresh; an empty config string sets it to null.
     */
    private static MainConfig mainConfig;

    private static MainConfig getMainConfig() {
        String json = ConfigManager.getInstance().getConfigString(CONFIG_PATH_MAIN, false);
        if (StringUtils.isNotEmpty(json)) {
            return JsonUtil.parseObject(json, MainConfig.class);
        }
        return null;
    }

    public static boolean inRealTimeWhiteListFromMemory(String telephone) {
        if (StringUtils.isEmpty(telephone)) {
            return false;
        }

        // Read once into a local, so a concurrent refresh cannot change it between the null check
        // and the lookup.
        MainConfig config = mainConfig;
        return config != null && config.getRealTimeWhiteList().contains(telephone);
    }

    public static void refreshMainConfig() {
        mainConfig  = getMainConfig();
    }

    @Keep
    private static class MainConfig {
        private List<String> realTimeWhiteList;

        public List<String> getRealTimeWhiteList() {
            // A list missing from the JSON becomes an empty list, so the white-list check never
            // calls contains on null.
            if (realTimeWhiteList == null) {
                realTimeWhiteList = new ArrayList<>();
            }

            return realTimeWhiteList;
        }

        public void setRealTimeWhiteList(List<String> realTimeWhiteList) {
            this.realTimeWhiteList = realTimeWhiteList;
        }

        @Override
        public String toString() {
            return "MainConfig{" +
                    "realTimeWhiteList=" + realTimeWhiteList +
                    '}';
        }
    }
}
