// Stand-in server (see StandInServer): the passport's account calls: SMS codes, login, register, auto-login, logout,
// bind phone, the profile init of a passport account.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Answers the passport's account calls against account state held in StandInServer: accounts keyed
 * by phone, passwords keyed by UID, pending SMS codes and register contexts. The flows chain
 * through ids the client hands back: sendSms gives a context and code that loginByMobile or
 * bindPhone spends, an unknown phone gets a register context that registerAccount needs, and a
 * NeedInit account's login gives an ApiContext that initAccount needs. Signing in puts fresh
 * CToken and UToken on the stored account; tokenAccount finds the account by that pair for later
 * calls, and logout drops it.
 */
class AccountCalls {
    /**
     * Prefix of the passport call paths; the account-init call is registered under its own prefix.
     */
    private static final String PASSPORT = "EMLivePassport/";
    private final StandInServer mServer;

    AccountCalls(StandInServer server) {
        mServer = server;
    }

    void register(Map<String, StandInServer.Call> calls) {
        // The login SMS needs no sign-in, while the bind SMS first needs a token account and
        // answers 2 without one.
        calls.put(PASSPORT + "SendActiveCodeForEMLiveLogin", (body, ex) -> sendSms(StandInServer.text(body, "UMobphone")));
        calls.put(PASSPORT + "SendActiveCodeForEMLiveBindMobile", (body, ex) ->
                tokenAccount(body) == null ? StandInServer.reply(2, "not logged in") : sendSms(StandInServer.text(body, "UMobphone")));
        calls.put(PASSPORT + "EMLiveLoginByMobilephone", this::loginByMobile);
        calls.put(PASSPORT + "RegisterEMLiveAccount", this::registerAccount);
        calls.put(PASSPORT + "LoginByEMAccount", this::loginByAccount);
        calls.put(PASSPORT + "AutoLoginEMLiveByCToken", this::autoLogin);
        calls.put(PASSPORT + "UnActiveEMLiveUser", this::logout);
        calls.put(PASSPORT + "EMLiveBindMobile", this::bindPhone);
        calls.put("QuestionPassport/EMAccountAuth", this::initAccount);
    }

    /** A passport account that has never set up its live profile: its first login asks for one (NeedInit). */
    void addPassportAccount(String phone, String name, String password) {
        JsonObject account = new JsonObject();
        // UIDs count up from the number of accounts held, e.g. with 2 accounts the new UID is
        // 1000003.
        String uid = String.valueOf(1000000 + mServer.mAccountsByPhone.size() + 1);
        account.addProperty("UID", uid);
        account.addProperty("DisplayName", name);
        account.addProperty("UMobphone", phone);
        account.addProperty("UMobPhoneActed", 1);
        // NeedInit makes loginByAccount hand back an ApiContext instead of tokens, until
        // initAccount removes it.
        account.addProperty("NeedInit", true);
        mServer.mAccountsByPhone.put(phone, account);
        mServer.mPasswords.put(uid, password);
    }

    private JsonObject sendSms(String phone) {
        // Only an 11-digit number starting with 1 passes, e.g. 13800000000; any other gets code 1
        // and no code is stored.
        if (!phone.matches("1\\d{10}")) {
            return StandInServer.reply(1, "invalid phone number");
        }
        // One id serves as both MobileActiveCodeContext and ApiContext in the reply; the client
        // sends it back with the code.
        String context = mServer.newId();
        String code = mServer.newSmsCode();
        mServer.mSmsCodes.put(context, new String[]{phone, code});
        // takeSmsCode checks only mSmsCodes; the code is also printed so a tester can type it in.
        mServer.lastSmsCode.put(phone, code);
        System.out.println("stand-in SMS to " + phone + ": " + code);
        JsonObject reply = StandInServer.reply(0, "");
        JsonObject data = new JsonObject();
        data.addProperty("MobileActiveCodeContext", context);
        data.addProperty("ApiContext", context);
        reply.add("Data", data);
        return reply;
    }

    /** True when the code was sent to this phone under this context; a code is good once. */
    private boolean takeSmsCode(String context, String phone, String code) {
        String[] sent = mServer.mSmsCodes.get(context);
        // Context, phone and code must all match; a miss leaves the entry, so the same code can be
        // tried again.
        if (sent == null || !sent[0].equals(phone) || !sent[1].equals(code)) {
            return false;
        }
        mServer.mSmsCodes.remove(context);
        return true;
    }

    private JsonObject loginByMobile(JsonObject body, HttpExchange ex) {
        String phone = StandInServer.text(body, "UMobphone");
        // The code is checked before any account lookup, so a wrong code answers 1 whether or not
        // the phone is known.
        if (!takeSmsCode(StandInServer.text(body, "MobileActiveCodeContext"), phone, StandInServer.text(body, "ActiveCode"))) {
            return StandInServer.reply(1, "wrong verify code");
        }
        JsonObject account = mServer.mAccountsByPhone.get(phone);
        // An unknown phone creates no account: it gets a register context bound to the phone,
        // which registerAccount requires.
        if (account == null) {
            String context = mServer.newId();
            mServer.mRegisterContexts.put(context, phone);
            account = new JsonObject();
            account.addProperty("UMobphone", phone);
            account.addProperty("NeedRegister", true);
            account.addProperty("ApiContext", context);
            return withData(account);
        }
        return login(account);
    }

    private JsonObject registerAccount(JsonObject body, HttpExchange ex) {
        String phone = StandInServer.text(body, "UMobphone");
        String context = StandInServer.text(body, "ApiContext");
        // The context must map to this very phone; an unknown context maps to nothing and fails
        // here.
        if (!phone.equals(mServer.mRegisterContexts.get(context))) {
            return StandInServer.reply(1, "verify the phone number first");
        }
        // The context is removed only after every check passes, so a taken phone or empty name
        // leaves it for a retry.
        if (mServer.mAccountsByPhone.containsKey(phone)) {
            return StandInServer.reply(3, "the phone number is registered already");
        }
        // DisplayName arrives URL-encoded, e.g. "a%20b" becomes "a b".
        String name = decode(StandInServer.text(body, "DisplayName"));
        if (name.isEmpty()) {
            return StandInServer.reply(1, "a nickname is needed");
        }
        mServer.mRegisterContexts.remove(context);
        JsonObject account = new JsonObject();
        String uid = String.valueOf(1000000 + mServer.mAccountsByPhone.size() + 1);
        account.addProperty("UID", uid);
        account.addProperty("DisplayName", name);
        account.addProperty("UGender", body.has("UGender") ? body.get("UGender").getAsInt() : 0);
        account.addProperty("UMobphone", phone);
        account.addProperty("UMobPhoneActed", 1);
        account.addProperty("EMRegisterTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        account.addProperty("IsNewUser", "1");
        mServer.mAccountsByPhone.put(phone, account);
        // The password is kept as sent, undecoded, matching loginByAccount's raw compare of
        // Password.
        mServer.mPasswords.put(uid, StandInServer.text(body, "UPassword"));
        return login(account);
    }

    private JsonObject loginByAccount(JsonObject body, HttpExchange ex) {
        // UserName is decoded and looked up as a phone number, so account login works by phone
        // only.
        JsonObject account = mServer.mAccountsByPhone.get(decode(StandInServer.text(body, "UserName")));
        // An unknown account and a wrong password get the same answer.
        if (account == null || !StandInServer.text(body, "Password").equals(mServer.mPasswords.get(StandInServer.text(account, "UID")))) {
            return StandInServer.reply(1, "wrong account or password");
        }
        // The ApiContext is stored on the account itself, and each such login replaces the earlier
        // one.
        if (account.has("NeedInit")) {
            account.addProperty("ApiContext", mServer.newId());
            return withData(account);
        }
        return login(account);
    }

    /** The profile of an account that needed init (found by the ApiContext of its login): then it signs in. */
    private JsonObject initAccount(JsonObject body, HttpExchange ex) {
        String context = StandInServer.text(body, "ApiContext");
        for (JsonObject account : mServer.mAccountsByPhone.values()) {
            // An empty context matches no account.
            if (account.has("NeedInit") && !context.isEmpty() && context.equals(StandInServer.text(account, "ApiContext"))) {
                String name = decode(StandInServer.text(body, "DisplayName"));
                if (name.isEmpty()) {
                    return StandInServer.reply(1, "a nickname is needed");
                }
                account.addProperty("DisplayName", name);
                account.addProperty("UGender", body.has("UGender") ? body.get("UGender").getAsInt() : 0);
                account.addProperty("EMRegisterTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                // Dropping both fields makes later logins sign in directly and stops the same
                // context from initialising twice.
                account.remove("NeedInit");
                account.remove("ApiContext");
                return login(account);
            }
        }
        // No account holds this context, so the client needs a fresh one from loginByAccount.
        return StandInServer.reply(1, "log in again");
    }

    private JsonObject autoLogin(JsonObject body, HttpExchange ex) {
        JsonObject account = tokenAccount(body);
        // The UID must also be the token account's own; the reply repeats the current tokens
        // instead of issuing new ones.
        if (account == null || !StandInServer.text(account, "UID").equals(StandInServer.text(body, "UID"))) {
            return StandInServer.reply(2, "login expired");
        }
        return withData(account);
    }

    private JsonObject logout(JsonObject body, HttpExchange ex) {
        JsonObject account = tokenAccount(body);
        // Unknown tokens still answer 0, so logout succeeds either way.
        if (account != null) {
            account.remove("CToken");
            account.remove("UToken");
        }
        return StandInServer.reply(0, "");
    }

    private JsonObject bindPhone(JsonObject body, HttpExchange ex) {
        JsonObject account = tokenAccount(body);
        String phone = StandInServer.text(body, "UMobphone");
        if (account == null) {
            return StandInServer.reply(2, "not logged in");
        }
        // Order is sign-in (2), code (1), then free phone (3); the code is spent before the phone
        // check, so a taken phone needs a new code.
        if (!takeSmsCode(StandInServer.text(body, "MobileActiveCodeContext"), phone, StandInServer.text(body, "ActiveCode"))) {
            return StandInServer.reply(1, "wrong verify code");
        }
        if (mServer.mAccountsByPhone.containsKey(phone)) {
            return StandInServer.reply(3, "the phone number is bound to another account");
        }
        // Drops the entry under the old phone key before re-keying, so the account is held once.
        mServer.mAccountsByPhone.values().remove(account);
        account.addProperty("UMobphone", phone);
        account.addProperty("UMobPhoneActed", 1);
        mServer.mAccountsByPhone.put(phone, account);
        JsonObject reply = StandInServer.reply(0, "");
        JsonObject data = new JsonObject();
        data.addProperty("UMobphone", phone);
        reply.add("Data", data);
        return reply;
    }

    /** The account whose tokens the body carries (CToken with UToken or Utoken), or null. */
    JsonObject tokenAccount(JsonObject body) {
        String cToken = StandInServer.text(body, "CToken");
        // Both spellings of the user token are taken; UToken wins when both are sent.
        String uToken = body.has("UToken") ? StandInServer.text(body, "UToken") : StandInServer.text(body, "Utoken");
        for (JsonObject account : mServer.mAccountsByPhone.values()) {
            // Both tokens must match, and a non-empty CToken is required.
            if (!cToken.isEmpty() && cToken.equals(StandInServer.text(account, "CToken"))
                    && uToken.equals(StandInServer.text(account, "UToken"))) {
                return account;
            }
        }
        return null;
    }

    /** New tokens for the account, and the reply that carries it. */
    private JsonObject login(JsonObject account) {
        // Every sign-in replaces both tokens, so the account's earlier tokens stop finding it.
        account.addProperty("CToken", mServer.newId());
        account.addProperty("UToken", mServer.newId());
        return withData(account);
    }

    private static JsonObject withData(JsonObject account) {
        JsonObject reply = StandInServer.reply(0, "");
        // The copy keeps the empty places added below off the stored account.
        reply.add("Data", account.deepCopy());
        // The passport answers a place not set yet as empty.
        for (String place : new String[]{"UProvince", "UCity"}) {
            if (!account.has(place)) {
                reply.getAsJsonObject("Data").addProperty(place, "");
            }
        }
        return reply;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported in Java, so this only keeps the text as sent.
            return text;
        }
    }
}
