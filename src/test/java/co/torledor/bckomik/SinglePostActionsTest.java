/*
 * Exercises SinglePost's actions once a manga has loaded. It covers the like button's rows in the
 * favorit table, read-now writing the history table and later resuming from it, chapter rows and
 * the see-all list opening ResultChapterId, and the genre chip and bug-report card opening their
 * screens with the right extras. Database checks go through DatabaseHandler directly. Started
 * activities are read from Robolectric's record of intents and built when the target screen itself
 * must be checked.
 */
package co.torledor.bckomik;

import static co.torledor.bckomik.Backend.manga;
import static co.torledor.bckomik.Backend.open;
import static co.torledor.bckomik.Backend.row;
import static co.torledor.bckomik.Backend.shown;
import static co.torledor.bckomik.Backend.text;
import static co.torledor.bckomik.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.like.LikeButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import co.torledor.bckomik.Activity.ActivityBugSaran;
import co.torledor.bckomik.Activity.ListChapterAllActivity;
import co.torledor.bckomik.database.DatabaseHandler;
import co.torledor.bckomik.singlepost.chapter_result.ResultChapterId;
import co.torledor.bckomik.ui.genre.list_genre_result.GenreResult;

/** Favourites, read and resume, and the screens that SinglePost opens. */
@RunWith(RobolectricTestRunner.class)
public class SinglePostActionsTest {

    private static final String[] NO_GENRES = {};

    @Before
    public void setUp() {
        Backend.reset();
    }

    /**
     * Binds the stored title as the single ? parameter, with its apostrophe already turned into a
     * space; every query here filters on it.
     */
    private static Cursor query(String sql) {
        return new DatabaseHandler(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery(sql, new String[]{"Sample s Manga"});
    }

    /**
     * Checks both the target class and the chapter extra, the two values that decide which chapter
     * opens.
     */
    private static void assertOpensChapter(Intent intent, String chapter) {
        assertEquals(ResultChapterId.class.getName(), intent.getComponent().getClassName());
        assertEquals(chapter, intent.getStringExtra("chapter"));
    }

    @Test
    public void likeKeepsOneRowAndUnlikeRemovesIt() {
        LikeButton heart = open(manga(1, 37, NO_GENRES, 3)).get().findViewById(R.id.favorit_button);
        // The first click likes. setLiked(false) makes the next click a like again. After these
        // two likes the table must still hold exactly one row for the title.
        heart.performClick();
        heart.setLiked(false);
        heart.performClick();
        assertEquals(1, query("SELECT * FROM favorit WHERE title = ?").getCount());
        // A freshly opened page must show the heart already liked for a favourited title.
        assertTrue(open(manga(1, 37, NO_GENRES, 3)).get().<LikeButton>findViewById(R.id.favorit_button).isLiked());
        // heart is still liked, so this click unlikes, and the row must be deleted.
        heart.performClick();
        assertEquals(0, query("SELECT * FROM favorit WHERE title = ?").getCount());
    }

    @Test
    public void readNowRecordsHistoryThenResumes() {
        ActivityController<SinglePost> controller = open(manga(1, 37, NO_GENRES, 3));
        SinglePost activity = controller.get();
        // With no history yet, read now must open the last entry of the data array, Chapter 3 of
        // 3.
        activity.findViewById(R.id.card_readnow).performClick();
        Intent first = shadowOf(activity).getNextStartedActivity();
        assertOpensChapter(first, "Chapter 3");
        assertEquals(Backend.url("/chapter/3"), first.getStringExtra("urlchapter"));
        assertEquals(Backend.url("/cover.png"), first.getStringExtra("image"));
        assertEquals("Sample s Manga", first.getStringExtra("title"));
        // limit_ads comes from the manga's "limit" of 3.
        assertEquals(3, first.getIntExtra("limit_ads", 0));
        // The same tap must store the opened chapter's url and name as history for this title.
        Cursor history = query("SELECT url, chapter FROM history WHERE title = ?");
        assertTrue(history.moveToFirst());
        assertEquals(Backend.url("/chapter/3"), history.getString(0));
        assertEquals("Chapter 3", history.getString(1));

        // After a pause and resume, the button must show the resume label and open the chapter
        // stored in history.
        controller.pause().resume();
        assertEquals("Lanjutkan Baca", text(activity, R.id.txt_readnow));
        activity.findViewById(R.id.card_readnow).performClick();
        assertOpensChapter(shadowOf(activity).getNextStartedActivity(), "Chapter 3");
    }

    @Test
    public void chapterRowOpensItsChapter() {
        SinglePost activity = open(manga(1, 37, NO_GENRES, 3)).get();
        RecyclerView chapters = activity.findViewById(R.id.recycler_chapter);
        assertEquals(3, chapters.getAdapter().getItemCount());
        // Positions are zero-based, so row 1 is "Chapter 2".
        row(chapters, 1).performClick();
        assertOpensChapter(shadowOf(activity).getNextStartedActivity(), "Chapter 2");
    }

    @Test
    public void seeAllListsEveryChapter() {
        SinglePost activity = open(manga(1, 37, NO_GENRES, 7)).get();
        activity.findViewById(R.id.btn_seeall).performClick();
        // The started intent is turned into a real ListChapterAllActivity, which fetches the
        // chapters itself.
        ListChapterAllActivity all = Robolectric.buildActivity(ListChapterAllActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView chapters = (RecyclerView) ((ViewGroup) all.findViewById(android.R.id.content)).getChildAt(0);
        // That screen sets its adapter only in its response callback, so the test waits for it.
        waitFor(() -> chapters.getAdapter() != null);
        // All 7 chapters are listed here, while the manga page lists five of seven (see
        // SinglePostTest).
        assertEquals(7, chapters.getAdapter().getItemCount());
        row(chapters, 6).performClick();
        assertOpensChapter(shadowOf(all).getNextStartedActivity(), "Chapter 7");
    }

    @Test
    public void genreChipOpensItsGenre() {
        SinglePost activity = open(manga(1, 37, new String[]{"Action", "Drama"}, 3)).get();
        // genre2 is the second chip, so with Action and Drama it must open "Drama".
        activity.findViewById(R.id.genre2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Drama", intent.getStringExtra("genre"));
        // GenreResult is a single TextView, which shown reads.
        assertEquals("Drama", shown(Robolectric.buildActivity(GenreResult.class, intent).setup().get()));
    }

    @Test
    public void bugReportOpensWithTheTitle() {
        SinglePost activity = open(manga(1, 37, NO_GENRES, 3)).get();
        activity.findViewById(R.id.cardview_bugreport).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The extra carries the title with its apostrophe replaced.
        assertEquals("Sample s Manga", intent.getStringExtra("title_manga"));
        assertEquals("Sample s Manga", shown(Robolectric.buildActivity(ActivityBugSaran.class, intent).setup().get()));
    }
}
