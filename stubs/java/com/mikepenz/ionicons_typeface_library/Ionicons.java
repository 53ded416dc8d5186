/*
 * Stand-in for the Ionicons typeface of Android-Iconics, which no registry serves: an ITypeface of
 * the served iconics-core holding the six icons the app names. Its font, assets/fonts/ionicons.ttf,
 * is a copy of Debian's DejaVu Sans, and each icon is one of that font's characters.
 */
package com.mikepenz.ionicons_typeface_library;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

public class Ionicons implements ITypeface {
    private static final String TTF_FILE = "ionicons.ttf";
    private static Typeface typeface = null;
    private static HashMap<String, Character> mChars;

    @Override
    public IIcon getIcon(String key) {
        return Icon.valueOf(key);
    }

    @Override
    public HashMap<String, Character> getCharacters() {
        if (mChars == null) {
            HashMap<String, Character> chars = new HashMap<>();
            for (Icon icon : Icon.values()) {
                chars.put(icon.name(), icon.character);
            }
            mChars = chars;
        }
        return mChars;
    }

    @Override
    public String getMappingPrefix() {
        return "ion";
    }

    @Override
    public String getFontName() {
        return "Ionicons";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public int getIconCount() {
        return getCharacters().size();
    }

    @Override
    public Collection<String> getIcons() {
        return new LinkedList<>(getCharacters().keySet());
    }

    /**
     * Author, URL, license and license URL are empty strings in this stub, whereas the library's
     * Ionicons typeface returns filled-in values.
     */
    @Override
    public String getAuthor() {
        return "";
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public String getDescription() {
        return "Stand-in icons drawn with a copy of DejaVu Sans";
    }

    @Override
    public String getLicense() {
        return "";
    }

    @Override
    public String getLicenseUrl() {
        return "";
    }

    @Override
    public Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + TTF_FILE);
        }
        return typeface;
    }

    /**
     * This stub has six icons only, where the library's enum holds the whole Ionicons set, so any
     * other icon name is unknown here.
     */
    public enum Icon implements IIcon {
        ion_ios_search('\u26b2'),
        ion_ios_cart('\u00a4'),
        ion_settings('\u2699'),
        ion_ios_book('\u25a4'),
        ion_android_star('\u2605'),
        ion_android_favorite('\u2665');

        char character;

        Icon(char character) {
            this.character = character;
        }

        public String getFormattedName() {
            return "{" + name() + "}";
        }

        public char getCharacter() {
            return character;
        }

        public String getName() {
            return name();
        }

        // remember the typeface so we can use it later
        private static ITypeface typeface;

        public ITypeface getTypeface() {
            if (typeface == null) {
                typeface = new Ionicons();
            }
            return typeface;
        }
    }
}
