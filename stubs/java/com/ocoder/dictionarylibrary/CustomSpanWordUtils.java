/*
 * Stand-in for the maker's dictionary library (com.ocoder.dictionarylibrary), which no registry
 * serves: makes each word of a TextView tappable, handing the tapped word to a listener.
 */
package com.ocoder.dictionarylibrary;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomSpanWordUtils {
    private static final Pattern WORD = Pattern.compile("[A-Za-z]+(?:'[A-Za-z]+)?");

    public static void init(TextView textView, final TranslateWordListenner listener) {
        SpannableString text = new SpannableString(textView.getText());
        for (ClickableSpan old : text.getSpans(0, text.length(), ClickableSpan.class)) {
            text.removeSpan(old);
        }
        Matcher matcher = WORD.matcher(text);
        while (matcher.find()) {
            final String word = matcher.group();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.translateWord(word);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // the words keep the text's own look
                }
            }, matcher.start(), matcher.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
