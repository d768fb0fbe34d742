/*
 * Drives a message screen as a base presenter: subclasses supply storage and lookup through the
 * abstract methods, and this class runs the work on EMThreadFactory threads, then hands results to
 * the view in Handler callbacks. Outgoing pictures and videos are shown at once under a key equal
 * to their creation time in milliseconds, that key is sent along with each upload, and upload
 * results find the message again by it to rewrite its media URLs. Replies from the social and user
 * APIs arrive through EventBus, which the constructor registers and destroy unregisters. destroy
 * also nulls the view, and every callback checks for that before touching it.
 */
package com.elveza.modulemessage.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.BitmapUtil;
import com.elveza.android.util.haitunutil.ImageCompressor;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.connect.BaseEvent2;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.directmessage.model.MediaMessage;
import com.elveza.emlive.sdk.directmessage.model.SendDMGiftMessageResponse;
import com.elveza.emlive.sdk.gift.GiftListLoader;
import com.elveza.emlive.sdk.groupmessage.model.IMessage;
import com.elveza.emlive.sdk.social.SocialService;
import com.elveza.emlive.sdk.social.model.SocialPicResponse;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.modulebase.util.VideoCoverUtils;
import com.elveza.modulemessage.VideoUploader;
import com.elveza.modulemessage.view.MessageView;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class MessagePresenter<M extends IMessage, V extends MessageView> {

    /**
     * Volatile because worker threads and callbacks read it while destroy may null it; each reader
     * copies it to a local variable and checks for null.
     */
    private volatile V view;
    private EMRequest userRequest;

    /**
     * Paging cursor: the send time of the last message in the most recent page; zero or below
     * tells loadMoreMessages there is nothing more to load.
     */
    private int lastSendTime;

    /**
     * Created from the caller's callback; deleteMessages forwards to it and destroy releases it.
     */
    private GiftListLoader deleter;

    MessagePresenter(GiftListLoader.Callback callback, V view) {
        deleter = new GiftListLoader(callback);
        this.view = view;

        // Registering here means destroy must be called, or this presenter keeps receiving events
        // and stays referenced by EventBus.
        EventBus.getDefault().register(this);
    }

    //加载消息
    private void loadMessages() {
        EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Callable<Pair<List<M>, Integer>>() {
            @Override
            public Pair<List<M>, Integer> call() throws Exception {
                // Compares the local and server counts to pick a query: with 5 local and 20 on the
                // server it asks for older messages using 20, and with 30 local and 20 on the
                // server it asks for the latest ones.
                int localCount = getLocalCount();
                int serverCount = getServerCount();

                List<M> messageList;
                if (localCount <= serverCount) {
                    messageList = queryOlderMessages(serverCount);
                } else {
                    messageList = queryLatestMessages();
                }

                if (messageList != null && messageList.size() > 0) {
                    // The last element's send time becomes the cursor that loadMoreMessages later
                    // passes to queryMessages.
                    lastSendTime = messageList.get(messageList.size() - 1).getSendDateTime();
                    saveMessages(messageList);
                }

                // A null result is replaced by an empty list so the subclass hook and the view
                // never receive null.
                if (messageList == null) {
                    messageList = new ArrayList<>();
                }

                // The subclass hook runs on this worker thread, before the view is given the list.
                onMessagesLoaded(messageList);

                return new Pair<>(messageList, localCount);
            }
        }, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                V view = getView();
                if (view == null) return false;
                if (message.obj == null) return false;

                Pair<List<M>, Integer> result = (Pair<List<M>, Integer>) message.obj;

                // The view gets the list and the local count measured before the query.
                view.showMessages(result.first, result.second);

                return true;
            }
        });
    }

    // Shows the picture messages, then compresses and uploads the pictures
    private void uploadPictures(final List<String> pathList) {
        // Every picture in one call shares this key, which is given both to createMessage and to
        // uploadFile for each compressed file.
        final long startTime = System.currentTimeMillis();
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (String path : pathList) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight
                    // without loading pixels, so message sizes are known cheaply.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);

                    // The picture path is passed as both the display path and the media path.
                    M message = createMessage(path, path, options.outWidth, options.outHeight, startTime, getFromType());

                    V view = getView();
                    if (view != null) {
                        view.appendMessage(message);
                    }
                }

                return null;
            }
        }, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Compression starts only in the completion callback, so all picture messages are
                // already on screen before any upload begins.
                ImageCompressor.with(AppContext.getAppContext()).setListener(new ImageCompressor.CompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @WorkerThread
                    @Override
                    public void onSuccess(ArrayList<File> files, String who) {
                        for (File file : files) {
                            ApiLocator.getSocialApi().uploadFile(file, startTime);
                        }
                    }

                    @Override
                    public void onError(Throwable t, String who) {
                    }
                }).compress(new ArrayList<>(pathList),null);

                return true;
            }
        });
    }

    //处理图片
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(final SocialService event) {
        // Only event type 104 is handled here; it runs on the posting thread, and handlePicUpload
        // moves the work to a new thread.
        switch (event.type) {
            case 104: {
                handlePicUpload(event);
            }
            break;
        }
    }

    @WorkerThread
    private void notifyUploaded(long startTime, String server) {
        saveMediaPath(startTime, server);

        V view = getView();
        if (view != null) {
            view.onMessageRevoked(startTime, server);
        }
    }

    private void handlePicUpload(final SocialService event) {
        // The event's ext is unboxed as the message key; if no message has that key, the result is
        // dropped.
        final long startTime = (Long) event.ext;
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                final M message = findMessage(startTime);
                if (message == null) return;

                if (event.success) {
                    SocialPicResponse resp = (SocialPicResponse) event.data;
                    if (resp.getResult() == 1) {
                        // The server path and relative path are joined, and that one URL is used
                        // as both thumbnail and full image.
                        String uploadUrl = resp.getServerpath() + resp.getPath();
                        String messageContent = buildMediaContent(uploadUrl, uploadUrl, message);

                        V view = getView();
                        if (view != null) {
                            view.onContentUpdated(startTime, messageContent);
                        }

                        saveMessage(message);
                    } else {
                        notifyUploaded(startTime, resp.getMessage());
                    }
                } else {
                    notifyUploaded(startTime, null);
                }
            }
        });
    }

    /**
     * Parses the message content as a MediaMessage, swaps in the new thumbnail and full URLs and
     * serializes it again. updateContent gets the new JSON, and the message object is changed as
     * well, so later saveMessage or deleteMessageItem calls see the updated content.
     */
    private String buildMediaContent(String thumbUrl, String url, M message) {
        MediaMessage mediaMessage = JsonUtil.fromJson(message.getContent(), MediaMessage.class);
        mediaMessage.setThumburl(thumbUrl);
        mediaMessage.setUrl(url);
        String videoMsgStr = JsonUtil.toJson(mediaMessage);
        //更新显示消息
        updateContent(message, videoMsgStr);
        //更新文件路径
        message.setContent(JsonUtil.toJson(mediaMessage));

        return videoMsgStr;
    }

    private void loadMoreMessages() {
        final V view = getView();
        if (view == null) return;

        // Without a cursor, the view is told there are no more messages and no thread is started.
        if (lastSendTime <= 0) {
            view.showMoreMessages(null);
        } else {
            EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Callable<List<M>>() {
                @Override
                public List<M> call() throws Exception {
                    // Asks for messages relative to the cursor, with the server count as the size,
                    // then moves the cursor to the last result so the next call continues from
                    // there.
                    List<M> messageList = queryMessages(lastSendTime, getServerCount());

                    if (messageList != null && messageList.size() > 0) {
                        lastSendTime = messageList.get(messageList.size() - 1).getSendDateTime();
                    }

                    return messageList;
                }
            }, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    V view = getView();
                    if (view == null) return false;

                    // A null result is passed to the view as null, the same way as the no-cursor
                    // case.
                    if (message.obj != null) {
                        List<M> messageList = (List<M>) message.obj;
                        view.showMoreMessages(messageList);
                    } else {
                        view.showMoreMessages(null);
                    }

                    return true;
                }
            });
        }


    }

    //删除
    public void deleteMessages(List<Integer> uidList) {
        // Forwards the uid list to the loader created in the constructor.
        deleter.loadGifts(uidList);
    }

    /**
     * Shared handler for gift-send replies, for subclasses to call. On result 1 it copies the new
     * diamond and shell balances into the cached user, saves it and gives the view the balances,
     * the send key from ext and the server message id. A server error passes its code and message,
     * and a failed request passes -1 with no message. Nothing happens once the view is gone.
     */
    protected final <E extends BaseEvent2> void handleGiftResponse(E event) {
        V view = getView();
        if (view == null) return;

        if (event.success) {
            SendDMGiftMessageResponse resp = (SendDMGiftMessageResponse) event.data;

            if (resp.getResult() == 1) {
                SendDMGiftMessageResponse.Data data = resp.getData();
                long diamond = data.getMyDiamondNum();
                long shell = data.getMyShellNum();
                long messageId = data.getMsgId();

                User user = UserManager.getUser2();
                if (user != null) {
                    user.setCoin((int) diamond);
                    user.setShellNum((int) shell);

                    UserManager.updateUser();
                }

                view.onRangeLoaded(diamond, shell, (long) event.ext, messageId);
            } else {
                view.showSendResult(resp.getResult(), resp.getMessage(), (long) event.ext);
            }
        } else {
            view.showSendResult(-1, null, (long) event.ext);
        }
    }

    public void requestUserInfo(String userId) {
        // Only the most recent request is kept, so a reply to an earlier call is ignored by
        // onMessageInfoEvent.
        userRequest = ApiLocator.getUserApi().getUserInfo(userId);//查询用户信息
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageInfoEvent(UserBase event) {
        V view = getView();
        if (view == null) return;

        // Reacts only to type 1 events whose id matches the stored request; a failed request and a
        // non-1 result both show the empty state.
        if (event.type == 1 && userRequest != null && event.requestId == userRequest.id) {
            if (event.success) {
                UserResponse resp = (UserResponse) event.data;
                if (resp.getResult() == 1) {
                    view.showUserInfo(resp);
                } else {
                    view.showEmpty();
                }
            } else {
                view.showEmpty();

            }
        }
    }

    /**
     * After this the view reference is null, so work still running finds no view and does not
     * update it.
     */
    public void destroy() {
        deleter.release();

        EventBus.getDefault().unregister(this);

        view = null;
    }

    protected final V getView() {
        return view;
    }

    /**
     * Empty by default; subclasses can override it to act on the loaded list, with an empty list
     * when nothing was found.
     */
    protected void onMessagesLoaded(List<M> messageList) {

    }

    public void start() {
        loadMessages();
    }

    public void loadMore() {
        loadMoreMessages();
    }

    public void sendPictures(List<String> pathList) {
        uploadPictures(pathList);
    }

    /**
     * Resolves a cover image, creates the message and only then uploads. An explicit cover path
     * wins; otherwise one is derived from the video path. If no path results, or no frame can be
     * taken from the video, null is returned and the view marks the message failed. A missing
     * cover file is made by saving an extracted frame as a JPEG at quality 100, and the message
     * uses that bitmap's size; an existing file has only its bounds read. Videos use getToType,
     * while pictures use getFromType.
     */
    public void sendVideo(final String videoPath, @Nullable final String coverPath) {
        final long startTime = System.currentTimeMillis();
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Callable<Pair<M, String>>() {
            @Override
            public Pair<M, String> call() throws Exception {
                //create message
                String path;
                if (!TextUtils.isEmpty(coverPath)) {
                    path = coverPath;
                } else {
                    path = VideoCoverUtils.toCoverPath(videoPath);
                }

                if (TextUtils.isEmpty(path)) {
                    LogUtil.e("em_pm em_gm get cover path is empty");
                    return null;
                }

                M message = null;
                File file = new File(path);
                if (!file.exists()) {
                    Bitmap bitmap = VideoCoverUtils.extractFrame(videoPath);
                    if (bitmap == null) {
                        LogUtil.e("em_pm em_gm get video cover failed");
                        return null;
                    }
                    BitmapUtil.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, 100); //将bitmap存储为文件
                    message = createMessage(path, videoPath, bitmap.getWidth(), bitmap.getHeight(), startTime, getToType());
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    message = createMessage(path, videoPath, options.outWidth, options.outHeight, startTime, getToType());
                }

                return new Pair<M, String>(message, path);
            }
        }, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                V view = getView();
                if (view == null) return false;

                if (message.obj != null) {
                    Pair<M, String> object = (Pair<M, String>) message.obj;
                    M msg = object.first;
                    view.prependMessage(msg);

                    // The upload uses the resolved cover path, which may differ from the coverPath
                    // argument.
                    uploadVideo(videoPath, object.second, startTime);
                } else {
                    view.onMessageFailed(startTime, null);
                }

                return true;
            }
        });
    }

    private void uploadVideo(String videoPath, String coverPath, final long startTime) {
        // A new uploader is made for each video; its EventBus registration keeps it referenced
        // after this method returns until the upload ends.
        VideoUploader uploader = new VideoUploader(videoPath, coverPath);
        uploader.setListener(new VideoUploader.UploadCallback() {
            @Override
            public void onProgress(int progress) {
                LogUtil.v("em_pm em_gm upload video progress:" + progress);
            }

            @Override
            public void onSuccess(String videoUrl, String coverUrl) {
                LogUtil.d("em_pm em_gm upload video succeed:" + videoUrl + ", " + coverUrl);
                // A success without both URLs is reported to the view as a failure.
                if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(coverUrl)) {
                    V view = getView();
                    if (view != null) {
                        view.onMessageFailed(startTime, null);
                    }
                } else {
                    notifyVideoUploaded(videoUrl, coverUrl, startTime);
                }
            }

            @Override
            public void onFailure() {
                LogUtil.d("em_pm em_gm upload video failed");
                V view = getView();
                if (view != null) {
                    view.onMessageFailed(startTime, null);
                }
            }
        });
        uploader.start();
    }

    /**
     * On a worker thread, finds the message by its key, fails it in the view if it is missing,
     * otherwise rewrites its content with the cover as thumbnail and the video URL. The view is
     * updated before deleteMessageItem is called for that message.
     */
    private void notifyVideoUploaded(final String videoUrl, final String coverUrl, final long startTime) {
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                final M message = findMessage(startTime);
                if (message == null) {
                    V view = getView();
                    if (view != null) {
                        view.onMessageFailed(startTime, null);
                    }

                    return;
                }

                String messageContent = buildMediaContent(coverUrl, videoUrl, message);

                V view = getView();
                if (view != null) {
                    view.onMessageUpdated(startTime, messageContent);
                }

                deleteMessageItem(message);
            }
        });
    }

    /**
     * Looks up the message created under the given creation-time key; callers treat null as not
     * found.
     */
    protected abstract M findMessage(long startTime);

    protected abstract M createMessage(String path, String videoPath, int width, int height, long startTime, int type);

    /**
     * Called with the paging cursor and the server count by loadMoreMessages.
     */
    protected abstract List<M> queryMessages(int time, int count);

    /**
     * Called from worker threads with the stored media path, or the server's message or null after
     * a failed picture upload.
     */
    @WorkerThread
    protected abstract void saveMediaPath(long startTime, String medaiPath);

    protected abstract void saveMessage(M message);

    protected abstract void updateContent(M message, String videoMsgStr);

    protected abstract void deleteMessageItem(M message);

    /**
     * Used by loadMessages when the local count is not above the server count.
     */
    protected abstract List<M> queryOlderMessages(int serverCount);

    protected abstract void saveMessages(List<M> messageList);

    protected abstract int getLocalCount();

    protected abstract int getServerCount();

    /**
     * Used by loadMessages when the local count exceeds the server count.
     */
    protected abstract List<M> queryLatestMessages();

    /**
     * Type given to createMessage for pictures; getToType is used for videos.
     */
    protected abstract int getFromType();

    protected abstract int getToType();
}
