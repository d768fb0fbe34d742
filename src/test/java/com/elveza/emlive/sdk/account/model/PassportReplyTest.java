/*
 * Parses sample reply JSON with a plain Gson into the account model classes, checking that JSON
 * keys map onto the getters. Two reply shapes appear: the passport's capitalised Code/Msg/Data and
 * the phone check's lowercase result/message/data. No Android runtime is involved, so the class
 * runs under the plain JUnit runner.
 */
package com.elveza.emlive.sdk.account.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

public class PassportReplyTest {

    /** A passport login reply (Code/Msg/Data) fills the account that AccountManager stores. */
    @Test
    public void loginReplyCarriesTheAccount() {
        // The sample mixes value types: UGender and UMobPhoneActed are numbers, NeedInit is a JSON
        // boolean, and IsNewUser is the string "True".
        String json = "{\"Code\":0,\"Msg\":\"ok\",\"Data\":{\"UID\":\"u1\",\"CToken\":\"ct\",\"UToken\":\"ut\","
                + "\"DisplayName\":\"Ann\",\"UGender\":2,\"UMobphone\":\"138\",\"UMobPhoneActed\":1,"
                + "\"ApiContext\":\"ctx\",\"NeedInit\":true,\"IsNewUser\":\"True\"}}";
        LoginResponse response = new Gson().fromJson(json, LoginResponse.class);

        assertEquals(0, response.getCode());
        Account account = response.getData();
        assertEquals("u1", account.getUid());
        assertEquals("ct", account.getCtoken());
        assertEquals("ut", account.getUtoken());
        assertEquals(2, account.getGender());
        assertEquals(1, account.getPhoneActed());
        assertTrue(account.isNeedInit());
        // IsNewUser comes back as the raw string "True", so the model keeps the text rather than
        // turning it into a boolean.
        assertEquals("True", account.getIsNewUser());
        // Only AccountManager marks an account logged in.
        assertFalse(account.isLogin());
    }

    /** The phone check answers in the live shape (result/message); 36 is not a success. */
    @Test
    public void phoneCheckReplyUsesResultAndMessage() {
        // A reply with result 36 still carries a data object, so having data does not make a reply
        // a success.
        String json = "{\"result\":36,\"message\":\"wait\",\"data\":{\"UID\":\"u2\"}}";
        VerifyPhoneResponse response = new Gson().fromJson(json, VerifyPhoneResponse.class);

        assertEquals(36, response.getResult());
        assertEquals("wait", response.getMessage());
        assertFalse(response.success());
        assertEquals("u2", response.getData().getUid());
    }

    /** Countries come grouped; each group lists its countries. */
    @Test
    public void countriesReplyIsGrouped() {
        // The non-ASCII ChineseName checks that such text survives the parse unchanged.
        String json = "{\"Code\":0,\"Data\":{\"CountryList\":[{\"Group\":\"A\",\"Countries\":"
                + "[{\"CountryId\":\"86\",\"ChineseName\":\"中国\"}]}]}}";
        GetCountriesResponse response = new Gson().fromJson(json, GetCountriesResponse.class);

        // The countries sit two levels down: Data holds CountryList, each CountryGroup holds its
        // Countries, and the JSON key CountryId is read through getId.
        GetCountriesResponse.Data.CountryGroup group = response.getData().getCountryList().get(0);
        assertEquals("A", group.getGroup());
        assertEquals("86", group.getCountries().get(0).getId());
        assertEquals("中国", group.getCountries().get(0).getChineseName());
    }
}
