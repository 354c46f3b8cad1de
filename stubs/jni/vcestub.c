/*
 * Stand-in for the native video chat engine (not available): the natives of
 * com.galmeto.meshow.room.videoplayer.PlayerEngine. It plays nothing; it keeps the
 * created/started state of the one engine and answers 0 (success) for calls valid in that state.
 */
#include <jni.h>

static int created, started;

#define F(name) Java_com_galmeto_meshow_room_videoplayer_PlayerEngine_##name

JNIEXPORT jint JNICALL F(Create)(JNIEnv *env, jobject self, jint h, jobject param)
{
	if (param == NULL)
		return -1;
	created = 1;
	started = 0;
	return 0;
}

JNIEXPORT jint JNICALL F(SetViewPort)(JNIEnv *env, jobject self, jint h, jobject port)
{
	return created ? 0 : -1;
}

JNIEXPORT jint JNICALL F(Start)(JNIEnv *env, jobject self, jint h)
{
	if (!created)
		return -1;
	started = 1;
	return 0;
}

JNIEXPORT jint JNICALL F(Stop)(JNIEnv *env, jobject self, jint h)
{
	started = 0;
	return 0;
}

JNIEXPORT jint JNICALL F(Close)(JNIEnv *env, jobject self, jint h)
{
	created = started = 0;
	return 0;
}

JNIEXPORT jint JNICALL F(AudioDisable)(JNIEnv *env, jobject self, jint h, jboolean off)
{
	return created ? 0 : -1;
}

JNIEXPORT jint JNICALL F(VideoDisable)(JNIEnv *env, jobject self, jint h, jboolean off)
{
	return created ? 0 : -1;
}

JNIEXPORT jint JNICALL F(ResetDisplay)(JNIEnv *env, jobject self, jint h, jobject param)
{
	return created && param != NULL ? 0 : -1;
}
