/*
 * Stand-in for the maker's dictionary library (com.ocoder.dictionarylibrary), which no registry
 * serves: a WebView whose page hands the word the reader selects to a TextSelectionListener.
 */
package com.ocoder.dictionarylibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WebViewBase extends WebView {
    /** The name under which the app's asset android.js reaches the listener. */
    public static final String JS_INTERFACE = "TextSelection";

    public WebViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void putTextSelectionListener(TextSelectionListener listener) {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(listener, JS_INTERFACE);
    }
}
