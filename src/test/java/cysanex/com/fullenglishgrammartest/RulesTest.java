/*
 * Checks three rules of the app: the grammar feed's answer and explanation fields turn back into
 * readable text through MCrypt.decrypt, the promo popup and ads stay off until a saved time has
 * passed and only while online, and TrungstormsixHelper's static and instance preference methods
 * read and write the same values. Each test begins from Device.appStarts in setUp.
 */
package cysanex.com.fullenglishgrammartest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import cysanex.com.helper.MCrypt;
import cysanex.com.helper.TrungstormsixHelper;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Before
    public void setUp() throws Exception {
        // JUnit runs this before each test, so each one starts from what appStarts sets up rather
        // than from another test's leftovers.
        Device.appStarts();
    }

    @Test
    public void theFeedsAnswersAndExplanationsDecryptToTheirText() throws Exception {
        try (InputStream feed = new URL("http://grammar-api.example/apiv1/api/grammar/test?number=3&category=2&level=1")
                .openStream()) {
            NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(feed)
                    .getDocumentElement().getElementsByTagName("item");
            // The count matches the query's number parameter, 3.
            assertEquals(3, items.getLength());
            Element first = (Element) items.item(0);
            MCrypt mcrypt = new MCrypt();
            // The decrypt result is wrapped in new String before it is compared.
            assertEquals("works", new String(mcrypt.decrypt(text(first, "correct"))));
            assertEquals("He, she and it add -s in the present simple.",
                    new String(mcrypt.decrypt(text(first, "explanation"))));
            // the third of them explains nothing
            assertEquals("", text((Element) items.item(2), "explanation"));
        }
    }

    private static String text(Element item, String tag) {
        // Takes the first element with the tag inside the item. If the item lacks the tag, item(0)
        // is null and getTextContent throws NullPointerException, which fails the test.
        return item.getElementsByTagName(tag).item(0).getTextContent();
    }

    @Test
    public void thePromoPopupWaitsForItsTimeOnline() {
        ListTypesActivity home = Robolectric.buildActivity(ListTypesActivity.class).setup().get();
        TrungstormsixHelper helper = home.helper;
        // the first launch puts the first popup 20 s ahead
        long next = helper.getLongPref("nextShowAd");
        // The 15 to 20 s window allows for time passing between the launch and this check. For
        // example, saved at T+20000 and read at T+2000, next equals now+18000 and passes.
        assertTrue(next > System.currentTimeMillis() + 15000 && next <= System.currentTimeMillis() + 20000);
        assertFalse(helper.isShowPopup());
        // A time one millisecond in the past makes the popup due.
        helper.setisShowAd(System.currentTimeMillis() - 1);
        assertTrue(helper.isShowPopup());
        assertTrue(helper.isShowAd());
        // Going offline alone turns both off, even though the due time has passed.
        Device.offline();
        assertFalse(helper.isShowPopup());
        assertFalse(helper.isShowAd());
    }

    @Test
    public void theStaticAndTheActivitysPreferencesAreOne() {
        // The helper is built on an activity that has not been through setup, and it still reaches
        // the same preferences as the static calls.
        TrungstormsixHelper helper = new TrungstormsixHelper(Robolectric.buildActivity(ConfigActivity.class).get());
        TrungstormsixHelper.setStringPref("inOrder", "title_z_a");
        assertEquals("title_z_a", helper.getStringPref("inOrder"));
        helper.setPrefString("promote", "[]");
        // The static getter's second argument is a default, here null; it is not used because the
        // key was just written.
        assertEquals("[]", TrungstormsixHelper.getStringPref("promote", null));
        // A key that was never written reads as null through the instance getter.
        assertEquals(null, helper.getprefString("missing"));
    }
}
