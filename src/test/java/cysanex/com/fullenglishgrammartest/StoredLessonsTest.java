/*
 * Exercises LessonDataSource on the app's database file, together with the screens that read it.
 * The tests cover liked lessons shown as favourites, ModelAdapter rows and their images, the
 * file's version and tested table, the order of a type's lessons, and the three updateStory forms.
 * setUp opens a data source on the application after Device.appStarts. The tests call it directly
 * and often pair it with activities built by Robolectric.
 */
package cysanex.com.fullenglishgrammartest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import cysanex.com.adapter.Story;
import cysanex.com.helper.LessonDataSource;

@RunWith(RobolectricTestRunner.class)
public class StoredLessonsTest {
    /**
     * A fresh source is opened in setUp for each test.
     */
    private LessonDataSource data;

    @Before
    public void setUp() throws Exception {
        Device.appStarts();
        data = new LessonDataSource(RuntimeEnvironment.getApplication());
        data.open();
    }

    @Test
    public void theLikedLessonsAreTheFavouritesAndOpen() {
        // Liking lessons 112 and 101 is what gives the favourites list its two rows.
        data.updateStoryVote(112, 16, 1);
        data.updateStoryVote(101, 13, 1);
        ListTypesActivity home = Robolectric.buildActivity(ListTypesActivity.class).setup().get();
        ((LinearLayout) home.findViewById(R.id.txtrung)).getChildAt(0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The first child of the txtrung layout opens the favourites, and its title arrives as an
        // extra.
        assertEquals("Favorite lessons", intent.getStringExtra("title"));

        MyStoriesActivity favourites = Robolectric.buildActivity(MyStoriesActivity.class, intent).setup().get();
        // The favourites screen gives its list no id, so the ListView is found as the first child
        // of the content view.
        ListView list = (ListView) ((android.view.ViewGroup) favourites.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is lesson 101 even though 112 was liked first, so the list does not follow the
        // order of liking.
        assertEquals("Countable and uncountable nouns", ((Story) list.getAdapter().getItem(0)).getTitle());
        shadowOf(list).performItemClick(1);
        Intent lesson = shadowOf(favourites).getNextStartedActivity();
        assertEquals(DetaiActivity.class.getName(), lesson.getComponent().getClassName());
        // Here the lesson id travels as a string extra, unlike search, which puts it in the data
        // uri.
        assertEquals("112", lesson.getStringExtra("id"));
    }

    @Test
    public void modelAdapterRowsShowTitlesAndTheirImages() throws Exception {
        ListTypesActivity activity = Robolectric.buildActivity(ListTypesActivity.class).setup().get();
        // Type 1 in ascending id order puts lesson 102, Plural nouns, at position 1.
        ModelAdapter adapter = new ModelAdapter(activity, data.getAllStoriesType("1", "  a.id ASC"));
        LinearLayout parent = new LinearLayout(activity);
        View row = adapter.getView(1, null, parent);
        assertEquals("Plural nouns", ((TextView) row.findViewById(R.id.label)).getText().toString());
        assertEquals(102, adapter.getItemId(1));
        ImageView icon = row.findViewById(R.id.icon);
        // The row is attached, laid out and drawn. The test then waits until the icon's drawable
        // has a different intrinsic width from the one first shown.
        int placeholder = icon.getDrawable().getIntrinsicWidth();
        parent.addView(row);
        row.layout(0, 0, 400, 60);
        icon.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(60, 60, android.graphics.Bitmap.Config.ARGB_8888)));
        Device.until(() -> icon.getDrawable().getIntrinsicWidth() != placeholder);
    }

    @Test
    public void theShippedFileIsUpgradedWithTheTestedTable() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath("engrm.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The file is opened read-only through SQLiteDatabase rather than a helper, so this check
        // cannot itself run an upgrade. It must already be at version 2.
        assertEquals(2, db.getVersion());
        Cursor tested = db.rawQuery("SELECT * FROM tested", null);
        // The columns are compared in order: id, correct, total, date.
        assertArrayEquals(new String[]{"id", "correct", "total", "date"}, tested.getColumnNames());
    }

    @Test
    public void aTypesLessonsComeInTheGivenOrder() {
        // Type 11 holds lessons 111, 112 and 113. Title DESC orders them simple, perfect,
        // continuous by their letters s, p and c. Vote DESC gives the same order as id here.
        assertEquals(Arrays.asList("Present simple", "Present continuous", "Present perfect"),
                Device.titles(data.getAllStoriesType("11", "  a.id ASC")));
        assertEquals(Arrays.asList("Present simple", "Present perfect", "Present continuous"),
                Device.titles(data.getAllStoriesType("11", " title DESC")));
        assertEquals(Arrays.asList("Present simple", "Present continuous", "Present perfect"),
                Device.titles(data.getAllStoriesType("11", " vote DESC")));
        // A type with no lessons gives an empty list, not null.
        assertEquals(0, data.getAllStoriesType("30", " title ASC").size());
    }

    @Test
    public void theThreeUpdateFormsKeepOrSetTheLikeAndState() {
        data.updateStoryVote(111, 21, 1);
        // The five-argument form changes the text and the vote but keeps the like flag that
        // updateStoryVote set.
        data.updateStory(111, "Present simple", "img", "new text", 22);
        Story kept = data.getStoryById(111);
        assertEquals("new text", kept.getContent());
        assertEquals(22, kept.getVote());
        assertEquals(1, kept.getIs_voted());

        // The six-argument form overwrites the like flag, here with 0, and the state also reads 0.
        data.updateStory(111, "Present simple", "img", "text", 22, 0);
        assertEquals(0, data.getStoryById(111).getIs_voted());
        assertEquals(0, data.getStoryById(111).getState());
        // The seven-argument form also sets the state, here to 1.
        data.updateStory(111, "Present simple", "img", "text", 22, 1, 1);
        assertEquals(1, data.getStoryById(111).getState());

        // a new lesson is added, and linked to its type once
        assertEquals(0, data.getStoryById(501).getId());
        // A missing id comes back as a Story with id 0, not null. updateStory then adds lesson
        // 501.
        data.updateStory(501, "Articles", "img", "text", 3);
        // Linking the same type twice must leave a single link, as the one-entry array and the one
        // listed lesson below show.
        data.updateStoryType("13", "501");
        data.updateStoryType("13", "501");
        assertEquals(501, data.getStoryById(501).getId());
        assertArrayEquals(new String[]{"13"}, data.getTypesStory("501"));
        assertEquals(1, data.getAllStoriesType("13", "  a.id ASC").size());
    }
}
