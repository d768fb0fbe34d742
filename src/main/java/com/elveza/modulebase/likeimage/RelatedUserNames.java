/*
 * Keeps a map from user id to a related name, held by a single shared instance, backed by
 * RelatedUserStore and kept in step with the server through the user API. loadFromDatabase fills
 * the map from the store, then asks the server for changes since the saved timestamp. The server's
 * reply arrives as an EventBus event, is merged into the map and the store, and moves the
 * timestamp forward. setRemarkName updates the map and the store at once and sends the change to
 * the server, whose reply also moves the timestamp.
 */
package com.elveza.modulebase.likeimage;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.model.RelatedUserInfo;
import com.elveza.emlive.sdk.user.model.RelatedUserInfoResponse;
import com.elveza.emlive.sdk.user.relation.RelatedUserStore;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RelatedUserNames {

  private static final String TAG = RelatedUserNames.class.getSimpleName();
  /**
   * Preference key holding the server time of the last applied sync.
   */
  private static final String RELATED_USER_TIMESTEMP = "related_user_timestemp";
  /**
   * A concurrent map, because loadFromDatabase refills it on a background thread while other
   * threads may read it. It rejects null keys and values.
   */
  private ConcurrentHashMap<String, String> nameMap = new ConcurrentHashMap<>();
  private static RelatedUserNames instance;

  /**
   * Every instance registers itself with the default EventBus to receive the user events handled
   * below.
   */
  public RelatedUserNames() {
    EventBus.getDefault().register(this);
  }

  /**
   * Created on the first call, without synchronization.
   */
  public static RelatedUserNames getInstance() {
    if (instance == null) {
      instance = new RelatedUserNames();
    }
    return instance;
  }

  public String getNameOrDefault(@NonNull String uid, @NonNull String def) {
    if (!TextUtils.isEmpty(uid) && nameMap.containsKey(uid)) {
      return nameMap.get(uid);
    }
    return def;
  }

  /**
   * Example: nickname "abc" with stored name "xyz" gives "abc (昵称:xyz)". With no stored name, or
   * an empty one, the nickname comes back unchanged.
   */
  public String formatWithNickname(@NonNull String uid, @NonNull String nickname) {
    if (!TextUtils.isEmpty(uid) && nameMap.containsKey(uid)) {
      String name = nameMap.get(uid);
      if (!TextUtils.isEmpty(name)) {
        return String.format("%s (昵称:%s)", nickname, name);
      }
    }
    return nickname;
  }

  /**
   * An empty uid is ignored. An empty newName deletes the entry from the map and the store; any
   * other name inserts or replaces it. Either way the change is sent to the server with the
   * current time and the delete flag.
   */
  public void setRemarkName(@NonNull String uid, @NonNull String newName) {
    if (!TextUtils.isEmpty(uid)) {
      boolean isDelete = false;
      if (TextUtils.isEmpty(newName)) {
        if (nameMap.containsKey(uid)) {
          nameMap.remove(uid);
        }
        isDelete = true;
      } else {
        if (nameMap.containsKey(uid)) {
          nameMap.replace(uid, newName);
        } else {
          nameMap.put(uid, newName);
        }
      }
      if (isDelete) {
        RelatedUserStore.deleteRelatedUserById(uid);
      } else {
        RelatedUserStore.replaceRelatedUser(new RelatedUserInfo(uid, newName));
      }
      syncRemarkName(System.currentTimeMillis(), newName, uid, isDelete);
    }
  }

  public void loadFromDatabase() {
    // Runs on a new thread of immediate priority. A null or empty store result leaves the map as
    // it is; otherwise the map is cleared and refilled. The server request from the saved
    // timestamp is sent in both cases.
    EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Runnable() {
      @Override
      public void run() {
        List<RelatedUserInfo> relatedUserInfos = RelatedUserStore.getRelatedUsers();
        if (relatedUserInfos != null && relatedUserInfos.size() != 0) {
          nameMap.clear();
          for (RelatedUserInfo relatedUserInfo : relatedUserInfos) {
            nameMap.put(relatedUserInfo.getUid(), relatedUserInfo.getName());
          }
          LogUtil.d(TAG, "从数据库中加载关联用户数据成功 size:" + relatedUserInfos.size());
        } else {
          LogUtil.d(TAG, "从数据库中加载关联用户数据失败");
        }
        ApiLocator.getUserApi().getRelatedUserInfo(getTimestamp());
      }
    });
  }

  /**
   * Removing the timestamp makes the next request start from 0, the default in getTimestamp.
   */
  public void clearData() {
    PrefUtil.remove(RELATED_USER_TIMESTEMP);
    nameMap.clear();
    RelatedUserStore.clearRelatedUsers();
    LogUtil.d(TAG, "clearData");
  }

  public void syncRemarkName(long time, String nickname, String uid, boolean deleteData) {
    ApiLocator.getUserApi().setRelatedUserInfo(time, nickname, uid, deleteData);
  }

  /**
   * POSTING delivers the event on the thread that posted it, so these handlers run on that thread.
   */
  @Subscribe(threadMode = ThreadMode.POSTING)
  public void onUserEvent(UserBase event) {
    // 24: get related users result, 25: set related user result
    switch (event.type) {
      case 24:
        handleGetResult(event);
        break;
      case 25:
        handleSetResult(event);
        break;
    }
  }

  private void handleGetResult(UserBase event) {
    // Only result 1 counts as success. An event whose success flag is false is treated as a
    // network error and is only logged.
    if (event.success) {
      RelatedUserInfoResponse response = (RelatedUserInfoResponse) event.data;
      if (response.getResult() == 1) {
        onGetSuccess(response.getRelatedUsers(), response.getTime());
      } else {
        onGetError(response.getMessage());
      }
    } else {
      onGetNetError();
    }
  }

  private void onGetNetError() {
    LogUtil.d(TAG, "getRelatedUserInfo onGetReMarkNameNetErr");
  }

  private void onGetError(String message) {
    LogUtil.d(TAG, "getRelatedUserInfo onGetReMarkNameErr msg:" + message);
  }

  /**
   * Server names are merged rather than replacing the whole map: an empty name removes that uid,
   * and any other name inserts or overwrites it. The timestamp moves forward only when the store
   * save succeeds, so after a failed save the next request asks again from the old timestamp.
   */
  private void onGetSuccess(List<RelatedUserInfo> relatedUsers, long timesTemp) {
    if (relatedUsers != null) {
      LogUtil.d(TAG, "getRelatedUserInfo onGetDataSuccess listSize:" + relatedUsers.size());
      for (RelatedUserInfo relatedUserInfo : relatedUsers) {
        String uid = relatedUserInfo.getUid();
        String name = relatedUserInfo.getName();
        if (TextUtils.isEmpty(name)) {
          if (nameMap.containsKey(uid)) {
            nameMap.remove(uid);
          }
        } else {
          if (nameMap.containsKey(uid)) {
            nameMap.replace(uid, name);
          } else {
            nameMap.put(uid, name);
          }
        }
      }
      boolean result = RelatedUserStore.saveRelatedUsers(relatedUsers);
      if (result) {
        saveTimestamp(timesTemp);
      }
      LogUtil.d(TAG, "getRelatedUserInfo onGetDataSuccess updateTable " + (result ? "success" : "failure"));
    } else {
      LogUtil.d(TAG, "getRelatedUserInfo onGetDataSuccess list is null");
    }
  }

  private void handleSetResult(UserBase event) {
    if (event.success) {
      // A reply without ext is ignored entirely, even when it succeeded.
      if (event.ext != null) {
        RelatedUserInfo relatedUserInfo = (RelatedUserInfo) event.ext;
        Response response = (Response) event.data;
        if (response.getResult() == 1) {
          onSetSuccess(response.getTime(), response.getMessage());
        } else {
          onSetError(response.getMessage());
        }
      }
    } else {
      onSetNetError();
    }
  }

  /**
   * A successful set moves the sync timestamp to the server's time for that change.
   */
  private void onSetSuccess(long timesTemp, String message) {
    saveTimestamp(timesTemp);
    LogUtil.d(TAG, "setRelatedUserInfo onSetReMarkNameSuccess msg:" + message);
  }

  private void onSetError(String message) {
    LogUtil.d(TAG, "setRelatedUserInfo onSetReMarkNameErr msg:" + message);
  }

  private void onSetNetError() {
    LogUtil.d(TAG, "setRelatedUserInfo onSetReMarkNameNetErr");
  }

  private long getTimestamp() {
    // Gives 0 when no timestamp is saved, for example after clearData.
    return PrefUtil.getLong(RELATED_USER_TIMESTEMP, 0L);
  }

  private void saveTimestamp(long timesTemp) {
    PrefUtil.putLong(RELATED_USER_TIMESTEMP, timesTemp);
    LogUtil.d(TAG, "saveTimesTemp timesTemp:" + timesTemp);

  }

}
