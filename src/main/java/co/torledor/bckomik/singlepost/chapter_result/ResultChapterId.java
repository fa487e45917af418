package co.torledor.bckomik.singlepost.chapter_result;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The chapter screen: shows the manga title and the chapter it was opened with.
 */
public class ResultChapterId extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(getIntent().getStringExtra("title") + "\n" + getIntent().getStringExtra("chapter"));
        setContentView(textView);
    }
}
