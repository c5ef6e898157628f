/*
 * Asks the billing library once, when constructed, whether the configured subscription is owned.
 * It stores the answer in the shared static AppConfig.isPurchased and then releases the processor.
 */
package lantevik.live.tv.utils;

import android.content.Context;

import com.anjlab.android.iab.v3.BillingProcessor;

import lantevik.live.tv.config.AppConfig;

/** Records in AppConfig.isPurchased whether billing owns the subscription. */
public class BillingCheck {

    public BillingCheck(Context context) {
        BillingProcessor billingProcessor = new BillingProcessor(context, AppConfig.billingKey, null);
        AppConfig.isPurchased = billingProcessor.isSubscribed(AppConfig.subscriptionId);
        billingProcessor.release();
    }
}
