/*
 * Keeps app-wide data in one private SharedPreferences file: several server-provided lists
 * (questionnaire entries, dictionaries, protocols, departments, banks) and a few single values
 * such as a home URL, phone number, login time, account id, cookie, code and first-open flag. Each
 * list is saved as one Gson JSON string next to a separate version string. Every accessor goes
 * through getPreferences and writes with apply(), so a later read sees the new value at once while
 * the disk write finishes in the background. A list and its version are written by separate calls,
 * so it is the caller's job to keep them matched.
 */
package com.elveza.android.kaihu.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.server.kaihu.bean.Bank;
import com.elveza.server.kaihu.bean.Department;
import com.elveza.server.kaihu.bean.Dict;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.bean.QAEntity;

import java.util.ArrayList;
import java.util.List;

public class KaihuPreferences {

    /**
     * The file name and MODE_PRIVATE are fixed in this one place so every accessor reads and
     * writes the same file; changing the name would hide all values stored so far. Android caches
     * the instance per name, so repeated calls do not reopen the file.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("Kaihu_SP_File", Context.MODE_PRIVATE);
    }

    public static void setRiskAssessmentContent(Context context, List<QAEntity> riskAssessmentList) {
        // A new Gson is built on each call and the whole list becomes one JSON array string; an
        // empty list is stored as [] and a null list as the text null.
        String riskAssessmentListStr = new com.google.gson.GsonBuilder().create().toJson(riskAssessmentList);
        // The stored text is replaced as a whole under this key, so earlier entries are never
        // merged with new ones.
        getPreferences(context).edit().putString("risk_assessment_content", riskAssessmentListStr).apply();
    }

    public static List<QAEntity> getRiskAssessmentContent(Context context) {
        // Before anything has been saved, the empty default text is passed to Gson, which returns
        // null for empty input; the null check below turns that into an empty list.
        String riskAssessmentListStr = getPreferences(context).getString("risk_assessment_content", "");
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds QAEntity objects rather than generic maps. Stored text that is not valid JSON
        // makes Gson throw, and nothing here catches it.
        List<QAEntity> riskAssessmentList = new com.google.gson.GsonBuilder().create().fromJson(riskAssessmentListStr,
                new com.google.gson.reflect.TypeToken<List<QAEntity>>() {
                }.getType());
        // Callers never receive null: a missing key, the text null saved from a null list, and
        // empty text all end as a new empty ArrayList.
        if (null == riskAssessmentList) {
            riskAssessmentList = new ArrayList<QAEntity>();
        }
        return riskAssessmentList;
    }

    public static void setRiskAssessmentVersion(Context context, String riskAssessmentVersion) {
        getPreferences(context).edit().putString("risk_assessment_version", riskAssessmentVersion).apply();
    }

    /**
     * Returns -1 until setRiskAssessmentVersion has run; the version is stored and returned
     * exactly as given and is never parsed as a number.
     */
    public static String getRiskAssessmentVersion(Context context) {
        return getPreferences(context).getString("risk_assessment_version", "-1");
    }

    /**
     * Works like the risk assessment pair, but under its own keys, so the two QAEntity lists never
     * overwrite each other.
     */
    public static void setRevisitContent(Context context, List<QAEntity> revisitList) {
        String revisitListStr = new com.google.gson.GsonBuilder().create().toJson(revisitList);
        getPreferences(context).edit().putString("revisit_content", revisitListStr).apply();
    }

    public static List<QAEntity> getRevisitContent(Context context) {
        String revisitListStr = getPreferences(context).getString("revisit_content", "");
        List<QAEntity> revisitList = new com.google.gson.GsonBuilder().create().fromJson(revisitListStr,
                new com.google.gson.reflect.TypeToken<List<QAEntity>>() {
                }.getType());
        if (null == revisitList) {
            revisitList = new ArrayList<QAEntity>();
        }
        return revisitList;
    }

    public static void setRevisitVersion(Context context, String revisitVersion) {
        getPreferences(context).edit().putString("revisit_version", revisitVersion).apply();
    }

    public static String getRevisitVersion(Context context) {
        return getPreferences(context).getString("revisit_version", "-1");
    }

    /**
     * The profession and education lists both hold Dict entries and differ only by key, so calling
     * the wrong setter stores the data under the other list without any error.
     */
    public static void setProfessionContent(Context context, List<Dict> professionInfo) {
        String professionInfoStr = new com.google.gson.GsonBuilder().create().toJson(professionInfo);
        getPreferences(context).edit().putString("profession_content", professionInfoStr).apply();
    }

    public static List<Dict> getProfessionContent(Context context) {
        String professionInfoStr = getPreferences(context).getString("profession_content", "");
        List<Dict> professionInfo = new com.google.gson.GsonBuilder().create().fromJson(professionInfoStr,
                new com.google.gson.reflect.TypeToken<List<Dict>>() {
                }.getType());
        if (null == professionInfo) {
            professionInfo = new ArrayList<Dict>();
        }
        return professionInfo;
    }

    public static void setProfessionVersion(Context context, String professionVersion) {
        getPreferences(context).edit().putString("profession_version", professionVersion).apply();
    }

    public static String getProfessionVersion(Context context) {
        return getPreferences(context).getString("profession_version", "-1");
    }

    public static void setEducationContent(Context context, List<Dict> educationInfo) {
        String educationInfoStr = new com.google.gson.GsonBuilder().create().toJson(educationInfo);
        getPreferences(context).edit().putString("education_content", educationInfoStr).apply();
    }

    public static List<Dict> getEducationContent(Context context) {
        String educationInfoStr = getPreferences(context).getString("education_content", "");
        List<Dict> educationInfo = new com.google.gson.GsonBuilder().create().fromJson(educationInfoStr,
                new com.google.gson.reflect.TypeToken<List<Dict>>() {
                }.getType());
        if (null == educationInfo) {
            educationInfo = new ArrayList<Dict>();
        }
        return educationInfo;
    }

    public static void setEducationVersion(Context context, String educationVersion) {
        getPreferences(context).edit().putString("education_version", educationVersion).apply();
    }

    public static String getEducationVersion(Context context) {
        return getPreferences(context).getString("education_version", "-1");
    }

    /**
     * The protocol and fund protocol lists share the ProtocolInfo type and are kept apart only by
     * their keys.
     */
    public static void setProtocolContent(Context context, List<ProtocolInfo> protocolList) {
        String protocolListStr = new com.google.gson.GsonBuilder().create().toJson(protocolList);
        getPreferences(context).edit().putString("protocol_content", protocolListStr).apply();
    }

    public static List<ProtocolInfo> getProtocolContent(Context context) {
        String protocolListStr = getPreferences(context).getString("protocol_content", "");
        List<ProtocolInfo> protocolList = new com.google.gson.GsonBuilder().create().fromJson(protocolListStr,
                new com.google.gson.reflect.TypeToken<List<ProtocolInfo>>() {
                }.getType());
        if (null == protocolList) {
            protocolList = new ArrayList<ProtocolInfo>();
        }
        return protocolList;
    }

    public static void setProtocolVersion(Context context, String protocolVersion) {
        getPreferences(context).edit().putString("protocol_version", protocolVersion).apply();
    }

    public static String getProtocolVersion(Context context) {
        return getPreferences(context).getString("protocol_version", "-1");
    }

    public static void setFundProtocolContent(Context context, List<ProtocolInfo> fundProtocolList) {
        String fundProtocolListStr = new com.google.gson.GsonBuilder().create().toJson(fundProtocolList);
        getPreferences(context).edit().putString("fund_protocol_content", fundProtocolListStr).apply();
    }

    public static List<ProtocolInfo> getFundProtocolContent(Context context) {
        String fundProtocolListStr = getPreferences(context).getString("fund_protocol_content", "");
        List<ProtocolInfo> fundProtocolList = new com.google.gson.GsonBuilder().create().fromJson(fundProtocolListStr,
                new com.google.gson.reflect.TypeToken<List<ProtocolInfo>>() {
                }.getType());
        if (null == fundProtocolList) {
            fundProtocolList = new ArrayList<ProtocolInfo>();
        }
        return fundProtocolList;
    }

    public static void setFundProtocolVersion(Context context, String fundProtocolVersion) {
        getPreferences(context).edit().putString("fund_protocol_version", fundProtocolVersion).apply();
    }

    public static String getFundProtocolVersion(Context context) {
        return getPreferences(context).getString("fund_protocol_version", "-1");
    }

    /**
     * Follows the same store and restore pattern as the lists above, and likewise has a version
     * that reads -1 until one is set.
     */
    public static void setDepartmentContent(Context context, List<Department> departmentList) {
        String departmentListStr = new com.google.gson.GsonBuilder().create().toJson(departmentList);
        getPreferences(context).edit().putString("department_content", departmentListStr).apply();
    }

    public static List<Department> getDepartmentContent(Context context) {
        String departmentListStr = getPreferences(context).getString("department_content", "");
        List<Department> departmentList = new com.google.gson.GsonBuilder().create().fromJson(departmentListStr,
                new com.google.gson.reflect.TypeToken<List<Department>>() {
                }.getType());
        if (null == departmentList) {
            departmentList = new ArrayList<Department>();
        }
        return departmentList;
    }

    public static void setDepartmentVersion(Context context, String departmentVersion) {
        getPreferences(context).edit().putString("department_version", departmentVersion).apply();
    }

    public static String getDepartmentVersion(Context context) {
        return getPreferences(context).getString("department_version", "-1");
    }

    public static void setBankListContent(Context context, List<Bank> bankList) {
        String bankListStr = new com.google.gson.GsonBuilder().create().toJson(bankList);
        getPreferences(context).edit().putString("bank_list_content", bankListStr).apply();
    }

    public static List<Bank> getBankListContent(Context context) {
        String bankListStr = getPreferences(context).getString("bank_list_content", "");
        List<Bank> bankList = new com.google.gson.GsonBuilder().create().fromJson(bankListStr,
                new com.google.gson.reflect.TypeToken<List<Bank>>() {
                }.getType());
        if (null == bankList) {
            bankList = new ArrayList<Bank>();
        }
        return bankList;
    }

    public static void setBankListVersion(Context context, String bankListVersion) {
        getPreferences(context).edit().putString("bank_list_version", bankListVersion).apply();
    }

    public static String getBankListVersion(Context context) {
        return getPreferences(context).getString("bank_list_version", "-1");
    }

    /**
     * Stored as given; passing null to putString removes the key, after which getHomeTopUrl
     * returns the empty default.
     */
    public static void setHomeTopUrl(Context context, String homeTopUrl) {
        getPreferences(context).edit().putString("home_top_url", homeTopUrl).apply();
    }

    public static String getHomeTopUrl(Context context) {
        return getPreferences(context).getString("home_top_url", "");
    }

    public static void setHomePhoneNum(Context context, String phoneNum) {
        getPreferences(context).edit().putString("home_phone_num", phoneNum).apply();
    }

    public static String getHomePhoneNum(Context context) {
        return getPreferences(context).getString("home_phone_num", "");
    }

    /**
     * Stores whatever long the caller passes; this class sets no unit. getLastLoginTime returns 0
     * until a value is stored.
     */
    public static void setLastLoginTime(Context context, long loginTime) {
        getPreferences(context).edit().putLong("last_login_time", loginTime).apply();
    }

    public static long getLastLoginTime(Context context) {
        return getPreferences(context).getLong("last_login_time", 0L);
    }

    /**
     * The account id is kept Base64-encoded; KaihuUtils.decode gives it back.
     */
    public static void setAccountId(Context context, String accountId) {
        // A null id is stored as the empty string instead of removing the key. NO_WRAP keeps the
        // output on one line with no trailing newline; for example abc is stored as YWJj. getBytes
        // uses the platform default charset.
        String encoded = accountId == null ? "" : android.util.Base64.encodeToString(accountId.getBytes(), android.util.Base64.NO_WRAP);
        getPreferences(context).edit().putString("account_id", encoded).apply();
    }

    /**
     * Returns the encoded text as stored, not the original id; the result is empty when nothing
     * has been set or when null was passed to setAccountId.
     */
    public static String getAccountId(Context context) {
        return getPreferences(context).getString("account_id", "");
    }

    /**
     * The cookie is stored as plain text exactly as given, with no encoding, unlike the account
     * id.
     */
    public static void setInterfaceCookie(Context context, String cookie) {
        getPreferences(context).edit().putString("interface_cookie", cookie).apply();
    }

    public static String getInterfaceCookie(Context context) {
        return getPreferences(context).getString("interface_cookie", "");
    }

    public static void setDynamicCode(Context context, String dynamicCode) {
        getPreferences(context).edit().putString("dynamic_code", dynamicCode).apply();
    }

    public static String getDynamicCode(Context context) {
        return getPreferences(context).getString("dynamic_code", "");
    }

    public static void setFirstOpenFlag(Context context, boolean isFirstOpenApp) {
        getPreferences(context).edit().putBoolean("is_first_open_7_0", isFirstOpenApp).apply();
    }

    /**
     * Defaults to true, so a fresh install reads true until setFirstOpenFlag stores a value under
     * this key.
     */
    public static boolean getFirstOpenFlag(Context context) {
        return getPreferences(context).getBoolean("is_first_open_7_0", true);
    }
}
