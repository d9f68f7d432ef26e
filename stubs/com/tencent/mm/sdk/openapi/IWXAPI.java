/* Stand-in for the WeChat SDK (not served): the API of the WeChat client. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);
}
