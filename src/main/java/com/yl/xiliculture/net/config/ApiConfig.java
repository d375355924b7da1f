/*
 * Chooses the server root address once, when the class loads, and stores it in the public static
 * baseUrl.
 */
package com.yl.xiliculture.net.config;

import com.yl.xiliculture.utils.AppConfig;

public class ApiConfig {

    public static String baseUrl;

    static {
        // Runs during class initialization, so later changes to the system property or to
        // AppConfig.mode are not seen.
        selectBaseUrl();
    }

    // 根据 AppConfig.mode 选择接口根地址
    private static void selectBaseUrl(){
        // 设置了 xili.baseUrl（替代服务器的地址，启动与测试用）时优先使用
        baseUrl = System.getProperty("xili.baseUrl");
        if (baseUrl != null){
            return;
        }
        // Any mode other than 0 or 1 falls through to the last branch.
        if (AppConfig.mode == 0){
         baseUrl = "http://203.0.113.10:8080/shop_app/";
        }else if (AppConfig.mode==1){
            //外网地址
          baseUrl = "http://shop.example/api/v1.1/app/";
        }else {
            //本地地址
            baseUrl = "http://192.168.88.199:8080/shop/";
        }
    }

}
