package co.torledor.bckomik.ui.genre.list_genre_result;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The genre screen: shows the genre it was opened with.
 */
public class GenreResult extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(getIntent().getStringExtra("genre"));
        setContentView(textView);
    }
}
