/*
 * Drives the quiz screens against the question feed in stubs/server/data.json, which setUp reads
 * so that answer can pick each question's correct index. homeTest starts a test from the home
 * screen and passes the started intent to downloaded, which builds the screen and waits until the
 * given number of question rows is drawn. The answer helpers click one answer view inside a
 * question row. The tests then check the score, the result marks and explanations, the row saved
 * in the tested table, the result screen, the guard against unanswered questions, starting again
 * and going back, reports GrammarServer keeps, and links from a question to a lesson or the
 * dictionary.
 */
package cysanex.com.fullenglishgrammartest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import grammarserver.GrammarServer;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    /**
     * The feed's questions array; index i is taken as the i-th row of the home test.
     */
    private JSONArray questions;

    @Before
    public void setUp() throws Exception {
        Device.appStarts();
        // The path is relative to the directory the tests run in, and the file is read again
        // before every test.
        questions = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                StandardCharsets.UTF_8)).getJSONArray("questions");
    }

    /** The test the home screen's button starts: 10 questions of every category and level. */
    private static TestActivity homeTest() throws Exception {
        ListTypesActivity home = Robolectric.buildActivity(ListTypesActivity.class).setup().get();
        home.takeTest(null);
        // The home screen's takeTest only starts the activity, so the recorded intent is what
        // builds the test screen.
        return downloaded(shadowOf(home).getNextStartedActivity(), TestActivity.class, 10);
    }

    /**
     * Generic over TestActivity so any subclass can be built and waited on the same way; count is
     * the number of rows to wait for.
     */
    static <T extends TestActivity> T downloaded(Intent intent, Class<T> type, int count) throws Exception {
        T test = Robolectric.buildActivity(type, intent).setup().get();
        // Waits on the row count rather than a dialog, so the rows are in place when this returns.
        Device.until(() -> rows(test).getChildCount() == count);
        return test;
    }

    private static LinearLayout rows(TestActivity test) {
        return test.findViewById(R.id.txtrung);
    }

    private static View answer(TestActivity test, int question, int answer) {
        // The answer views are the children of the row's answers layout, so answer 0 is the one
        // labelled A.
        return ((LinearLayout) rows(test).getChildAt(question).findViewById(R.id.answers)).getChildAt(answer);
    }

    /** Answers question i of the feed with the correct answer, or with another one. */
    private void answer(TestActivity test, int question, boolean right) throws Exception {
        int correct = questions.getJSONObject(question).getInt("correct");
        // A wrong answer is the next index wrapped at 4: with correct 3 it clicks (3 + 1) % 4 = 0,
        // which stays inside the four answers.
        answer(test, question, right ? correct : (correct + 1) % 4).performClick();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aTestDownloadsDecryptsAndScores() throws Exception {
        TestActivity test = homeTest();
        assertEquals("1. I need some ___ about the course.", text(rows(test).getChildAt(0), R.id.question));
        // Each answer view carries its letter with a trailing space in answerid.
        assertEquals("A. ", text(answer(test, 0, 0), R.id.answerid));
        for (int i = 0; i < 10; i++) {
            // Every question except index 2 is answered right, so the score is 9 of 10.
            answer(test, i, i != 2);
        }
        test.findViewById(R.id.check).performClick();
        // 9 right out of 10 gives 9.00 with two decimals, then the count in brackets.
        assertEquals("Your Score Is: 9.00 (9/10)", text(test.getWindow().getDecorView(), R.id.result));

        // the wrong answer is marked beside the right one, with the report link
        View wrong = rows(test).getChildAt(2);
        int correct = questions.getJSONObject(2).getInt("correct");
        assertEquals(View.VISIBLE, answer(test, 2, correct).findViewById(R.id.img_result).getVisibility());
        // Both the right answer and the chosen wrong one show a result mark.
        assertEquals(View.VISIBLE, answer(test, 2, (correct + 1) % 4).findViewById(R.id.img_result).getVisibility());
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.report).getVisibility());
        // A row answered right keeps its report link hidden.
        assertEquals(View.GONE, rows(test).getChildAt(0).findViewById(R.id.report).getVisibility());
        // question 2 explains itself, question 3 has no explanation
        assertEquals(View.VISIBLE, rows(test).getChildAt(1).findViewById(R.id.wrapExplain).getVisibility());
        assertEquals("The plural of child is children.", text(rows(test).getChildAt(1), R.id.explain));
        assertEquals(View.GONE, wrong.findViewById(R.id.wrapExplain).getVisibility());
        // For a question without an explanation, both the wrapper and its label are gone.
        assertEquals(View.GONE, wrong.findViewById(R.id.labelExplain).getVisibility());

        // The result is read straight from the app's SQLite file, opened read-only.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath("engrm.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor tested = db.rawQuery("SELECT correct, total, date FROM tested", null);
        // One check writes one row, with 9 correct out of 10.
        assertEquals(1, tested.getCount());
        tested.moveToFirst();
        assertEquals(9, tested.getInt(0));
        assertEquals(10, tested.getInt(1));

        Intent result = shadowOf(test).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        ResultActivity screen = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        // Check also starts the result screen; built from that intent, it shows the score, the
        // scale and the count on three lines.
        assertEquals("Your Score\n9.00 / 10\n9/10 correct", ((TextView) ((ViewGroup) screen
                .findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
    }

    @Test
    public void anUnansweredQuestionStopsTheCheck() throws Exception {
        TestActivity test = homeTest();
        for (int i = 0; i < 10; i++) {
            // Only index 7 is left blank, so check must toast, start nothing and keep the result
            // hidden.
            if (i != 7) {
                answer(test, i, true);
            }
        }
        test.findViewById(R.id.check).performClick();
        assertEquals("Please answer all questions before check your result.", Device.toast());
        assertNull(shadowOf(test).getNextStartedActivity());
        assertEquals(View.INVISIBLE, test.findViewById(R.id.result).getVisibility());
    }

    @Test
    public void testAgainDownloadsANewTestAndBackAsksFirst() throws Exception {
        TestActivity test = homeTest();
        for (int i = 0; i < 10; i++) {
            answer(test, i, true);
        }
        test.findViewById(R.id.check).performClick();
        test.findViewById(R.id.start).performClick();
        // Start clears the rows at once, then the new download draws 10 again with the result
        // hidden and no marks.
        assertEquals(0, rows(test).getChildCount());
        Device.until(() -> rows(test).getChildCount() == 10);
        assertEquals(View.INVISIBLE, test.findViewById(R.id.result).getVisibility());
        assertEquals(View.GONE, answer(test, 0, 1).findViewById(R.id.img_result).getVisibility());

        // Back goes through onKeyDown, which asks first; the positive button confirms and finishes
        // the screen.
        test.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(test.getString(R.string.really_quit_test), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.until(test::isFinishing);
    }

    @Test
    public void aReportIsSentAndKept() throws Exception {
        TestActivity test = homeTest();
        for (int i = 0; i < 10; i++) {
            // Only index 4 is answered wrong, so its row is the one that shows a report link.
            answer(test, i, i != 4);
        }
        test.findViewById(R.id.check).performClick();
        rows(test).getChildAt(4).findViewById(R.id.report).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.editTextDialogUserInput)).setText("two answers fit " + System.nanoTime());
        // The nanoTime suffix tells this run's line apart from any lines earlier runs left in the
        // reports file.
        String report = ((EditText) prompt.findViewById(R.id.editTextDialogUserInput)).getText().toString();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.until(() -> test.getString(R.string.thanks_for_reporting).equals(Device.toast()));
        // Each report is one tab-separated line that starts with 5 for the row at index 4 and ends
        // with the text typed in the prompt.
        assertTrue(new String(Files.readAllBytes(Paths.get(GrammarServer.REPORTS)), StandardCharsets.UTF_8)
                .contains("5\t") && Files.readAllLines(Paths.get(GrammarServer.REPORTS)).stream()
                .anyMatch(line -> line.startsWith("5\t") && line.endsWith("\t" + report)));
    }

    @Test
    public void offlineAReportAsksForTheInternet() throws Exception {
        TestActivity test = homeTest();
        Device.offline();
        // The test is downloaded before going offline; report is then called directly and must
        // toast instead of sending.
        test.report("5", "wrong");
        assertEquals(test.getString(R.string.please_connect_internet_for_this), Device.toast());
    }

    @Test
    public void anArticleLinkOpensTheLessonAndATappedWordIsLookedUp() throws Exception {
        TestActivity test = homeTest();
        View first = rows(test).getChildAt(0);
        LinearLayout articles = first.findViewById(R.id.articles);
        assertEquals("Countable and uncountable nouns", text(articles.getChildAt(0), R.id.label));
        // The first question links its lesson by title, and a click starts the detail screen with
        // id 101.
        articles.getChildAt(0).performClick();
        Intent lesson = shadowOf(test).getNextStartedActivity();
        assertEquals(DetaiActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("101", lesson.getStringExtra("id"));
        // The row at index 8 has no linked lesson, so its label is gone.
        assertEquals(View.GONE, rows(test).getChildAt(8).findViewById(R.id.labelArticle).getVisibility());

        TextView question = first.findViewById(R.id.question);
        Spanned words = (Spanned) question.getText();
        ClickableSpan course = null;
        // The question text is a Spanned with clickable words; the span whose covered text is
        // course is picked.
        for (ClickableSpan span : words.getSpans(0, words.length(), ClickableSpan.class)) {
            if (words.subSequence(words.getSpanStart(span), words.getSpanEnd(span)).toString().equals("course")) {
                course = span;
            }
        }
        // onClick on that span looks the word up, and the dictionary dialog must show its noun
        // sense.
        course.onClick(question);
        assertTrue(DictionaryDialog.latest().senses().contains("noun: course, course of study"));
    }
}
