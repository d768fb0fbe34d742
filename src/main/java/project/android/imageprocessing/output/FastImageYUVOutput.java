/*
 * Turns the texture from its one registered source into YUV bytes for a listener. newTextureReady,
 * on the producer's GL thread, waits for pending GL work, copies the source size and queues a task
 * on a separate GLContext. That task draws the texture through a shader that writes Y, U and V
 * into the red, green and blue channels. afterDraw reads the result back as RGBA into
 * mImagePixels, and the native convertYUVPlanar packs it into mOutputBuffer in the chosen layout
 * before onFrame is called. When the context refuses the task, onFrameSkipped is called instead;
 * destroy marks the filter destroyed from a task on that context.
 */
package project.android.imageprocessing.output;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;

import project.android.imageprocessing.gl.GLContext;
import project.android.imageprocessing.gl.GLTaskRunner;
import project.android.imageprocessing.download.ImageFilter;
import project.android.imageprocessing.input.ImageInput;

public class FastImageYUVOutput extends ImageFilter {

    public static final String logTag = "FastImageYUVOutput";

    public static final int FAST_IMAGE_YUV420SemiPlanar = 0;
    public static final int FAST_IMAGE_YUV420Planar = 1;
    public static final int FAST_IMAGE_YUV420PackedPlanar = 2;

    /**
     * One of the three constants below, passed as the type to convertYUVPlanar.
     */
    private int mOutputFormat = FAST_IMAGE_YUV420SemiPlanar;

    public interface FrameListener {
        /**
         * pixels is the shared mOutputBuffer, reused for every frame, and ts is the source
         * timestamp in microseconds.
         */
        int onFrame(byte[] pixels, int width, int height, long ts);
        void onFrameSkipped();
    }

    private FrameListener mOutput = null;
    private ByteBuffer mImageBuffer =  null;
    /**
     * RGBA read-back of the drawn frame, four bytes per pixel: byte 0 holds Y, byte 1 U, byte 2 V
     * and byte 3 alpha, as the fragment shader writes them.
     */
    private byte[] mImagePixels =  null;
    /**
     * Sized like mImagePixels, although the YUV layouts fill only width*height*3/2 bytes.
     */
    private byte[] mOutputBuffer =  null;
    private GLContext mImageContext =  null;

    private boolean mInit = false;
    private boolean mDestroyed = false;


    public FastImageYUVOutput(FrameListener listener) {
        super();
        mOutput = listener;
        mImageContext = new GLContext(5);
        this.curRotation = 2;
        this.mirror = true;
        mInit = false;
        mDestroyed = false;
    }

    public boolean setOutputColorFormat(int format) {
        boolean ret = false;
        // Out-of-range values return false and keep the current format.
        if (format >= 0 && format <= 2) {
            ret = true;
            mOutputFormat = format;
        }
        return ret;
    }

    private int convertToYUV420SemiPlanar () {
        int pixelCount = this.getWidth() * this.getHeight();
        if (pixelCount * 4 > mImagePixels.length) {
            Log.e(logTag, "error!! pixelCount:" + pixelCount + "width:" + this.getWidth() + "height:" + this.getHeight());
        }
        long startTs = System.nanoTime();
        for (int i = 0, vu = 0; i < pixelCount; i++) {
            //stores Y component
            mOutputBuffer[i] = mImagePixels[i * 4];
            // Keeps one chroma sample per 2x2 block, from even rows and even columns; with width
            // 4, pixels 0, 2, 8 and 10 contribute, and U and V are interleaved after the Y plane.
            if ((i%this.getWidth())%2 == 0 && (i/this.getWidth())%2 == 0) {
                //stores UV component
                mOutputBuffer[pixelCount + vu++] = mImagePixels[i * 4 + 1];
                mOutputBuffer[pixelCount + vu++] = mImagePixels[i * 4 + 2];
            }
        }
        long endTs = System.nanoTime();
        Log.e(logTag, "convert YUV frame takes time:" + (endTs - startTs)/(1000 * 1000) + "ms");
        return this.getWidth() * this.getHeight() * 3 / 2;
    }

    private int convertToYUV420Planar() {
        int pixelCount = this.getWidth() * this.getHeight();
        // Start of the second chroma plane; for a 4x4 frame Y fills bytes 0 to 15, the first plane
        // 16 to 19 and the second 20 to 23.
        int uvCount = pixelCount + pixelCount / 4;
        long startTs = System.nanoTime();
        for (int i = 0, v = 0; i < pixelCount; i++) {
            //stores Y component
            mOutputBuffer[i] = mImagePixels[i * 4];
            if ((i%this.getWidth())%2 == 0 && (i/this.getWidth())%2 == 0) {
                //stores UV component
                mOutputBuffer[pixelCount + v] = mImagePixels[i * 4 + 1];
                mOutputBuffer[uvCount + v] = mImagePixels[i * 4 + 2];
                v ++;
            }
        }
        long endTs = System.nanoTime();

        Log.e(logTag, "convert YUV frame takes time:" + (endTs - startTs)/(1000 * 1000) + "ms");
        return this.getWidth() * this.getHeight() * 3 / 2;
    }

    private int convertToYUV420PackedPlanar () {
        return convertToYUV420Planar();
    }

    @Override
    protected void afterDraw() {
        super.afterDraw();
        if (mOutput != null) {

            if (mImagePixels ==  null) {
                // Allocated on the first draw with that frame's size and reused after; the wrap
                // lets glReadPixels write straight into the array.
                mImagePixels = new byte[this.getWidth() * this.getHeight() * 4];
                mImageBuffer = ByteBuffer.wrap(mImagePixels);
            }
            if (mOutputBuffer == null) {
                mOutputBuffer = new byte[this.getWidth() * this.getHeight() * 4];
            }
            GLES20.glReadPixels(0, 0, this.getWidth(), this.getHeight(), GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, mImageBuffer);
        }
    }


    @Override
    public void newTextureReady(final int textureIndex, final ImageInput source, final boolean dirty, final long timeUs) {
        if (mDestroyed) {
            Log.w(logTag, "this target has been destroyed.");
            return;
        }

        // Frames stamped before the time set by startAtPresentTimeUs are dropped.
        if (timeUs < mStartProcessTimeUs) {
            return;
        }

        if (mInit == false) {
            // The context is set up from whichever EGL context is current on this thread, so the
            // first frame must arrive on the thread rendering the source. On an error or an
            // invalid context the frame is dropped and setup is tried again on the next frame.
            EGLContext ctx = EGL14.eglGetCurrentContext();
            mImageContext.init(ctx);
            if (mImageContext.getErrorCode() != 0) {
                return;
            }
            if (!mImageContext.isValid()) {
                return;
            }
            mInit = true;
        }

        // Blocks until GL commands on this thread complete, so the texture is fully rendered
        // before the other context samples it.
        GLES20.glFinish();

        // The size is copied before the task is queued, so the draw and conversion use this
        // frame's dimensions.
        if (source == sourceFilter) {
            this.setWidth(source.getWidth());
            this.setHeight(source.getHeight());

        } else {
            throw new RuntimeException("this is not register source filter");
        }
        if (!mImageContext.offerTask(new GLTaskRunner.GLTask() {

            @Override
            public void run() {
                // Checked again because destroy may run between queueing and running the task.
                if (mDestroyed) {
                    Log.w(logTag, "this target has been destroyed.");
                    return;
                }

                //do YUV in OpengL
                mImageContext.makeCurrent();

                if(dirty){
                    markAsDirty();
                }
                texture_in = textureIndex;
                onDrawFrame();

                mImageContext.releaseCurrent();


                //deliver the converted frame to the listener
                if (mOutput != null && mOutputBuffer != null){
                    int outSize = convertYUVPlanar(mOutputFormat, getWidth(), getHeight(), mImagePixels, mOutputBuffer);
                    // Only a positive result from the native conversion lets the frame reach the
                    // listener.
                    if (outSize > 0) {
                        mOutput.onFrame(mOutputBuffer, getWidth(), getHeight(), timeUs);
                    }
                }

                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        })){
            // A false result means the task was not queued, so this frame is lost and the listener
            // is told.
            Log.i(logTag, "frames could not deal on time.");
            if (mOutput != null){
                mOutput.onFrameSkipped();
            }
        }
    }

    public void destroySelf(){
        super.destroy();
    }


    @Override
    public void destroy() {
        // Teardown runs as a task so mDestroyed is set and super.destroy runs on the context
        // thread.
        mImageContext.postTask(new GLTaskRunner.GLTask() {
            @Override
            public void run() {
                mDestroyed = true;
                destroySelf();
            }
        });
        mImageContext.release();
        mImageContext = null;
    }

    private native int convertYUVPlanar (int type, int w, int h, byte rgba[], byte yuv[]);

    @Override
    protected String getFragmentShader() {
        return "precision mediump float;\n"+
                "uniform sampler2D u_Texture0;\n"+
                "varying vec2 v_TexCoord;\n"+
                "void main(){\n"+
                "    vec4 rgba = texture2D(u_Texture0,v_TexCoord).rgba;\n"+
                "    gl_FragColor.r = 0.257 * rgba.r + 0.504 * rgba.g + 0.098 * rgba.b + 0.0625;\n"+
                "    gl_FragColor.g = -0.148 * rgba.r - 0.291 * rgba.g + 0.439 * rgba.b + 0.5;\n"+
                "    gl_FragColor.b = 0.439 * rgba.r - 0.368 * rgba.g - 0.071 * rgba.b + 0.5;\n"+
                "    gl_FragColor.a = rgba.a;\n"+
                "}\n";
    }

    private long mStartProcessTimeUs = 0;
    public void startAtPresentTimeUs(long timeUs) {
        mStartProcessTimeUs = timeUs;
    }
}
