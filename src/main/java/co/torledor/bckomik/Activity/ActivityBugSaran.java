package co.torledor.bckomik.Activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The bug report screen: shows the manga title it was opened with.
 */
public class ActivityBugSaran extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(getIntent().getStringExtra("title_manga"));
        setContentView(textView);
    }
}
