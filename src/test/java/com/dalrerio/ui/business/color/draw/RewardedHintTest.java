/*
 * Checks that with no free tips, a hint tap credits one paid tip from the loaded rewarded video,
 * and the next hint tap spends it. The activity is built straight from an intent carrying only the
 * picture id. AppRun.idleUntil polls until a colour is selected and the ad manager reports a
 * rewarded video loaded.
 */
package com.dalrerio.ui.business.color.draw;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.color.fill.FillColorImageView;
import com.dalrerio.common.ads.AdManager;
import com.dalrerio.common.base.AppRun;
import com.dalrerio.library.base.Prefs;
import com.dalrerio.ui.business.pay.TipQuota;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RewardedHintTest {
    @Test
    public void rewardedVideoOfferedByHintAddsATipThatTheNextHintSpends() throws InterruptedException {
        // With no free tips, a hint tap turns to the rewarded video.
        Prefs.putInt("free_tip_count", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColorDrawActivity.class).putExtra("id", "t001");
        ColorDrawActivity activity = Robolectric.buildActivity(ColorDrawActivity.class, intent).setup().get();
        FillColorImageView image = activity.findViewById(R.id.colorImageView);
        AppRun.idleUntil(() -> image.getSelectedBlockNo() != null && AdManager.getInstance().isRewardedVideoLoaded());

        View hint = activity.findViewById(R.id.tipsLayout);
        hint.performClick();
        AppRun.idleUntil(() -> TipQuota.getPayedTipCount() == 1);
        assertEquals(1, TipQuota.getTotalTipCount());

        Thread.sleep(1100); // the hint drops a tap within 1 s of the last one
        hint.performClick();
        // The second click spends the paid tip right away, bringing the total back to 0.
        assertEquals(0, TipQuota.getTotalTipCount());
    }
}
