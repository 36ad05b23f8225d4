package com.sankuai.waimai.router.generated.service;

import cn.valvofen.biz.backletter.BackLetterNodeExtension;
import cn.valvofen.container.node.INodeExtension;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_544052f0614e29983d6785304a934387 {

  /**
   * 注册路由服务。
   */
  public static void init() {
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.biz.backletter.BackLetterNodeExtension",
        BackLetterNodeExtension.class,
        false);
  }
}
