/*
 * Stand-in for the listening module of the larger program, which is not part of this build: a
 * plain screen saying what it stands for.
 */
package cysanex.com.listen.englishlisteningfull;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ListeningActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Learn English by listening: this module of the larger program is not part of this build.");
        setContentView(text);
    }
}
