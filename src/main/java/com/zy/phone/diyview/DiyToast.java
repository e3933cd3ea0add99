/*
 * Shows a toast whose view is inflated from my_toast with the text in its message view; duration
 * is passed to Toast as given.
 */
package com.zy.phone.diyview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrono.unlockearn.R;

/**
 * A toast drawn with the layout my_toast.
 */
public class DiyToast {

	public static void initToast(Context context, String text, int duration) {
		// Inflated without a parent, since the Toast takes the view as its own.
		View view = LayoutInflater.from(context).inflate(R.layout.my_toast, null);
		TextView message = (TextView) view.findViewById(R.id.message);
		message.setText(text);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(duration);
		toast.show();
	}
}
