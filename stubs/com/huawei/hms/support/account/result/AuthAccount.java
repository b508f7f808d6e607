/* Stand-in for HMS Core's Account Kit (not available here): a signed-in HUAWEI ID account. */
package com.huawei.hms.support.account.result;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only six fields, unlike Account Kit's AuthAccount, which also carries an authorization
 * code, access token, given and family names and more; here only fromJson can build one.
 */
public class AuthAccount {
    private final String displayName;
    private final String avatarUri;
    private final String email;
    private final String openId;
    private final String unionId;
    private final String idToken;

    private AuthAccount(String displayName, String avatarUri, String email,
                        String openId, String unionId, String idToken) {
        this.displayName = displayName;
        this.avatarUri = avatarUri;
        this.email = email;
        this.openId = openId;
        this.unionId = unionId;
        this.idToken = idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarUriString() {
        return avatarUri;
    }

    public Uri getAvatarUri() {
        return avatarUri == null ? null : Uri.parse(avatarUri);
    }

    public String getEmail() {
        return email;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getIdToken() {
        return idToken;
    }

    /** All fields as a JSON object; missing values are JSON null. */
    public String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("displayName", orNull(displayName));
        json.put("avatarUri", orNull(avatarUri));
        json.put("email", orNull(email));
        json.put("openId", orNull(openId));
        json.put("unionId", orNull(unionId));
        json.put("idToken", orNull(idToken));
        return json.toString();
    }

    public static AuthAccount fromJson(String jsonText) throws JSONException {
        JSONObject json = new JSONObject(jsonText);
        return new AuthAccount(text(json, "displayName"), text(json, "avatarUri"), text(json, "email"),
                text(json, "openId"), text(json, "unionId"), text(json, "idToken"));
    }

    private static Object orNull(String value) {
        return value == null ? JSONObject.NULL : value;
    }

    private static String text(JSONObject json, String key) throws JSONException {
        return json.isNull(key) ? null : json.getString(key);
    }
}
