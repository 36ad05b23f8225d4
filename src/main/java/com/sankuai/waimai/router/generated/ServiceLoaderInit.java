package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.generated.service.ServiceInit_7eefe6a21c52f714a81acdf500cc4d4c;
import com.sankuai.waimai.router.generated.service.ServiceInit_f06f81ecb6578141cb252b0584e20f5d;

public class ServiceLoaderInit {

  /**
   * 注册全部路由服务，由 ServiceLoader 首次查找时反射调用。
   */
  public static void init() {
    ServiceInit_f06f81ecb6578141cb252b0584e20f5d.init();
    ServiceInit_7eefe6a21c52f714a81acdf500cc4d4c.init();
  }
}
