/*
 * Fetches the agreement text from the server and shows it as HTML in a WebView. Agreeing finishes
 * with RESULT_OK for a caller that started this screen for a result, while back finishes without
 * setting one.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.utils.HttpUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Collections;
import java.util.Map;

/**
 * 酒神协议
 */
public class BacchusAgreementActivity extends DataDetailActivity<Map<String, Object>> {

    @Override
    protected Map<String, Object> loadDatas(Message msg) {
        // Posts an empty parameter map with the user id to "/bacchus/agreement" and returns the
        // "data" member of the JSON reply, which must be a JSON object for the cast to hold.
        return (Map<String, Object>) new Gson().fromJson(HttpUtil.postToServer("/bacchus/agreement", Collections.emptyMap(), true, userinfo.getUid()), Map.class).get("data");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bacchus_agreement);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(Map<String, Object> datas) {
        WebView content = (WebView) findViewById(R.id.bacchus_agreement_content);
        // The "content" member is loaded as HTML; a reply without it throws NullPointerException
        // on toString.
        content.loadData(datas.get("content").toString(), "text/html;charset=utf-8", "utf-8");
    }

    @OnClick(R.id.bacchus_agreement_back)
    public void BacchusAgreementBack(View v) {
        finishActivity();
    }

    @OnClick(R.id.bacchus_agreement_agree)
    public void BacchusAgreementAgree(View v) {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finishActivity();
    }
}
