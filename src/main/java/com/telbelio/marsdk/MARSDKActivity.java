/*
 * Extends Unity's player activity to connect the game to the platform SDK. onCreate initializes
 * MARPlatform, and its init listener passes init, login, logout and account-switch events to the
 * MARSDKCallBack set through SetCallBack. The public methods are thin calls into MARPlatform for
 * login, the account center, exit, player data and prop delivery. Each lifecycle, intent,
 * activity-result and permission callback is relayed to MARSDK.
 */
package com.telbelio.marsdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.UserExtraData;
import com.torlavio.sdk.gg.control.MggControl;
import com.torlavio.sdk.platform.MARExitListener;
import com.torlavio.sdk.platform.MARInitListener;
import com.torlavio.sdk.platform.MARPlatform;
import com.torlavio.sdk.verify.UToken;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;

public class MARSDKActivity extends UnityPlayerActivity {

	/**
	 * Null until SetCallBack is called, and every forwarding site checks for null first, so events
	 * that arrive before then are dropped.
	 */
	private MARSDKCallBack marsdkCallBack;
	
	/**
	 * Registers one listener object for all platform results; it is called from onCreate after
	 * super.onCreate, so the activity is fully created before the SDK receives it.
	 */
	private void initSDK(){
		
		MARPlatform.getInstance().init(this, new MARInitListener() {

			@Override
			public void onInitResult(int result, String msg) {
				if(null != marsdkCallBack)
					marsdkCallBack.OnInitCallBack(result, msg);
			}

			@Override
			public void onLoginResult(int result, UToken token)
			{
				// 登录成功后，游戏类型为1或3且非免广告时请求广告控制信息
				if (4 == result 
						&& (MARSDK.getInstance().getGameType() == 1 || MARSDK.getInstance().getGameType() == 3)
						&& !MggControl.getInstance().getFreeFlag() )
				{
					MggControl.getInstance().reqAdControlInfo();
				}
				if(null != marsdkCallBack){
					// A null token reaches the game as an empty string, never as null; otherwise
					// the token's toString form is passed.
					String tokenJson = "";
					if(null != token)
						tokenJson = token.toString();
					marsdkCallBack.OnLoginCallBack(result, tokenJson);
				}
			}

			@Override
			public void onLogout() {

				if(null != marsdkCallBack)
					marsdkCallBack.OnLogout();
			}

			@Override
			public void onSwitchAccount(UToken token) {
				if(null != marsdkCallBack){
					// Same null-to-empty rule as for login.
					String tokenJson = "";
					if(null != token)
						tokenJson = token.toString();
					marsdkCallBack.OnSwitchAccount(tokenJson);
				}
			}

			@Override
			public void onPayResult(int result, String msg) {
				try {
					JSONObject jsonObject = new JSONObject(msg);
					jsonObject.getInt("payResult");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onRedeemResult(String msg) {
				try {
					JSONObject jsonObject = new JSONObject(msg);
					jsonObject.getInt("propNumber");
					jsonObject.getString("propType");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onResult(int code, String msg) {
				if (100 == code) {
					msg.equals("1");
				}

			}

		});

	}
	
	/** 是否实名认证*/
	public Boolean IsReadName(){
		return MARPlatform.getInstance().realNameRegister();
	}
	
	
	public void SetCallBack(MARSDKCallBack callback){
		// Replaces any earlier callback; passing null stops all forwarding.
		this.marsdkCallBack = callback;
	}
	
	/**
	 * 退出游戏
	 */
	public void exit(){
		// The confirmation dialog is built only if the platform calls onGameExit on this listener.
		MARPlatform.getInstance().exitSDK(new MARExitListener(){

			@Override
			public void onGameExit() {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(MARSDKActivity.this);					
				builder.setTitle("退出确认");
				builder.setMessage("主公，现在还早，要不要再玩一会？");
				builder.setCancelable(true);
				// This button has no action, so the dialog just dismisses and the game keeps
				// running.
				builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {	
					}
				});
				builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {						
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// finish alone would only close this activity; System.exit(0) then ends
						// the whole process.
						finish(); //关闭主Activity
						System.exit(0); //退出当前进程
					}
				});
				builder.show();
			}
			
		});
	}
	
	/**
	 * 是否允许游戏退出
	 */
	public boolean isSupportExit(){
		return MARPlatform.getInstance().isSupportExit();
	}
	
	/**
	 * 登录
	 */
	public void login(){
		MARPlatform.getInstance().login(MARSDKActivity.this);
	}
	/**
	 * 显示账号中心
	 */
	public void showAccCenter(){
		MARPlatform.getInstance().showAccountCenter();
	}
	
	
	/**
	 * 提交玩家信息
	 * 
	 * @param dataType
	 *            上报类型
	 * @param moneyNum
	 *            拥有游戏币数量
	 * @param roleCreateTime
	 *            角色创建时间(单位：毫秒)
	 * @param roleID
	 *            游戏内角色ID
	 * @param roleName
	 *            游戏内角色名称
	 * @param roleLevel
	 *            游戏内角色等级
	 * @param roleLevelUpTime
	 *            角色升级时间(单位：毫秒)
	 * @param serverID
	 *            服务器标识
	 * @param serverName
	 *            服务器名称
	 */
	public void submitExtraData(int dataType, int moneyNum, long roleCreateTime, String roleID, String roleName, String roleLevel, long roleLevelUpTime, int serverID, String serverName){
		UserExtraData userExtraData = new UserExtraData();
		userExtraData.setDataType(dataType);
		userExtraData.setMoneyNum(moneyNum);
		// The game passes timestamps in milliseconds and they are stored in seconds by integer
		// division, e.g. 1234567 ms becomes 1234 and the remainder is dropped.
		userExtraData.setRoleCreateTime(roleCreateTime / 1000);
		userExtraData.setRoleID(roleID);
		userExtraData.setRoleName(roleName);
		userExtraData.setRoleLevel(roleLevel);
		userExtraData.setRoleLevelUpTime(roleLevelUpTime / 1000);
		userExtraData.setServerID(serverID);
		userExtraData.setServerName(serverName);
		MARPlatform.getInstance().submitExtraData(userExtraData);
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSDK();
	}

	@Override
	public void onNewIntent(Intent intent) {
		// These hooks hand the event to MARSDK before calling super, so the SDK sees each
		// transition first.
		MARSDK.getInstance().onNewIntent(intent);
		super.onNewIntent(intent);
	}
	
	@Override
	public void onStart() {
		MARSDK.getInstance().onStart();
		super.onStart();
	}

	@Override
	public void onResume() {
		MARSDK.getInstance().onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		MARSDK.getInstance().onPause();
		super.onPause();
	}
	
	@Override
	public void onStop() {
		MARSDK.getInstance().onStop();
		super.onStop();
	}
	
	@Override
	public void onRestart() {
		MARSDK.getInstance().onRestart();
		super.onRestart();
	}
	
	@Override
	public void onDestroy() {
		MARSDK.getInstance().onDestroy();
		super.onDestroy();
	}
	
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only calls super; MARSDK is not told about configuration changes.
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Returning true consumes the back key, so the default back handling never runs and the
		 // back key cannot close the activity.
		 if(keyCode == KeyEvent.KEYCODE_BACK){
	         return true;
		 }
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Unlike the other hooks, super runs first here and MARSDK is told afterwards.
		super.onActivityResult(requestCode, resultCode, data);
		MARSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The result goes only to MARSDK; super is not called.
		MARSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
	}
	
	public void setPropDeliveredComplete(String propID) {
		MARPlatform.getInstance().setPropDeliveredComplete(propID);
	}
	

}
