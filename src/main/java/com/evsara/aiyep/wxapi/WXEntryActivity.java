/*
 * Adds nothing of its own; all WeChat callback handling comes from the Umeng WXCallbackActivity it
 * extends.
 */
package com.evsara.aiyep.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
