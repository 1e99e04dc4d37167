/*
 * Holds app-wide constants: the relogin interval, fixed page URLs, preference keys and server
 * paths. UrlTool builds its one absolute service URL from the weishang.server system property.
 * Most page paths have no host and carry @1 to @4 placeholders for store ID, version, device ID
 * and IMEI, in the same @n form that HttpUtil.replace fills.
 */
package com.norbelia.weishang.constants;

public final class Constant {
	/**
	 * 1000 ms × 60 × 180 = 10,800,000 ms, which is 180 minutes.
	 */
	public static final int AGAIN_LOGIN_TIME = 1000 * 60 * 180;
	public static final String WELCOME_URL = "http://shop.example/mini/manage/jsp/adv.jsp";
	/**
	 * CHANNEL_NUM and SETTINGURL are not final, so they can be reassigned at run time and every
	 * later reader sees the new value.
	 */
	public static String CHANNEL_NUM = "1";
	public static String SETTINGURL = "https://shop.example/mini/oto/dxe/modifyPassword.do";

	public static final class LoginXml {
		public static final String LOGIN_SP = "login_info";
		public static final String LOGIN_MOBILE = "login_mobile";
		public static final String LOGIN_TIME = "login_time";
	}
	
	public static final class UrlTool {
		public static final String GET_URL_ENVIRONMENT = "dev";

		/**
		 * Read once when UrlTool is first initialized, so setting the property afterwards changes
		 * neither this value nor WY_SERVICE_URL.
		 */
		public static final String WAP_URL_IP = System.getProperty("weishang.server", "http://shop.example");
		public static final String WY_SERVICE_URL = WAP_URL_IP
				+ "/mini/app/oto/interface.do";
		/**
		 * Every path from here on has no host, so it must be joined to a base URL before it can be
		 * requested.
		 */
		public static final String CONTENT_URL = "/mini/registration/agreement.do";
		public static final String HOME_URL = "/mini/oto/dxe/myFirstPage.do";
		public static final String ORDER_URL = "/mini/gmbg/miniOrder/myOrderList.do?orderType=2&" +
				"storeID=@1&platform=android&version=@2&deviceid=@3&imei=@4";
		public static final String STOCK_URL = "/mini/emall/mini/agent/stockGoodsList.do?" +
				"storeID=@1&platform=android&version=@2&deviceid=@3&imei=@4";
		public static final String MINE_URL = "/o2o/manage/my/goMy.do?upMsgIsShow=1";
		//上传资料相关
		public static final String SHOP_URL = "/mini/getStoreInfoZq/stepIntoStore.do?" +
				"storeID=@1&platform=android&version=@2&deviceid=@3&imei=@4";
		public static final String DATUM_URL = "/mini/gmbg/getShopEditInfo.do?" +
				"storeID=@1&platform=android&version=@2&deviceid=@3&imei=@4";
		//快速进货相关
		public static final String MARKET_URL = "/mini/emall/mini/agent/stockReveiveList.do?" +
				"storeID=@1&platform=android&version=@2&deviceid=@3&imei=@4";
		public static final String INFO_URL = "/mini/emall/mini/agent/myMsg.do?" +
				"storeID=@1&platform=android&version=@2&deviceid=@3&imei=@4";
		public static final String EARN_URL = "/mini/emall/mini/agent/myEarnings.do?" +
				"storeID=@1&platform=android&version=@2&deviceid=@3&imei=@4";
		public static final String QUERY_URL = "/mini/emall/mini/agent/salesCount.do?" +
				"storeID=@1&platform=android&version=@2&deviceid=@3&imei=@4";

	}

}
