/*
 * Stand-in for libRTADec, the device-side native decoder of hidden tags (image QR and micro
 * marks) behind ScanTag.ndk.det.DetNDK. The real library can't be had; this one decodes only a
 * plain test mark that it defines itself, so that a frame made for a test or the start runs the
 * whole scan path (ScanActivity, EventScanActivity -> DetNDK -> result screen).
 *
 * THE TEST MARK (bytes in the luminance plane, the first width*height bytes of an NV21 preview
 * frame, all on one row, left to right):
 *
 *     'R' 'T' 'A' 'D'  kind  size  text [ '|' url [ '|' aes ] ]  0x00
 *
 *   kind  '1' image QR, '2' image QR (second form), '3' micro, '4' micro (second form):
 *         the value mMatFunc / mMatWideFunc return, which picks the Det call that reads it
 *         (1 mjoyDetFunc, 2 mjoyDetFunc2, 3 mMicroDetFunc, 4 mMicroDetFunc2, or their Wide forms).
 *   size  'N' a normal mark, found only by the normal calls (mMatFunc, m...DetFunc);
 *         'W' a wide mark, found only by the wide calls (mMatWideFunc, m...DetWideFunc).
 *   text  the decoded text (printable ASCII, at most 127 bytes), e.g. "123456"; a micro mark's
 *         text is, like the real micro result, "<serial>,<code>" (the app keeps the second field).
 *   url, aes  optional; handed back in name[0] and name[1] ("" when absent).
 *   0x00  ends the mark (a mark must fit in its row).
 *
 * The header 'RTAD' must start inside the scan area that the caller passes to the Mat call
 * (sx, sy = offset along the frame's width and height, preWidth x preHeight = its size; the
 * area is clamped to the frame). The frame's other bytes may be anything; a mark-free frame (a
 * plain grey one) decodes to nothing.
 *
 * Calls, as the app uses them:
 *   mMatFunc / mMatWideFunc(ctx, Y, width, height, sx, sy, preWidth, preHeight, rootPath, warp)
 *     looks for a mark of its size in the scan area and keeps it; returns its kind (1..4), or 0
 *     when there is none (the kept mark is then forgotten). rootPath and warp are not used.
 *   m...Det...(ctx, out[128], rootPath, name[3])
 *     when the kept mark has the kind and size that the call reads: copies the text into out
 *     (NUL-terminated), sets name[0] = url and name[1] = aes, forgets the mark and returns the
 *     text's length (> 0); otherwise returns 0 and leaves out and name alone.
 * One mark is kept per process (the app decodes one frame at a time).
 *
 * A test makes such a frame with ScanActivityTest.frame(mark) (src/test/.../scan), e.g. the
 * mark "RTAD1N123456" decodes in normal mode to "123456" as an image QR. A JVM loads the library
 * into one class loader only, so every test that decodes keeps to one Robolectric configuration.
 */
#include <jni.h>
#include <string.h>

#define MAX_TEXT 127
#define MAX_FIELD 255

static int kept_kind = 0;       /* 1..4, 0 when nothing is kept */
static int kept_wide = 0;
static char kept_text[MAX_TEXT + 1];
static char kept_url[MAX_FIELD + 1];
static char kept_aes[MAX_FIELD + 1];

static int clamp(int v, int lo, int hi) {
    return v < lo ? lo : v > hi ? hi : v;
}

/* Copies the field that starts at p (ending at '|', 0 or end) into dst; returns where it stopped. */
static const unsigned char *field(const unsigned char *p, const unsigned char *end, char *dst, int max) {
    int n = 0;
    while (p < end && *p != 0 && *p != '|') {
        if (n < max) dst[n++] = (char) *p;
        p++;
    }
    dst[n] = 0;
    return p;
}

/* Reads a mark whose header starts at p (row ends at end); returns 1 and keeps it when it is whole. */
static int read_mark(const unsigned char *p, const unsigned char *end, int wide) {
    const unsigned char *q;
    if (end - p < 7 || memcmp(p, "RTAD", 4) != 0) return 0;
    if (p[4] < '1' || p[4] > '4') return 0;
    if (p[5] != (wide ? 'W' : 'N')) return 0;
    /* the terminating 0 must be on the row */
    q = memchr(p + 6, 0, (size_t) (end - (p + 6)));
    if (q == NULL || q == p + 6) return 0;
    kept_url[0] = kept_aes[0] = 0;
    q = field(p + 6, end, kept_text, MAX_TEXT);
    if (q < end && *q == '|') q = field(q + 1, end, kept_url, MAX_FIELD);
    if (q < end && *q == '|') field(q + 1, end, kept_aes, MAX_FIELD);
    kept_kind = p[4] - '0';
    kept_wide = wide;
    return 1;
}

static jint mat(JNIEnv *env, jbyteArray buff, jint width, jint height, jint sx, jint sy,
                jint preWidth, jint preHeight, int wide) {
    jsize len;
    jbyte *y;
    int x0, y0, x1, y1, row, col, found = 0;

    kept_kind = 0;
    if (buff == NULL || width <= 0 || height <= 0) return 0;
    len = (*env)->GetArrayLength(env, buff);
    if ((long) len < (long) width * height) return 0;
    x0 = clamp(sx, 0, width);
    y0 = clamp(sy, 0, height);
    x1 = clamp(sx + preWidth, 0, width);
    y1 = clamp(sy + preHeight, 0, height);

    y = (*env)->GetByteArrayElements(env, buff, NULL);
    if (y == NULL) return 0;
    for (row = y0; row < y1 && !found; row++) {
        const unsigned char *line = (const unsigned char *) y + (long) row * width;
        for (col = x0; col < x1 && !found; col++) {
            if (line[col] == 'R') found = read_mark(line + col, line + width, wide);
        }
    }
    (*env)->ReleaseByteArrayElements(env, buff, y, JNI_ABORT);
    return found ? kept_kind : 0;
}

static void put_name(JNIEnv *env, jobjectArray name, int i, const char *s) {
    if (name != NULL && i < (*env)->GetArrayLength(env, name)) {
        jstring v = (*env)->NewStringUTF(env, s);
        (*env)->SetObjectArrayElement(env, name, i, v);
        (*env)->DeleteLocalRef(env, v);
    }
}

static jint det(JNIEnv *env, jbyteArray out, jobjectArray name, int kind, int wide) {
    jsize n, cap;
    if (kept_kind != kind || kept_wide != wide || out == NULL) return 0;
    cap = (*env)->GetArrayLength(env, out);
    n = (jsize) strlen(kept_text);
    if (n >= cap) n = cap - 1;
    if (n <= 0) return 0;
    (*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *) kept_text);
    {
        jbyte zero = 0;
        (*env)->SetByteArrayRegion(env, out, n, 1, &zero);
    }
    put_name(env, name, 0, kept_url);
    put_name(env, name, 1, kept_aes);
    kept_kind = 0;
    return n;
}

#define MAT(NAME, WIDE) \
JNIEXPORT jint JNICALL Java_ScanTag_ndk_det_DetNDK_##NAME(JNIEnv *env, jobject self, jobject ctx, \
        jbyteArray buff, jint width, jint height, jint sx, jint sy, jint preWidth, jint preHeight, \
        jstring rootPath, jint warpchange) { \
    return mat(env, buff, width, height, sx, sy, preWidth, preHeight, WIDE); \
}

#define DET(NAME, KIND, WIDE) \
JNIEXPORT jint JNICALL Java_ScanTag_ndk_det_DetNDK_##NAME(JNIEnv *env, jobject self, jobject ctx, \
        jbyteArray out, jstring rootPath, jobjectArray name) { \
    return det(env, out, name, KIND, WIDE); \
}

MAT(mMatFunc, 0)
MAT(mMatWideFunc, 1)
DET(mjoyDetFunc, 1, 0)
DET(mjoyDetFunc2, 2, 0)
DET(mjoyDetWideFunc, 1, 1)
DET(mjoyDetWideFunc2, 2, 1)
DET(mMicroDetFunc, 3, 0)
DET(mMicroDetFunc2, 4, 0)
DET(mMicroDetWideFunc, 3, 1)
DET(mMicroDetWideFunc2, 4, 1)
