/*
 * Registers PersonalVerifyNodeExtension as an INodeExtension in ServiceLoader, keyed by its fully
 * qualified class name, with the trailing flag set to false.
 */
package com.sankuai.waimai.router.generated.service;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.lib.verify.personal.PersonalVerifyNodeExtension;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_fd020b70200a63715af7c72272676c12 {

  /**
   * 注册路由服务。
   */
  public static void init() {
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.lib.verify.personal.PersonalVerifyNodeExtension",
        PersonalVerifyNodeExtension.class,
        false);
  }
}
