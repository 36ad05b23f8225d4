/*
 * Registers two INodeExtension implementations, PayNodeExtension and SybPayNodeExtension, in
 * ServiceLoader. Each is keyed by its own fully qualified class name, so the two keys differ, and
 * both use the trailing flag false.
 */
package com.sankuai.waimai.router.generated.service;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.lib.pay.PayNodeExtension;
import cn.valvofen.syb.pay.SybPayNodeExtension;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_dd71ffe820b04d125037c452735455fa {

  /**
   * 注册路由服务。
   */
  public static void init() {
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.lib.pay.PayNodeExtension",
        PayNodeExtension.class,
        false);
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.syb.pay.SybPayNodeExtension",
        SybPayNodeExtension.class,
        false);
  }
}
