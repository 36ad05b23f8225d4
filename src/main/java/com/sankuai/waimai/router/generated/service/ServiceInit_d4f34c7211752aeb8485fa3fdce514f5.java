/*
 * Registers WebViewNodeExtension as an INodeExtension in ServiceLoader, keyed by its fully
 * qualified class name, with the trailing flag set to false.
 */
package com.sankuai.waimai.router.generated.service;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.lib.webview.core.WebViewNodeExtension;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_d4f34c7211752aeb8485fa3fdce514f5 {

  /**
   * 注册路由服务。
   */
  public static void init() {
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.lib.webview.core.WebViewNodeExtension",
        WebViewNodeExtension.class,
        false);
  }
}
