/*
 * Receives push packets from the Mars service, unwraps them with MarsProtocolMessage and routes
 * the content by command id to one handler per message type. Each handler parses the protobuf
 * bytes into a MessageEntity type, converts it to JSON with JsonUtil, and reads that back into an
 * app bean. It then posts an ImEvent numbered 1 to 6 on EventBus. A parse or conversion error is
 * logged and caught inside the handler, so a bad packet produces no event.
 */
package com.elveza.mars.im;

import android.text.TextUtils;

import com.elveza.android.util.JsonUtil;
import com.elveza.mars.im.a.ImPushHandler;
import com.elveza.mars.im.bean.LiveNotice;
import com.elveza.mars.im.bean.MarsProtocolMessage;
import com.elveza.mars.im.bean.PlayFinishNotice;
import com.elveza.mars.im.bean.Question;
import com.elveza.mars.im.bean.QuestionResult;
import com.elveza.mars.im.bean.ResurrectionCardInfo;
import com.elveza.mars.im.bean.WealthSummitPCU;
import com.elveza.mars.im.proto.MessageEntity;

import org.greenrobot.eventbus.EventBus;

public class MarsMessageReceiver implements ImPushHandler {
    private static final String TAG = MarsMessageReceiver.class.getSimpleName();

    /**
     * Reports the push as handled for every command id, known or unknown, and also when the
     * content failed to parse.
     */
    @Override
    public boolean onPush(int cgi, byte[] data) {
        // The raw buffer length is logged before unwrapping, so it can be compared with the
        // content length each handler logs.
        LogWrapper.logInfo(TAG, "mars_im onReceive, cmdId: " + cgi + ", origin buffer length: " + data.length);
        // The id is narrowed to a byte for the parser while the int is kept for dispatch; ids 111
        // to 116 fit in a byte unchanged.
        MarsProtocolMessage message = MarsProtocolMessage.parse((byte) cgi, data);
        dispatch(cgi, message);
        return true;
    }

    private void dispatch(int cmd, MarsProtocolMessage message) {
        // Each id maps to an event type by subtracting 110, for example 113 becomes type 3
        // carrying a QuestionResult; ids outside 111 to 116 are dropped without any event.
        switch (cmd) {
            case 111:
                onReceiveLiveNotice(message.getContentBytes());
                break;
            case 112:
                onReceiveQuestion(message.getContentBytes());
                break;
            case 113:
                onReceiveQuestionResult(message.getContentBytes());
                break;
            case 114:
                onReceivePlayFinishNotice(message.getContentBytes());
                break;
            case 115:
                onReceiveResurrectionCardInfo(message.getContentBytes());
                break;
            case 116:
                onReceiveWealthSummitPcu(message.getContentBytes());
                break;
            default:
                break;
        }
    }

    /**
     * All handlers share one shape: protobuf bytes to a MessageEntity, to JSON, to an app bean,
     * then an ImEvent; this one posts type 1 with a LiveNotice.
     */
    private void onReceiveLiveNotice(byte[] data) {
        LogWrapper.logDebug(TAG, "mars_im onReceiveLiveNotice, content length: " + data.length);
        MessageEntity.EMLiveIM_LiveNotice entity = null;
        try {
            // protobuf parseFrom throws on malformed bytes, and the catch below turns that into a
            // log entry with no event.
            entity = MessageEntity.EMLiveIM_LiveNotice.parseFrom(data);
            if (null != entity) {
                // The JSON text is logged at info level, so the full decoded message appears in
                // the xlog files.
                String text = JsonUtil.toJson(entity);
                LogWrapper.logInfo(TAG, "mars_im onReceiveLiveNotice, json: " + text);
                // Only an empty JSON string stops the event; a null LiveNotice from fromJson is
                // still posted, so type 1 subscribers must accept null data.
                if (!TextUtils.isEmpty(text)) {
                    LiveNotice notice = JsonUtil.fromJson(text, LiveNotice.class);
                    LogWrapper.logDebug(TAG, "mars_im onReceiveLiveNotice, liveNotice is null: " + (null == notice));
                    postEvent(1, notice);
                } else {
                    LogWrapper.logDebug(TAG, "mars_im parse null");
                }
            } else {
                LogWrapper.logDebug(TAG, "mars_im parse null");
            }
        } catch (Exception ex) {
            LogWrapper.logError(TAG, "mars_im parse exception: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Posts type 2 with a Question; toString is logged only for a non-null bean, but the event
     * goes out either way.
     */
    private void onReceiveQuestion(byte[] data) {
        LogWrapper.logDebug(TAG, "mars_im onReceiveQuestion, content length: " + data.length);
        MessageEntity.EMLiveIM_Question entity = null;
        try {
            entity = MessageEntity.EMLiveIM_Question.parseFrom(data);
            if (null != entity) {
                String text = JsonUtil.toJson(entity);
                LogWrapper.logInfo(TAG, "mars_im onReceiveQuestion, json: " + text);
                if (!TextUtils.isEmpty(text)) {
                    Question question = JsonUtil.fromJson(text, Question.class);
                    if (null != question) {
                        LogWrapper.logDebug(TAG, "mars_im onReceiveQuestion, question: " + question.toString());
                    } else {
                        LogWrapper.logDebug(TAG, "mars_im onReceiveQuestion, question: null");
                    }
                    postEvent(2, question);
                } else {
                    LogWrapper.logDebug(TAG, "mars_im parse null");
                }
            } else {
                LogWrapper.logDebug(TAG, "mars_im parse null");
            }
        } catch (Exception ex) {
            LogWrapper.logError(TAG, "mars_im parse exception: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as the question handler, posting type 3 with a QuestionResult that may be null.
     */
    private void onReceiveQuestionResult(byte[] data) {
        LogWrapper.logDebug(TAG, "mars_im onReceiveQuestionResult, content length: " + data.length);
        MessageEntity.EMLiveIM_QuestionResult entity = null;
        try {
            entity = MessageEntity.EMLiveIM_QuestionResult.parseFrom(data);
            if (null != entity) {
                String text = JsonUtil.toJson(entity);
                LogWrapper.logInfo(TAG, "mars_im onReceiveQuestionResult, json: " + text);
                if (!TextUtils.isEmpty(text)) {
                    QuestionResult result = JsonUtil.fromJson(text, QuestionResult.class);
                    if (null != result) {
                        LogWrapper.logDebug(TAG, "mars_im onReceiveQuestionResult, questionResult: " + result.toString());
                    } else {
                        LogWrapper.logDebug(TAG, "mars_im onReceiveQuestionResult, questionResult: null");
                    }
                    postEvent(3, result);
                } else {
                    LogWrapper.logDebug(TAG, "mars_im parse null");
                }
            } else {
                LogWrapper.logDebug(TAG, "mars_im parse null");
            }
        } catch (Exception ex) {
            LogWrapper.logError(TAG, "mars_im parse exception: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Posts type 4 with a PlayFinishNotice, logging only whether the bean came back null.
     */
    private void onReceivePlayFinishNotice(byte[] data) {
        LogWrapper.logDebug(TAG, "mars_im onReceivePlayFinishNotice, content length: " + data.length);
        MessageEntity.EMLiveIM_PlayFinishNotice entity = null;
        try {
            entity = MessageEntity.EMLiveIM_PlayFinishNotice.parseFrom(data);
            if (null != entity) {
                String text = JsonUtil.toJson(entity);
                LogWrapper.logInfo(TAG, "mars_im onReceivePlayFinishNotice, json: " + text);
                if (!TextUtils.isEmpty(text)) {
                    PlayFinishNotice notice = JsonUtil.fromJson(text, PlayFinishNotice.class);
                    LogWrapper.logDebug(TAG, "mars_im onReceivePlayFinishNotice, playFinishNotice is null: " + (null == notice));
                    postEvent(4, notice);
                } else {
                    LogWrapper.logDebug(TAG, "mars_im parse null");
                }
            } else {
                LogWrapper.logDebug(TAG, "mars_im parse null");
            }
        } catch (Exception ex) {
            LogWrapper.logError(TAG, "mars_im parse exception: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Posts type 5 with a ResurrectionCardInfo; the content length is logged twice before parsing.
     */
    private void onReceiveResurrectionCardInfo(byte[] data) {
        LogWrapper.logDebug(TAG, "mars_im onReceiveResurrectionCardInfo, content length: " + data.length);
        LogWrapper.logDebug(TAG, "mars_im onReceiveResurrectionCardInfo, content length: " + data.length);
        MessageEntity.EMLiveIM_ResurrectionCardInfo entity = null;
        try {
            entity = MessageEntity.EMLiveIM_ResurrectionCardInfo.parseFrom(data);
            if (null != entity) {
                String text = JsonUtil.toJson(entity);
                LogWrapper.logInfo(TAG, "mars_im onReceiveResurrectionCardInfo, json: " + text);
                if (!TextUtils.isEmpty(text)) {
                    ResurrectionCardInfo info = JsonUtil.fromJson(text, ResurrectionCardInfo.class);
                    LogWrapper.logDebug(TAG, "mars_im onReceiveResurrectionCardInfo, cardInfo is null: " + (null == info));
                    postEvent(5, info);
                } else {
                    LogWrapper.logDebug(TAG, "mars_im parse null");
                }
            } else {
                LogWrapper.logDebug(TAG, "mars_im parse null");
            }
        } catch (Exception ex) {
            LogWrapper.logError(TAG, "mars_im parse exception: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Posts type 6 with a WealthSummitPCU; here the JSON is logged at debug rather than info
     * level, and nothing about the bean's nullness is logged.
     */
    private void onReceiveWealthSummitPcu(byte[] data) {
        LogWrapper.logDebug(TAG, "mars_im onReceiveWealthSummitPcu, content length: " + data.length);
        LogWrapper.logDebug(TAG, "mars_im onReceiveWealthSummitPcu, content length: " + data.length);
        MessageEntity.EMLiveIM_WealthSummitPCU entityWealthSummitPCU = null;
        try {
            entityWealthSummitPCU = MessageEntity.EMLiveIM_WealthSummitPCU.parseFrom(data);
            if (null != entityWealthSummitPCU) {
                String text = JsonUtil.toJson(entityWealthSummitPCU);
                LogWrapper.logDebug(TAG, "mars_im onReceiveWealthSummitPcu, json: " + text);
                if (!TextUtils.isEmpty(text)) {
                    WealthSummitPCU summitPCU = JsonUtil.fromJson(text, WealthSummitPCU.class);
                    postEvent(6, summitPCU);
                } else {
                    LogWrapper.logDebug(TAG, "mars_im parse null");
                }
            } else {
                LogWrapper.logDebug(TAG, "mars_im parse null");
            }
        } catch (Exception ex) {
            LogWrapper.logError(TAG, "mars_im parse exception: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Every handler funnels through here; the ImEvent type, 1 to 6, is how subscribers tell the
     * payloads apart.
     */
    private void postEvent(int type, Object data) {
        EventBus.getDefault().post(new ImEvent(type, data));
    }
}
