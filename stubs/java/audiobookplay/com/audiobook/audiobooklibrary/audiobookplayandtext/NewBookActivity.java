/*
 * Stand-in for the audiobook module of the larger program, which is not part of this build: a
 * plain screen saying what it stands for.
 */
package audiobookplay.com.audiobook.audiobooklibrary.audiobookplayandtext;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class NewBookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Audiobooks: this module of the larger program is not part of this build.");
        setContentView(text);
    }
}
