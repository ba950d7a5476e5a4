package com.telbelio.marsdk;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import com.torlavio.sdk.SDKParams;

import attribution.AttributionServer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The host's part for the tests and the example: the game's callback, the device, the main looper and the dialogs. */
public final class Host {

    private Host() {}

    /** A game's callback that writes each call, with its arguments, to the sink. */
    public static MARSDKCallBack callBack(final Consumer<String> sink) {
        return new MARSDKCallBack() {
            @Override
            public void OnInitCallBack(int result, String msg) {
                sink.accept("OnInitCallBack(" + result + ", " + msg + ")");
            }

            @Override
            public void OnLoginCallBack(int result, String token) {
                sink.accept("OnLoginCallBack(" + result + ", " + token + ")");
            }

            @Override
            public void OnLogout() {
                sink.accept("OnLogout()");
            }

            @Override
            public void OnSwitchAccount(String token) {
                sink.accept("OnSwitchAccount(" + token + ")");
            }
        };
    }

    /** Params made of key, value, key, value… */
    public static SDKParams params(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
            map.put(pairs[i], pairs[i + 1]);
        return new SDKParams(map);
    }

    public static void setDeviceId(String deviceId) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** Presses a button of the dialog shown last. */
    public static void press(int whichButton) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(whichButton).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** How many log lines of the tag hold the text. */
    public static long logs(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(line -> line.msg.contains(text)).count();
    }

    /** How many requests the attribution server took that start with the text. */
    public static long requests(AttributionServer server, String start) {
        return server.getRequests().stream().filter(request -> request.startsWith(start)).count();
    }
}
