/*
 * Exposes the account-opening HTTP endpoints as static methods that take a base-URL prefix and
 * request maps, and return unexecuted Retrofit Calls. Each method forwards its arguments to the
 * matching KaihuService method, so the caller decides whether to run the call synchronously or
 * asynchronously. One proxy, built on first use from the shared Retrofit instance in
 * HttpClientManager.ClientHolder, serves every method. Methods for session-bound endpoints add the
 * Cookie value from KaihuHelper.getToken(). That value is whatever string was last passed to
 * KaihuHelper.setToken, or "" if none was set or it was set to null.
 */
package com.elveza.server.kaihu.api;

import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.server.kaihu.bean.Account;
import com.elveza.server.kaihu.bean.AccountInfoReport;
import com.elveza.server.kaihu.bean.Bank;
import com.elveza.server.kaihu.bean.BaseListMessage;
import com.elveza.server.kaihu.bean.BaseMessage;
import com.elveza.server.kaihu.bean.Department;
import com.elveza.server.kaihu.bean.Dict;
import com.elveza.server.kaihu.bean.NoticeInfo;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.bean.QAEntity;
import com.elveza.server.kaihu.bean.StatusModel;
import com.elveza.server.kaihu.util.KaihuHelper;

import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class KaihuRetrofitApi {

    /**
     * Cached service proxy; it stays null until getService first runs and is never reset
     * afterwards.
     */
    private static KaihuService service = null;

    /**
     * Builds the proxy only when the cached field is null and returns the cached one after that.
     * Every endpoint method goes through here, so the first API call of any kind does the
     * creation.
     */
    private static KaihuService getService() {
        if (null == service) {
            service = HttpClientManager.ClientHolder.retrofit.create(KaihuService.class);
        }
        return service;
    }

    /**
     * This is the only wrapper that sends both kinds of map: params go into the query string and
     * map goes as form fields of the POST body.
     */
    public static Call<BaseMessage<Boolean>> checkNeedPvCode(String headUrl, Map<String, Object> params, Map<String, String> map){
        return getService().checkNeedPvCode(headUrl, params, map);
    };

    /**
     * Sends no cookie, so it can be called before a token has been set.
     */
    public static Call<BaseMessage<String>> sendVerificationCode(String headUrl, Map<String, String> map){
        return getService().sendVerificationCode(headUrl, map);
    };

    public static Call<BaseMessage<Boolean>> sendVoiceVerCode(String headUrl, Map<String, String> map){
        return getService().sendVoiceVerCode(headUrl, map);
    };

    /**
     * Like the other wrappers without a token, it sends no session cookie; the server's reply
     * carries an Account.
     */
    public static Call<BaseMessage<Account>> checkVerificationCode(String headUrl, Map<String, Object> map){
        return getService().checkVerificationCode(headUrl, map);
    }

    public static Call<BaseListMessage<Dict>> getOccupationList(String headUrl, Map<String, Object> params){
        return getService().getOccupationList(headUrl, params);
    };

    public static Call<BaseListMessage<Dict>> getEducationList(String headUrl, Map<String, Object> params){
        return getService().getEducationList(headUrl, params);
    };

    /**
     * The token is read at call time, so a setToken made after this Call is built does not change
     * its Cookie value.
     */
    public static Call<BaseMessage<Boolean>> fillInOcr(String headUrl, Map<String, Object> map){
        return getService().fillInOcr(headUrl, KaihuHelper.getToken(), map);
    };

    public static Call<BaseListMessage<ProtocolInfo>> getProtocolInfo(String headUrl, Map<String, Object> params){
        return getService().getProtocolInfo(headUrl, params);
    };

    public static Call<BaseListMessage<ProtocolInfo>> getFundProtocolInfo(String headUrl, Map<String, Object> params){
        return getService().getFundProtocolInfo(headUrl, params);
    }

    /**
     * Sends the form values as the request body together with the current session cookie.
     */
    public static Call<BaseMessage<Boolean>> registPassword(String headUrl, Map<String, String> map){
        return getService().registPassword(headUrl, KaihuHelper.getToken(), map);
    };

    public static Call<BaseListMessage<Department>> getDepartmentList(String headUrl, Map<String, Object> params){
        return getService().getDepartmentList(headUrl, params);
    };

    public static Call<BaseListMessage<QAEntity>> getRiskQaList(String headUrl, Map<String, Object> params){
        return getService().getRiskQaList(headUrl, params);
    };

    /**
     * Each key maps to a list of strings, so one question can carry several answers; sent with the
     * session cookie.
     */
    public static Call<BaseMessage<String>> setRiskEvaluation(String headUrl, Map<String, List<String>> map){
        return getService().setRiskEvaluation(headUrl, KaihuHelper.getToken(), map);
    };

    public static Call<BaseListMessage<QAEntity>> getRevistQaList(String headUrl, Map<String, Object> params){
        return getService().getRevistQaList(headUrl, params);
    };

    public static Call<BaseMessage<Boolean>> setReview(String headUrl, Map<String, List<String>> map){
        return getService().setReview(headUrl, KaihuHelper.getToken(), map);
    };

    /**
     * A GET that still carries the session cookie, unlike the other lookup lists such as
     * getBankList.
     */
    public static Call<BaseMessage<String>> getBankTypeByCode(String headUrl, Map<String, Object> params){
        return getService().getBankTypeByCode(headUrl, KaihuHelper.getToken(), params);
    }

    public static Call<BaseListMessage<Bank>> getBankList(String headUrl, Map<String, Object> params){
        return getService().getBankList(headUrl, params);
    };

    /**
     * Only the prefix and the session cookie are sent; there is no request data.
     */
    public static Call<BaseMessage<Account>> getUserInfo(String headUrl){
        return getService().getUserInfo(headUrl, KaihuHelper.getToken());
    }

    public static Call<BaseListMessage<StatusModel>> getKhStatus(String headUrl){
        return getService().getKhStatus(headUrl, KaihuHelper.getToken());
    }

    /**
     * The reply payload is an untyped Map, so callers must read its keys and cast the values
     * themselves.
     */
    public static Call<BaseMessage<Map>> bindFields(String headUrl, Map<String, List<String>> map){
        return getService().bindFields(headUrl, KaihuHelper.getToken(), map);
    };

    public static Call<BaseMessage<Boolean>> registUserInfo(String headUrl, Map<String, Object> map){
        return getService().registUserInfo(headUrl, KaihuHelper.getToken(), map);
    };

    public static Call<BaseMessage<Boolean>> completeOpenAccount(String headUrl, Map<String, String> map){
        return getService().completeOpenAccount(headUrl, KaihuHelper.getToken(), map);
    };

    public static Call<BaseMessage<AccountInfoReport>> getAccountInfoReport(String headUrl){
        return getService().getAccountInfoReport(headUrl, KaihuHelper.getToken());
    };

    public static Call<BaseMessage<Boolean>> sendAccountInfoReport(String headUrl, Map<String, String> map){
        return getService().sendAccountInfoReport(headUrl, KaihuHelper.getToken(), map);
    };

    public static Call<BaseMessage<Boolean>> bindBank(String headUrl, Map<String, String> map){
        return getService().bindBank(headUrl, KaihuHelper.getToken(), map);
    };

    public static Call<BaseMessage<Boolean>> reBindBank(String headUrl, Map<String, String> map){
        return getService().reBindBank(headUrl, KaihuHelper.getToken(), map);
    };

    /**
     * Posted as form fields rather than a body map; the result is an Integer instead of a Boolean.
     */
    public  static Call<BaseMessage<Integer>> successBindBank(String headUrl, Map<String, String> map){
        return getService().successBindBank(headUrl, KaihuHelper.getToken(), map);
    };

    public  static Call<BaseMessage<Boolean>> sendFundCodeMsg(String headUrl, Map<String, String> map){
        return getService().sendFundCodeMsg(headUrl, KaihuHelper.getToken(), map);
    };

    /**
     * type is placed unescaped as the last path segment, and the reply is returned as a plain
     * String rather than a message wrapper.
     */
    public  static Call<String> getActJsonWithAd(String headUrl, String type){
        return getService().getActJsonWithAd(headUrl, type);
    };

    public static Call<BaseMessage<String>> getHkJumpPage(String headUrl){
        return getService().getHkJumpPage(headUrl, KaihuHelper.getToken());
    }

    /**
     * A form POST that sends no session cookie, unlike the other bank and account updates.
     */
    public static Call<BaseMessage<Boolean>> resetToAuditCert (String headUrl, Map<String, String> map){
        return getService().resetToAuditCert(headUrl, map);
    }

    public  static Call<BaseListMessage<NoticeInfo>> getNoticeWithVersion(String headUrl, Map<String, Object> params){
        return getService().getNoticeWithVersion(headUrl, params);
    };

    /**
     * Like checkVerificationCode and checkTransfer, it takes no token and returns an Account from
     * a JSON-body POST.
     */
    public static Call<BaseMessage<Account>> checkDynamicLogin(String headUrl, Map<String, Object> map){
        return getService().checkDynamicLogin(headUrl, map);
    }

    public static Call<BaseMessage<Account>> checkTransfer(String headUrl, Map<String, Object> map){
        return getService().checkTransfer(headUrl, map);
    }


    /**
     * Returns a list of plain strings; getChannelConfig below has the same shape on a different
     * path.
     */
    public static Call<BaseListMessage<String>> getAppConfig(String headUrl, Map<String, Object> params){
        return getService().getAppConfig(headUrl, params);
    }

    public static Call<BaseListMessage<String>> getChannelConfig(String headUrl, Map<String, Object> params){
        return getService().getChannelConfig(headUrl, params);
    }
}
