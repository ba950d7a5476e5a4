/*
 * Drives MARSDKActivity under Robolectric the way a game would, then checks what reaches the
 * game's callback, MARSDK's stored userID, and the channel and ad-control logs. Each test builds a
 * fresh activity and sets a recording callback before setup, so the init result is caught. It
 * answers the sign-in and account dialogs by pressing their buttons. The calls list keeps
 * callbacks in arrival order, so last() is the latest one.
 */
package com.telbelio.marsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.control.MggControl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MARSDKActivityTest {

    private static final String CHANNEL = "MARSDK-Channel";

    private final List<String> calls = new ArrayList<>();
    private ActivityController<MARSDKActivity> controller;
    private MARSDKActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MARSDKActivity.class);
        activity = controller.get();
        // This must come before setup(): the init result arrives during creation, and the first
        // test expects it at calls.get(0).
        activity.SetCallBack(Host.callBack(calls::add));
        controller.setup();
    }

    private String last() {
        return calls.get(calls.size() - 1);
    }

    /** The userID in the last call's token JSON. */
    private String lastUserID() throws Exception {
        // A callback line looks like OnLoginCallBack(4, {...}), so the JSON runs from the first
        // '{' to just before the closing ')'. For a line with no '{', such as OnLogout(), indexOf
        // gives -1 and substring throws.
        return new JSONObject(last().substring(last().indexOf('{'), last().length() - 1)).getString("userID");
    }

    private void login() {
        activity.login();
        // The positive button signs in; the negative one cancels and gives result 5.
        Host.press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void startGivesInitResultToCallbackSetBeforeCreate() {
        assertEquals("OnInitCallBack(1, init success)", calls.get(0));
    }

    @Test
    public void loginGivesTokenJsonAndRequestsAdControl() throws Exception {
        login();

        assertTrue(last().startsWith("OnLoginCallBack(4, {"));
        assertEquals(MARSDK.getInstance().getSeverUserID(), lastUserID());
        assertEquals(1, Host.logs("MARSDK-MggControl", "request ad control info"));
    }

    @Test
    public void cancelledSignInGivesEmptyTokenAndAdFreeSkipsAdControl() {
        activity.login();
        Host.press(AlertDialog.BUTTON_NEGATIVE);
        // A cancelled sign-in gives result 5 with an empty token text rather than null.
        assertEquals("OnLoginCallBack(5, )", last());

        // The free flag is state on a singleton, so the finally resets it for the tests that
        // follow.
        MggControl.getInstance().setFreeFlag(true);
        try {
            login();
        } finally {
            MggControl.getInstance().setFreeFlag(false);
        }
        assertTrue(last().startsWith("OnLoginCallBack(4, {"));
        assertEquals(0, Host.logs("MARSDK-MggControl", "request ad control info"));
    }

    @Test
    public void accountCentreSwitchesAccountAndLogsOut() throws Exception {
        login();
        String first = MARSDK.getInstance().getSeverUserID();
        assertTrue(activity.IsReadName());
        assertTrue(activity.isSupportExit());

        activity.showAccCenter();
        // Switching takes two dialogs, each confirmed with its positive button; the stored userID
        // must then differ from the first sign-in's.
        Host.press(AlertDialog.BUTTON_POSITIVE);
        Host.press(AlertDialog.BUTTON_POSITIVE);
        String switched = MARSDK.getInstance().getSeverUserID();
        assertNotEquals(first, switched);
        assertTrue(last().startsWith("OnSwitchAccount({"));
        assertEquals(switched, lastUserID());

        activity.showAccCenter();
        Host.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("OnLogout()", last());
        assertTrue(TextUtils.isEmpty(MARSDK.getInstance().getSeverUserID()));
        // After logout IsReadName turns false, so it follows the signed-in state.
        assertFalse(activity.IsReadName());
    }

    @Test
    public void exitConfirmationOnlyClosesWhenThePlayerStays() {
        activity.exit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the neutral button's label is checked, to identify the exit dialog.
        assertEquals("一会再玩", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());

        // The positive button dismisses the dialog and leaves the activity running.
        Host.press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void extraDataReachesChannelInSecondsAndPropIdToo() {
        // Times go in as milliseconds and reach the channel log in seconds with the remainder
        // dropped: 1500000000999 becomes 1500000000 and 1500000100500 becomes 1500000100. The
        // trailing comma in each expected text pins where the value ends.
        activity.submitExtraData(1, 100, 1500000000999L, "r1", "hero", "10", 1500000100500L, 7, "s7");
        assertEquals(1, Host.logs(CHANNEL, "roleCreateTime=1500000000,"));
        assertEquals(1, Host.logs(CHANNEL, "roleLevelUpTime=1500000100,"));

        activity.setPropDeliveredComplete("prop-42");
        assertEquals(1, Host.logs(CHANNEL, "setPropDeliveredComplete prop-42"));
    }

    @Test
    public void lifecycleReachesChannelAndBackKeyIsConsumed() {
        // The back key is consumed (true) and the activity stays open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        activity.onActivityResult(1, 0, null);
        activity.onRequestPermissionsResult(2, new String[] {"p"}, new int[] {0});
        // Each transition is driven through the controller, so the activity's own lifecycle
        // methods run and reach the channel log.
        controller.newIntent(new Intent("game.intent")).pause().stop().restart().destroy();
        // Only that each event was logged at least once is checked, not their order.
        for (String event : new String[] {"onStart", "onResume", "onActivityResult", "onRequestPermissionResult",
                "onNewIntent", "onPause", "onStop", "onRestart", "onDestroy"})
            assertTrue(event, Host.logs(CHANNEL, event) > 0);
    }
}
