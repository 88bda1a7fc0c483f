/*
 * liblepos: the natives of com.ixdevo.android.lepos.Device. Handles are indexes into tables: a
 * shared entry (n00000) holds the app's session state, a device entry (n0) points at one.
 * Packet:  LE32 length of the rest, kind ('L' login n59, 'S' security n60, 'C' command n61), the
 *          Java parts as fields, then for 'S'/'C' the fields uin, user, session id, merchant id.
 * Field:   LE32 length, bytes. A head is the command number in ASCII; a body is its arguments as
 *          fields (strings in UTF-8, ints in decimal). The login reply is LE32 code, LE32 uin.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define N 64
#define TXT 256
typedef struct { int used, uin, app, p[3]; char user[TXT], session[TXT], merchant[TXT]; } Shared;
typedef struct { unsigned char *p; int n, cap; } Buf;
typedef jstring S;
typedef jint I;

static Shared shared[N + 1];
static int device[N + 1], next;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static Shared *sh(int h) { return h > 0 && h <= N ? &shared[h] : &shared[0]; }
static int dev(int h) { return h > 0 && h <= N ? device[h] : 0; }

static int take(int isdev)
{
	int i;
	for (i = 1; i <= N; i++)
		if (!(isdev ? device[i] : shared[i].used))
			return i;
	return next++ % N + 1;
}

static void add(Buf *b, const void *d, int n)
{
	if (!n)
		return;
	if (b->n + n > b->cap) {
		b->cap = (b->n + n) * 2 + 64;
		b->p = realloc(b->p, b->cap);
	}
	memcpy(b->p + b->n, d, n);
	b->n += n;
}

static void le32(Buf *b, int v)
{
	unsigned char x[4] = { v, v >> 8, v >> 16, v >> 24 };
	add(b, x, 4);
}

static void field(Buf *b, const void *d, int n) { le32(b, n); add(b, d, n); }

static void afield(JNIEnv *e, Buf *b, jbyteArray a)
{
	int n = a ? (*e)->GetArrayLength(e, a) : 0;
	jbyte *p = n ? (*e)->GetByteArrayElements(e, a, NULL) : NULL;
	field(b, p, n);
	if (p)
		(*e)->ReleaseByteArrayElements(e, a, p, JNI_ABORT);
}

static void sfield(JNIEnv *e, Buf *b, jstring s)
{
	jbyteArray a = NULL;
	jclass c;
	jstring u;
	if (s) {
		c = (*e)->GetObjectClass(e, s);
		u = (*e)->NewStringUTF(e, "UTF-8");
		a = (*e)->CallObjectMethod(e, s, (*e)->GetMethodID(e, c, "getBytes", "(Ljava/lang/String;)[B"), u);
		if ((*e)->ExceptionCheck(e))
			(*e)->ExceptionClear(e), a = NULL;
		(*e)->DeleteLocalRef(e, c);
		(*e)->DeleteLocalRef(e, u);
	}
	afield(e, b, a);
	if (a)
		(*e)->DeleteLocalRef(e, a);
}

static jbyteArray out(JNIEnv *e, Buf *b)
{
	jbyteArray a = (*e)->NewByteArray(e, b->n);
	if (a && b->n)
		(*e)->SetByteArrayRegion(e, a, 0, b->n, (jbyte *)b->p);
	free(b->p);
	return a;
}

static void keep(JNIEnv *e, char *dst, jstring s)
{
	Buf b = { 0 };
	int n;
	sfield(e, &b, s);
	n = b.n - 4 < TXT - 1 ? b.n - 4 : TXT - 1;
	memcpy(dst, b.p + 4, n);
	dst[n] = 0;
	free(b.p);
}

static jbyteArray body(JNIEnv *e, const char *sig, ...)
{
	Buf b = { 0 };
	char t[16];
	va_list ap;
	va_start(ap, sig);
	for (; *sig; sig++)
		if (*sig == 'I')
			field(&b, t, snprintf(t, sizeof t, "%d", va_arg(ap, int)));
		else
			sfield(e, &b, va_arg(ap, jstring));
	va_end(ap);
	return out(e, &b);
}

/* Also used by libleshua, which holds a shared handle. */
jbyteArray lepos_packet(JNIEnv *e, int h, char kind, int n, jbyteArray *parts)
{
	Buf b = { 0 };
	Shared s;
	char t[16];
	int i;
	le32(&b, 0);
	add(&b, &kind, 1);
	for (i = 0; i < n; i++)
		afield(e, &b, parts[i]);
	if (kind != 'L') {
		pthread_mutex_lock(&lock);
		s = *sh(h);
		pthread_mutex_unlock(&lock);
		field(&b, t, snprintf(t, sizeof t, "%d", s.uin));
		field(&b, s.user, strlen(s.user));
		field(&b, s.session, strlen(s.session));
		field(&b, s.merchant, strlen(s.merchant));
	}
	for (i = 0; i < 4; i++)
		b.p[i] = (b.n - 4) >> (8 * i);
	return out(e, &b);
}

int lepos_uin(int h)
{
	int u;
	pthread_mutex_lock(&lock);
	u = sh(h)->uin;
	pthread_mutex_unlock(&lock);
	return u;
}

#define FN(n) Java_com_ixdevo_android_lepos_Device_nativeFunction##n
#define UNPACK(...) __VA_ARGS__
#define HEAD(n) JNIEXPORT jbyteArray JNICALL FN(n)(JNIEnv *e, jclass k, jint d) { Buf b = { 0 }; add(&b, #n, strlen(#n)); return out(e, &b); }
#define BODY(n, sig, decl, ...) JNIEXPORT jbyteArray JNICALL FN(n)(JNIEnv *e, jclass k, jint d, UNPACK decl) { return body(e, sig, __VA_ARGS__); }
#define BODY0(n) JNIEXPORT jbyteArray JNICALL FN(n)(JNIEnv *e, jclass k, jint d) { return body(e, ""); }
#define SET(n, member) JNIEXPORT void JNICALL FN(n)(JNIEnv *e, jclass k, jint d, jstring s) { char t[TXT]; keep(e, t, s); pthread_mutex_lock(&lock); strcpy(sh(dev(d))->member, t); pthread_mutex_unlock(&lock); }

JNIEXPORT jint JNICALL FN(00000)(JNIEnv *e, jclass k)
{
	int h;
	pthread_mutex_lock(&lock);
	h = take(0);
	memset(&shared[h], 0, sizeof(Shared));
	shared[h].used = 1;
	pthread_mutex_unlock(&lock);
	return h;
}

JNIEXPORT jint JNICALL FN(0)(JNIEnv *e, jclass k, jint s)
{
	int h;
	pthread_mutex_lock(&lock);
	h = take(1);
	device[h] = s;
	pthread_mutex_unlock(&lock);
	return h;
}

JNIEXPORT void JNICALL FN(1)(JNIEnv *e, jclass k, jint d)
{
	pthread_mutex_lock(&lock);
	if (dev(d))
		device[d] = 0;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(00001)(JNIEnv *e, jclass k, jint s)
{
	pthread_mutex_lock(&lock);
	sh(s)->used = 0;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(32)(JNIEnv *e, jclass k, jint d, jint app)
{
	pthread_mutex_lock(&lock);
	sh(dev(d))->app = app;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(4)(JNIEnv *e, jclass k, jint d, jint a, jint b, jint c)
{
	pthread_mutex_lock(&lock);
	sh(dev(d))->p[0] = a;
	sh(dev(d))->p[1] = b;
	sh(dev(d))->p[2] = c;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL FN(66)(JNIEnv *e, jclass k, jint d) { return lepos_uin(dev(d)); }

JNIEXPORT jint JNICALL FN(103)(JNIEnv *e, jclass k, jint d, jbyteArray a)
{
	unsigned char r[8];
	int rc, uin;
	if (!a || (*e)->GetArrayLength(e, a) < 8)
		return -998;
	(*e)->GetByteArrayRegion(e, a, 0, 8, (jbyte *)r);
	rc = r[0] | r[1] << 8 | r[2] << 16 | r[3] << 24;
	uin = r[4] | r[5] << 8 | r[6] << 16 | r[7] << 24;
	if (rc == 0) {
		pthread_mutex_lock(&lock);
		sh(dev(d))->uin = uin;
		pthread_mutex_unlock(&lock);
	}
	return rc;
}

SET(105, user)
SET(106, session)
SET(107, merchant)

JNIEXPORT jbyteArray JNICALL FN(59)(JNIEnv *e, jclass k, jint d, jbyteArray a, jbyteArray b)
{
	return lepos_packet(e, dev(d), 'L', 2, (jbyteArray[]){ a, b });
}

JNIEXPORT jbyteArray JNICALL FN(60)(JNIEnv *e, jclass k, jint d, jbyteArray a, jbyteArray b, jbyteArray c)
{
	return lepos_packet(e, dev(d), 'S', 3, (jbyteArray[]){ a, b, c });
}

JNIEXPORT jbyteArray JNICALL FN(61)(JNIEnv *e, jclass k, jint d, jbyteArray a, jbyteArray b, jbyteArray c, jbyteArray f)
{
	return lepos_packet(e, dev(d), 'C', 4, (jbyteArray[]){ a, b, c, f });
}

HEAD(2) HEAD(67)
HEAD(1000) HEAD(1002) HEAD(1004) HEAD(1012) HEAD(1014) HEAD(1016) HEAD(1018) HEAD(1024) HEAD(1027)
HEAD(1029) HEAD(1031) HEAD(1033) HEAD(1035) HEAD(1040) HEAD(1042) HEAD(1044) HEAD(1046) HEAD(1048)
HEAD(1050) HEAD(2000) HEAD(2002) HEAD(2004) HEAD(2006) HEAD(2008) HEAD(2010) HEAD(2014) HEAD(2016)
HEAD(2018) HEAD(2020) HEAD(2022) HEAD(2024) HEAD(2026) HEAD(2027) HEAD(2030)

BODY0(1003) BODY0(2007) BODY0(2021)
BODY(3, "SI", (S a, I b), a, b)
BODY(68, "SS", (S a, S b, jobject app), a, b)
BODY(1001, "SS", (S a, S b), a, b)
BODY(1005, "SS", (S a, S b), a, b)
BODY(1013, "SSS", (S a, S b, S c), a, b, c)
BODY(1015, "SSS", (S a, S b, S c), a, b, c)
BODY(1017, "SSS", (S a, S b, S c), a, b, c)
BODY(1019, "SSS", (S a, S b, S c), a, b, c)
BODY(1025, "SSSS", (S a, S b, S c, S f), a, b, c, f)
BODY(1028, "SSS", (S a, S b, S c), a, b, c)
BODY(1030, "SSSSSSSSS", (S a, S b, S c, S f, S g, S h, S i, S j, S l), a, b, c, f, g, h, i, j, l)
BODY(1032, "SSSS", (S a, S b, S c, S f), a, b, c, f)
BODY(1034, "SISSSSSS", (S a, I b, S c, S f, S g, S h, S i, S j), a, b, c, f, g, h, i, j)
BODY(1036, "SSSSSSS", (S a, S b, S c, S f, S g, S h, S i), a, b, c, f, g, h, i)
BODY(1041, "SSSSI", (S a, S b, S c, S f, I g), a, b, c, f, g)
BODY(1043, "SSSSSI", (S a, S b, S c, S f, S g, I h), a, b, c, f, g, h)
BODY(1045, "SISSSSSSI", (S a, I b, S c, S f, S g, S h, S i, S j, I l), a, b, c, f, g, h, i, j, l)
BODY(1047, "SISSSSSSSI", (S a, I b, S c, S f, S g, S h, S i, S j, S l, I m), a, b, c, f, g, h, i, j, l, m)
BODY(1049, "SSSSSSSI", (S a, S b, S c, S f, S g, S h, S i, I j), a, b, c, f, g, h, i, j)
BODY(1051, "SSSSSSSI", (S a, S b, S c, S f, S g, S h, S i, I j), a, b, c, f, g, h, i, j)
BODY(2001, "S", (S a), a)
BODY(2003, "S", (S a), a)
BODY(2005, "I", (I a), a)
BODY(2009, "IISS", (I a, I b, S c, S f), a, b, c, f)
BODY(2011, "SS", (S a, S b), a, b)
BODY(2013, "SSS", (S a, S b, S c), a, b, c)
BODY(2015, "SSS", (S a, S b, S c), a, b, c)
BODY(2017, "SS", (S a, S b), a, b)
BODY(2019, "S", (S a), a)
BODY(2023, "SS", (S a, S b), a, b)
BODY(2025, "SSSI", (S a, S b, S c, I f), a, b, c, f)
BODY(2028, "SS", (S a, S b), a, b)
BODY(2029, "ISS", (I a, S b, S c), a, b, c)
BODY(2031, "ISSS", (I a, S b, S c, S f), a, b, c, f)
