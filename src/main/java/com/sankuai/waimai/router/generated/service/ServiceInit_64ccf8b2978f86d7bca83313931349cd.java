package com.sankuai.waimai.router.generated.service;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.lib.ocr.OCRNodeExtension;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_64ccf8b2978f86d7bca83313931349cd {

  /**
   * 注册路由服务。
   */
  public static void init() {
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.lib.ocr.OCRNodeExtension",
        OCRNodeExtension.class,
        false);
  }
}
