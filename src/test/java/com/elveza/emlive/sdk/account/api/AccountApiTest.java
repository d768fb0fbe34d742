/*
 * Checks the Retrofit requests that AccountApi builds for the passport endpoints without sending
 * them. call.request() yields the okhttp Request, and bodyOf parses its JSON body back. setUp must
 * run first, because the calls are built from AppContext, the HttpClientManager and the static
 * AccountUrls.accountUrl that it sets.
 */
package com.elveza.emlive.sdk.account.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.HashUtil;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.account.AccountUrls;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Request;
import okio.Buffer;
import retrofit2.Call;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountApiTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.application);
        HttpClientManager.init(RuntimeEnvironment.application, false);
        // A .invalid host is a reserved name that never resolves, so these tests only inspect
        // URLs, headers and bodies.
        AccountUrls.accountUrl = "http://account.test.invalid";
    }

    /**
     * Copies the request body into an okio Buffer and parses it as a JSON object. It needs a
     * request with a body: request.body() is null for a bodiless request, and the call would fail.
     */
    private static JsonObject bodyOf(Request request) throws Exception {
        Buffer buffer = new Buffer();
        request.body().writeTo(buffer);
        return new JsonParser().parse(buffer.readUtf8()).getAsJsonObject();
    }

    /** The account login posts to the passport host with the device id header; the name goes
     * URL-encoded, the password only hashed, and the device fields ride along. */
    @Test
    public void accountLoginBuildsPassportRequest() throws Exception {
        Call<LoginResponse> call = AccountApi.loginWithAccount("a b@x.com", "secret", "1234", "vctx", "actx");
        Request request = call.request();

        assertEquals("http://account.test.invalid/api/EMLivePassport/LoginByEMAccount", request.url().toString());
        assertEquals("POST", request.method());
        // The same device id is expected twice, in the em_clt_uiid header and in the UniqueID body
        // field.
        assertEquals(DeviceIdUtil.getDeviceId(), request.header("em_clt_uiid"));
        JsonObject body = bodyOf(request);
        assertEquals("a+b%40x.com", body.get("UserName").getAsString());
        // Password must equal HashUtil.hash of the input, and assertNotEquals confirms the plain
        // text itself is not sent.
        assertEquals(HashUtil.hash("secret"), body.get("Password").getAsString());
        assertNotEquals("secret", body.get("Password").getAsString());
        assertEquals("1234", body.get("VCode").getAsString());
        assertEquals("actx", body.get("ApiContext").getAsString());
        assertTrue(body.get("DeviceType").getAsString().startsWith("Android"));
        assertEquals(DeviceIdUtil.getDeviceId(), body.get("UniqueID").getAsString());
    }

    /** With no stored account the auto login is still built, without uid and tokens. */
    @Test
    public void autoLoginWithoutAccountSendsNoTokens() throws Exception {
        // setUp stores no account, so autoLogin is built from an empty state. The three identity
        // keys are expected to be absent from the JSON, not present with empty values.
        Request request = AccountApi.autoLogin().request();

        assertEquals("http://account.test.invalid/api/EMLivePassport/AutoLoginEMLiveByCToken", request.url().toString());
        JsonObject body = bodyOf(request);
        assertFalse(body.has("UID"));
        assertFalse(body.has("CToken"));
        assertFalse(body.has("UToken"));
    }
}
