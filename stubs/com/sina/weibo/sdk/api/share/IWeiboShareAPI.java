/* Stand-in for the Weibo SDK (not served): the share API of the Weibo client. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean isWeiboAppInstalled();

    boolean isWeiboAppSupportAPI();
}
