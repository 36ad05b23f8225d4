/*
 * Registers RouterNodeExtension as an INodeExtension in ServiceLoader, keyed by its fully
 * qualified class name, with the trailing flag false.
 */
package com.sankuai.waimai.router.generated.service;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.extension.router.RouterNodeExtension;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_f06f81ecb6578141cb252b0584e20f5d {

  /**
   * 注册路由服务。
   */
  public static void init() {
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.extension.router.RouterNodeExtension",
        RouterNodeExtension.class,
        false);
  }
}
