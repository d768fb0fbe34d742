/*
 * Holds one history entry that Gson decodes from JSON keys such as "act_type" and "act_object",
 * plus a local isNewMessage flag that has no @SerializedName. Plain getters and setters expose the
 * fields. The three derived methods read only mActObject, a RecordEntity, and branch on its
 * getType() value, either to pick an image source or to report whether the type is 0, 1 or 2. When
 * the act object is null, each derived method returns null or false.
 */
package com.elveza.emlive.sdk.social.model;

import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoryMessage {
    @SerializedName("id")
    private String mId;

    @SerializedName("user")
    private UserSimple mUser;

    @SerializedName("act_time")
    private String mActTime;

    @SerializedName("act_type")
    private int mActType;

    @SerializedName("act_descrip")
    private String mActDescrip;

    @SerializedName("act_object")
    private RecordEntity mActObject;

    @SerializedName("text")
    private String mText;

    @SerializedName("gift_name")
    private String giftName;

    private boolean isNewMessage;



    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public UserSimple getUser() {
        return mUser;
    }

    public void setUser(UserSimple user) {
        mUser = user;
    }

    public String getActTime() {
        return mActTime;
    }

    public void setActTime(String actTime) {
        mActTime = actTime;
    }

    public int getActType() {
        return mActType;
    }

    public void setActType(int actType) {
        mActType = actType;
    }

    public String getActDescrip() {
        return mActDescrip;
    }

    public void setActDescrip(String actDescrip) {
        mActDescrip = actDescrip;
    }

    public RecordEntity getActObject() {
        return mActObject;
    }

    public void setActObject(RecordEntity actObject) {
        mActObject = actObject;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public boolean isNewMessage() {
        return isNewMessage;
    }

    public void setNewMessage(boolean newMessage) {
        isNewMessage = newMessage;
    }

    /**
     * Returns the first entry of the act object's social image list, whatever the act type. A null
     * act object, a null list or an empty list all give null.
     */
    public String getActObjectImageUrl() {
        if (mActObject != null) {
            List<String> socialImages = mActObject.getSocialImages();
            if (socialImages != null && socialImages.size() != 0) {
                return socialImages.get(0);
            }
        }
        return null;
    }

    //是否是直播消息
    public Boolean isLiveInfo(){
        // Returns a boxed Boolean that is never null, because the && short-circuits to false when
        // mActObject is null; getType() is read only on a non-null object. These are the same
        // three type values that getSocialImageUrl treats specially.
        return mActObject != null &&(mActObject.getType() == 0 ||mActObject.getType() == 1 || mActObject.getType() == 2);
    }

    public String getSocialImageUrl() {
        String url = null;
        if (mActObject != null) {
            // Types 0 and 1 take the anchor's avatar, type 2 takes the record image, and any other
            // type falls back to the first social image. For example, type 1 with a null anchor
            // yields null rather than trying the image list.
            if (mActObject.getType() == 0 || mActObject.getType() == 1) {
                Anchor anchor = mActObject.getAnchor();
                if (anchor != null) {
                    url = anchor.getAvatarUrl();
                }
            } else if (mActObject.getType() == 2) {
                url = mActObject.getRecordImgUrl();
            } else {
                List<String> socialImages = mActObject.getSocialImages();
                if (socialImages != null && socialImages.size() != 0) {
                    url = socialImages.get(0);
                }
            }
        }
        return url;
    }
}
