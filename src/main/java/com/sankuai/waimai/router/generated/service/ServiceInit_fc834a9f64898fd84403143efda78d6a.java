/*
 * Registers QRCodeNodeExtension as an INodeExtension in ServiceLoader, keyed by its fully
 * qualified class name, with the trailing flag false.
 */
package com.sankuai.waimai.router.generated.service;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.lib.qrcode.QRCodeNodeExtension;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_fc834a9f64898fd84403143efda78d6a {

  /**
   * 注册路由服务。
   */
  public static void init() {
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.lib.qrcode.QRCodeNodeExtension",
        QRCodeNodeExtension.class,
        false);
  }
}
