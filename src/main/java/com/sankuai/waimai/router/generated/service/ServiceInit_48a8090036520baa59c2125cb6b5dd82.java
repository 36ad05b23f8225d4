package com.sankuai.waimai.router.generated.service;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.lib.security.SecurityNodeExtension;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_48a8090036520baa59c2125cb6b5dd82 {

  /**
   * 注册路由服务。
   */
  public static void init() {
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.lib.security.SecurityNodeExtension",
        SecurityNodeExtension.class,
        false);
  }
}
