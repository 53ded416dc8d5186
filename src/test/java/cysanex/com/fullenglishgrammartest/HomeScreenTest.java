/*
 * Robolectric tests of the launcher screen ListTypesActivity as a user sees it: the topic rows,
 * the promoted app and ads, store links, the rating dialog on back, the promote dialogs and the
 * entries to the listening and audiobook screens. Tests that need the promoted app launch the
 * activity twice, because the app shows only a feed that an earlier launch cached; the others
 * launch once, one of them offline.
 */
package cysanex.com.fullenglishgrammartest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cysanex.com.listen.englishlisteningfull.ListeningActivity;
import audiobookplay.com.audiobook.audiobooklibrary.audiobookplayandtext.NewBookActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test has the server replacement and the content
        // provider, as a fresh process would.
        Device.appStarts();
    }

    /** The home screen as a user sees it on the launch after the one that cached the promote feed. */
    private ListTypesActivity secondLaunch() throws Exception {
        // The first launch fetches the promote feed; waiting until the "promote" preference is set
        // lets the second launch read the feed from the cache.
        ActivityController<ListTypesActivity> first = Robolectric.buildActivity(ListTypesActivity.class).setup();
        Device.until(() -> first.get().helper.getprefString("promote") != null);
        first.pause().stop().destroy();
        return Robolectric.buildActivity(ListTypesActivity.class).setup().get();
    }

    @Test
    public void showsTheTopicsInOrderAndThePromotedApp() throws Exception {
        ListTypesActivity home = secondLaunch();
        LinearLayout rows = home.findViewById(R.id.txtrung);
        List<String> titles = new ArrayList<>();
        // Starts at 1 because child 0 is not a topic row; it is checked to be GONE below.
        for (int i = 1; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.label)).getText().toString());
        }
        // The exact order of all 22 topics is asserted, which matches the 23 children counted
        // offline minus the hidden first child.
        assertEquals(Arrays.asList("Nouns", "Pronouns", "Present Tenses", "Future Tenses", "Determiners",
                "Adjectives", "Adjectives - Comparisons", "Past Tenses", "Adverbs", "Quantifiers", "Question Tags",
                "Gerund and Present Participle", "Infinitive", "Verbs and Verb Tenses", "Passive Voice",
                "Conditional (If)", "Relative Clauses", "Direct and Indirect Speech", "Distributives", "Punctuation",
                "Prepositions", "Verb - Vocabularies"), titles);
        assertEquals(View.GONE, rows.getChildAt(0).getVisibility());
        assertEquals("Learn English by Listening", ((TextView) home.findViewById(R.id.label1)).getText().toString());
        // The ad area is visible only after a banner loads and AdHelper shows it.
        assertEquals(View.VISIBLE, home.findViewById(R.id.adView).getVisibility());

        // Clicking the promoted-app area opens the store page of the app named in the cached feed.
        home.findViewById(R.id.empty).performClick();
        assertEquals("market://details?id=com.example.englishlistening",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineTheScreenShowsNoAdsAndNoPromotedApp() {
        // With no active network the ad area must stay gone and the promoted label empty, while
        // all 23 children are still built.
        Device.offline();
        ListTypesActivity home = Robolectric.buildActivity(ListTypesActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());
        assertEquals("", ((TextView) home.findViewById(R.id.label1)).getText().toString());
        assertEquals(23, ((LinearLayout) home.findViewById(R.id.txtrung)).getChildCount());
    }

    @Test
    public void aTopicOpensItsLessons() {
        ListTypesActivity home = Robolectric.buildActivity(ListTypesActivity.class).setup().get();
        ((LinearLayout) home.findViewById(R.id.txtrung)).getChildAt(3).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ListLessonsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("11", intent.getStringExtra("id"));
        assertEquals("Present Tenses", intent.getStringExtra("title"));
    }

    @Test
    public void backAsksForARatingAndNoLeaves() {
        ListTypesActivity home = Robolectric.buildActivity(ListTypesActivity.class).setup().get();
        // Back shows the rating dialog instead of finishing the activity.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(home.isFinishing());
        // "Yes" opens the app's own store page and keeps the app open; only "No" on the next back
        // finishes it.
        dialog.findViewById(R.id.btn_yes).performClick();
        assertEquals("market://details?id=cysanex.com.fullenglishgrammartest",
                shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void storeLinksOpenTheirPages() {
        ListTypesActivity home = Robolectric.buildActivity(ListTypesActivity.class).setup().get();
        home.findViewById(R.id.vote_icon).performClick();
        assertEquals("market://details?id=cysanex.com.fullenglishgrammartest",
                shadowOf(home).getNextStartedActivity().getDataString());
        // rand_other_app chooses what the other-apps icon opens; setting it directly tests both
        // branches, 0 for the developer page and 1 for a specific app.
        home.rand_other_app = 0;
        home.findViewById(R.id.other_app_icon).performClick();
        assertEquals("market://developer?id=Sample+Studio", shadowOf(home).getNextStartedActivity().getDataString());
        home.rand_other_app = 1;
        home.findViewById(R.id.other_app_icon).performClick();
        assertEquals("market://details?id=cysanex.com.englishwithaudio",
                shadowOf(home).getNextStartedActivity().getDataString());
        shadowOf(home).clickMenuItem(R.id.go_pro);
        assertEquals("market://details?id=com.example.englishgrammarpro",
                shadowOf(home).getNextStartedActivity().getDataString());
        shadowOf(home).clickMenuItem(R.id.share);
        // Share wraps the send intent in a chooser, so the actual intent sits in EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=cysanex.com.fullenglishgrammartest"));
    }

    @Test
    public void thePromoteDialogsOfferTheApps() throws Exception {
        ListTypesActivity home = secondLaunch();
        // popup and defaultPopup are called directly rather than through whatever normally
        // triggers them.
        home.popup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("TOEIC Test Practice", ((TextView) dialog.findViewById(R.id.tetext)).getText().toString());
        assertEquals("Learn English by Listening", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        dialog.findViewById(R.id.dialogButtonInstall).performClick();
        assertEquals("market://details?id=com.example.toeictest",
                shadowOf(home).getNextStartedActivity().getDataString());

        home.defaultPopup();
        // The default dialog's button opens a fixed store page that does not depend on the feed.
        ShadowDialog.getLatestDialog().findViewById(R.id.englishgrammar).performClick();
        assertEquals("market://details?id=cysanex.com.englishlistening",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void theOtherModulesOpenTheirScreens() {
        ListTypesActivity home = Robolectric.buildActivity(ListTypesActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.listening);
        Intent listening = shadowOf(home).getNextStartedActivity();
        assertEquals(ListeningActivity.class.getName(), listening.getComponent().getClassName());
        home.findViewById(R.id.audi).performClick();
        Intent books = shadowOf(home).getNextStartedActivity();
        assertEquals(NewBookActivity.class.getName(), books.getComponent().getClassName());
        // both are declared, so they open
        assertTrue(home.getPackageManager().resolveActivity(listening, 0) != null);
        assertTrue(home.getPackageManager().resolveActivity(books, 0) != null);
    }
}
