package com.selrelin.live20_8_ipad;

import com.selrelin.live20_8_ipad.comunicate.MinaClientThread;
import com.selrelin.live20_8_ipad.view.act.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.MixerStandIn;

/** The app started (MainActivity) with the mixer stand-in running; both ended after each test, so no screen answers the next test's bus. */
abstract class AppTestBase {
    MixerStandIn mixer;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void startApp() throws Exception {
        mixer = AppHarness.startMixer();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopApp() throws Exception {
        // The client instance is reached through a companion, not the activity, so its session
        // would outlive the test unless closed here.
        MinaClientThread.Companion.obtainInstance().closeSession();
        mixer.stop();
        // Closing the session first, then the mixer, and turning the looper lets posted callbacks
        // run before the activity is torn down.
        AppHarness.run(100);
        controller.pause().stop().destroy();
    }
}
