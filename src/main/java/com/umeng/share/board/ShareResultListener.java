package com.umeng.share.board;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

/**
 * This class is to notice the caller what result the share operation has carried out
 * The following operation will send the data back to server 
 */
class ShareResultListener implements SnsPostListener {


	final SharePopupWindow popup;
	
	ShareResultListener(SharePopupWindow instance){
		popup = instance;

	}
	
	@Override
	public void onStart() {
	}


	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
		// The lowercase platform name is mapped back to the same codes the popup uses to show its
		// rows.
		String showText = platform.toString();
		// Only code 200 sends a record; every other code is shown as a cancel.
		if (eCode == 200) {
			if (showText.equals("qq"))
				popup.sendShareRecord("3");
			if (showText.equals("sina"))
				popup.sendShareRecord("5");
			if (showText.equals("weixin"))
				popup.sendShareRecord("1");
			if (showText.equals("qzone"))
				popup.sendShareRecord("4");
			if (showText.equals("weixin_circle"))
				popup.sendShareRecord("2");
			showText += "平台分享成功";
		} else {
			showText += "平台分享取消";
		}
		Toast.makeText(popup.activity, showText, Toast.LENGTH_SHORT).show();
		// The popup closes after every result, success or not.
		popup.dismiss();
	}

}
