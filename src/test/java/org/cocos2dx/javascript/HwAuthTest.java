/*
 * Checks the Huawei account flows: quick login, token login with ID token verification, sign-out
 * and authorization cancel. A local HTTP server serves a JSON Web Key Set built from a fresh RSA
 * key, and IdTokenUtils.CERT_URL is pointed at it before any test runs. Tests open a login
 * activity through start(), answer its sign-in page by feeding a result to the shadow activity,
 * and read the printed HuaWeiManager callbacks. verdict() signs out, runs one token through the
 * token login page, and reads the verification outcome from the Account log. jwt() builds the
 * tokens, signed by either the published key or an unpublished one.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cocos.adsdk.auth.hw.ui.HwLoginActivity;
import com.cocos.adsdk.auth.hw.ui.HwTokenLoginActivity;
import com.cocos.adsdk.auth.hw.utils.IdTokenUtils;
import com.huawei.hms.support.account.AccountAuthManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class HwAuthTest {
    /**
     * Account JSON the sign-in page returns in signIn; the success callback must echo this exact
     * string.
     */
    private static final String ACCOUNT = "{\"displayName\":\"Ann\",\"avatarUri\":null,\"email\":\"a@b.c\","
            + "\"openId\":\"o1\",\"unionId\":\"u1\",\"idToken\":null}";
    private static final String CB = "===HuaWeiManager.";
    /**
     * key signs valid tokens, and its public half is served under kid k1. other is never
     * published, so tokens it signs must fail verification.
     */
    private static KeyPair key, other;

    @BeforeClass
    public static void jwks() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        key = gen.generateKeyPair();
        other = gen.generateKeyPair();
        RSAPublicKey pub = (RSAPublicKey) key.getPublic();
        // The modulus and exponent come from BigInteger.toByteArray, which can add a leading zero
        // byte to keep the value positive, and are then base64url-encoded without padding as JWK
        // fields.
        byte[] body = ("{\"keys\":[{\"kty\":\"RSA\",\"kid\":\"k1\",\"alg\":\"RS256\",\"n\":\"" + b64(pub.getModulus())
                + "\",\"e\":\"" + b64(pub.getPublicExponent()) + "\"}]}").getBytes();
        // Port 0 lets the system choose a free port, which is read back below to build CERT_URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/certs", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Static and set once in @BeforeClass, so every test in the class verifies against this
        // one key set.
        IdTokenUtils.CERT_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/certs";
    }

    @Test
    public void quickLoginAnswersFromThePageThenSilently() throws Exception {
        AppActivity app = TestApp.launch();
        Activity login = start(app, HwLoginActivity.class);
        // A cancelled sign-in page must print the failure callback with code 2012 and finish the
        // login activity.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(TestApp.printed().contains(CB + "onHwLoginFailed_callback===2012"));
        assertTrue(login.isFinishing());

        // Once signed in, a second quick login starts no page and answers at once, so the success
        // line appears twice in total: once from signIn and once here.
        signIn(app, ACCOUNT);
        login = start(app, HwLoginActivity.class);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(login.isFinishing());
        assertEquals(2, TestApp.printed().stream()
                .filter((CB + "onHwLoginSucceed_callBack===" + ACCOUNT)::equals).count());
    }

    @Test
    public void signOutEndsSilentSignInAndFailsOffline() throws Exception {
        AppActivity app = TestApp.launch();
        signIn(app, ACCOUNT);
        // Sign-out after a sign-in succeeds, and the next quick login opens the ACTION_SIGN_IN
        // page again instead of answering silently.
        HuaWeiManager.HuaweiSignOut(app);
        TestApp.idle();
        assertTrue(TestApp.printed().contains(CB + "onHwSignOutSucceed_callback==="));
        Intent page = shadowOf(start(app, HwLoginActivity.class)).getNextStartedActivity();
        assertEquals(AccountAuthManager.ACTION_SIGN_IN, page.getAction());

        // The second sign-out runs without network and is expected to report failure code 7.
        TestApp.noNetwork();
        HuaWeiManager.HuaweiSignOut(app);
        TestApp.idle();
        assertTrue(TestApp.printed().contains(CB + "onHwSignOutFailed_callback===7"));
    }

    @Test
    public void cancelAuthorizationSignsOutOnce() throws Exception {
        AppActivity app = TestApp.launch();
        signIn(app, ACCOUNT);
        // Two cancels in a row: the first prints the success callback and the second prints
        // failure code 2001.
        HuaWeiManager.HuaweiCancelAuthorization(app);
        TestApp.idle();
        HuaWeiManager.HuaweiCancelAuthorization(app);
        TestApp.idle();
        assertTrue(TestApp.printed().contains(CB + "cancelAuthorizationSucceed_callback==="));
        assertTrue(TestApp.printed().contains(CB + "cancelAuthorizationFailed_callback===2001"));
    }

    @Test
    public void tokenLoginVerifiesTheIdToken() throws Exception {
        AppActivity app = TestApp.launch();
        ShadowActivity login = shadowOf(start(app, HwTokenLoginActivity.class));
        // A cancelled token login page must print some onHwLoginFailed line; the code is not
        // checked.
        login.receiveResult(login.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(TestApp.printed().stream().anyMatch(m -> m.startsWith(CB + "onHwLoginFailed")));
        // jwt fills in the default claims, so these two tokens differ only in the algorithm,
        // PKCS#1 v1.5 or PSS, and both must verify.
        assertEquals("success", verdict(app, jwt("RS256", key, "{}")));
        assertEquals("success", verdict(app, jwt("PS256", key, "{}")));
    }

    @Test
    public void badIdTokensFailVerification() throws Exception {
        AppActivity app = TestApp.launch();
        // Each bad token changes one default claim, which are audience, expiry one minute in the
        // past, issuer and subject, or is signed with the unpublished key. A string without the
        // JWT shape is never parsed, so it yields skipped.
        assertEquals("failed", verdict(app, jwt("RS256", key, "{\"aud\":\"87654321\"}")));
        assertEquals("failed", verdict(app, jwt("RS256", key, "{\"exp\":" + (System.currentTimeMillis() / 1000 - 60) + "}")));
        assertEquals("failed", verdict(app, jwt("RS256", key, "{\"iss\":\"https://evil.example\"}")));
        assertEquals("failed", verdict(app, jwt("RS256", key, "{\"sub\":\"u2\"}")));
        assertEquals("failed", verdict(app, jwt("RS256", other, "{}")));
        assertEquals("skipped", verdict(app, "not-a-jwt"));
    }

    /**
     * Makes the bridge call that starts the given page class, idles, then builds that activity
     * from the intent AppActivity started. setup() takes it through create and resume, so its own
     * sign-in page intent is ready to inspect.
     */
    private static Activity start(AppActivity app, Class<? extends Activity> cls) throws Exception {
        if (cls == HwLoginActivity.class) HuaWeiManager.HuaweiQuickLogin(app);
        else HuaWeiManager.HuaweiLoginWithToken(app);
        TestApp.idle();
        Activity activity = Robolectric.buildActivity(cls, shadowOf(app).getNextStartedActivity()).setup().get();
        TestApp.idle();
        return activity;
    }

    /**
     * Answers the sign-in page with RESULT_OK and the account JSON under EXTRA_ACCOUNT, then idles
     * so the callback is printed.
     */
    private static void signIn(AppActivity app, String account) throws Exception {
        ShadowActivity login = shadowOf(start(app, HwLoginActivity.class));
        login.receiveResult(login.getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(AccountAuthManager.EXTRA_ACCOUNT, account));
        TestApp.idle();
    }

    /** Runs a token through the token login page flow; "success", "failed" or "skipped". */
    private static String verdict(AppActivity app, String token) throws Exception {
        // Signs out first so each run starts signed out, and clears the log so only this run's
        // Account messages are read.
        HuaWeiManager.HuaweiSignOut(app);
        ShadowLog.clear();
        ShadowActivity login = shadowOf(start(app, HwTokenLoginActivity.class));
        login.receiveResult(login.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra(
                AccountAuthManager.EXTRA_ACCOUNT, new JSONObject().put("unionId", "u1").put("idToken", token).toString()));
        // If the token was never parsed, verification does not start, so the verdict is skipped
        // without waiting.
        if (TestApp.logs("Account").stream().noneMatch(m -> m.contains("idToken parse success"))) return "skipped";
        // The Account log is polled every 5 ms for up to 10 seconds. A message such as "idToken
        // verify success ..." yields its third word, and no such message within the limit gives
        // timeout.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            TestApp.idle();
            for (String m : TestApp.logs("Account")) if (m.startsWith("idToken verify ")) return m.split(" ")[2];
        }
        return "timeout";
    }

    private static String jwt(String alg, KeyPair signer, String changes) throws Exception {
        // Seconds since the epoch, the unit JWT time claims use.
        long now = System.currentTimeMillis() / 1000;
        // Default claims: the issuer, audience 12345678 and subject u1 that the tests treat as
        // valid, expiring one hour after now.
        JSONObject claims = new JSONObject().put("iss", "https://accounts.huawei.com").put("aud", "12345678")
                .put("sub", "u1").put("exp", now + 3600).put("iat", now);
        JSONObject more = new JSONObject(changes);
        // Every key in changes adds or overwrites a claim, so "{}" keeps all defaults.
        for (String k : (Iterable<String>) more::keys) claims.put(k, more.get(k));
        // The header's kid k1 matches the only key in the served key set.
        String head = b64(("{\"alg\":\"" + alg + "\",\"kid\":\"k1\",\"typ\":\"JWT\"}").getBytes()) + "."
                + b64(claims.toString().getBytes());
        // RS256 maps to SHA256withRSA. PS256 maps to RSASSA-PSS, configured below with SHA-256,
        // MGF1 over SHA-256, a 32-byte salt and trailer field 1.
        Signature sig = Signature.getInstance(alg.equals("RS256") ? "SHA256withRSA" : "RSASSA-PSS");
        if (alg.equals("PS256")) {
            sig.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
        }
        sig.initSign(signer.getPrivate());
        // The signature covers the "header.payload" text, and its base64url form is appended as
        // the third part.
        sig.update(head.getBytes());
        return head + "." + b64(sig.sign());
    }

    private static String b64(BigInteger n) {
        return b64(n.toByteArray());
    }

    private static String b64(byte[] bytes) {
        // base64url without padding, the encoding JWT parts and JWK numbers use.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
