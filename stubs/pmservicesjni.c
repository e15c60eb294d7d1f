/* Stand-in for the device's libpmservicesjni.so (native input sink behind LocalInputInjector),
 * which these machines lack: it appends one text line per touch slot to the sink node
 * /data/com.telvania.input.sock.<sinkName>; test library path only. */
#include <jni.h>
#include <fcntl.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

#define MAX_HANDLES 8

static struct sink {
    int used, fd, display_id, session_open, frame;
} sinks[MAX_HANDLES];

/* Handle is table index + 1; NULL for 0 or an unknown handle. */
static struct sink *lookup(jint handle) {
    if (handle < 1 || handle > MAX_HANDLES || !sinks[handle - 1].used)
        return NULL;
    return &sinks[handle - 1];
}

/* Lines are short, so one write either sends a whole line or counts as an error. */
static int write_line(int fd, const char *line, int len) {
    return len > 0 && write(fd, line, (size_t) len) == len ? 0 : -1;
}

static jboolean set_session(jint handle, int open) {
    struct sink *s = lookup(handle);
    if (s == NULL)
        return JNI_FALSE;
    s->session_open = open;
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_telvania_input_LocalInputInjector_nativeCreate(
        JNIEnv *env, jobject self, jstring sinkName, jint displayId) {
    char path[256];
    const char *name;
    int i, fd;
    if (sinkName == NULL || (name = (*env)->GetStringUTFChars(env, sinkName, NULL)) == NULL)
        return 0;
    snprintf(path, sizeof path, "/data/com.telvania.input.sock.%s", name);
    (*env)->ReleaseStringUTFChars(env, sinkName, name);
    for (i = 0; i < MAX_HANDLES && sinks[i].used; i++)
        ;
    if (i == MAX_HANDLES || (fd = open(path, O_WRONLY | O_APPEND)) < 0)
        return 0;
    sinks[i] = (struct sink) { .used = 1, .fd = fd, .display_id = displayId };
    return i + 1;
}

JNIEXPORT void JNICALL Java_com_telvania_input_LocalInputInjector_nativeDestroy(
        JNIEnv *env, jobject self, jint handle) {
    struct sink *s = lookup(handle);
    if (s != NULL) {
        close(s->fd);
        memset(s, 0, sizeof *s);
    }
}

JNIEXPORT jboolean JNICALL Java_com_telvania_input_LocalInputInjector_nativeOpenSession(
        JNIEnv *env, jobject self, jint handle) {
    return set_session(handle, 1);
}

JNIEXPORT jboolean JNICALL Java_com_telvania_input_LocalInputInjector_nativeCloseSession(
        JNIEnv *env, jobject self, jint handle) {
    return set_session(handle, 0);
}

/* Returns a nonzero frame number, or 0 when nothing can be sent. */
JNIEXPORT jint JNICALL Java_com_telvania_input_LocalInputInjector_nativeBeginInjectMultiTouchSlot(
        JNIEnv *env, jobject self, jint handle) {
    struct sink *s = lookup(handle);
    if (s == NULL || !s->session_open)
        return 0;
    if (++s->frame <= 0)
        s->frame = 1;
    return s->frame;
}

/* Returns 0 when the line was written, 10 on a write error, 11 for no open session. */
JNIEXPORT jint JNICALL Java_com_telvania_input_LocalInputInjector_nativeInjectMultiTouchSlot(
        JNIEnv *env, jobject self, jint handle, jint slot, jint flags, jint slotIndex,
        jint trackingId, jint activeCount, jint x, jint y, jint pressure, jint major, jint minor) {
    char line[160];
    struct sink *s = lookup(handle);
    if (s == NULL || !s->session_open)
        return 11;
    int len = snprintf(line, sizeof line, "%d %d %d %d %d %d %d %d %d %d\n", slot, flags,
                       slotIndex, trackingId, activeCount, x, y, pressure, major, minor);
    return write_line(s->fd, line, len) == 0 ? 0 : 10;
}

JNIEXPORT jboolean JNICALL Java_com_telvania_input_LocalInputInjector_nativeEndInjectMultiTouchSlot(
        JNIEnv *env, jobject self, jint handle, jint slot) {
    char line[32];
    struct sink *s = lookup(handle);
    if (s == NULL || !s->session_open)
        return JNI_FALSE;
    return write_line(s->fd, line, snprintf(line, sizeof line, "%d end\n", slot)) == 0;
}
