/*
 * Applies the "passportconfig" part of the shared common config JSON to the AccountConfig values.
 * It reads the URL entries and the nested "phoneregister" entries, and each key that is missing
 * falls back to its AccountConfig default. getInstance creates the single shared loader lazily and
 * parses the config stored at that moment. parseConfig(false) re-reads the shared config and
 * re-parses only when the string has changed since the last parse.
 */
package com.elveza.account.config;

import com.elveza.config.AccountConfig;
import com.elveza.config.AllAppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountConfigLoader {

    /**
     * The config string last parsed, or captured at construction. parseConfig compares against it
     * to detect changes.
     */
    private String commonConfig;

    /**
     * Not volatile; every access goes through the synchronized getInstance.
     */
    private static AccountConfigLoader instance = null;

    /**
     * Captures the current common config string without parsing it. Instances built here directly
     * skip the reload that getInstance performs.
     */
    public AccountConfigLoader() {
        this.commonConfig = AllAppConfig.commonConfig.get();
    }

    /**
     * The whole method is synchronized, so only one instance is created and reload runs once, on
     * creation.
     */
    public static synchronized AccountConfigLoader getInstance() {
        if (instance == null) {
            instance = new AccountConfigLoader();
            instance.reload();
        }
        return instance;
    }

    /**
     * 解析当前保存的commonconfig
     */
    private void reload() {
        parseConfig(true);
    }

    public String getPassport() {
        return AccountConfig.appPassport.get();
    }

    /**
     * With isFirst, the captured string is parsed. Otherwise the current string is compared with
     * it: when they are equal, newConfigObj stays null and nothing is updated. When a changed
     * string is not valid JSON, the JSONObject constructor throws before commonConfig is
     * reassigned, so the old string is kept and the next call tries the new one again.
     */
    protected void parseConfig(boolean isFirst) {
        JSONObject newConfigObj = null;
        try {
            if (isFirst) {
                newConfigObj = new JSONObject(this.commonConfig);
            } else {
                String newConfig = AllAppConfig.commonConfig.get();
                if (!this.commonConfig.equals(newConfig)) {
                    newConfigObj = new JSONObject(newConfig);
                    this.commonConfig = newConfig;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //用passportconfig中的配置更新AccountConfig
        if (newConfigObj != null) {
            // When "passportconfig" is absent or not an object, the AccountConfig values are left
            // untouched.
            JSONObject accountConfigNew = newConfigObj.optJSONObject("passportconfig");
            if (accountConfigNew != null) {
                JSONObject accountConfigNewObj = accountConfigNew.optJSONObject("phoneregister");

                // Called even when "phoneregister" is missing; parsePhoneRegister ignores null.
                parsePhoneRegister(accountConfigNewObj);

                // optString returns the AccountConfig default when a key is missing. A config that
                // omits "addvurl", for example, resets addV to its default rather than keeping the
                // previous value.
                String appPassport = accountConfigNew.optString("passporthead", AccountConfig.appPassport.getDefaultConfig());
                String retrievePassword = accountConfigNew.optString("findpassurl", AccountConfig.retrievePassword.getDefaultConfig());
                String addV = accountConfigNew.optString("addvurl", AccountConfig.addV.getDefaultConfig());
                String bindAccount = accountConfigNew.optString("bindaccounturl", AccountConfig.bindAccount.getDefaultConfig());
                String bindPhone = accountConfigNew.optString("bindOrUnbindPhoneUrl", AccountConfig.bindOrUnbindTEL.getDefaultConfig());
                String verifyCode = accountConfigNew.optString("verifyCodeUrl", AccountConfig.verifyCode.getDefaultConfig());

                // Updates are written only after all six values have been read.
                AccountConfig.appPassport.update(appPassport);
                AccountConfig.retrievePassword.update(retrievePassword);
                AccountConfig.addV.update(addV);
                AccountConfig.bindAccount.update(bindAccount);
                AccountConfig.bindOrUnbindTEL.update(bindPhone);
                AccountConfig.verifyCode.update(verifyCode);

            }
        }
    }

    /**
     * Does nothing for null. Otherwise each missing key falls back to the AccountConfig default,
     * and registerType and register are then updated.
     */
    private void parsePhoneRegister(JSONObject phoneRegister) {
        if (phoneRegister != null) {
            String registerType = phoneRegister.optString("registertype", AccountConfig.registerType.getDefaultConfig());
            String register = phoneRegister.optString("registerurl", AccountConfig.register.getDefaultConfig());

            AccountConfig.registerType.update(registerType);
            AccountConfig.register.update(register);
        }
    }
}
