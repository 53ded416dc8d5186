/*
 * Drives the lesson list screen under Robolectric for a topic id passed in the launch intent, and
 * checks what it shows against what LessonDataSource holds. Each test starts from Device.appStarts
 * and opens the screen with open. Where a server reply is involved, the test waits through settle
 * or Device.until before reading. rows reads the label of each drawn row, and stored reads the
 * same topic back from the database by id, so the two lists can be compared. The tests cover
 * paging with the sync button, a sync racing the list request, opening a lesson, the back key,
 * offline use, saved sort orders and the quick test's category.
 */
package cysanex.com.fullenglishgrammartest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import cysanex.com.adapter.Story;
import cysanex.com.helper.LessonDataSource;
import cysanex.com.helper.TrungstormsixHelper;

@RunWith(RobolectricTestRunner.class)
public class LessonListTest {
    /**
     * Titles of topic 11 in the default order, the same whether they come from the database
     * offline or after a sync online.
     */
    private static final List<String> PRESENT = Arrays.asList("Present simple", "Present continuous", "Present perfect");

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts from the state it sets up.
        Device.appStarts();
    }

    /**
     * Sends the topic in the id extra and a title built from it; setup() takes the activity
     * through create, start, resume and visible before returning.
     */
    private static ListLessonsActivity open(String topic) {
        Intent intent = new Intent().putExtra("id", topic).putExtra("title", "Topic " + topic);
        return Robolectric.buildActivity(ListLessonsActivity.class, intent).setup().get();
    }

    /** The list request's reply handled and the lessons sync's dialog gone. */
    private static void settle(ListLessonsActivity lessons) throws InterruptedException {
        // Both conditions are needed because either can finish first: the sync button reads Load
        // more once the list reply is handled, and the lessons sync's dialog must be closed too.
        Device.until(() -> ((TextView) lessons.findViewById(R.id.sync)).getText().toString().equals("Load more")
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    private static List<String> rows(ListLessonsActivity lessons) {
        LinearLayout list = lessons.findViewById(R.id.list_stories);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads each row's label in child order, so the list matches the order on screen.
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.label)).getText().toString());
        }
        return titles;
    }

    private static ArrayList<Story> stored(String topic) {
        LessonDataSource data = new LessonDataSource(org.robolectric.RuntimeEnvironment.getApplication());
        data.open();
        // The order clause is passed as written, giving the topic's stored lessons by ascending
        // id.
        return data.getAllStoriesType(topic, "  a.id ASC");
    }

    @Test
    public void aTopicsLessonsComeFromTheServerAreStoredAndLoadMoreBringsTheRest() throws Exception {
        ListLessonsActivity lessons = open("30");
        settle(lessons);
        // Topic 30 has 25 lessons in all, and the sync stores every one even when the first page
        // shows only 22.
        assertEquals(25, stored("30").size());
        // the first page of 22, or all once the sync comes after it
        List<String> shown = rows(lessons);
        // Either count passes because the list reply and the sync race: 22 when only the first
        // page is drawn, 25 when the sync redraws after it.
        assertTrue(shown.size() == 22 || shown.size() == 25);
        // Whatever the count, the rows must be that many stored titles from the start, for example
        // stored titles 0 to 21 for a first page of 22.
        assertEquals(Device.titles(stored("30")).subList(0, shown.size()), shown);
        // the server holds more than a page
        assertEquals(View.VISIBLE, lessons.findViewById(R.id.sync).getVisibility());

        // Load more asks for the rest; once its dialog closes, the list holds all 25, from arise
        // at index 0 to take at index 24.
        lessons.findViewById(R.id.sync).performClick();
        Device.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        List<String> rows = rows(lessons);
        assertEquals(25, rows.size());
        assertEquals("Irregular verb: arise", rows.get(0));
        assertEquals("Irregular verb: take", rows.get(24));
    }

    @Test
    public void aSyncThatLandsBeforeTheFirstPageLeavesTheRowsToIt() throws Exception {
        // the list request held back until the sync is done
        Queue<Runnable> held = new ConcurrentLinkedQueue<>();
        // From here on every AsyncTask is queued in held instead of run, so the list request
        // cannot reply until the test runs it.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ListLessonsActivity lessons = open("11");
        // Waits for the sync dialog to close with the list request still queued, then runs that
        // one request; the rows must still be exactly topic 11's three lessons.
        Device.until(() -> !ShadowDialog.getLatestDialog().isShowing() && !held.isEmpty());
        held.poll().run();
        settle(lessons);
        assertEquals(PRESENT, rows(lessons));
    }

    @Test
    public void aLessonOpensFromTheList() throws Exception {
        ListLessonsActivity lessons = open("11");
        settle(lessons);
        // one page holds them all
        assertEquals(View.GONE, lessons.findViewById(R.id.sync).getVisibility());
        ((LinearLayout) lessons.findViewById(R.id.list_stories)).getChildAt(1).performClick();
        // Row 1 is Present continuous, so its id 112 must reach the detail screen in the id extra.
        Intent intent = shadowOf(lessons).getNextStartedActivity();
        assertEquals(DetaiActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("112", intent.getStringExtra("id"));
    }

    @Test
    public void backIsHeldWhileARequestIsOut() throws Exception {
        // on screen, before the main looper has handled the reply
        ActivityController<ListLessonsActivity> controller = Robolectric.buildActivity(ListLessonsActivity.class,
                new Intent().putExtra("id", "11")).create().start().postCreate(null).resume();
        ListLessonsActivity lessons = controller.get();
        // This first back comes while the list request is out and must not finish the activity;
        // after visible() and settle, the same key pair does finish it.
        pressBack(lessons);
        assertFalse(lessons.isFinishing());
        // visible() is kept out of the chain above so back can be pressed before the reply is
        // handled.
        controller.visible();
        settle(lessons);
        pressBack(lessons);
        assertTrue(lessons.isFinishing());
    }

    private static void pressBack(ListLessonsActivity lessons) {
        // A down event followed by an up event, both through dispatchKeyEvent, as a real key press
        // arrives.
        lessons.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        lessons.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void offlineTheStoredLessonsShowOrThePleaseConnectText() {
        Device.offline();
        ListLessonsActivity stored = open("11");
        // Offline, topic 11 still shows its three stored lessons, and the sync button is hidden
        // but keeps its space, INVISIBLE rather than GONE.
        assertEquals(PRESENT, rows(stored));
        assertEquals(View.INVISIBLE, stored.findViewById(R.id.sync).getVisibility());

        // Topic 30 has nothing stored at this point, so offline it draws no rows and shows the
        // please connect text instead.
        ListLessonsActivity none = open("30");
        assertEquals(0, rows(none).size());
        assertEquals(stored.getString(R.string.please_connect_internet),
                ((TextView) none.findViewById(R.id.fullscreen_content)).getText().toString());
    }

    @Test
    public void offlineASortRedrawsFromTheDatabase() {
        Device.offline();
        ListLessonsActivity lessons = open("11");
        // Offline, the title sort redraws the three rows from the database as continuous, perfect,
        // simple, and saves its clause under the offline key.
        shadowOf(lessons).clickMenuItem(R.id.sort_by_title_a_z);
        assertEquals(Arrays.asList("Present continuous", "Present perfect", "Present simple"), rows(lessons));
        assertEquals(" title ASC", TrungstormsixHelper.getStringPref("inOrderString_off", null));
        // the online order is left as it was
        assertEquals(null, TrungstormsixHelper.getStringPref("inOrderString", null));
    }

    @Test
    public void onlineASortResyncsAndSavesTheOrder() throws Exception {
        ListLessonsActivity lessons = open("11");
        settle(lessons);
        // Online, the vote sort starts a new sync, so the test waits for its dialog before reading
        // the rows.
        shadowOf(lessons).clickMenuItem(R.id.sort_by_vote_a_z);
        Device.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("Present perfect", "Present continuous", "Present simple"), rows(lessons));
        // Both the order clause and the menu choice's name are saved, under the online keys.
        assertEquals(" vote ASC", TrungstormsixHelper.getStringPref("inOrderString", null));
        assertEquals("vote_a_z", TrungstormsixHelper.getStringPref("inOrder", null));

        // the next visit keeps that order
        ListLessonsActivity again = open("11");
        // The new screen comes up in the saved vote order without another menu click.
        Device.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("Present perfect", "Present continuous", "Present simple"), rows(again));
    }

    @Test
    public void aQuickTestTakesTheTopicsTestCategory() {
        Device.offline();
        // Each pair is a topic id and the category its quick test must get: 30 gives 14, 11 gives
        // 2, 199 gives 0.
        for (String[] topic : new String[][]{{"30", "14"}, {"11", "2"}, {"199", "0"}}) {
            ListLessonsActivity lessons = open(topic[0]);
            // takeTestBk is called directly with a null view; getIntExtra's default of -1 would
            // show a missing category.
            lessons.takeTestBk(null);
            Intent test = shadowOf(lessons).getNextStartedActivity();
            assertEquals(TestActivity.class.getName(), test.getComponent().getClassName());
            assertEquals(Integer.parseInt(topic[1]), test.getIntExtra("category", -1));
        }
    }
}
