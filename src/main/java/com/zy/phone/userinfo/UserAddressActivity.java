/*
 * Lets the user choose a province, city and district from three cascading spinners filled from XML
 * resources, type a street address, and send all of it to the server. initView restores the saved
 * address and ids from the UserInfo preferences and fills the province spinner. Choosing a
 * province reloads the city spinner, and choosing a city reloads the district spinner; each step
 * updates a curr_Sel_*_Id field. user_province, user_city and user_county carry the saved ids and
 * act as one-shot restore flags that their listeners clear on first use. submit validates the
 * address and makes the request on a worker thread, and mHandler brings the result back to the
 * main thread, where returninfo may announce a reward and saves the chosen values.
 */
package com.zy.phone.userinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrono.unlockearn.R;
import com.umeng.analytics.MobclickAgent;
import com.zy.phone.common.LockUrl;
import com.zy.phone.common.MD5;
import com.zy.phone.common.PhoneInfo;
import com.zy.phone.diyview.DiyDialog;
import com.zy.phone.diyview.DiyToast;
import com.zy.phone.interfaces.NetInterface;
import com.zy.phone.net.JsonMerge;
import com.zy.phone.net.RealizationNetInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAddressActivity extends Activity implements OnClickListener { 

	private TextView text_title;

	private EditText edit_user_province;
	private EditText edit_user_city;
	private EditText edit_user_address;

	private Button button_user_address;

	/**
	 * Trimmed address from the latest submit; returninfo saves this value once the server replies.
	 */
	private String user_address;

	Dialog mydialog;
	
	NetInterface net = new RealizationNetInterface();
	
	private SharedPreferences sp_UserInfo = null;
	
	/**
	 * Single editor opened in initView and reused by returninfo to store the chosen address and
	 * ids.
	 */
	private Editor editor;
	
	private PhoneInfo phone_info;
	
	String return_info;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_address);
		
		initView();
		
	}

	// 初始化控件函数
	private void initView() {

		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(getResources().getString(R.string.address));

		edit_user_province = (EditText) findViewById(R.id.edit_user_province);
		edit_user_city = (EditText) findViewById(R.id.edit_user_city);
		edit_user_address = (EditText) findViewById(R.id.edit_user_address);
		
		button_user_address = (Button) findViewById(R.id.button_user_address);
		spinner_city_spinner = (Spinner) findViewById(R.id.spinner_city_spinner);
		spinner_province_spinner = (Spinner) findViewById(R.id.spinner_province_spinner);
		spinner_county_spinner = (Spinner) findViewById(R.id.spinner_county_spinner);
		button_user_address.setOnClickListener(this);
		
		phone_info = new PhoneInfo(this);
		
		sp_UserInfo = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		editor = sp_UserInfo.edit();
		
		// Saved values come back as strings, empty when nothing was stored; an empty value makes
		// the matching spinner listener take its normal selection branch instead of restoring.
		edit_user_address.setText(sp_UserInfo.getString("Address", ""));
		user_province = sp_UserInfo.getString("Province", "");
		user_city = sp_UserInfo.getString("City", "");
		user_county = sp_UserInfo.getString("County", "");
		
        IniDataTo_ProvinceSpinner("");
	}

	// 返回按钮函数
	public void leftClick(View view) {
		finish();
	}

	// 按钮点击事件函数
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_user_address:
			
			submit();
			
			break;
		}
	}

	// 获取EditView数据函数
	private void submit() {
		
		user_address = edit_user_address.getText().toString().trim();
		
		// Matches one ASCII letter, digit or CJK ideograph in the range 4E00 to 9FA5; with find()
		// the address passes if any such character appears anywhere, so "#12" passes and "###"
		// fails.
		Pattern p = Pattern.compile("[A-Za-z0-9\u4e00-\u9fa5]");

		Matcher m = p.matcher(user_address);
		
		// Checks run in order: empty, longer than 30 characters after trimming, then no allowed
		// character; each case shows its error on the field and moves focus there.
		if (user_address.length() == 0) {

			edit_user_address.setError(getApplicationContext().getText(R.string.input_mail_null));
			edit_user_address.setFocusableInTouchMode(true);
			edit_user_address.requestFocusFromTouch();

		} else if (user_address.length() > 30) {

			edit_user_address.setError(getApplicationContext().getText(R.string.input_toolong));
			edit_user_address.setFocusableInTouchMode(true);
			edit_user_address.requestFocusFromTouch();

		} else if (!m.find()) {

			edit_user_address.setError(getApplicationContext().getText(R.string.input_error));
			edit_user_address.setFocusableInTouchMode(true);
			edit_user_address.requestFocusFromTouch();
	
		} else {
			
			// The district id is sent under DistrictId, and all ids go as decimal strings.
			String[]Keys = {"ProvinceId","CityId","DistrictId","Addr"};
			// An id is still -1 if its spinner never produced a selection (or, for the district,
			// the chosen city has none).
			String[]values = {curr_Sel_Province_Id+"",curr_Sel_City_Id+"",curr_Sel_County_Id+"",user_address};
			
			JSONObject jsonobj = JsonMerge.createJsonObj(Keys, values);
			
			String[]names = {"FUNC","Token","PARAM","Verify"};
			String Verify = MD5.get32MD5Str(phone_info.getIMEI()+phone_info.getIMSI()+phone_info.getId());
			
			// PARAM carries the nested JSONObject rather than a plain string; 101003 is the
			// function code used here.
			final String jsonstring = JsonMerge.createJsonObjString1(names, new Object[]{"101003",sp_UserInfo.getString("Token", ""),jsonobj,Verify});

			mydialog = DiyDialog.createLoadingDialog(this,getResources().getString(R.string.modifying));

			// The call blocks, so it runs on a new thread; its outcome reaches the views only
			// through mHandler.
			new Thread(new Runnable() {
				@Override
				public void run() {

					try {

						return_info = net.getLoginData("MSG", jsonstring);

						mHandler.sendEmptyMessage(LockUrl.SUCCESS);

					} catch (Exception e) {

						e.printStackTrace();

						mHandler.sendEmptyMessage(LockUrl.FAILURE);
					}
				}
			}).start();
		}
	}

	// 接收服务器返回值
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		// Runs on the main thread; the dialog is closed before either outcome is handled.
		public void handleMessage(Message msg) {
			if (mydialog != null && mydialog.isShowing()) {
				mydialog.dismiss();
				mydialog = null;
			}
			switch (msg.what) {
			case LockUrl.FAILURE:
				DiyToast.initToast(UserAddressActivity.this,getResources().getString(R.string.modify_failure), Toast.LENGTH_SHORT);
				break;
			case LockUrl.SUCCESS:
				returninfo();
				break;
			}
		}
	};

	// 解析服务器返回数据函数
	final void returninfo(){
		
		String return_json = JsonMerge.analysisJsonObjString(this, return_info);

		// A reply of "[]" leaves the preferences unchanged and shows neither a toast nor the
		// success prompt.
		if(!return_json.equals("[]")){
			
			try {
			
				JSONObject js = new JSONObject(return_json);
				
				String Money = js.getString("money");
				
				// The "userinfo" flag defaults to true and is cleared after the first reward
				// toast, so later completed saves do not repeat it. A missing "money" or
				// "isFinish" key skips only this check; the address is still saved below.
				if(js.getString("isFinish").equals("true") && sp_UserInfo.getBoolean("userinfo", true)){

					sp_UserInfo.edit().putBoolean("userinfo", false).commit();
					
					Toast.makeText(this, "您的个人信息已完成，奖励"+Money+"元", Toast.LENGTH_SHORT).show();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Ids are stored as strings so that initView can restore the spinners from them on the
			// next visit.
			editor.putString("Address", user_address);
			editor.putString("Province", curr_Sel_Province_Id+"");
			editor.putString("City", curr_Sel_City_Id+"");
			editor.putString("County", curr_Sel_County_Id+"");
			
			editor.commit();
			
			// mydialog now holds the success prompt; a later message to mHandler closes it if it
			// is still showing.
			mydialog = DiyDialog.promptDialog(this,getResources().getString(R.string.modify_success), true, "", 0);
			
		}
	}


    Spinner spinner_city_spinner;
    Spinner spinner_province_spinner;
    Spinner spinner_county_spinner;

    String strProvince;
    String strCity;
    String strCounty;

    String curr_Sel_County;
    String curr_Sel_City;
    String curr_Sel_Province;

    String user_province;
    String user_city;
    String user_county;
    
    private Integer provinceId,cityId;

    /**
     * Each holds -1 until set. After a restore from preferences, curr_Sel_Province_Id holds a list
     * position, while a user pick stores the parsed id; submit sends whatever value is present.
     */
    int curr_Sel_Province_Id = -1;
    int curr_Sel_City_Id = -1;
    int curr_Sel_County_Id = -1;

    //编号与名称的对应表
    HashMap<String, String> ht_Province = new HashMap<String, String>();
    HashMap<String, String> ht_City = new HashMap<String, String>();
    HashMap<String, String> ht_County = new HashMap<String, String>();

    private ArrayList<String> list_Province = new ArrayList<String>();//省的集合
    ArrayAdapter<String> adapter_Province = null;
    ArrayList<String> list_City = new ArrayList<String>();//城市的集合
    ArrayAdapter<String> adapter_City = null;
    ArrayList<String> list_County = new ArrayList<String>();//区的集合
    ArrayAdapter<String> adapter_County = null;


    //初始化数据[从Xml文件中得到]
    public void IniDataTo_ProvinceSpinner(String p_curr_Sel_Province) {
        System.out.println("省名");

        // The whole province list is parsed again from the provinces XML resource on each call.
        XmlResourceParser xrp = getResources().getXml(R.xml.provinces);
        ArrayList<Province> list = ProvincePullParse.ParseXml(xrp);

        for (Province pro : list) {
            String strProvinceID = pro.getProvinceId() + "";
            String strProvinceName = pro.getProvinceName() + "";

            // ht_Province maps id string to name; the listener recovers an id by scanning for the
            // picked name.
            ht_Province.put(strProvinceID, strProvinceName);

            list_Province.add(strProvinceName);

            // When the saved id matches, curr_Sel_Province_Id receives the name's list position,
            // not the id; for example, a match at the third entry gives 2. The restore branch
            // below uses it as a spinner position.
            if(user_province.equals(strProvinceID)){
            	
        		System.out.println(strProvinceID);
                curr_Sel_Province_Id = list_Province.indexOf(strProvinceName);//默认设置编号
            }
            // These run inside the loop, so the adapter and listener are rebuilt on every pass;
            // the last pass leaves the spinner bound to the full list.
            adapter_Province = new ArrayAdapter<String>(this, R.layout.spinner_text, list_Province);
            //指定展开时子项样式
            adapter_Province.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_province_spinner.setAdapter(adapter_Province);

            spinner_province_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                	
                	
                	// With no saved province left to restore, the picked name is turned back into
                	// its id and the city spinner is reloaded for that id.
                	if(user_province.equals("")){
                		
                        curr_Sel_Province = adapter_Province.getItem(arg2);
                        strProvince = curr_Sel_Province;
                        for (String Key : ht_Province.keySet()) {
                            if (ht_Province.get(Key).equals(curr_Sel_Province)) {
                                curr_Sel_Province_Id = Integer.parseInt(Key);
                                break;
                            }
                        }
                        System.out.println(curr_Sel_Province);
                        IniDataTo_CitySpinner(curr_Sel_Province, curr_Sel_Province_Id);
                	}else{

                		// Restores the saved position and clears user_province, so the selection
                		// change this causes runs the first branch, which loads the cities.
                		spinner_province_spinner.setSelection(curr_Sel_Province_Id, true);
                		
                		user_province = "";
                		
                    	// Position 0 is the item already shown, so no further selection change
                    	// occurs; the cities are loaded here with province id 1 instead.
                    	if(curr_Sel_Province_Id == 0){
                    		
                    		curr_Sel_Province_Id = 1;
                    		
                            IniDataTo_CitySpinner(curr_Sel_Province, curr_Sel_Province_Id);
                    	}
                	}
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }
    }

    //根据所选省份，获取其下面的城市
    final void IniDataTo_CitySpinner(String citys, int curr_Sel_Province_Id) {
        System.out.println("市名");
        XmlResourceParser xrp = getResources().getXml(R.xml.cities);
        ArrayList<City> list = CityPullParse.ParseXml(xrp, curr_Sel_Province_Id);//传入所选省份的ID，然后作为过滤条件获取同属该省下面的所有城市
        System.out.println(list.size());
        System.out.println(user_city);
        // Both are cleared so that only this province's cities remain; the adapter is rebuilt from
        // list_City below.
        list_City.clear();
        ht_City.clear();
        for (City ct : list) {
            String strCityID = ct.getCityId() + "";
            String strCityName = ct.getCityName() + "";
            list_City.add(strCityName);
            ht_City.put(strCityID, strCityName);
            
            // Unlike the province case, a saved city match records the real id and the name; the
            // name is later turned into a list position by indexOf.
            if(user_city.equals(strCityID)){
            	
                curr_Sel_City = strCityName;
                curr_Sel_City_Id = Integer.parseInt(strCityID);
            }
            adapter_City = new ArrayAdapter<String>(this, R.layout.spinner_text, list_City);
            //指定展开时子项样式
            adapter_City.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_city_spinner.setAdapter(adapter_City);

            spinner_city_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                 public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    
                	// Normal branch: maps the picked name back to its id and reloads the districts
                	// for that city.
                	if(user_city.equals("")){
                    	
                        curr_Sel_City = adapter_City.getItem(arg2);
                        strCity = curr_Sel_City;
                        for (String Key : ht_City.keySet()) {
                            if (ht_City.get(Key).equals(curr_Sel_City)) {
                                curr_Sel_City_Id = Integer.parseInt(Key);
                                break;
                            }
                        }
                        IniDataTo_CountySpinner(curr_Sel_City, curr_Sel_City_Id);
                    }else{
                    	
                    	// Restores by list position of the saved name. user_city is cleared first, so
                    	// a callback fired by this selection and later picks go through the first branch.
                    	user_city = "";
                    	
                    	spinner_city_spinner.setSelection(list_City.indexOf(curr_Sel_City));
                    	
                        // Districts for the saved city are loaded directly, using the saved id.
                        IniDataTo_CountySpinner(curr_Sel_City, curr_Sel_City_Id);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

        }
    }

    //根据所选城市，获取其下面的区
    final void IniDataTo_CountySpinner(String strCity, int curr_Sel_City_Id) {
        System.out.println("区名");
        //获取所选城市的区，并显示在SPINNER中
        XmlResourceParser xrp = getResources().getXml(R.xml.districts);
        ArrayList<County> list = CountyPullParse.ParseXml(xrp, curr_Sel_City_Id);
        list_County.clear();
        ht_County.clear();
        // Reset so that a district id from the previous city never carries over; it stays -1
        // unless a saved id matches or the user picks a district.
        curr_Sel_County_Id = -1;
        System.out.println(list.size());
        for (County ct : list) {
            String strCountyID = ct.getCountyId() + "";
            String strCountyName = ct.getCountyName() + "";
            list_County.add(strCountyName);
            ht_County.put(strCountyID, strCountyName);
            
            // A saved district id found in this city's list restores both its name and its id.
            if(user_county.equals(strCountyID)){
            	
                curr_Sel_County = strCountyName;
                curr_Sel_County_Id = Integer.parseInt(strCountyID);
            }
            adapter_County = new ArrayAdapter<String>(this, R.layout.spinner_text, list_County);
            //指定展开时子项样式
            adapter_County.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_county_spinner.setAdapter(adapter_County);

            spinner_county_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                 public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    
                	// The normal branch only records the picked district's id, because districts
                	// have no further level to reload.
                	if(user_county.equals("")){
                		
                        curr_Sel_County = adapter_County.getItem(arg2);
                        System.out.println(curr_Sel_County);
                        strCounty = curr_Sel_County;
                        for (String Key : ht_County.keySet()) {
                            if (ht_County.get(Key).equals(curr_Sel_County)) {
                                curr_Sel_County_Id = Integer.parseInt(Key);
                                break;
                            }
                        }
                	}else{
                		
                		// Clears the restore flag, then moves the spinner to the position of the
                		// saved district name.
                		user_county = "";
                		
                		spinner_county_spinner.setSelection(list_County.indexOf(curr_Sel_County));
                	}
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

        }
    }
    
    /**
     * Reports this screen's resume and pause to the analytics agent; the two calls are kept in
     * pairs.
     */
    public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

    public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
