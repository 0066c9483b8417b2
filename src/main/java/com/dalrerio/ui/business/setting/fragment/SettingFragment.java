/*
 * Builds the settings screen as a fixed list of adapter items and handles the remove-ads purchase.
 * setupViews fills dataList with billing disabled for pull gestures, then registers an inventory
 * listener if billing setup has already succeeded. onDestroy unregisters that listener. A
 * PurchaseRemoveAdEvent starts the purchase. On success the flag is stored and a
 * PurchaseSuccessEvent is posted, which onEvent answers by refreshing the adapter. Activity
 * results are forwarded to PurchaseManager.
 */
package com.dalrerio.ui.business.setting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrerio.log.Logger;
import com.dalrerio.App;
import com.dalrerio.base.BaseEvent;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.base.BaseRecycleFragment;
import com.dalrerio.library.base.Prefs;
import com.dalrerio.library.base.ToastUtils;
import com.dalrerio.ui.business.purchase.Inventory;
import com.dalrerio.ui.business.purchase.InventoryCallback;
import com.dalrerio.ui.business.purchase.Purchase;
import com.dalrerio.ui.business.purchase.PurchaseCallback;
import com.dalrerio.ui.business.purchase.PurchaseManager;
import com.dalrerio.ui.business.purchase.RemoveAdStatus;
import com.dalrerio.ui.business.setting.adapter.DividerAdapter;
import com.dalrerio.ui.business.setting.adapter.HeaderAdapter;
import com.dalrerio.ui.business.setting.adapter.SettingItemAdapter;
import com.dalrerio.ui.business.setting.bean.PurchaseRemoveAdEvent;
import com.dalrerio.ui.business.setting.bean.PurchaseSuccessEvent;
import com.dalrerio.ui.business.setting.bean.SettingItemData;

import org.greenrobot.eventbus.EventBus;

import static com.dalrerio.common.base.BaseApplication.getStringById;

public class SettingFragment extends BaseRecycleFragment {


    /**
     * Latest inventory from the listener; null until the first successful load.
     */
    private Inventory loadedInventory;
    /**
     * Kept so onDestroy removes the same instance that was added.
     */
    private InventoryCallback inventoryListener;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }


    /**
     * Registers a listener only when PurchaseManager setup succeeded. Otherwise inventoryListener
     * stays null and onDestroy skips removal.
     */
    private void initIabHelper() {
        if (!PurchaseManager.getInstance().isSetupSuccessful()) {
            return;
        }
        inventoryListener = new InventoryCallback() {
            @Override
            public void onLoadFailed() {
                Logger.debug("initIabHelper==========onFailed");
            }

            @Override
            public void onLoaded(Inventory inventory) {
                Logger.debug("initIabHelper==========onInventoryLoad");
                loadedInventory = inventory;
            }
        };
        PurchaseManager.getInstance().addInventoryLoadListener(inventoryListener);
    }


    /**
     * Checks run in order: an owned remove-ads purchase only shows a toast, and billing not set up
     * shows a connection error. Otherwise the purchase "purchase_remove_ad" starts from the host
     * activity. onAlreadyOwned only logs and does not set the purchase flag.
     */
    private void startRemoveAdPurchase() {
        if (RemoveAdStatus.getInstance().isRemoveAdPurchased()) {
            ToastUtils.show(R.string.color_all_ads_removed);
            return;
        }
        if (!PurchaseManager.getInstance().isSetupSuccessful()) {
            ToastUtils.show(R.string.connect_google_play_failed);
            return;
        }
        PurchaseManager.getInstance().purchase(getActivity(), "purchase_remove_ad", new PurchaseCallback() {
            @Override
            public void onAlreadyOwned() {
                Logger.info("onItemAlreadyOwned ");
            }

            @Override
            public void onSuccess(Purchase purchase) {
                Logger.info("AdsSubscriptionManager onSuccess !");
                ToastUtils.show(App.context.getString(R.string.color_purchase_success));
                // The flag is stored before PurchaseSuccessEvent is posted.
                Prefs.putBoolean("key_is_has_purchase_remove_ad", true);
                EventBus.getDefault().post(new PurchaseSuccessEvent());
            }

            @Override
            public void onFailed(String errorString) {
                Logger.info("AdsSubscriptionManager error !" + errorString);
                ToastUtils.show(App.getStringById(R.string.color_purchase_failed));

            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when billing setup had failed at setupViews time, so there is nothing to remove.
        if (inventoryListener != null) {
            PurchaseManager.getInstance().removeInventoryLoadListener(inventoryListener);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Every result is forwarded whatever its requestCode. PurchaseManager must ignore codes it
        // did not start.
        PurchaseManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setupViews() {
        // With refresh and load-more disabled, the no-op onRefreshData and onLoadMoreData are not
        // triggered by gestures.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setBackgroundResource(R.color.common_bg);
        //设置页面注意代码的先后顺序
        dataList.add(new HeaderAdapter(null, HeaderAdapter.VIEW_TYPE_6));
        // The first SettingItemData number (11, 10, 9, 12, then 2, 1, 5, 4, 7) does not follow
        // list position. To reorder rows, move these lines rather than changing the numbers.
        dataList.add(new SettingItemAdapter(new SettingItemData(11, getStringById(R.string.common_btn_vibration), R.drawable.ic_setting_vibrate, false, false), SettingItemAdapter.VIEW_TYPE_4));
        dataList.add(new SettingItemAdapter(new SettingItemData(10, getStringById(R.string.common_btn_click_sound), R.drawable.ic_setting_click_sound, true, false), SettingItemAdapter.VIEW_TYPE_4));
        dataList.add(new SettingItemAdapter(new SettingItemData(9, getStringById(R.string.common_btn_hide_complete_image), R.drawable.ic_setting_hide_colored, true, false), SettingItemAdapter.VIEW_TYPE_4));
        dataList.add(new SettingItemAdapter(new SettingItemData(12, getStringById(R.string.common_btn_swtich_color), R.drawable.ic_setting_switch_color, true, false), SettingItemAdapter.VIEW_TYPE_4));
        // Dividers split the list into three groups: preferences, then feedback, rating and
        // sharing, then policy and about.
        dataList.add(new DividerAdapter(null, DividerAdapter.VIEW_TYPE_5));
        dataList.add(new SettingItemAdapter(new SettingItemData(2, getStringById(R.string.common_btn_feedback), R.drawable.ic_setting_feedback, false, false), SettingItemAdapter.VIEW_TYPE_4));
        dataList.add(new SettingItemAdapter(new SettingItemData(1, getStringById(R.string.common_btn_rate_us), R.drawable.ic_setting_rate_us, true, false), SettingItemAdapter.VIEW_TYPE_4));
        dataList.add(new SettingItemAdapter(new SettingItemData(5, getStringById(R.string.common_btn_share_friends), R.drawable.ic_setting_share_friends, true, false), SettingItemAdapter.VIEW_TYPE_4));
        dataList.add(new DividerAdapter(null, DividerAdapter.VIEW_TYPE_5));
        dataList.add(new SettingItemAdapter(new SettingItemData(4, getStringById(R.string.common_btn_privacy_policy), R.drawable.ic_setting_privacy_policy, true, false), SettingItemAdapter.VIEW_TYPE_4));
        dataList.add(new SettingItemAdapter(new SettingItemData(7, getStringById(R.string.common_btn_about), R.drawable.ic_setting_about, true, false), SettingItemAdapter.VIEW_TYPE_4));


        // Runs after the list is built. Billing setup is checked only now, so if setup completes
        // later this fragment never registers an inventory listener.
        initIabHelper();
    }

    @Override
    public void onRefreshData() {
        // no-op
    }

    @Override
    public void onLoadMoreData() {
        // no-op
    }

    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        if (event instanceof PurchaseSuccessEvent) {
            notifyAdapter();
        } else if (event instanceof PurchaseRemoveAdEvent) {
            startRemoveAdPurchase();
        }
    }
}
