package com.sankuai.waimai.router.generated.service;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.lib.contacts.ContactsNodeExtension;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_77ac1143abf92ebc6f2b9bd3d5e62b06 {

  /**
   * 注册路由服务。
   */
  public static void init() {
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.lib.contacts.ContactsNodeExtension",
        ContactsNodeExtension.class,
        false);
  }
}
