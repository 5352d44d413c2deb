/*
 * Builds MainActivity under Robolectric and checks the main screen. It covers the tab buttons and
 * the page each puts in the main_fra container, MainFraFragment's privacy dialog with its links,
 * OK and cancel, leaving the app with two back presses, a lock pushed by the mixer, and a screen
 * rebuilt while connected. Tests that need a mixer start one themselves and stop it in finally.
 * shownPage, privacyDialog and pageOpenedByLink read what the screen shows from the fragment
 * manager, a fragment field and the started intent.
 */
package com.selrelin.live20_8_ipad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selrelin.live20_8_ipad.comunicate.MinaClientThread;
import com.selrelin.live20_8_ipad.managers.DataManager;
import com.selrelin.live20_8_ipad.view.act.MainActivity;
import com.selrelin.live20_8_ipad.view.act.PrivacyActivity;
import com.selrelin.live20_8_ipad.view.fragment.LevelMeterFragment;
import com.selrelin.live20_8_ipad.view.fragment.MainFraFragment;
import com.selrelin.live20_8_ipad.view.fragment.MultimediaFragment;
import com.selrelin.live20_8_ipad.view.fragment.ScenesFragment;
import com.selrelin.live20_8_ipad.view.fragment.SystemFragment;
import com.selrelin.live20_8_ipad.view.fragment.UserManualFragment;
import com.selrelin.live20_8_ipad.view.fragment.inout.ManyAChFragment;
import com.selrelin.live20_8_ipad.view.fragment.inout.ManyBChFragment;
import com.selrelin.live20_8_ipad.view.fragment.inout.ManyCustomizeChFragment;
import com.selrelin.live20_8_ipad.view.fragment.inout.ManyOutChFragment;
import com.selrelin.live20_8_ipad.view.fragment.setup.SetMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import standin.MixerStandIn;

/** The main screen: tab pages, the privacy prompt, exit by back, the mixer's lock. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    @Test
    public void eachTabShowsItsPageAndIsTheOnlyOneSelected() throws Exception {
        MixerStandIn mixer = AppHarness.startMixer();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The tabs are visited in order and end on in_a_bar, and pages pairs each tab with the
            // page it shows.
            int[] tabs = {R.id.in_b_bar, R.id.out_bar, R.id.customize_bar, R.id.mSystemBtn, R.id.mScenesBtn,
                    R.id.mMultimediaBtn, R.id.mSetupBtn, R.id.mLevelMeterBtn, R.id.mUserManualBtn, R.id.in_a_bar};
            Class<?>[] pages = {ManyBChFragment.class, ManyOutChFragment.class, ManyCustomizeChFragment.class,
                    SystemFragment.class, ScenesFragment.class, MultimediaFragment.class, SetMainFragment.class,
                    LevelMeterFragment.class, UserManualFragment.class, ManyAChFragment.class};
            for (int i = 0; i < tabs.length; i++) {
                AppHarness.touch(activity, activity.findViewById(tabs[i]));
                assertEquals(pages[i], shownPage(activity).getClass());
                // Only the tab just touched may be selected.
                for (int tab : tabs) {
                    assertEquals(tab == tabs[i], activity.findViewById(tab).isSelected());
                }
            }
        } finally {
            mixer.stop();
        }
    }

    @Test
    public void privacyOkIsKeptAndItsLinksOpenTheirPages() throws Exception {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog privacy = privacyDialog(first);
        assertTrue(privacy.isShowing());

        TextView text = privacy.findViewById(R.id.click_text);
        // The true flag marks the User Agreement link; each link is followed by loading the page
        // its intent starts.
        assertEquals("file:///android_asset/user_agreement_en.html", pageOpenedByLink(first, text, "User Agreement", true));
        assertEquals("file:///android_asset/privacy_policy_en.html", pageOpenedByLink(first, text, "Privacy Policy", false));
        assertTrue(privacy.isShowing());

        privacy.findViewById(R.id.ok_button).performClick();
        assertFalse(privacy.isShowing());
        // A new activity after OK shows no dialog, so the choice outlasts the activity.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(privacyDialog(next).isShowing());
    }

    @Test
    @Config(qualifiers = "+zh")
    public void privacyLinkInChineseOpensTheChinesePage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView text = privacyDialog(activity).findViewById(R.id.click_text);
        assertEquals("file:///android_asset/privacy_policy.html", pageOpenedByLink(activity, text, "隐私政策", false));
    }

    @Test
    public void privacyIgnoresBackAndItsCancelClosesTheApp() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog privacy = privacyDialog(activity);
        privacy.onBackPressed();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.cancel_button).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(privacy.isShowing());
    }

    @Test
    public void backShowsTheHintAndASecondBackWithinTheWindowEndsTheApp() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String hint = activity.getString(R.string.exit_go_out);
        SecurityManager before = System.getSecurityManager();
        int[] exitStatus = {-1};
        // This security manager turns System.exit into a SecurityException and records the status;
        // checkPermission allows everything else so the test can run.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            pressBack(activity);
            assertEquals(hint, ShadowToast.getTextOfLatestToast());
            // 1700 ms later a second back shows the hint again rather than exiting, so the exit
            // window is shorter than that.
            AppHarness.run(1700);
            pressBack(activity);
            assertEquals(2, ShadowToast.shownToastCount());
            assertFalse(activity.isFinishing());

            // A third back at once falls inside the window and calls System.exit, caught here as
            // the thrown exception.
            assertThrows(SecurityException.class, () -> pressBack(activity));
        } finally {
            // The previous manager is put back even if an assertion fails, before the exit status
            // is checked.
            System.setSecurityManager(before);
        }
        assertEquals(0, exitStatus[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockFromTheMixerShowsTheLockBarAndSwallowsTouchesUntilUnlocked() throws Exception {
        MixerStandIn mixer = AppHarness.startMixer();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppHarness.connect(activity);
            View lockBar = activity.findViewById(R.id.lock_bar);
            View inB = activity.findViewById(R.id.in_b_bar);
            assertEquals(View.GONE, lockBar.getVisibility());

            // Frame A1/06, ch 0, id 3 with payload 1 locks; payload 0 unlocks.
            mixer.push(0xA1, 0x06, 0, 0x03, new byte[] {1});
            assertTrue(AppHarness.runUntil(() -> lockBar.getVisibility() == View.VISIBLE, 3000));
            AppHarness.touch(activity, inB);
            // While locked, the touch neither selects in_b nor moves the page off ManyAChFragment.
            assertFalse(inB.isSelected());
            assertEquals(ManyAChFragment.class, shownPage(activity).getClass());

            mixer.push(0xA1, 0x06, 0, 0x03, new byte[] {0});
            assertTrue(AppHarness.runUntil(() -> lockBar.getVisibility() == View.GONE, 3000));
            AppHarness.touch(activity, inB);
            assertTrue(inB.isSelected());
        } finally {
            // DataManager is a singleton, so the lock byte is cleared even if the test fails.
            DataManager.Companion.getInstance().getMSystemData().setLock((byte) 0);
            mixer.stop();
        }
    }

    /** The screen rebuilt while connected, as a system setting change does: the old screen's heartbeat timer ends, the new screen's heartbeat runs. */
    @Test
    public void aRebuiltScreenEndsTheOldHeartbeatAndRunsItsOwn() throws Exception {
        MixerStandIn mixer = AppHarness.startMixer();
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            AppHarness.connect(controller.get());
            MainFraFragment old = mainFra(controller.get());
            // recreate destroys this activity and builds a new one, as a configuration change
            // does.
            controller.recreate();
            AppHarness.run(300);
            // The old fragment's timer is null once its heartbeat has ended; the new fragment
            // holds a task.
            assertNull(old.getTimer());
            assertNotNull(mainFra(controller.get()).getTask());
        } finally {
            // The client singleton's session is closed so no connection outlives the test.
            MinaClientThread.Companion.obtainInstance().closeSession();
            mixer.stop();
        }
    }

    private static MainFraFragment mainFra(FragmentActivity activity) {
        // MainFraFragment sits at main_fra_fragment and holds the privacy dialog and the heartbeat
        // timer read by these tests.
        return (MainFraFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fra_fragment);
    }

    /** The one page shown in main_fra. */
    static Fragment shownPage(FragmentActivity activity) {
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only visible fragments in the main_fra container count; assertNull fails if a second
            // one shows, and null is returned if none does.
            if (f.getId() == R.id.main_fra && f.isVisible()) {
                assertNull(shown);
                shown = f;
            }
        }
        return shown;
    }

    private static Dialog privacyDialog(FragmentActivity activity) {
        return mainFra(activity).mPrivacyDialog;
    }

    /** Taps the text on the given words; checks the PrivacyActivity started and returns the page it loads. */
    private static String pageOpenedByLink(Activity activity, TextView text, String words, boolean userAgreement) {
        // One character past the start of the words, so the tap lands inside the link; if the
        // words are missing, indexOf gives -1 and the tap lands at offset 0.
        int at = text.getText().toString().indexOf(words) + 1;
        Layout layout = text.getLayout();
        int line = layout.getLineForOffset(at);
        // Layout positions are inside the text area; the total padding moves them into the view's
        // coordinates, and y is the middle of the line.
        float x = layout.getPrimaryHorizontal(at) + text.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + text.getTotalPaddingTop();
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at one point make a tap.
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), started.getComponent().getClassName());
        // The default is the opposite of the expected value, so an intent without the Type extra
        // fails.
        assertEquals(userAgreement, started.getBooleanExtra("Type", !userAgreement));
        // PrivacyActivity is built from that intent, and its WebView's last loaded URL is
        // returned.
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, started).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.webBody)).getLastLoadedUrl();
    }

    private static void pressBack(Activity activity) {
        // A down and an up, as a real back key sends.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
