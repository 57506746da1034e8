/* Stand-in for the in-tree player's native decoder (libnative-media-jni, a renderer that is not in the
 * source and is not rebuilt): it keeps the state the Java side sets and reads (engine created,
 * playing, position, surface) and decodes nothing. The position runs on the wall clock while playing. */
#include <jni.h>
#include <time.h>

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_ralronia_aegis_player_VdoPlayerOld_##name

static jboolean created, playing;
static jlong position_ms, started_ms;
static jobject surface;

static jlong now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (jlong) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static jlong current(void) {
    return playing ? position_ms + (now_ms() - started_ms) : position_ms;
}

JNI(void, createEngine)(JNIEnv *env, jobject self, jstring otp, jboolean offline) {
    jfieldID ready = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "engineReady", "Z");
    (*env)->SetBooleanField(env, self, ready, JNI_TRUE);
}

JNI(jboolean, createStreamingMediaPlayer)(JNIEnv *env, jclass cls) {
    created = JNI_TRUE;
    return JNI_TRUE;
}

JNI(jboolean, createOfflineStreamingMediaPlayer)(JNIEnv *env, jclass cls, jstring path, jlong offset) {
    created = JNI_TRUE;
    return JNI_TRUE;
}

JNI(void, rewindStreamingMediaPlayer)(JNIEnv *env, jclass cls) {
    started_ms = now_ms();
}

JNI(void, shutdown)(JNIEnv *env, jclass cls) {
    created = playing = JNI_FALSE;
    position_ms = 0;
    if (surface) (*env)->DeleteGlobalRef(env, surface);
    surface = NULL;
}

JNI(void, setSurface)(JNIEnv *env, jclass cls, jobject view) {
    if (surface) (*env)->DeleteGlobalRef(env, surface);
    surface = view ? (*env)->NewGlobalRef(env, view) : NULL;
}

JNI(void, setPlayingStreamingMediaPlayer)(JNIEnv *env, jclass cls, jboolean play) {
    position_ms = current();
    started_ms = now_ms();
    playing = created && play;
}

JNI(jint, getPosition)(JNIEnv *env, jclass cls) {
    return (jint) current();
}

JNI(jint, setPosition)(JNIEnv *env, jclass cls, jlong position) {
    position_ms = position;
    started_ms = now_ms();
    return (jint) position;
}

JNI(void, setDiscontinuity)(JNIEnv *env, jclass cls) {
}
