/*
 * Stand-in for the maker's dictionary library (com.ocoder.dictionarylibrary), which no registry
 * serves: a dialog that looks an English word up in WordNet (extjwnl with the WordNet 3.1 data,
 * from Maven Central) and shows its senses. With an empty word the reader types one there.
 */
package com.ocoder.dictionarylibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import net.sf.extjwnl.JWNLException;
import net.sf.extjwnl.data.IndexWord;
import net.sf.extjwnl.data.Synset;
import net.sf.extjwnl.dictionary.Dictionary;

public class DictionaryDialogGlobe {
    private static Dictionary dictionary;
    private final Activity activity;

    public DictionaryDialogGlobe(Activity activity) {
        this.activity = activity;
    }

    public void translate(String word) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        final EditText input = new EditText(activity);
        input.setHint("Type an English word");
        input.setSingleLine(true);
        input.setText(word);
        layout.addView(input);
        Button lookUp = new Button(activity);
        lookUp.setText("Look up");
        layout.addView(lookUp);
        final TextView senses = new TextView(activity);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(senses);
        layout.addView(scroll);
        lookUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                senses.setText(lookUp(input.getText().toString()));
            }
        });
        if (word != null && !word.trim().isEmpty()) {
            senses.setText(lookUp(word));
        }
        new AlertDialog.Builder(activity).setTitle("Dictionary").setView(layout)
                .setNegativeButton("Close", null).show();
    }

    /** The word's senses, one line each: part of speech, synonyms and gloss. */
    static String lookUp(String word) {
        String query = word.trim();
        if (query.isEmpty()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        try {
            for (IndexWord indexWord : getDictionary().lookupAllIndexWords(query).getIndexWordArray()) {
                for (Synset sense : indexWord.getSenses()) {
                    text.append(text.length() == 0 ? "" : "\n\n").append(indexWord.getPOS().getLabel())
                            .append(": ");
                    for (int i = 0; i < sense.getWords().size(); i++) {
                        text.append(i == 0 ? "" : ", ").append(sense.getWords().get(i).getLemma());
                    }
                    text.append("\n").append(sense.getGloss());
                }
            }
        } catch (JWNLException e) {
            return "The dictionary can not be opened: " + e.getMessage();
        }
        return text.length() == 0 ? "\"" + query + "\" is not in the dictionary." : text.toString();
    }

    private static synchronized Dictionary getDictionary() throws JWNLException {
        if (dictionary == null) {
            dictionary = Dictionary.getDefaultResourceInstance();
        }
        return dictionary;
    }
}
