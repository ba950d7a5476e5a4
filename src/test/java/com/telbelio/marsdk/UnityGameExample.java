/*
 * Plays one session end to end against a local AttributionServer. The steps are start, sign in,
 * submit role data, switch account, log out, sign in again and exit, then a second AscribeTrack
 * sends a purchase and a custom event. Log output goes to stdout. Each waitFor holds the test
 * until the asynchronous requests have landed at the server.
 */
package com.telbelio.marsdk;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.torlavio.sdk.track.AscribeTrack;

import attribution.AttributionServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android creates MARSDKActivity and a Unity game's scripts call it, against the
 * attribution server stand-in. Run by `mvn -q test -Dtest=UnityGameExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    private AttributionServer server;

    @Test
    public void play() throws Exception {
        server = new AttributionServer();
        ShadowLog.stream = System.out;
        Host.setDeviceId("example-device");

        ActivityController<MARSDKActivity> controller = Robolectric.buildActivity(MARSDKActivity.class);
        MARSDKActivity activity = controller.get();
        activity.SetCallBack(Host.callBack(call -> System.out.println("callback " + call)));
        controller.setup();
        // Creating the activity inits the SDK, whose plug-in activates the device; this log line
        // marks that activation finished.
        Host.waitFor(() -> Host.logs("MARSDK-AscribeTrack", "init suc,activate!") == 1);

        activity.login();
        Host.press(AlertDialog.BUTTON_POSITIVE);
        // The first sign-in on this device sends a register event as well as a login event.
        Host.waitFor(() -> Host.requests(server, "registerEvent") == 1 && Host.requests(server, "loginEvent") == 1);
        System.out.println("game IsReadName: " + activity.IsReadName());
        System.out.println("game isSupportExit: " + activity.isSupportExit());
        activity.submitExtraData(3, 500, 1500000000999L, "role-1", "hero", "12", 1500003600500L, 7, "server-7");
        activity.setPropDeliveredComplete("prop-1001");

        activity.showAccCenter();
        Host.press(AlertDialog.BUTTON_POSITIVE);
        Host.press(AlertDialog.BUTTON_POSITIVE);
        activity.showAccCenter();
        Host.press(AlertDialog.BUTTON_NEGATIVE);
        activity.login();
        Host.press(AlertDialog.BUTTON_POSITIVE);
        // Three login events by now: the first sign-in, the account switch and the sign-in after
        // logout.
        Host.waitFor(() -> Host.requests(server, "loginEvent") == 3);

        activity.exit();
        Host.press(AlertDialog.BUTTON_POSITIVE);
        System.out.println("game back key consumed: " + activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        AscribeTrack track = new AscribeTrack(activity);
        // The new plug-in activates on its own, which takes the activation log count to 2.
        Host.waitFor(() -> Host.logs("MARSDK-AscribeTrack", "init suc,activate!") == 2);
        track.purchase(Host.params("price", "6", "orderID", "order-1", "productName", "60 gems"));
        track.customEvent("levelUp", Host.params("level", "12"));
        // Both events are sent asynchronously, so the test waits for their result log lines.
        Host.waitFor(() -> Host.logs("MARSDK-PayEvent", "pay event result") == 1 && Host.logs("MARSDK-CustomEvent", "report suc") == 1);

        controller.pause().stop().destroy();
        System.out.println("attribution server requests:");
        // Prints every request the server took, in the order it took them.
        server.getRequests().forEach(request -> System.out.println("  " + request));
        server.stop();
    }
}
