/*
 * Records mono audio from the microphone at 44100 Hz in PCM_FORMAT. A background thread reads
 * buffers, queues them on an Mp3EncodeThread that writes the MP3 file, and keeps an RMS volume
 * level. start returns at once while a recording is running. stop only clears the flag; the
 * reading thread then stops and releases the recorder and tells the encoder to finish.
 */
package com.elveza.android.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.elveza.android.audio.util.LameUtil;

import java.io.File;
import java.io.IOException;

public class AudioRecorder  {

    // 录音相关
    private AudioRecord audioRecord = null;

    private int minBufferSize;
    private short[] readBuffer;
    private boolean recording = false;
    private File outputFile;
    private Mp3EncodeThread encodeThread;
    private int volumeLevel;

    private final static PCMFormat PCM_FORMAT = PCMFormat.PCM_16BIT;

    public AudioRecorder(File audioFile){
        this.outputFile = audioFile;
    }

    public void start() throws IOException {
        if(recording){
            return;
        }

        // The flag is set before setup, so a second start returns early. If setup or
        // startRecording fails, the flag is cleared, the recorder is released and the exception is
        // rethrown.
        recording = true;
        try {
            initialize();
            audioRecord.startRecording();
        } catch (IOException | RuntimeException e) {
            recording = false;
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            throw e;
        }

        new Thread() {
            @Override
            public void run() {
                //设置线程优先级
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

                int readSize = 0;
                while (recording) {
                    // Reads up to minBufferSize samples into readBuffer, which was sized to
                    // exactly that many shorts.
                    readSize = audioRecord.read(readBuffer, 0, minBufferSize);
                    if (readSize > 0 ) {
                        // enqueuePcm copies the samples, so readBuffer can be refilled on the next
                        // pass.
                        encodeThread.enqueuePcm(readBuffer, readSize);
                        computeVolume(readBuffer, readSize);
                    }
                }
                // release and finalize audioRecord
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
                // stop the encoding thread
                encodeThread.stopEncoding();
            }

            // RMS of the buffer: samples 3 and 4 give (9+16)/2 = 12.5, whose root truncates to 3.
            private void computeVolume(short[] readData, int readSize) {
                double volume = 0.0;
                for (int i = 0; i < readSize; i++) {
                    volume += readData[i] * readData[i];
                }
                if (readSize > 0) {
                    volume = volume / readSize;
                    volumeLevel = (int) Math.sqrt(volume);
                }
            }
        }.start();
    }

    public void stop() {
        recording = false;
    }

    private void initialize() throws IOException {
        minBufferSize = AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_MONO, PCM_FORMAT.getAudioFormat());
        // Rounds the frame count up to a multiple of 160 to match the 160-frame notification
        // period. For example, 1792 frames leaves 32 over, so 128 are added to reach 1920.
        int frameSize = minBufferSize / PCM_FORMAT.getBytesPerFrame();
        if (frameSize % 160 != 0) {
            frameSize += (160 - frameSize % 160);
            minBufferSize = frameSize * PCM_FORMAT.getBytesPerFrame();
        }

        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                44100, AudioFormat.CHANNEL_IN_MONO,
                PCM_FORMAT.getAudioFormat(), minBufferSize);

        readBuffer = new short[minBufferSize];

        // 输入采样率、声道数、输出采样率、比特率、质量
        LameUtil.init(44100, 1, 44100, 32, 7);
        encodeThread = new Mp3EncodeThread(outputFile, minBufferSize);
        encodeThread.start();
        // Must come after encodeThread.start(), because getHandler throws before then. Each
        // notification, every 160 frames, runs on the encoder's thread.
        audioRecord.setRecordPositionUpdateListener(encodeThread, encodeThread.getHandler());
        audioRecord.setPositionNotificationPeriod(160);
    }
}
