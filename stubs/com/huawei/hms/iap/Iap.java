/*
 * Stand-in for HMS Core's In-App Purchases kit (not available here). There is no store and no
 * payment page: nothing is owned until a payment-page result intent carrying purchase data is
 * parsed (see PurchaseResultInfo.EXTRA_*). Owned purchases are kept in the app's
 * SharedPreferences as a JSON list of {"data": inAppPurchaseData, "signature": ...}.
 */
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.StandInSupport;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.IsSandboxActivatedReq;
import com.huawei.hms.iap.entity.IsSandboxActivatedResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Serves every IAP call from a local store instead of Huawei's servers. Each Client call completes
 * later on the main looper and fails while offline. Only parsePurchaseResultInfoFromIntent adds
 * owned purchases, and consumeOwnedPurchase removes them.
 */
public final class Iap {

    private Iap() {
    }

    public static IapClient getIapClient(Activity activity) {
        return new Client(activity.getApplicationContext());
    }

    private static final class Client implements IapClient {
        private static final String PREFS = "hms_iap_stand_in";
        private static final String KEY_PURCHASES = "purchases";
        private static final String ACTION_PAY = "com.huawei.hms.iap.intent.action.PAY";

        private final Context context;

        Client(Context context) {
            this.context = context;
        }

        @Override
        public Task<IsSandboxActivatedResult> isSandboxActivated(IsSandboxActivatedReq req) {
            return later(() -> {
                String version = null;
                try {
                    version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    // No package info: the versions stay null.
                }
                // Always reports a non-sandbox user and APK, and gives the installed versionName
                // as both the APK and the market version, where HMS Core reports the real sandbox
                // state and the AppGallery version.
                return new IsSandboxActivatedResult(OrderStatusCode.ORDER_STATE_SUCCESS, "success",
                        false, false, version, version);
            });
        }

        @Override
        public Task<IsEnvReadyResult> isEnvReady() {
            return later(() -> new IsEnvReadyResult(OrderStatusCode.ORDER_STATE_SUCCESS,
                    Locale.getDefault().getCountry()));
        }

        @Override
        public Task<ProductInfoResult> obtainProductInfo(final ProductInfoReq req) {
            return later(() -> {
                List<String> ids = req == null ? null : req.getProductIds();
                if (ids == null || ids.isEmpty()) {
                    throw failure(OrderStatusCode.ORDER_STATE_PARAM_ERROR, "no product ids");
                }
                // No catalogue here: each requested id becomes a product named after itself.
                List<ProductInfo> products = new ArrayList<>();
                for (String id : ids) {
                    // Price, currency and description stay empty and microsPrice is 0, unlike the
                    // configured values HMS Core returns.
                    products.add(new ProductInfo(id, req.getPriceType(), id, "", "", "", 0L));
                }
                return new ProductInfoResult(OrderStatusCode.ORDER_STATE_SUCCESS, "success", products);
            });
        }

        @Override
        public Task<OwnedPurchasesResult> obtainOwnedPurchases(final OwnedPurchasesReq req) {
            return later(() -> {
                int priceType = req == null ? 0 : req.getPriceType();
                List<String> items = new ArrayList<>();
                List<String> dataList = new ArrayList<>();
                List<String> signatures = new ArrayList<>();
                JSONArray stored = loadPurchases();
                for (int i = 0; i < stored.length(); i++) {
                    JSONObject entry = stored.getJSONObject(i);
                    JSONObject purchase = parse(entry.optString("data"));
                    if (purchase != null && purchase.optInt("kind", 0) == priceType) {
                        items.add(purchase.optString("productId"));
                        dataList.add(entry.optString("data"));
                        signatures.add(entry.optString("signature"));
                    }
                }
                // All matching purchases come back in one result with no continuation token, while
                // HMS Core pages them.
                return new OwnedPurchasesResult(OrderStatusCode.ORDER_STATE_SUCCESS, items, dataList, signatures);
            });
        }

        @Override
        public Task<PurchaseIntentResult> createPurchaseIntent(final PurchaseIntentReq req) {
            return later(() -> {
                String productId = req == null ? null : req.getProductId();
                if (productId == null || productId.trim().isEmpty()) {
                    throw failure(OrderStatusCode.ORDER_STATE_PARAM_ERROR, "no product id");
                }
                JSONArray stored = loadPurchases();
                for (int i = 0; i < stored.length(); i++) {
                    JSONObject purchase = parse(stored.getJSONObject(i).optString("data"));
                    if (purchase != null && productId.equals(purchase.optString("productId"))) {
                        throw failure(OrderStatusCode.ORDER_PRODUCT_OWNED, "product already owned");
                    }
                }
                Intent payPage = new Intent(ACTION_PAY)
                        .putExtra("productId", productId)
                        .putExtra("priceType", req.getPriceType());
                return new PurchaseIntentResult(OrderStatusCode.ORDER_STATE_SUCCESS, "success",
                        new Status(0, "pay", payPage));
            });
        }

        @Override
        public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(final ConsumeOwnedPurchaseReq req) {
            return later(() -> {
                String token = req == null ? null : req.getPurchaseToken();
                JSONArray stored = loadPurchases();
                for (int i = 0; token != null && i < stored.length(); i++) {
                    JSONObject purchase = parse(stored.getJSONObject(i).optString("data"));
                    if (purchase != null && token.equals(purchase.optString("purchaseToken", null))) {
                        stored.remove(i);
                        savePurchases(stored);
                        JSONObject consumed = new JSONObject()
                                .put("purchaseToken", token)
                                .put("productId", purchase.optString("productId"))
                                .put("consumptionState", 1);
                        // The consumption data carries an empty signature here, where HMS Core
                        // signs it.
                        return new ConsumeOwnedPurchaseResult(OrderStatusCode.ORDER_STATE_SUCCESS, "success",
                                consumed.toString(), "");
                    }
                }
                throw failure(OrderStatusCode.ORDER_PRODUCT_NOT_OWNED, "product not owned");
            });
        }

        @Override
        public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
            String purchaseData = data == null ? null : data.getStringExtra(PurchaseResultInfo.EXTRA_PURCHASE_DATA);
            if (purchaseData == null) {
                return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_CANCEL, "payment cancelled", null, null);
            }
            String signature = data.getStringExtra(PurchaseResultInfo.EXTRA_DATA_SIGNATURE);
            int returnCode = data.getIntExtra(PurchaseResultInfo.EXTRA_RETURN_CODE, OrderStatusCode.ORDER_STATE_SUCCESS);
            if (returnCode != OrderStatusCode.ORDER_STATE_SUCCESS) {
                return new PurchaseResultInfo(returnCode, "payment failed", purchaseData, signature);
            }
            // A paid result is written to the local store here, and this is the only way a
            // purchase becomes owned; HMS Core records purchases on its server, and parsing does
            // not create them.
            storePurchase(purchaseData, signature);
            return new PurchaseResultInfo(returnCode, "success", purchaseData, signature);
        }

        /** Every call completes later and fails with ORDER_STATE_NET_ERROR when offline. */
        private <T> Task<T> later(final Callable<T> work) {
            return StandInSupport.completeLater(() -> {
                if (!StandInSupport.isNetworkAvailable(context)) {
                    throw failure(OrderStatusCode.ORDER_STATE_NET_ERROR, "network error");
                }
                return work.call();
            });
        }

        private static IapApiException failure(int code, String message) {
            return new IapApiException(new Status(code, message));
        }

        /** The purchase JSON, or null if the text is not a JSON object. */
        private static JSONObject parse(String purchaseData) {
            try {
                return new JSONObject(purchaseData);
            } catch (JSONException e) {
                return null;
            }
        }

        private void storePurchase(String purchaseData, String signature) {
            try {
                JSONArray stored = loadPurchases();
                for (int i = stored.length() - 1; i >= 0; i--) {
                    if (purchaseData.equals(stored.getJSONObject(i).optString("data"))) {
                        stored.remove(i);
                    }
                }
                stored.put(new JSONObject().put("data", purchaseData).put("signature", signature == null ? "" : signature));
                savePurchases(stored);
            } catch (JSONException e) {
                throw new IllegalStateException("cannot store purchase", e);
            }
        }

        private SharedPreferences prefs() {
            return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }

        private JSONArray loadPurchases() throws JSONException {
            return new JSONArray(prefs().getString(KEY_PURCHASES, "[]"));
        }

        private void savePurchases(JSONArray purchases) {
            prefs().edit().putString(KEY_PURCHASES, purchases.toString()).apply();
        }
    }
}
