/*
 * Fetches the chapter JSON at SinglePost.JSON_URL_CHAPTER with Volley and fills a full-screen
 * RecyclerView with one row per entry of its data array. Each row goes to ChapterListAdapter, so a
 * tap opens that chapter. The list stays empty until the reply arrives, and a reply that does not
 * parse leaves it with no adapter.
 */
package co.torledor.bckomik.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import co.torledor.bckomik.SinglePost;
import co.torledor.bckomik.singlepost.chapterlist.ArrayChapterList;
import co.torledor.bckomik.singlepost.chapterlist.ChapterListAdapter;

/**
 * Lists every chapter in the data array of SinglePost.JSON_URL_CHAPTER, the manga last opened.
 */
public class ListChapterAllActivity extends AppCompatActivity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is the whole content view and is built in code with no layout file. The
        // vertical LinearLayoutManager must be set before any row can show.
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setContentView(recyclerView);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, SinglePost.JSON_URL_CHAPTER, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // Only the first object of the top-level array is read, and its manga fields
                    // are copied into every row.
                    JSONObject jsonObject = new JSONArray(s).getJSONObject(0);
                    // The regex matches an apostrophe, so "Sample's Manga" becomes "Sample s
                    // Manga", which is the title the chapter screen receives.
                    String title = jsonObject.getString("title").replaceAll("\\'", " ");
                    String type = jsonObject.getString("type");
                    String img = jsonObject.getString("img");
                    int limit = jsonObject.getInt("limit");
                    int typeAds = jsonObject.getInt("typeads");
                    JSONArray data = jsonObject.getJSONArray("data");
                    ArrayList<ArrayChapterList> chapters = new ArrayList<>();
                    // A row's position is its zero-based index in data, so the third entry gets 2.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jo = data.getJSONObject(i);
                        chapters.add(new ArrayChapterList(i, title, type, jo.getString("chapter"),
                                jo.getString("url"), img, jo.getString("download"), limit, typeAds));
                    }
                    // Setting the adapter in the response callback is what makes rows appear. A
                    // missing key above throws before this line, and the list then stays empty.
                    recyclerView.setAdapter(new ChapterListAdapter(chapters, ListChapterAllActivity.this));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null);
        // A new request queue is made each time the screen opens, using the application context
        // rather than the activity.
        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);
    }
}
