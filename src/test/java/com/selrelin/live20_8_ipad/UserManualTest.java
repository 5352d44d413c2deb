/*
 * Robolectric tests that open MainActivity at a landscape tablet size, switch to the user manual
 * page, tap entries in its lists and check which pictures it shows. The open helper taps the
 * manual tab and takes the page that MainScreenTest.shownPage returns. The choose helper checks a
 * row's text before clicking it. The showsPictures helper scrolls to each picture in turn and
 * compares the shown bitmap's first pixel with the decoded resource. The second test repeats the
 * check under a Chinese locale qualifier.
 */
package com.selrelin.live20_8_ipad;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrelin.live20_8_ipad.view.act.MainActivity;
import com.selrelin.live20_8_ipad.view.fragment.UserManualFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The user manual page: its entries show their pictures, in the app's language. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserManualTest {

    @Test
    public void anEntryShowsItsPicturesAndTheTabTappedAgainReturnsThePageToItsStart() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = activity.findViewById(R.id.mUserManualBtn);
        UserManualFragment page = open(activity);

        // Row 7 of the general list must read the specification entry; its three pictures are the
        // English variants.
        choose(page, R.id.generalize_recycler, 7, activity.getString(R.string.specification_str));
        showsPictures(page, R.mipmap.specification1_en, R.mipmap.specification2_en, R.mipmap.specification3_en);
        choose(page, R.id.effector_recycler, 2, activity.getString(R.string.reverbmodel_str));
        showsPictures(page, R.mipmap.fx_reverb_en);

        // Tapping the manual tab while its page is open hides the picture list, leaving it
        // INVISIBLE rather than GONE.
        AppHarness.touch(activity, tab);
        assertEquals(View.INVISIBLE, page.requireView().findViewById(R.id.show_image_recycler).getVisibility());
    }

    @Test
    @Config(qualifiers = "+zh")
    public void inChineseAnEntryShowsTheChinesePictures() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserManualFragment page = open(activity);

        // Under the zh qualifier the expected pictures are the ones without the _en suffix.
        choose(page, R.id.input_module_recycler, 2, activity.getString(R.string.mic_edit));
        showsPictures(page, R.mipmap.mic_edit1, R.mipmap.mic_edit2);
    }

    private static UserManualFragment open(MainActivity activity) throws Exception {
        AppHarness.touch(activity, activity.findViewById(R.id.mUserManualBtn));
        return (UserManualFragment) MainScreenTest.shownPage(activity);
    }

    /** Taps the row of the list, which shows the given entry. */
    private static void choose(UserManualFragment page, int list, int row, String entry) throws Exception {
        RecyclerView rows = page.requireView().findViewById(list);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the row
        // must already be on screen at this size.
        TextView item = (TextView) rows.findViewHolderForAdapterPosition(row).itemView;
        assertEquals(entry, item.getText().toString());
        item.performClick();
        AppHarness.run(100);
    }

    /** The picture list is shown and holds these pictures, in this order (each placeholder is one plain colour). */
    private static void showsPictures(UserManualFragment page, int... pictures) throws Exception {
        RecyclerView shown = page.requireView().findViewById(R.id.show_image_recycler);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(pictures.length, shown.getAdapter().getItemCount());
        for (int i = 0; i < pictures.length; i++) {
            // Scrolling first lays out the holder for position i; without it, later pictures would
            // have no view holder.
            shown.scrollToPosition(i);
            AppHarness.run(60);
            ImageView image = (ImageView) shown.findViewHolderForAdapterPosition(i).itemView;
            Bitmap actual = ((BitmapDrawable) image.getDrawable()).getBitmap();
            // Decoding through the image's own resources resolves the same locale and density
            // variant the page used.
            Bitmap expected = BitmapFactory.decodeResource(image.getResources(), pictures[i]);
            assertEquals(expected.getPixel(0, 0), actual.getPixel(0, 0));
        }
    }
}
