/*
 * Captures microphone PCM in frames of 1024 samples on a dedicated thread and hands each frame,
 * with a synthetic timestamp, to a WriterCallback; when muted, the same thread sends zeroed frames
 * at the same cadence instead. start() opens an AudioRecord by trying each listed input source in
 * turn and launches run(). stop() clears running and joins the thread, and run() stops and
 * releases the recorder on exit so that a later start() can reopen it. setMute restarts the thread
 * in the other mode. Timestamps come from currentTimeUs, which advances by one frame duration per
 * call and snaps back to the monotonic clock when it drifts by more than half a second.
 */
package com.elveza.emlivesdkandroid.writer;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.security.InvalidParameterException;
import java.util.Arrays;

public class AudioSource implements Runnable {

    /**
     * Candidate inputs in the order start() tries them; the first whose AudioRecord reaches
     * STATE_INITIALIZED is kept.
     */
    private static final int[] audioSources = new int[]{
            MediaRecorder.AudioSource.MIC,
            MediaRecorder.AudioSource.DEFAULT,
            MediaRecorder.AudioSource.CAMCORDER,
            MediaRecorder.AudioSource.VOICE_COMMUNICATION,
            MediaRecorder.AudioSource.VOICE_RECOGNITION};

    private int channelCount = 1;
    private int bitsPerSample = 16;
    private int sampleRate = 48000;

    private WriterCallback encodeTarget;
    private AudioRecord audioRecord = null;
    private boolean running;
    private Thread recordThread = null;

    private boolean muted;
    /**
     * Silence fed while muted; a frame is at most 1024 × 2 channels × 2 bytes = 4096 bytes, so
     * 8192 covers every format the constructor accepts.
     */
    private byte[] muteBuffer = new byte[8192];

    /**
     * Guards encodeTarget so setEncodeTarget cannot swap it in the middle of a recorded-frame
     * delivery in run().
     */
    private Object lock = new Object();

    /**
     * 每帧（1024 个采样）的时长，微秒
     */
    private long frameDurationUs;
    /**
     * Timestamp state, read and written only inside currentTimeUs under synchronized(this);
     * baseTimeUs of 0 means no timestamp has been issued yet.
     */
    private long baseTimeUs = 0;
    private long lastTimeUs = 0;

    /**
     * 当前系统时间与音频时间戳的偏差
     */
    private long timeOffsetUs = 0;

    /**
     * 余数累计
     */
    private long frameRemainder;
    /**
     * Sub-microsecond remainder carried between frames, scaled by sampleRate; currentTimeUs turns
     * it into extra microseconds.
     */
    private long remainderAccum;


    /**
     * Only 0 to 2 channels, 22050, 44100 or 48000 Hz, and 8 or 16 bits pass; anything else throws
     * before any field changes.
     */
    public AudioSource(int channel, int samplerate, int bitsPerSample) {
        if (channel < 0 || channel > 2
                || (samplerate != 22050 && samplerate != 44100 && samplerate != 48000)
                || (bitsPerSample != 8 && bitsPerSample != 16)) {
            throw new InvalidParameterException("audio parameter is invalid");
        }

        this.channelCount = channel;
        this.sampleRate = samplerate;
        this.bitsPerSample = bitsPerSample;

        // Splits the duration of 1024 samples into whole microseconds plus a remainder so rounding
        // does not drift: at 48000 Hz, 1,024,000,000 / 48000 gives 21333 µs with remainder 16000.
        this.frameDurationUs = (1000000l * 1024) / this.sampleRate;
        this.frameRemainder = (1000000l * 1024) % this.sampleRate;

        Arrays.fill(this.muteBuffer, (byte) 0);
    }

    /**
     * Returns false while a recorder is still open. When muted, no recorder is opened and only the
     * thread is started.
     */
    public boolean start() {
        if (audioRecord != null){
            return false;
        }

        if (!muted) {
            int channelConfig = android.media.AudioFormat.CHANNEL_IN_STEREO;
            // Any channel count other than 1 is recorded as stereo.
            if (channelCount == 1) {
                channelConfig = android.media.AudioFormat.CHANNEL_IN_MONO;
            }

            int audioFormat = android.media.AudioFormat.ENCODING_PCM_16BIT;
            if (bitsPerSample == 8) {
                audioFormat = android.media.AudioFormat.ENCODING_PCM_8BIT;
            }

            int minBufferSize = AudioRecord.getMinBufferSize(sampleRate,
                    channelConfig,
                    audioFormat);

            int buf_size = 1024 * channelCount * bitsPerSample;

            // When the platform minimum is larger, it is rounded up to the next multiple of 1024
            // and scaled by the bytes per sample frame.
            if (buf_size < minBufferSize)
                buf_size = (minBufferSize / 1024 + 1) * 1024 * channelCount * bitsPerSample / 8;

            Log.e("EMLiveAudioSource", "buffer_size:" + buf_size + "min buffer size:" + minBufferSize);
            for (int src : audioSources) {
                try {
                    // A throwing constructor or an uninitialized state moves on to the next
                    // source; if every source fails, audioRecord stays null and start returns
                    // false.
                    audioRecord = new AudioRecord(
                            src, sampleRate,
                            channelConfig,
                            audioFormat, buf_size);

                    if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                        break;
                    } else {
                        audioRecord = null;
                    }
                } catch (Exception e) {
                    audioRecord = null;
                    Log.e("EMLiveAudioSource", "open audio record failed.");
                }
            }
        }

        if (muted || audioRecord != null) {
            Log.e("EMLiveAudioSource", "open audio record success.");

            running = true;
            // A thread that is still alive is reused rather than started a second time.
            if (recordThread == null || !recordThread.isAlive()) {
                recordThread = new Thread(this);
                recordThread.start();
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Waits for run() to return; on the recording path run() stops and releases the recorder
     * first, so start() can afterwards open a new one.
     */
    public void stop() {
        this.running = false;

        if (recordThread != null) {
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        recordThread = null;
    }

    /**
     * With no thread running, only the flag changes, and it takes effect at the next start().
     * Otherwise the current thread is stopped and joined first, which releases any recorder. Then
     * either a mute thread is started or start() reopens a recorder.
     */
    public void setMute(boolean mute) {
        this.muted = mute;

        if (recordThread != null) {
            this.running = false;

            try {
                recordThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            recordThread = null;

            this.running = true;
            if (this.muted) {
                recordThread = new Thread(this);
                recordThread.start();
            } else {
                start();
            }
        }
    }

    public void setEncodeTarget(WriterCallback target) {
        synchronized (lock) {
            this.encodeTarget = target;

            if (this.encodeTarget != null) {
                Log.e("EMLiveAudioSource", "set audio encode target to " + this.encodeTarget.getClass().getName());
            }
        }
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

        if (!muted) {

            if (audioRecord != null) {
                try {
                    Log.e("EMLiveAudioSource", "start audio recording");

                    // One frame of 1024 samples, e.g. 1024 × 2 × 16 / 8 = 4096 bytes for stereo
                    // 16-bit.
                    int size = 1024 * channelCount * bitsPerSample / 8;
                    byte[] buffer = new byte[size];

                    audioRecord.startRecording();

                    try {
                        for (; running; ) {

                            // Up to three reads fill one frame. A frame still short after that, or
                            // a recorder that left the recording state, ends the loop through
                            // onError(-1).
                            int retry_times = 3;
                            int index = 0, bytes = 0;
                            while (index < size && retry_times > 0) {
                                if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                                    Log.e("EMLiveAudioSource", "recording state changed.");
                                    break;
                                }

                                bytes = audioRecord.read(buffer, index, size - index);
                                index += bytes;
                                retry_times--;
                            }

                            if (index != size) {
                                Log.e("EMLiveAudioSource", "Error, read audio pcm failed.");

                                if (encodeTarget != null) {
                                    encodeTarget.onError(-1);
                                } else {
                                    Log.e("EMLiveAudioSource", "Error, mAudioEncodeTarget is null.");
                                }
                                break;
                            }

                            // Delivered under lock so the target seen here stays the same for the
                            // whole call.
                            synchronized (lock) {
                                if (encodeTarget != null) {
                                    encodeTarget.onAudioData(buffer, 0, index, currentTimeUs());
                                }
                            }
                        }
                    } finally {
                        Log.i("EMLiveAudioSource", "stop audio record");
                        audioRecord.stop();

                        Log.i("EMLiveAudioSource", "audio record stopped");
                    }
                } finally {
                    // Runs after audioRecord.stop() in the inner finally; nulling the field lets a
                    // later start() open a fresh recorder.
                    audioRecord.release();
                    audioRecord = null;

                    Log.i("EMLiveAudioSource", "audio record release");
                }
            }
        } else {
            Log.e("EMLiveAudioSource", "start encode audio mute buffer");

            int size = 1024 * channelCount * bitsPerSample / 8;

            // delayTimeUs is the gap between the stream timestamp and the monotonic clock at the
            // start. Each pass sleeps for the whole milliseconds by which the next stream
            // timestamp runs ahead of clock plus that gap, which paces the silent frames to about
            // real time.
            long nowTimeUs = currentTimeUs();
            long delayTimeUs = nowTimeUs - System.nanoTime() / 1000;

            while (running) {
                if (encodeTarget != null) {
                    // Sends the timestamp taken on the previous pass, or the one taken before the
                    // loop on the first pass.
                    encodeTarget.onAudioData(muteBuffer, 0, size, nowTimeUs);
                }

                nowTimeUs = currentTimeUs();
                long nextTimeUs = System.nanoTime() / 1000 + delayTimeUs;
                long diffTimeMs = (nowTimeUs - nextTimeUs) / 1000;
                if (diffTimeMs > 0) {
                    try {
                        Thread.sleep(diffTimeMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            Log.i("EMLiveAudioSource", "encode mute buffer finished.");
        }

        Log.e("EMLiveAudioSource", "AudioThread:finished");
    }

    /**
     * Each call returns the timestamp for one more frame. The reset branch runs when baseTimeUs is
     * 0, as on the first call, or when lastTimeUs and baseTimeUs are more than a second apart. It
     * restarts from lastTimeUs if that is ahead, otherwise from the monotonic clock.
     */
    private long currentTimeUs() {
        synchronized (this) {
            long retValue = baseTimeUs;

            if (baseTimeUs == 0 || Math.abs(lastTimeUs - baseTimeUs) > 1000000) {
                timeOffsetUs = 0;

                if (lastTimeUs > baseTimeUs) {
                    baseTimeUs = lastTimeUs;

                    long sysTimeUs = System.nanoTime() / 1000;
                    timeOffsetUs = sysTimeUs - baseTimeUs;
                    retValue = baseTimeUs;

                } else {
                    baseTimeUs = System.nanoTime() / 1000;
                    lastTimeUs = baseTimeUs;
                    retValue = baseTimeUs;
                }
            } else {
                baseTimeUs += frameDurationUs;

                // At 48000 Hz, remainderAccum goes 0, 16000, 32000, 48000, so the fourth call adds
                // 1 µs and the count restarts at 16000, keeping frames on average at 21333⅓ µs.
                baseTimeUs += remainderAccum / sampleRate;
                remainderAccum = remainderAccum % sampleRate + frameRemainder;
                retValue = baseTimeUs;

                lastTimeUs = baseTimeUs;

                long sysTimeUs = System.nanoTime() / 1000;
                // If the frame-count clock differs from monotonic time minus timeOffsetUs by more
                // than 0.5 s, it jumps to that clock and drops the accumulated remainder.
                if (Math.abs((sysTimeUs - timeOffsetUs) - baseTimeUs) > 500000) {
                    baseTimeUs = sysTimeUs - timeOffsetUs;
                    lastTimeUs = baseTimeUs;
                    retValue = baseTimeUs;

                    remainderAccum = 0;
                }
            }

            return retValue;
        }
    }
}
