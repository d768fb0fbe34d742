/* Stand-in for the native memory of Fresco's image pipeline (libimagepipeline), whose Android build can't be loaded
   on this host: com.facebook.imagepipeline.memory.NativeMemoryChunk keeps the bytes of each fetched image in memory
   that these functions allocate, copy and free, as the library does. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT jlong JNICALL Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_nativeAllocate(JNIEnv *env, jclass c,
        jint size) {
    return (jlong) (intptr_t) malloc((size_t) size);
}

JNIEXPORT void JNICALL Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_nativeFree(JNIEnv *env, jclass c,
        jlong address) {
    free((void *) (intptr_t) address);
}

JNIEXPORT void JNICALL Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_nativeCopyToByteArray(JNIEnv *env,
        jclass c, jlong address, jbyteArray target, jint offset, jint count) {
    (*env)->SetByteArrayRegion(env, target, offset, count, (jbyte *) (intptr_t) address);
}

JNIEXPORT void JNICALL Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_nativeCopyFromByteArray(JNIEnv *env,
        jclass c, jlong address, jbyteArray source, jint offset, jint count) {
    (*env)->GetByteArrayRegion(env, source, offset, count, (jbyte *) (intptr_t) address);
}

JNIEXPORT void JNICALL Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_nativeMemcpy(JNIEnv *env, jclass c,
        jlong target, jlong source, jint count) {
    memcpy((void *) (intptr_t) target, (void *) (intptr_t) source, (size_t) count);
}

JNIEXPORT jbyte JNICALL Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_nativeReadByte(JNIEnv *env, jclass c,
        jlong address) {
    return *(jbyte *) (intptr_t) address;
}
