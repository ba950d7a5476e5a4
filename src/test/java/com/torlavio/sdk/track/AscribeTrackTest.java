/*
 * Checks the attribution plug-in against a local AttributionServer whose request log records each
 * call's name and status. It covers activation at init, register and login events at sign-in,
 * retries after activation failed, and host events with incomplete params being dropped. Each test
 * sets the device ID and starts a new server first, and stops it afterwards.
 */
package com.torlavio.sdk.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.telbelio.marsdk.Host;
import com.telbelio.marsdk.MARSDKActivity;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.utils.StoreUtils;

import java.time.Duration;

import attribution.AttributionServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AscribeTrackTest {

    private static final String TRACK = "MARSDK-AscribeTrack";

    private AttributionServer server;
    private MARSDKActivity activity;

    @Before
    public void start() throws Exception {
        Host.setDeviceId("device-1");
        server = new AttributionServer();
    }

    @After
    public void stop() {
        // The server is null when a test stopped it itself to leave activation without a reply.
        if (server != null)
            server.stop();
    }

    /** Starts the game; its plug-in, created by the SDK's init, activates. */
    private void startGame() throws Exception {
        activity = Robolectric.buildActivity(MARSDKActivity.class).setup().get();
        Host.waitFor(() -> Host.logs(TRACK, "init suc,activate!") == 1);
    }

    private void login() throws Exception {
        activity.login();
        Host.press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void activationAtInitGetsTheTrackIds() throws Exception {
        startGame();
        assertEquals(1, Host.requests(server, "activate 200"));
        assertTrue(server.getRequests().get(0).contains("\"deviceId\":\"device-1\""));
    }

    @Test
    public void loginSendsRegisterEventOnlyUntilTheAccountIdIsStored() throws Exception {
        startGame();
        login();
        // The accountId kept in SharedPreferences is the sign-in's userID. Once it is stored, the
        // second sign-in sends no register event, so registerEvent stays at 1.
        Host.waitFor(() -> !StoreUtils.getString(activity, "accountId").isEmpty());
        assertEquals(MARSDK.getInstance().getSeverUserID(), StoreUtils.getString(activity, "accountId"));
        Host.waitFor(() -> Host.requests(server, "loginEvent 200") == 1);

        login();
        Host.waitFor(() -> Host.requests(server, "loginEvent 200") == 2);
        assertEquals(1, Host.requests(server, "registerEvent"));
    }

    @Test
    public void loginEventIsRetriedTwiceThenGivenUpWithoutTrackDeviceId() throws Exception {
        // With no server, activation fails, so the plug-in has no trackDeviceId for later events.
        server.stop();
        server = null;
        activity = Robolectric.buildActivity(MARSDKActivity.class).setup().get();
        Host.waitFor(() -> Host.logs(TRACK, "activate fail") == 1);

        login();
        // The login event fails at once for want of params. It then waits for the main looper,
        // where idleFor advances the clock by 2.5 s to run each delayed retry.
        assertEquals(1, Host.logs("MARSDK-LoginEvent", "login event fail,params is null"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(2, Host.logs("MARSDK-LoginEvent", "login event fail,params is null"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(3, Host.logs("MARSDK-LoginEvent", "login event fail,params is null"));
        // After the third failed try it gives up, logging once. The register event sent at the
        // same first sign-in gives up the same way.
        assertEquals(1, Host.logs("MARSDK-LoginEvent", "login event fail final"));
        assertEquals(1, Host.logs("MARSDK-RegisterEvent", "register event fail final"));
    }

    @Test
    public void hostEventsAreSentAndNothingWithAMissingFieldOrName() throws Exception {
        startGame();
        AscribeTrack track = new AscribeTrack(activity);
        Host.waitFor(() -> Host.logs(TRACK, "init suc,activate!") == 2);
        assertTrue(track.isSupportMethod("purchase"));

        // This purchase has no productName and is dropped, as is the custom event with an empty
        // name, so each event type reaches the server exactly once.
        track.purchase(Host.params("price", "6", "orderID", "order-1"));
        track.customEvent("", Host.params("level", "5"));
        track.purchase(Host.params("price", "6", "orderID", "order-2", "productName", "gems"));
        track.customEvent("levelUp", Host.params("level", "5"));
        Host.waitFor(() -> Host.requests(server, "payEvent 200") == 1 && Host.requests(server, "customEvent 200") == 1);

        String sent = String.join("\n", server.getRequests());
        // currencyType CNY appears although the params hold none, so the plug-in adds it.
        assertTrue(sent, sent.contains("\"currencyType\":\"CNY\"") && sent.contains("\"paymentOrderId\":\"order-2\""));
        // The custom params arrive as a JSON string nested inside the JSON body, hence the escaped
        // quotes.
        assertTrue(sent, sent.contains("{\\\"level\\\":\\\"5\\\"}"));
        assertEquals(1, Host.requests(server, "payEvent"));
        assertEquals(1, Host.requests(server, "customEvent"));
    }
}
