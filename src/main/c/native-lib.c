/* native-lib: the app's server URLs, read from the environment (settings, see README). */
#include <jni.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value ? value : "");
}

JNIEXPORT jstring JNICALL
Java_com_selveno_livescores_fragments_BaseFragment_baseURL(JNIEnv *env, jobject self) {
    return setting(env, "CRIC_BASE_URL");
}

JNIEXPORT jstring JNICALL
Java_com_selveno_livescores_fragments_BaseFragment_baseURLReg(JNIEnv *env, jobject self) {
    return setting(env, "CRIC_BASE_URL_REG");
}

JNIEXPORT jstring JNICALL
Java_com_selveno_livescores_fragments_BaseFragment_teamURL(JNIEnv *env, jobject self) {
    return setting(env, "CRIC_TEAM_URL");
}

JNIEXPORT jstring JNICALL
Java_com_selveno_livescores_fragments_BaseFragment_imageURL(JNIEnv *env, jobject self) {
    return setting(env, "CRIC_IMAGE_URL");
}
