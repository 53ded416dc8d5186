/*
 * Serves lesson search results to the platform search framework as a read-only content provider. A
 * UriMatcher built when the instance is constructed sorts each query URI into one of three kinds:
 * search suggestions, a word search under "countries", or one item under "countries/" plus a
 * number. query hands each kind to the LessonDataSource created and opened in onCreate. Insert,
 * update, delete and getType all throw UnsupportedOperationException.
 */
package cysanex.com.fullenglishgrammartest;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import cysanex.com.helper.LessonDataSource;

public class CountryContentProvider extends ContentProvider {

    //The authority is the symbolic name for the provider class
    public static final String AUTHORITY = "cysanex.com.fullenglishgrammartest.CountryContentProvider";
    /**
     * This URI matches the "countries" path, which maps to SEARCH_LESSONS.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY + "/countries");

    /**
     * Stays null until onCreate runs, and query relies on it having been created and opened there.
     */
    LessonDataSource model = null;

    private static final int SUGGESTIONS_LESSONS = 1;
    private static final int SEARCH_LESSONS = 2;
    private static final int GET_LESSON = 3;

    UriMatcher mUriMatcher = buildUriMatcher();
    private UriMatcher buildUriMatcher() {
        Log.v("search", "Created");
        // NO_MATCH is what match returns for any URI not added below, which sends query to its
        // default branch.
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);

        //to get suggestions...
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SUGGESTIONS_LESSONS);
        matcher.addURI(AUTHORITY, "countries", SEARCH_LESSONS);
        // The # wildcard matches only a numeric segment, so countries/42 maps to GET_LESSON while
        // countries/abc matches nothing.
        matcher.addURI(AUTHORITY, "countries/#", GET_LESSON);
        return matcher;
    }
    @Override
    public boolean onCreate() {
        Log.v("search", "Created");
        model = new LessonDataSource(getContext());
        // The data source's database is created before it is opened, and returning true reports
        // that the provider loaded.
        model.createDatabase();
        model.open();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        //Pick the cursor according to the kind of URI: suggestions, search or a single item
        Cursor resultCursor = null;
        // Logs the first selection argument, or null when there is none, together with the URI.
        Log.v("search", (selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : null) +"uri " + uri.toString());
        switch(mUriMatcher.match(uri)) {
            // Suggestion and search queries pass selectionArgs straight to the data source, and
            // every branch ignores projection, selection and sortOrder.
            case SUGGESTIONS_LESSONS:
                //handle Suggestions here
                //use the model to fetch a cursor
                resultCursor = model.getCWordsSuggest(selectionArgs);
                break;
            case SEARCH_LESSONS:
                //handle search here
                resultCursor = model.getWords(selectionArgs);
                break;
            case GET_LESSON:
                //handle get lesson here
                String result = uri.getLastPathSegment();
                resultCursor = model.getCWord(result);
                break;
            // An unmatched URI returns a null cursor rather than throwing.
            default:   break;
        }

        return resultCursor;
    }
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();

    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException();
    }



    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();

    }
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();

    }
}
