/* Stand-in for the native methods of libemlivenative (com.velvavia: the image context with its camera, and the media
   writer), which can't be had here: there is no camera, GPU or encoder. It is a plain device that lets the program's
   code run:
   - the image context starts its camera preview; once asked for video data, the camera delivers a plain grey frame
     (NV21/YUV420P of the preview's size) at the preview's frame rate, stamped in ms of the monotonic clock that
     System.nanoTime reads; a snapshot is a grey bitmap of that size. There is no camera object to switch or light.
   - the media writer writes what it is given to its output: a file path gets an FLV file whose tags hold each audio
     and video frame run-length coded (no codec); a network address (rtmp://, http://) takes the frames and drops
     them. Once started it reports the stream started (message 8) and, as audio frames come, the media time written
     (message 14, in ms, every 100 ms of it). A conversion copies the file, its container being the same. */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

static JavaVM *vm;

JNIEXPORT jint JNI_OnLoad(JavaVM *javaVm, void *reserved) {
    vm = javaVm;
    return JNI_VERSION_1_6;
}

static jlong now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (jlong) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

/* ---- the image context and its camera ---- */

static struct {
    jobject context;
    jint width, height, fps, type;
    volatile int capturing;
    pthread_t thread;
} camera;

static void stop_camera(void) {
    if (camera.capturing) {
        camera.capturing = 0;
        pthread_join(camera.thread, NULL);
    }
}

static void *camera_frames(void *unused) {
    JNIEnv *env;
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
    jclass type = (*env)->GetObjectClass(env, camera.context);
    jmethodID output = (*env)->GetMethodID(env, type, "onVideoDataOutput", "(Ljava/lang/Object;IIIJ)V");
    jsize size = camera.width * camera.height * 3 / 2;
    jbyteArray frame = (*env)->NewByteArray(env, size);
    jbyte *grey = malloc(size);
    memset(grey, 128, size);
    (*env)->SetByteArrayRegion(env, frame, 0, size, grey);
    free(grey);
    (*env)->SetObjectField(env, camera.context, (*env)->GetFieldID(env, type, "mNativeByteBuffer", "[B"), frame);
    while (camera.capturing) {
        (*env)->CallVoidMethod(env, camera.context, output, NULL, camera.width, camera.height, camera.type, now_ms());
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        }
        usleep(1000000 / (camera.fps > 0 ? camera.fps : 20));
    }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

JNIEXPORT jboolean JNICALL Java_com_velvavia_image_MLImageContext__1nativeInit(JNIEnv *env, jobject self) {
    if (camera.context == NULL) {
        camera.context = (*env)->NewGlobalRef(env, self);
    }
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_velvavia_image_MLImageContext__1nativeRelease(JNIEnv *env, jobject self) {
    stop_camera();
    if (camera.context != NULL) {
        (*env)->DeleteGlobalRef(env, camera.context);
        camera.context = NULL;
    }
}

/* The program passes (front, portrait, fps, width, height). */
JNIEXPORT jboolean JNICALL Java_com_velvavia_image_MLImageContext__1startCameraPreview(JNIEnv *env, jobject self,
        jboolean front, jboolean portrait, jint fps, jint width, jint height) {
    camera.fps = fps;
    camera.width = width;
    camera.height = height;
    return JNI_TRUE;
}

/* The program passes (bitmap, fps, width, height). */
JNIEXPORT jboolean JNICALL Java_com_velvavia_image_MLImageContext__1startPictureSource(JNIEnv *env, jobject self,
        jobject bitmap, jint fps, jint width, jint height) {
    return Java_com_velvavia_image_MLImageContext__1startCameraPreview(env, self, 0, 1, fps, width, height);
}

JNIEXPORT jboolean JNICALL Java_com_velvavia_image_MLImageContext__1startCaptureVideoData(JNIEnv *env, jobject self,
        jint captureType) {
    if (camera.context == NULL || camera.width <= 0) {
        return JNI_FALSE;
    }
    stop_camera();
    camera.type = captureType;
    camera.capturing = 1;
    pthread_create(&camera.thread, NULL, camera_frames, NULL);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_velvavia_image_MLImageContext__1stopCaptureVideoData(JNIEnv *env, jobject self) {
    stop_camera();
}

JNIEXPORT void JNICALL Java_com_velvavia_image_MLImageContext__1stopProcess(JNIEnv *env, jobject self) {
    stop_camera();
    camera.width = 0;
}

JNIEXPORT jobject JNICALL Java_com_velvavia_image_MLImageContext__1captureViewPicture(JNIEnv *env, jobject self) {
    if (camera.width <= 0) {
        return NULL;
    }
    jclass bitmap = (*env)->FindClass(env, "android/graphics/Bitmap");
    jclass config = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    jobject argb = (*env)->GetStaticObjectField(env, config,
            (*env)->GetStaticFieldID(env, config, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    jobject picture = (*env)->CallStaticObjectMethod(env, bitmap, (*env)->GetStaticMethodID(env, bitmap,
            "createBitmap", "(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"),
            camera.width, camera.height, argb);
    (*env)->CallVoidMethod(env, picture, (*env)->GetMethodID(env, bitmap, "eraseColor", "(I)V"), (jint) 0xFF808080);
    return picture;
}

JNIEXPORT jobject JNICALL Java_com_velvavia_image_MLImageContext__1getNativeCameraObject(JNIEnv *env, jobject self) {
    return NULL;
}

JNIEXPORT jboolean JNICALL Java_com_velvavia_image_MLImageContext__1setImageSurface(JNIEnv *env, jobject self) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_velvavia_image_MLImageContext__1setImageSurfaceTexture(JNIEnv *env, jobject self) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_velvavia_image_MLImageContext__1startBufferSource(JNIEnv *env, jobject self) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_velvavia_image_MLImageContext__1startSurfaceTextureSource(JNIEnv *env, jobject self) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_velvavia_image_MLImageContext__1viewSizeChanged(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_velvavia_image_MLImageContext__1setRenderMode(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_velvavia_image_MLImageContext__1setVideoRotation(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_velvavia_image_MLImageContext__1enableRoundCorner(JNIEnv *env, jobject self) {
}

JNIEXPORT jboolean JNICALL Java_com_velvavia_image_MLImageContext__1runOnImageContext(JNIEnv *env, jobject self) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_velvavia_image_MLImageContext__1setFilterParam(JNIEnv *env, jobject self) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_velvavia_image_MLImageContext__1setImageColorFilter(JNIEnv *env, jobject self) {
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_velvavia_image_MLImageBufferSource__1feedInputBuffer(JNIEnv *env, jobject self) {
}

JNIEXPORT jobject JNICALL Java_com_velvavia_image_MLImageBufferSource__1nativeCreateSurfaceTexture(JNIEnv *env, jobject self) {
    return NULL;
}

JNIEXPORT void JNICALL Java_com_velvavia_image_MLImageBufferSource__1onNativeFrameAvaileble(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_velvavia_image_MLImageBufferSource__1forceNativeSurfaceTextureFrame(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_velvavia_image_MLImageCamera__1onNativeFrameAvaileble(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_velvavia_image_MLImageCamera__1reOpenCamera(JNIEnv *env, jobject self) {
}

/* ---- the media writer ---- */

static struct {
    jobject context;
    FILE *file;
    int started;
    jlong written_ms;
    jlong reported_ms;
    int tracks;
    pthread_mutex_t lock;
} writer = {NULL, NULL, 0, 0, 0, 0, PTHREAD_MUTEX_INITIALIZER};

static void message(JNIEnv *env, jint id, jint param) {
    if (writer.context == NULL) {
        return;
    }
    jclass type = (*env)->GetObjectClass(env, writer.context);
    (*env)->CallVoidMethod(env, writer.context, (*env)->GetMethodID(env, type, "onMsgCallback", "(II)V"), id, param);
}

static void put_be(unsigned char *out, unsigned long value, int bytes) {
    for (int i = bytes - 1; i >= 0; i--) {
        out[i] = value & 0xFF;
        value >>= 8;
    }
}

/* One FLV tag (8 audio, 9 video) whose data is the frame run-length coded: (count, byte) pairs. */
static void write_tag(int kind, const jbyte *data, jsize length, jlong ms) {
    unsigned char *coded = malloc(length * 2 + 2);
    jsize size = 0;
    for (jsize i = 0; i < length; ) {
        jsize run = 1;
        while (i + run < length && run < 255 && data[i + run] == data[i]) {
            run++;
        }
        coded[size++] = (unsigned char) run;
        coded[size++] = (unsigned char) data[i];
        i += run;
    }
    unsigned char head[11];
    head[0] = kind;
    put_be(head + 1, size, 3);
    put_be(head + 4, ms & 0xFFFFFF, 3);
    head[7] = (ms >> 24) & 0xFF;
    put_be(head + 8, 0, 3);
    unsigned char tail[4];
    put_be(tail, 11 + size, 4);
    fwrite(head, 1, 11, writer.file);
    fwrite(coded, 1, size, writer.file);
    fwrite(tail, 1, 4, writer.file);
    free(coded);
}

static jint setup_output(JNIEnv *env, jstring path) {
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    jint result = 0;
    pthread_mutex_lock(&writer.lock);
    writer.written_ms = 0;
    writer.reported_ms = 0;
    if (strstr(name, "://") == NULL) {
        writer.file = fopen(name, "wb");
        if (writer.file == NULL) {
            result = -1;
        } else {
            const unsigned char header[13] = {'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0};
            fwrite(header, 1, sizeof header, writer.file);
        }
    }
    pthread_mutex_unlock(&writer.lock);
    (*env)->ReleaseStringUTFChars(env, path, name);
    return result;
}

JNIEXPORT void JNICALL Java_com_velvavia_MediaLiveContext__1Init(JNIEnv *env, jobject self) {
}

JNIEXPORT jint JNICALL Java_com_velvavia_MediaLiveContext__1setupFileOutput(JNIEnv *env, jobject self, jstring path) {
    return setup_output(env, path);
}

JNIEXPORT jint JNICALL Java_com_velvavia_MediaLiveContext__1setupRtmpOutput(JNIEnv *env, jobject self, jstring path) {
    return setup_output(env, path);
}

JNIEXPORT jint JNICALL Java_com_velvavia_MediaLiveContext__1setupMuxer(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_velvavia_MediaLiveContext__1setupVideoEncoder(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_velvavia_MediaLiveContext__1setupAudioEncoder(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_velvavia_MediaLiveContext__1setPushRate(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_velvavia_MediaLiveContext__1medialibStart(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&writer.lock);
    if (writer.context != NULL) {
        (*env)->DeleteGlobalRef(env, writer.context);
    }
    writer.context = (*env)->NewGlobalRef(env, self);
    writer.started = 1;
    pthread_mutex_unlock(&writer.lock);
    message(env, 8, 0);
}

JNIEXPORT void JNICALL Java_com_velvavia_MediaLiveContext__1writeVideoFrame(JNIEnv *env, jobject self,
        jbyteArray value, jint valueType, jint length, jboolean isHeader, jboolean isConfig, jlong pts, jlong dts) {
    pthread_mutex_lock(&writer.lock);
    if (writer.started && writer.file != NULL && length <= (*env)->GetArrayLength(env, value)) {
        jbyte *data = (*env)->GetByteArrayElements(env, value, NULL);
        write_tag(9, data, length, pts);
        (*env)->ReleaseByteArrayElements(env, value, data, JNI_ABORT);
    }
    pthread_mutex_unlock(&writer.lock);
}

JNIEXPORT void JNICALL Java_com_velvavia_MediaLiveContext__1writeAudioFrame(JNIEnv *env, jobject self,
        jbyteArray samples, jint samplesType, jint length, jboolean isLoop, jlong timestamp) {
    int report = 0;
    pthread_mutex_lock(&writer.lock);
    if (writer.started && length <= (*env)->GetArrayLength(env, samples)) {
        if (writer.file != NULL) {
            jbyte *data = (*env)->GetByteArrayElements(env, samples, NULL);
            write_tag(8, data, length, timestamp);
            (*env)->ReleaseByteArrayElements(env, samples, data, JNI_ABORT);
        }
        if (timestamp > writer.written_ms) {
            writer.written_ms = timestamp;
        }
        if (writer.written_ms - writer.reported_ms >= 100) {
            writer.reported_ms = writer.written_ms;
            report = 1;
        }
    }
    jlong written = writer.written_ms;
    pthread_mutex_unlock(&writer.lock);
    if (report) {
        message(env, 14, (jint) written);
    }
}

JNIEXPORT void JNICALL Java_com_velvavia_MediaLiveContext__1closeMediaLib(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&writer.lock);
    writer.started = 0;
    if (writer.file != NULL) {
        fclose(writer.file);
        writer.file = NULL;
    }
    if (writer.context != NULL) {
        (*env)->DeleteGlobalRef(env, writer.context);
        writer.context = NULL;
    }
    pthread_mutex_unlock(&writer.lock);
}

JNIEXPORT void JNICALL Java_com_velvavia_MediaLiveContext__1msgGetThread(JNIEnv *env, jobject self) {
}

/* The statistics (12 slots) of a writer that sends nowhere: all 0. */
JNIEXPORT jint JNICALL Java_com_velvavia_MediaLiveContext__1getStatistics(JNIEnv *env, jobject self,
        jlongArray keys, jint count) {
    jlong *values = (*env)->GetLongArrayElements(env, keys, NULL);
    for (jint i = 0; i < count && i < (*env)->GetArrayLength(env, keys); i++) {
        values[i] = 0;
    }
    (*env)->ReleaseLongArrayElements(env, keys, values, 0);
    return 0;
}

/* The file of src (this writer's container) copied to dst. */
JNIEXPORT jint JNICALL Java_com_velvavia_MediaLiveContext__1convertFLV2Mp4(JNIEnv *env, jobject self, jint inputType,
        jint outputType, jint extraScr, jint muxType, jint videoBitrate, jint audioBitrate, jint fps,
        jstring src, jstring dst) {
    const char *from = (*env)->GetStringUTFChars(env, src, NULL);
    const char *to = (*env)->GetStringUTFChars(env, dst, NULL);
    FILE *in = fopen(from, "rb");
    FILE *out = in == NULL ? NULL : fopen(to, "wb");
    jint result = out == NULL ? -1 : 0;
    char chunk[8192];
    for (size_t n; out != NULL && (n = fread(chunk, 1, sizeof chunk, in)) > 0; ) {
        fwrite(chunk, 1, n, out);
    }
    if (in != NULL) {
        fclose(in);
    }
    if (out != NULL) {
        fclose(out);
    }
    (*env)->ReleaseStringUTFChars(env, src, from);
    (*env)->ReleaseStringUTFChars(env, dst, to);
    return result;
}

/* Background music tracks: each gets the next index; mixing them in is left out. */
JNIEXPORT jint JNICALL Java_com_velvavia_MediaLiveContext__1addAudioTrack(JNIEnv *env, jobject self) {
    return writer.tracks++;
}

JNIEXPORT jint JNICALL Java_com_velvavia_MediaLiveContext__1deleteAudioTrack(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_velvavia_MediaLiveContext__1pauseAudioTrack(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_velvavia_MediaLiveContext__1resumeAudioTrack(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_velvavia_MediaLiveContext__1setAudioTrackVolume(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_velvavia_MediaLiveContext__1setPause(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_velvavia_MediaLiveContext__1setMixedMicSourceVolume(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_velvavia_MediaLiveContext__1refreshVideoGOP(JNIEnv *env, jobject self) {
    return 0;
}

/* One segment: the media written since the output was set up. */
JNIEXPORT jint JNICALL Java_com_velvavia_MediaLiveContext__1getSegmentCount(JNIEnv *env, jobject self) {
    return writer.started ? 1 : 0;
}

JNIEXPORT jint JNICALL Java_com_velvavia_MediaLiveContext__1getSegmentDuration(JNIEnv *env, jobject self) {
    return (jint) writer.written_ms;
}

JNIEXPORT jint JNICALL Java_com_velvavia_MediaLiveContext__1deleteSegment(JNIEnv *env, jobject self) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_velvavia_MediaLiveContext__1changeInputColorSpace(JNIEnv *env, jobject self) {
    return 0;
}
