/*
 * Exercises the consent screen's two exits and its title links. Accept turns the static analytics
 * flag on, records user state 1, marks the guide shown, starts MainActivity and finishes. Back
 * turns the flag off, records state 0, starts nothing and finishes. Both clickable spans in the
 * title open their page in a view intent.
 */
package com.dalrerio.ui.business.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.analyze.AnalyzeEvent;
import com.dalrerio.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GdprActivityTest {

    @Test
    public void acceptTurnsAnalyticsOnAndOpensMain() {
        GdprActivity gdpr = Robolectric.buildActivity(GdprActivity.class).setup().get();
        assertFalse(AnalyzeEvent.enableAnalyzeEvent);
        gdpr.findViewById(R.id.cv_accept).performClick();
        assertTrue(AnalyzeEvent.enableAnalyzeEvent);
        assertEquals(1, GdprUtils.getUserState());
        assertTrue(GdprUtils.isGuideShown());
        assertEquals(MainActivity.class.getName(), shadowOf(gdpr).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gdpr.isFinishing());
    }

    @Test
    public void backTurnsAnalyticsOffAndTitleLinksOpenPrivacyAndTerms() {
        // The flag is static, so this test sets it true itself and does not depend on the other
        // test having run first.
        AnalyzeEvent.enableAnalyzeEvent = true;
        GdprActivity gdpr = Robolectric.buildActivity(GdprActivity.class).setup().get();
        Spanned title = (Spanned) ((TextView) gdpr.findViewById(R.id.tv_title)).getText();
        ClickableSpan[] links = title.getSpans(0, title.length(), ClickableSpan.class);
        assertEquals(gdpr.getString(R.string.color_gdpr_privacy_policy),
                title.subSequence(title.getSpanStart(links[0]), title.getSpanEnd(links[0])).toString());
        // The span is clicked directly with the title view as the widget, and the next started
        // activity is its view intent.
        links[0].onClick(gdpr.findViewById(R.id.tv_title));
        Intent policy = shadowOf(gdpr).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://app.example/private-policy.html", policy.getDataString());
        assertEquals(gdpr.getString(R.string.color_gdpr_terms_of_use),
                title.subSequence(title.getSpanStart(links[1]), title.getSpanEnd(links[1])).toString());
        links[1].onClick(gdpr.findViewById(R.id.tv_title));
        assertEquals("https://app.example/term-use-policy.html", shadowOf(gdpr).getNextStartedActivity().getDataString());

        gdpr.onBackPressed();
        assertFalse(AnalyzeEvent.enableAnalyzeEvent);
        assertEquals(0, GdprUtils.getUserState());
        // Both link intents were already taken off the queue, so null shows that back started
        // nothing new.
        assertNull(shadowOf(gdpr).getNextStartedActivity());
        assertTrue(gdpr.isFinishing());
    }
}
