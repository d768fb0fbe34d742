/*
 * Feeds the screen into the image pipeline as a GL input. A MediaProjection mirrors the display
 * into a VirtualDisplay, whose Surface wraps a SurfaceTexture bound to an external OES texture,
 * and the shaders sample that texture through the SurfaceTexture's transform matrix.
 * initWithGLContext builds the texture, SurfaceTexture, Surface and display, so mediaProjection
 * must be set before it runs. run is the capture thread: it draws at frameRate, latches a new
 * image with updateTexImage only when onFrameAvailable has raised frameAvailable, and stops once
 * capturing is false. The nested activity asks the user for projection permission and broadcasts
 * the outcome.
 */
package project.android.imageprocessing.input;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.Window;

import project.android.imageprocessing.gl.GLTaskRunner;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class FastImageScreenCapture extends ImageInput implements SurfaceTexture.OnFrameAvailableListener, Runnable {


    /**
     * Density in dpi handed to the virtual display.
     */
    private int dpi;
    /**
     * Filled from surfaceTexture on each draw and uploaded as u_Matrix, so texture coordinates
     * follow the orientation and cropping of the latest latched image.
     */
    private float[] transformMatrix = new float[16];
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private int matrixHandle;
    private float frameRate;

    /**
     * Set from the SurfaceTexture callback and read inside the GL task on another thread, hence
     * volatile.
     */
    private volatile boolean frameAvailable;
    /**
     * The capture loop reads this both before and after sleeping, so clearing it from another
     * thread ends the loop within one interval.
     */
    private volatile boolean capturing;

    private void createScreenDisplay() {
        // The display size matches the SurfaceTexture buffer size set in initWithGLContext, and
        // the auto-mirror flag makes it show the screen's contents.
        virtualDisplay = mediaProjection.createVirtualDisplay("ScreenCapture", getWidth(), getHeight(), dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Only raises a flag, because updateTexImage must run with the GL context that owns
        // texture_in current, which the capture loop arranges.
        frameAvailable = true;
    }

    @Override
    protected String getFragmentShader() {
        // The external sampler is required because the texture is bound to
        // GL_TEXTURE_EXTERNAL_OES, not GL_TEXTURE_2D.
        return "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "uniform samplerExternalOES u_Texture0;\n" +
                "varying vec2 v_TexCoord;\n" +
                "void main() {\n" +
                "   gl_FragColor = texture2D(u_Texture0, v_TexCoord);\n" +
                "}\n";
    }

    @Override
    protected String getVertexShader() {
        return "uniform mat4 u_Matrix;\n" +
                "attribute vec4 a_Position;\n" +
                "attribute vec2 a_TexCoord;\n" +
                "varying vec2 v_TexCoord;\n" +
                "void main() {\n" +
                "   vec4 texPos = u_Matrix * vec4(a_TexCoord, 1, 1);\n" +
                "   v_TexCoord = texPos.xy;\n" +
                "   gl_Position = a_Position;\n" +
                "}\n";
    }

    @Override
    protected void passShaderValues() {
        renderVertices.position(0);
        // A stride of 8 bytes is two floats per vertex.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, renderVertices);
        GLES20.glEnableVertexAttribArray(positionHandle);
        textureVertices[curRotation].position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, textureVertices[curRotation]);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.texture_in);
        GLES20.glUniform1i(textureHandle, 0);
        surfaceTexture.getTransformMatrix(transformMatrix);
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, transformMatrix, 0);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        matrixHandle = GLES20.glGetUniformLocation(programHandle, "u_Matrix");
    }

    @Override
    protected void initWithGLContext() {
        super.initWithGLContext();
        int[] param = new int[1];
        // A texture from an earlier setup is deleted first, so a re-init replaces it rather than
        // leaving it allocated.
        if (this.texture_in > 0) {
            param[0] = this.texture_in;
            GLES20.glDeleteTextures(1, param, 0);
            this.texture_in = 0;
        }
        GLES20.glGenTextures(1, param, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, param[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, (float) GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, (float) GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        this.texture_in = param[0];
        // The old SurfaceTexture is detached and released before a new one is bound to the fresh
        // texture id.
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }
        surfaceTexture = new SurfaceTexture(this.texture_in);
        surfaceTexture.setOnFrameAvailableListener(this);
        // Buffer size comes from getWidth and getHeight, so they must hold the capture size before
        // this runs.
        surfaceTexture.setDefaultBufferSize(getWidth(), getHeight());
        surface = new Surface(surfaceTexture);
        // createScreenDisplay needs surface, so it comes last.
        createScreenDisplay();
    }


    @Override
    public void run() {
        // Times are in microseconds; at frameRate 30 the interval is 1000000/30 = 33333.
        long t0 = System.nanoTime() / 1000;
        long interval = 1000000 / ((int) frameRate);
        mCurTimestampus = t0;
        // The first frame is drawn at once, before any screen image may have arrived.
        runSyncOnVideoProcessContext(new GLTaskRunner.GLTask() {
            @Override
            public void run() {
                markAsDirty();
                onDrawFrame();
            }
        });
        // The schedule is anchored to t0 and advances by a fixed interval, so time spent drawing
        // shortens the next sleep instead of adding drift.
        mCurTimestampus += interval;
        long t1 = System.nanoTime() / 1000;
        // Dividing by 1000 turns the microsecond gap into the milliseconds Thread.sleep takes: a
        // target 33333 us ahead with 5000 us already spent gives 28 ms. When drawing falls behind,
        // delta is zero or negative and the next frame is drawn without sleeping.
        long delta = (mCurTimestampus - t1) / 1000;
        markAsDirty();
        // draw one frame per interval until capturing stops
        while (capturing) {
            if (delta > 0) {
                try {
                    Thread.sleep(delta);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Checked again after the sleep, so a stop during the wait skips the next draw.
            if (!capturing) {
                break;
            }
            runSyncOnVideoProcessContext(new GLTaskRunner.GLTask() {
                @Override
                public void run() {
                    try {

                        // The flag is cleared before updateTexImage so a frame arriving during the
                        // update raises it again for the next pass. With no new image, the last
                        // texture content is drawn again, keeping output at frameRate.
                        if (frameAvailable) {
                            frameAvailable = false;
                            markAsDirty();
                            surfaceTexture.updateTexImage();
                        }
                        onDrawFrame();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            mCurTimestampus += interval;
            long t2 = System.nanoTime() / 1000;
            delta = (mCurTimestampus - t2) / 1000;
        }
        Log.i("FastImageScreenCapture", "exit screen capture thread.");
    }


    /**
     * Starts the consent screen from the intent passed as extra SCREEN_CAPTURE_INTENT, then
     * broadcasts its result within this app and closes.
     */
    public static class FastImageRecordScreenActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Intent intent = getIntent();
            Intent startIntent = intent.getParcelableExtra("SCREEN_CAPTURE_INTENT");
            // Without that extra nothing is started, and onActivityResult, which holds the finish
            // call, never runs.
            if (startIntent != null) {
                startActivityForResult(startIntent, 0x2711);
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The result code is forwarded unchanged, so a refused request is broadcast too and
            // the receiver must check the code.
            if (requestCode == 0x2711) {
                Log.e("FastImageScreenCapture", "capture activity result success");
                Intent intent = new Intent("SCREEN_CAPTURE_BOARDCAST_INTENT");
                // setPackage limits delivery to receivers in this app.
                intent.setPackage(getPackageName());
                intent.putExtra("SCREEN_CAPTURE_RESULT_CODE", resultCode);
                intent.putExtra("SCREEN_CAPTURE_RESULT_DATA", data);
                sendBroadcast(intent);
            }
            finish();
        }
    }
}
