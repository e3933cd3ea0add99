/*
 * Shows a one-page welcome pager and, once the user taps the start button, marks setup as done and
 * opens the main lock screen. When the handler receives a success message, it parses the server's
 * JSON reply. An update prompt is shown for code 401; otherwise the profile, address and reward
 * flags are written into the "UserInfo" preferences. getChannel is a static helper that reads a
 * channel name from a marker entry inside the installed APK. The handler, returninfo and initView
 * share the editor field, so initView must run before any success message is handled.
 */
package com.zy.phone.navigation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cyrono.unlockearn.R;
import com.umeng.analytics.MobclickAgent;
import com.zy.phone.app.MainLockActivity;
import com.zy.phone.common.LockUrl;
import com.zy.phone.common.PhoneInfo;
import com.zy.phone.diyview.DiyDialog;
import com.zy.phone.interfaces.NetInterface;
import com.zy.phone.net.JsonMerge;
import com.zy.phone.net.RealizationNetInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 软件导航类：手机注册、软件版本验证及服务器信息请求
 */
public class Navigation extends Activity {

    private ViewPager mViewPager;
    private ImageView imgPage0, imgPage1, imgPage2, imgPage3, imgPage4,
            imgPage5;

    /**
     * 当前引导图片页码
     */
    private int currIndex = 0;
    /**
     * Editor on the private "UserInfo" preferences, created in initView and written by returninfo;
     * nothing it holds is saved until commit is called.
     */
    private SharedPreferences.Editor editor;

    private NetInterface net = new RealizationNetInterface();
    private PhoneInfo phone_info;

    /**
     * Raw JSON reply from the server that returninfo reads; it has to be set before a SUCCESS
     * message arrives.
     */
    private String return_info;
    // 服务器返回
    private String Token;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so returninfo runs on the UI thread and may show dialogs.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Only SUCCESS is handled; every other message code is ignored.
                case LockUrl.SUCCESS:
                    returninfo();
                    break;
            }
        }
    };

    /**
     * 将返回信息解析存入SP
     */
    final void returninfo() {
        try {
            // 获取解析后的json数据
            JSONObject analysis_json = new JSONObject(
                    JsonMerge.analysisJsonObjString(this, return_info));
            // Code is read from the raw reply, while the other fields come from the payload that
            // JsonMerge extracts.
            String Code = new JSONObject(return_info).getString("Code");
            // Code 401 only shows the update dialog with the returned Url and stores nothing.
            if (Code.equals("401")) {
                DiyDialog.promptDialog(
                        this,
                        getResources().getString(R.string.updata_version),
                        false, analysis_json.getString("Url"), 2);
            } else if (analysis_json.length() != 0) {

                // Every getString here throws if its key is absent, which skips all the writes
                // below because the catch comes before commit.
                Token = analysis_json.getString("Token");
                String NickName = analysis_json.getString("NickName");
                String Sex = analysis_json.getString("Sex");
                String State = analysis_json.getString("State");
                String Email = analysis_json.getString("Email");
                String Address = analysis_json.getString("Address");
                String MemberOther = analysis_json.getString("MemberOther");
                String Phone = analysis_json.getString("Phone");
                String QQ = analysis_json.getString("QQ");
                String Birthday = analysis_json.getString("Birthday");

                String province = "";
                String city = "";
                String county = "";
                // 解析地址
                if (!Address.equals("")) {
                    // Splits "province|city|county|street", e.g. "GD|SZ|NS|Road 1" gives province
                    // GD, city SZ, county NS and Address "Road 1". Fewer than three separators
                    // throws, the catch absorbs the exception and nothing is committed.
                    String region = Address.substring(0, Address.lastIndexOf("|"));
                    province = region.split("\\|")[0];
                    city = region.split("\\|")[1];
                    county = region.split("\\|")[2];
                    Address = Address.substring(Address.lastIndexOf("|") + 1,
                            Address.length());

                }
                // The token is stored together with the profile fields so that the whole record is
                // committed at once.
                editor.putString("Token", Token);
                // 存地址及个人信息
                editor.putString("NickName", NickName);
                editor.putString("Sex", Sex);// 0代表性别为女性
                editor.putString("Birthday", Birthday);
                editor.putString("State", State);
                editor.putString("Email", Email);
                editor.putString("Province", province);
                editor.putString("City", city);
                editor.putString("County", county);
                editor.putString("Address", Address);
                editor.putString("Phone", Phone);
                editor.putString("QQ", QQ);

                // All five reward flags are reset to false first, so that the loop below sets only
                // the ones the server lists and stale true values are cleared.
                editor.putBoolean("UpDonwPage", false);// 上下翻动的积分
                editor.putBoolean("WebAdsPrice", false);// 网页浏览的积分
                editor.putBoolean("WxSharePrice", false);// 微信分享到朋友圈的积分
                editor.putBoolean("MainShare", false);// 分享到微信朋友的积分
                editor.putBoolean("userinfo", false);// 完善个人信息的积分

                editor.putBoolean("NEWSUSER", true);// 判断是否为新用户

                // MemberOther is itself a JSON array in string form; each element's TypeId from 1
                // to 5 sets one reward flag to true, and other ids are ignored.
                JSONArray member = new JSONArray(MemberOther);
                for (int i = 0; i < member.length(); i++) {
                    JSONObject jo = (JSONObject) member.get(i);
                    String TypeId = jo.getString("TypeId");

                    if (TypeId.equals("1")) {// 完善个人信息的积分
                        editor.putBoolean("userinfo", true);
                    } else if (TypeId.equals("2")) {// 微信分享到朋友圈的积分
                        editor.putBoolean("WxSharePrice", true);
                    } else if (TypeId.equals("3")) {// 分享到微信朋友的积分
                        editor.putBoolean("MainShare", true);
                    } else if (TypeId.equals("4")) {// 上下翻动的积分
                        editor.putBoolean("UpDonwPage", true);
                    } else if (TypeId.equals("5")) {// 网页浏览的积分
                        editor.putBoolean("WebAdsPrice", true);
                    }
                }
                // commit writes synchronously on the UI thread, and its boolean result is not
                // checked.
                editor.commit();

            }
        } catch (Exception e) {
            // Any parse or format failure ends up here and is only printed, leaving the stored
            // preferences unchanged.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activit_navigation);
        // Runs after setContentView because findViewById needs the inflated layout.
        this.initView();
    }

    /**
     * 初始化相关View
     */
    private void initView() {

        // Created here rather than at field time because getSharedPreferences needs an attached
        // Context.
        editor = getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit();
        this.mViewPager = (ViewPager) this.findViewById(R.id.whatsnew_viewpager);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        this.imgPage0 = (ImageView) this.findViewById(R.id.page0);
        this.imgPage1 = (ImageView) this.findViewById(R.id.page1);
        this.imgPage2 = (ImageView) this.findViewById(R.id.page2);
        this.imgPage3 = (ImageView) this.findViewById(R.id.page3);
        this.imgPage4 = (ImageView) this.findViewById(R.id.page4);

        // Only this single inflated page goes into the pager, so getCount is 1.
        View view5 = LayoutInflater.from(this).inflate(R.layout.navigation5,
                null);
        final ArrayList<View> list = new ArrayList<View>();// 把要显示的View添加到list中
        list.add(view5);
        mViewPager.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Identity comparison is valid because instantiateItem returns the page View
                // itself as its key.
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(list.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(list.get(position));
                // Returning the same view that was added keeps isViewFromObject consistent with
                // it.
                return list.get(position);
            }
        });// 创建这个适配器把list填进去的viewPage

    }

    // 点击按钮，进入app主界面
    public void startButton(View v) {
        // A separate editor on the same "UserInfo" file; the "init" flag marks the guide as
        // already shown.
        SharedPreferences preferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("init", true);
        editor.commit();
        Intent intent = new Intent(this, MainLockActivity.class);
        this.startActivity(intent);
        // Finishing removes this guide from the back stack, so Back on the main screen does not
        // return here.
        this.finish();
    }

    /**
     * 定义ViewPager页卡切换事件监听器，并获取ViewPager当前页码
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Highlights the selected dot and resets its neighbours; with a one-page adapter only
            // position 0 is ever reported.
            switch (arg0) {
                case 0:
                    imgPage0.setImageDrawable(getResources().getDrawable(
                            R.drawable.nav_page_now));
                    imgPage1.setImageDrawable(getResources().getDrawable(
                            R.drawable.nav_page));
                    break;
                case 1:
                    imgPage1.setImageDrawable(getResources().getDrawable(
                            R.drawable.nav_page_now));
                    imgPage0.setImageDrawable(getResources().getDrawable(
                            R.drawable.nav_page));
                    imgPage2.setImageDrawable(getResources().getDrawable(
                            R.drawable.nav_page));
                    break;
                case 2:
                    imgPage2.setImageDrawable(getResources().getDrawable(
                            R.drawable.nav_page_now));
                    imgPage1.setImageDrawable(getResources().getDrawable(
                            R.drawable.nav_page));
                    imgPage3.setImageDrawable(getResources().getDrawable(
                            R.drawable.nav_page));
                    break;
                case 3:
                    imgPage3.setImageDrawable(getResources().getDrawable(
                            R.drawable.nav_page_now));
                    imgPage4.setImageDrawable(getResources().getDrawable(
                            R.drawable.nav_page));
                    imgPage2.setImageDrawable(getResources().getDrawable(
                            R.drawable.nav_page));
                    break;
                case 4:
                    imgPage4.setImageDrawable(getResources().getDrawable(
                            R.drawable.nav_page_now));
                    imgPage3.setImageDrawable(getResources().getDrawable(
                            R.drawable.nav_page));
                    break;
                default:
                    break;
            }
            // Records the last selected position after the dots are updated.
            currIndex = arg0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics SDK expects each onResume call to be paired with onPause below to time the
        // session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Returns the channel encoded in an APK entry name, e.g. with str "channel_" an entry
     * "channel_abc.txt" yields "abc"; with no match or an unreadable APK it returns "0".
     */
    public static String getChannel(Context context, String str) {
        String channel = "";
        // sourceDir is the path of the installed APK, opened below as a zip archive.
        String sourceDir = context.getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        try {
            // 获取APK包的ZipFile句柄
            zipfile = new ZipFile(sourceDir);
            // 遍历Zip
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // 从包含标记的文件名中获取渠道名
                if (entryName.contains(str)) {
                    // Only the first matching entry counts, because of the break.
                    channel = entryName.replace(str, "");
                    channel = channel.replace(".txt", "");
                    break;
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            // Closed in finally so the zip handle is released even when enumeration fails.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (channel == null || channel.length() <= 0) {
            channel = "0";// 默认渠道
        }
        return channel;
    }

}
