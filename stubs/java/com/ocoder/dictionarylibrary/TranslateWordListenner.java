/*
 * Stand-in for the maker's dictionary library (com.ocoder.dictionarylibrary), which no registry
 * serves: what hears a word that the reader taps.
 */
package com.ocoder.dictionarylibrary;

public interface TranslateWordListenner {
    void translateWord(String word);
}
