/*
 * libleshua: the natives of com.ixdevo.android.leshua.Device. A handle indexes a table whose
 * entry holds the shared handle from liblepos (linked in), whose packets and session it uses.
 * A security head is "command|sub" in ASCII; a body is the request text as it is (no encryption).
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>

#define N 64
#define TXT 256
typedef struct { int shared, app, version; char user[TXT], show[TXT], real[TXT]; } Leshua;

jbyteArray lepos_packet(JNIEnv *e, int h, char kind, int n, jbyteArray *parts);
int lepos_uin(int h);

static Leshua table[N + 1];
static int next;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static Leshua *ls(int h) { return h > 0 && h <= N ? &table[h] : &table[0]; }

static jbyteArray bytes(JNIEnv *e, const char *p, int n)
{
	jbyteArray a = (*e)->NewByteArray(e, n);
	if (a && n)
		(*e)->SetByteArrayRegion(e, a, 0, n, (const jbyte *)p);
	return a;
}

static jbyteArray utf8(JNIEnv *e, jstring s)
{
	jclass c;
	jstring u;
	jbyteArray a = NULL;
	if (s) {
		c = (*e)->GetObjectClass(e, s);
		u = (*e)->NewStringUTF(e, "UTF-8");
		a = (*e)->CallObjectMethod(e, s, (*e)->GetMethodID(e, c, "getBytes", "(Ljava/lang/String;)[B"), u);
		if ((*e)->ExceptionCheck(e))
			(*e)->ExceptionClear(e), a = NULL;
		(*e)->DeleteLocalRef(e, c);
		(*e)->DeleteLocalRef(e, u);
	}
	return a ? a : bytes(e, "", 0);
}

static void keep(JNIEnv *e, char *dst, jstring s)
{
	jbyteArray a = utf8(e, s);
	int n = (*e)->GetArrayLength(e, a);
	n = n < TXT - 1 ? n : TXT - 1;
	(*e)->GetByteArrayRegion(e, a, 0, n, (jbyte *)dst);
	dst[n] = 0;
	(*e)->DeleteLocalRef(e, a);
}

static jstring text(JNIEnv *e, const char *src)
{
	char t[TXT];
	pthread_mutex_lock(&lock);
	strcpy(t, src);
	pthread_mutex_unlock(&lock);
	return (*e)->NewStringUTF(e, t);
}

#define FN(n) Java_com_ixdevo_android_leshua_Device_nativeFunction##n

JNIEXPORT jint JNICALL FN(0)(JNIEnv *e, jclass k, jint shared)
{
	int i;
	pthread_mutex_lock(&lock);
	for (i = 1; i <= N && table[i].shared; i++)
		;
	if (i > N)
		i = next++ % N + 1;
	memset(&table[i], 0, sizeof(Leshua));
	table[i].shared = shared;
	pthread_mutex_unlock(&lock);
	return i;
}

JNIEXPORT void JNICALL FN(32)(JNIEnv *e, jclass k, jint d, jint app) { ls(d)->app = app; }
JNIEXPORT void JNICALL FN(16)(JNIEnv *e, jclass k, jint d, jint v) { ls(d)->version = v; }

JNIEXPORT void JNICALL FN(46)(JNIEnv *e, jclass k, jint d, jstring user)
{
	char t[TXT];
	keep(e, t, user);
	pthread_mutex_lock(&lock);
	strcpy(ls(d)->user, t);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(28)(JNIEnv *e, jclass k, jint d, jstring show, jstring real)
{
	char a[TXT], b[TXT];
	keep(e, a, show);
	keep(e, b, real);
	pthread_mutex_lock(&lock);
	strcpy(ls(d)->show, a);
	strcpy(ls(d)->real, b);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring JNICALL FN(19)(JNIEnv *e, jclass k, jint d) { return text(e, ls(d)->show); }
JNIEXPORT jstring JNICALL FN(10020)(JNIEnv *e, jclass k, jint d) { return text(e, ls(d)->real); }

JNIEXPORT jstring JNICALL FN(10021)(JNIEnv *e, jclass k, jint d, jstring pin)
{
	return pin ? pin : (*e)->NewStringUTF(e, "");
}

JNIEXPORT jbyteArray JNICALL FN(10000)(JNIEnv *e, jclass k, jint d, jstring cmd, jstring sub)
{
	char a[TXT], b[TXT], t[2 * TXT + 1];
	keep(e, a, cmd);
	keep(e, b, sub);
	strcat(strcat(strcpy(t, a), "|"), b);
	return bytes(e, t, strlen(t));
}

JNIEXPORT jbyteArray JNICALL FN(10001)(JNIEnv *e, jclass k, jint d, jstring request, jboolean encrypt)
{
	return utf8(e, request);
}

JNIEXPORT jint JNICALL FN(66)(JNIEnv *e, jclass k, jint d) { return lepos_uin(ls(d)->shared); }

JNIEXPORT jbyteArray JNICALL FN(60)(JNIEnv *e, jclass k, jint d, jbyteArray a, jbyteArray b, jbyteArray c)
{
	return lepos_packet(e, ls(d)->shared, 'S', 3, (jbyteArray[]){ a, b, c });
}

JNIEXPORT jbyteArray JNICALL FN(61)(JNIEnv *e, jclass k, jint d, jbyteArray a, jbyteArray b, jbyteArray c, jbyteArray f)
{
	return lepos_packet(e, ls(d)->shared, 'C', 4, (jbyteArray[]){ a, b, c, f });
}
