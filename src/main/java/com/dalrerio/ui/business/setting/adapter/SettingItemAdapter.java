/*
 * Binds and handles one row of the settings list, where the row's behaviour is picked by the
 * integer type in its SettingItemData. bindItem fills the line, text and icon and shows a switch
 * only for the four toggle types, reading each state from Prefs. onClick dispatches on the same
 * type: it opens screens, dialogs or outside apps, logs analytics events, flips Prefs values and
 * rebinds so the switch shows the new state, or flips static flags for codes 100 and above. Prefs
 * keys and defaults used in bindItem and onClick must match, or the switch would show a different
 * value from the one toggled.
 */
package com.dalrerio.ui.business.setting.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.dalrerio.App;
import com.dalrerio.Daos;
import com.dalrerio.base.BaseViewHolder;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.analyze.AnalyzeEvent;
import com.dalrerio.common.base.BaseActivity;
import com.dalrerio.common.base.BaseViewTypeAdapter;
import com.dalrerio.common.util.NetworkUtils;
import com.dalrerio.data.network.local.config.NetworkConfig;
import com.dalrerio.data.repository.ImgListRepository;
import com.dalrerio.library.base.Prefs;
import com.dalrerio.library.base.ToastUtils;
import com.dalrerio.common.util.ShareUtils;
import com.dalrerio.ui.business.category.event.HideCompleteColorImage;
import com.dalrerio.ui.business.pay.TipQuota;
import com.dalrerio.ui.business.purchase.RemoveAdStatus;
import com.dalrerio.ui.business.setting.activity.AboutActivity;
import com.dalrerio.ui.business.setting.activity.PolicyActivity;
import com.dalrerio.ui.business.setting.activity.RemoveAdsActivity;
import com.dalrerio.ui.business.setting.bean.SettingItemData;
import com.dalrerio.ui.business.setting.rate.StarRateDialog;

import org.greenrobot.eventbus.EventBus;

public class SettingItemAdapter extends BaseViewTypeAdapter implements View.OnClickListener {
    public SettingItemAdapter(SettingItemData data, int itemType) {
        super(data, itemType);
    }

    @Override
    protected BaseViewHolder createViewHolder(View view) {
        return createHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, boolean isItemSelected) {
        bindItem((SettingItemViewHolder) holder, isItemSelected);
    }

    public void bindItem(SettingItemViewHolder viewHolder, boolean isItemSelected) {
        SettingItemData itemData = (SettingItemData) getData();
        viewHolder.topLine.setVisibility(itemData.showTopLine ? View.VISIBLE : View.GONE);
        viewHolder.contentText.setText(itemData.content);
        viewHolder.iconView.setImageResource(itemData.iconRes);
        // The adapter itself is the listener, so a tap anywhere on the row is handled by onClick
        // using this adapter's data.
        viewHolder.rootLayout.setOnClickListener(this);
        // only the toggle items (9-12) show a switch
        if (itemData.type == 9) {
            // Defaults differ: hiding completed images starts off, while sound, vibration and
            // long-press color switching start on when no value is stored.
            viewHolder.switchView.setChecked(Prefs.getBoolean("key_is_hide_complete_image", false));
        } else if (itemData.type == 10) {
            viewHolder.switchView.setChecked(Prefs.getBoolean("key_is_play_click_sound", true));
        } else if (itemData.type == 11) {
            viewHolder.switchView.setChecked(Prefs.getBoolean("key_is_play_vibration", true));
        } else if (itemData.type == 12) {
            viewHolder.switchView.setChecked(Prefs.getBoolean("key_is_long_press_switch_color", true));
        } else {
            viewHolder.switchView.setVisibility(View.GONE);
            // Returning here skips the VISIBLE call below, so non-toggle rows keep the switch
            // hidden.
            return;
        }
        viewHolder.switchView.setVisibility(View.VISIBLE);
    }

    protected SettingItemViewHolder createHolder(View convertView) {
        return new SettingItemViewHolder(convertView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_common_setting;
    }

    @Override
    public void onClick(View v) {
        SettingItemData itemData = (SettingItemData) getData();
        switch (itemData.type) {
            case 1:
                AnalyzeEvent.sendUIEvent("scr_setting", "click_rate_us");
                // The rating dialog needs a fragment manager, so it is only shown when the context
                // is a BaseActivity; any other context just logs the click.
                if (getContext() instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) getContext();
                    StarRateDialog dialog = StarRateDialog.newInstance("setting");
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    transaction.add(dialog, "star_us");
                    transaction.commit();
                }
                break;
            case 2:
                AnalyzeEvent.sendUIEvent("scr_setting", "click_feedback");
                NetworkUtils.openFeedback(getContext());
                break;
            case 3:
                // Code 1 makes PolicyActivity show the terms of use page.
                PolicyActivity.start(getContext(), 1);
                break;
            case 4:
                AnalyzeEvent.sendUIEvent("scr_setting", "click_privacy_policy");
                // Opens the privacy page in whatever app handles ACTION_VIEW for that URL, outside
                // this app.
                Intent intent = new Intent();
                intent.setData(Uri.parse("https://policy.example/policy/privacy-policy.html"));
                intent.setAction(Intent.ACTION_VIEW);
                context.startActivity(intent);
                break;
            case 5:
                AnalyzeEvent.sendUIEvent("scr_setting", "click_share");
                // Shares the invite text and store link joined by a newline, with the app name as
                // the title.
                ShareUtils.shareText(context, App.instance.getString(R.string.color_share_friends_content) + "\n" + App.instance.getString(R.string.common_app_store_share_url), App.instance.getString(R.string.app_name));
                break;
            case 6:
                AnalyzeEvent.sendUIEvent("scr_setting", "click_fb");
                // Kept as the fallback for the catch below.
                String crazyFrontUrl = Daos.APP_FANPAGE_FB;
                // try the Facebook app first, fall back to the web page
                try {
                    Uri uri = Uri.parse("fb://page/YOUR_PAGE_ID");
                    Intent fbIntent = new Intent(Intent.ACTION_VIEW, uri);
                    // startActivity throws ActivityNotFoundException when no installed app handles
                    // that URI scheme; the catch then opens crazyFrontUrl instead.
                    context.startActivity(fbIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    NetworkUtils.openUrl(context, crazyFrontUrl);
                }
                break;
            case 7:
                AboutActivity.start(context);
                break;
            case 8:
                AnalyzeEvent.sendUIEvent("scr_setting", "click_remove_ads");
                RemoveAdsActivity.start(context);
                break;
            case 9:
                // Toggle example: if the stored value is false, the analytics event is sent, true
                // is stored, the row is rebound and HideCompleteColorImage(true) is posted;
                // turning it off sends no analytics event.
                boolean isHide = Prefs.getBoolean("key_is_hide_complete_image", false);
                if (!isHide) {
                    AnalyzeEvent.sendUIEvent("scr_setting", "open_hide_colored");
                }
                Prefs.putBoolean("key_is_hide_complete_image", !isHide);
                // A fresh holder over the same item view is bound so the switch, which cannot be
                // tapped itself, shows the value just stored.
                bindItem(createHolder(getItemView()), false);
                EventBus.getDefault().post(new HideCompleteColorImage(!isHide));
                break;
            case 10:
                AnalyzeEvent.sendUIEvent("scr_setting", "click_play_sound");
                boolean isPlayClickSound = Prefs.getBoolean("key_is_play_click_sound", true);
                // Same pattern as case 9: read with the default used in bindItem, store the
                // negation, rebind.
                Prefs.putBoolean("key_is_play_click_sound", !isPlayClickSound);
                bindItem(createHolder(getItemView()), false);
                break;
            case 11:
                AnalyzeEvent.sendUIEvent("scr_setting", "click_vibration");
                boolean isOpenVibration = Prefs.getBoolean("key_is_play_vibration", true);
                Prefs.putBoolean("key_is_play_vibration", !isOpenVibration);
                bindItem(createHolder(getItemView()), false);
                break;
            case 12:
                AnalyzeEvent.sendUIEvent("scr_setting", "click_switch_color");
                boolean isOpenLongPressSwitchColor = Prefs.getBoolean("key_is_long_press_switch_color", true);
                Prefs.putBoolean("key_is_long_press_switch_color", !isOpenLongPressSwitchColor);
                bindItem(createHolder(getItemView()), false);
                break;
            // debug toggles
            case 100:
                TipQuota.unlimited = !TipQuota.unlimited;
                ToastUtils.show(R.string.common_btn_success);
                break;
            case 101:
                RemoveAdStatus.purchased = !RemoveAdStatus.purchased;
                ToastUtils.show(R.string.common_btn_success);
                break;
            case 103:
                NetworkConfig.testMode = !NetworkConfig.testMode;
                ToastUtils.show(R.string.common_btn_success);
                break;
            case 104:
                ImgListRepository.listMigrated = !ImgListRepository.listMigrated;
                break;
            // Codes without a case, such as 102, do nothing.
            default:
        }
    }

    /**
     * Holds the row's views, looked up once per item view in the constructor.
     */
    static class SettingItemViewHolder extends BaseViewHolder {
        ViewGroup rootLayout;
        View topLine;
        TextView contentText;
        ImageView iconView;
        Switch switchView;

        public SettingItemViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.rootLayout);
            topLine = view.findViewById(R.id.view_top_line);
            contentText = view.findViewById(R.id.txtv_content);
            iconView = view.findViewById(R.id.imgv_icon);
            switchView = view.findViewById(R.id.imgv_switch);

            // The switch never takes touches or focus itself, so taps reach the row's listener and
            // its state only changes through onClick storing the new Prefs value and rebinding.
            switchView.setClickable(false);
            switchView.setLongClickable(false);
            switchView.setFocusable(false);
        }
    }
}
