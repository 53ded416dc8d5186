/*
 * Drives the lesson detail screen. read opens it for a lesson id, page returns the HTML last
 * loaded into its WebViewBase, stored reads the lesson back from LessonDataSource, and votes reads
 * the like count. The tests cover a stored lesson read from the database, a lesson without content
 * fetched and saved, the offline message, likes and unlikes with the database flag and the
 * favourites list, a like the server refuses, sharing, and dictionary lookups from the drag button
 * and from a word selected in the page.
 */
package cysanex.com.fullenglishgrammartest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ocoder.dictionarylibrary.TextSelectionListener;
import com.ocoder.dictionarylibrary.WebViewBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cysanex.com.adapter.Story;
import cysanex.com.helper.LessonDataSource;

@RunWith(RobolectricTestRunner.class)
public class LessonTest {
    @Before
    public void setUp() throws Exception {
        Device.appStarts();
    }

    static DetaiActivity read(String id) {
        // The lesson id goes as a string extra, the form the list screen sends.
        return Robolectric.buildActivity(DetaiActivity.class, new Intent().putExtra("id", id)).setup().get();
    }

    static String page(DetaiActivity lesson) {
        WebViewBase web = lesson.findViewById(R.id.content);
        // The shadow records the last loadDataWithBaseURL call; giving an empty string before any
        // load lets contains checks return false instead of failing on null.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static Story stored(long id) {
        LessonDataSource data = new LessonDataSource(RuntimeEnvironment.getApplication());
        data.open();
        // Reads the lesson as the database holds it now, not as the screen shows it.
        return data.getStoryById(id);
    }

    private static String votes(DetaiActivity lesson) {
        return ((TextView) lesson.findViewById(R.id.vote_text)).getText().toString();
    }

    @Test
    public void aStoredLessonReadsFromTheDatabase() {
        DetaiActivity lesson = read("111");
        assertTrue(page(lesson).contains("We use the present simple for habits and facts"));
        // Besides the stored text, the page must load the android.js script from the app's assets.
        assertTrue(page(lesson).contains("file:///android_asset/android.js"));
        // The like count of lesson 111 comes from the database.
        assertEquals("20", votes(lesson));
    }

    @Test
    public void aLessonWithoutContentIsFetchedStoredAndShown() throws Exception {
        DetaiActivity lesson = read("113");
        // Lesson 113 has no stored content, so the wait is on the page text; after that, the saved
        // state is 1 and the content is in the database.
        Device.until(() -> page(lesson).contains("links the past with now"));
        assertEquals(1, stored(113).getState());
        assertTrue(stored(113).getContent().contains("links the past with now"));

        // the menu's refresh and the sync button fetch it again
        shadowOf(lesson).clickMenuItem(R.id.refresh);
        // The dialog is checked right after the click, so refresh must show it before returning.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Device.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        lesson.findViewById(R.id.sync_story).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Device.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineALessonWithoutContentAsksForTheInternet() {
        Device.offline();
        // Offline, lesson 113 has nothing to show, so the page holds the connect message instead.
        assertTrue(page(read("113")).contains("Please connect to internet and load this stories first."));
    }

    @Test
    public void aLikeChangesTheCountAndIsStoredAndBack() throws Exception {
        DetaiActivity lesson = read("113");
        Device.until(() -> page(lesson).contains("links the past with now"));
        lesson.findViewById(R.id.vote).performClick();
        // The like raises the count to 10, and the toast counts the user plus 9 others, one less
        // than the count.
        Device.until(() -> votes(lesson).equals("10"));
        assertEquals("You and 9 others like this lesson.", Device.toast());
        // is_voted is 1 once the like is stored.
        assertEquals(1, stored(113).getIs_voted());
        lesson.findViewById(R.id.vote).performClick();
        // A second click on the same screen only repeats the liked text and does not remove the
        // like.
        assertEquals(lesson.getString(R.string.liked_str), Device.toast());
        MyStoriesActivity favourites = Robolectric.buildActivity(MyStoriesActivity.class).setup().get();
        // The favourites screen's first content child is a ListView, and its first item must now
        // be this lesson.
        ListView list = (ListView) ((ViewGroup) favourites.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Present perfect", ((Story) list.getAdapter().getItem(0)).getTitle());

        // A fresh screen for the same lesson starts as liked, so its click removes the like: the
        // count drops to 9 and is_voted goes back to 0.
        DetaiActivity again = read("113");
        again.findViewById(R.id.vote).performClick();
        Device.until(() -> votes(again).equals("9"));
        assertEquals("This lession was removed from your favorite lesson. :(", Device.toast());
        assertEquals(0, stored(113).getIs_voted());
    }

    @Test
    public void aLikeTheServerRefusesLeavesTheCount() throws Exception {
        // a lesson the server does not hold
        DetaiActivity lesson = read("999");
        // Waits for the fetch to fail, so the like is clicked while the error page is shown.
        Device.until(() -> page(lesson).contains("Can not connect to server"));
        String count = votes(lesson);
        lesson.findViewById(R.id.vote).performClick();
        Device.until(() -> "Can not connect to server, please try again.".equals(Device.toast()));
        // The count read before the click must be unchanged after the refusal toast.
        assertEquals(count, votes(lesson));
    }

    @Test
    public void offlineALikeAsksForTheInternet() {
        Device.offline();
        DetaiActivity lesson = read("112");
        lesson.findViewById(R.id.vote).performClick();
        // Offline, a like only toasts and makes no request.
        assertEquals("Please connect to internet for voting this!", Device.toast());
    }

    @Test
    public void sharingSendsTheTitleAndTheText() {
        DetaiActivity lesson = read("112");
        shadowOf(lesson).clickMenuItem(R.id.share);
        Intent send = shadowOf(lesson).getNextStartedActivity();
        // Share sends ACTION_SEND with the title at the start of the text and the lesson body
        // after it.
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("Present continuous"));
        assertTrue(text.contains("am/is/are + -ing is for actions happening now"));
    }

    @Test
    public void theDictionaryButtonLooksAWordUpAndIsDraggedWhereItStays() {
        DetaiActivity lesson = read("111");
        View button = lesson.findViewById(R.id.lookup);
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        // A down and an up at the same point count as a tap, which opens the dictionary dialog.
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        DictionaryDialog dialog = DictionaryDialog.latest();
        dialog.lookUp("habit");
        // senses() is also the failure message, so a mismatch shows what was found.
        assertTrue(dialog.senses(), dialog.senses().contains("noun: habit, wont\nan established custom"));

        float x = button.getX();
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_MOVE, 110, 60);
        // A move of 100 right and 50 down between down and up drags the button, and its x must
        // shift by the same 100.
        touch(button, MotionEvent.ACTION_UP, 110, 60);
        assertEquals(x + 100, button.getX(), 0.1);
        // A new screen for the same lesson places the button at the dragged x, so the position is
        // kept across screens.
        assertEquals(x + 100, read("111").findViewById(R.id.lookup).getX(), 0.1);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, and the last argument is a meta state of 0.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void aWordSelectedInTheLessonIsLookedUp() {
        DetaiActivity lesson = read("111");
        WebViewBase web = lesson.findViewById(R.id.content);
        // JavaScript must be on for the page's selection script to call the interface back.
        assertTrue(web.getSettings().getJavaScriptEnabled());
        ((TextSelectionListener) shadowOf(web).getJavascriptInterface(WebViewBase.JS_INTERFACE)).jsSelectWord("facts");
        // The toast raised by the selection is read but not asserted before the dialog is checked.
        Device.toast();
        assertTrue(DictionaryDialog.latest().senses().contains("noun: fact"));
    }
}
