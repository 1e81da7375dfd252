/*
 * Hook applied to each request just before NetworkManager hands it to the OkHttp client.
 */
package cn.galbelor.zuiyouLite.common.network;

import okhttp3.Request;

public interface RequestModifier {

    /**
     * 方法是在hook原生的Request创建流程
     * @param request Exists request
     * @return Modified request. If null, use source request instead.
     */
    Request modify(Request request);

}
