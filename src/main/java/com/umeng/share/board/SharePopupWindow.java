/*
 * Shows a popup listing only the share targets whose type codes ("1" WeChat, "2" WeChat circle,
 * "3" QQ, "4" Qzone, "5" Sina) appear in the given list, along with the share code. Tapping a row
 * posts a share through the social service with a ShareResultListener. On success, that listener
 * calls back into sendShareRecord. sendShareRecord builds a JSON request from the stored token,
 * the share code and a device hash, then sends it on a new thread through ShareRequestTask.
 */
package com.umeng.share.board;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrono.unlockearn.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.zy.phone.common.MD5;
import com.zy.phone.common.PhoneInfo;
import com.zy.phone.interfaces.NetInterface;
import com.zy.phone.net.JsonMerge;
import com.zy.phone.net.RealizationNetInterface;

import java.util.List;

import org.json.JSONObject;

/**
 * This class is for share popup window
 *
 */
public class SharePopupWindow extends PopupWindow implements OnClickListener{


	Activity activity;
	private UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
	/**
	 * Package-visible so ShareRequestTask can call it from its worker thread.
	 */
	NetInterface netInterface = new RealizationNetInterface();

	private SharedPreferences prefs = null;
	private PhoneInfo phoneInfo = null;
	/**
	 * Set once in initView and sent as the Verify field of every share record.
	 */
	private String deviceHash = null;
	private String shareCode;
	/**
	 * Matched with contains on exact strings, so order and duplicates do not matter.
	 */
	private List<String> shareTypes;

	public SharePopupWindow(Activity context,String code,List<String> types) {
		super(context);
		activity = context;
		shareCode = code;
		shareTypes = types;
		// Must run last, because initView reads activity and shareTypes.
		initView();
	}

	private void initView() {

	
		phoneInfo = new PhoneInfo(activity);
		prefs = activity.getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		// MD5 of the IMEI, IMSI and id strings joined in that order.
		deviceHash = MD5.get32MD5Str(phoneInfo.getIMEI()+phoneInfo.getIMSI() + phoneInfo.getId());
		
		
		// assign the view layout
		View view = LayoutInflater.from(activity).inflate(R.layout.custom_board, null);
		ImageButton wechatBtn = (ImageButton) view.findViewById(R.id.wechat);
		ImageButton wechatCircleBtn = (ImageButton) view.findViewById(R.id.wechat_circle);
		ImageButton qqBtn = (ImageButton) view.findViewById(R.id.qq);
		ImageButton qzoneBtn = (ImageButton) view.findViewById(R.id.qzone);
		ImageButton sinaBtn = (ImageButton) view.findViewById(R.id.sinawb);
		//set share type
		if(shareTypes.contains("1"))
		{
			// The listener goes on the row container, not the ImageButton, so onClick must switch
			// on these row IDs.
			view.findViewById(R.id.linear_wechat).setOnClickListener(this);
		}else
		{
			// A hidden row gets no listener, so its share type can never be chosen.
			view.findViewById(R.id.linear_wechat).setVisibility(View.GONE);
		}
		
		if(shareTypes.contains("2"))
		{
			view.findViewById(R.id.linear_wechat_circle).setOnClickListener(this);
		}else
		{
			view.findViewById(R.id.linear_wechat_circle).setVisibility(View.GONE);
		}
		
		if(shareTypes.contains("3"))
		{
			view.findViewById(R.id.linear_qq).setOnClickListener(this);
		}else
		{
			view.findViewById(R.id.linear_qq).setVisibility(View.GONE);
		}
		
		if(shareTypes.contains("4"))
		{
			view.findViewById(R.id.linear_qqzone).setOnClickListener(this);
		}else
		{
			view.findViewById(R.id.linear_qqzone).setVisibility(View.GONE);
		}
		
		if(shareTypes.contains("5"))
		{
			view.findViewById(R.id.linear_sina).setOnClickListener(this);
		}else
		{
			view.findViewById(R.id.linear_sina).setVisibility(View.GONE);
		}
		
		TextView shareCodeTxt = (TextView) view.findViewById(R.id.text_share_code);
		// The same shareCode is later sent as AdsId in the share record.
		shareCodeTxt.setText(shareCode);
		
		// set the view 
		this.setContentView(view);
		// set basic setting 
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// A PopupWindow with no background does not close on outside touch or the back key on
		// older Android versions, even when focusable.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setTouchable(true);
	}
	@Override
	public void onClick(View v) {
		// IDs other than the five rows fall to default and do nothing.
		switch (v.getId()) {
		// choose wechat
		case R.id.linear_wechat:
			shareWith(SHARE_MEDIA.WEIXIN);
			break;
		// choose wechat circle
		case R.id.linear_wechat_circle:
			shareWith(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.linear_qq:
			shareWith(SHARE_MEDIA.QQ);
			break;
		case R.id.linear_qqzone:
			shareWith(SHARE_MEDIA.QZONE);
			break;
		case R.id.linear_sina:
			shareWith(SHARE_MEDIA.SINA);
			break;

		default:
			break;
		}
	}
	/**
	 * use shareService to share
	 * @param type
	 */
	private void shareWith(SHARE_MEDIA type) {
		// set  the listen for shareService
		shareService.postShare(activity, type, new ShareResultListener( this));
	}

	/**
	 * Called by ShareResultListener only after a share returns code 200, with the matching type
	 * code, e.g. "3" for QQ.
	 */
	void sendShareRecord(String shareType)
	{
		final String token = prefs.getString("Token", "");
		// A missing Token falls back to "", so no request is sent.
		if(!token.equals(""))
		{
			
			JSONObject adsParam = JsonMerge.createJsonObj(new String[] { "AdsId", "ShareType" }, new String[] { shareCode, shareType });
			// PARAM nests the JSON object, while the FUNC value is passed as given.
			String adsReq = JsonMerge.createJsonObjString1(new String[] {"FUNC","Token", "PARAM","Verify" }, new Object[] {  "201008",token, adsParam,deviceHash });
			// Runs off the UI thread because the network call blocks.
			new Thread(new ShareRequestTask(this, adsReq)).start();
			
		}
	}

}
