/*
 * Registers two INodeExtension implementations, the push extension and the analytics extension,
 * with ServiceLoader, each keyed by its fully qualified class name, so code that asks the loader
 * for INodeExtension can find both.
 */
package com.sankuai.waimai.router.generated.service;

import analytics.AnalyticsExtension;
import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.lib.push.PushNodeExtension;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_b643064fe50130f8827413af7edc67d9 {

  /**
   * 注册路由服务。
   */
  public static void init() {
    // The key string names the same class that is passed beside it, and false is given for both
    // entries.
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.lib.push.PushNodeExtension",
        PushNodeExtension.class,
        false);
    ServiceLoader.put(
        INodeExtension.class,
        "analytics.AnalyticsExtension",
        AnalyticsExtension.class,
        false);
  }
}
