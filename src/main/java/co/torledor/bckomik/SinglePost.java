/*
 * Shows the detail page of one manga. onCreate reads the URL, cover and title from the launching
 * intent. loadManga then fetches the details and chapter list with Volley, while LoadAllComments
 * fetches comments on a background task. The title with apostrophes turned into spaces,
 * finalTitle, is the shared key for the favorit and history SQLite tables, the comment server and
 * the bug report screen. Fields such as type, img, score and limit are filled only by the
 * loadManga response, and the favorite and read-now actions use them. When the "pro" preference is
 * false, Unity and AdColony ads are set up and the banner is reloaded on each resume.
 */
package co.torledor.bckomik;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.torledor.bckomik.Activity.ActivityBugSaran;
import co.torledor.bckomik.Activity.ListChapterAllActivity;
import co.torledor.bckomik.Adapter.CommentAdapter;
import co.torledor.bckomik.Array.ArrayComment;
import co.torledor.bckomik.database.DatabaseHandler;
import co.torledor.bckomik.singlepost.ArraySinglePost;
import co.torledor.bckomik.singlepost.chapter_result.ResultChapterId;
import co.torledor.bckomik.singlepost.chapterlist.ArrayChapterList;
import co.torledor.bckomik.singlepost.chapterlist.ChapterListAdapter;
import co.torledor.bckomik.ui.genre.list_genre_result.GenreResult;
import co.torledor.bckomik.utils.Config;
import co.torledor.bckomik.utils.JSONParser;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnConnectionFailedListener because enableAutoManage in onCreate takes the activity
 * itself as its connection failure listener.
 */
public class SinglePost extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Opened in onCreate for the favorite lookup and replaced by a new handler inside each like
     * callback. loadManga's response later closes whichever handler the field then holds.
     */
    private DatabaseHandler databaseHandler;
    protected Cursor cursor;

    /**
     * Reassigned on every history lookup, both in the loadManga response and in each onResume. The
     * first-read click listener reads these fields at click time, so it uses whichever handler was
     * assigned last.
     */
    private DatabaseHandler databaseHandler_history;
    protected Cursor cursor_history;

    /**
     * Static copy of the same intent URL as JSON_URL, readable without a reference to this
     * activity. Each new SinglePost overwrites it.
     */
    public static String JSON_URL_CHAPTER;
    /**
     * Set true only after loadManga's response has built the adapter. onResume checks it because
     * adapter is null until then.
     */
    boolean finished;

    /**
     * Fourteen preset genre views. The j-th genre in the response is written into the view with
     * the j-th id, and that view is made visible.
     */
    private  int[] list_genre = new int[]{
            R.id.genre1,
            R.id.genre2,
            R.id.genre3,
            R.id.genre4,
            R.id.genre5,
            R.id.genre6,
            R.id.genre7,
            R.id.genre8,
            R.id.genre9,
            R.id.genre10,
            R.id.genre11,
            R.id.genre12,
            R.id.genre13,
            R.id.genre14,
    };

    ImageView imagesinglepost;
    ImageView imagebackground;
    TextView titlesinglepost;
    TextView Txtstatus;
    TextView scoreTxt;
    private TextView txt_readnow;
    private TextView sinopsis;
    TextView txtreleased;
    TextView txttype;
    TextView txtauthor;
    private RecyclerView recyclerView;
    private ChapterListAdapter adapter;

    private GoogleApiClient googleApiClient;

    private ProgressDialog dialog;

    /**
     * Holds at most the first five chapters of the response, in response order. The full data
     * array is not kept here.
     */
    private ArrayList<ArrayChapterList> chapterArrayList = new ArrayList<>();

    private CardView cardview_bugreport;
    private CardView card_readnow;

    /**
     * img, type, score and mangaTitle come from the loadManga response and stay null until it
     * arrives.
     */
    private String img;
    private String type;
    private String score;
    private String mangaTitle;
    private String JSON_URL;
    private String ImageUrl;
    private Button btn_seeall;

    private LikeButton favorit_button;

    private FirebaseAuth mAuth;
    private EditText write_comment;
    private Button send_comment;
    private TextView koment;

    String finalTitle;
    String name_comment;
    String foto;

    /**
     * Null until LoadAllComments finds comments or CreateNewcomment posts a comment when none were
     * loaded.
     */
    CommentAdapter comment_adapter;
    Activity myActivity;
    /**
     * Read from the "pro" preferences under "pro_key", defaulting to false. False enables every ad
     * setup in onCreate and the banner reload in onResume.
     */
    boolean idPro;

    private static final String TAG_SUCCESS = "success";
    private static final String TAG_PRODUCTS = "product";
    private static String url_create_comment = Config.JSON_URL_comment+"create_coment.php";
    private static String url_comment = Config.JSON_URL_comment+"get_comment.php";

    /**
     * Static, so the success value of the last comment load is shared by all instances of this
     * activity. LoadAllComments' onPostExecute reads it to choose the label.
     */
    private static int status_komment = 0;

    JSONParser jsonParser = new JSONParser();
    JSONArray comments = null;
    RecyclerView rcylercomment;
    private Toolbar toolbar;
    List<ArraySinglePost> arraySinglePosts;
    /**
     * Shared by both comment tasks. The load appends in server order, and a new post is inserted
     * at index 0.
     */
    private ArrayList<ArrayComment> arrayComments;

    private int totalPages = 10;
    /**
     * Taken from the response's limit field. It is passed to each chapter item, sent with the
     * first-read intent as limit_ads, and saved by showRewardedVideo.
     */
    int limit;
    /**
     * Assigned only in the interstitial listener's onRequestFilled, so it stays null until an
     * interstitial request is filled.
     */
    private AdColonyInterstitial ad;
    private AdColonyInterstitialListener listener;
    private AdColonyAdOptions adOptions;
    private final String TAG = "AdColonyInterstial";
    private String APP_ID;
    private String ZONE_ID;
    private String unityGameID = "YOUR_UNITY_GAME_ID";
    private Boolean testMode = false;
    private String placementId = "video";
    private String placementIdBanner = "banner";
    private View bannerView;

    /**
     * Number of entries in the response's data array, counted before the list is capped to five
     * chapters.
     */
    int total = 0;

    /**
     * Order matters here. init_view must run before send_comment gets its listener, the intent
     * extras must be read before the favorite lookup that uses finalTitle, and loadManga runs last
     * so its callback finds every view already bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_post);
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsingToolbarLayout);
        AppBarLayout appbarlayout = findViewById(R.id.appbar);
        // Shows the manga title only when the app bar is fully collapsed and blanks it otherwise.
        // The total scroll range is read once, on the first callback, and cached.
        appbarlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int scrollRange = -1;
            boolean isShow = true;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // Offsets are zero or negative. With a range of 300, an offset of -300 sums to 0,
                // meaning fully collapsed, so the title appears.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(finalTitle);
                    collapsingToolbar.setCollapsedTitleTextAppearance(R.style.AppBarExpanded);
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle(" ");
                    isShow = false;
                }
            }
        });

        // initialize toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Binds the comment views. It must precede the send_comment listener set further down,
        // which uses a field assigned here.
        init_view();
        // setSupportActionBar just above makes the action bar available. requireNonNull turns a
        // missing one into an immediate exception rather than a later null dereference.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        mAuth = FirebaseAuth.getInstance();

        // Requests an ID token for the web client id from resources, plus the email.
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle.
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                .build();

        SharedPreferences sharedPref6 = getSharedPreferences("pro", Context.MODE_PRIVATE);
        idPro = sharedPref6.getBoolean("pro_key", false);

        // All ad setup sits in this branch. For pro users, myActivity, APP_ID, ZONE_ID, adOptions
        // and listener therefore all stay null.
        if (!idPro){
            myActivity = this;
            IUnityAdsListener mListener = new UnityAdsListener();
            // The video placement is loaded before the listener is set. The listener's
            // onUnityAdsReady calls ToggleBannerAd again whenever an ad becomes ready.
            UnityAds.load(placementId);
            UnityAds.setListener(mListener);
            ToggleBannerAd();
            // AdColony app ID and zone ID come from resources
            APP_ID = getResources().getString(R.string.adcolony_appid);
            ZONE_ID = getResources().getString(R.string.adcolony_interstial);
            // Postpones the enter transition until the cover bitmap is ready; onResourceReady of
            // the Glide listener below resumes it. The postponement happens only in this non-pro
            // branch.
            supportPostponeEnterTransition();
            getWindow().setEnterTransition(null);
            getWindow().setExitTransition(null);

            // Configures the SDK with the app and zone ids read from resources, marks GDPR as
            // required, and keeps the screen on during ads.
            AdColony.configure(this,
                    new AdColonyAppOptions()
                            .setUserID("unique_user_id")
                            .setGDPRConsentString("1")
                            .setGDPRRequired(true)
                            .setKeepScreenOn(true),
                    APP_ID,
                    ZONE_ID);

            // Set user metadata (if it applies)
            AdColonyUserMetadata userMetadata = new AdColonyUserMetadata()
                    .setUserAge(26)
                    .setUserEducation(AdColonyUserMetadata.USER_EDUCATION_BACHELORS_DEGREE)
                    .setUserGender(AdColonyUserMetadata.USER_MALE);

            // Ad options sent with each ad request
            adOptions = new AdColonyAdOptions()
                    .setUserMetadata(userMetadata);

            // Listener for interstitial requests
            listener = new AdColonyInterstitialListener() {
                @Override
                public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                    // Ad passed back in request filled callback, ad can now be shown
                    ad = adColonyInterstitial;
                    Log.d(TAG, "onRequestFilled");
                }

                @Override
                public void onRequestNotFilled(AdColonyZone zone) {
                    // Ad request was not filled
                    Log.d(TAG, "onRequestNotFilled");
                }

                @Override
                public void onOpened(AdColonyInterstitial ad) {
                    // Ad opened
                    Log.d(TAG, "onOpened");
                }

                // Requests a fresh interstitial when the held one is about to expire. This
                // listener is passed again, so the new ad also arrives through onRequestFilled.
                @Override
                public void onExpiring(AdColonyInterstitial ad) {
                    AdColony.requestInterstitial(ZONE_ID, this, adOptions);
                    Log.d(TAG, "onExpiring");
                }
            };
        }

        // The spinner stays up until either loadManga's success callback or its error callback
        // hides it.
        dialog = new ProgressDialog(this,ProgressDialog.THEME_HOLO_DARK);
        // mengeset Style Loading nya circular
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // mengeset Message adalah Loading .
        dialog.setMessage("Loading Manga...");
        // menampilkan Loading .
        dialog.show();

        cardview_bugreport = findViewById(R.id.cardview_bugreport);
        card_readnow = findViewById(R.id.card_readnow);
        recyclerView = findViewById(R.id.recycler_chapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        sinopsis = findViewById(R.id.sinopsis);
        btn_seeall = findViewById(R.id.btn_seeall);
        // Opens the full chapter list without extras. The URL for this manga is held in the static
        // JSON_URL_CHAPTER.
        btn_seeall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SinglePost.this, ListChapterAllActivity.class);
                startActivity(intent);
            }
        });
        favorit_button = findViewById(R.id.favorit_button);
        LinearLayout refresh = findViewById(R.id.refresh);
        // Recreates the activity, which reruns onCreate with the same intent and so reloads
        // details, chapters and comments.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recreate();
            }
        });

        chapterArrayList = new ArrayList<>();
        arrayComments = new ArrayList<>();
        recyclerView.setLayoutManager(layoutManager);

        Intent intent = getIntent();
        // getExtras must be non-null, since urlpostsingle, urlimage and title are read from it.
        // title must also be non-null because replaceAll is called on it.
        JSON_URL = intent.getExtras().getString("urlpostsingle");
        JSON_URL_CHAPTER = intent.getExtras().getString("urlpostsingle");
        ImageUrl = intent.getExtras().getString("urlimage");
        String title = intent.getExtras().getString("title");

        // Connect DB
        databaseHandler = new DatabaseHandler(getApplicationContext());
        SQLiteDatabase db = databaseHandler.getReadableDatabase();
        // Each apostrophe becomes a space, so "Tom's Diary" becomes "Tom s Diary". This form is
        // the key for favorites, history, comments and the bug report.
        finalTitle = title.replaceAll("\\'"," ");
        // The title is a bound parameter, passed as data rather than spliced into the SQL. Any
        // matching row marks the heart as liked.
        cursor = db.rawQuery("SELECT * FROM favorit WHERE title = ?", new String[]{finalTitle});
        if(cursor.moveToFirst()){
            String q = cursor.getString(cursor.getColumnIndex("title"));
            if(q != null)
                favorit_button.setLiked(true);
        }

        favorit_button.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // Creates a fresh handler on each like, replacing the field. The handler opened in
                // onCreate is closed later by loadManga's response.
                databaseHandler = new DatabaseHandler(getApplicationContext());
                SQLiteDatabase db = databaseHandler.getWritableDatabase();
                cursor = db.rawQuery("SELECT * FROM favorit WHERE title = ?", new String[]{finalTitle});
                // A row already present leaves the table unchanged, so repeated likes do not add
                // duplicate favorites.
                if(cursor.moveToFirst()){
                    String q = cursor.getString(cursor.getColumnIndex("title"));
                } else {
                    // type, JSON_URL, img and score go through String.valueOf. A field that is
                    // still null because loadManga's response has not arrived is stored as the
                    // text "null".
                    db.execSQL("insert into favorit(title,type,url,image,score) values(?,?,?,?,?)",
                            new Object[]{finalTitle, String.valueOf(type), String.valueOf(JSON_URL),
                                    String.valueOf(img), String.valueOf(score)});
                }
                cursor.close();
                databaseHandler.close();
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                databaseHandler = new DatabaseHandler(getApplicationContext());
                SQLiteDatabase db = databaseHandler.getWritableDatabase();
                // Removes every favorite row with this title. No lookup is needed because deleting
                // a missing row changes nothing.
                db.execSQL("DELETE FROM favorit where title=?", new Object[]{finalTitle});
                databaseHandler.close();
            }
        });
        // Closes the cursor from the onCreate query. The like listener opens and closes its own.
        cursor.close();

        txt_readnow = findViewById(R.id.txt_readnow);
        Txtstatus = findViewById(R.id.status);
        scoreTxt = findViewById(R.id.scorers);
        titlesinglepost = findViewById(R.id.titlesinglepost);
        titlesinglepost.setText(title);
        imagesinglepost = findViewById(R.id.imagesinglepost);
        imagebackground = findViewById(R.id.imagebackground);
        write_comment = findViewById(R.id.write_comment);
        txtreleased = findViewById(R.id.Txtreleased);
        txttype = findViewById(R.id.Txttype);
        txtauthor = findViewById(R.id.Txtauthor);

        cardview_bugreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SinglePost.this.getApplicationContext(), ActivityBugSaran.class);
                intent.putExtra("title_manga", finalTitle);
                startActivity(intent);
            }
        });

        arraySinglePosts = new ArrayList<>();
        chapterArrayList = new ArrayList<>();
        // Empty text and a signed-out user are rejected here, so CreateNewcomment can rely on a
        // non-null current user.
        send_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (write_comment.getText().toString().matches("")) {
                    Toast.makeText(SinglePost.this, "Mohon Di isi kolom komentarnya ya kak :)", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mAuth.getCurrentUser() == null) {
                    Toast.makeText(SinglePost.this, "Silahkan login dulu untuk berkomentar", Toast.LENGTH_SHORT).show();
                    return;
                }
                // posting the comment in background thread
                new CreateNewcomment().execute();
            }
        });
        // Loads the intent cover at 170 by 200 pixels with 14-pixel rounded corners, caching the
        // transformed result on disk.
        Glide.with(this.getApplicationContext())
                .asBitmap()
                .load(ImageUrl)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(14)))
                .apply(new RequestOptions()
                        .override(170,200))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide handle the failure itself.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning true tells Glide the listener has handled the bitmap, so it is
                        // set here by hand. The postponed enter transition is then started.
                        imagesinglepost.setImageBitmap(resource);
                        supportStartPostponedEnterTransition();
                        return true;
                    }
                })
                .into(imagesinglepost);


        // Comments load on an AsyncTask and details on Volley. The two run side by side and
        // neither waits for the other.
        new LoadAllComments().execute();
        loadManga();
    }

    /**
     * Loads the bottom-center banner for placementIdBanner, destroying any existing banner first
     * when bannerView is set. It uses myActivity, which is assigned only when idPro is false.
     */
    public void ToggleBannerAd() {
        if (bannerView == null) {
            UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
            UnityBanners.loadBanner(myActivity, placementIdBanner);
        } else {
            UnityBanners.destroy();
            UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
            UnityBanners.loadBanner(myActivity, placementIdBanner);
        }
    }

    /**
     * Fetches a JSON array whose first object carries an app status, the manga details, genres and
     * chapters. Status 503 or 22 shows a blocking dialog and skips the details; any other value
     * fills the page. When parsing succeeds the adapter is set and finished becomes true. The
     * spinner is hidden either way.
     */
    private void loadManga() {
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, JSON_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    final int status = jsonObject.getInt("status_apk");
                    // Status 503 shows a non-cancelable dialog whose only button finishes this
                    // activity.
                    if (status == 503) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SinglePost.this, R.style.MyAlertDialogStyle);
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setMessage("Aplikasi sedang Maintance, Maaf untuk gangguan nya sebentar ya kak ^_^");
                        alertDialogBuilder.setPositiveButton("Tutup Aplikasi",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                    else if (status == 22) {
                        // Status 22 shows a similar non-cancelable dialog. Its button calls
                        // finishAffinity, which closes this activity and those below it in the
                        // same task.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SinglePost.this, R.style.MyAlertDialogStyle);
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setMessage("Mohon tunggu sebentar, sedang memperbaharui daftar update chapter.");
                        alertDialogBuilder.setPositiveButton("Tutup Aplikasi",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finishAffinity();
                                    }
                                });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                    else {
                        // The server title gets the same apostrophe replacement as finalTitle. It
                        // is stored in chapter items and in history rows.
                        mangaTitle = jsonObject.getString("title");
                        mangaTitle = mangaTitle.replaceAll("\\'"," ");
                        img = jsonObject.getString("img");
                        type = jsonObject.getString("type");
                        String author = jsonObject.getString("author");
                        String cover = jsonObject.getString("cover");
                        String released = jsonObject.getString("released");
                        String synopsis = jsonObject.getString("synopsis");

                        sinopsis.setText(synopsis);

                        String status_manga = jsonObject.getString("status");
                        score = jsonObject.getString("score");
                        JSONArray genreArray = jsonObject.getJSONArray("genre");
                        // limit and typeAds are handed to every chapter item, and limit also goes
                        // with the first-read intent.
                        limit = jsonObject.getInt("limit");
                        final int typeAds = jsonObject.getInt("typeads");

                        int version = jsonObject.getInt("version");
                        // A version above 37 shows a non-cancelable update dialog, and filling the
                        // page continues underneath it. The button opens the market listing and
                        // falls back to the web store page when no app handles the market scheme.
                        if (version > 37) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SinglePost.this, R.style.MyAlertDialogStyle);
                            alertDialogBuilder.setCancelable(false);
                            alertDialogBuilder.setMessage("Anda di wajibkan untuk update aplikasi kami ke yang terbaru. Jika di playstore belum muncul pembaruan, tutup dan buka playstore kembali ^_^");
                            alertDialogBuilder.setPositiveButton("Go Playstore",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                            Uri uri = Uri.parse("market://details?id=" + appPackageName);
                                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                                    Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
                                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                            try {
                                                startActivity(goToMarket);
                                            } catch (ActivityNotFoundException e) {
                                                startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                            }
                                            // The activity finishes after either store intent has
                                            // been launched.
                                            finish();
                                        }
                                    });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }

                        final JSONArray data = jsonObject.getJSONArray("data");

                        total = data.length();
                        // Caps the list at five entries. With 12 entries only indices 0 to 4 are
                        // added; with 3 entries, all three are added.
                        if (total < 5) {
                            for (int i=0; i < total; i++){
                                JSONObject jo = data.getJSONObject(i);
                                String download = jo.getString("download");

                                ArrayChapterList chapters = new ArrayChapterList(i,mangaTitle,type,jo.getString("chapter"),
                                        jo.getString("url"),img,download, limit, typeAds);
                                chapterArrayList.add(chapters);

                            }
                        }
                        else {
                            for (int i = 0; i < 5; i++){
                                JSONObject jo = data.getJSONObject(i);
                                String download = jo.getString("download");

                                ArrayChapterList chapters = new ArrayChapterList(i,mangaTitle,type,jo.getString("chapter"),
                                        jo.getString("url"),img,download, limit, typeAds);
                                chapterArrayList.add(chapters);
                            }
                        }

                        // The last entry of data supplies the url and the chapter for a first
                        // read. An empty data array gives none, and read-now then stays unset.
                        JSONObject lastChapter = data.optJSONObject(data.length() -1);
                        final String url = lastChapter == null ? null : lastChapter.getString("url");
                        final String chapter_early = lastChapter == null ? null : lastChapter.getString("chapter");

                        databaseHandler_history = new DatabaseHandler(getApplicationContext());
                        final SQLiteDatabase db_history = databaseHandler_history.getReadableDatabase();
                        // A history row for finalTitle turns the card into a continue-reading link
                        // to the stored chapter. Only without such a row is the first-read branch
                        // considered.
                        cursor_history = db_history.rawQuery("SELECT * FROM history WHERE title = ?", new String[]{finalTitle});
                        if(cursor_history.moveToFirst()){
                            final String q = cursor_history.getString(cursor_history.getColumnIndex("title"));
                            if(q != null) {
                                txt_readnow.setText("Lanjutkan Baca");
                                final String title_history = cursor_history.getString(cursor_history.getColumnIndex("title"));
                                final String image_history = cursor_history.getString(cursor_history.getColumnIndex("image"));
                                final String url_history = cursor_history.getString(cursor_history.getColumnIndex("url"));
                                final String chapter_history = cursor_history.getString(cursor_history.getColumnIndex("chapter"));

                                card_readnow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(SinglePost.this,ResultChapterId.class);
                                        intent.putExtra("urlchapter",url_history);
                                        intent.putExtra("image",image_history);
                                        intent.putExtra("title",title_history);
                                        intent.putExtra("chapter",chapter_history);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                });
                                cursor_history.close();
                                databaseHandler_history.close();

                            }
                        }
                        else if (url != null) {
                            // The cursor and handler are closed before the listener is set. The
                            // click later opens a writable database through the same helper.
                            cursor_history.close();
                            databaseHandler_history.close();
                            card_readnow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each click inserts a history row for mangaTitle. onResume
                                    // looks rows up by finalTitle, so after returning from the
                                    // reader the card switches to continue mode when the two
                                    // titles match.
                                    databaseHandler_history.getWritableDatabase().execSQL("insert into history(title,type,url,image,chapter) values(?,?,?,?,?)",
                                            new Object[]{mangaTitle, type, url, img, chapter_early});
                                    Intent intent = new Intent(SinglePost.this,ResultChapterId.class);
                                    intent.putExtra("urlchapter",url);
                                    intent.putExtra("image",img);
                                    intent.putExtra("title",mangaTitle);
                                    intent.putExtra("chapter",chapter_early);
                                    // Only this first-read path sends limit_ads. The continue
                                    // paths send just the four history columns.
                                    intent.putExtra("limit_ads",limit);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    cursor_history.close();
                                    databaseHandler_history.close();
                                }
                            });
                        }

                        for (int j = 0; j < genreArray.length(); j++) {
                            JSONObject genreObject = genreArray.getJSONObject(j);
                            final String genreName = genreObject.getString("name");

                            // Genre j goes to the view with id list_genre[j]. Views whose ids are
                            // not reached keep their layout visibility.
                            findViewById(list_genre[j]).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(list_genre[j])).setText(genreName);
                            // The clicked genre's name is passed to GenreResult as the genre
                            // extra.
                            findViewById(list_genre[j]).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(SinglePost.this.getApplicationContext(), GenreResult.class);
                                    intent.putExtra("genre", genreName);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });
                        }

                        // The response's cover image, not the intent image, fills the background
                        // view.
                        Glide.with(getApplicationContext())
                                .load(cover)
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                .into(imagebackground);

                        // Adds one entry carrying the title and image; its other two arguments are
                        // null.
                        ArraySinglePost arraySinglePost = new ArraySinglePost(mangaTitle,img,null,null);
                        arraySinglePosts.add(arraySinglePost);

                        Txtstatus.setText(status_manga);
                        txtreleased.setText(released);
                        scoreTxt.setText(score);
                        txttype.setText(type);
                        txtauthor.setText(author);
                    }
                    //creating adapter object and setting it to recyclerview
                    adapter = new ChapterListAdapter(chapterArrayList, SinglePost.this);

                    recyclerView.setAdapter(adapter);
                    // Closes whichever handler databaseHandler currently holds, normally the one
                    // from onCreate's favorite lookup.
                    databaseHandler.close();
                    finished = true;

                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // Placed after the try block, so it hides the spinner even when parsing threw.
                dialog.hide();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Each Volley error subclass maps to one message. An error type that is not listed
                // leaves message null.
                String message = null;
                if (volleyError instanceof NetworkError) {
                    message = "Maaf, provider anda sedang bermasalah dengan cloudfare kami, mohon gunakan vpn / Silakan coba lagi setelah beberapa waktu !!";
                } else if (volleyError instanceof ServerError) {
                    message = "Server Maintance. Silahkan coba lagi nanti !";
                } else if (volleyError instanceof AuthFailureError) {
                    message = "Tidak dapat terhubung ke Internet ... Periksa koneksi Anda!";
                } else if (volleyError instanceof ParseError) {
                    message = "Kesalahan parsing! Silakan coba lagi setelah beberapa waktu !!";
                } else if (volleyError instanceof NoConnectionError) {
                    message = "Tidak dapat terhubung ke Internet ... Periksa koneksi Anda!";
                } else if (volleyError instanceof TimeoutError) {
                    message = "Waktu koneksi habis! Silakan periksa koneksi internet Anda.";
                }
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                dialog.hide();
            }
        });

        // A new request queue is created for this single request, using the application context.
        Volley.newRequestQueue(this.getApplicationContext()).add(stringRequest);

    }

    /**
     * Applies the slide-down animation to the finish that super.onBackPressed starts. The
     * toolbar's up arrow also comes here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

    /**
     * Runs after onCreate and again after each return from another screen, such as the reader.
     * This keeps the read-now card in line with the latest history row.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The check is needed because adapter is null until loadManga's response has built it.
        if (finished){
            adapter.notifyDataSetChanged();
        }
        // For non-pro users, each resume re-registers the banner listener, drops any banner and
        // loads a new one.
        if (!idPro){
            UnityBanners.setBannerListener(new UnityBannerListener());
            UnityBanners.destroy();
            ToggleBannerAd();
        }

        // Same history lookup as in loadManga. Once a row exists, its listener replaces the
        // first-read one; without a row the card keeps whatever listener loadManga set.
        databaseHandler_history = new DatabaseHandler(getApplicationContext());
        final SQLiteDatabase db_history = databaseHandler_history.getReadableDatabase();
        cursor_history = db_history.rawQuery("SELECT * FROM history WHERE title = ?", new String[]{finalTitle});
        if(cursor_history.moveToFirst()){
            final String q = cursor_history.getString(cursor_history.getColumnIndex("title"));
            if(q != null) {
                txt_readnow.setText("Lanjutkan Baca");
                final String title_history = cursor_history.getString(cursor_history.getColumnIndex("title"));
                final String image_history = cursor_history.getString(cursor_history.getColumnIndex("image"));
                final String url_history = cursor_history.getString(cursor_history.getColumnIndex("url"));
                final String chapter_history = cursor_history.getString(cursor_history.getColumnIndex("chapter"));

                card_readnow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SinglePost.this,ResultChapterId.class);
                        intent.putExtra("urlchapter",url_history);
                        intent.putExtra("image",image_history);
                        intent.putExtra("title",title_history);
                        intent.putExtra("chapter",chapter_history);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });

            }
        }
        // Closed whether or not a row was found. The listener has already copied the four values
        // it needs.
        cursor_history.close();
        databaseHandler_history.close();
    }

    /**
     * Shows the held interstitial if it is loaded and not expired, then saves limit under count in
     * the limit_ads preferences. Otherwise it only requests one; the filled ad lands in ad through
     * onRequestFilled for a later call.
     */
    public void showRewardedVideo() {
        if (ad != null && !ad.isExpired()) {
            ad.show();
            SharedPreferences sharedPreferences = getSharedPreferences("limit_ads", MODE_PRIVATE);
            SharedPreferences.Editor editor_limit = sharedPreferences.edit();
            editor_limit.putInt("count",limit);
            editor_limit.apply();
        } else {
            AdColony.requestInterstitial(ZONE_ID, listener,adOptions);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow has this id. It is routed to onBackPressed so it uses the
            // same slide-down animation.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Gives the comment list a vertical linear layout. The adapter is attached later, when
     * comments load or one is posted.
     */
    private void init_set() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        rcylercomment.setLayoutManager(layoutManager);
    }

    /**
     * Binds the comment count label, the send button and the comment list. onCreate calls it
     * before wiring send_comment.
     */
    private void init_view() {
        koment = findViewById(R.id.Comment);
        send_comment = findViewById(R.id.send_comment);
        rcylercomment = findViewById(R.id.rcylercomment);

        init_set();
    }

    /**
     * Required by enableAutoManage; a failed connection is ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Fetches the comments keyed by finalTitle on a background thread and appends them to
     * arrayComments. It then sets the count label and adapter on the UI thread.
     */
    class LoadAllComments extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * getting all comments from url
         */
        protected String doInBackground(String... args) {
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The cleaned title is sent as idcomment, the same value CreateNewcomment posts with a
            // new comment.
            params.add(new BasicNameValuePair("idcomment",finalTitle));

            Log.d("All idcomment: ", finalTitle);


            // getting JSON string from URL
            final JSONObject json = jsonParser.makeHttpRequest(url_comment, "GET", params);

            // Check your log cat for JSON reponse
            Log.d("All Products: ", json.toString());

            // A JSONException leaves status_komment at its previous value. arrayComments then
            // holds whatever was appended before the failure.
            try {
                // Checking for SUCCESS TAG
                status_komment = json.getInt(TAG_SUCCESS);

                // Only success 1 reads comments. Each item is appended to arrayComments.
                if (status_komment == 1) {

                    // comments found
                    comments = json.getJSONArray(TAG_PRODUCTS);

                    for (int i = 0; i < comments.length(); i++) {
                        JSONObject c = comments.getJSONObject(i);

                        // Storing each json item in variable

                        String name = c.getString("name");
                        String comment = c.getString("comment");
                        String fotoprofil = c.getString("fotoprofil");

                        // Argument order is photo, name, comment, matching the insert in
                        // CreateNewcomment.
                        ArrayComment arrayComment = new ArrayComment(fotoprofil,name,comment);
                            arrayComments.add(arrayComment);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Only 0 shows "No Comment". Any other value reads the count from comments.
                    if (status_komment == 0){
                        koment.setText("No Comment");
                    } else {
                        // The label counts the items of the fetched array; four fetched comments
                        // give "Comment (4)".
                        koment.setText("Comment ("+comments.length()+")");
                        comment_adapter= new CommentAdapter(arrayComments, getApplicationContext());
                        rcylercomment.setAdapter(comment_adapter);
                        comment_adapter.notifyDataSetChanged();   //data set changed for recycler view
                    }
                }
            });
        }

    }
    /**
     * Posts the typed comment of the signed-in Firebase user. A user without a photo sends an
     * empty fotoprofil.
     */
    class CreateNewcomment extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Creating comment
         * */
        protected String doInBackground(String... args) {
            FirebaseUser user = mAuth.getCurrentUser();

            // user is non-null because send_comment's listener checks getCurrentUser before
            // starting this task.
            String user_id = user.getUid();
            Uri photoUrl = user.getPhotoUrl();
            foto = photoUrl == null ? "" : photoUrl.toString();
            name_comment = user.getDisplayName();

            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Sends five form fields: the account uid, the cleaned title, the typed text, the
            // photo URL and the display name.
            params.add(new BasicNameValuePair("idaccount", user_id));
            params.add(new BasicNameValuePair("idcomment", finalTitle));
            params.add(new BasicNameValuePair("comment", write_comment.getText().toString()));
            params.add(new BasicNameValuePair("fotoprofil", foto));
            params.add(new BasicNameValuePair("name", name_comment));


            // getting JSON Object
            // Note that create comment url accepts POST method
            JSONObject json = jsonParser.makeHttpRequest(url_create_comment,
                    "POST", params);

            // check log cat fro response
            Log.d("Create Response", json.toString());
            Log.d("ssiis", user_id+" "+finalTitle+" "+write_comment.getText().toString()+" "+foto+" "+name_comment);
            // check for success tag
            try {
                // Returns the success value as text, such as "1". It returns null when the reply
                // lacks that value, which onPostExecute treats as failure.
                return String.valueOf(json.getInt(TAG_SUCCESS));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(String result) {
            // Only a reply with success 1 puts the comment on the list; otherwise the text stays.
            if (!"1".equals(result)) {
                return;
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    // The text is read here, so the clear below must stay last.
                    ArrayComment arrayComment = new ArrayComment(foto,name_comment,write_comment.getText().toString());
                    arrayComments.add(0,arrayComment);
                    // No adapter exists when the initial load found no comments, so the first
                    // posted comment creates it here.
                    if (comment_adapter == null) {
                        comment_adapter = new CommentAdapter(arrayComments, getApplicationContext());
                        rcylercomment.setAdapter(comment_adapter);
                    }
                    comment_adapter.notifyDataSetChanged();   //data set changed for recycler view
                    write_comment.getText().clear();
                }
            });

        }

    }

    // Unity banner callbacks
    private class UnityBannerListener implements IUnityBannerListener {
        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            // The loaded banner view may still be attached to a previous parent, and a view can
            // have only one parent. It is removed there first, then added to the single_post
            // layout.
            bannerView = view;
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            ViewGroup mLayout = findViewById(R.id.single_post);
            mLayout.addView(bannerView);
        }

        @Override
        public void onUnityBannerUnloaded(String placementId) {
            // Clearing the reference makes ToggleBannerAd take its load-only path.
            bannerView = null;
            ToggleBannerAd();
        }

        @Override
        public void onUnityBannerClick(String placementId) {
        }

        @Override
        public void onUnityBannerHide(String placementId) {
        }

        @Override
        public void onUnityBannerShow(String placementId) {
        }

        @Override
        public void onUnityBannerError(String message) {
            System.out.print("error jancok "+message);
        }
    }

    /**
     * Registered in onCreate only for non-pro users. Of its callbacks, only the ready callback
     * acts.
     */
    private class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String s) {
            // Each ready callback reloads the banner, destroying the current one first if
            // bannerView is set.
            ToggleBannerAd();
        }

        @Override
        public void onUnityAdsStart(String s) {
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {}
    }
}
