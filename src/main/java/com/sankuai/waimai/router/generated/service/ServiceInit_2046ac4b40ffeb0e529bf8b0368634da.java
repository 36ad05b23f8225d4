package com.sankuai.waimai.router.generated.service;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.lib.pdf.PDFNodeExtension;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_2046ac4b40ffeb0e529bf8b0368634da {

  /**
   * 注册路由服务。
   */
  public static void init() {
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.lib.pdf.PDFNodeExtension",
        PDFNodeExtension.class,
        false);
  }
}
