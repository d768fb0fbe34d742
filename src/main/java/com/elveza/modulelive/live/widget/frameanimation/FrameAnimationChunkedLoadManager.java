/*
 * Plays a gift's frame animation in chunks, so only part of the frames is decoded at a time.
 * display reads config.ini from the gift's resource directory, falling back to assets. It splits
 * each animation range into up to three packets keyed from 0 in mCache, starts a DisplayRunnable
 * on the shared queue and parses packet 0. As each packet nears its end, the display thread calls
 * beforePacketEnd, which drops that packet and parses the next or queues the -1 end packet.
 * onFinished then reports the result, including any parse failure, to the LoadFrameListener.
 */
package com.elveza.modulelive.live.widget.frameanimation;

import android.support.annotation.NonNull;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.ContextUtil;
import com.elveza.emlive.sdk.gift.GiftResourceLoader;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.modulelive.live.widget.gift.BaseGiftView;
import com.elveza.modulelive.live.widget.gift.GiftAnimationConfig;
import com.elveza.modulelive.live.widget.gift.GiftAnimationConfigItem;
import com.elveza.threadpool.EMThread;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 根据图片数量，分几次加载并展示
 *
 * 目前策略：
 * 如果图片总量小于等于60，分1次加载并展示
 * 如果图片总量大于60，并且小于等于120，分两次加载并展示
 * 如果图片总量大于120，并且小于等于180，分三次加载并展示
 * 如果图片总量大于180，分三次加载并展示，每次展示的图片数量等于总量的三分之一
 *
 */
public final class FrameAnimationChunkedLoadManager implements BaseParseRunnable.ParseListener,
        FrameListener {

    private static final String TAG = FrameAnimationChunkedLoadManager.class.getSimpleName();

    /**
     * Frame count per packet for ranges up to 180 frames; larger ranges are split into thirds
     * instead.
     */
    private static final int PACKET_MIN_FRAME = 60;

    private GiftItem mGiftItem;

    private LoadFrameListener mListener;

    private boolean mIsSendFromMe;

    /**
     * 是否从SD卡加载帧图片
     */
    private volatile boolean mIsFromSD = true;

    /**
     * Set by a parse worker's failure callback and read on the display thread in onFinished; reset
     * at the start of each display call.
     */
    private volatile boolean mIsExceptionHappened = false;

    private String mPath;

    /**
     * Pending packets by sequential key. beforePacketEnd removes the finishing packet and uses the
     * remaining count to decide whether to parse the next key or stop.
     */
    private HashMap<Integer, FramePacket> mCache = new LinkedHashMap<>();

    /**
     * Shared with the display runnable and every parse runnable: parsed packets and the end marker
     * are put here, and the display thread takes them.
     */
    private PriorityBlockingQueue<FramePacket> mFrameQueue = new PriorityBlockingQueue<>();

    private BaseGiftView mGiftView;

    private DisplayRunnable mDisplayRunnable;

    public FrameAnimationChunkedLoadManager(BaseGiftView giftView) {
        this.mGiftView = giftView;
    }

    /**
     * Has no effect before a display has started or after onFinished has cleared the runnable.
     */
    public void setCanShowFrame(boolean canShowFrame) {
        if (mDisplayRunnable != null) {
            mDisplayRunnable.setCanShow(canShowFrame);
        }
    }

    public void display(final GiftItem gift, boolean isSendFromMe, @NonNull
                        LoadFrameListener listener) {
        LogUtil.d(TAG, "em_frame display:" + gift.getGiftName());
        this.mGiftItem = gift;
        this.mIsSendFromMe = isSendFromMe;
        this.mListener = listener;
        this.mIsExceptionHappened = false;
        // Config reading and packet setup run off the calling thread. A missing SD config, an
        // unopenable one or an unparseable one drops to the assets copy.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {

                String path = GiftResourceLoader.getGiftResDir(gift);
                File configFile = new File(path, "config.ini");
                if (configFile.exists()) {
                    try {
                        loadFromSD(gift, path, configFile);
                    } catch (FileNotFoundException e) {
                        LogUtil.d(TAG, "em_frame load from sd file not found:" + e);
                        mIsFromSD = false;
                        loadFromAssets(gift);
                    }
                } else {
                    mIsFromSD = false;
                    loadFromAssets(gift);
                }
            }
        });
    }

    public void reset() {
        stopAnimation();
    }

    @Override
    public void onParseException() {
        mIsExceptionHappened = true;
        stopAnimation();
    }

    @Override
    public void onStartDisplay() {
        mListener.onStart();
    }

    /**
     * Called on the display thread a few frames before a packet ends. With packets 0, 1 and 2
     * cached, finishing 0 leaves two and parses 1, finishing 1 leaves one and parses 2, and
     * finishing 2 leaves none and queues the end packet.
     */
    @Override
    public void beforePacketEnd(int index, int start, int end) {
        mCache.remove(index);
        if (mCache.size() > 0) {
            index += 1;
            startParse(index, mIsFromSD);
        } else {
            stopAnimation();
        }
    }

    @Override
    public void onFinished() {
        // Runs on the display thread once it leaves its loop. Packets still queued after an early
        // stop are discarded, and setCanShowFrame becomes a no-op until the next display.
        mFrameQueue.clear();
        mDisplayRunnable = null;

        mListener.onFinished(mGiftItem, mIsExceptionHappened);
        LogUtil.d(TAG, "em_frame display:" + mGiftItem.getGiftName() + " finished");
    }

    private void loadFromSD(GiftItem gift, String path, File configFile) throws FileNotFoundException {
        LogUtil.d(TAG, "em_frame load from sd");

        FileInputStream configFis = new FileInputStream(configFile);
        GiftAnimationConfig config = GiftAnimationConfig.parse(configFis);
        if (config != null) {
            // Order matters: packets must exist before parsing starts, and the display thread
            // simply blocks on the queue until packet 0 arrives. mPath must be set before
            // startParseFromSD copies it into the runnable.
            createEmptyPacketsFromConfig(config);
            startDisplay(config);
            mPath = path;
            startParseFromSD(0);
        } else {
            LogUtil.d(TAG, "em_frame parse config file from sd failed, try load from assets");
            mIsFromSD = false;
            loadFromAssets(gift);
        }
    }

    private void loadFromAssets(GiftItem gift) {
        LogUtil.d(TAG, "em_frame load from assets");

        try {
            InputStream configIs = ContextUtil.getContext().getAssets().open(GiftAnimationConfig.getAssetsConfigFile
                    (gift.getGiftNo
                            ()));
            GiftAnimationConfig config = GiftAnimationConfig.parse(configIs);
            if (config != null) {
                createEmptyPacketsFromConfig(config);
                startDisplay(config);
                mPath = String.valueOf(gift.getGiftNo());
                startParseFromAssets(0);
            } else {
                // Without a usable config no display thread was started, so the listener is told
                // directly, with no exception flagged.
                mListener.onFinished(gift, false);
            }
        } catch (IOException exception) {
            LogUtil.d(TAG, "em_frame parse config file from assets failed");
            mListener.onFinished(gift, false);
        }
    }

    private void createEmptyPacketsFromConfig(GiftAnimationConfig config) {
        List<GiftAnimationConfigItem> animation = config.getAnimation();
        // Keys continue across animation items. A config with items of 100 and 50 frames yields
        // keys 0 and 1 for the first item and 2 for the second, and only key 0 triggers view setup
        // on the display thread.
        int key = 0;
        for (GiftAnimationConfigItem aConfig : animation) {
            int from = Integer.parseInt(aConfig.getFrom());
            int end = Integer.parseInt(aConfig.getEnd());
            int perDuration = FrameParseUtil.getPerImgDuration(from, end,
                    Float.parseFloat(aConfig.getDuration()) * 1000);
            List<FramePacket> packets = createPackets(from, end, perDuration, config.getImage());
            for (int i = 0; i < packets.size(); i++) {
                // Replaces the local 0, 1 or 2 index that each create method assigned with the
                // global key.
                packets.get(i).setIndex(key);
                mCache.put(key, packets.get(i));
                key++;
            }
        }
    }

    /**
     * 每次取出{@code PACKET_MIN_FRAME}帧
     */
    private List<FramePacket> createPackets(int from, int end, int perDuration, String nameStart) {
        List<FramePacket> packets = new ArrayList<>();
        int range = end - from + 1;
        // Examples: 150 frames from 1 give 1-60, 61-120 and 121-150. 200 frames from 1 divide by
        // 66 into 1-66, 67-132 and 133-200, with the last packet taking the remainder.
        if (range <= PACKET_MIN_FRAME) {
            packets.add(createSinglePacket(from, end, perDuration, nameStart));
        } else if (range <= PACKET_MIN_FRAME * 2) {
            packets.addAll(createTwoPacket(from, end, perDuration, nameStart, PACKET_MIN_FRAME));
        } else if (range <= PACKET_MIN_FRAME * 3) {
            packets.addAll(createThreePacket(from, end, perDuration, nameStart, PACKET_MIN_FRAME));
        } else {
            packets.addAll(createThreePacketByDivide(from, end, perDuration, nameStart));
        }
        return packets;
    }

    private FramePacket createSinglePacket(int from, int end, int perDuration, String nameStart) {
        FramePacket packet = createEmptyPacket(perDuration, nameStart);
        packet.setIndex(0);
        packet.setStart(from);
        packet.setEnd(end);
        LogUtil.d(TAG, "em_frame create packet:" + packet);
        return packet;
    }

    private List<FramePacket> createTwoPacket(int from, int end, int perDuration,
                                              String nameStart, int divisor) {
        List<FramePacket> packets = new ArrayList<>();

        // The first packet holds exactly divisor frames, and the second takes the rest of the
        // range.
        FramePacket packet1 = createSinglePacket(from, from + divisor - 1, perDuration, nameStart);

        FramePacket packet2 = createEmptyPacket(perDuration, nameStart);
        packet2.setIndex(1);
        packet2.setStart(from + divisor);
        packet2.setEnd(end);

        LogUtil.d(TAG, "em_frame create packet:" + packet2);

        packets.add(packet1);
        packets.add(packet2);
        return packets;
    }

    private List<FramePacket> createThreePacket(int from, int end, int perDuration,
                                                String nameStart, int divisor) {
        // Builds the first two divisor-sized chunks, then appends a third packet for everything
        // after them.
        List<FramePacket> packets = createTwoPacket(from, from + divisor * 2 - 1, perDuration, nameStart,
                divisor);

        FramePacket packet3 = createEmptyPacket(perDuration, nameStart);
        packet3.setIndex(2);
        packet3.setStart(from + divisor * 2);
        packet3.setEnd(end);

        LogUtil.d(TAG, "em_frame create packet:" + packet3);
        packets.add(packet3);
        return packets;
    }

    private List<FramePacket> createThreePacketByDivide(int from, int end, int perDuration, String
            nameStart) {
        int range = end - from + 1;
        return createThreePacket(from, end, perDuration, nameStart, range / 3);
    }

    /**
     * Start, end and index are left for the caller to set.
     */
    private FramePacket createEmptyPacket(int perDuration, String nameStart) {
        FramePacket packet = new FramePacket();
        packet.setPerDuration(perDuration);
        packet.setNameStart(nameStart);
        return packet;
    }

    private void startDisplay(GiftAnimationConfig animationConfig) {
        // Display runs on its own IMMEDIATE-priority thread, while parse workers run on NORMAL
        // ones.
        EMThread thread = EMThreadFactory.newThread(ThreadPriority.IMMEDIATE);
        mDisplayRunnable = new DisplayRunnable(mGiftView, this, mFrameQueue);
        int width = Integer.parseInt(animationConfig.getWidth());
        int height = Integer.parseInt(animationConfig.getHeight());
        mDisplayRunnable.initView(width, height, animationConfig.getLocation(), mIsSendFromMe);
        thread.start(mDisplayRunnable);
    }

    private void startParse(int packetIndex, boolean fromSD) {
        if (fromSD) {
            startParseFromSD(packetIndex);
        } else {
            startParseFromAssets(packetIndex);
        }
    }

    /**
     * Each packet is parsed on a fresh thread, and mPath must already hold the resource directory.
     */
    private void startParseFromSD(int packetIndex) {
        FramePacket packet = mCache.get(packetIndex);
        EMThread thread = EMThreadFactory.newThread(ThreadPriority.NORMAL);
        thread.start(new SDParseRunnable(ContextUtil.getContext(), packet, mPath, mFrameQueue,
                this));
    }

    private void startParseFromAssets(int packetIndex) {
        FramePacket packet = mCache.get(packetIndex);
        EMThread thread = EMThreadFactory.newThread(ThreadPriority.NORMAL);
        thread.start(new AssetsParseRunnable(ContextUtil.getContext(), packet, mPath, mFrameQueue,
                this));
    }

    /**
     * The end marker is an otherwise empty packet with index -1, which makes the display loop stop
     * and then call onFinished.
     */
    private void stopAnimation() {
        FramePacket packet = new FramePacket();
        packet.setIndex(-1);
        mFrameQueue.put(packet);
    }

    public interface LoadFrameListener {

        void onStart();

        void onFinished(GiftItem gift, boolean isExceptionHappened);
    }
}
