package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.generated.service.ServiceInit_0ef4f371eed55a8f8558702999feaf42;
import com.sankuai.waimai.router.generated.service.ServiceInit_2046ac4b40ffeb0e529bf8b0368634da;
import com.sankuai.waimai.router.generated.service.ServiceInit_48a8090036520baa59c2125cb6b5dd82;
import com.sankuai.waimai.router.generated.service.ServiceInit_544052f0614e29983d6785304a934387;
import com.sankuai.waimai.router.generated.service.ServiceInit_5b0c2e9d8a7f41c6b3e1d4a2f9c8e7b6;
import com.sankuai.waimai.router.generated.service.ServiceInit_64ccf8b2978f86d7bca83313931349cd;
import com.sankuai.waimai.router.generated.service.ServiceInit_77ac1143abf92ebc6f2b9bd3d5e62b06;
import com.sankuai.waimai.router.generated.service.ServiceInit_7c16684bf8cb388162a6fed0eac186a5;
import com.sankuai.waimai.router.generated.service.ServiceInit_7eefe6a21c52f714a81acdf500cc4d4c;
import com.sankuai.waimai.router.generated.service.ServiceInit_b643064fe50130f8827413af7edc67d9;
import com.sankuai.waimai.router.generated.service.ServiceInit_d4f34c7211752aeb8485fa3fdce514f5;
import com.sankuai.waimai.router.generated.service.ServiceInit_dd71ffe820b04d125037c452735455fa;
import com.sankuai.waimai.router.generated.service.ServiceInit_de5ca389860e05f3e564d46f22f104d;
import com.sankuai.waimai.router.generated.service.ServiceInit_ede86b234c03d77d0a252210ea1cb656;
import com.sankuai.waimai.router.generated.service.ServiceInit_f06f81ecb6578141cb252b0584e20f5d;
import com.sankuai.waimai.router.generated.service.ServiceInit_fc834a9f64898fd84403143efda78d6a;
import com.sankuai.waimai.router.generated.service.ServiceInit_fd020b70200a63715af7c72272676c12;

public class ServiceLoaderInit {

  /**
   * 注册全部路由服务，由 ServiceLoader 首次查找时反射调用。
   */
  public static void init() {
    ServiceInit_f06f81ecb6578141cb252b0584e20f5d.init();
    ServiceInit_7eefe6a21c52f714a81acdf500cc4d4c.init();
    ServiceInit_d4f34c7211752aeb8485fa3fdce514f5.init();
    ServiceInit_5b0c2e9d8a7f41c6b3e1d4a2f9c8e7b6.init();
    ServiceInit_48a8090036520baa59c2125cb6b5dd82.init();
    ServiceInit_7c16684bf8cb388162a6fed0eac186a5.init();
    ServiceInit_b643064fe50130f8827413af7edc67d9.init();
    ServiceInit_dd71ffe820b04d125037c452735455fa.init();
    ServiceInit_0ef4f371eed55a8f8558702999feaf42.init();
    ServiceInit_de5ca389860e05f3e564d46f22f104d.init();
    ServiceInit_fc834a9f64898fd84403143efda78d6a.init();
    ServiceInit_77ac1143abf92ebc6f2b9bd3d5e62b06.init();
    ServiceInit_64ccf8b2978f86d7bca83313931349cd.init();
    ServiceInit_fd020b70200a63715af7c72272676c12.init();
    ServiceInit_2046ac4b40ffeb0e529bf8b0368634da.init();
    ServiceInit_ede86b234c03d77d0a252210ea1cb656.init();
    ServiceInit_544052f0614e29983d6785304a934387.init();
  }
}
