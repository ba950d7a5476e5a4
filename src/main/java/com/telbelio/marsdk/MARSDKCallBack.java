/*
 * Receives SDK events forwarded by MARSDKActivity; token arguments are strings, and they are empty
 * when there is no token.
 */
package com.telbelio.marsdk;

public interface MARSDKCallBack {

	/** 初始化CallBack*/
	void OnInitCallBack(int result, String mBuoyConfigMsg);
	
	/** 登陆CallBack*/
	void OnLoginCallBack(int result, String sdktoken);
    
	/** 登出CallBack*/
	void OnLogout();
	
	/** 切换账号CallBack*/
	void OnSwitchAccount(String sdktoken);
}
