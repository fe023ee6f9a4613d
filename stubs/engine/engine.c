/*
 * Stand-in for Bunnix's native game engine (libbunnix): every JNI method that DemoRenderer,
 * DemoGLSurfaceView, Play and MusicManager declare. It renders nothing and plays no game: it
 * keeps what it is given, holds the target area, start portion and lives that the target screen
 * reads and changes, and writes one line a call (none for frames or reads) to stderr, or appends
 * it to the file that BUNNIX_ENGINE_LOG names.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

#define FN(cls, name) Java_com_dalrerio_bunnix_##cls##_##name

static int screen_w, screen_h, level, screen, paused, muted, character;
static int target_area = 80, start_portion = 0, lives = 0;
static int textures[32][2], font_size;

static void say(const char *fmt, ...)
{
    const char *path = getenv("BUNNIX_ENGINE_LOG");
    FILE *out = path ? fopen(path, "a") : NULL;
    va_list args;
    va_start(args, fmt);
    fputs("engine: ", out ? out : stderr);
    vfprintf(out ? out : stderr, fmt, args);
    fputc('\n', out ? out : stderr);
    va_end(args);
    if (out)
        fclose(out);
    else
        fflush(stderr);
}

/* DemoRenderer */
JNIEXPORT void JNICALL FN(DemoRenderer, nativeInit)(JNIEnv *env, jclass cls, jint w, jint h, jint wasPaused, jfloat density)
{
    screen_w = w;
    screen_h = h;
    say("nativeInit %d %d paused=%d density=%.2f", w, h, wasPaused, density);
}

JNIEXPORT void JNICALL FN(DemoRenderer, nativeResize)(JNIEnv *env, jclass cls, jint w, jint h)
{
    screen_w = w;
    screen_h = h;
    say("nativeResize %d %d", w, h);
}

JNIEXPORT void JNICALL FN(DemoRenderer, nativeRender)(JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL FN(DemoRenderer, nativeDone)(JNIEnv *env, jclass cls)
{
    say("nativeDone");
}

JNIEXPORT void JNICALL FN(DemoRenderer, setTexture)(JNIEnv *env, jclass cls, jbyteArray buff, jint w, jint h, jint id)
{
    if (id >= 0 && id < 32) {
        textures[id][0] = w;
        textures[id][1] = h;
    }
    say("setTexture id=%d %dx%d bytes=%d", id, w, h, (*env)->GetArrayLength(env, buff));
}

JNIEXPORT void JNICALL FN(DemoRenderer, setFont)(JNIEnv *env, jclass cls, jbyteArray buff, jint size)
{
    font_size = size;
    say("setFont size=%d", size);
}

JNIEXPORT void JNICALL FN(DemoRenderer, cleanup)(JNIEnv *env, jclass cls)
{
    say("cleanup");
}

/* DemoGLSurfaceView */
JNIEXPORT void JNICALL FN(DemoGLSurfaceView, initializeData)(JNIEnv *env, jclass cls, jint type, jint coin, jint score,
        jint rabbit, jint antiGravity, jint ghost, jint magnet, jint needle)
{
    character = type;
    say("initializeData character=%d carrots=%d highScore=%d powers=%d,%d,%d,%d,%d", type, coin, score,
        rabbit, antiGravity, ghost, magnet, needle);
}

JNIEXPORT void JNICALL FN(DemoGLSurfaceView, nativeTouchDown)(JNIEnv *env, jclass cls, jfloat x, jfloat y)
{
    say("nativeTouchDown %.1f %.1f", x, y);
}

JNIEXPORT void JNICALL FN(DemoGLSurfaceView, nativeTwoFingerPinch)(JNIEnv *env, jclass cls, jfloat scale)
{
    say("nativeTwoFingerPinch %.3f", scale);
}

JNIEXPORT void JNICALL FN(DemoGLSurfaceView, nativeTouchMove)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat lastX, jfloat lastY)
{
    say("nativeTouchMove %.1f %.1f from %.1f %.1f", x, y, lastX, lastY);
}

JNIEXPORT void JNICALL FN(DemoGLSurfaceView, nativeTouchUp)(JNIEnv *env, jclass cls, jfloat x, jfloat y)
{
    say("nativeTouchUp %.1f %.1f", x, y);
}

JNIEXPORT void JNICALL FN(DemoGLSurfaceView, nativeContinueGame)(JNIEnv *env, jclass cls, jint lvl)
{
    level = lvl;
    say("nativeContinueGame %d", lvl);
}

JNIEXPORT void JNICALL FN(DemoGLSurfaceView, nativeContinue)(JNIEnv *env, jclass cls, jint lvl)
{
    level = lvl;
    say("nativeContinue %d", lvl);
}

JNIEXPORT void JNICALL FN(DemoGLSurfaceView, nativeStartTutorial)(JNIEnv *env, jclass cls)
{
    say("nativeStartTutorial");
}

JNIEXPORT void JNICALL FN(DemoGLSurfaceView, nativeCleanPrevGame)(JNIEnv *env, jclass cls)
{
    say("nativeCleanPrevGame");
}

JNIEXPORT void JNICALL FN(DemoGLSurfaceView, nativeReset)(JNIEnv *env, jclass cls, jint lvl, jint life)
{
    level = lvl;
    target_area = 80;
    start_portion = 0;
    lives = 0;
    say("nativeReset level=%d %d", lvl, life);
}

JNIEXPORT void JNICALL FN(DemoGLSurfaceView, nativePause)(JNIEnv *env, jclass cls)
{
    paused = 1;
    say("nativePause");
}

JNIEXPORT void JNICALL FN(DemoGLSurfaceView, nativeResume)(JNIEnv *env, jclass cls)
{
    paused = 0;
    say("nativeResume");
}

JNIEXPORT void JNICALL FN(DemoGLSurfaceView, nativeDisplayScreen)(JNIEnv *env, jclass cls, jint id)
{
    screen = id;
    say("nativeDisplayScreen %d", id);
}

JNIEXPORT void JNICALL FN(DemoGLSurfaceView, nativeStartGameFromTargetScreen)(JNIEnv *env, jclass cls)
{
    say("nativeStartGameFromTargetScreen target=%d start=%d lives=%d", target_area, start_portion, lives);
}

/* Play: the target screen's values; the argument is the carrot count after paying */
JNIEXPORT void JNICALL FN(Play, addLifeLeft)(JNIEnv *env, jclass cls, jint carrots)
{
    lives++;
    say("addLifeLeft lives=%d carrots=%d", lives, carrots);
}

JNIEXPORT void JNICALL FN(Play, addStartWithPortion)(JNIEnv *env, jclass cls, jint carrots)
{
    start_portion++;
    say("addStartWithPortion start=%d carrots=%d", start_portion, carrots);
}

JNIEXPORT jint JNICALL FN(Play, getLifeLeft)(JNIEnv *env, jclass cls)
{
    return lives;
}

JNIEXPORT jint JNICALL FN(Play, getStartWithPortion)(JNIEnv *env, jclass cls)
{
    return start_portion;
}

JNIEXPORT jint JNICALL FN(Play, getTargetArea)(JNIEnv *env, jclass cls)
{
    return target_area;
}

JNIEXPORT void JNICALL FN(Play, minusTargetArea)(JNIEnv *env, jclass cls, jint carrots)
{
    target_area--;
    say("minusTargetArea target=%d carrots=%d", target_area, carrots);
}

/* MusicManager */
JNIEXPORT void JNICALL FN(MusicManager, nativePlayButtonSound)(JNIEnv *env, jclass cls)
{
    say("nativePlayButtonSound");
}

JNIEXPORT void JNICALL FN(MusicManager, nativeSetMute)(JNIEnv *env, jclass cls, jint mute)
{
    muted = mute;
    say("nativeSetMute %d", mute);
}
