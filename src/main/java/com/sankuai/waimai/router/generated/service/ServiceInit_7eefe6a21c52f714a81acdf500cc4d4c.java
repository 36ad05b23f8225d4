package com.sankuai.waimai.router.generated.service;

import cn.valvofen.android.application.EnvNodeExtension;
import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.extension.base.DevToolsNodeExtension;
import cn.valvofen.extension.base.DexNodeExtension;
import cn.valvofen.extension.base.ImageLoaderNodeExtension;
import cn.valvofen.extension.base.KVNodeExtension;
import cn.valvofen.extension.base.LeakcanaryNodeExtension;
import cn.valvofen.extension.base.NetworkNodeExtension;
import cn.valvofen.extension.base.UploadNodeExtension;
import cn.valvofen.extension.base.UtilNodeExtension;
import cn.valvofen.extension.base.startup.StartUpNodeExtension;
import cn.valvofen.extension.base.widget.WidgetNodeExtension;
import cn.valvofen.lib.config.ConfigNodeExtension;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_7eefe6a21c52f714a81acdf500cc4d4c {

  /**
   * 注册路由服务。
   */
  public static void init() {
    // Each key is the implementation's fully qualified class name and must stay in step with it.
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.android.application.EnvNodeExtension",
        EnvNodeExtension.class,
        false);
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.extension.base.KVNodeExtension",
        KVNodeExtension.class,
        false);
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.extension.base.startup.StartUpNodeExtension",
        StartUpNodeExtension.class,
        false);
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.extension.base.DevToolsNodeExtension",
        DevToolsNodeExtension.class,
        false);
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.extension.base.DexNodeExtension",
        DexNodeExtension.class,
        false);
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.extension.base.UtilNodeExtension",
        UtilNodeExtension.class,
        false);
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.extension.base.LeakcanaryNodeExtension",
        LeakcanaryNodeExtension.class,
        false);
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.extension.base.widget.WidgetNodeExtension",
        WidgetNodeExtension.class,
        false);
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.extension.base.NetworkNodeExtension",
        NetworkNodeExtension.class,
        false);
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.extension.base.UploadNodeExtension",
        UploadNodeExtension.class,
        false);
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.extension.base.ImageLoaderNodeExtension",
        ImageLoaderNodeExtension.class,
        false);
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.lib.config.ConfigNodeExtension",
        ConfigNodeExtension.class,
        false);
  }
}
