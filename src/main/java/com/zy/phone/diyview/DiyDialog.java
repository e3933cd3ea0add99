/*
 * Builds title-less dialogs from layouts and shows them at once. The prompt's button runs its
 * steps in a fixed order: dismiss, then the action chosen by type, then the optional finish.
 */
package com.zy.phone.diyview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyrono.unlockearn.R;
import com.zy.phone.app.SysApplication;
import com.zy.phone.login.UserLoginActivity;

/**
 * The app's own dialogs: a loading dialog and a prompt with one button.
 */
public class DiyDialog {

	/**
	 * 加载中对话框 (layout loading_dialog) showing text; it is shown and returned, and the caller
	 * dismisses it.
	 */
	public static Dialog createLoadingDialog(Context context, String text) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.loading_dialog);
		TextView tipTextView = (TextView) dialog.findViewById(R.id.tipTextView);
		tipTextView.setText(text);
		// Not cancelable, so the back key and outside taps do nothing; only the caller's dismiss
		// closes it.
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/**
	 * 提示对话框 (layout dialog) showing text; it is shown and returned. Its button closes it and
	 * then, by type: 0 message (nothing more), 1 logout (clears UserInfo, closes the activities in
	 * SysApplication and opens UserLoginActivity), 2 update (opens url). finish closes activity
	 * after that.
	 */
	public static Dialog promptDialog(final Activity activity, String text, final boolean finish,
			final String url, final int type) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);
		TextView comment = (TextView) dialog.findViewById(R.id.text_dislog_comment);
		comment.setText(text);
		Button button_ok = (Button) dialog.findViewById(R.id.button_ok);
		button_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissed before any activity is finished or started, so the dialog's window is
				// gone first.
				dialog.dismiss();
				switch (type) {
				case 1:
					// 退出登录
					activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().clear().commit();
					SysApplication.getInstance().exit();
					activity.startActivity(new Intent(activity, UserLoginActivity.class));
					break;
				case 2:
					// 下载新版本
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					break;
				// Any type other than 1 or 2 behaves as a plain message.
				default:
					break;
				}
				if (finish) {
					activity.finish();
				}
			}
		});
		dialog.show();
		return dialog;
	}
}
