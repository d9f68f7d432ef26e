package com.umeng.socialize.editorpage;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 微博分享回调页面
 */
public class WBShareActivity extends WBShareCallBackActivity{
	
	
}
