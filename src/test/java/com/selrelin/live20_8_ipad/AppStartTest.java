/*
 * Starts MainActivity under Robolectric on a 1024×768 landscape screen with native graphics while
 * the harness's mixer runs, optionally lets the app run longer, then checks that the IN 1-8 bar is
 * selected and a ManyAChFragment is visible, and saves a screenshot.
 */
package com.selrelin.live20_8_ipad;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selrelin.live20_8_ipad.view.act.MainActivity;
import com.selrelin.live20_8_ipad.view.fragment.inout.ManyAChFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import standin.MixerStandIn;

/**
 * The app's start (README): MyApplication and MainActivity on a landscape tablet screen with the mixer stand-in running.
 * {@code -Dapp.seconds=N} keeps the app running for N seconds; the screen is written to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startShowsTheMainScreenOnItsFirstPage() throws Exception {
        MixerStandIn mixer = AppHarness.startMixer();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // With app.seconds absent this is run(0), and run's do-while still turns the looper
            // once for 20 ms, so the first layout and queued messages are done before the checks.
            AppHarness.run(Long.getLong("app.seconds", 0L) * 1000);

            assertTrue(activity.findViewById(R.id.in_a_bar).isSelected());
            boolean firstPageShown = false;
            for (Fragment f : allFragments(activity)) {
                // The |= collects over every listed fragment, so the page counts from whichever
                // manager it is listed in.
                firstPageShown |= f instanceof ManyAChFragment && f.isVisible();
            }
            assertTrue(firstPageShown);
            AppHarness.screenshot(activity, "app-start.png");
        } finally {
            // The mixer is stopped even when an assertion fails, so a failed test does not leave
            // it running.
            mixer.stop();
        }
    }

    /**
     * Gathers the activity's fragments, each one's children and the fragments of the manager each
     * one belongs to; a fragment can appear twice, which the check above tolerates.
     */
    private static java.util.List<Fragment> allFragments(FragmentActivity activity) {
        java.util.List<Fragment> all = new java.util.ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            all.add(f);
            all.addAll(f.getChildFragmentManager().getFragments());
            if (f.getFragmentManager() != null) {
                all.addAll(f.getFragmentManager().getFragments());
            }
        }
        return all;
    }
}
