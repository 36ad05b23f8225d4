/*
 * Thin static layer over the TalkingData TCAgent SDK. Initialization reads a JSON asset config
 * each time it is called and proceeds only when that config enables TalkingData. The page and
 * event methods each wrap one SDK call in a try/catch and log any failure, so they never throw to
 * their callers.
 */
package analytics;

import android.content.Context;

import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.io.FileUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.EnvManager;
import cn.valvofen.lib.util.utils.JsonUtil;

import com.valvofen.ebidsunlibrary.analytics.AnalyticsAssetConfig;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker {
   /**
    * Empty asset content and a failed parse both leave config null. Null or a config failing
    * isValid ends in IllegalArgumentException, which initTalkingData does not catch.
    */
   private static AnalyticsAssetConfig loadConfig() {
      String fileName = "config_analytics.json";
      String assetString = FileUtils.getAssetString(ContextFactory.getContext(), "config_analytics.json");
      AnalyticsAssetConfig config;
      if (StringUtils.isNotEmpty(assetString)) {
         config = JsonUtil.parseObject(assetString, AnalyticsAssetConfig.class);
      } else {
         config = null;
      }

      if (config == null || !config.isValid()) {
         throw new IllegalArgumentException(String.format("Cannot find configuration file or configuration is illegal, filePath: [%s]", fileName));
      } else {
         return config;
      }
   }

   public static void initTalkingData(Context context) {
      AnalyticsAssetConfig config = loadConfig();
      if (config.isUseTalkingData()) {
         try {
            // Negating the release flag turns SDK logging on only in non-release builds.
            TCAgent.LOG_ON = EnvManager.isRelease() ^ true;
            TCAgent.init(context, config.getAppId(), config.getChannelId());
            // Crash reporting through the SDK is switched off explicitly.
            TCAgent.setReportUncaughtExceptions(false);
         } catch (Exception e) {
            LOG.error(Module.ANALYTICS, e, "init sdk error");
         }
      }

   }

   public static void trackPageEnd(String pageName) {
      try {
         TCAgent.onPageEnd(ContextFactory.getContext(), pageName);
         LOG.info(Module.ANALYTICS, "page end, pageName: %s", pageName);
      } catch (Exception e) {
         LOG.error(Module.ANALYTICS, e, "page end error");
      }

   }

   public static void trackPageStart(String pageName) {
      try {
         TCAgent.onPageStart(ContextFactory.getContext(), pageName);
         LOG.info(Module.ANALYTICS, "page start, pageName: %s", pageName);
      } catch (Exception e) {
         LOG.error(Module.ANALYTICS, e, "page start error");
      }

   }

   public static void trackBackLetterClick(String eventId, int minutes) {
      try {
         Map<String, Object> params = new HashMap<>();
         // The event carries a single parameter whose value is the duration bucket label.
         params.put("页面时长", durationBucket(minutes));
         TCAgent.onEvent(ContextFactory.getContext(), eventId, "", params);
         LOG.info(Module.ANALYTICS, "trackBackLetterClick, eventId: %s, minutes: %s", eventId, minutes);
      } catch (Exception e) {
         LOG.error(Module.ANALYTICS, e, "trackBackLetterClick error");
      }

   }

   /**
    * Each lower bound is inclusive: 0 or negative goes to the first bucket, 1 and 4 to the second,
    * 5 to the third, 29 to the fourth, and 30 or more to the last.
    */
   private static String durationBucket(int minutes) {
      String bucket;
      if (minutes < 1) {
         bucket = "小于1分钟";
      } else if (minutes < 5) {
         bucket = "1~5分钟";
      } else if (minutes < 10) {
         bucket = "5~10分钟";
      } else if (minutes < 30) {
         bucket = "10~30分钟";
      } else {
         bucket = "30分钟以上";
      }

      return bucket;
   }
}
