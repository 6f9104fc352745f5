/*
 * native-lib: gives FireBaseInitializeApp.StringADMobCode() the ad ids, joined by "::" in the
 * order publisher, app, banner, rectangle, interstitial, native, open-ad. They are ids for the
 * ads stand-in in stubs/; no real ad unit ids exist here.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_zenratia_typingchallenge_FireBaseInitializeApp_StringADMobCode(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env,
            "stub-publisher::stub-app::stub-banner::stub-rectangle::"
            "stub-interstitial::stub-native::stub-open-ad");
}
