/*
 * Wraps the app's SQLite database of lessons: the stories, the links between stories and their
 * types, and a table of test scores. A caller constructs it, calls createDatabase and then open,
 * uses the query and update methods, and calls close when done; every method uses the database
 * field that open sets. Reads turn cursors into Story lists through cursorToStory and close those
 * cursors. Writes upsert a story by id and keep the columns the caller does not pass. The search
 * and getCWord methods return open cursors that the caller must close.
 */
package cysanex.com.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import cysanex.com.adapter.Story;
import cysanex.com.fullenglishgrammartest.AccessDatabaseHelper;

/**
 * The lessons kept on the device: reads and writes the tables of AccessDatabaseHelper.
 */
public class LessonDataSource {
    /**
     * The state column is named here rather than in AccessDatabaseHelper; cursorToStory reads it
     * from every row, so a query without it throws.
     */
    private static final String COLUMN_STATE = "state";
    private static final String TABLE_TESTED = "tested";

    private final AccessDatabaseHelper dbHelper;
    /**
     * Null until open, so every query method fails if open has not been called first.
     */
    private SQLiteDatabase database;

    public LessonDataSource(Context context) {
        dbHelper = new AccessDatabaseHelper(context);
    }

    /** Copies the shipped database on first run. */
    public void createDatabase() {
        try {
            dbHelper.createDataBase();
        } catch (IOException e) {
            // An IOException from the copy becomes unchecked, so a missing or unreadable shipped
            // database stops the calling activity's onCreate.
            throw new RuntimeException(e);
        }
    }

    /** Opens through the helper, so an older file is upgraded first. */
    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /** The lessons of one type, ordered by the given ORDER BY text. */
    public ArrayList<Story> getAllStoriesType(String typeId, String orderString) {
        // typeId is bound as an argument, while orderString is pasted into the SQL as is and must
        // be valid ORDER BY text. The join keeps only stories linked to typeId, one row per link.
        Cursor cursor = database.rawQuery("SELECT a.* FROM " + AccessDatabaseHelper.TABLE_STORIES + " a INNER JOIN "
                + AccessDatabaseHelper.TABLE_STORIES_TYPES + " b ON a." + AccessDatabaseHelper.COLUMN_ID + " = b."
                + AccessDatabaseHelper.STORIES_TYPES_STORYID + " WHERE b." + AccessDatabaseHelper.STORIES_TYPES_TYPEID
                + " = ? ORDER BY " + orderString, new String[]{typeId});
        return toStories(cursor);
    }

    /** The lessons the reader likes. */
    public ArrayList<Story> getVotedStories() {
        // Sorted by title; returns an empty list when nothing is liked.
        return toStories(database.query(AccessDatabaseHelper.TABLE_STORIES, null,
                AccessDatabaseHelper.STORY_IS_VOTED + " = 1", null, null, null, AccessDatabaseHelper.STORY_TITLE));
    }

    /** Inserts the lesson, or updates it keeping its like and state. */
    public void updateStory(long id, String title, String introImg, String content, int vote) {
        // Only title, intro image, content and vote are written, so an existing row keeps its
        // is_voted and state.
        saveStory(id, storyValues(title, introImg, content, vote));
    }

    /**
     * Like the overload above, but also sets the like flag; state is kept.
     */
    public void updateStory(long id, String title, String introImg, String content, int vote, int isVoted) {
        ContentValues values = storyValues(title, introImg, content, vote);
        values.put(AccessDatabaseHelper.STORY_IS_VOTED, isVoted);
        saveStory(id, values);
    }

    /**
     * Writes every stored story column except the id.
     */
    public void updateStory(long id, String title, String introImg, String content, int vote, int isVoted,
                            int state) {
        ContentValues values = storyValues(title, introImg, content, vote);
        values.put(AccessDatabaseHelper.STORY_IS_VOTED, isVoted);
        values.put(COLUMN_STATE, state);
        saveStory(id, values);
    }

    /** Links a lesson to a type, once. */
    public void updateStoryType(String typeId, String storyId) {
        // Looks for an existing link first, so calling this again for the same type and story
        // inserts nothing.
        Cursor cursor = database.query(AccessDatabaseHelper.TABLE_STORIES_TYPES, null,
                AccessDatabaseHelper.STORIES_TYPES_TYPEID + " = ? AND " + AccessDatabaseHelper.STORIES_TYPES_STORYID
                        + " = ?", new String[]{typeId, storyId}, null, null, null);
        boolean linked = cursor.getCount() > 0;
        cursor.close();
        if (!linked) {
            ContentValues values = new ContentValues();
            values.put(AccessDatabaseHelper.STORIES_TYPES_TYPEID, typeId);
            values.put(AccessDatabaseHelper.STORIES_TYPES_STORYID, storyId);
            database.insert(AccessDatabaseHelper.TABLE_STORIES_TYPES, null, values);
        }
    }

    /** The lesson, or a Story with id 0 when there is none. */
    public Story getStoryById(long id) {
        // Reuses getCWord and keeps the first row. An id with no row yields a new Story with id 0
        // and empty strings, never null.
        ArrayList<Story> stories = toStories(getCWord(Long.toString(id)));
        return stories.isEmpty() ? new Story() : stories.get(0);
    }

    /** The ids of the types a lesson belongs to. */
    public String[] getTypesStory(String id) {
        Cursor cursor = database.query(AccessDatabaseHelper.TABLE_STORIES_TYPES,
                new String[]{AccessDatabaseHelper.STORIES_TYPES_TYPEID},
                AccessDatabaseHelper.STORIES_TYPES_STORYID + " = ?", new String[]{id}, null, null, null);
        // The array is sized from the row count and filled in cursor order; a story with no links
        // gives an empty array.
        String[] types = new String[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++) {
            types[i] = cursor.getString(0);
        }
        cursor.close();
        return types;
    }

    /**
     * Updates only the two like columns of an existing row; an unknown id changes nothing and
     * inserts nothing.
     */
    public void updateStoryVote(long id, int vote, int isVoted) {
        ContentValues values = new ContentValues();
        values.put(AccessDatabaseHelper.STORY_VOTE, vote);
        values.put(AccessDatabaseHelper.STORY_IS_VOTED, isVoted);
        database.update(AccessDatabaseHelper.TABLE_STORIES, values, AccessDatabaseHelper.COLUMN_ID + " = ?",
                new String[]{Long.toString(id)});
    }

    /** Keeps a checked test's score with the date. */
    public void updateTested(int correct, int total) {
        ContentValues values = new ContentValues();
        values.put("correct", correct);
        values.put("total", total);
        // Stores the local time as text, formatted with Locale.US so the digits stay ASCII
        // whatever the device language; this pattern sorts chronologically as text.
        values.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        database.insert(TABLE_TESTED, null, values);
    }

    /** Search suggestions: the lessons whose title holds the query, in the columns SearchManager reads. */
    public Cursor getCWordsSuggest(String[] args) {
        // The aliases give the columns SearchManager reads: _id, suggest_text_1 for the shown
        // text, and suggest_intent_data_id so the chosen suggestion carries the story id. Only
        // args[0] is used, wrapped in % so "tense" matches any title containing it; a % or _ in
        // the query acts as a wildcard.
        return database.rawQuery("SELECT " + AccessDatabaseHelper.COLUMN_ID + " AS _id, "
                + AccessDatabaseHelper.STORY_TITLE + " AS suggest_text_1, " + AccessDatabaseHelper.COLUMN_ID
                + " AS suggest_intent_data_id FROM " + AccessDatabaseHelper.TABLE_STORIES + " WHERE "
                + AccessDatabaseHelper.STORY_TITLE + " LIKE ? ORDER BY " + AccessDatabaseHelper.STORY_TITLE,
                new String[]{"%" + args[0] + "%"});
    }

    /** The lessons whose title holds the query. */
    public Cursor getWords(String[] args) {
        // Same title match as the suggestions, but with all columns and no ordering; the caller
        // closes the cursor.
        return database.query(AccessDatabaseHelper.TABLE_STORIES, null, AccessDatabaseHelper.STORY_TITLE + " LIKE ?",
                new String[]{"%" + args[0] + "%"}, null, null, null);
    }

    /**
     * Returns the open cursor; the caller closes it, as toStories does for getStoryById.
     */
    public Cursor getCWord(String id) {
        return database.query(AccessDatabaseHelper.TABLE_STORIES, null, AccessDatabaseHelper.COLUMN_ID + " = ?",
                new String[]{id}, null, null, null);
    }

    /**
     * Reads only the current row and does not move the cursor. Columns are looked up by name and a
     * missing one throws, so any query fed here must select every story column, as a.* does.
     */
    public Story cursorToStory(Cursor cursor) {
        Story story = new Story();
        story.setId(cursor.getLong(cursor.getColumnIndexOrThrow(AccessDatabaseHelper.COLUMN_ID)));
        story.setTitle(text(cursor, AccessDatabaseHelper.STORY_TITLE));
        story.setIntroImg(text(cursor, AccessDatabaseHelper.STORY_INTROIMG));
        story.setContent(text(cursor, AccessDatabaseHelper.STORY_CONTENT));
        story.setVote(cursor.getInt(cursor.getColumnIndexOrThrow(AccessDatabaseHelper.STORY_VOTE)));
        story.setIs_voted(cursor.getInt(cursor.getColumnIndexOrThrow(AccessDatabaseHelper.STORY_IS_VOTED)));
        story.setState(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STATE)));
        return story;
    }

    private static String text(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
        // A NULL text column becomes "", so the Story fields stay non-null.
        return value == null ? "" : value;
    }

    private ArrayList<Story> toStories(Cursor cursor) {
        ArrayList<Story> stories = new ArrayList<Story>();
        // moveToNext starts before the first row, so the loop visits every row; the cursor is
        // closed afterwards and must not be used again.
        while (cursor.moveToNext()) {
            stories.add(cursorToStory(cursor));
        }
        cursor.close();
        return stories;
    }

    private static ContentValues storyValues(String title, String introImg, String content, int vote) {
        ContentValues values = new ContentValues();
        values.put(AccessDatabaseHelper.STORY_TITLE, title);
        values.put(AccessDatabaseHelper.STORY_INTROIMG, introImg);
        values.put(AccessDatabaseHelper.STORY_CONTENT, content);
        values.put(AccessDatabaseHelper.STORY_VOTE, vote);
        return values;
    }

    /**
     * Updates by id first and inserts only when no row matched, adding the id to the values. For
     * example, saving id 42 when it is absent updates 0 rows, then inserts a row with id 42.
     */
    private void saveStory(long id, ContentValues values) {
        int updated = database.update(AccessDatabaseHelper.TABLE_STORIES, values,
                AccessDatabaseHelper.COLUMN_ID + " = ?", new String[]{Long.toString(id)});
        if (updated == 0) {
            values.put(AccessDatabaseHelper.COLUMN_ID, id);
            database.insert(AccessDatabaseHelper.TABLE_STORIES, null, values);
        }
    }
}
