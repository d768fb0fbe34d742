/* Stand-in for the native methods of libemlivenative (com.velvavia: the image context, camera and buffer sources,
   and the media writer), which can't be had here: there is no GPU, camera or encoder, so each call does nothing and
   answers that nothing started (false, -1, null). The extra arguments of a method are not read. */

unsigned char Java_com_velvavia_image_MLImageContext__1nativeInit(void *env, void *self) {
    return 0;
}

void Java_com_velvavia_image_MLImageContext__1nativeRelease(void *env, void *self) {
}

unsigned char Java_com_velvavia_image_MLImageContext__1setImageSurface(void *env, void *self) {
    return 0;
}

unsigned char Java_com_velvavia_image_MLImageContext__1setImageSurfaceTexture(void *env, void *self) {
    return 0;
}

unsigned char Java_com_velvavia_image_MLImageContext__1startBufferSource(void *env, void *self) {
    return 0;
}

unsigned char Java_com_velvavia_image_MLImageContext__1startSurfaceTextureSource(void *env, void *self) {
    return 0;
}

unsigned char Java_com_velvavia_image_MLImageContext__1startCameraPreview(void *env, void *self) {
    return 0;
}

unsigned char Java_com_velvavia_image_MLImageContext__1startPictureSource(void *env, void *self) {
    return 0;
}

void Java_com_velvavia_image_MLImageContext__1stopProcess(void *env, void *self) {
}

void Java_com_velvavia_image_MLImageContext__1viewSizeChanged(void *env, void *self) {
}

void Java_com_velvavia_image_MLImageContext__1setRenderMode(void *env, void *self) {
}

void Java_com_velvavia_image_MLImageContext__1setVideoRotation(void *env, void *self) {
}

void Java_com_velvavia_image_MLImageContext__1enableRoundCorner(void *env, void *self) {
}

void *Java_com_velvavia_image_MLImageContext__1getNativeCameraObject(void *env, void *self) {
    return 0;
}

unsigned char Java_com_velvavia_image_MLImageContext__1startCaptureVideoData(void *env, void *self) {
    return 0;
}

unsigned char Java_com_velvavia_image_MLImageContext__1runOnImageContext(void *env, void *self) {
    return 0;
}

unsigned char Java_com_velvavia_image_MLImageContext__1setFilterParam(void *env, void *self) {
    return 0;
}

unsigned char Java_com_velvavia_image_MLImageContext__1setImageColorFilter(void *env, void *self) {
    return 0;
}

void Java_com_velvavia_image_MLImageContext__1stopCaptureVideoData(void *env, void *self) {
}

void *Java_com_velvavia_image_MLImageContext__1captureViewPicture(void *env, void *self) {
    return 0;
}

void Java_com_velvavia_image_MLImageBufferSource__1feedInputBuffer(void *env, void *self) {
}

void *Java_com_velvavia_image_MLImageBufferSource__1nativeCreateSurfaceTexture(void *env, void *self) {
    return 0;
}

void Java_com_velvavia_image_MLImageBufferSource__1onNativeFrameAvaileble(void *env, void *self) {
}

void Java_com_velvavia_image_MLImageBufferSource__1forceNativeSurfaceTextureFrame(void *env, void *self) {
}

void Java_com_velvavia_image_MLImageCamera__1onNativeFrameAvaileble(void *env, void *self) {
}

void Java_com_velvavia_image_MLImageCamera__1reOpenCamera(void *env, void *self) {
}

int Java_com_velvavia_MediaLiveContext__1convertFLV2Mp4(void *env, void *self) {
    return -1;
}

void Java_com_velvavia_MediaLiveContext__1Init(void *env, void *self) {
}

void Java_com_velvavia_MediaLiveContext__1medialibStart(void *env, void *self) {
}

int Java_com_velvavia_MediaLiveContext__1setupFileOutput(void *env, void *self) {
    return -1;
}

int Java_com_velvavia_MediaLiveContext__1setupRtmpOutput(void *env, void *self) {
    return -1;
}

int Java_com_velvavia_MediaLiveContext__1setupMuxer(void *env, void *self) {
    return -1;
}

int Java_com_velvavia_MediaLiveContext__1setupVideoEncoder(void *env, void *self) {
    return -1;
}

int Java_com_velvavia_MediaLiveContext__1setupAudioEncoder(void *env, void *self) {
    return -1;
}

void Java_com_velvavia_MediaLiveContext__1writeAudioFrame(void *env, void *self) {
}

void Java_com_velvavia_MediaLiveContext__1writeVideoFrame(void *env, void *self) {
}

void Java_com_velvavia_MediaLiveContext__1closeMediaLib(void *env, void *self) {
}

void Java_com_velvavia_MediaLiveContext__1msgGetThread(void *env, void *self) {
}

int Java_com_velvavia_MediaLiveContext__1setPushRate(void *env, void *self) {
    return -1;
}

int Java_com_velvavia_MediaLiveContext__1getStatistics(void *env, void *self) {
    return -1;
}

int Java_com_velvavia_MediaLiveContext__1addAudioTrack(void *env, void *self) {
    return -1;
}

int Java_com_velvavia_MediaLiveContext__1deleteAudioTrack(void *env, void *self) {
    return -1;
}

int Java_com_velvavia_MediaLiveContext__1pauseAudioTrack(void *env, void *self) {
    return -1;
}

int Java_com_velvavia_MediaLiveContext__1resumeAudioTrack(void *env, void *self) {
    return -1;
}

int Java_com_velvavia_MediaLiveContext__1setAudioTrackVolume(void *env, void *self) {
    return -1;
}

int Java_com_velvavia_MediaLiveContext__1setPause(void *env, void *self) {
    return -1;
}

int Java_com_velvavia_MediaLiveContext__1setMixedMicSourceVolume(void *env, void *self) {
    return -1;
}

int Java_com_velvavia_MediaLiveContext__1refreshVideoGOP(void *env, void *self) {
    return -1;
}

int Java_com_velvavia_MediaLiveContext__1getSegmentCount(void *env, void *self) {
    return -1;
}

int Java_com_velvavia_MediaLiveContext__1getSegmentDuration(void *env, void *self) {
    return -1;
}

int Java_com_velvavia_MediaLiveContext__1deleteSegment(void *env, void *self) {
    return -1;
}

int Java_com_velvavia_MediaLiveContext__1changeInputColorSpace(void *env, void *self) {
    return -1;
}
