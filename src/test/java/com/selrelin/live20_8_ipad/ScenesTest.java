/*
 * Drives the scenes page through the app's UI against a mixer object that records the frames it
 * receives. Each test starts connected, with the scenes page open. One test checks that moving the
 * row selection and confirming a save sends a frame and fills that row with a name and a
 * timestamp. The other checks that a recall keeps the loading dialog up until the reload ends,
 * restoring state saved before a later mute, and that without a mixer the dialog stays up until
 * its time-out. The private helpers find rows, dialogs and text by walking the live view tree.
 */
package com.selrelin.live20_8_ipad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selrelin.live20_8_ipad.managers.DataManager;
import com.selrelin.live20_8_ipad.view.fragment.ScenesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;


/** The scenes page against the stand-in: select, save after the confirm, recall with the loading tip. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class ScenesTest extends AppTestBase {

    /**
     * Runs before each test, so every test begins with the app connected and the scenes page
     * showing.
     */
    @Before
    public void connectAndOpenScenes() throws Exception {
        AppHarness.connect(activity);
        open(R.id.mScenesBtn);
    }

    @Test
    public void saveAfterConfirmStoresTheSelectedSceneAndTheListShowsIt() throws Exception {
        RecyclerView list = activity.findViewById(R.id.scenes_recycler);
        // The list holds 50 rows, and on arrival row 0 carries the selection mark.
        assertEquals(50, list.getAdapter().getItemCount());
        assertEquals("1", text(row(0), R.id.scenes_num));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.sel_image).getVisibility());

        row(4).performClick();
        AppHarness.run(100);
        assertEquals(View.GONE, row(0).findViewById(R.id.sel_image).getVisibility());
        assertEquals(View.VISIBLE, row(4).findViewById(R.id.sel_image).getVisibility());

        // Cancel in the overwrite confirm sends nothing.
        confirmSave("Cancel");
        // A 500 ms wait that returns null shows that the Cancel path sent no frame of this type.
        assertNull(mixer.awaitFrame(0xA5, 0, 500));

        // confirmSave clicked save only about 200 ms ago, so without this the second save click
        // would fall inside the 500 ms window and be ignored.
        nextClick();
        confirmSave("OK");
        assertNotNull(mixer.awaitFrame(0xA5, 0, 3000));
        // Polls for up to 3 s because the row's name is filled in asynchronously after the frame
        // goes out. Row index 4 becomes "Scene 5", because names are numbered from 1.
        assertTrue(AppHarness.runUntil(() -> "Scene 5".equals(text(row(4), R.id.scenes_model_name)), 3000));
        assertEquals("5", text(row(4), R.id.scenes_num));
        assertTrue(text(row(4), R.id.scenes_model_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Row 3 was never saved, so its name stays empty; only the selected row is written.
        assertEquals("", text(row(3), R.id.scenes_model_name));
    }

    @Test
    public void recallShowsTheTipUntilTheSceneHasLoadedAndThePagesShowItsValues() throws Exception {
        // Row 2 is saved first, so the recall later should report load id 3 (2 + 1).
        row(2).performClick();
        AppHarness.run(100);
        confirmSave("OK");
        assertNotNull(mixer.awaitFrame(0xA5, 0, 3000));

        // After the save the USB channel is muted on the player page.
        open(R.id.mMultimediaBtn);
        View mute = activity.findViewById(R.id.m_mute);
        mute.performClick();
        assertTrue(mute.isSelected());
        assertNotNull(mixer.awaitFrame(0xA1, 1, 3000));

        open(R.id.mScenesBtn);
        View load = activity.findViewById(R.id.load_bt);
        long firstLoad = System.currentTimeMillis();
        load.performClick();
        // The same Dialog instance is checked again at the end, so the test relies on the page
        // reusing one loading dialog.
        Dialog tip = scenes().getMLoading();
        assertTrue(tip.isShowing());
        // The tip closes at the end of the reload, before the code's 7 s time-out.
        assertTrue(AppHarness.runUntil(() -> !tip.isShowing(), 6000));
        // A timeout of 0 means the frame must already have arrived by the time the dialog closed.
        assertNotNull(mixer.awaitFrame(0xA6, 0, 0));
        assertEquals(3, (int) DataManager.Companion.getInstance().getMSystemData().getMLoadId());

        open(R.id.mMultimediaBtn);
        assertFalse(DataManager.Companion.getInstance().getMInPutListA()[16].getMChMute());
        assertFalse(activity.findViewById(R.id.m_mute).isSelected());

        // With no mixer to answer, the tip stays up until the time-out (the first load's has passed by then).
        mixer.stop();
        // Waits until the Wi-Fi button shows the lost connection, so the next load really has no
        // mixer to answer it.
        assertTrue(AppHarness.runUntil(() -> !activity.findViewById(R.id.main_wifi_button).isSelected(), 3000));
        open(R.id.mScenesBtn);
        // Runs out whatever is left of 7.5 s since the first load, so that load's 7 s time-out
        // cannot close the new dialog early. For example, if 4 s have passed, it runs 3.5 s;
        // Math.max keeps the wait at 0 or more.
        AppHarness.run(Math.max(0, firstLoad + 7500 - System.currentTimeMillis()));
        nextClick();
        load.performClick();
        // The dialog is still up after 5 s and closes within the next 4 s, which brackets the 7 s
        // time-out.
        AppHarness.run(5000);
        assertTrue(tip.isShowing());
        assertTrue(AppHarness.runUntil(() -> !tip.isShowing(), 4000));
    }

    /**
     * Clicks save, checks that the overwrite prompt is showing, presses the button whose label
     * equals action, and checks that the dialog has closed.
     */
    private void confirmSave(String action) throws Exception {
        activity.findViewById(R.id.save_bt).performClick();
        AppHarness.run(100);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        View root = confirm.getWindow().getDecorView();
        assertNotNull(withText(root, "Overwrite this scene?"));
        withText(root, action).performClick();
        AppHarness.run(100);
        assertFalse(confirm.isShowing());
    }

    private void open(int tab) throws Exception {
        activity.findViewById(tab).performClick();
        AppHarness.run(300);
    }

    /**
     * Finds the scenes page among the activity's fragments; it fails the test if that page is not
     * attached.
     */
    private ScenesFragment scenes() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ScenesFragment) {
                return (ScenesFragment) f;
            }
        }
        throw new AssertionError("no scenes page");
    }

    private View row(int position) {
        RecyclerView list = activity.findViewById(R.id.scenes_recycler);
        // Scrolls first and lets the looper run 40 ms so the row is laid out;
        // findViewHolderForAdapterPosition only returns holders that are currently bound.
        list.scrollToPosition(position);
        try {
            AppHarness.run(40);
        } catch (InterruptedException e) {
            // Wrapping the checked exception keeps row() free of a throws clause, so it can be
            // called inside the lambda given to runUntil.
            throw new AssertionError(e);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string
     * exactly, or null if none matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks closer than 500 ms on the looper clock count once (Rx.clickWithTrigger). */
    private static void nextClick() {
        // Moves the main looper clock 600 ms, past the 500 ms click window, so the next click
        // counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
