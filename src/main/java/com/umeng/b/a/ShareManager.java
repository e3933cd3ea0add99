/*
 * Loads share content for the social platforms into one static service and starts a direct share,
 * whose outcome SharePostListener reports back. registerSsoListeners puts authorization handlers
 * on the service's config. Because the service is static, those handlers stay available to later
 * instances, such as the one ProfitActivity makes in onActivityResult. shareFromJson parses the
 * payload, builds the link, fills all six platforms through shareToAll and posts to the chosen
 * one. The single-platform methods only replace one platform's content and never post.
 */
package com.umeng.b.a;

import android.app.Activity;

import com.cyrono.unlockearn.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.zy.phone.app.ProfitIntetface;

import org.json.JSONObject;

/**
 * Wraps the shared social service. Each shareX method loads title, text, link and image into that
 * one service for a platform, and shareFromJson then posts.
 */
public class ShareManager {

    /**
     * Static, so every instance of this class writes into the same service. The content set last
     * for a platform replaces what any instance set before.
     */
    private static final UMSocialService shareService=UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * Context for images and SSO handlers; each instance is tied to the activity it was created
     * with.
     */
    private Activity activity;

    /**
     * Passed unchanged to both WeChat handlers in registerWeixinSso.
     */
    private String wxAppId="YOUR_WEIXIN_APP_ID";

    private  String wxAppSecret="YOUR_WEIXIN_APP_SECRET";

    public ShareManager(Activity activity)
    {
        this.activity=activity;
    }

    /**
     * Returns the static service, so every instance reaches the same config and SSO handlers.
     */
    public UMSocialService getShareService()
    {
        return shareService;
    }

    /**
     * Same as the constructor. Instances are cheap because all lasting state lives in the static
     * service, so callers make a fresh one per use.
     */
    public static ShareManager create(Activity activity)
    {
        return new ShareManager(activity);
    }

    /**
     * Loads the same title, link and image for all six platforms, so whichever one is posted to
     * already has content. A null imgUrl throws here. An empty one falls back to the bundled logo.
     */
    public void shareToAll(String imgUrl,String url,String title ,String content)
    {
        // Only the image source depends on imgUrl: "" selects the bundled splash_logo drawable,
        // and any other string is handed to UMImage as given.
        UMImage image = null;
        if (imgUrl.equals("")) {
            image = new UMImage(activity, R.drawable.splash_logo);
        } else {
            image = new UMImage(activity, imgUrl);
        }

        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setTitle(title);
        weixinContent.setShareContent(content);
        weixinContent.setTargetUrl(url);
        // The same UMImage object is attached to all six contents.
        weixinContent.setShareMedia(image);
        shareService.setShareMedia(weixinContent);

        // Same fields as the WeChat friends content; only the content class differs, and it
        // targets WeChat Moments instead.
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setTitle(title);
        circleMedia.setShareContent(content);
        circleMedia.setTargetUrl(url);
        circleMedia.setShareMedia(image);
        shareService.setShareMedia(circleMedia);


        // 设置QQ空间分享内容
        QZoneShareContent qzone = new QZoneShareContent();
        // QZone and QQ get the plain content; only the two Weibo platforms below append the link
        // to the text.
        qzone.setTitle(title);
        qzone.setShareContent(content);
        qzone.setTargetUrl(url);
        qzone.setShareMedia(image);
        shareService.setShareMedia(qzone);
        // 设置QQ分享内容
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setTitle(title);
        qqShareContent.setShareContent(content);
        qqShareContent.setTargetUrl(url);
        qqShareContent.setShareMedia(image);
        shareService.setShareMedia(qqShareContent);
        // 设置腾讯微博分享内容
        TencentWbShareContent tencent = new TencentWbShareContent();
        tencent.setTitle(title);
        // The link is appended straight onto the text with no separator: "hi" + "a/id/7" gives
        // "hia/id/7".
        tencent.setShareContent(content + url);
        // The plain link is kept as the target as well, so on Tencent Weibo the link appears both
        // in the text and as the target.
        tencent.setTargetUrl(url);
        tencent.setShareMedia(image);
        shareService.setShareMedia(tencent);

        SinaShareContent sinaContent = new SinaShareContent();
        sinaContent.setTitle(title);
        // Same as the Tencent text: the link is glued to the end of the content.
        sinaContent.setShareContent(content + url);
        sinaContent.setTargetUrl(url);
        sinaContent.setShareMedia(image);
        shareService.setShareMedia(sinaContent);
    }
    //配置授权跳转回调
    public void registerSsoListeners()
    {
        // The two Weibo handlers are created without credentials. The QQ, QZone and WeChat
        // handlers need the activity and app ids, so they are built in the helpers below.
        shareService.getConfig().setSsoHandler(new SinaSsoHandler());
        shareService.getConfig().setSsoHandler(new TencentWBSsoHandler());
        this.registerQqSso();
        this.registerWeixinSso();
    }

    private void registerQqSso()
    {
        // QQ and QZone are registered with the same app id and key, each through its own handler.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this.activity,
                "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();

        QZoneSsoHandler qzoneSsoHandler = new QZoneSsoHandler(this.activity,
                "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qzoneSsoHandler.addToSocialSDK();

    }

    private void registerWeixinSso()
    {
        // Both WeChat handlers use the same id and secret. Only the second one is switched by
        // setToCircle(true).
        UMWXHandler wxHandler = new UMWXHandler(this.activity, wxAppId, wxAppSecret);
        wxHandler.addToSocialSDK();

        // 第二个处理器用于微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(this.activity, wxAppId, wxAppSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    //微信好友分享的时候用
    public void shareWeixin(String imgUrl,String url,String title ,String content)
    {
        // Unlike shareToAll, a null imgUrl is accepted here: null and "" both fall back to the
        // bundled logo.
        UMImage image = null;
        if (null != imgUrl && !imgUrl.equals("")) {
            image = new UMImage(activity, imgUrl);
        } else {
            image = new UMImage(activity, R.drawable.splash_logo);
        }

        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setTitle(title);
        weixinContent.setShareContent(content);
        weixinContent.setTargetUrl(url);
        weixinContent.setShareMedia(image);
        // Only the WeChat friends content is replaced. The other platforms keep what was last set,
        // and nothing is posted.
        shareService.setShareMedia(weixinContent);

    }

    //qq分享的时候用
    public void shareQq(String imgUrl,String url,String title ,String content)
    {
        UMImage image = null;
        if (null != imgUrl && !imgUrl.equals("")) {
            image = new UMImage(activity, imgUrl);
        } else {
            image = new UMImage(activity, R.drawable.splash_logo);
        }

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setTitle(title);
        qqShareContent.setShareContent(content);
        qqShareContent.setTargetUrl(url);
        qqShareContent.setShareMedia(image);
        // Same pattern for QQ: one platform's content changes, and posting is left to the caller.
        shareService.setShareMedia(qqShareContent);
    }
    //QZone分享的时候用
    public void shareQzone(String imgUrl,String url,String title ,String content)
    {
        // Same image fallback; only the QZone content is replaced.
        UMImage image = null;
        if (null != imgUrl && !imgUrl.equals("")) {
            image = new UMImage(activity, imgUrl);
        } else {
            image = new UMImage(activity, R.drawable.splash_logo);
        }

        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setTitle(title);
        qzone.setShareContent(content);
        qzone.setTargetUrl(url);
        qzone.setShareMedia(image);
        shareService.setShareMedia(qzone);
    }
    //新浪微博分享的时候用
    public void shareWeibo(String imgUrl,String url,String title ,String content)
    {
        UMImage image = null;
        if (null != imgUrl && !imgUrl.equals("")) {
            image = new UMImage(activity, imgUrl);
        } else {
            image = new UMImage(activity, R.drawable.splash_logo);
        }
        SinaShareContent sinaContent = new SinaShareContent();
        sinaContent.setTitle(title);
        // As in shareToAll, the link is appended to the text with no separator.
        sinaContent.setShareContent(content + url);
        sinaContent.setTargetUrl(url);
        sinaContent.setShareMedia(image);
        shareService.setShareMedia(sinaContent);
    }
    //微信朋友圈分享的时候用
    public void shareWeixinCircle(String imgUrl,String url,String title ,String content)
    {
        UMImage image = null;
        if (null != imgUrl && !imgUrl.equals("")) {
            image = new UMImage(activity, imgUrl);
        } else {
            image = new UMImage(activity, R.drawable.splash_logo);
        }

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setTitle(title);
        circleMedia.setShareContent(content);
        circleMedia.setTargetUrl(url);
        circleMedia.setShareMedia(image);
        // Same pattern for Moments, with the same image fallback as the other single-platform
        // methods.
        shareService.setShareMedia(circleMedia);
    }


    /**
     * Every key must be present: getString throws for a missing one. The exception is only
     * printed, so nothing is shared and the callback is never called.
     */
    public void shareFromJson(String json,SHARE_MEDIA platform, ProfitIntetface profitInterface)
    {
        // One try covers parsing, shareToAll and directShare, so a failure in any of them is
        // swallowed the same way.
        try{
            // The whole payload must be a JSON object string; otherwise the constructor throws and
            // the catch ends the call.
            JSONObject shareJson = new JSONObject(json);
            String id = shareJson.getString("id");
            String isFormat = shareJson.getString("code");
            // An empty logo value selects the bundled logo in shareToAll.
            String logoUrl = shareJson.getString("logo");
            String url = shareJson.getString("url");
            String title = shareJson.getString("title");
            String content = shareJson.getString("content");

            // A non-empty "code" adds the id to the link: url "a", id "7" gives "a/id/7". An empty
            // code keeps the url as it is.
            String shareUrl = isFormat.equals("") ? url : url + "/id/" + id;
            // Content is loaded for all platforms before the post, so the chosen platform always
            // has its own content set.
            this.shareToAll(logoUrl,shareUrl, title, content);
            // The listener holds the id so the result of this one post can be reported for it.
            shareService.directShare(activity, platform, new SharePostListener(this,profitInterface,id));

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
