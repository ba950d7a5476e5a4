package com.torlavio.sdk;

import android.app.Activity;
import android.content.Intent;

import com.torlavio.sdk.platform.ChannelSDK;
import com.torlavio.sdk.track.AscribeTrack;
import com.torlavio.sdk.verify.UToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The SDK core: the developer config, the signed-in user and the attribution plug-in. Lifecycle
 * events are handed on to the channel.
 */
public class MARSDK {

    private static final String CONFIG_FILE = "marsdk_config.properties";

    private static final MARSDK instance = new MARSDK();

    private SDKParams sdkParams;
    private String userID;
    private IAction ascribeTrack;

    public static MARSDK getInstance() {
        return instance;
    }

    /** Reads the developer config from the app's assets, then creates the attribution plug-in. */
    public void init(Activity activity) throws IOException {
        Properties config = new Properties();
        try (InputStream in = activity.getAssets().open(CONFIG_FILE)) {
            config.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        Map<String, String> params = new HashMap<>();
        for (String key : config.stringPropertyNames())
            params.put(key, config.getProperty(key));
        sdkParams = new SDKParams(params);
        ascribeTrack = new AscribeTrack(activity);
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    /** MAR_GAME_TYPE from the config, 0 when it has none. */
    public int getGameType() {
        if (sdkParams == null || !sdkParams.contains("MAR_GAME_TYPE"))
            return 0;
        return Integer.parseInt(sdkParams.getString("MAR_GAME_TYPE"));
    }

    /** The signed-in account's userID, null before sign-in and after log-out. */
    public String getSeverUserID() {
        return userID;
    }

    /** Keeps the account's userID, then hands the login to the plug-in. Called on the main thread. */
    public void onLoginSuccess(UToken token) {
        userID = token.getUserID();
        if (ascribeTrack != null)
            ascribeTrack.login(sdkParams);
    }

    public void onLogout() {
        userID = null;
    }

    public void onNewIntent(Intent intent) {
        ChannelSDK.getInstance().onLifecycle("onNewIntent " + intent);
    }

    public void onStart() {
        ChannelSDK.getInstance().onLifecycle("onStart");
    }

    public void onResume() {
        ChannelSDK.getInstance().onLifecycle("onResume");
    }

    public void onPause() {
        ChannelSDK.getInstance().onLifecycle("onPause");
    }

    public void onStop() {
        ChannelSDK.getInstance().onLifecycle("onStop");
    }

    public void onRestart() {
        ChannelSDK.getInstance().onLifecycle("onRestart");
    }

    public void onDestroy() {
        ChannelSDK.getInstance().onLifecycle("onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ChannelSDK.getInstance().onLifecycle("onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        ChannelSDK.getInstance().onLifecycle("onRequestPermissionResult " + requestCode + " "
                + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }
}
