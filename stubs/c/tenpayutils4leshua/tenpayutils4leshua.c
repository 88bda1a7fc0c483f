/* Stand-in for libtenpayutils4leshua (com.gardatec.input.EncUtil): no encryption, no secrets.
 * encrypt sets time_stamp to the current time (seconds) and enc_wd to the input as upper-case hex
 * ASCII, and returns true. */
#include <jni.h>
#include <time.h>

JNIEXPORT jboolean JNICALL Java_com_gardatec_input_EncUtil_encrypt(JNIEnv *env, jobject obj, jbyteArray in)
{
	static const char hex[] = "0123456789ABCDEF";
	jclass cls = (*env)->GetObjectClass(env, obj);
	jsize i, n = (*env)->GetArrayLength(env, in);
	jbyteArray enc = (*env)->NewByteArray(env, 2 * n);
	jbyte *src = (*env)->GetByteArrayElements(env, in, NULL);
	jbyte *dst = (*env)->GetByteArrayElements(env, enc, NULL);

	for (i = 0; i < n; i++) {
		dst[2 * i] = hex[(src[i] >> 4) & 0xF];
		dst[2 * i + 1] = hex[src[i] & 0xF];
	}
	(*env)->ReleaseByteArrayElements(env, enc, dst, 0);
	(*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
	(*env)->SetObjectField(env, obj, (*env)->GetFieldID(env, cls, "enc_wd", "[B"), enc);
	(*env)->SetIntField(env, obj, (*env)->GetFieldID(env, cls, "time_stamp", "I"), (jint)time(NULL));
	return JNI_TRUE;
}
