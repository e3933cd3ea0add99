/*
 * Post-result callback that ShareManager.shareFromJson creates for each share. On completion with
 * status 200, it passes that share's content id to ProfitIntetface.ajaxShare, which tells the web
 * page.
 */
package com.umeng.b.a;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.zy.phone.app.ProfitIntetface;

/**
 * Post callback that reports a successful share of one content id to the profit listener.
 */
class SharePostListener implements SocializeListeners.SnsPostListener {

    final ShareManager manager;
    private final ProfitIntetface listener;
    /**
     * The "id" field of the share JSON, handed back unchanged.
     */
    private final String contentId;

    SharePostListener(ShareManager manager, ProfitIntetface listener,String contentId) {
        this.manager = manager;
        this.listener = listener;
        this.contentId = contentId;
    }

    /**
     * Nothing is done when posting starts; only completion matters.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity eData) {
        if (stCode == 200) {
            // Only status code 200 reaches the listener. Any other code reports nothing.
            this.listener.ajaxShare(this.contentId);
        }
    }
}
