/*
 * Drives the latest AlertDialog in tests by walking its whole view tree once. latest collects
 * every view depth-first; lookUp fills every EditText with the word and clicks the button labeled
 * "Look up"; senses returns the text of the first TextView whose parent is a ScrollView, or null.
 * Views added after latest are not in the list, so latest must be called again after the dialog
 * changes.
 */
package cysanex.com.fullenglishgrammartest;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The dictionary dialog on screen, as the reader uses it. */
final class DictionaryDialog {
    private final List<View> views = new ArrayList<>();

    static DictionaryDialog latest() {
        DictionaryDialog dialog = new DictionaryDialog();
        dialog.collect(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        return dialog;
    }

    private void collect(View view) {
        views.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i));
        }
    }

    void lookUp(String word) {
        for (View view : views) {
            if (view instanceof EditText) {
                ((EditText) view).setText(word);
            } else if (view instanceof Button && ((Button) view).getText().toString().equals("Look up")) {
                // Views are visited in tree order, so the click fires after each EditText that
                // precedes the button has the word; an EditText placed after the button would be
                // filled only after the click.
                view.performClick();
            }
        }
    }

    String senses() {
        for (View view : views) {
            if (view instanceof TextView && view.getParent() instanceof ScrollView) {
                return ((TextView) view).getText().toString();
            }
        }
        return null;
    }
}
