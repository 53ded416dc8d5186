/*
 * Shows one centered text from the launching intent's extras: the test title, a score out of ten
 * with two decimals, and the raw count of correct answers.
 */
package cysanex.com.fullenglishgrammartest;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;

import java.text.NumberFormat;

/**
 * The score of a checked test: extras "title", "correct" and "total".
 */
public class ResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int total = getIntent().getIntExtra("total", 0);
        int correct = getIntent().getIntExtra("correct", 0);
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(22);
        text.setText(getIntent().getStringExtra("title") + "\n"
                + formatter.format(total == 0 ? 0 : (float) correct / total * 10) + " / 10\n"
                + correct + "/" + total + " correct");
        setContentView(text);
    }
}
