/*
 * Holds the app's shared constants: version and channel strings, server page addresses, and
 * integer codes passed as Message.what between components.
 */
package com.zy.phone.common;

public class LockUrl {

	public static final String VERSION="1.1.1";
	
	public static final String CHANNEL_NO="1";
	
	public static final String DEFAULT_IMSI = "000000000000000"; // imsi默认：000000000000000
	
	/**
	 * Read once when the class loads, taken from the lockurl.server system property when it is
	 * set. Only INTRANET_URL is built from it, so the other addresses below stay fixed even when
	 * the property is overridden. The value needs a trailing separator because "api.php" is
	 * appended directly.
	 */
	public static final String INTRANET = System.getProperty("lockurl.server", "http://android.service.example/"); // 新锁屏地址
	
	public static final String INTRANET_URL = INTRANET + "api.php"; // 新锁屏地址

	public static final String INTRANET_SERVICE_URL = "http://android.service.example/help/cooperation.html"; // 服务条款地址

	public static final String CUSTOMER = "http://www.appkefu.com/AppKeFu/float/weixin/chat.php?wg=kuaigan&robot=false"; // 新锁屏客服地址

	public static final String INTRANET_PROFIT="http://android.service.example/mobile/index.php/Home/Index";           //官网
	
	public static final String INTRANET_DOWN_URL = "http://android.service.example/mobile/index.php/Home/Index/toDuiHuan"; // 我要领金地址
	
	public static final String INTRANET_KIM="http://android.service.example//mobile/index.php/Home/Invite";        //邀请好友
	
	public static final String INTRANET_ACTIVITY_NOTICE="http://android.service.example/mobile/index.php/Home/Index/toNotice";        //官方通知
	
	public static final String INTRANET_MI_URL = "http://android.service.example/help/news_mi.html";

	public static final String INTRANET_MEIZU_URL = "http://android.service.example/help/news_meizu.html";

	public static final String INTRANET_HUAWEI_URL = "http://android.service.example/help/news_huawei.html";

	public static final String INTRANET_OPPO_URL = "http://android.service.example/help/news_oppo.html";

	public static final String INTRANET_VIVO_URL = "http://android.service.example/help/news_vivo.html";

	public static final String INTRANET_360_URL = "http://android.service.example/help/news_360.html";

	public static final String INTRANET_LENOVO_URL = "http://android.service.example/help/news_lenovo.html";

	public static final String INTRANET_MARKET_COOPERATION_URL = "http://android.service.example/help/cooperation.html";

	public static final String INTRANET_MARKET_CLAUSE_URL = "http://android.service.example/help/clause.html";
	
	public static final String INTRANET_ABOUT_LOCK = "http://android.service.example/help/aboutus.html"; // 软件介绍
	
	public static final String INTRANET_FUNCTION_URL = "http://android.service.example/help/function.html"; // 功能介绍
	
	/**
	 * Handler 传递参数
	 */
	public static final int FAILURE = 0x101;
	/**
	 * The codes are not declared in numeric order: QZONE (0x112) comes before ALL (0x110) and COPY
	 * (0x111) in the file.
	 */
	public static final int SUCCESS = 0x102;
	public static final int GETIMGFAIL = 0x103;
	public static final int KEEPIMGFAIL = 0x104;
	/**
	 * WEIXIN, WEIXIN_CIRCLE, QQ, QZONE and XINLANG are the cases WebActivity.mHandler maps to
	 * share platforms, with XINLANG going to SINA. Because they serve as switch labels, every code
	 * here must stay distinct or that switch no longer compiles.
	 */
	public static final int WEIXIN = 0x106;
	public static final int QQ = 0x107;
	public static final int XINLANG = 0x108;
	public static final int WEIXIN_CIRCLE=0x109;
	public static final int QZONE = 0x112;
	public static final int ALL = 0x110;
	public static final int COPY = 0x111;
}
