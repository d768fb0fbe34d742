/*
 * A HandlerThread that turns queued PCM chunks into MP3 bytes with LameUtil and writes them to a
 * file. The recording thread adds chunks. Each periodic AudioRecord notification, delivered on
 * this thread's looper, encodes at most one chunk. MSG_STOP drains what is left, flushes the
 * encoder, closes the file and quits the looper. start must run before getHandler or stopEncoding.
 */
package com.elveza.android.audio;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.elveza.android.audio.util.LameUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Mp3EncodeThread extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener {

    private EncodeHandler encodeHandler;
    private FileOutputStream outputStream;
    private byte[] mp3Buffer;
    /**
     * Synchronized because the recording thread adds chunks while the handler thread removes them.
     */
    private List<PcmChunk> pendingChunks = Collections.synchronizedList(new ArrayList<PcmChunk>());

    public Mp3EncodeThread(File audioFile, int bufferSize) throws FileNotFoundException{
        super("DataEncodeThread");

        outputStream  = new FileOutputStream(audioFile);
        // Sized from bufferSize as 7200 + 2.5 × bufferSize bytes; bufferSize 3840 gives 7200 +
        // 9600 = 16800.
        mp3Buffer = new byte[(int) (7200 + (bufferSize * 2 * 1.25))];
    }

    @Override
    public synchronized void start() {
        super.start();

        // The handler is made after super.start(), so getLooper returns this thread's looper and
        // its messages run here.
        encodeHandler = new EncodeHandler(getLooper(), this);
    }

    private void ensureStarted(){
        // A null handler means start() has not run yet.
        if(encodeHandler == null){
            throw new IllegalStateException();
        }
    }

    public void enqueuePcm(short[] data, int length) {
        pendingChunks.add(new PcmChunk(data, length));
    }

    public void stopEncoding(){
        ensureStarted();

        encodeHandler.sendEmptyMessage(EncodeHandler.MSG_STOP);
    }

    public Handler getHandler(){
        ensureStarted();

        return encodeHandler;
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {
        // Do nothing
    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        encodePendingChunk();
    }

    private int encodePendingChunk() {
        int len = 0;
        if(pendingChunks.size() > 0){
            // Takes the oldest chunk first. The same samples are passed as both left and right
            // input because the recording is mono.
            PcmChunk chunk = pendingChunks.remove(0);
            short[] data = chunk.getSamples();
            len = chunk.getLength();
            final int encodedSize = LameUtil.encode(data, data, len, mp3Buffer);
            if(encodedSize > 0){
                try {
                    outputStream.write(mp3Buffer, 0, encodedSize);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns the sample count of the chunk it encoded, or 0 when the queue was empty; the
        // stop loop depends on this to know when the queue is drained.
        return len;
    }

    private void flushAndClose(){
        // Writes any bytes the encoder still holds, then closes the file and releases LameUtil.
        final int flushResult = LameUtil.flush(mp3Buffer);
        if (flushResult > 0) {
            try {
                outputStream.write(mp3Buffer, 0, flushResult);
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                if (null != outputStream) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                LameUtil.close();
            }
        }
    }

    /**
     * Static, and holds the encoder thread explicitly, so the thread's work runs through this
     * handler.
     */
    private static class EncodeHandler extends Handler{

        private static final int MSG_STOP = 1;
        private Mp3EncodeThread encodeThread;

        public EncodeHandler(Looper looper, Mp3EncodeThread encodeThread) {
            super(looper);

            this.encodeThread = encodeThread;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_STOP) {
                // 结束编码：处理完剩余数据后退出encodeThread
                while(encodeThread.encodePendingChunk() > 0){
                }

                // Clears queued messages after the drain and before the file is flushed and
                // closed.
                removeCallbacksAndMessages(null);
                encodeThread.flushAndClose();

                // Quitting the looper ends the thread's run loop.
                getLooper().quit();
            }
        }
    }

    private class PcmChunk{

        private short samples[];
        private int length;

        public PcmChunk(short[] samples, int length){
            // The copy keeps the queued data from changing when the recorder refills its shared
            // read buffer.
            this.samples = samples.clone();
            this.length = length;
        }

        public short[] getSamples() {
            return samples;
        }

        public int getLength() {
            return length;
        }
    }
}
