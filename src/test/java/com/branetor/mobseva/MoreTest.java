/*
 * Opens the More screen against the test backend and checks the pages reached from it. open()
 * clicks a row, takes the next started activity and idles 1.5 seconds so server content can load.
 * Info and FAQ pages are checked through the text views AppRun.texts collects, while share and
 * contact are checked through the Intents they start. The privacy test checks that the loading
 * dialog is closed when the screen is torn down.
 */
package com.branetor.mobseva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.branetor.mobseva.Activity.AboutUsNew;
import com.branetor.mobseva.Activity.ContactUs;
import com.branetor.mobseva.Activity.FaqlistingActivity;
import com.branetor.mobseva.Activity.FaqlistingDetailActivity;
import com.branetor.mobseva.Activity.Legal;
import com.branetor.mobseva.Activity.MessageCenterActivity;
import com.branetor.mobseva.Activity.MoreActivity;
import com.branetor.mobseva.Activity.PrivacyPolice;
import com.branetor.mobseva.Activity.TermsAndCondition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** More: its info pages from the server, the FAQ, the message centre and sharing the app. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    private Activity more;

    @Before
    public void setUp() throws Exception {
        AppRun.backend();
        // Built fresh before each test, after the backend is up, so each test starts from an
        // unclicked More screen.
        more = Robolectric.buildActivity(MoreActivity.class).setup().get();
    }

    private Activity open(int id) {
        more.findViewById(id).performClick();
        Activity page = AppRun.next(more, 5000);
        AppRun.idle(1500);
        return page;
    }

    @Test
    public void infoPagesShowTheServersTexts() {
        Activity about = open(R.id.relative_about);
        assertEquals(AboutUsNew.class, about.getClass());
        // contains on the list needs one text view to hold exactly this string.
        assertTrue(AppRun.texts(about).contains("MobSeva brings mobile recharge, a pharmacy and lab tests together in one app."));

        Activity terms = open(R.id.relative_terms);
        assertEquals(TermsAndCondition.class, terms.getClass());
        assertTrue(AppRun.texts(terms).contains("Recharges are final once completed. Medicines on prescription are sold only against a valid prescription."));

        Activity privacy = open(R.id.relative_privacy);
        assertEquals(PrivacyPolice.class, privacy.getClass());
        assertTrue(AppRun.texts(privacy).contains("We keep your phone number, email and orders only to serve you. We never sell your data."));

        Activity legal = Robolectric.buildActivity(Legal.class).setup().get();
        AppRun.idle(1500);
        // For Legal, the joined list is searched for a substring, so the sentence can sit inside a
        // longer text.
        assertTrue(AppRun.texts(legal).toString().contains("Recharges are final once completed."));

        assertEquals(MessageCenterActivity.class, open(R.id.relative_message).getClass());
    }

    /** Privacy left (rotated) while its page loads: its loading dialog goes with it. */
    @Test
    public void privacyLeftWhileLoadingTakesItsDialogAlong() {
        // The screen is destroyed right after setup, while its content is still loading. The most
        // recent dialog must not still be showing afterwards.
        Robolectric.buildActivity(PrivacyPolice.class).setup().pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void helpListsFaqCategoriesAndACategoryItsQuestions() {
        Activity faq = open(R.id.relative_help);
        assertEquals(FaqlistingActivity.class, faq.getClass());
        List<String> texts = AppRun.texts(faq);
        assertTrue(texts.toString(), texts.contains("Recharge") && texts.contains("Pharmacy orders"));

        RecyclerView list = faq.findViewById(R.id.recyclerView_user_rm_fragment);
        // Position 1 is the second category. The assertions below expect only its questions:
        // pharmacy questions are present and the recharge question is absent.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity questions = AppRun.next(faq, 5000);
        AppRun.idle(1500);
        assertEquals(FaqlistingDetailActivity.class, questions.getClass());
        texts = AppRun.texts(questions);
        assertTrue(texts.toString(), texts.contains("Do I need a prescription?") && texts.contains("Can I cancel an order?"));
        assertTrue(!texts.contains("How long does a recharge take?"));
    }

    @Test
    public void shareOffersTheStoreLink() {
        more.findViewById(R.id.relative_shareapp).performClick();
        Intent chooser = AppRun.started(more, 1000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send Intent in EXTRA_INTENT, and that inner Intent holds
        // the store link text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.branetor.mobseva"));
    }

    @Test
    public void contactUsDialsAndMailsTheAppsContact() {
        Activity contact = Robolectric.buildActivity(ContactUs.class).setup().get();
        // The number is read from the screen, so the dial check follows whatever number the layout
        // shows.
        String phone = ((android.widget.TextView) contact.findViewById(R.id.textView_phone_contact_us)).getText().toString();
        contact.findViewById(R.id.button_call_contact_us).performClick();
        Intent dial = AppRun.started(contact, 1000);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());
        contact.findViewById(R.id.button_email_contact_us).performClick();
        assertEquals(Intent.ACTION_SENDTO, AppRun.started(contact, 1000).getAction());
    }
}
