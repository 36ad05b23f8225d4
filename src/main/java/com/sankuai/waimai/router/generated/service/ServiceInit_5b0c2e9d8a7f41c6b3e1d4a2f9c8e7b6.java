package com.sankuai.waimai.router.generated.service;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.extension.base.SafelyControlNodeExtension;
import cn.valvofen.extension.base.bugly.BuglyNodeExtension;
import cn.valvofen.extension.base.feedback.FeedbackNodeExtension;
import cn.valvofen.extension.base.log.LogNodeExtension;
import cn.valvofen.lib.webview.component.wrapper.IWebViewWrapper;
import cn.valvofen.lib.webview.tbs.TbsNodeExtension;
import cn.valvofen.lib.webview.tbs.TbsWebViewWrapper;
import cn.valvofen.lib.wechat.WeChatNodeExtension;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_5b0c2e9d8a7f41c6b3e1d4a2f9c8e7b6 {

  /**
   * 注册路由服务。
   */
  public static void init() {
    // Keys are the implementation's fully qualified class name, except the web view wrapper, which
    // WebViewWrapperFactory asks for under WEBVIEW_TBS.
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.lib.webview.tbs.TbsNodeExtension",
        TbsNodeExtension.class,
        false);
    ServiceLoader.put(
        IWebViewWrapper.class,
        "WEBVIEW_TBS",
        TbsWebViewWrapper.class,
        false);
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.extension.base.SafelyControlNodeExtension",
        SafelyControlNodeExtension.class,
        false);
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.extension.base.bugly.BuglyNodeExtension",
        BuglyNodeExtension.class,
        false);
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.extension.base.feedback.FeedbackNodeExtension",
        FeedbackNodeExtension.class,
        false);
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.extension.base.log.LogNodeExtension",
        LogNodeExtension.class,
        false);
    ServiceLoader.put(
        INodeExtension.class,
        "cn.valvofen.lib.wechat.WeChatNodeExtension",
        WeChatNodeExtension.class,
        false);
  }
}
