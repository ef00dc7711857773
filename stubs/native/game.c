/*
 * Native game stand-in: the game's engine is native code that can't be had here. This library
 * implements every `native` method of the Java side. Each call prints one line and is reported to
 * ru.pelraro.stubs.NativeGame.record(name, args) so that Java can read what native code received.
 * Utils.getUID answers a UID made once per load; Utils.getLog answers the lines printed so far.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static char game_log[65536];
static char game_uid[64];

static jobject box_int(JNIEnv *env, jint v) {
    jclass c = (*env)->FindClass(env, "java/lang/Integer");
    jmethodID m = (*env)->GetStaticMethodID(env, c, "valueOf", "(I)Ljava/lang/Integer;");
    return (*env)->CallStaticObjectMethod(env, c, m, v);
}

static jobject box_bool(JNIEnv *env, jboolean v) {
    jclass c = (*env)->FindClass(env, "java/lang/Boolean");
    jmethodID m = (*env)->GetStaticMethodID(env, c, "valueOf", "(Z)Ljava/lang/Boolean;");
    return (*env)->CallStaticObjectMethod(env, c, m, v);
}

/* Prints the call, appends it to the log and hands it to NativeGame.record. */
static void record(JNIEnv *env, const char *name, int count, jobject *args) {
    jclass object = (*env)->FindClass(env, "java/lang/Object");
    jobjectArray array = (*env)->NewObjectArray(env, count, object, NULL);
    char line[2048];
    int len = snprintf(line, sizeof line, "[native game] %s(", name);
    for (int i = 0; i < count; i++) {
        (*env)->SetObjectArrayElement(env, array, i, args[i]);
        const char *text = "null";
        jstring str = NULL;
        if (args[i] != NULL) {
            jclass c = (*env)->GetObjectClass(env, args[i]);
            jmethodID m = (*env)->GetMethodID(env, c, "toString", "()Ljava/lang/String;");
            str = (jstring) (*env)->CallObjectMethod(env, args[i], m);
            text = (*env)->GetStringUTFChars(env, str, NULL);
        }
        if (len < (int) sizeof line) {
            len += snprintf(line + len, sizeof line - len, "%s%s", i ? ", " : "", text);
        }
        if (str != NULL) {
            (*env)->ReleaseStringUTFChars(env, str, text);
        }
    }
    if (len < (int) sizeof line) {
        snprintf(line + len, sizeof line - len, ")");
    }
    printf("%s\n", line);
    fflush(stdout);
    if (strlen(game_log) + strlen(line) + 2 < sizeof game_log) {
        strcat(game_log, line);
        strcat(game_log, "\n");
    }
    jclass recorder = (*env)->FindClass(env, "ru/pelraro/stubs/NativeGame");
    jmethodID rec = (*env)->GetStaticMethodID(env, recorder, "record",
            "(Ljava/lang/String;[Ljava/lang/Object;)V");
    (*env)->CallStaticVoidMethod(env, recorder, rec, (*env)->NewStringUTF(env, name), array);
}

#define CALL(name, ...) do { jobject a[] = { __VA_ARGS__ }; \
    record(env, name, (int) (sizeof a / sizeof a[0]), a); } while (0)
#define CALL0(name) record(env, name, 0, NULL)

/* ru.pelraro.mrgservice.MRGServiceCpp */
#define MRGS(method) Java_ru_pelraro_mrgservice_MRGServiceCpp_##method

JNIEXPORT void JNICALL MRGS(onLoadServerDataDidFinished)(JNIEnv *env, jclass c, jstring data) {
    CALL("onLoadServerDataDidFinished", data);
}

JNIEXPORT void JNICALL MRGS(onLoadPromoBannersDidFinished)(JNIEnv *env, jclass c, jstring data) {
    CALL("onLoadPromoBannersDidFinished", data);
}

JNIEXPORT void JNICALL MRGS(onClickOnNotification)(JNIEnv *env, jclass c, jint id, jstring title,
        jstring message, jboolean local) {
    CALL("onClickOnNotification", box_int(env, id), title, message, box_bool(env, local));
}

JNIEXPORT void JNICALL MRGS(onReceivedNotification)(JNIEnv *env, jclass c, jint id, jstring title,
        jstring message, jboolean local) {
    CALL("onReceivedNotification", box_int(env, id), title, message, box_bool(env, local));
}

JNIEXPORT void JNICALL MRGS(onLoadProductsDidFinished)(JNIEnv *env, jclass c, jobject items) {
    CALL("onLoadProductsDidFinished", items);
}

JNIEXPORT void JNICALL MRGS(onPurchaseComplete)(JNIEnv *env, jclass c, jstring sku, jstring transaction,
        jstring order) {
    CALL("onPurchaseComplete", sku, transaction, order);
}

JNIEXPORT void JNICALL MRGS(onPurchaseFail)(JNIEnv *env, jclass c, jstring sku, jstring error) {
    CALL("onPurchaseFail", sku, error);
}

JNIEXPORT void JNICALL MRGS(onAdmanLoadComplete)(JNIEnv *env, jclass c, jint type, jboolean success) {
    CALL("onAdmanLoadComplete", box_int(env, type), box_bool(env, success));
}

JNIEXPORT void JNICALL MRGS(onAdmanViewComplete)(JNIEnv *env, jclass c, jint type) {
    CALL("onAdmanViewComplete", box_int(env, type));
}

JNIEXPORT void JNICALL MRGS(onAdmanNoAd)(JNIEnv *env, jclass c, jint type) {
    CALL("onAdmanNoAd", box_int(env, type));
}

JNIEXPORT void JNICALL MRGS(onMyComSupportError)(JNIEnv *env, jclass c, jstring text) {
    CALL("onMyComSupportError", text);
}

JNIEXPORT void JNICALL MRGS(onMyComSupportClose)(JNIEnv *env, jclass c) {
    CALL0("onMyComSupportClose");
}

JNIEXPORT void JNICALL MRGS(onMyComSupportTicketResponse)(JNIEnv *env, jclass c, jboolean has) {
    CALL("onMyComSupportTicketResponse", box_bool(env, has));
}

/* com.my.mcsocial.MCSocialFacebookHelper */
#define FBH(method) Java_com_my_mcsocial_MCSocialFacebookHelper_##method

JNIEXPORT void JNICALL FBH(onGiftRequestSuccess)(JNIEnv *env, jclass c, jstring id) {
    CALL("onGiftRequestSuccess", id);
}

JNIEXPORT void JNICALL FBH(onGiftRequestError)(JNIEnv *env, jclass c, jstring error) {
    CALL("onGiftRequestError", error);
}

JNIEXPORT void JNICALL FBH(onCheckRequestsSuccess)(JNIEnv *env, jclass c, jstring ids) {
    CALL("onCheckRequestsSuccess", ids);
}

JNIEXPORT void JNICALL FBH(onCheckRequestsError)(JNIEnv *env, jclass c, jstring error) {
    CALL("onCheckRequestsError", error);
}

JNIEXPORT void JNICALL FBH(onDeleteRequestSuccess)(JNIEnv *env, jclass c, jstring params) {
    CALL("onDeleteRequestSuccess", params);
}

JNIEXPORT void JNICALL FBH(onDeleteRequestError)(JNIEnv *env, jclass c, jstring error) {
    CALL("onDeleteRequestError", error);
}

/* com.my.utils.Utils */
JNIEXPORT jstring JNICALL Java_com_my_utils_Utils_getUID(JNIEnv *env, jclass c) {
    if (game_uid[0] == '\0') {
        FILE *f = fopen("/proc/sys/kernel/random/uuid", "r");
        if (f == NULL || fgets(game_uid, sizeof game_uid, f) == NULL) {
            snprintf(game_uid, sizeof game_uid, "%08x", (unsigned) rand());
        }
        if (f != NULL) {
            fclose(f);
        }
        game_uid[strcspn(game_uid, "\n")] = '\0';
    }
    CALL0("getUID");
    return (*env)->NewStringUTF(env, game_uid);
}

JNIEXPORT jstring JNICALL Java_com_my_utils_Utils_getLog(JNIEnv *env, jclass c) {
    jstring log = (*env)->NewStringUTF(env, game_log);
    CALL0("getLog");
    return log;
}
