/*
 * Registers DocStampNodeExtension as an INodeExtension in ServiceLoader, keyed by its fully
 * qualified class name, with the trailing flag false.
 */
package com.sankuai.waimai.router.generated.service;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.lib.doc.stamp.DocStampNodeExtension;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_ede86b234c03d77d0a252210ea1cb656 {

  /**
   * 注册路由服务。
   */
  public static void init() {
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.lib.doc.stamp.DocStampNodeExtension",
        DocStampNodeExtension.class,
        false);
  }
}
