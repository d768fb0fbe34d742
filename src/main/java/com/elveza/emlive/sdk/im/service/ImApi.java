package com.elveza.emlive.sdk.im.service;

import com.elveza.emlive.sdk.im.model.ChannelIdBody;
import com.elveza.emlive.sdk.im.model.EnterChannelBody;
import com.elveza.emlive.sdk.im.model.EnterChannelResponse;
import com.elveza.emlive.sdk.im.model.GagOffChannelUsersBody;
import com.elveza.emlive.sdk.im.model.GagOnChannelUsersBody;
import com.elveza.emlive.sdk.im.model.GetChannelMsgBody;
import com.elveza.emlive.sdk.im.model.GetChannelMsgIndexResponse;
import com.elveza.emlive.sdk.im.model.GetChannelMsgResponse;
import com.elveza.emlive.sdk.im.model.GetTopUserResponse;
import com.elveza.emlive.sdk.im.model.IMAuthUserBody;
import com.elveza.emlive.sdk.im.model.IMAuthUserResponse;
import com.elveza.emlive.sdk.im.model.IMBooleanResponse;
import com.elveza.emlive.sdk.im.model.IMManagerResponse;
import com.elveza.emlive.sdk.im.model.IMResponse;
import com.elveza.emlive.sdk.im.model.SendLightMessageBody;
import com.elveza.emlive.sdk.im.model.SetManagerBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * IM 接口
 *
 */

public interface ImApi {
    /**
     * 认证用户
     *
     * @param endPoint        im接入服务器网关
     * @param imAuthUserBody  body参数
     */

    @POST("{endpoint}/user/AuthUser")
    Call<IMAuthUserResponse> authUser(@Path(value = "endpoint", encoded = true) String endPoint,
                                                @Body IMAuthUserBody imAuthUserBody);

    /**
     * 获取直播间的观众
     *
     * @param endPoint      im接入服务器网关
     * @param imUserID      用户imuserid
     * @param accessToken   accessToken
     * @param channelIdBody body参数
     */
    @POST("{endpoint}/LivecastForApp/GetTopUsersFromChannel")
    Call<GetTopUserResponse> getTopUsersFromChannel(@Path(value = "endpoint", encoded = true) String endPoint,
                                                             @Header("imUserID") String imUserID,
                                                             @Header("accessToken") String accessToken,
                                                             @Body ChannelIdBody channelIdBody);

    /**
     * 用户进入直播间
     *
     * @param endPoint        im接入服务器网关
     * @param enterChannelBody body参数
     */
    @POST("{endpoint}/LivecastForApp/UserEnter")
    Call<EnterChannelResponse> userEnter(@Path(value = "endpoint", encoded = true) String endPoint,
                                                 @Header("imUserID") String imUserID,
                                                 @Header("accessToken") String accessToken,
                                                 @Body EnterChannelBody enterChannelBody);

    /**
     * GagOffChannelUsers
     *
     * @param endPoint           im接入服务器网关
     * @param imUserID           用户imuserid
     * @param accessToken        accessToken
     * @param gagOffChannelUsers 用户ids
     */
    @POST("{endpoint}/LivecastForApp/GagOffChannelUsers")
    Call<IMResponse> gagOffChannelUsers(@Path(value = "endpoint", encoded = true) String endPoint,
                                          @Header("imUserID") String imUserID,
                                          @Header("accessToken") String accessToken,
                                          @Body GagOffChannelUsersBody gagOffChannelUsers);

    /**
     * GagOnChannelUsers
     *
     * @param endPoint          im接入服务器网关
     * @param imUserID          用户imuserid
     */
    @POST("{endpoint}/LivecastForApp/GagOnChannelUsers")
    Call<IMResponse> gagOnChannelUsers(@Path(value = "endpoint", encoded = true) String endPoint,
                                         @Header("imUserID") String imUserID,
                                         @Header("accessToken") String accessToken,
                                         @Body GagOnChannelUsersBody gagOnChannelUsers);

    /**
     * 获取消息
     *
     * @param endPoint       im接入服务器网关
     * @param imUserID       用户imuserid
     * @param accessToken    accessToken
     * @param getMessageBody body参数
     */
    @POST("{endpoint}/LivecastForApp/GetMessageListByIndex")
    Call<GetChannelMsgResponse> getMessageListByIndex(@Path(value = "endpoint", encoded = true) String endPoint,
                                                                            @Header("imUserID") String imUserID,
                                                                            @Header("accessToken") String accessToken,
                                                                            @Body GetChannelMsgBody getMessageBody);

    /**
     * 发送轻直播消息
     *
     * @param endPoint             im接入服务器网关
     * @param imUserID             用户imuserid
     * @param accessToken          accessToken
     * @param sendLightMessageBody body参数
     */
    @POST("{endpoint}/LivecastForApp/SendLightMessageForChannel")
    Call<IMResponse> sendLightMessageForChannel(@Path(value = "endpoint", encoded = true) String endPoint,
                                                  @Header("imUserID") String imUserID,
                                                  @Header("accessToken") String accessToken,
                                                  @Body SendLightMessageBody sendLightMessageBody);

    /**
     * 任命管理员
     *
     * @param endPoint             im接入服务器网关
     * @param imUserID             用户imuserid
     * @param accessToken          accessToken
     * @param sendLightMessageBody body参数
     */
    @POST("{endpoint}/LivecastForApp/SetMyManager")
    Call<IMManagerResponse> setMyManager(@Path(value = "endpoint", encoded = true) String endPoint,
                                         @Header("imUserID") String imUserID,
                                         @Header("accessToken") String accessToken,
                                         @Body SetManagerBody sendLightMessageBody);

    /**
     * 用户离开直播间
     *
     * @param endPoint      im接入服务器网关
     * @param imUserID      用户imuserid
     * @param accessToken   accessToken
     * @param channelIdBody body参数
     */
    @POST("{endpoint}/LivecastForApp/UserLeave")
    Call<IMBooleanResponse> userLeave(@Path(value = "endpoint", encoded = true) String endPoint,
                                                   @Header("imUserID") String imUserID,
                                                   @Header("accessToken") String accessToken,
                                                   @Body ChannelIdBody channelIdBody);

    /**
     * 取消管理员
     *
     * @param endPoint             im接入服务器网关
     * @param imUserID             用户imuserid
     * @param accessToken          accessToken
     * @param sendLightMessageBody body参数
     */
    @POST("{endpoint}/LivecastForApp/RemoveMyManager")
    Call<IMManagerResponse> removeMyManager(@Path(value = "endpoint", encoded = true) String endPoint,
                                            @Header("imUserID") String imUserID,
                                            @Header("accessToken") String accessToken,
                                            @Body SetManagerBody sendLightMessageBody);

    /**
     * 获取最新消息索引
     *
     * @param endPoint      im接入服务器网关
     * @param imUserID      用户imuserid
     * @param accessToken   accessToken
     * @param channelIdBody ChannelId you entered
     */
    @POST("{endpoint}/LivecastForApp/GetMsgMaxIndex")
    Call<GetChannelMsgIndexResponse> getMsgMaxIndex(@Path(value = "endpoint", encoded = true) String endPoint,
                                                               @Header("imUserID") String imUserID,
                                                               @Header("accessToken") String accessToken,
                                                               @Body ChannelIdBody channelIdBody);

    /**
     * 获取历史消息
     *
     * @param endPoint      im接入服务器网关
     * @param imUserID      用户imuserid
     * @param accessToken   accessToken
     * @param channelIdBody ChannelId you entered
     */
    @POST("{endpoint}/LivecastForApp/GetHistoryMsgList")
    Call<GetChannelMsgResponse> getHistoryMsgList(@Path(value = "endpoint", encoded = true) String endPoint,
                                                                        @Header("imUserID") String imUserID,
                                                                        @Header("accessToken") String accessToken,
                                                                        @Body ChannelIdBody channelIdBody);
}
