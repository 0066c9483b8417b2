/*
 * Wraps the in-app billing service behind listener callbacks. startSetup must succeed first: it
 * sets setupDone, which launchPurchaseFlow checks, and dispose clears it together with any waiting
 * purchase listener. A purchase flow stores its request code and listener, which
 * handleActivityResult takes once and clears, so a second result for the same flow returns false.
 * Inventory queries and consumption each run on a new thread and post their result to the main
 * looper.
 */
package com.dalrerio.ui.business.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.dalrerio.log.Logger;

import org.json.JSONException;

import java.util.List;

/**
 * Talks to the Play in-app billing service (API v3): setup, inventory query, purchase flow and
 * consumption. Queries and consumption run off the main thread and report on it. The service is
 * the stand-in in stubs/, which answers unpaid.
 */
public class IabHelper {
    /**
     * The negative codes are this helper's own results, kept apart from the service's response
     * codes, which IabResult also carries, as after a failed buy or consume.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_SETUP_FAILED = -1009;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    private final Context context;
    /**
     * Results from the worker threads are posted through this, so queryInventoryAsync and
     * consumeAsync listeners run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    private volatile boolean setupDone;
    private volatile boolean disposed;

    /**
     * The pending purchase flow: the request code that handleActivityResult matches, and the
     * listener, which is non-null only while a flow awaits its result.
     */
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    private void log(String message) {
        if (debugLogging) {
            Logger.debug("IabHelper", message);
        }
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Setup is synchronous: support for in-app items is asked once, and the listener is called
        // on the caller's thread before startSetup returns.
        int response = InAppBillingService.isBillingSupported(context.getPackageName(), ITEM_TYPE_INAPP);
        setupDone = response == BILLING_RESPONSE_RESULT_OK;
        log("Setup finished, response " + response);
        listener.onIabSetupFinished(setupDone
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
                : new IabResult(IABHELPER_SETUP_FAILED, "Billing is not supported."));
    }

    public boolean isSetupDone() {
        return setupDone && !disposed;
    }

    /** Loads the owned purchases of both types (sku details are not asked for). */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        new Thread(() -> {
            Inventory inventory = new Inventory();
            IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
            try {
                // In-app purchases are added before subscriptions; each JSON string becomes a
                // Purchase with an empty signature.
                for (String type : new String[]{ITEM_TYPE_INAPP, ITEM_TYPE_SUBS}) {
                    for (String json : InAppBillingService.getPurchases(context.getPackageName(), type)) {
                        inventory.addPurchase(new Purchase(type, json, ""));
                    }
                }
            } catch (JSONException e) {
                // One unparseable purchase fails the whole query with IABHELPER_BAD_RESPONSE and a
                // null inventory, so listeners must check the result first.
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing purchase data.");
                inventory = null;
            }
            // Copied into effectively final locals because the posted lambda cannot capture the
            // reassigned result and inventory.
            IabResult finalResult = result;
            Inventory finalInventory = inventory;
            mainHandler.post(() -> {
                // Checked on the main thread when the post runs, so a dispose made while the query
                // was in flight suppresses the callback.
                if (!disposed) {
                    listener.onQueryInventoryFinished(finalResult, finalInventory);
                }
            });
        }, "IabHelper-query").start();
    }

    /**
     * Runs the purchase flow of an in-app item. The service ends it at once, so its result is
     * handed to handleActivityResult here as the Play purchase screen would hand it back.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        // Without setup, the listener is called at once with IABHELPER_SETUP_FAILED and no flow
        // state is stored.
        if (!isSetupDone()) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SETUP_FAILED, "Billing is not set up."), null);
            return;
        }
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        Intent data = InAppBillingService.buy(context.getPackageName(), sku, ITEM_TYPE_INAPP, "");
        int response = data.getIntExtra(InAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        // Only OK and user-cancel go on to handleActivityResult; any other code is reported as is,
        // and the listener is cleared first so a later result for this request code is ignored.
        if (response != BILLING_RESPONSE_RESULT_OK && response != InAppBillingService.RESPONSE_USER_CANCELED) {
            purchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), null);
            return;
        }
        // Maps the service code to an activity result: OK becomes RESULT_OK and user-cancel
        // becomes RESULT_CANCELED, which handleActivityResult reports as IABHELPER_USER_CANCELLED.
        handleActivityResult(requestCode, response == BILLING_RESPONSE_RESULT_OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    /** True when the result belonged to the running purchase flow. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before any callback, so a listener that starts another purchase flow sets new
        // state that is not wiped afterwards.
        purchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in purchase result."), null);
            return true;
        }
        int response = data.getIntExtra(InAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA);
        // Success needs RESULT_OK, an OK response code and purchase data; RESULT_OK without
        // purchase data falls to the unknown-response branch.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
            try {
                Purchase purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData,
                        data.getStringExtra(InAppBillingService.INAPP_DATA_SIGNATURE));
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        new Thread(() -> {
            int response = InAppBillingService.consumePurchase(context.getPackageName(), purchase.getToken());
            IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                    ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
            // Unlike the inventory callback, this post does not check disposed, so the listener
            // runs even after dispose.
            mainHandler.post(() -> listener.onConsumeFinished(purchase, result));
        }, "IabHelper-consume").start();
    }

    public void dispose() {
        // disposed is never reset, so even a later successful startSetup cannot make isSetupDone
        // true again.
        disposed = true;
        setupDone = false;
        purchaseListener = null;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
