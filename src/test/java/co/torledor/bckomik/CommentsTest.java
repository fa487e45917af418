/*
 * Checks SinglePost's comment section against the stub backend. It covers loading a title's
 * comments from get_comment.php, the no-comments case, posting to create_coment.php while signed
 * in, and sending nothing when the field is empty or no one is signed in. Sign-in is simulated
 * with firebase.* system properties. signOut clears firebase.uid after every test so the next one
 * starts signed out.
 */
package co.torledor.bckomik;

import static co.torledor.bckomik.Backend.manga;
import static co.torledor.bckomik.Backend.open;
import static co.torledor.bckomik.Backend.row;
import static co.torledor.bckomik.Backend.text;
import static co.torledor.bckomik.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Loading and posting comments. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    private static final String[] NO_GENRES = {};

    @Before
    public void setUp() {
        Backend.reset();
    }

    @After
    public void signOut() {
        System.clearProperty("firebase.uid");
    }

    /**
     * Waits until the Comment label has text, meaning the comment reply has reached the screen.
     * Every test here needs this before it reads the label or the list.
     */
    private static SinglePost openWithComments() {
        SinglePost activity = open(manga(1, 37, NO_GENRES, 3)).get();
        waitFor(() -> !text(activity, R.id.Comment).isEmpty());
        return activity;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void commentsOfTheTitleLoad() {
        // Two comments in server order: the label should count both, and row 1 should hold the
        // second.
        Backend.serve("/get_comment.php", "{\"success\":1,\"product\":["
                + "{\"name\":\"Ana\",\"comment\":\"Seru!\",\"fotoprofil\":\"\"},"
                + "{\"name\":\"Bima\",\"comment\":\"Lanjut\",\"fotoprofil\":\"\"}]}");
        SinglePost activity = openWithComments();
        assertEquals("Comment (2)", text(activity, R.id.Comment));
        // idcomment is the title with its apostrophe turned into a space and URL-encoded with "+".
        // The trailing space is the empty GET body in the log.
        assertTrue(Backend.requests.contains("GET /get_comment.php?idcomment=Sample+s+Manga "));
        RecyclerView comments = activity.findViewById(R.id.rcylercomment);
        assertEquals("Bima", rowText(comments, 1, R.id.name));
        assertEquals("Lanjut", rowText(comments, 1, R.id.comment));
    }

    @Test
    public void noCommentsSaySo() {
        // With the default {"success":0} reply, the label must read "No Comment".
        assertEquals("No Comment", text(openWithComments(), R.id.Comment));
    }

    @Test
    public void signedInCommentIsPostedAndShownOnTop() {
        // These three properties give the signed-in user's id, display name and photo URL.
        System.setProperty("firebase.uid", "u1");
        System.setProperty("firebase.name", "Budi");
        System.setProperty("firebase.photo", "http://127.0.0.1/budi.png");
        Backend.serve("/create_coment.php", "{\"success\":1}");
        SinglePost activity = openWithComments();
        EditText field = activity.findViewById(R.id.write_comment);
        field.setText("Mantap");
        activity.findViewById(R.id.send_comment).performClick();
        // The field is cleared after a post, so an empty field shows the send has finished.
        waitFor(() -> field.getText().length() == 0);
        // The body's field order and encoding must match exactly, e.g. the photo URL is encoded
        // with %3A and %2F.
        assertTrue(Backend.requests.contains("POST /create_coment.php idaccount=u1&idcomment=Sample+s+Manga"
                + "&comment=Mantap&fotoprofil=http%3A%2F%2F127.0.0.1%2Fbudi.png&name=Budi"));
        RecyclerView comments = activity.findViewById(R.id.rcylercomment);
        // The new comment is expected at row 0, above any loaded ones.
        assertEquals("Budi", rowText(comments, 0, R.id.name));
        assertEquals("Mantap", rowText(comments, 0, R.id.comment));

        // With no photo property set, fotoprofil is sent with an empty value.
        System.clearProperty("firebase.photo");
        field.setText("Keren");
        activity.findViewById(R.id.send_comment).performClick();
        waitFor(() -> field.getText().length() == 0);
        assertTrue(Backend.requests.contains("POST /create_coment.php idaccount=u1&idcomment=Sample+s+Manga"
                + "&comment=Keren&fotoprofil=&name=Budi"));
        assertEquals("Keren", rowText(comments, 0, R.id.comment));
    }

    @Test
    public void emptyOrSignedOutCommentIsNotSent() {
        SinglePost activity = openWithComments();
        activity.findViewById(R.id.send_comment).performClick();
        // The first click, with an empty field, only shows a toast. The second, with text but no
        // uid, shows a different toast.
        assertEquals("Mohon Di isi kolom komentarnya ya kak :)", ShadowToast.getTextOfLatestToast());
        activity.<EditText>findViewById(R.id.write_comment).setText("Halo");
        activity.findViewById(R.id.send_comment).performClick();
        assertEquals("Silahkan login dulu untuk berkomentar", ShadowToast.getTextOfLatestToast());
        // Neither click may reach the server, so no POST may be logged.
        assertTrue(Backend.requests.stream().noneMatch(r -> r.startsWith("POST")));
    }
}
