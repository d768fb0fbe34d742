/*
 * Loads a replay record, builds scrubbing thumbnails from image sprites, and handles share
 * reporting for that replay. Requests go out through the channel and statistics APIs, and their
 * ids are kept in fields; each EventBus handler acts only on replies whose requestId equals the
 * stored id. Sprite sheets are fetched through Fresco and decoded into one SpriteDecoder per URL.
 * These decoders are stored in an array that loadThumbnail, clearThumbnail and the decode
 * callbacks access under the presenter's lock. Share events for scene 3 log button data and can
 * request a reward, and the reward reply goes to the view. releaseThumbnails ends the lifecycle:
 * it drops the view, unregisters, and frees the decoders.
 */
package com.elveza.modulelive.live.presenter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Pair;

import com.elveza.android.util.SpriteDecoder;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.ChannelService;
import com.elveza.emlive.sdk.channel.model.GetVodImageSpriteResponse;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.channel.model.RecordResponse;
import com.elveza.emlive.sdk.statistics.StatisticsConnection;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.statistics.model.ShareRewardBody;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulelive.live.contract.ThumbnailProvider;
import com.elveza.modulelive.live.view.RecordShareView;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.internal.Closeables;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaybackPresenter implements ThumbnailProvider {

    /**
     * Cleared by releaseThumbnails, which unregisters from EventBus in the same call.
     */
    private RecordShareView view;
    private int recordRequest;
    /**
     * Id of the loaded record, taken from a type-11 reply with result 1 that has data. It is sent
     * as the id in share reward requests and stays 0 until such a reply arrives.
     */
    private int recordId;
    //预览图
    private int totalFrames;
    /**
     * Frames per sprite row, taken from the sprite reply. It is passed to each decoder and used as
     * the column count when a frame index is mapped to a row and column.
     */
    private int spriteDefinition;
    private List<String> spriteUrls;
    /**
     * Video URL of the last fetchSprite call; a repeat call with the same URL is skipped while
     * decoders exist.
     */
    private String spriteKey;
    private int spriteRequest;
    /**
     * One slot per sprite URL, filled as each image finishes decoding; a slot stays null until
     * then. The array is replaced only under the lock, so decode callbacks can check whether their
     * array is still the current one.
     */
    private SpriteDecoder[] spriteDecoders;
    /**
     * Frame last returned as a bitmap, or -1 after any miss, so the next call decodes again
     * instead of reporting "no change".
     */
    private int lastFrameIndex = -1;
    private int shareRequest;

    public PlaybackPresenter(RecordShareView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadRecord(int channelId, String password) {
        // Only the request id is kept; the reply is matched in case 11 of onChannelEvent.
        recordRequest = ApiLocator.getChannelApi()
                .getRecordInfo(channelId, true, password)
                .id;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChannelEvent(final ChannelService event) {
        switch (event.type) {
            case 11:
                if (event.requestId != recordRequest) {
                    break;
                }
                RecordResponse recordResponse;
                // If the request failed, the view gets onShareStart and nothing else.
                if (event.success) {
                    recordResponse = (RecordResponse) event.data;
                } else {
                    view.onShareStart();
                    break;
                }
                // Result 1 shows the record, and recordId is updated only when data is non-null.
                // Results 10001, 20001, 10002 and 40005 each pass the message to a different view
                // method. Any other code goes to showRewardError.
                switch (recordResponse.getResult()) {
                    case 1:
                        if (recordResponse.getData() != null) {
                            recordId = recordResponse.getData().getId();
                        }
                        RecordEntity data = recordResponse.getData();
                        view.showRecord(data);
                        break;
                    case 10001:
                        view.onShareSucceed(recordResponse.getMessage());
                        break;
                    case 20001:
                        view.showToast(recordResponse.getMessage());
                        break;
                    case 10002:
                        view.showDialog(recordResponse.getMessage());
                        break;
                    case 40005:
                        view.onShareFailed(recordResponse.getMessage());
                        break;
                    default:
                        view.showRewardError(recordResponse.getMessage());
                        break;
                }
                break;
            case 51:
                if (event.requestId != spriteRequest) {
                    break;
                }
                if (!event.success) {
                    return;
                }
                GetVodImageSpriteResponse spriteResponse = (GetVodImageSpriteResponse) event.data;
                // Copies the frame count, definition and URLs, then creates the decoder array
                // before any fetch starts, so each callback knows which array it belongs to.
                if (spriteResponse.success()) {
                    totalFrames = spriteResponse.getData().totalCount;
                    spriteDefinition = spriteResponse.getData().definition;
                    spriteUrls = spriteResponse.getData().imageSpriteUrl;
                    final SpriteDecoder[] decoders = new SpriteDecoder[spriteUrls.size()];
                    // The array is published under the lock. This pairs with the check in the
                    // decode callback and with loadThumbnail, which reads the field while holding
                    // the same lock.
                    synchronized (this) {
                        spriteDecoders = decoders;
                    }
                    for (int i = 0; i < spriteUrls.size(); i++) {
                        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(spriteUrls.get(i))).build();
                        final int finalI = i;
                        // CallerThreadExecutor runs the subscriber on the thread that delivers the
                        // result, with no hop to another executor.
                        Fresco.getImagePipeline().fetchEncodedImage(imageRequest, null).subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
                            @Override
                            protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                                // Only a finished data source is decoded; intermediate results are
                                // ignored.
                                if (!dataSource.isFinished()) {
                                    return;
                                }
                                CloseableReference<PooledByteBuffer> ref = dataSource.getResult();
                                if (ref != null) {
                                    PooledByteBufferInputStream memoryStream = null;
                                    try {
                                        PooledByteBuffer pooledByteBuffer = ref.get();
                                        memoryStream = new PooledByteBufferInputStream(pooledByteBuffer);
                                        // The 10 here matches the 10 that loadThumbnail uses to
                                        // split sprite rows between decoders.
                                        SpriteDecoder decoder = new SpriteDecoder(memoryStream, spriteDefinition, 10);
                                        synchronized (PlaybackPresenter.this) {
                                            // If clearThumbnail or a newer sprite reply has
                                            // replaced the array in the meantime, the slot is not
                                            // filled and the decoder is released below. Setting
                                            // decoder to null marks that the array now owns it.
                                            if (spriteDecoders == decoders) {
                                                decoders[finalI] = decoder;
                                                decoder = null;
                                            }
                                        }
                                        if (decoder != null) {
                                            decoder.release();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        LogUtil.d("decode sprite failed");
                                    } finally {
                                        if (memoryStream != null) {
                                            Closeables.closeQuietly(memoryStream);
                                        }
                                        // The stream and the Fresco reference are closed on every
                                        // path, including when decoding throws.
                                        CloseableReference.closeSafely(ref);
                                    }
                                }

                            }

                            @Override
                            protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {

                            }
                        }, CallerThreadExecutor.getInstance());
                    }
                }
                break;
        }
    }


    @Override
    public void fetchSprite(String videoUrl) {
        // Returns early for the same URL while decoders exist. Otherwise the old decoders are
        // released and a new request id replaces spriteRequest, so onChannelEvent ignores any late
        // reply to the old request.
        if (videoUrl.equals(spriteKey) && spriteDecoders != null) {
            LogUtil.d("sprite already fetched");
            return;
        }
        clearThumbnail();
        this.spriteKey = videoUrl;
        spriteRequest = ApiLocator.getChannelApi().getVodImageSprite(videoUrl).id;
    }

    @Override
    public synchronized Pair<Boolean, Bitmap> loadThumbnail(int progress, int max) {
        if (spriteDecoders == null || spriteDecoders.length == 0 || totalFrames == 0) {
            LogUtil.d("sprite decoder is null");
            lastFrameIndex = -1;
            return null;
        }

        float currentRatio = progress * 1.0F / max;
        // Example: progress 50, max 200, totalFrames 101 gives ratio 0.25 and frame 25. A ratio of
        // 1 maps to the last frame.
        int targetFrameIndex = (int) ((totalFrames - 1) * currentRatio);

        if (targetFrameIndex == lastFrameIndex) {
            return new Pair<>(true, null);
        }
        // Each decoder holds 10 rows of spriteDefinition frames
        int targetRowIndex = targetFrameIndex / spriteDefinition;
        // Example with spriteDefinition 10: frame 125 is row 12, which is decoder 1, row 2 within
        // that decoder, and column 5.
        int decoderIndex = targetRowIndex / 10;
        int rowIndexInDecoder = targetRowIndex % 10;
        int columnIndex = targetFrameIndex % spriteDefinition;

        SpriteDecoder decoder = spriteDecoders[decoderIndex];
        // A slot whose image has not been decoded yet, or failed to decode, stays null, so no
        // thumbnail is shown for its frames.
        if (decoder == null) {
            lastFrameIndex = -1;
            return null;
        }
        Bitmap bitmap = decoder.getFrame(rowIndexInDecoder, columnIndex);
        if (bitmap != null) {
            lastFrameIndex = targetFrameIndex;
            return new Pair<>(true, bitmap);
        }

        lastFrameIndex = -1;
        return null;
    }

    @Override
    public synchronized void clearThumbnail() {
        if (spriteDecoders != null) {
            for (SpriteDecoder decoder : spriteDecoders) {
                if (decoder != null) {
                    decoder.release();
                }
            }
        }
        // A null array makes loadThumbnail return null and lets fetchSprite refetch even
        // for the same key.
        spriteDecoders = null;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onStatisticsEvent(StatisticsConnection event) {
        switch (event.type) {
            case 4:
                if (event.requestId != shareRequest) {
                    return;
                }
                if (!event.success) {
                    return;
                }

                GetShareRewardResponse rewardResponse = (GetShareRewardResponse) event.data;
                view.showShareReward(rewardResponse);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShareBusEvent(com.vellebex.android.socialsdk.event.ShareBusEvent event) {
        // Scene 3 goes to reportShare. For scene 6 with platform 2, result 3 calls
        // onSharePlatformSuccess and any other result calls onShareGeneralSuccess.
        if (event != null && event.getSceneId() == 3) {
            reportShare(event);
        } else if (event != null && event.getSceneId() == 6) {
            if (event.getResult() != 3) {
                if (event.getPlatform() == 2) {
                    onShareGeneralSuccess();
                }
            } else {
                if (event.getPlatform() == 2) {
                    onSharePlatformSuccess();
                }
            }
        }
    }

    private void onShareGeneralSuccess() {
    }

    private void onSharePlatformSuccess() {
    }

    //分享上报点
    private void reportShare(com.vellebex.android.socialsdk.event.ShareBusEvent event) {
        // When getResult() is 3, only the button click is logged. When it is 0, the click is
        // logged and a reward is also requested, with getPlatform() as the platform. Platforms
        // outside 0..3 are not reported.
        switch (event.getResult()) {
            case 3:
                switch (event.getPlatform()) {
                    case 0:
                        StatisticsManager.getInstance().putButtonData("zbhf.wxfx");
                        break;
                    case 1:
                        StatisticsManager.getInstance().putButtonData("zbhf.pyqfx");
                        break;
                    case 2:
                        StatisticsManager.getInstance().putButtonData("zbhf.wbfx");
                        break;
                    case 3:
                        StatisticsManager.getInstance().putButtonData("zbhf.qqfx");
                        break;
                }
                break;
            case 0:
                switch (event.getPlatform()) {
                    case 0:
                        StatisticsManager.getInstance().putButtonData("zbhf.wxfxcs");
                        requestShareReward(0);
                        break;
                    case 1:
                        StatisticsManager.getInstance().putButtonData("zbhf.pyqfxcs");
                        requestShareReward(1);
                        break;
                    case 2:
                        StatisticsManager.getInstance().putButtonData("zbhf.wbfxcs");
                        requestShareReward(2);
                        break;
                    case 3:
                        StatisticsManager.getInstance().putButtonData("zbhf.qqfxcs");
                        requestShareReward(3);
                        break;
                }
                break;
        }
    }

    private void requestShareReward(int platform) {
        // Builds the reward body from recordId as a string and type 0, and keeps the request id so
        // that onStatisticsEvent shows only this reply.
        ShareRewardBody body = new ShareRewardBody();
        body.setId(String.valueOf(recordId));
        body.setType(0);
        body.setTarget_plat(platform);
        shareRequest = ApiLocator.getStatisticsApi().getShareReward(body).id;
    }

    @Override
    public void releaseThumbnails() {
        // The view is dropped first, then the EventBus subscription, and then the decoders are
        // released under the lock.
        view = null;
        EventBus.getDefault().unregister(this);
        clearThumbnail();
    }
}
