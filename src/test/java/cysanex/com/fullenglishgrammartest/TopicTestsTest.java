/*
 * Walks from a topic's lessons to its list of tests and into one test page, and checks the test
 * configuration screen. topicTests opens ListLessonsActivity for a topic id, calls takeTest and
 * builds the ListTestActivity that call starts. That screen lists one row per page of questions,
 * starts TestByCatActivity for a row, starts a random TestActivity when the topic has no
 * questions, and shows a retry view on failure. ConfigActivity saves category, level and question
 * count as preferences and passes them as extras to TestActivity, or asks for the internet when
 * offline.
 */
package cysanex.com.fullenglishgrammartest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cysanex.com.helper.TrungstormsixHelper;

@RunWith(RobolectricTestRunner.class)
public class TopicTestsTest {
    @Before
    public void setUp() throws Exception {
        Device.appStarts();
    }

    /**
     * takeTest is called directly with null rather than through a click, and the intent it starts
     * is handed to a new ListTestActivity.
     */
    private static ListTestActivity topicTests(String topic) {
        ListLessonsActivity lessons = Robolectric.buildActivity(ListLessonsActivity.class,
                new Intent().putExtra("id", topic)).setup().get();
        lessons.takeTest(null);
        return Robolectric.buildActivity(ListTestActivity.class, shadowOf(lessons).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aTopicsTestsListOneRowAPageAndOpenThatPage() throws Exception {
        ListTestActivity tests = topicTests("1");
        ListView list = tests.findViewById(R.id.listTests);
        // The list becomes visible once loading ends; topic 1 gives two pages.
        Device.until(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(2, list.getAdapter().getCount());
        View second = list.getAdapter().getView(1, null, list);
        // In each row, text1 numbers the page and text2 names the topic.
        assertEquals("Test 2", ((TextView) second.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Nouns", ((TextView) second.findViewById(android.R.id.text2)).getText().toString());

        shadowOf(list).performItemClick(1);
        Intent page = shadowOf(tests).getNextStartedActivity();
        assertEquals(TestByCatActivity.class.getName(), page.getComponent().getClassName());

        // the second page holds the topic's last two questions
        TestByCatActivity test = QuizTest.downloaded(page, TestByCatActivity.class, 2);
        // Numbering restarts at 1 on each page, so the first question of page 2 is numbered 1.
        assertEquals("1. The ___ names are on the list.",
                ((TextView) ((android.widget.LinearLayout) test.findViewById(R.id.txtrung)).getChildAt(0)
                        .findViewById(R.id.question)).getText().toString());
    }

    @Test
    public void aTopicWithoutQuestionsStartsARandomTest() throws Exception {
        // This sets the testnumber preference that the random test is expected to take as its
        // size.
        new TrungstormsixHelper(Robolectric.buildActivity(ConfigActivity.class).get()).setIntPref("testnumber", 20);
        ListTestActivity tests = topicTests("13");
        // Topic 13 has no questions, so the screen starts a TestActivity by itself; the test waits
        // for that start.
        Device.until(() -> shadowOf(tests).peekNextStartedActivity() != null);
        Intent random = shadowOf(tests).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), random.getComponent().getClassName());
        // 20 comes from the preference set above, not from a default.
        assertEquals(20, random.getIntExtra("number", 0));
        assertEquals(0, random.getIntExtra("category", -1));
    }

    @Test
    public void aFailureShowsTheRetryView() throws Exception {
        // The id nouns is expected to make loading fail, so the retry view appears.
        ListTestActivity tests = Robolectric.buildActivity(ListTestActivity.class,
                new Intent().putExtra("id", "nouns")).setup().get();
        View retry = tests.findViewById(R.id.noInternet);
        Device.until(() -> retry.getVisibility() == View.VISIBLE);
        // Retrying at once hides the retry view and shows loading again, before any result.
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, tests.findViewById(R.id.loading).getVisibility());

        // offline, at once
        Device.offline();
        // Offline, even with no id, the screen shows the retry view at once and never shows
        // loading.
        ListTestActivity offline = Robolectric.buildActivity(ListTestActivity.class).setup().get();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.noInternet).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void theConfigurationIsSavedAndStartsItsTest() {
        // The question count comes from the chosen item's text, so number position 2 gives 20. The
        // category and level extras equal their positions, 5 and 2.
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        ((Spinner) config.findViewById(R.id.category)).setSelection(5);
        ((Spinner) config.findViewById(R.id.level)).setSelection(2);
        ((Spinner) config.findViewById(R.id.number_questions)).setSelection(2);
        config.findViewById(R.id.next).performClick();
        Intent test = shadowOf(config).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(20, test.getIntExtra("number", 0));
        assertEquals(5, test.getIntExtra("category", 0));
        assertEquals(2, test.getIntExtra("level", 0));
        TrungstormsixHelper helper = new TrungstormsixHelper(config);
        // The same three values are saved as preferences and read back through a new helper on the
        // same activity.
        assertEquals(20, helper.getIntPref("testnumber"));
        assertEquals(5, helper.getIntPref("category"));
        assertEquals(2, helper.getIntPref("level"));
    }

    @Test
    public void aNumberThatIsNoIntegerFallsBackToTen() {
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        ((Spinner) config.findViewById(R.id.number_questions)).setAdapter(
                new ArrayAdapter<>(config, R.layout.simple_spinner_item, new String[]{"20 questions"}));
        // Its only item, 20 questions, is not a bare integer, so the count falls back to 10.
        config.findViewById(R.id.next).performClick();
        assertEquals(10, shadowOf(config).getNextStartedActivity().getIntExtra("number", 0));
    }

    @Test
    public void offlineTheConfigurationAsksForTheInternet() {
        Device.offline();
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        config.findViewById(R.id.next).performClick();
        // Offline, Next shows the please-connect toast and starts nothing.
        assertEquals(config.getString(R.string.please_connect_internet_for_this), Device.toast());
        assertEquals(null, shadowOf(config).getNextStartedActivity());
    }
}
