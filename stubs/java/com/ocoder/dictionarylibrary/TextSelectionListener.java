/*
 * Stand-in for the maker's dictionary library (com.ocoder.dictionarylibrary), which no registry
 * serves: the JavaScript interface of a WebViewBase page; the app's asset android.js calls it.
 */
package com.ocoder.dictionarylibrary;

public interface TextSelectionListener {
    void jsError(String errorMessage);

    void jsSelectWord(String word);
}
