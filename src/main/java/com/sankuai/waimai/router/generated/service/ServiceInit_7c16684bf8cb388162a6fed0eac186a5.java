package com.sankuai.waimai.router.generated.service;

import cn.valvofen.android.application.AppNodeExtension;
import cn.valvofen.android.application.CrashNodeExtension;
import cn.valvofen.android.application.VersionNodeExtension;
import cn.valvofen.container.node.INodeExtension;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_7c16684bf8cb388162a6fed0eac186a5 {

  /**
   * 注册路由服务。
   */
  public static void init() {
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.android.application.AppNodeExtension",
        AppNodeExtension.class,
        false);
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.android.application.CrashNodeExtension",
        CrashNodeExtension.class,
        false);
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.android.application.VersionNodeExtension",
        VersionNodeExtension.class,
        false);
  }
}
