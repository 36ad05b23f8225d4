/*
 * Registers PhotoNodeExtension as an INodeExtension in ServiceLoader, keyed by its fully qualified
 * class name, with the trailing flag false.
 */
package com.sankuai.waimai.router.generated.service;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.lib.photo.PhotoNodeExtension;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_de5ca389860e05f3e564d46f22f104d {

  /**
   * 注册路由服务。
   */
  public static void init() {
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.lib.photo.PhotoNodeExtension",
        PhotoNodeExtension.class,
        false);
  }
}
