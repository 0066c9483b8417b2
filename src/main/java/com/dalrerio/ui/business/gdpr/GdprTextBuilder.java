/*
 * Builds the consent title as styled text in which the privacy and terms phrases act as links that
 * call the given listeners. GdprActivity shows it in a TextView with LinkMovementMethod.
 */
package com.dalrerio.ui.business.gdpr;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;

public class GdprTextBuilder {

    /**
     * Colors the whole title, then turns the privacy and terms substrings into colored, underlined
     * links. The title must contain both strings, or indexOf returns -1 and setSpan throws.
     */
    public static CharSequence buildTitleText(Context context, View.OnClickListener privacy, View.OnClickListener terms) {
        Resources resources = context.getResources();
        int mainColor = resources.getColor(R.color.colorBlack);
        int linkColor = resources.getColor(R.color.colorBlue);
        String allText = resources.getString(R.string.color_gdpr_title);
        String privacyStr = resources.getString(R.string.color_gdpr_privacy_policy);
        String termsStr = resources.getString(R.string.color_gdpr_terms_of_use);

        SpannableStringBuilder builder = new SpannableStringBuilder(allText);

        // INCLUSIVE_EXCLUSIVE spans grow with text inserted at their start but not at their end;
        // the link spans are added over this base color afterwards.
        builder.setSpan(new ForegroundColorSpan(mainColor), 0, allText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // indexOf finds only the first occurrence, so a phrase that appears twice in the title is
        // linked once.
        int startPrivacy = allText.indexOf(privacyStr);
        applyLinkSpan(builder, startPrivacy, startPrivacy + privacyStr.length(), linkColor, privacy);
        int startTerms = allText.indexOf(termsStr);
        applyLinkSpan(builder, startTerms, startTerms + termsStr.length(), linkColor, terms);

        return builder;
    }

    private static void applyLinkSpan(SpannableStringBuilder builder, int start, int end, int color, View.OnClickListener clickListener) {
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The span passes along the widget it was tapped in, which is the TextView holding
                // the text.
                clickListener.onClick(widget);
            }
        }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
}
