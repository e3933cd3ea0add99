/*
 * Shows a titled web page whose title and address come from the launching intent's "TITLE_NAME"
 * and "LOADURL" extras. JavaScript is enabled and a ProfitIntetface bridge is exposed to the page
 * under the name "android", built from this activity, the web view and mHandler. The page loads
 * only when PhoneInfo reports a network type; otherwise a toast asks the user to connect.
 */
package com.zy.phone.about;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrono.unlockearn.R;
import com.umeng.analytics.MobclickAgent;
import com.zy.phone.app.ProfitIntetface;
import com.zy.phone.common.PhoneInfo;
import com.zy.phone.common.WebLinks;
import com.zy.phone.diyview.ProgressWebView;

public class AboutLockInfoActivity extends Activity {

    private String title_name;
    private String loadurl;

    private TextView text_title;
    private ProgressWebView web_about_lock_info;

    /**
     * Created on the main thread, so anything the bridge posts here runs on the UI thread; this
     * handler defines no message handling of its own.
     */
    public Handler mHandler = new Handler() {
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_info_lock);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        title_name = intent.getStringExtra("TITLE_NAME");
        loadurl = intent.getStringExtra("LOADURL");
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText(title_name);

        // 加载网页
        web_about_lock_info = (ProgressWebView) findViewById(R.id.web_about_lock_info);
        web_about_lock_info.getSettings().setDefaultTextEncodingName(
                "UTF-8");
        web_about_lock_info.getSettings().setJavaScriptEnabled(true);
        web_about_lock_info.setWebViewClient(new HelloWebViewClient());
        // setWebViewClient replaces the previous client, so this one, set last, decides how
        // clicked links are handled.
        web_about_lock_info.setWebViewClient(new WebViewClientDemo());
        web_about_lock_info.addJavascriptInterface(new ProfitIntetface(this, web_about_lock_info, mHandler), "android");
        // 判断网络情况
        PhoneInfo phone_info = new PhoneInfo(AboutLockInfoActivity.this);
        if (phone_info.getNetWorkType() != "") {
            web_about_lock_info.loadUrl(loadurl);
        } else {
            // In this branch no page is loaded and the web view stays blank until the screen is
            // reopened.
            Toast.makeText(this, "请链接网络", Toast.LENGTH_SHORT).show();
        }
    }

    public void leftClick(View v) {
        finish();
    }

    //点击事件，返回刷新页面为同一个
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    //点击事件，打开自带超链接
    private class WebViewClientDemo extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // loadurl is passed as the page's own address so WebLinks can compare each clicked url
            // against it; returning true tells the WebView the click was already handled.
            WebLinks.open(AboutLockInfoActivity.this, view, loadurl, url);//站内链接留在本页，站外链接交给系统打开

            return true;
        }
    }

    //友盟统计

    @Override
    public void onResume() {
        super.onResume();
        // Same MobclickAgent resume/pause pairing as the about screen, counting time spent on this
        // detail page.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
