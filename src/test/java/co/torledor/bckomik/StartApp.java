package co.torledor.bckomik;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The README's start (start.sh runs it, not the test suite): opens SinglePost as the app's list
 * does, on a manga of the stub backend (system property "manga"), lets its requests complete, prints
 * what the screen shows and writes target/singlepost.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        String url = co.torledor.bckomik.utils.Config.JSON_URL_comment + "manga/" + System.getProperty("manga", "pedang-senja") + ".json";
        JSONObject manga;
        try (InputStream in = new URL(url).openStream()) {
            manga = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject(0);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .putExtra("urlpostsingle", url)
                .putExtra("urlimage", manga.getString("img"))
                .putExtra("title", manga.getString("title"));
        SinglePost activity = Robolectric.buildActivity(SinglePost.class, intent).setup().get();

        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && (((TextView) activity.findViewById(R.id.Comment)).length() == 0
                || ((ImageView) activity.findViewById(R.id.imagesinglepost)).getDrawable() == null
                || ((ImageView) activity.findViewById(R.id.imagebackground)).getDrawable() == null)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        print(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/singlepost.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/singlepost.png");
    }

    /** Prints the text of every shown TextView, with its id where it has one. */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            System.out.println(id + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
