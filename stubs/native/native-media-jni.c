/* Stand-in for the in-tree player's native decoder (libnative-media-jni, a renderer that is not in the
 * source and is not rebuilt): it keeps the state the Java side sets and reads (engine created,
 * playing, position, surface) and decodes nothing. The position runs on SystemClock.uptimeMillis()
 * while playing (the app's clock: under Robolectric, the looper's). */
#include <jni.h>

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_ralronia_aegis_player_VdoPlayerOld_##name

static jboolean created, playing;
static jlong position_ms, started_ms;
static jobject surface;

/* FindClass in a native method uses the loader of the class declaring it, so this is the app's SystemClock. */
static jlong now_ms(JNIEnv *env) {
    jclass clock = (*env)->FindClass(env, "android/os/SystemClock");
    return (*env)->CallStaticLongMethod(env, clock, (*env)->GetStaticMethodID(env, clock, "uptimeMillis", "()J"));
}

static jlong current(JNIEnv *env) {
    return playing ? position_ms + (now_ms(env) - started_ms) : position_ms;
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
    started_ms = now_ms(env);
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
    position_ms = current(env);
    started_ms = now_ms(env);
    playing = created && play;
}

JNI(jint, getPosition)(JNIEnv *env, jclass cls) {
    return (jint) current(env);
}

JNI(jint, setPosition)(JNIEnv *env, jclass cls, jlong position) {
    position_ms = position;
    started_ms = now_ms(env);
    return (jint) position;
}

JNI(void, setDiscontinuity)(JNIEnv *env, jclass cls) {
}
