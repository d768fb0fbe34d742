package com.elveza.server.kaihu.api;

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

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface KaihuService {
    /**
     * The token goes out verbatim as the Cookie header. KaihuHelper.getAccountId reads the same
     * string, splitting it on ';' and taking the value after "hash=".
     */
    @GET("{headUrl}api/Regist/GetUserInfo")
    Call<BaseMessage<Account>> getUserInfo(@Path(value = "headUrl", encoded = true) String headUrl, @Header("Cookie") String token);

    /**
     * The map is sent as the request body through the Retrofit instance's converter, not as form
     * fields.
     */
    @POST("{headUrl}api/Regist/FillInOCR")
    Call<BaseMessage<Boolean>> fillInOcr(@Path(value = "headUrl", encoded = true) String headUrl, @Header("Cookie") String token, @Body Map<String, Object> map);

    @POST("{headUrl}api/Regist/VerificationCode")
    Call<BaseMessage<String>> sendVerificationCode(@Path(value = "headUrl", encoded = true) String headUrl, @Body Map<String, String> map);

    @FormUrlEncoded
    @POST("{headUrl}api/Regist/CheckNeedPVCode")
    Call<BaseMessage<Boolean>> checkNeedPvCode(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> params, @FieldMap Map<String, String> map);

    /**
     * The status reply is a list of StatusModel items rather than a single value.
     */
    @GET("{headUrl}api/Regist/GetKHStatus")
    Call<BaseListMessage<StatusModel>> getKhStatus(@Path(value = "headUrl", encoded = true) String headUrl, @Header("Cookie") String token);

    @POST("{headUrl}api/Regist/RegistPassword")
    Call<BaseMessage<Boolean>> registPassword(@Path(value = "headUrl", encoded = true) String headUrl, @Header("Cookie") String token, @Body Map<String, String> map);

    @POST("{headUrl}api/Regist/VoiceVerCode")
    Call<BaseMessage<Boolean>> sendVoiceVerCode(@Path(value = "headUrl", encoded = true) String headUrl, @Body Map<String, String> map);

    @GET("{headUrl}api/Regist/GetAccountInfoReport")
    Call<BaseMessage<AccountInfoReport>> getAccountInfoReport(@Path(value = "headUrl", encoded = true) String headUrl, @Header("Cookie") String token);

    /**
     * The request goes to the "New" variant of the risk-evaluation path; the answer lists travel
     * in the body.
     */
    @POST("{headUrl}api/Regist/SetRiskEvaluationNew")
    Call<BaseMessage<String>> setRiskEvaluation(@Path(value = "headUrl", encoded = true) String headUrl, @Header("Cookie") String token, @Body Map<String, List<String>> map);

    @POST("{headUrl}api/Regist/CheckVerificationCode")
    Call<BaseMessage<Account>> checkVerificationCode(@Path(value = "headUrl", encoded = true) String headUrl, @Body Map<String, Object> map);

    /**
     * Both placeholders are encoded = true. A '/' inside type therefore adds extra path segments
     * instead of being escaped.
     */
    @GET("{headUrl}api/Addin/ActJSONWithAD/{type}")
    Call<String> getActJsonWithAd(@Path(value = "headUrl", encoded = true) String headUrl, @Path(value = "type", encoded = true) String type);

    @POST("{headUrl}api/Regist/SetReview")
    Call<BaseMessage<Boolean>> setReview(@Path(value = "headUrl", encoded = true) String headUrl, @Header("Cookie") String token, @Body Map<String, List<String>> map);

    /**
     * The query map becomes URL parameters; a null key or value in it makes Retrofit throw when
     * the request is built.
     */
    @GET("{headUrl}api/Info/GetOccupationList")
    Call<BaseListMessage<Dict>> getOccupationList(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> params);

    @GET("{headUrl}api/Regist/GetHKJumpPage")
    Call<BaseMessage<String>> getHkJumpPage(@Path(value = "headUrl", encoded = true) String headUrl, @Header("Cookie") String token);

    @GET("{headUrl}api/Addin/Get_BankTypeByCode")
    Call<BaseMessage<String>> getBankTypeByCode(@Path(value = "headUrl", encoded = true) String headUrl, @Header("Cookie") String token, @QueryMap Map<String, Object> params);

    @GET("{headUrl}api/Info/GetEducationList")
    Call<BaseListMessage<Dict>> getEducationList(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> params);

    /**
     * The reply type is a raw Map, so the converter decides the value types inside it.
     */
    @POST("{headUrl}api/Regist/BindFields")
    Call<BaseMessage<Map>> bindFields(@Path(value = "headUrl", encoded = true) String headUrl, @Header("Cookie") String token, @Body Map<String, List<String>> map);

    @GET("{headUrl}api/Info/GetProtocolInfo")
    Call<BaseListMessage<ProtocolInfo>> getProtocolInfo(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> params);

    /**
     * This is the only method with fixed JSON Content-Type and Accept headers; Retrofit sends them
     * along with the Cookie header.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("{headUrl}api/Regist/RegistUserInfo")
    Call<BaseMessage<Boolean>> registUserInfo(@Path(value = "headUrl", encoded = true) String headUrl, @Header("Cookie") String token, @Body Map<String, Object> map);

    @GET("{headUrl}api/Info/GetFundProtocolInfo")
    Call<BaseListMessage<ProtocolInfo>> getFundProtocolInfo(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> params);

    /**
     * Like the other session-bound POSTs, the cookie goes as a header and the string map as the
     * body.
     */
    @POST("{headUrl}api/Regist/CompleteOpenAccount")
    Call<BaseMessage<Boolean>> completeOpenAccount(@Path(value = "headUrl", encoded = true) String headUrl, @Header("Cookie") String token, @Body Map<String, String> map);

    @GET("{headUrl}api/Info/GetDepartmentList")
    Call<BaseListMessage<Department>> getDepartmentList(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> params);

    @POST("{headUrl}api/Regist/SendAccountInfoReport")
    Call<BaseMessage<Boolean>> sendAccountInfoReport(@Path(value = "headUrl", encoded = true) String headUrl, @Header("Cookie") String token, @Body Map<String, String> map);

    /**
     * The risk and revisit question lists both use the "New" paths and return QAEntity lists.
     */
    @GET("{headUrl}api/Info/GetRiskQAListNew")
    Call<BaseListMessage<QAEntity>> getRiskQaList(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> params);

    @POST("{headUrl}api/Regist/BindBank")
    Call<BaseMessage<Boolean>> bindBank(@Path(value = "headUrl", encoded = true) String headUrl, @Header("Cookie") String token, @Body Map<String, String> map);

    /**
     * This path is spelled "Revist", and it must match the server's route exactly.
     */
    @GET("{headUrl}api/Info/GetRevistQAListNew")
    Call<BaseListMessage<QAEntity>> getRevistQaList(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> params);

    @POST("{headUrl}api/Regist/ReBindBank")
    Call<BaseMessage<Boolean>> reBindBank(@Path(value = "headUrl", encoded = true) String headUrl, @Header("Cookie") String token, @Body Map<String, String> map);

    @GET("{headUrl}api/Info/GetBankList")
    Call<BaseListMessage<Bank>> getBankList(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{headUrl}api/Regist/SuccessBindBank")
    Call<BaseMessage<Integer>> successBindBank(@Path(value = "headUrl", encoded = true) String headUrl, @Header("Cookie") String token, @FieldMap Map<String, String> map);

    /**
     * A form POST that sends no Cookie header.
     */
    @FormUrlEncoded
    @POST("{headUrl}api/Regist/ResetToAuditCert")
    Call<BaseMessage<Boolean>> resetToAuditCert(@Path(value = "headUrl", encoded = true) String headUrl, @FieldMap Map<String, String> map);

    /**
     * A form POST that carries the session cookie.
     */
    @FormUrlEncoded
    @POST("{headUrl}api/Regist/SendFundCodeMsg")
    Call<BaseMessage<Boolean>> sendFundCodeMsg(@Path(value = "headUrl", encoded = true) String headUrl, @Header("Cookie") String token, @FieldMap Map<String, String> map);

    /**
     * A GET under api/Addin whose query map selects the notices returned.
     */
    @GET("{headUrl}api/Addin/GetNoticeWithVersion")
    Call<BaseListMessage<NoticeInfo>> getNoticeWithVersion(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> params);

    /**
     * A JSON-body POST without a cookie; the reply is an Account, like checkVerificationCode.
     */
    @POST("{headUrl}api/Regist/CheckDynamicLogin")
    Call<BaseMessage<Account>> checkDynamicLogin(@Path(value = "headUrl", encoded = true) String headUrl, @Body Map<String, Object> map);

    @POST("{headUrl}api/Regist/CheckTransfer")
    Call<BaseMessage<Account>> checkTransfer(@Path(value = "headUrl", encoded = true) String headUrl, @Body Map<String, Object> map);


    /**
     * The two config lookups share a shape: a query map in, a list of strings out.
     */
    @GET("{headUrl}api/Addin/GetAppConfig")
    Call<BaseListMessage<String>> getAppConfig(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> params);

    @GET("{headUrl}api/Addin/GetChannelConfig")
    Call<BaseListMessage<String>> getChannelConfig(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> params);

}
