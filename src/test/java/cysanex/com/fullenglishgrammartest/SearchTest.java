/*
 * Drives the search screen, its suggestions and the content provider behind them through
 * Robolectric. A query arrives as an ACTION_SEARCH intent, and SearchableActivity fills its list
 * once its lessons field is set. A tapped row or a VIEW intent then starts DetaiActivity with a
 * content uri ending in /countries/ and the lesson id. The provider is also queried directly for
 * suggestions, a title search and a single lesson, and it must throw UnsupportedOperationException
 * for each write and for getType.
 */
package cysanex.com.fullenglishgrammartest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Taken from the provider, so every uri built below matches the authority it registers.
     */
    private static final String AUTHORITY = CountryContentProvider.AUTHORITY;

    @Before
    public void setUp() throws Exception {
        Device.appStarts();
    }

    /**
     * Puts the query in the SearchManager.QUERY extra, then waits through Device.until until
     * lessons is non-null. The tests use that as the sign that the search has finished.
     */
    private static SearchableActivity search(String query) throws Exception {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
        SearchableActivity screen = Robolectric.buildActivity(SearchableActivity.class, intent).setup().get();
        Device.until(() -> screen.lessons != null);
        return screen;
    }

    @Test
    public void aSearchListsTheMatchesByTitleAndOpensOne() throws Exception {
        SearchableActivity screen = search("present");
        ListView list = screen.findViewById(R.id.lv_words);
        List<String> titles = new ArrayList<>();
        // Each row is rendered through the adapter's getView with no recycled view, so each label
        // comes from a fresh row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.label)).getText().toString());
        }
        // The matches come back sorted by title, not by id. The click on position 1 below
        // therefore opens Present perfect, whose uri ends in 113.
        assertEquals(Arrays.asList("Present continuous", "Present perfect", "Present simple"), titles);
        // When there are matches, the searching message is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.searching).getVisibility());

        shadowOf(list).performItemClick(1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetaiActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the lesson in its data uri, not as an extra.
        assertEquals("content://" + AUTHORITY + "/countries/113", detail.getDataString());
    }

    @Test
    public void aSearchWithNoMatchSaysSo() throws Exception {
        TextView searching = search("zebra").findViewById(R.id.searching);
        assertEquals(View.VISIBLE, searching.getVisibility());
        // The no-match message is compared word for word, so any change to its text breaks this
        // test.
        assertEquals("Can not found the vocabulary you requested. :(", searching.getText().toString());
    }

    @Test
    public void aChosenSuggestionOpensTheLesson() {
        // Given a VIEW intent with a lesson uri, the screen must start DetaiActivity and finish
        // itself, with no search typed.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("content://" + AUTHORITY + "/countries/102"));
        SearchableActivity screen = Robolectric.buildActivity(SearchableActivity.class, view).setup().get();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetaiActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // the lesson reads its id from the uri
        assertTrue(LessonTest.page(Robolectric.buildActivity(DetaiActivity.class, detail).setup().get())
                .contains("Most nouns add"));
    }

    @Test
    public void theProviderServesSuggestionsSearchAndOneLesson() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The suggestion path ends in SearchManager's SUGGEST_URI_PATH_QUERY, and the word to
        // match goes in selectionArgs.
        Cursor suggestions = resolver.query(Uri.parse("content://" + AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY),
                null, " ?", new String[]{"noun"}, null);
        // Suggestion rows have exactly these three columns in this order, so getString(1) is the
        // title and getString(2) is the lesson id as text.
        assertArrayEquals(new String[]{"_id", SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID},
                suggestions.getColumnNames());
        // noun matches three lessons, and the first is lesson 101.
        assertEquals(3, suggestions.getCount());
        suggestions.moveToFirst();
        assertEquals("Countable and uncountable nouns", suggestions.getString(1));
        assertEquals("101", suggestions.getString(2));

        // A plain /countries query matches on its first selection argument; Plural matches one
        // lesson.
        Cursor found = resolver.query(Uri.parse("content://" + AUTHORITY + "/countries"), null, null, new String[]{"Plural"}, null);
        assertEquals(1, found.getCount());

        Cursor one = resolver.query(Uri.parse("content://" + AUTHORITY + "/countries/103"), null, null, null, null);
        one.moveToFirst();
        assertEquals("Possessive nouns", one.getString(one.getColumnIndex("title")));

        // A non-numeric id makes the resolver return null rather than an empty cursor.
        assertNull(resolver.query(Uri.parse("content://" + AUTHORITY + "/countries/abc"), null, null, null, null));
    }

    @Test
    public void theProviderRefusesEverythingButQueries() {
        // setupContentProvider attaches the provider directly, so the calls below reach it without
        // a resolver.
        CountryContentProvider provider = Robolectric.setupContentProvider(CountryContentProvider.class, AUTHORITY);
        Uri uri = Uri.parse("content://" + AUTHORITY + "/countries/101");
        // Wrapping each call in a Runnable lets one loop check all four. A call that returns
        // normally reaches the AssertionError, and any other exception type is not caught and
        // fails the test.
        for (Runnable call : new Runnable[]{() -> provider.insert(uri, new ContentValues()),
                () -> provider.update(uri, new ContentValues(), null, null), () -> provider.delete(uri, null, null),
                () -> provider.getType(uri)}) {
            try {
                call.run();
                throw new AssertionError("not refused");
            } catch (UnsupportedOperationException expected) {
                // refused
            }
        }
    }
}
