/*
 * Stand-in for the loMapSDK renderer behind com.evladex.map.MapEngine. It draws nothing and
 * keeps state: what the Java side sets is kept and given back when read, and the upcalls into
 * com.evladex.map.Wrap that the Java side waits for are made on the calling thread, through the
 * JNIEnv of that call and never while the state lock is held.
 *
 * Upcalls:
 *   draw()      Wrap.CheckDataThread(String[]) with the "z_x_y" keys (slippy-map tile names) of
 *               the visible tiles not decoded yet, when a data path is set and the visible tile
 *               range changed since the last report, or after newMapContext/setDataPath/refreshMapStatus;
 *               Wrap.Rotate(float) when the rotation changed since the last draw;
 *               Wrap.FlyCB() once the fly started by setCenterLonLat, showElement*,
 *               showPolygonInRectWithBuilding, setBestView or showElementBack has lasted the fly
 *               time (at the first draw when fly is disabled), else Wrap.RefreshMap() to get the
 *               next frame;
 *               Wrap.MapRendEndCB(0) at the end of every draw.
 *   pick(x, y)  Wrap.MapPickHeadBallon(id, info) when (x, y) is within BUBBLE_PX of a bubble
 *               shown at a placed element (the point of addPointBubble, the polygon of
 *               addPolygonBubble's id, the element of addBDBubble's building id), with the id and
 *               the last string the app gave that bubble; else Wrap.MapPickLightCB(id) with the
 *               element id most recently put by addPolygon, addPointBubble, setPositionID or
 *               showElement*; no upcall when there is none.
 *   captureScreen()  Wrap.CaptureResult(path, w, h, rgba) with a frame of the background colour.
 * Upcalls that follow setters wait for the next draw(), because the Java side makes its first
 * calls (setCenterLonLat in MapSurfaceView, refreshMapStatus through applyTheme) before Wrap.init.
 *
 * Under the data path, setTheme keeps slot files in Theme/ (MapController.applyTheme reads
 * day.png and night.png from there) and writeTileBuffer keeps tiles in Tile/<key>. Without a data
 * path both stay in memory.
 *
 * passNetBufferToTiles reads the tile server body as a run of records:
 *   u16 key length (big-endian), key (printable ASCII, e.g. "16_53958_24832"),
 *   u32 data length (big-endian), data.
 * A body that does not parse to its end gives no tiles.
 *
 * getCityCode returns "" (nothing here gives a city code); getNeighbouringBuildings returns the
 * polygons added by the app within zoomLevel metres (the callers pass a radius of 500).
 *
 * Build: gcc -Wall -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *            -o libloMapSDK.so loMapSDK.c -lm
 */
#include <jni.h>
#include <limits.h>
#include <math.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

#define JFN(ret, name) JNIEXPORT ret JNICALL Java_com_evladex_map_MapEngine_##name

#define PI 3.14159265358979323846
#define MIN_ZOOM 1
#define MAX_ZOOM 20
#define MAX_LAT 85.05112878
#define TILE_PX 256.0
#define MAX_KEYS 256
#define KEY_LEN 32
#define EARTH_RADIUS 6371008.8
#define THEME_SLOTS 4
#define BUBBLE_PX 32

/* Slot file names in the order ThemeManager asks for them. */
static const char *theme_files[THEME_SLOTS] = {"data.csv", "dat", "day.png", "night.png"};

typedef struct {
    char *key;
    unsigned char *data;
    size_t len;
} Blob;

typedef struct {
    Blob *v;
    size_t n, cap;
} Blobs;

/* Something the app put on the map under an id: a polygon, a point bubble or a bare id. */
typedef struct {
    char *id;
    int polygon;
    int has_pos;
    double lon, lat;
    double min_lon, min_lat, max_lon, max_lat;
    float style[5];
    unsigned long seq;
} Elem;

typedef struct {
    double min_lon, min_lat, max_lon, max_lat;
    int any;
} Box;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static Blobs tiles, decoded, images, bubbles, lit, custom_lights, hidden_balloons;
static Blob themes[THEME_SLOTS];

static struct {
    jlong contexts;
    char *data_path;
    int status;
    double lon, lat, zoom;
    float rotation, tilt, reported_rotation;
    float view_w, view_h;
    int fly_enabled, fly_pending;
    float fly_time;
    double fly_start;
    int can_back, has_back;
    double back_lon, back_lat, back_zoom;
    float back_rotation;
    char *shown, *position_id, *lighting_id;
    float light_percent, gps_rotate;
    int gps_visible, balloon, border, shadow, debug;
    int pick_x, pick_y;
    unsigned long seq;
    int check_due;
    int reported[5];
    Elem *elems;
    size_t n_elems, cap_elems;
} st = {
    .zoom = 16, .view_w = 500, .view_h = 500, .fly_enabled = 1, .fly_time = 0.5f,
    .check_due = 1, .reported = {-1, -1, -1, -1, -1}
};

/* ---- helpers ---- */

static char *dup_str(const char *s)
{
    size_t n;
    char *d;
    if (s == NULL) {
        return NULL;
    }
    n = strlen(s) + 1;
    d = malloc(n);
    if (d != NULL) {
        memcpy(d, s, n);
    }
    return d;
}

static char *jstr(JNIEnv *env, jstring s)
{
    const char *c;
    char *d;
    if (s == NULL) {
        return NULL;
    }
    c = (*env)->GetStringUTFChars(env, s, NULL);
    if (c == NULL) {
        return NULL;
    }
    d = dup_str(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return d;
}

static void set_str(char **slot, char *v)
{
    free(*slot);
    *slot = v;
}

static unsigned char *jbytes(JNIEnv *env, jbyteArray a, size_t *len)
{
    jsize n;
    unsigned char *d;
    *len = 0;
    if (a == NULL) {
        return NULL;
    }
    n = (*env)->GetArrayLength(env, a);
    d = malloc(n > 0 ? (size_t) n : 1);
    if (d == NULL) {
        return NULL;
    }
    (*env)->GetByteArrayRegion(env, a, 0, n, (jbyte *) d);
    *len = (size_t) n;
    return d;
}

static jbyteArray new_bytes(JNIEnv *env, const unsigned char *d, size_t len)
{
    jbyteArray a;
    if (len > INT_MAX) {
        return NULL;
    }
    a = (*env)->NewByteArray(env, (jsize) len);
    if (a != NULL) {
        (*env)->SetByteArrayRegion(env, a, 0, (jsize) len, (const jbyte *) d);
    }
    return a;
}

static long blob_find(const Blobs *b, const char *key)
{
    size_t i;
    for (i = 0; i < b->n; i++) {
        if (strcmp(b->v[i].key, key) == 0) {
            return (long) i;
        }
    }
    return -1;
}

/* Keeps a copy of data under key, replacing what was there; returns the index or -1. */
static long blob_put(Blobs *b, const char *key, const void *data, size_t len)
{
    long i = blob_find(b, key);
    unsigned char *copy = NULL;
    if (len > 0) {
        copy = malloc(len);
        if (copy == NULL) {
            return -1;
        }
        memcpy(copy, data, len);
    }
    if (i < 0) {
        if (b->n == b->cap) {
            size_t cap = b->cap ? b->cap * 2 : 16;
            Blob *v = realloc(b->v, cap * sizeof *v);
            if (v == NULL) {
                free(copy);
                return -1;
            }
            b->v = v;
            b->cap = cap;
        }
        i = (long) b->n;
        b->v[i].key = dup_str(key);
        if (b->v[i].key == NULL) {
            free(copy);
            return -1;
        }
        b->n++;
    } else {
        free(b->v[i].data);
    }
    b->v[i].data = copy;
    b->v[i].len = len;
    return i;
}

static void blob_remove(Blobs *b, const char *key)
{
    long i = blob_find(b, key);
    if (i >= 0) {
        free(b->v[i].key);
        free(b->v[i].data);
        b->v[i] = b->v[--b->n];
    }
}

static void blob_clear(Blobs *b)
{
    while (b->n > 0) {
        b->n--;
        free(b->v[b->n].key);
        free(b->v[b->n].data);
    }
}

static long elem_find(const char *id)
{
    size_t i;
    for (i = 0; i < st.n_elems; i++) {
        if (strcmp(st.elems[i].id, id) == 0) {
            return (long) i;
        }
    }
    return -1;
}

/* Finds or adds the element and makes it the most recently put one. */
static Elem *elem_touch(const char *id)
{
    long i = elem_find(id);
    if (i < 0) {
        Elem *e;
        if (st.n_elems == st.cap_elems) {
            size_t cap = st.cap_elems ? st.cap_elems * 2 : 16;
            Elem *v = realloc(st.elems, cap * sizeof *v);
            if (v == NULL) {
                return NULL;
            }
            st.elems = v;
            st.cap_elems = cap;
        }
        e = &st.elems[st.n_elems];
        memset(e, 0, sizeof *e);
        e->id = dup_str(id);
        if (e->id == NULL) {
            return NULL;
        }
        i = (long) st.n_elems++;
    }
    st.elems[i].seq = ++st.seq;
    return &st.elems[i];
}

static void elem_remove(size_t i)
{
    free(st.elems[i].id);
    st.elems[i] = st.elems[--st.n_elems];
}

static double now_s(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (double) ts.tv_sec + ts.tv_nsec / 1e9;
}

static double clampd(double v, double lo, double hi)
{
    return v < lo ? lo : v > hi ? hi : v;
}

/* Web Mercator, world coordinates in [0, 1). */
static void to_world(double lon, double lat, double *mx, double *my)
{
    double s = sin(clampd(lat, -MAX_LAT, MAX_LAT) * PI / 180.0);
    *mx = (lon + 180.0) / 360.0;
    *my = 0.5 - log((1.0 + s) / (1.0 - s)) / (4.0 * PI);
}

static void from_world(double mx, double my, double *lon, double *lat)
{
    mx -= floor(mx);
    my = clampd(my, 0.0, 1.0);
    *lon = mx * 360.0 - 180.0;
    *lat = atan(sinh(PI * (1.0 - 2.0 * my))) * 180.0 / PI;
}

static double world_px(void)
{
    return TILE_PX * pow(2.0, st.zoom);
}

static int zoom_level(void)
{
    return (int) floor(st.zoom + 0.5);
}

static void start_fly(void)
{
    st.fly_pending = 1;
    st.fly_start = now_s();
}

static void box_add(Box *b, double min_lon, double min_lat, double max_lon, double max_lat)
{
    if (!b->any) {
        b->min_lon = min_lon;
        b->min_lat = min_lat;
        b->max_lon = max_lon;
        b->max_lat = max_lat;
        b->any = 1;
        return;
    }
    b->min_lon = fmin(b->min_lon, min_lon);
    b->min_lat = fmin(b->min_lat, min_lat);
    b->max_lon = fmax(b->max_lon, max_lon);
    b->max_lat = fmax(b->max_lat, max_lat);
}

/* Centres the view on the box and picks the largest zoom (up to max_zoom) that shows it whole. */
static void fit_view(const Box *b, double pad, double max_zoom)
{
    double x0, y0, x1, y1, z = MAX_ZOOM;
    double w = fmax(st.view_w - 2 * pad, 1), h = fmax(st.view_h - 2 * pad, 1);
    to_world(b->min_lon, b->max_lat, &x0, &y0);
    to_world(b->max_lon, b->min_lat, &x1, &y1);
    from_world((x0 + x1) / 2, (y0 + y1) / 2, &st.lon, &st.lat);
    if (x1 > x0 || y1 > y0) {
        if (x1 > x0) {
            z = fmin(z, log2(w / ((x1 - x0) * TILE_PX)));
        }
        if (y1 > y0) {
            z = fmin(z, log2(h / ((y1 - y0) * TILE_PX)));
        }
        st.zoom = clampd(floor(z), MIN_ZOOM, clampd(max_zoom, MIN_ZOOM, MAX_ZOOM));
    }
}

static void project(double lon, double lat, float *sx, float *sy)
{
    double mx, my, cx, cy, dx, dy, a = st.rotation * PI / 180.0, s = world_px();
    to_world(lon, lat, &mx, &my);
    to_world(st.lon, st.lat, &cx, &cy);
    dx = (mx - cx) * s;
    dy = (my - cy) * s;
    *sx = (float) (st.view_w / 2.0 + dx * cos(a) - dy * sin(a));
    *sy = (float) (st.view_h / 2.0 + dx * sin(a) + dy * cos(a));
}

static double meters(double lon1, double lat1, double lon2, double lat2)
{
    double p1 = lat1 * PI / 180.0, p2 = lat2 * PI / 180.0;
    double dp = p2 - p1, dl = (lon2 - lon1) * PI / 180.0;
    double a = sin(dp / 2) * sin(dp / 2) + cos(p1) * cos(p2) * sin(dl / 2) * sin(dl / 2);
    return 2.0 * EARTH_RADIUS * atan2(sqrt(a), sqrt(1.0 - a));
}

/* Keys of the tiles that cover the viewport at the current zoom; sig identifies the range. */
static int visible_keys(char keys[][KEY_LEN], int sig[5])
{
    int z = zoom_level(), n = 1 << z, x0, x1, y0, y1, x, y, count = 0;
    double mx, my, a = st.rotation * PI / 180.0, hw = st.view_w / 2.0, hh = st.view_h / 2.0;
    double ex = fabs(hw * cos(a)) + fabs(hh * sin(a)), ey = fabs(hw * sin(a)) + fabs(hh * cos(a));
    double s = TILE_PX * n;
    to_world(st.lon, st.lat, &mx, &my);
    if (!isfinite(mx) || !isfinite(my) || !isfinite(ex) || !isfinite(ey)) {
        memset(sig, 0, 5 * sizeof *sig);
        return 0;
    }
    x0 = (int) floor((mx * s - ex) / TILE_PX);
    x1 = (int) floor((mx * s + ex) / TILE_PX);
    y0 = (int) clampd(floor((my * s - ey) / TILE_PX), 0, n - 1);
    y1 = (int) clampd(floor((my * s + ey) / TILE_PX), 0, n - 1);
    if (x1 - x0 >= n) {
        x0 = 0;
        x1 = n - 1;
    }
    sig[0] = z;
    sig[1] = x0;
    sig[2] = x1;
    sig[3] = y0;
    sig[4] = y1;
    for (y = y0; y <= y1 && count < MAX_KEYS; y++) {
        for (x = x0; x <= x1 && count < MAX_KEYS; x++) {
            snprintf(keys[count++], KEY_LEN, "%d_%d_%d", z, ((x % n) + n) % n, y);
        }
    }
    return count;
}

/* ---- files under the data path (callers hold the lock and have checked data_path) ---- */

static void make_dirs(const char *path)
{
    char buf[PATH_MAX];
    size_t i, n = strlen(path);
    if (n == 0 || n >= sizeof buf) {
        return;
    }
    memcpy(buf, path, n + 1);
    for (i = 1; i < n; i++) {
        if (buf[i] == '/') {
            buf[i] = '\0';
            mkdir(buf, 0700);
            buf[i] = '/';
        }
    }
    mkdir(buf, 0700);
}

static int has_data_path(void)
{
    return st.data_path != NULL && st.data_path[0] != '\0';
}

static int file_name_ok(const char *name)
{
    return name[0] != '\0' && name[0] != '.' && strchr(name, '/') == NULL;
}

static void save_file(const char *sub, const char *name, const unsigned char *d, size_t len)
{
    char dir[PATH_MAX], path[PATH_MAX];
    FILE *f;
    snprintf(dir, sizeof dir, "%s/%s", st.data_path, sub);
    make_dirs(dir);
    snprintf(path, sizeof path, "%s/%s/%s", st.data_path, sub, name);
    f = fopen(path, "wb");
    if (f != NULL) {
        fwrite(d, 1, len, f);
        fclose(f);
    }
}

static unsigned char *load_file(const char *sub, const char *name, size_t *len)
{
    char path[PATH_MAX];
    unsigned char *d = NULL;
    long size;
    FILE *f;
    *len = 0;
    snprintf(path, sizeof path, "%s/%s/%s", st.data_path, sub, name);
    f = fopen(path, "rb");
    if (f == NULL) {
        return NULL;
    }
    if (fseek(f, 0, SEEK_END) == 0 && (size = ftell(f)) > 0 && fseek(f, 0, SEEK_SET) == 0) {
        d = malloc((size_t) size);
        if (d != NULL && fread(d, 1, (size_t) size, f) == (size_t) size) {
            *len = (size_t) size;
        } else {
            free(d);
            d = NULL;
        }
    }
    fclose(f);
    return d;
}

/* ---- Java side ---- */

/* Calls a static void method of Wrap; returns -1 when a Java exception is pending. */
static int wrap_call(JNIEnv *env, const char *name, const char *sig, ...)
{
    jclass cls;
    jmethodID m;
    va_list ap;
    if ((*env)->ExceptionCheck(env)) {
        return -1;
    }
    cls = (*env)->FindClass(env, "com/evladex/map/Wrap");
    if (cls == NULL) {
        return -1;
    }
    m = (*env)->GetStaticMethodID(env, cls, name, sig);
    if (m != NULL) {
        va_start(ap, sig);
        (*env)->CallStaticVoidMethodV(env, cls, m, ap);
        va_end(ap);
    }
    (*env)->DeleteLocalRef(env, cls);
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}

static jobjectArray new_strings(JNIEnv *env, char **v, size_t n)
{
    jclass sc = (*env)->FindClass(env, "java/lang/String");
    jobjectArray a;
    size_t i;
    if (sc == NULL) {
        return NULL;
    }
    a = (*env)->NewObjectArray(env, (jsize) n, sc, NULL);
    (*env)->DeleteLocalRef(env, sc);
    for (i = 0; a != NULL && i < n; i++) {
        jstring s = (*env)->NewStringUTF(env, v[i]);
        if (s == NULL) {
            return NULL;
        }
        (*env)->SetObjectArrayElement(env, a, (jsize) i, s);
        (*env)->DeleteLocalRef(env, s);
    }
    return a;
}

static jobject new_coord(JNIEnv *env, float x, float y)
{
    jclass c = (*env)->FindClass(env, "com/evladex/map/MapCoordinate");
    jmethodID m;
    jobject o = NULL;
    if (c == NULL) {
        return NULL;
    }
    m = (*env)->GetMethodID(env, c, "<init>", "(FF)V");
    if (m != NULL) {
        o = (*env)->NewObject(env, c, m, (double) x, (double) y);
    }
    (*env)->DeleteLocalRef(env, c);
    return o;
}

/* Reads a MapCoordinate; a pair whose second value cannot be a latitude is taken as (lat, lon). */
static int read_coord(JNIEnv *env, jobject o, double *lon, double *lat)
{
    jclass c = (*env)->GetObjectClass(env, o);
    jmethodID gx = (*env)->GetMethodID(env, c, "getX", "()F");
    jmethodID gy = gx ? (*env)->GetMethodID(env, c, "getY", "()F") : NULL;
    double x = 0, y = 0;
    if (gy != NULL) {
        x = (*env)->CallFloatMethod(env, o, gx);
        if (!(*env)->ExceptionCheck(env)) {
            y = (*env)->CallFloatMethod(env, o, gy);
        }
    }
    (*env)->DeleteLocalRef(env, c);
    if ((*env)->ExceptionCheck(env)) {
        return -1;
    }
    if (fabs(y) > 90 && fabs(x) <= 90) {
        double t = x;
        x = y;
        y = t;
    }
    *lon = x;
    *lat = y;
    return 0;
}

/* Items of a java.util.List: Strings are taken as ids, anything else as a MapCoordinate. */
typedef struct {
    double *pts;
    size_t n_pts;
    char **ids;
    size_t n_ids;
} Items;

static void items_free(Items *it)
{
    size_t i;
    for (i = 0; i < it->n_ids; i++) {
        free(it->ids[i]);
    }
    free(it->ids);
    free(it->pts);
}

static int read_items(JNIEnv *env, jobject list, Items *it)
{
    jclass lc, sc;
    jmethodID size, get;
    jint i, n;
    int r = 0;
    memset(it, 0, sizeof *it);
    if (list == NULL) {
        return 0;
    }
    lc = (*env)->FindClass(env, "java/util/List");
    if (lc == NULL) {
        return -1;
    }
    size = (*env)->GetMethodID(env, lc, "size", "()I");
    get = (*env)->GetMethodID(env, lc, "get", "(I)Ljava/lang/Object;");
    (*env)->DeleteLocalRef(env, lc);
    sc = (*env)->FindClass(env, "java/lang/String");
    if (size == NULL || get == NULL || sc == NULL) {
        return -1;
    }
    n = (*env)->CallIntMethod(env, list, size);
    if ((*env)->ExceptionCheck(env) || n <= 0) {
        (*env)->DeleteLocalRef(env, sc);
        return (*env)->ExceptionCheck(env) ? -1 : 0;
    }
    it->pts = malloc((size_t) n * 2 * sizeof *it->pts);
    it->ids = malloc((size_t) n * sizeof *it->ids);
    for (i = 0; r == 0 && i < n && it->pts != NULL && it->ids != NULL; i++) {
        jobject o = (*env)->CallObjectMethod(env, list, get, i);
        if ((*env)->ExceptionCheck(env)) {
            r = -1;
        } else if (o == NULL) {
            continue;
        } else if ((*env)->IsInstanceOf(env, o, sc)) {
            char *s = jstr(env, (jstring) o);
            if (s != NULL) {
                it->ids[it->n_ids++] = s;
            }
        } else if (read_coord(env, o, &it->pts[2 * it->n_pts], &it->pts[2 * it->n_pts + 1]) == 0) {
            it->n_pts++;
        } else {
            r = -1;
        }
        if (o != NULL) {
            (*env)->DeleteLocalRef(env, o);
        }
    }
    (*env)->DeleteLocalRef(env, sc);
    return r;
}

/* ---- view ---- */

JFN(jlong, newMapContext)(JNIEnv *env, jclass cls)
{
    jlong r;
    pthread_mutex_lock(&lock);
    r = ++st.contexts;
    /* A new context has decoded nothing yet: its draws report every visible tile again. */
    blob_clear(&decoded);
    st.check_due = 1;
    pthread_mutex_unlock(&lock);
    return r;
}

JFN(void, setDataPath)(JNIEnv *env, jclass cls, jstring s)
{
    char *p = jstr(env, s);
    pthread_mutex_lock(&lock);
    set_str(&st.data_path, p);
    if (has_data_path()) {
        make_dirs(st.data_path);
    }
    st.check_due = 1;
    pthread_mutex_unlock(&lock);
}

JFN(jstring, getDataPath)(JNIEnv *env, jclass cls)
{
    char *p;
    jstring r;
    pthread_mutex_lock(&lock);
    p = dup_str(st.data_path != NULL ? st.data_path : "");
    pthread_mutex_unlock(&lock);
    r = p != NULL ? (*env)->NewStringUTF(env, p) : NULL;
    free(p);
    return r;
}

JFN(jstring, getMapVersion)(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "loMapSDK stand-in 1.0");
}

JFN(void, changeViewPort)(JNIEnv *env, jclass cls, jfloat width, jfloat height)
{
    pthread_mutex_lock(&lock);
    st.view_w = width > 1 ? width : 1;
    st.view_h = height > 1 ? height : 1;
    pthread_mutex_unlock(&lock);
}

JFN(void, setStatus)(JNIEnv *env, jclass cls, jint status)
{
    pthread_mutex_lock(&lock);
    st.status = status;
    pthread_mutex_unlock(&lock);
}

JFN(void, setZoom)(JNIEnv *env, jclass cls, jint level)
{
    pthread_mutex_lock(&lock);
    st.zoom = clampd(level, MIN_ZOOM, MAX_ZOOM);
    pthread_mutex_unlock(&lock);
}

JFN(jint, getZoom)(JNIEnv *env, jclass cls)
{
    jint r;
    pthread_mutex_lock(&lock);
    r = zoom_level();
    pthread_mutex_unlock(&lock);
    return r;
}

JFN(void, setCenterLonLat)(JNIEnv *env, jclass cls, jfloat lon, jfloat lat)
{
    pthread_mutex_lock(&lock);
    st.lon = lon;
    st.lat = lat;
    start_fly();
    pthread_mutex_unlock(&lock);
}

JFN(void, setFlyTime)(JNIEnv *env, jclass cls, jfloat time)
{
    pthread_mutex_lock(&lock);
    st.fly_time = time;
    pthread_mutex_unlock(&lock);
}

JFN(void, enableFly)(JNIEnv *env, jclass cls, jboolean v)
{
    pthread_mutex_lock(&lock);
    st.fly_enabled = v;
    pthread_mutex_unlock(&lock);
}

JFN(void, pan)(JNIEnv *env, jclass cls, jint x1, jint y1, jint x2, jint y2)
{
    double a, sdx = x2 - x1, sdy = y2 - y1, mx, my, s;
    pthread_mutex_lock(&lock);
    a = st.rotation * PI / 180.0;
    s = world_px();
    to_world(st.lon, st.lat, &mx, &my);
    mx -= (sdx * cos(a) + sdy * sin(a)) / s;
    my -= (-sdx * sin(a) + sdy * cos(a)) / s;
    from_world(mx, my, &st.lon, &st.lat);
    pthread_mutex_unlock(&lock);
}

JFN(void, scale)(JNIEnv *env, jclass cls, jint px, jint py, jfloat scale)
{
    pthread_mutex_lock(&lock);
    if (scale > 0 && isfinite(scale)) {
        st.zoom = clampd(st.zoom - log2(scale), MIN_ZOOM, MAX_ZOOM);
    }
    pthread_mutex_unlock(&lock);
}

JFN(void, doubleClick)(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&lock);
    st.zoom = clampd(st.zoom + 1, MIN_ZOOM, MAX_ZOOM);
    pthread_mutex_unlock(&lock);
}

JFN(void, rotate)(JNIEnv *env, jclass cls, jfloat delta)
{
    pthread_mutex_lock(&lock);
    if (isfinite(delta)) {
        st.rotation = fmodf(st.rotation + delta, 360.0f);
        if (st.rotation < 0) {
            st.rotation += 360.0f;
        }
    }
    pthread_mutex_unlock(&lock);
}

JFN(jfloat, getRotate)(JNIEnv *env, jclass cls)
{
    jfloat r;
    pthread_mutex_lock(&lock);
    r = st.rotation;
    pthread_mutex_unlock(&lock);
    return r;
}

JFN(void, lie)(JNIEnv *env, jclass cls, jfloat d)
{
    pthread_mutex_lock(&lock);
    if (isfinite(d)) {
        st.tilt = (float) clampd(st.tilt + d, 0, 60);
    }
    pthread_mutex_unlock(&lock);
}

JFN(void, refreshMapStatus)(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&lock);
    st.check_due = 1;
    pthread_mutex_unlock(&lock);
}

JFN(void, draw)(JNIEnv *env, jclass cls)
{
    char keys[MAX_KEYS][KEY_LEN];
    char *key_ptrs[MAX_KEYS];
    int sig[5], nkeys = 0, fly_done = 0, fly_running = 0, rotated = 0, i, n;
    float rotation = 0;

    pthread_mutex_lock(&lock);
    if (has_data_path()) {
        n = visible_keys(keys, sig);
        if (st.check_due || memcmp(sig, st.reported, sizeof sig) != 0) {
            memcpy(st.reported, sig, sizeof sig);
            st.check_due = 0;
            for (i = 0; i < n; i++) {
                if (blob_find(&decoded, keys[i]) < 0) {
                    key_ptrs[nkeys++] = keys[i];
                }
            }
        }
    }
    if (st.rotation != st.reported_rotation) {
        st.reported_rotation = st.rotation;
        rotation = st.rotation;
        rotated = 1;
    }
    if (st.fly_pending) {
        if (!st.fly_enabled || now_s() - st.fly_start >= st.fly_time) {
            st.fly_pending = 0;
            fly_done = 1;
        } else {
            fly_running = 1;
        }
    }
    pthread_mutex_unlock(&lock);

    if (nkeys > 0) {
        jobjectArray a = new_strings(env, key_ptrs, (size_t) nkeys);
        if (a == NULL || wrap_call(env, "CheckDataThread", "([Ljava/lang/String;)V", a) != 0) {
            return;
        }
        (*env)->DeleteLocalRef(env, a);
    }
    if (rotated && wrap_call(env, "Rotate", "(F)V", (double) rotation) != 0) {
        return;
    }
    if (fly_done && wrap_call(env, "FlyCB", "()V") != 0) {
        return;
    }
    if (fly_running && wrap_call(env, "RefreshMap", "()V") != 0) {
        return;
    }
    wrap_call(env, "MapRendEndCB", "(I)V", (jint) 0);
}

JFN(jboolean, captureScreen)(JNIEnv *env, jclass cls, jstring fullPath, jint width, jint height,
                             jboolean empty, jint color)
{
    size_t i, n;
    unsigned char *rgba;
    jbyteArray a;
    if (width <= 0 || height <= 0 || (size_t) width * (size_t) height > INT_MAX / 4) {
        return JNI_FALSE;
    }
    n = (size_t) width * (size_t) height * 4;
    rgba = malloc(n);
    if (rgba == NULL) {
        return JNI_FALSE;
    }
    /* Nothing is drawn, so the frame is the background colour (ARGB in, RGBA out). */
    for (i = 0; i < n; i += 4) {
        rgba[i] = (unsigned char) (color >> 16);
        rgba[i + 1] = (unsigned char) (color >> 8);
        rgba[i + 2] = (unsigned char) color;
        rgba[i + 3] = (unsigned char) ((unsigned) color >> 24);
    }
    a = new_bytes(env, rgba, n);
    free(rgba);
    if (a == NULL || wrap_call(env, "CaptureResult", "(Ljava/lang/String;II[B)V", fullPath, width, height, a) != 0) {
        return JNI_FALSE;
    }
    (*env)->DeleteLocalRef(env, a);
    return JNI_TRUE;
}

JFN(jfloat, getMeters)(JNIEnv *env, jclass cls, jfloat lon1, jfloat lat1, jfloat lon2, jfloat lat2)
{
    return (jfloat) meters(lon1, lat1, lon2, lat2);
}

JFN(jstring, getCityCode)(JNIEnv *env, jclass cls, jfloat lon, jfloat lat)
{
    return (*env)->NewStringUTF(env, "");
}

JFN(jobject, getScreenPositionFromLonAndLat)(JNIEnv *env, jclass cls, jfloat lon, jfloat lat)
{
    float x, y;
    pthread_mutex_lock(&lock);
    project(lon, lat, &x, &y);
    pthread_mutex_unlock(&lock);
    return new_coord(env, x, y);
}

JFN(jobject, getScreenPosition)(JNIEnv *env, jclass cls, jstring id)
{
    char *s = jstr(env, id);
    long i;
    int found = 0;
    float x = 0, y = 0;
    if (s == NULL) {
        return NULL;
    }
    pthread_mutex_lock(&lock);
    i = elem_find(s);
    if (i >= 0 && st.elems[i].has_pos) {
        project(st.elems[i].lon, st.elems[i].lat, &x, &y);
        found = 1;
    }
    pthread_mutex_unlock(&lock);
    free(s);
    return found ? new_coord(env, x, y) : NULL;
}

JFN(void, SetScreenPick)(JNIEnv *env, jclass cls, jint x, jint y)
{
    pthread_mutex_lock(&lock);
    st.pick_x = x;
    st.pick_y = y;
    pthread_mutex_unlock(&lock);
}

JFN(void, pick)(JNIEnv *env, jclass cls, jint x, jint y)
{
    char *id = NULL, *info = NULL;
    size_t i, top = 0;
    long k;
    float sx, sy;
    jstring s, t;
    pthread_mutex_lock(&lock);
    st.pick_x = x;
    st.pick_y = y;
    for (i = 0; st.balloon && info == NULL && i < bubbles.n; i++) {
        k = elem_find(bubbles.v[i].key);
        if (k >= 0 && st.elems[k].has_pos && blob_find(&hidden_balloons, bubbles.v[i].key) < 0) {
            project(st.elems[k].lon, st.elems[k].lat, &sx, &sy);
            if (fabsf(sx - x) <= BUBBLE_PX && fabsf(sy - y) <= BUBBLE_PX) {
                id = dup_str(bubbles.v[i].key);
                info = dup_str(strchr((char *) bubbles.v[i].data, '\n') + 1);
            }
        }
    }
    for (i = 1; i < st.n_elems; i++) {
        if (st.elems[i].seq > st.elems[top].seq) {
            top = i;
        }
    }
    if (id == NULL && st.n_elems > 0) {
        id = dup_str(st.elems[top].id);
    }
    pthread_mutex_unlock(&lock);
    s = id != NULL ? (*env)->NewStringUTF(env, id) : NULL;
    t = s != NULL && info != NULL ? (*env)->NewStringUTF(env, info) : NULL;
    if (t != NULL) {
        wrap_call(env, "MapPickHeadBallon", "(Ljava/lang/String;Ljava/lang/String;)V", s, t);
    } else if (s != NULL && info == NULL) {
        wrap_call(env, "MapPickLightCB", "(Ljava/lang/String;)V", s);
    }
    free(id);
    free(info);
}

/* ---- elements ---- */

JFN(jboolean, addPolygon)(JNIEnv *env, jclass cls, jstring key, jobject polygon)
{
    char *id = jstr(env, key);
    Items it;
    Elem *e;
    Box b = {0, 0, 0, 0, 0};
    size_t i;
    if (id == NULL) {
        return JNI_FALSE;
    }
    if (read_items(env, polygon, &it) != 0) {
        items_free(&it);
        free(id);
        return JNI_FALSE;
    }
    for (i = 0; i < it.n_pts; i++) {
        box_add(&b, it.pts[2 * i], it.pts[2 * i + 1], it.pts[2 * i], it.pts[2 * i + 1]);
    }
    items_free(&it);
    pthread_mutex_lock(&lock);
    e = elem_touch(id);
    if (e != NULL) {
        e->polygon = 1;
        e->has_pos = b.any;
        e->min_lon = b.min_lon;
        e->min_lat = b.min_lat;
        e->max_lon = b.max_lon;
        e->max_lat = b.max_lat;
        e->lon = (b.min_lon + b.max_lon) / 2;
        e->lat = (b.min_lat + b.max_lat) / 2;
    }
    pthread_mutex_unlock(&lock);
    free(id);
    return e != NULL ? JNI_TRUE : JNI_FALSE;
}

JFN(jboolean, removePolygon)(JNIEnv *env, jclass cls, jstring name)
{
    char *id = jstr(env, name);
    long i;
    jboolean r = JNI_FALSE;
    if (id == NULL) {
        return JNI_FALSE;
    }
    pthread_mutex_lock(&lock);
    i = elem_find(id);
    if (i >= 0 && st.elems[i].polygon) {
        elem_remove((size_t) i);
        r = JNI_TRUE;
    }
    pthread_mutex_unlock(&lock);
    free(id);
    return r;
}

JFN(void, removeAllPolygon)(JNIEnv *env, jclass cls)
{
    size_t i;
    pthread_mutex_lock(&lock);
    for (i = st.n_elems; i > 0; i--) {
        if (st.elems[i - 1].polygon) {
            elem_remove(i - 1);
        }
    }
    pthread_mutex_unlock(&lock);
}

JFN(void, setPolygonFillColorWithBorderWidth)(JNIEnv *env, jclass cls, jstring key, jfloat r, jfloat g,
                                              jfloat b, jfloat alpha, jfloat width)
{
    char *id = jstr(env, key);
    long i;
    if (id == NULL) {
        return;
    }
    pthread_mutex_lock(&lock);
    i = elem_find(id);
    if (i >= 0) {
        float *s = st.elems[i].style;
        s[0] = r;
        s[1] = g;
        s[2] = b;
        s[3] = alpha;
        s[4] = width;
    }
    pthread_mutex_unlock(&lock);
    free(id);
}

static void put_bubble(JNIEnv *env, jstring key, jstring icon, jstring info)
{
    char *k = jstr(env, key), *a = jstr(env, icon), *b = jstr(env, info), *v;
    size_t n;
    if (k != NULL) {
        n = strlen(a ? a : "") + strlen(b ? b : "") + 2;
        v = malloc(n);
        if (v != NULL) {
            snprintf(v, n, "%s\n%s", a ? a : "", b ? b : "");
            pthread_mutex_lock(&lock);
            blob_put(&bubbles, k, v, n);
            pthread_mutex_unlock(&lock);
            free(v);
        }
    }
    free(k);
    free(a);
    free(b);
}

JFN(void, addPointBubble)(JNIEnv *env, jclass cls, jstring s, jfloat lon, jfloat lat, jstring s1, jstring s2)
{
    char *id = jstr(env, s);
    Elem *e;
    if (id == NULL) {
        return;
    }
    pthread_mutex_lock(&lock);
    e = elem_touch(id);
    if (e != NULL) {
        e->has_pos = 1;
        e->lon = e->min_lon = e->max_lon = lon;
        e->lat = e->min_lat = e->max_lat = lat;
    }
    pthread_mutex_unlock(&lock);
    free(id);
    put_bubble(env, s, s1, s2);
}

JFN(void, addPolygonBubble)(JNIEnv *env, jclass cls, jstring s, jstring s1, jstring s2)
{
    put_bubble(env, s, s1, s2);
}

JFN(void, addBDBubble)(JNIEnv *env, jclass cls, jstring title, jstring subTitle, jstring s1)
{
    put_bubble(env, title, subTitle, s1);
}

JFN(void, enableBalloonVisible)(JNIEnv *env, jclass cls, jstring id, jboolean visible)
{
    char *s = jstr(env, id);
    if (s == NULL) {
        return;
    }
    pthread_mutex_lock(&lock);
    if (visible) {
        blob_remove(&hidden_balloons, s);
    } else {
        blob_put(&hidden_balloons, s, NULL, 0);
    }
    pthread_mutex_unlock(&lock);
    free(s);
}

JFN(void, setPositionID)(JNIEnv *env, jclass cls, jstring id)
{
    char *s = jstr(env, id);
    pthread_mutex_lock(&lock);
    if (s != NULL) {
        elem_touch(s);
    }
    set_str(&st.position_id, s);
    pthread_mutex_unlock(&lock);
}

/* Shows the element (id is taken over) and starts a fly to it; the view before is kept for
 * showElementBack when setCanBack allowed it. */
static void show_element(char *id, double pad, double max_zoom)
{
    Elem *e = NULL;
    Box b = {0, 0, 0, 0, 0};
    if (st.can_back && !st.has_back) {
        st.back_lon = st.lon;
        st.back_lat = st.lat;
        st.back_zoom = st.zoom;
        st.back_rotation = st.rotation;
        st.has_back = 1;
    }
    set_str(&st.shown, id);
    if (id != NULL) {
        e = elem_touch(id);
    }
    if (e != NULL && e->has_pos) {
        box_add(&b, e->min_lon, e->min_lat, e->max_lon, e->max_lat);
        fit_view(&b, pad, max_zoom);
    }
    start_fly();
}

JFN(void, showElement)(JNIEnv *env, jclass cls, jstring id)
{
    char *s = jstr(env, id);
    pthread_mutex_lock(&lock);
    show_element(s, 0, MAX_ZOOM);
    pthread_mutex_unlock(&lock);
}

JFN(void, showElementInRect)(JNIEnv *env, jclass cls, jstring id, jint mPickStep)
{
    char *s = jstr(env, id);
    pthread_mutex_lock(&lock);
    show_element(s, mPickStep > 0 ? mPickStep : 0, MAX_ZOOM);
    pthread_mutex_unlock(&lock);
}

JFN(void, showPolygonInRectWithBuilding)(JNIEnv *env, jclass cls, jstring id, jfloat maxZoom, jstring name)
{
    char *s = jstr(env, id);
    pthread_mutex_lock(&lock);
    show_element(s, 0, maxZoom > 0 ? maxZoom : MAX_ZOOM);
    pthread_mutex_unlock(&lock);
}

JFN(jboolean, showElementBack)(JNIEnv *env, jclass cls)
{
    jboolean r = JNI_FALSE;
    pthread_mutex_lock(&lock);
    if (st.has_back) {
        st.lon = st.back_lon;
        st.lat = st.back_lat;
        st.zoom = st.back_zoom;
        st.rotation = st.back_rotation;
        st.has_back = 0;
        start_fly();
        r = JNI_TRUE;
    }
    set_str(&st.shown, NULL);
    pthread_mutex_unlock(&lock);
    return r;
}

JFN(void, setCanBack)(JNIEnv *env, jclass cls, jint v)
{
    pthread_mutex_lock(&lock);
    st.can_back = v;
    pthread_mutex_unlock(&lock);
}

JFN(void, setBestView)(JNIEnv *env, jclass cls, jobject list)
{
    Items it;
    Box b = {0, 0, 0, 0, 0};
    size_t i;
    long j;
    if (read_items(env, list, &it) != 0) {
        items_free(&it);
        return;
    }
    pthread_mutex_lock(&lock);
    for (i = 0; i < it.n_pts; i++) {
        box_add(&b, it.pts[2 * i], it.pts[2 * i + 1], it.pts[2 * i], it.pts[2 * i + 1]);
    }
    for (i = 0; i < it.n_ids; i++) {
        j = elem_find(it.ids[i]);
        if (j >= 0 && st.elems[j].has_pos) {
            box_add(&b, st.elems[j].min_lon, st.elems[j].min_lat, st.elems[j].max_lon, st.elems[j].max_lat);
        }
    }
    if (b.any) {
        fit_view(&b, 0, MAX_ZOOM);
        start_fly();
    }
    pthread_mutex_unlock(&lock);
    items_free(&it);
}

typedef struct {
    double d;
    char *id;
} Near;

static int near_cmp(const void *a, const void *b)
{
    double x = ((const Near *) a)->d, y = ((const Near *) b)->d;
    return x < y ? -1 : x > y;
}

JFN(jobjectArray, getNeighbouringBuildings)(JNIEnv *env, jclass cls, jint zoomLevel, jstring id, jboolean v)
{
    char *self = jstr(env, id);
    Near *near = NULL;
    char **ids = NULL;
    size_t i, n = 0;
    double lon, lat, d;
    long k;
    jobjectArray r = NULL;
    int ok = 1;

    pthread_mutex_lock(&lock);
    lon = st.lon;
    lat = st.lat;
    if (self != NULL) {
        k = elem_find(self);
        if (k < 0 || !st.elems[k].has_pos) {
            ok = 0;
        } else {
            lon = st.elems[k].lon;
            lat = st.elems[k].lat;
        }
    }
    if (ok) {
        near = malloc((st.n_elems + 1) * sizeof *near);
        for (i = 0; near != NULL && i < st.n_elems; i++) {
            Elem *e = &st.elems[i];
            if (!e->polygon || !e->has_pos || (self != NULL && strcmp(e->id, self) == 0)) {
                continue;
            }
            d = meters(lon, lat, e->lon, e->lat);
            if (zoomLevel <= 0 || d <= zoomLevel) {
                near[n].d = d;
                near[n].id = dup_str(e->id);
                if (near[n].id != NULL) {
                    n++;
                }
            }
        }
    }
    pthread_mutex_unlock(&lock);
    free(self);
    if (!ok || near == NULL) {
        return NULL;
    }
    qsort(near, n, sizeof *near, near_cmp);
    ids = malloc((n + 1) * sizeof *ids);
    if (ids != NULL) {
        for (i = 0; i < n; i++) {
            ids[i] = near[i].id;
        }
        r = new_strings(env, ids, n);
        free(ids);
    }
    for (i = 0; i < n; i++) {
        free(near[i].id);
    }
    free(near);
    return r;
}

/* ---- lights ---- */

JFN(void, setLightAll)(JNIEnv *env, jclass cls, jobjectArray list, jboolean light)
{
    jsize i, n;
    if (list == NULL) {
        return;
    }
    n = (*env)->GetArrayLength(env, list);
    for (i = 0; i < n; i++) {
        jstring o = (jstring) (*env)->GetObjectArrayElement(env, list, i);
        char *s = jstr(env, o);
        if (o != NULL) {
            (*env)->DeleteLocalRef(env, o);
        }
        if (s == NULL) {
            continue;
        }
        pthread_mutex_lock(&lock);
        if (light) {
            blob_put(&lit, s, NULL, 0);
        } else {
            blob_remove(&lit, s);
        }
        pthread_mutex_unlock(&lock);
        free(s);
    }
}

JFN(void, setCustomLightIDs)(JNIEnv *env, jclass cls, jobject list)
{
    Items it;
    size_t i;
    if (read_items(env, list, &it) != 0) {
        items_free(&it);
        return;
    }
    pthread_mutex_lock(&lock);
    blob_clear(&custom_lights);
    for (i = 0; i < it.n_ids; i++) {
        blob_put(&custom_lights, it.ids[i], NULL, 0);
    }
    pthread_mutex_unlock(&lock);
    items_free(&it);
}

JFN(void, setLightingID)(JNIEnv *env, jclass cls, jstring v)
{
    char *s = jstr(env, v);
    pthread_mutex_lock(&lock);
    set_str(&st.lighting_id, s);
    pthread_mutex_unlock(&lock);
}

JFN(void, setLightPercent)(JNIEnv *env, jclass cls, jfloat percent)
{
    pthread_mutex_lock(&lock);
    st.light_percent = percent;
    pthread_mutex_unlock(&lock);
}

/* ---- switches and images ---- */

JFN(void, enableGPSVisible)(JNIEnv *env, jclass cls, jboolean v)
{
    pthread_mutex_lock(&lock);
    st.gps_visible = v;
    pthread_mutex_unlock(&lock);
}

JFN(void, setGPSRotate)(JNIEnv *env, jclass cls, jfloat rotation)
{
    pthread_mutex_lock(&lock);
    st.gps_rotate = rotation;
    pthread_mutex_unlock(&lock);
}

JFN(void, enableBalloon)(JNIEnv *env, jclass cls, jboolean v)
{
    pthread_mutex_lock(&lock);
    st.balloon = v;
    pthread_mutex_unlock(&lock);
}

JFN(void, enableBorder)(JNIEnv *env, jclass cls, jboolean v)
{
    pthread_mutex_lock(&lock);
    st.border = v;
    pthread_mutex_unlock(&lock);
}

JFN(void, enableShadow)(JNIEnv *env, jclass cls, jboolean v)
{
    pthread_mutex_lock(&lock);
    st.shadow = v;
    pthread_mutex_unlock(&lock);
}

JFN(void, enableDebug)(JNIEnv *env, jclass cls, jint level)
{
    pthread_mutex_lock(&lock);
    st.debug = level;
    pthread_mutex_unlock(&lock);
}

/* Keeps the image bytes under the name the Java side gives (the two floats are its size). */
JFN(void, addImage)(JNIEnv *env, jclass cls, jbyteArray data, jfloat lon, jfloat lat, jstring direction)
{
    char *name = jstr(env, direction);
    size_t len;
    unsigned char *d = name != NULL ? jbytes(env, data, &len) : NULL;
    if (d != NULL) {
        pthread_mutex_lock(&lock);
        blob_put(&images, name, d, len);
        pthread_mutex_unlock(&lock);
    }
    free(d);
    free(name);
}

/* ---- themes ---- */

JFN(jint, setTheme)(JNIEnv *env, jclass cls, jint idx, jbyteArray dat)
{
    unsigned char *d;
    size_t len;
    jint r = 0;
    if (idx < 0 || idx >= THEME_SLOTS) {
        return 0;
    }
    if (dat == NULL) {
        pthread_mutex_lock(&lock);
        if (themes[idx].len > 0) {
            r = 1;
        } else if (has_data_path()) {
            d = load_file("Theme", theme_files[idx], &len);
            if (d != NULL) {
                themes[idx].data = d;
                themes[idx].len = len;
                r = 1;
            }
        }
        pthread_mutex_unlock(&lock);
        return r;
    }
    d = jbytes(env, dat, &len);
    if (d == NULL || len == 0) {
        free(d);
        return 0;
    }
    pthread_mutex_lock(&lock);
    free(themes[idx].data);
    themes[idx].data = d;
    themes[idx].len = len;
    if (has_data_path()) {
        save_file("Theme", theme_files[idx], d, len);
    }
    pthread_mutex_unlock(&lock);
    return 1;
}

/* ---- tiles ---- */

static int read_u(const unsigned char *p, size_t len, size_t *off, int bytes, size_t *v)
{
    int i;
    if (len - *off < (size_t) bytes) {
        return -1;
    }
    *v = 0;
    for (i = 0; i < bytes; i++) {
        *v = (*v << 8) | p[(*off)++];
    }
    return 0;
}

/* Reads one record at *off; returns -1 when the bytes there are not a whole record. */
static int next_record(const unsigned char *p, size_t len, size_t *off, char *key, size_t *data_off,
                       size_t *data_len)
{
    size_t klen, i;
    if (read_u(p, len, off, 2, &klen) != 0 || klen == 0 || klen >= KEY_LEN || len - *off < klen) {
        return -1;
    }
    for (i = 0; i < klen; i++) {
        if (p[*off + i] < 0x21 || p[*off + i] > 0x7e) {
            return -1;
        }
        key[i] = (char) p[*off + i];
    }
    key[klen] = '\0';
    *off += klen;
    if (read_u(p, len, off, 4, data_len) != 0 || len - *off < *data_len) {
        return -1;
    }
    *data_off = *off;
    *off += *data_len;
    return 0;
}

JFN(jint, passNetBufferToTiles)(JNIEnv *env, jclass cls, jbyteArray dat, jobject result)
{
    unsigned char *p;
    size_t len, off = 0, data_off, data_len;
    char key[KEY_LEN];
    jint count = 0;
    jclass mc;
    jmethodID put;
    if (result == NULL || (p = jbytes(env, dat, &len)) == NULL) {
        return 0;
    }
    while (off < len && next_record(p, len, &off, key, &data_off, &data_len) == 0) {
        count++;
    }
    if (off != len || count == 0) {
        free(p);
        return 0;
    }
    mc = (*env)->GetObjectClass(env, result);
    put = (*env)->GetMethodID(env, mc, "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;");
    (*env)->DeleteLocalRef(env, mc);
    for (off = 0; put != NULL && off < len;) {
        jstring k;
        jbyteArray v;
        jobject old;
        next_record(p, len, &off, key, &data_off, &data_len);
        k = (*env)->NewStringUTF(env, key);
        v = k != NULL ? new_bytes(env, p + data_off, data_len) : NULL;
        if (v == NULL) {
            break;
        }
        old = (*env)->CallObjectMethod(env, result, put, k, v);
        (*env)->DeleteLocalRef(env, k);
        (*env)->DeleteLocalRef(env, v);
        if (old != NULL) {
            (*env)->DeleteLocalRef(env, old);
        }
        if ((*env)->ExceptionCheck(env)) {
            break;
        }
    }
    free(p);
    return (*env)->ExceptionCheck(env) ? 0 : count;
}

JFN(void, writeTileBuffer)(JNIEnv *env, jclass cls, jstring tileName, jbyteArray data)
{
    char *key = jstr(env, tileName);
    size_t len;
    unsigned char *d = key != NULL ? jbytes(env, data, &len) : NULL;
    if (d != NULL) {
        pthread_mutex_lock(&lock);
        if (has_data_path() && file_name_ok(key)) {
            save_file("Tile", key, d, len);
            blob_remove(&tiles, key);
        } else {
            blob_put(&tiles, key, d, len);
        }
        pthread_mutex_unlock(&lock);
    }
    free(d);
    free(key);
}

JFN(jbyteArray, getTileCache)(JNIEnv *env, jclass cls, jstring tileName)
{
    char *key = jstr(env, tileName);
    unsigned char *d = NULL;
    size_t len = 0;
    long i;
    jbyteArray r = NULL;
    if (key == NULL) {
        return NULL;
    }
    pthread_mutex_lock(&lock);
    i = blob_find(&tiles, key);
    if (i >= 0) {
        len = tiles.v[i].len;
        d = malloc(len > 0 ? len : 1);
        if (d != NULL && len > 0) {
            memcpy(d, tiles.v[i].data, len);
        }
    } else if (has_data_path() && file_name_ok(key)) {
        d = load_file("Tile", key, &len);
    }
    pthread_mutex_unlock(&lock);
    if (d != NULL) {
        r = new_bytes(env, d, len);
    }
    free(d);
    free(key);
    return r;
}

/* Returns the handle of the decoded tile (its place in the decoded list, from 1), 0 for no data. */
JFN(jlong, decodeTileData)(JNIEnv *env, jclass cls, jstring tileName, jbyteArray buf)
{
    char *key;
    long i;
    if (tileName == NULL || buf == NULL || (*env)->GetArrayLength(env, buf) == 0) {
        return 0;
    }
    key = jstr(env, tileName);
    if (key == NULL) {
        return 0;
    }
    pthread_mutex_lock(&lock);
    i = blob_put(&decoded, key, NULL, 0);
    pthread_mutex_unlock(&lock);
    free(key);
    return (jlong) (i + 1);
}

JFN(void, processTileData)(JNIEnv *env, jclass cls, jstring tileName, jlong data)
{
    char *key = jstr(env, tileName);
    if (key == NULL) {
        return;
    }
    pthread_mutex_lock(&lock);
    if (data != 0) {
        blob_put(&decoded, key, NULL, 0);
    }
    pthread_mutex_unlock(&lock);
    free(key);
}
