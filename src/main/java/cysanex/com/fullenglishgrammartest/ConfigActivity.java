/*
 * Lets the user pick a category, level and question count from three spinners filled from
 * string-array resources, then starts TestActivity with those choices when the next button is
 * pressed. onCreate sets the layout first because the spinner setup methods and the listener all
 * look up views by id. The click stores the choices as int preferences through the helper and also
 * passes them as intent extras. Without a connection it only shows a toast.
 */
package cysanex.com.fullenglishgrammartest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import cysanex.com.helper.TrungstormsixHelper;

public class ConfigActivity extends AppCompatActivity {
    private Spinner category;
    private Spinner level;
    private Spinner number_questions;
    private Button btnSubmit;
    TrungstormsixHelper helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config);
        helper = new TrungstormsixHelper(this);
        addItemsOnlevel();
        _addItemOnCategories();
        _addItemOnNumberQuestions();
        addListenerOnButton();
    }

    //add items into spinner dynamically
    private void _addItemOnCategories() {
        category = (Spinner) findViewById(R.id.category);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.config_category,
                R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        category.setAdapter(adapter);

    }

    private void _addItemOnNumberQuestions() {
        number_questions = (Spinner) findViewById(R.id.number_questions);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.config_number,
                R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        number_questions.setAdapter(adapter);

    }

    public void addItemsOnlevel() {
        level = (Spinner) findViewById(R.id.level);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.config_level,
                R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        level.setAdapter(adapter);

    }

    public void addListenerOnButton() {
        // Looks the spinners up again by id, getting the same views the setup methods assigned, so
        // the listener works whichever order those methods run in.
        category = (Spinner) findViewById(R.id.category);
        level = (Spinner) findViewById(R.id.level);
        number_questions = (Spinner) findViewById(R.id.number_questions);

        btnSubmit = (Button) findViewById(R.id.next);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (helper.isInternetConnected()) {
                    Intent activity2Intent = new Intent(ConfigActivity.this, TestActivity.class);
                    // The count is read from the selected item's text: "20" parses to 20, while a
                    // non-numeric label or no selection (String.valueOf gives "null") falls back
                    // to 10.
                    String Number= String.valueOf(number_questions.getSelectedItem());
                    int number = 10;
                    try {
                        number = Integer.parseInt(Number);
                    } catch (Exception e) {
                        number = 10;
                    }
                    // The same three values go to preferences and to intent extras, under matching
                    // keys except that the count is "testnumber" in preferences and "number" in
                    // the extra.
                    helper.setIntPref("testnumber",number);
                    // Category and level are saved and sent as zero-based spinner positions rather
                    // than labels, so reordering config_category or config_level changes what each
                    // stored number means.
                    helper.setIntPref("category",category.getSelectedItemPosition());
                    helper.setIntPref("level",level.getSelectedItemPosition());
                    activity2Intent.putExtra("number", number);
                    activity2Intent.putExtra("category", category.getSelectedItemPosition());
                    activity2Intent.putExtra("level", level.getSelectedItemPosition());
                    startActivity(activity2Intent);
                } else {
                    // Without a connection nothing is saved and no activity starts.
                    helper.toast(R.string.please_connect_internet_for_this);
                }
            }

        });
    }


    @Override
    public void finish() {

        super.finish();
    }

}
