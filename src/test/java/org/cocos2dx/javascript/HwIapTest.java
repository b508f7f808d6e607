/*
 * Exercises Huawei in-app purchase calls through HuaWeiManager: sandbox and environment checks,
 * product and owned-purchase queries, payment, consumption and signature verification. Each call
 * answers with a printed line "===HuaWeiManager.<receiver>===<payload>", and answer() returns the
 * payload of the latest such line. pay() starts a purchase, takes the payment page intent started
 * for result, and feeds it a paid or cancelled result. Owned-purchase and consume results later in
 * a test depend on a pay() made earlier in the same test.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.iap.entity.PurchaseResultInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HwIapTest {

    /**
     * Purchase data the payment page returns in paid(); the consume tests pass this same JSON
     * back.
     */
    private static final String DATA = "{\"productId\":\"gem_1\",\"purchaseToken\":\"t1\",\"kind\":0}";
    /**
     * Owned-purchases answer when nothing is owned: three empty lists that would otherwise stay in
     * step, item for item.
     */
    private static final String NONE = "{\"itemList\":[],\"inAppPurchaseDataList\":[],\"inAppSignature\":[]}";

    /**
     * Scans every printed line and keeps the last match, so a later answer to the same receiver
     * replaces an earlier one; null means it never answered.
     */
    private static String answer(String receiver) {
        String prefix = "===HuaWeiManager." + receiver + "===";
        String last = null;
        for (String line : TestApp.printed()) {
            if (line.startsWith(prefix)) last = line.substring(prefix.length());
        }
        return last;
    }

    /** Buys gem_1; the payment page answers with data, or unpaid when data is null. */
    private static void pay(Activity activity, Intent data) {
        // Buys gem_1 with type 0, then idles so the payment page is started before it is inspected
        // below.
        HuaWeiManager.HuaweiPayForProduct(activity, "gem_1", 0);
        TestApp.idle();
        ShadowActivity shadow = shadowOf(activity);
        Intent page = shadow.getNextStartedActivityForResult().intent;
        // A null data gives RESULT_CANCELED with no extras; otherwise RESULT_OK with the given
        // intent.
        shadow.receiveResult(page, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        TestApp.idle();
    }

    private static Intent paid() {
        return new Intent().putExtra(PurchaseResultInfo.EXTRA_PURCHASE_DATA, DATA)
                .putExtra(PurchaseResultInfo.EXTRA_DATA_SIGNATURE, "sig");
    }

    @Test
    public void sandboxAndEnvAnswer() throws Exception {
        AppActivity activity = TestApp.launch();
        HuaWeiManager.HuaweiIsSandboxActivated(activity);
        HuaWeiManager.HuaweiIsEnvReady(activity);
        TestApp.idle();
        assertEquals("{\"isSandboxUser\":false,\"isSandboxApk\":false,\"versionInApk\":\"1.0.0\",\"versionFrMarket\":\"1.0.0\"}",
                answer("isSandboxActivatedSuccess"));
        // The environment's country follows the JVM default locale, so the expected value is built
        // from it rather than fixed.
        assertEquals("{\"returnCode\":0,\"country\":\"" + Locale.getDefault().getCountry() + "\"}",
                answer("isEnvReadySuccess"));
    }

    @Test
    public void offlineCallsAnswerTheirFailure() throws Exception {
        AppActivity activity = TestApp.launch();
        // The network is turned off after launch, so each of the three calls is expected to fail
        // with 60005.
        TestApp.noNetwork();
        HuaWeiManager.HuaweiIsSandboxActivated(activity);
        HuaWeiManager.HuaweiIsEnvReady(activity);
        HuaWeiManager.HuaweiQueryOwnedPurchases(activity, 0);
        TestApp.idle();
        assertEquals("60005", answer("isSandboxActivatedFail"));
        assertEquals("60005", answer("isEnvReadyFail"));
        assertEquals("60005", answer("queryOwnedPurchasesFail"));
    }

    @Test
    public void queryProductsAnswersTheListedOnes() throws Exception {
        AppActivity activity = TestApp.launch();
        // A comma-separated list with price type 1 answers one entry per id, in order. An empty
        // list answers failure 60001 to a separate receiver.
        HuaWeiManager.HuaweiQueryProducts(activity, "gem_1,gem_2", 1);
        HuaWeiManager.HuaweiQueryProducts(activity, "", 0);
        TestApp.idle();
        // %1$s reuses the id as the product name; description and price fields are empty and
        // microsPrice is 0.
        String product = "{\"productId\":\"%s\",\"priceType\":1,\"productName\":\"%1$s\",\"productDesc\":\"\","
                + "\"price\":\"\",\"currency\":\"\",\"microsPrice\":0}";
        assertEquals("[" + String.format(product, "gem_1") + "," + String.format(product, "gem_2") + "]",
                answer("queryProductsSuccess"));
        assertEquals("60001", answer("queryProductsFail"));
    }

    @Test
    public void queryOwnedPurchasesAnswersNothingUnpaid() throws Exception {
        AppActivity activity = TestApp.launch();
        HuaWeiManager.HuaweiQueryOwnedPurchases(activity, 0);
        TestApp.idle();
        assertEquals(NONE, answer("queryOwnedPurchasesSuccess"));
    }

    @Test
    public void payAnswersFromThePaymentPage() throws Exception {
        AppActivity activity = TestApp.launch();
        // A cancelled page gives onPayFailed with 60000 and no onPaySuccess line at all.
        pay(activity, null);
        assertEquals("60000", answer("onPayFailed"));
        assertEquals(null, answer("onPaySuccess"));

        pay(activity, paid());
        // The success payload carries the purchase data as a quoted JSON string, not a nested
        // object, beside its signature.
        assertEquals("{\"inAppPurchaseData\":" + JSONObject.quote(DATA) + ",\"inAppDataSignature\":\"sig\"}",
                answer("onPaySuccess"));
        HuaWeiManager.HuaweiQueryOwnedPurchases(activity, 0);
        TestApp.idle();
        // After paying, the owned query lists gem_1 with its data and signature at the same index
        // of each list.
        assertEquals("{\"itemList\":[\"gem_1\"],\"inAppPurchaseDataList\":[" + JSONObject.quote(DATA)
                + "],\"inAppSignature\":[\"sig\"]}", answer("queryOwnedPurchasesSuccess"));
    }

    @Test
    public void consumeNeedsAnOwnedPurchase() throws Exception {
        AppActivity activity = TestApp.launch();
        // Unparseable purchase data fails with 60001, while valid data for a purchase not owned
        // yet fails with 60052.
        HuaWeiManager.HuaweiConsumeOwnedPurchase(activity, "not json");
        TestApp.idle();
        assertEquals("60001", answer("onConsumeOwnedPurchaseFail"));
        HuaWeiManager.HuaweiConsumeOwnedPurchase(activity, DATA);
        TestApp.idle();
        assertEquals("60052", answer("onConsumeOwnedPurchaseFail"));

        pay(activity, paid());
        // Consume and query are issued before one shared idle, and the query must already see
        // nothing owned.
        HuaWeiManager.HuaweiConsumeOwnedPurchase(activity, DATA);
        HuaWeiManager.HuaweiQueryOwnedPurchases(activity, 0);
        TestApp.idle();
        // The consume answer reports consumptionState 1 for the token and an empty dataSignature.
        assertEquals("{\"consumePurchaseData\":" + JSONObject.quote(
                "{\"purchaseToken\":\"t1\",\"productId\":\"gem_1\",\"consumptionState\":1}")
                + ",\"dataSignature\":\"\"}", answer("onConsumeOwnedPurchaseSuccess"));
        assertEquals(NONE, answer("queryOwnedPurchasesSuccess"));
    }

    @Test
    public void verifyingSignatureChecksDataAndKey() throws Exception {
        TestApp.launch();
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // The public key is passed as the Base64 of its X.509 encoding, the form getEncoded
        // returns.
        String key = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        Signature pss = Signature.getInstance("RSASSA-PSS");
        pss.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
        Signature[] signers = {Signature.getInstance("SHA256WithRSA"), pss};
        // Algorithm names given to HuaweiVerifyingSignature, index-matched to the signers: PKCS#1
        // v1.5, and PSS with SHA-256 and a 32-byte salt.
        String[] algorithms = {"SHA256WithRSA", "SHA256WithRSA/PSS"};
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // The data differs per round, as DATA plus 0 or 1, so lines from the two rounds can be
            // told apart.
            String data = DATA + i;
            signers[i].initSign(keys.getPrivate());
            signers[i].update(data.getBytes("UTF-8"));
            String sig = Base64.getEncoder().encodeToString(signers[i].sign());
            HuaWeiManager.HuaweiVerifyingSignature(data, sig, key, algorithms[i]);
            // Each round makes three checks: the signed data passes, the data with a trailing
            // space fails, and a key string that is not this public key fails. Each answer echoes
            // the data it was given.
            HuaWeiManager.HuaweiVerifyingSignature(data + " ", sig, key, algorithms[i]);
            HuaWeiManager.HuaweiVerifyingSignature(data, sig, "AAAA", algorithms[i]);
            String v = "===HuaWeiManager.verifyingSignature";
            expected.addAll(Arrays.asList(v + "Success===" + data, v + "Fail===" + data + " ", v + "Fail===" + data));
        }
        TestApp.idle();
        // All answers must arrive in call order, so the filtered lines must equal expected
        // exactly: Success, Fail, Fail for each algorithm.
        assertEquals(expected, TestApp.printed().stream()
                .filter(l -> l.startsWith("===HuaWeiManager.verifying")).collect(Collectors.toList()));
    }
}
