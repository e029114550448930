/*
 * Drives the phone companion's main screen and wallpaper screen as a user would, starting each
 * test from Flow.launch, which opens the launcher intent and waits for a watch peer. The tests
 * cover the slide pager and its row of indicators, the three store buttons, the feedback menu, the
 * wallpaper grid and the activity's pause and resume reports. Results are read from Robolectric
 * shadows: the next started intent, the latest popup menu, the stored wallpaper bitmap and the
 * latest toast.
 */
package bb.fwf.monochrono;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneJobsTest {

    @Test
    public void slidesPageWithPointersAndDepthTransformer() {
        Activity__General activity = Flow.launch();
        // The slide count comes from the resource array, so the pager's pages and pult's children
        // must both match its length.
        int slides = activity.getResources().getStringArray(R.array.slides_names).length;
        ViewPager pager = activity.findViewById(R.id.slider_pager);
        LinearLayout pult = activity.findViewById(R.id.slider_pult);
        assertEquals(slides, pager.getAdapter().getCount());
        assertEquals(slides, pult.getChildCount());
        // The current slide's child is fully opaque and the others sit at 0.3.
        assertEquals(1f, pult.getChildAt(0).getAlpha(), 0f);
        assertEquals(0.3f, pult.getChildAt(1).getAlpha(), 0f);

        // setCurrentItem without smooth scrolling jumps at once; Flow.idle runs whatever the
        // change posted before the alphas are read.
        pager.setCurrentItem(1, false);
        Flow.idle();
        assertEquals(0.3f, pult.getChildAt(0).getAlpha(), 0f);
        assertEquals(1f, pult.getChildAt(1).getAlpha(), 0f);
        // Page 0 now lies a full width to the left, position -1, which the depth transformer
        // treats as off screen and sets to alpha 0.
        assertEquals(0f, page(activity, 0).getAlpha(), 0f);

        // Halfway through a swipe the next page comes from behind: half faded in, smaller
        pager.beginFakeDrag();
        // Dragging left by half the width puts page 1 at position -0.5 and page 2 at +0.5; for
        // page 2 the transformer gives alpha 1 - 0.5 = 0.5, scale 0.75 + 0.25 × 0.5 = 0.875 and
        // translationX of the width times -0.5.
        pager.fakeDragBy(-pager.getWidth() / 2f);
        View next = page(activity, 2);
        assertEquals(0.5f, next.getAlpha(), 0.01f);
        assertEquals(0.875f, next.getScaleX(), 0.01f);
        // One pixel of slack allows for rounding in the drag.
        assertEquals(-pager.getWidth() / 2f, next.getTranslationX(), 1f);
        // Page 1 at -0.5 takes the transformer's leaving branch, which keeps it fully opaque.
        assertEquals(1f, page(activity, 1).getAlpha(), 0f);
    }

    /**
     * Finds a page by the position argument its fragment was created with, not by its place in the
     * fragment manager's list; throws if the pager hasn't created that page.
     */
    private static View page(Activity__General activity, int position) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("position") == position) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + position);
    }

    @Test
    public void storeLinksOpenTheirMarketPages() {
        Activity__General activity = Flow.launch();
        int[] buttons = {R.id.goto_fwf, R.id.goto_rate, R.id.goto_more};
        String[] addresses = {"market://details?id=bb.fwf.market", "market://details?id=bb.fwf.monochrono",
                "market://search?q=pub:ExamplePublisher"};
        // Buttons and addresses are paired by index.
        for (int i = 0; i < buttons.length; i++) {
            Flow.click(activity, buttons[i]);
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // intent its own click started.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(addresses[i], intent.getDataString());
        }
    }

    @Test
    public void feedbackSendsMailThroughAChooser() {
        Activity__General activity = Flow.launch();
        Flow.click(activity, R.id.show_menu);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(activity.getString(R.string.action__feedback), menu.getMenu().getItem(0).getTitle());
        // The menu item is not tapped on screen; the popup's listener is called directly with item
        // 0.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{activity.getString(R.string.feedback_email)}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(R.string.feedback_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.feedback_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void wallpaperGridSetsTheTappedWallpaper() {
        Activity__General general = Flow.launch();
        Flow.click(general, R.id.goto_wallpapers);
        Activity__Wallpapers activity = Flow.follow(general, Activity__Wallpapers.class);
        GridView grid = activity.findViewById(R.id.wallpapers_grid);
        // The grid's adapter arrives after loading, so the test polls for it instead of a single
        // idle.
        Flow.idleUntil(() -> grid.getAdapter() != null);
        assertEquals(View.VISIBLE, grid.getVisibility());
        String[] captions = activity.getResources().getStringArray(R.array.wallpapers_captions);
        assertEquals(captions.length, grid.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh cell, as it does for a newly shown
        // cell.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals(captions[1], ((TextView) cell.findViewById(R.id.caption)).getText().toString());

        grid.performItemClick(cell, 1, 1);
        // Read straight after the click with no idle, so the wallpaper and toast must be set
        // during the click itself.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The stored bitmap's height equals the display's height in pixels, so the chosen image is
        // scaled to the screen.
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, wallpaper.getHeight());
        assertEquals(activity.getString(R.string.wallpaper_changed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void metricsReportResumeAndPause() {
        // The application activated the SDK at start: unactivated, these reports throw
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application__General);
        // Two pauses and a resume each send a report; the test passes if none of them throws.
        Robolectric.buildActivity(Activity__General.class).setup().pause().resume().pause();
    }
}
