/*
 * Menu of help pages on turning off the phone's own lock screen. One row and six per-model buttons
 * each open LockSwitchInfoAcitivity, passing a different page address in the "URL" extra. initView
 * wires all seven views to the single onClick, which chooses the page by view id. This screen
 * stores and returns nothing; the child activity loads and shows the page itself.
 */
package com.zy.phone.lockset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrono.unlockearn.R;

public class LockSetSwitchAcitivity extends Activity implements
		View.OnClickListener {
	private TextView text_title;
	private RelativeLayout relative_lock_set_switch_360;
	private Button button_model_equipment_mi;
	private Button button_model_equipment_meizu;
	private Button button_model_equipment_oppo;
	private Button button_model_equipment_huawei;
	private Button button_model_equipment_vivo;
	private Button button_model_equipment_lenovo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_set_switch);
		initView();
	}

	private void initView() {
		text_title = (TextView) findViewById(R.id.text_title);
		// Uses the same title string as the main lock settings screen.
		text_title.setText(this.getResources().getString(R.string.more_lock_set));
		relative_lock_set_switch_360 = (RelativeLayout) findViewById(R.id.relative_lock_set_switch_360);

		button_model_equipment_mi = (Button) findViewById(R.id.button_model_equipment_mi);
		button_model_equipment_meizu = (Button) findViewById(R.id.button_model_equipment_meizu);
		button_model_equipment_huawei = (Button) findViewById(R.id.button_model_equipment_huawei);
		button_model_equipment_vivo = (Button) findViewById(R.id.button_model_equipment_vivo);
		button_model_equipment_lenovo = (Button) findViewById(R.id.button_model_equipment_lenovo);
		button_model_equipment_oppo = (Button) findViewById(R.id.button_model_equipment_oppo);

		// The row and all six buttons route to onClick. Adding a model therefore needs a view in
		// the layout, a listener line here and a matching case below.
		relative_lock_set_switch_360.setOnClickListener(this);
		button_model_equipment_mi.setOnClickListener(this);
		button_model_equipment_meizu.setOnClickListener(this);
		button_model_equipment_huawei.setOnClickListener(this);
		button_model_equipment_vivo.setOnClickListener(this);
		button_model_equipment_lenovo.setOnClickListener(this);
		button_model_equipment_oppo.setOnClickListener(this);
	}

	/**
	 * Public and taking a View, so it can serve as a click handler; it only closes this screen and
	 * returns to the one before it.
	 */
	public void leftClick(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Each case builds an explicit intent whose extra key "URL" is the key
		// LockSwitchInfoAcitivity reads. A view id with no case does nothing.
		switch (v.getId()) {
		case R.id.relative_lock_set_switch_360:
			// Only the address differs between cases; the target activity and extra key are the
			// same in every branch.
			Intent inte360 = new Intent(LockSetSwitchAcitivity.this,
					LockSwitchInfoAcitivity.class);
			inte360.putExtra("URL",
					"http://android.lockhelp.example/help/news_360.html");
			startActivity(inte360);
			break;
		case R.id.button_model_equipment_mi:
			Intent intemi = new Intent(LockSetSwitchAcitivity.this,
					LockSwitchInfoAcitivity.class);
			intemi.putExtra("URL",
					"http://android.lockhelp.example/help/news_mi.html");
			startActivity(intemi);
			break;
		case R.id.button_model_equipment_meizu:
			Intent intemz = new Intent(LockSetSwitchAcitivity.this,
					LockSwitchInfoAcitivity.class);
			intemz.putExtra("URL",
					"http://android.lockhelp.example/help/news_meizu.html");
			startActivity(intemz);
			break;
		case R.id.button_model_equipment_oppo:
			Intent intop = new Intent(LockSetSwitchAcitivity.this,
					LockSwitchInfoAcitivity.class);
			intop.putExtra("URL",
					"http://android.lockhelp.example/help/news_oppo.html");
			startActivity(intop);
			break;
		case R.id.button_model_equipment_huawei:
			Intent inteh = new Intent(LockSetSwitchAcitivity.this,
					LockSwitchInfoAcitivity.class);
			inteh.putExtra("URL",
					"http://android.lockhelp.example/help/news_huawei.html");
			startActivity(inteh);
			break;
		case R.id.button_model_equipment_lenovo:
			Intent intl = new Intent(LockSetSwitchAcitivity.this,
					LockSwitchInfoAcitivity.class);
			intl.putExtra("URL",
					"http://android.lockhelp.example/help/news_lenovo.html");
			startActivity(intl);
			break;
		case R.id.button_model_equipment_vivo:
			Intent intv = new Intent(LockSetSwitchAcitivity.this,
					LockSwitchInfoAcitivity.class);
			intv.putExtra("URL",
					"http://android.lockhelp.example/help/news_vivo.html");
			startActivity(intv);
			break;
		}
	}
}
