/*
 * Covers loading a manga page in SinglePost against the stub server. The status_apk and version
 * fields decide whether the page fills, a blocking dialog closes the screen, or the store is
 * offered. Network and server errors become toasts, and refresh requests the manga again. Back and
 * up finish with a slide-down, ads depend on the pro flag in shared preferences, and the
 * collapsing toolbar shows the title only when collapsed.
 */
package co.torledor.bckomik;

import static co.torledor.bckomik.Backend.manga;
import static co.torledor.bckomik.Backend.open;
import static co.torledor.bckomik.Backend.text;
import static co.torledor.bckomik.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Opening a manga, the server's status answers, errors, refresh, back and the ads. */
@RunWith(RobolectricTestRunner.class)
public class SinglePostTest {

    private static final String[] NO_GENRES = {};

    @Before
    public void setUp() {
        Backend.reset();
    }

    @Test
    public void opensManga() throws Exception {
        // Real image bytes are served so Glide can decode them and both ImageViews get drawables.
        // The paths resolve against the working directory the tests run in.
        Backend.replies.put("/cover.png", Files.readAllBytes(Paths.get("stubs/server/data/images/cover.png")));
        Backend.replies.put("/background.png", Files.readAllBytes(Paths.get("stubs/server/data/images/background.png")));
        // Seven chapters and two genres exercise the page's row count and the hiding of unused
        // genre chips.
        SinglePost activity = open(manga(1, 37, new String[]{"Action", "Drama"}, 7)).get();

        assertEquals("Sample's Manga", text(activity, R.id.titlesinglepost));
        assertEquals("Ongoing", text(activity, R.id.status));
        assertEquals("8.5", text(activity, R.id.scorers));
        assertEquals("2019", text(activity, R.id.Txtreleased));
        assertEquals("Manhwa", text(activity, R.id.Txttype));
        assertEquals("A. Author", text(activity, R.id.Txtauthor));
        assertEquals("A story.", text(activity, R.id.sinopsis));
        // With two genres, the second chip shows "Drama" and the third is hidden.
        assertEquals("Drama", text(activity, R.id.genre2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.genre2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.genre3).getVisibility());
        // Only five of the seven chapters are listed on the page.
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.recycler_chapter)).getAdapter().getItemCount());
        // Images arrive asynchronously, so this polls instead of asserting at once.
        waitFor(() -> ((ImageView) activity.findViewById(R.id.imagesinglepost)).getDrawable() != null
                && ((ImageView) activity.findViewById(R.id.imagebackground)).getDrawable() != null);
    }

    @Test
    public void maintenanceAndUpdatingCloseTheScreen() {
        // Each of these two status_apk values must block the page with its own dialog message.
        for (int status : new int[]{503, 22}) {
            SinglePost activity = open(manga(status, 37, NO_GENRES, 3)).get();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
            // The message is passed as the failure text, so a mismatch shows what was actually
            // displayed.
            assertTrue(message, message.contains(status == 503 ? "Maintance" : "memperbaharui"));
            // An empty status field shows the page was not filled.
            assertEquals("", text(activity, R.id.status));
            // Pressing the positive button must finish the screen.
            Backend.clickPositive();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void newerVersionOpensStoreAndStillFillsThePage() {
        // Version 38, one above the 37 the other tests send, brings up the update dialog, yet the
        // three chapters must still be listed.
        SinglePost activity = open(manga(1, 38, NO_GENRES, 3)).get();
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recycler_chapter)).getAdapter().getItemCount());
        Backend.clickPositive();
        // The positive button must open the app's store page through a market: URI and finish the
        // screen.
        assertEquals("market://details?id=co.torledor.bckomik", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void networkErrorsShowTheirMessage() {
        // Nothing listens on port 1, so the connection fails. The network-error toast is expected,
        // with the loading dialog hidden.
        Backend.launch("http://127.0.0.1:1/manga.json");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Maaf, provider anda sedang bermasalah dengan cloudfare kami, mohon gunakan vpn / Silakan coba lagi setelah beberapa waktu !!",
                ShadowToast.getTextOfLatestToast());
        assertFalse(Backend.progressDialog().isShowing());

        // An unserved path gets a 500 from Backend, which must give the second, server-maintenance
        // toast. Waiting for a count of 2 separates it from the first toast.
        Backend.launch(Backend.url("/missing.json"));
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Server Maintance. Silahkan coba lagi nanti !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshLoadsAgain() {
        SinglePost activity = open(manga(1, 37, NO_GENRES, 3)).get();
        activity.findViewById(R.id.refresh).performClick();
        // Refresh must send a second GET for the manga. The log is filtered by prefix because
        // comment requests share it.
        waitFor(() -> Backend.requests.stream().filter(r -> r.startsWith("GET /manga.json")).count() == 2);
    }

    @Test
    public void backAndUpFinishWithSlideDown() {
        // These screens are not waited on; only the finish and the transition are checked.
        SinglePost back = Backend.launch(Backend.url("/manga.json")).get();
        back.onBackPressed();
        SinglePost up = Backend.launch(Backend.url("/manga.json")).get();
        shadowOf(up).clickMenuItem(android.R.id.home);
        for (SinglePost activity : new SinglePost[]{back, up}) {
            assertTrue(activity.isFinishing());
            // Both exits must set slide_in_down and slide_out_down as the pending transition.
            assertEquals(R.anim.slide_in_down, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
            assertEquals(R.anim.slide_out_down, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        }
    }

    @Test
    public void adsRunOnlyWhileNotPro() {
        SinglePost activity = open(manga(1, 37, NO_GENRES, 3)).get();
        ViewGroup page = activity.findViewById(R.id.single_post);
        // A page that is not pro holds one child more than a pro page: two against one.
        assertEquals(2, page.getChildCount());
        // Two rewarded-video calls are expected to leave count at 3 in the limit_ads preferences.
        activity.showRewardedVideo();
        activity.showRewardedVideo();
        assertEquals(3, activity.getSharedPreferences("limit_ads", Context.MODE_PRIVATE).getInt("count", 0));

        // commit writes at once, so the next open already reads pro_key as true.
        RuntimeEnvironment.getApplication().getSharedPreferences("pro", Context.MODE_PRIVATE).edit().putBoolean("pro_key", true).commit();
        SinglePost pro = open(manga(1, 37, NO_GENRES, 3)).get();
        assertEquals(1, ((ViewGroup) pro.findViewById(R.id.single_post)).getChildCount());
    }

    @Test
    public void titleShowsOnlyWhenCollapsed() {
        SinglePost activity = open(manga(1, 37, NO_GENRES, 3)).get();
        AppBarLayout appbar = activity.findViewById(R.id.appbar);
        CollapsingToolbarLayout toolbar = activity.findViewById(R.id.collapsingToolbarLayout);
        // Collapsing without animation must set the toolbar title to the title with its apostrophe
        // replaced. Expanding must set it to a single space.
        appbar.setExpanded(false, false);
        waitFor(() -> "Sample s Manga".equals(String.valueOf(toolbar.getTitle())));
        appbar.setExpanded(true, false);
        // Both title checks poll rather than assert at once.
        waitFor(() -> " ".equals(String.valueOf(toolbar.getTitle())));
    }
}
