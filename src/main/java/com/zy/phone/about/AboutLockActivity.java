/*
 * Shows the about screen: a title bar, an embedded web page loaded from
 * LockUrl.INTRANET_ABOUT_LOCK, and a set of clickable rows. Four of the rows open
 * AboutLockInfoActivity, each passing a title string and a URL as the extras "TITLE_NAME" and
 * "LOADURL", which that screen reads to build its page. The activity is the single click listener
 * for every row and picks the action by view id. Resume and pause are forwarded to MobclickAgent
 * so the screen's usage is counted.
 */
package com.zy.phone.about;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrono.unlockearn.R;
import com.umeng.analytics.MobclickAgent;
import com.zy.phone.common.LockUrl;

/**
 * 关于页面
 */
public class AboutLockActivity extends Activity implements View.OnClickListener {


    private TextView text_title;
    private WebView relative_about_lock_web;
    private RelativeLayout relative_about_function_introduction;
    private RelativeLayout relative_about_contact_custom_service;
    private RelativeLayout relative_about_feedback;
    private RelativeLayout relative_about_check_updates;
    private RelativeLayout relative_about_market_cooperation;
    private RelativeLayout relative_about_market_clause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_lock);
        initView();
    }

    /**
     * Runs after setContentView, so every id below must exist in activity_about_lock; findViewById
     * returns null otherwise and the following calls throw.
     */
    private void initView() {
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText(getResources().getString(R.string.more_about));
        relative_about_lock_web = (WebView) findViewById(R.id.relative_about_lock_web);
        relative_about_lock_web.loadUrl(LockUrl.INTRANET_ABOUT_LOCK);
        relative_about_function_introduction = (RelativeLayout) findViewById(R.id.relative_about_function_introduction);
        relative_about_contact_custom_service = (RelativeLayout) findViewById(R.id.relative_about_contact_custom_service);
        relative_about_feedback = (RelativeLayout) findViewById(R.id.relative_about_feedback);
        relative_about_check_updates = (RelativeLayout) findViewById(R.id.relative_about_check_updates);
        relative_about_market_cooperation = (RelativeLayout) findViewById(R.id.relative_about_market_cooperation);
        relative_about_market_clause = (RelativeLayout) findViewById(R.id.relative_about_market_clause);
        // All six rows share this listener, but onClick has cases only for four of them; taps on
        // the feedback and check-updates rows reach the default branch and do nothing.
        relative_about_function_introduction.setOnClickListener(this);
        relative_about_contact_custom_service.setOnClickListener(this);
        relative_about_feedback.setOnClickListener(this);
        relative_about_check_updates.setOnClickListener(this);
        relative_about_market_cooperation.setOnClickListener(this);
        relative_about_market_clause.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_about_function_introduction:
                //功能介绍
                Intent intent_function = new Intent(AboutLockActivity.this, AboutLockInfoActivity.class);
                intent_function.putExtra("TITLE_NAME", getResources().getString(R.string.function_introduction));
                intent_function.putExtra("LOADURL", LockUrl.INTRANET_FUNCTION_URL);
                startActivity(intent_function);
                break;
            case R.id.relative_about_contact_custom_service:
                //联系客服
                Intent intent_service = new Intent(AboutLockActivity.this, AboutLockInfoActivity.class);
                intent_service.putExtra("TITLE_NAME", getResources().getString(R.string.contact_custom_service));
                intent_service.putExtra("LOADURL", LockUrl.INTRANET_SERVICE_URL);
                startActivity(intent_service);
                break;
            case R.id.relative_about_market_cooperation:
                //市场合作
                Intent intent_coorperation = new Intent(AboutLockActivity.this, AboutLockInfoActivity.class);
                intent_coorperation.putExtra("TITLE_NAME", getResources().getString(R.string.market_cooperation));
                intent_coorperation.putExtra("LOADURL", LockUrl.INTRANET_MARKET_COOPERATION_URL);
                startActivity(intent_coorperation);
                break;
            case R.id.relative_about_market_clause:
                //法律条款
                Intent intent = new Intent(AboutLockActivity.this, AboutLockInfoActivity.class);
                intent.putExtra("TITLE_NAME", getResources().getString(R.string.market_clause));
                intent.putExtra("LOADURL", LockUrl.INTRANET_MARKET_CLAUSE_URL);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    //返回
    public void leftClick(View v) {
        // Takes a View so its signature matches what Android requires for a handler named in a
        // layout's onClick attribute; finishing returns to the previous screen.
        finish();
    }
    //友盟统计

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause must be called in pairs for each activity so the time
        // spent on this page is recorded.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
