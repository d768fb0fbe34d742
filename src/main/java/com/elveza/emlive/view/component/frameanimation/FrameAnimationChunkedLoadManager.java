/*
 * Loads and plays a gift's frame animation one packet of frames at a time, parsing each packet
 * only as the previous one nears its end. display reads the gift's config on a background thread,
 * from config.ini in the gift directory or else from the assets. It splits each configured frame
 * range into one to three packets, starts the display thread and parses packet 0. The display side
 * calls back near each packet's end, which starts parsing the next packet or, when none remain,
 * queues the end packet. Parse failures and reset also queue the end packet, and onFinished
 * reports the result to the caller's listener.
 */
package com.elveza.emlive.view.component.frameanimation;

import android.support.annotation.NonNull;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.model.GiftAnimationConfig;
import com.elveza.emlive.model.GiftAnimationConfigItem;
import com.elveza.emlive.sdk.gift.GiftResourceHelper;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.view.component.gift.BaseGiftView;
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

public final class FrameAnimationChunkedLoadManager implements BaseParseRunnable.ParseListener, FrameListener {
    private static final String TAG = FrameAnimationChunkedLoadManager.class.getSimpleName();

    /**
     * Ranges of up to 60 frames get one packet, up to 120 get two, up to 180 get three, and longer
     * ranges get three near-equal packets.
     */
    private static final int PACKET_MIN_FRAME = 60;

    /**
     * Chooses the source for later packets; it is cleared once loading falls back to the assets.
     */
    private volatile boolean mIsFromSD = true;
    /**
     * Set by onParseException and passed to the listener in onFinished; display resets it.
     */
    private volatile boolean mIsExceptionHappened = false;
    /**
     * Packets still to be parsed or played, keyed by a global index counting up from 0 across all
     * config ranges. beforePacketEnd removes entries, and an empty map means the last packet is
     * playing.
     */
    private HashMap<Integer, FramePacket> mCache = new LinkedHashMap<>();
    /**
     * Shared between the parse threads, which put filled packets, and the display thread, which
     * takes them.
     */
    private PriorityBlockingQueue<FramePacket> mFrameQueue = new PriorityBlockingQueue<>();

    private DisplayRunnable mDisplayRunnable;

    private LoadFrameListener mListener;
    private BaseGiftView mGiftView;
    private GiftItem mGiftItem;

    private boolean mIsSendFromMe;

    /**
     * Holds the gift directory when loading from storage, or the gift number as text for assets.
     * It must be set before a parse runnable is built, because the runnable takes it at
     * construction.
     */
    private String mPath;

    public FrameAnimationChunkedLoadManager(BaseGiftView giftView) {
        this.mGiftView = giftView;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Does nothing until display has created the display runnable.
     */
    public void setCanShowFrame(boolean canShow) {
        if (mDisplayRunnable != null) {
            mDisplayRunnable.setCanShow(canShow);
        }
    }

    public void display(final GiftItem gift, boolean isSendFromMe, @NonNull final LoadFrameListener listener) {
        mGiftItem = gift;
        mIsSendFromMe = isSendFromMe;
        mListener = listener;
        mIsExceptionHappened = false;

        // Config loading runs on a new thread, so display returns at once.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                String giftFrameDir = GiftResourceHelper.getGiftDir(gift);

                // A missing config.ini, a FileNotFoundException or a config that fails to parse
                // all fall back to the assets.
                File config = new File(giftFrameDir, "config.ini");
                if (config.exists()) {
                    try {
                        loadFromSD(gift, giftFrameDir, config);
                    } catch (FileNotFoundException e) {
                        LogUtil.d(TAG, "em_gift load from sd file not found:" + e);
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

    /**
     * DisplayRunnable停止动画
     */
    private void stopAnimation() {
        FramePacket endPacket = new FramePacket();
        endPacket.setIndex(-1);
        // The display thread ends when it takes a packet with index -1, then calls onFinished.
        mFrameQueue.put(endPacket);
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

    @Override
    public void beforePacketEnd(int index, int start, int end) {
        // With packets 0, 1 and 2 cached, the call for 0 leaves {1, 2} and parses packet 1. The
        // call for 2 leaves the map empty, so the end packet is queued behind the last one.
        mCache.remove(index);
        if (mCache.size() > 0) {
            startParse(index + 1, mIsFromSD);
        } else {
            stopAnimation();
        }
    }

    @Override
    public void onFinished() {
        // Drops any packets still queued, such as a second end packet.
        mFrameQueue.clear();
        mListener.onFinished(mGiftItem, mIsExceptionHappened);
        LogUtil.d(TAG, "em_gift load onFinished with exception:" + mIsExceptionHappened);
    }

    private void loadFromSD(GiftItem gift, String dir, File configFile) throws FileNotFoundException {
        LogUtil.d(TAG, "em_gift load from sd");

        // Opening the stream can throw FileNotFoundException, which the caller turns into an
        // assets fallback.
        GiftAnimationConfig config = GiftAnimationConfig.parse(new FileInputStream(configFile));
        if (config != null) {
            createEmptyPacketsFromConfig(config);
            // The display thread is started before packet 0 is parsed and waits on the queue for
            // it.
            startDisplay(config);

            mPath = dir;
            startParseFromSD(0);
        } else {
            LogUtil.d(TAG, "em_gift parse config file from sd failed, try load from assets");
            mIsFromSD = false;
            loadFromAssets(gift);
        }
    }

    private void loadFromAssets(GiftItem gift) {
        LogUtil.d(TAG, "em_gift load from assets");
        try {
            InputStream inputStream = AppContextHolder.getContext().getAssets().open(GiftAnimationConfig.getAssetsConfigFile(gift.getGiftNo()));
            GiftAnimationConfig config = GiftAnimationConfig.parse(inputStream);
            if (config != null) {
                createEmptyPacketsFromConfig(config);
                startDisplay(config);

                mPath = String.valueOf(gift.getGiftNo());
                startParseFromAssets(0);
            } else {
                // No display thread was started on this path, so the listener is finished
                // directly, without the exception flag.
                mListener.onFinished(gift, false);
            }
        } catch (IOException e) {
            LogUtil.d(TAG, "em_gift parse config file from assets failed");
            mListener.onFinished(gift, false);
        }
    }

    private void createEmptyPacketsFromConfig(GiftAnimationConfig config) {
        List<GiftAnimationConfigItem> list = config.getAnimation();
        int key = 0;
        for (GiftAnimationConfigItem item : list) {
            int start = Integer.parseInt(item.getFrom());
            int end = Integer.parseInt(item.getEnd());
            float duration = Float.parseFloat(item.getDuration());
            // The config duration is scaled by 1000 and passed with the frame range to get the
            // per-frame duration shared by every packet of this range.
            int perDuration = FrameParseUtil.getPerImgDuration(start, end, duration * 1000.0F);
            List<FramePacket> packets = createPackets(start, end, perDuration, config.getImage());
            for (int i = 0; i < packets.size(); i++) {
                FramePacket packet = packets.get(i);
                // The indexes 0 to 2 set by the packet builders are replaced by the running key,
                // so indexes continue across ranges: ranges of 100 and 50 frames get keys 0, 1 and
                // 2.
                packet.setIndex(key);
                mCache.put(key, packet);
                key++;
            }
        }
    }

    private List<FramePacket> createPackets(int start, int end, int perDuration, String image) {
        List<FramePacket> packets = new ArrayList<>();

        // For frames 0 to 99 the count is 100, giving packets 0..59 and 60..99. For frames 0 to
        // 149 it gives 0..59, 60..119 and 120..149.
        int count = end - start + 1;
        if (count <= PACKET_MIN_FRAME) {
            packets.add(createSinglePacket(start, end, perDuration, image));
        } else if (count <= PACKET_MIN_FRAME * 2) {
            packets.addAll(createTwoPacket(start, end, perDuration, image, PACKET_MIN_FRAME));
        } else if (count <= PACKET_MIN_FRAME * 3) {
            packets.addAll(createThreePacket(start, end, perDuration, image, PACKET_MIN_FRAME));
        } else {
            packets.addAll(createThreePacketByDivide(start, end, perDuration, image));
        }
        return packets;
    }

    private FramePacket createSinglePacket(int start, int end, int perDuration, String image) {
        FramePacket packet = createEmptyPacket(perDuration, image);
        packet.setIndex(0);
        packet.setStart(start);
        packet.setEnd(end);
        LogUtil.d(TAG, "em_frame create packet:" + packet);
        return packet;
    }

    private List<FramePacket> createTwoPacket(int start, int end, int perDuration, String image, int halfCount) {
        List<FramePacket> packets = new ArrayList<>();
        // The first packet holds exactly halfCount frames, and the rest of the range goes to the
        // second.
        int middle = start + halfCount;

        FramePacket first = createSinglePacket(start, middle - 1, perDuration, image);

        FramePacket second = createEmptyPacket(perDuration, image);
        second.setIndex(1);
        second.setStart(middle);
        second.setEnd(end);
        LogUtil.d(TAG, "em_frame create packet:" + second);

        packets.add(first);
        packets.add(second);
        return packets;
    }

    private List<FramePacket> createThreePacket(int start, int end, int perDuration, String image, int oneThirdCount) {
        // The first two packets take oneThirdCount frames each over the first 2 × oneThirdCount
        // frames; the third takes whatever is left, which may be more.
        List<FramePacket> packets = createTwoPacket(start, start + oneThirdCount * 2 - 1, perDuration, image, oneThirdCount);

        FramePacket third = createEmptyPacket(perDuration, image);
        third.setIndex(2);
        third.setStart(start + oneThirdCount * 2);
        third.setEnd(end);
        LogUtil.d(TAG, "em_frame create packet:" + third);

        packets.add(third);
        return packets;
    }

    private List<FramePacket> createThreePacketByDivide(int start, int end, int perDuration, String image) {
        // Integer division puts the remainder in the third packet: frames 0 to 199 give a count of
        // 66 and packets 0..65, 66..131 and 132..199.
        int count = (end - start + 1) / 3;
        return createThreePacket(start, end, perDuration, image, count);
    }

    private FramePacket createEmptyPacket(int perDuration, String image) {
        FramePacket packet = new FramePacket();
        packet.setPerDuration(perDuration);
        packet.setNameStart(image);
        return packet;
    }

    private void startDisplay(GiftAnimationConfig config) {
        EMThread thread = EMThreadFactory.newThread(ThreadPriority.IMMEDIATE);
        mDisplayRunnable = new DisplayRunnable(mGiftView, FrameAnimationChunkedLoadManager.this, mFrameQueue);
        // Width and height come from the config as text and must parse as integers.
        mDisplayRunnable.initView(Integer.parseInt(config.getWidth()), Integer.parseInt(config.getHeight()), config.getLocation(), mIsSendFromMe);
        thread.start(mDisplayRunnable);
    }

    private void startParse(int index, boolean isFromSD) {
        if (isFromSD) {
            startParseFromSD(index);
        } else {
            startParseFromAssets(index);
        }
    }

    private void startParseFromSD(int index) {
        FramePacket packet = mCache.get(index);
        EMThread thread = EMThreadFactory.newThread(ThreadPriority.NORMAL);
        thread.start(new SDParseRunnable(AppContextHolder.getContext(), packet, mPath, mFrameQueue, FrameAnimationChunkedLoadManager.this));
    }

    private void startParseFromAssets(int index) {
        FramePacket packet = mCache.get(index);
        EMThread thread = EMThreadFactory.newThread(ThreadPriority.NORMAL);
        thread.start(new AssetsParseRunnable(AppContextHolder.getContext(), packet, mPath, mFrameQueue, FrameAnimationChunkedLoadManager.this));
    }


    public interface LoadFrameListener {
        void onStart();

        void onFinished(GiftItem giftItem, boolean isExceptionHappened);
    }

}
