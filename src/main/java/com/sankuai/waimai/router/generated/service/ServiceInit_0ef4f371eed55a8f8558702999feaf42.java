package com.sankuai.waimai.router.generated.service;

import cn.valvofen.biz.transaction.TransactionNodeExtension;
import cn.valvofen.container.node.INodeExtension;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_0ef4f371eed55a8f8558702999feaf42 {

  /**
   * 注册路由服务。
   */
  public static void init() {
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.biz.transaction.TransactionNodeExtension",
        TransactionNodeExtension.class,
        false);
  }
}
