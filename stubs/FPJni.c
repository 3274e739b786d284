/*
 * Stand-in for the fingerprint reader and its native library "FPJni".
 *
 * The real reader and its driver API are a device and are not here; this
 * library implements the native methods of com.rendatec.FPJni.FPIntJni on
 * a folder that stands for the reader:
 *  - FPJNI_READER names the folder; the reader is connected while it exists.
 *  - The finger is the file finger.pgm in that folder, a binary PGM (P5) of
 *    320x320 pixels with maxval 255, read anew at each acquisition.
 *  - The image is cut into 32x32 cells of 10x10 pixels. A cell whose
 *    brightest minus darkest pixel exceeds 48 is a feature; the template is
 *    "FPMT" and one bit a cell, set where its centre pixel is above the mean.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

//Result codes, as in FPRuntimeException
#define FPWARN_ACQMODE    0x00B
#define FPWARN_TIMEOUT    0x00C
#define FPWARN_MASTERCNT  0x00D
#define FPWARN_REJECTCNT  0x00E
#define FPWARN_MSTRICT    0x00F
#define FPWARN_IMGTYPE    0x010
#define FPWARN_ACQOUTMODE 0x011
#define FPWARN_MTOUTMODE  0x012
#define FPWARN_DATAPTR    0x013
#define FPWARN_NOMT       0x014
#define FPWARN_ASNAP      0x015
#define FPWARN_IMGOPEN    0x020
#define FPWARN_IMGWRITE   0x021
#define FPFAIL_HFPR       ((jint) 0xFFFFFFEA)
#define FPFAIL_LPTR       ((jint) 0xFFFFFFE9)
#define FPFAIL_TIMEOUT    ((jint) 0xFFFFFFE1)
#define FPFAIL_FPR_ERR    ((jint) 0xFFFFFFDC)
#define FPFAIL_NOFEAT     ((jint) 0xFFFFFFCC)
#define FPFAIL_INVALIDMT  ((jint) 0xFFFFFFCB)

//Image types and output modes, as in FP_ImageDesc
#define FPOUT_BUFFER   0x0001
#define FPOUT_FILE     0x0002
#define FPOUT_RENDER   0x0003
#define FPFAIL_BUFFER  0x0010
#define FPFAIL_RENDER  0x0030
#define FPIMG_CAPTURED 0x0002
#define FPIMG_ENHANCED 0x0004
#define FPIMG_MASTER   0x0006

#define FPACQ_IMMEDIATE 2

#define SIDE          320
#define PIXELS        (SIDE * SIDE)
#define CELLS         32
#define CELL          10
#define MT_SIZE       (4 + CELLS * CELLS / 8)
#define DIB_HEADER    40
#define FILE_HEADER   14
#define CAPTURED_SIZE (DIB_HEADER + 256 * 4 + PIXELS)
#define ENHANCED_SIZE (DIB_HEADER + 2 * 4 + SIDE / 8 * SIDE)
#define MAX_READERS   64

//The fields of FP_Options, their warnings and their start values
enum { OPT_MODE, OPT_TIMEOUT, OPT_MASTERCNT, OPT_REJECTCNT, OPT_STRICT, OPT_ASNAP, OPT_SPEED, OPT_FLAGS, OPT_EXTFLAGS, NOPTIONS };
static const char *optionNames[NOPTIONS] = { "wAcquireMode", "wAutoTimeout", "wMasteringCount", "wRejectionCount",
                                             "wMatchingStrict", "wAutoSnap", "wAutoSpeed", "wFlags", "wExtFlags" };
static const jint optionMin[NOPTIONS] = { 0, 0, 1, 0, 0, 0 };
static const jint optionMax[NOPTIONS] = { 2, 0x7FFFFFFF, 0x7FFFFFFF, 0x7FFFFFFF, 2, 4 };
static const jint optionWarn[NOPTIONS] = { FPWARN_ACQMODE, FPWARN_TIMEOUT, FPWARN_MASTERCNT, FPWARN_REJECTCNT,
                                           FPWARN_MSTRICT, FPWARN_ASNAP };
static const jint optionStart[NOPTIONS] = { 1, 10, 3, 3, 1, 0, 1, 0, 0 };

//Open handles and their options, shared by the worker and the calling threads
typedef struct
{
    jint hfpr;
    jint options[NOPTIONS];
} Reader;

static Reader readers[MAX_READERS];
static jint lastHandle = 0;
static pthread_mutex_t readersLock = PTHREAD_MUTEX_INITIALIZER;

//An acquired finger
typedef struct
{
    unsigned char pixels[PIXELS];
    long sum;
    int features;
    unsigned char mt[MT_SIZE];
} Finger;

static jint getInt(JNIEnv *env, jobject obj, const char *name)
{
    return (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I"));
}

static void setInt(JNIEnv *env, jobject obj, const char *name, jint value)
{
    (*env)->SetIntField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I"), value);
}

static void setLong(JNIEnv *env, jobject obj, const char *name, jlong value)
{
    (*env)->SetLongField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "J"), value);
}

//Finds an open handle; the caller holds readersLock
static Reader *findReader(jint hfpr)
{
    for (int i = 0; i < MAX_READERS; i++)
    {
        if (hfpr != 0 && readers[i].hfpr == hfpr)
        {
            return &readers[i];
        }
    }
    return NULL;
}

//Copies the options of an open handle; false when it is not open
static int readerOptions(jint hfpr, jint *options)
{
    pthread_mutex_lock(&readersLock);
    Reader *reader = findReader(hfpr);
    if (reader != NULL)
    {
        memcpy(options, reader->options, sizeof reader->options);
    }
    pthread_mutex_unlock(&readersLock);
    return reader != NULL;
}

static int connected(void)
{
    struct stat st;
    const char *dir = getenv("FPJNI_READER");
    return dir != NULL && stat(dir, &st) == 0 && S_ISDIR(st.st_mode);
}

//Reads finger.pgm of the reader's folder: 0, FPFAIL_TIMEOUT when absent or FPFAIL_FPR_ERR
static jint readFinger(unsigned char *pixels)
{
    char path[4096];
    int width, height, maxval, ok;
    snprintf(path, sizeof path, "%s/finger.pgm", getenv("FPJNI_READER") ? getenv("FPJNI_READER") : "");
    FILE *f = fopen(path, "rb");
    if (f == NULL)
    {
        return FPFAIL_TIMEOUT;
    }
    ok = fscanf(f, "P5 %d %d %d", &width, &height, &maxval) == 3 && width == SIDE && height == SIDE
         && maxval == 255 && fgetc(f) != EOF && fread(pixels, 1, PIXELS, f) == PIXELS;
    fclose(f);
    return ok ? 0 : FPFAIL_FPR_ERR;
}

static int aboveMean(const Finger *fp, int pixel)
{
    return (long) fp->pixels[pixel] * PIXELS > fp->sum;
}

//Waits for a finger under the acquire mode, then finds its features and template
static jint acquire(const jint *options, Finger *fp)
{
    jint rc = readFinger(fp->pixels);
    //FPACQ_AUTO and FPACQ_PREVIEW wait for the finger, FPACQ_IMMEDIATE does not
    for (int tick = 0; rc == FPFAIL_TIMEOUT && options[OPT_MODE] != FPACQ_IMMEDIATE
                       && tick < options[OPT_TIMEOUT] * 10; tick++)
    {
        usleep(100000);
        rc = readFinger(fp->pixels);
    }
    if (rc != 0)
    {
        return rc;
    }
    fp->sum = 0;
    for (int i = 0; i < PIXELS; i++)
    {
        fp->sum += fp->pixels[i];
    }
    fp->features = 0;
    memset(fp->mt, 0, MT_SIZE);
    memcpy(fp->mt, "FPMT", 4);
    for (int cell = 0; cell < CELLS * CELLS; cell++)
    {
        int top = cell / CELLS * CELL, left = cell % CELLS * CELL, lo = 255, hi = 0;
        for (int y = top; y < top + CELL; y++)
        {
            for (int x = left; x < left + CELL; x++)
            {
                int p = fp->pixels[y * SIDE + x];
                lo = p < lo ? p : lo;
                hi = p > hi ? p : hi;
            }
        }
        if (hi - lo > 48)
        {
            fp->features++;
        }
        if (aboveMean(fp, (top + CELL / 2) * SIDE + left + CELL / 2))
        {
            fp->mt[4 + cell / 8] |= 0x80 >> cell % 8;
        }
    }
    return fp->features < 100 ? FPFAIL_NOFEAT : 0;
}

//Reads a reference template: 0, FPFAIL_LPTR or FPFAIL_INVALIDMT
static jint readTemplate(JNIEnv *env, jbyteArray mt, unsigned char *out)
{
    if (mt == NULL)
    {
        return FPFAIL_LPTR;
    }
    if ((*env)->GetArrayLength(env, mt) < MT_SIZE)
    {
        return FPFAIL_INVALIDMT;
    }
    (*env)->GetByteArrayRegion(env, mt, 0, MT_SIZE, (jbyte *) out);
    return memcmp(out, "FPMT", 4) == 0 ? 0 : FPFAIL_INVALIDMT;
}

//Compares two templates under the handle's strictness and hands the result to copyMatchInfo
static void compare(JNIEnv *env, jobject jni, const jint *options, const unsigned char *mt1, const unsigned char *mt2)
{
    int equal = 0, confidence;
    for (int bit = 0; bit < CELLS * CELLS; bit++)
    {
        equal += ((mt1[4 + bit / 8] ^ mt2[4 + bit / 8]) & (0x80 >> bit % 8)) == 0;
    }
    confidence = (equal - 512) * 100 / 512;
    confidence = confidence < 0 ? 0 : confidence;
    (*env)->CallVoidMethod(env, jni, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, jni), "copyMatchInfo", "(ZI)V"),
                           (jboolean) (confidence >= 40 + 20 * options[OPT_STRICT]), (jint) confidence);
}

static void put16(unsigned char *p, int value)
{
    p[0] = value & 0xFF;
    p[1] = value >> 8 & 0xFF;
}

static void put32(unsigned char *p, long value)
{
    put16(p, value & 0xFFFF);
    put16(p + 2, value >> 16 & 0xFFFF);
}

//Writes a 320x320 bottom-up DIB header of the given depth with its grey palette; returns the pixels' offset
static int dibHeader(unsigned char *dib, int bits, int size)
{
    int colors = 1 << bits;
    memset(dib, 0, DIB_HEADER);
    put32(dib, DIB_HEADER);
    put32(dib + 4, SIDE);
    put32(dib + 8, SIDE);
    put16(dib + 12, 1);
    put16(dib + 14, bits);
    put32(dib + 20, size - DIB_HEADER - colors * 4);
    put32(dib + 32, colors);
    for (int i = 0; i < colors; i++)
    {
        unsigned char *entry = dib + DIB_HEADER + i * 4;
        entry[0] = entry[1] = entry[2] = i * 255 / (colors - 1);
        entry[3] = 0;
    }
    return DIB_HEADER + colors * 4;
}

//Builds the image or template of the given type into data: its size, or 0 when it cannot be had
static int buildImage(const Finger *fp, int type, int master, unsigned char *data)
{
    if (type == FPIMG_CAPTURED)
    {
        unsigned char *bits = data + dibHeader(data, 8, CAPTURED_SIZE);
        for (int y = 0; y < SIDE; y++)
        {
            memcpy(bits + (SIDE - 1 - y) * SIDE, fp->pixels + y * SIDE, SIDE);
        }
        return CAPTURED_SIZE;
    }
    if (type == FPIMG_ENHANCED)
    {
        unsigned char *bits = data + dibHeader(data, 1, ENHANCED_SIZE);
        memset(bits, 0, SIDE / 8 * SIDE);
        for (int i = 0; i < PIXELS; i++)
        {
            if (aboveMean(fp, i))
            {
                bits[(SIDE - 1 - i / SIDE) * (SIDE / 8) + i % SIDE / 8] |= 0x80 >> i % 8;
            }
        }
        return ENHANCED_SIZE;
    }
    if (type == FPIMG_MASTER && master)
    {
        memcpy(data, fp->mt, MT_SIZE);
        return MT_SIZE;
    }
    return 0;
}

//Puts one image (after FILE_HEADER bytes of room in file) out by its output mode; returns its warning or 0
static jint putImage(JNIEnv *env, jobject desc, int mode, int isTemplate, unsigned char *file, int size)
{
    jfieldID bufId = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, desc), "lpBuf", "[B");
    jbyteArray buf = (*env)->GetObjectField(env, desc, bufId);
    unsigned char *data = file + FILE_HEADER;
    switch (mode)
    {
        case FPOUT_BUFFER:
            if (buf == NULL || (*env)->GetArrayLength(env, buf) < size)
            {
                return FPWARN_DATAPTR;
            }
            (*env)->SetByteArrayRegion(env, buf, 0, size, (jbyte *) data);
            return 0;
        case FPOUT_RENDER:
            if (isTemplate)
            {
                return FPWARN_MTOUTMODE;
            }
            buf = (*env)->NewByteArray(env, size);
            (*env)->SetByteArrayRegion(env, buf, 0, size, (jbyte *) data);
            (*env)->SetObjectField(env, desc, bufId, buf);
            return 0;
        case FPOUT_FILE:
        {
            jstring fn = (*env)->GetObjectField(env, desc, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, desc),
                                                                             "lpFn", "Ljava/lang/String;"));
            const char *name = fn != NULL ? (*env)->GetStringUTFChars(env, fn, NULL) : NULL;
            FILE *f = name != NULL ? fopen(name, "wb") : NULL;
            int ok;
            if (name != NULL)
            {
                (*env)->ReleaseStringUTFChars(env, fn, name);
            }
            if (f == NULL)
            {
                return FPWARN_IMGOPEN;
            }
            if (!isTemplate)
            {
                //An image goes into a .bmp: the file header, then the DIB
                file[0] = 'B';
                file[1] = 'M';
                put32(file + 2, FILE_HEADER + size);
                put32(file + 6, 0);
                put32(file + 10, FILE_HEADER + DIB_HEADER + (size == CAPTURED_SIZE ? 256 : 2) * 4);
                data = file;
                size += FILE_HEADER;
            }
            ok = fwrite(data, 1, size, f) == (size_t) size;
            ok = fclose(f) == 0 && ok;
            return ok ? 0 : FPWARN_IMGWRITE;
        }
        default:
            return FPWARN_ACQOUTMODE;
    }
}

//Puts out the images asked for, up to the first null; counts them in reqImage and returns the first warning
static jint putImages(JNIEnv *env, jobject reqImage, jobjectArray imageOut, const Finger *fp, int master, int failed)
{
    jint warn = 0, count = 0, n = imageOut != NULL ? (*env)->GetArrayLength(env, imageOut) : 0;
    unsigned char *file = malloc(FILE_HEADER + CAPTURED_SIZE);
    for (int i = 0; i < n; i++)
    {
        jobject desc = (*env)->GetObjectArrayElement(env, imageOut, i);
        if (desc == NULL)
        {
            break;
        }
        int type = getInt(env, desc, "wImageType"), mode = getInt(env, desc, "wOutputMode");
        //The FPFAIL_ modes do as their FPOUT_ twins, only when the call fails
        if (mode % FPFAIL_BUFFER == 0 && mode >= FPFAIL_BUFFER && mode <= FPFAIL_RENDER)
        {
            if (!failed)
            {
                continue;
            }
            mode /= FPFAIL_BUFFER;
        }
        int size = buildImage(fp, type, master, file + FILE_HEADER);
        jint rc = size == 0 ? (type == FPIMG_MASTER ? FPWARN_NOMT : FPWARN_IMGTYPE)
                            : putImage(env, desc, mode, type == FPIMG_MASTER, file, size);
        count += rc == 0;
        warn = warn == 0 ? rc : warn;
        (*env)->DeleteLocalRef(env, desc);
    }
    free(file);
    if (reqImage != NULL)
    {
        setInt(env, reqImage, "wNumberOut", count);
    }
    return warn;
}

//Acquires on an open handle, fills reqImage and puts the images out: the call's result
static jint acquireImages(JNIEnv *env, const jint *options, jobject reqImage, jobjectArray imageOut, int master, Finger *fp)
{
    jint rc = acquire(options, fp), warn;
    if (rc != 0 && rc != FPFAIL_NOFEAT)
    {
        return rc;
    }
    if (reqImage != NULL)
    {
        setInt(env, reqImage, "wFeaturesExtracted", fp->features);
        setInt(env, reqImage, "wQualityFactor", fp->features * 100 / (CELLS * CELLS));
    }
    warn = putImages(env, reqImage, imageOut, fp, master, rc != 0);
    return rc != 0 ? rc : warn;
}

//Acquires and compares with the reference template: FP_Authenticate and FP_Auth_Match
static jint authenticate(JNIEnv *env, jobject jni, jint hfpr, jobject reqImage, jobjectArray imageSnaps, jbyteArray lpMTRef)
{
    jint options[NOPTIONS], rc;
    unsigned char ref[MT_SIZE];
    Finger *fp;
    if (!readerOptions(hfpr, options))
    {
        return FPFAIL_HFPR;
    }
    if ((rc = readTemplate(env, lpMTRef, ref)) != 0)
    {
        return rc;
    }
    fp = malloc(sizeof *fp);
    rc = acquireImages(env, options, reqImage, imageSnaps, 0, fp);
    if (rc >= 0)
    {
        compare(env, jni, options, ref, fp->mt);
    }
    free(fp);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_rendatec_FPJni_FPIntJni_FP_1AcquireMaster
    (JNIEnv *env, jobject jni, jint hfpr, jobject reqImage, jobjectArray imageOut)
{
    jint options[NOPTIONS], rc;
    Finger *fp;
    if (!readerOptions(hfpr, options))
    {
        return FPFAIL_HFPR;
    }
    fp = malloc(sizeof *fp);
    rc = acquireImages(env, options, reqImage, imageOut, 1, fp);
    free(fp);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_rendatec_FPJni_FPIntJni_FP_1Auth_1DisMatch
    (JNIEnv *env, jobject jni, jint hfpr, jbyteArray lpMTRef, jbyteArray lpMT)
{
    jint options[NOPTIONS], rc;
    unsigned char mt1[MT_SIZE], mt2[MT_SIZE];
    if (!readerOptions(hfpr, options))
    {
        return FPFAIL_HFPR;
    }
    if ((rc = readTemplate(env, lpMTRef, mt1)) != 0 || (rc = readTemplate(env, lpMT, mt2)) != 0)
    {
        return rc;
    }
    compare(env, jni, options, mt1, mt2);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rendatec_FPJni_FPIntJni_FP_1Auth_1Extract
    (JNIEnv *env, jobject jni, jint hfpr, jobject reqImage, jobjectArray imageSnaps, jbyteArray lpMT)
{
    jint options[NOPTIONS], rc;
    Finger *fp;
    if (!readerOptions(hfpr, options))
    {
        return FPFAIL_HFPR;
    }
    if (lpMT == NULL || (*env)->GetArrayLength(env, lpMT) < MT_SIZE)
    {
        return FPFAIL_LPTR;
    }
    fp = malloc(sizeof *fp);
    rc = acquireImages(env, options, reqImage, imageSnaps, 0, fp);
    if (rc >= 0)
    {
        (*env)->SetByteArrayRegion(env, lpMT, 0, MT_SIZE, (jbyte *) fp->mt);
    }
    free(fp);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_rendatec_FPJni_FPIntJni_FP_1Auth_1Match
    (JNIEnv *env, jobject jni, jint hfpr, jobject reqImage, jobjectArray imageSnaps, jbyteArray lpMTRef)
{
    return authenticate(env, jni, hfpr, reqImage, imageSnaps, lpMTRef);
}

JNIEXPORT jint JNICALL Java_com_rendatec_FPJni_FPIntJni_FP_1Authenticate
    (JNIEnv *env, jobject jni, jint hfpr, jobject reqImage, jobjectArray imageSnaps, jbyteArray lpMTRef)
{
    return authenticate(env, jni, hfpr, reqImage, imageSnaps, lpMTRef);
}

JNIEXPORT jint JNICALL Java_com_rendatec_FPJni_FPIntJni_FP_1GetOptions
    (JNIEnv *env, jobject jni, jint hfpr, jobject optionsOut)
{
    jint options[NOPTIONS];
    if (!readerOptions(hfpr, options))
    {
        return FPFAIL_HFPR;
    }
    if (optionsOut == NULL)
    {
        return FPFAIL_LPTR;
    }
    for (int i = 0; i < NOPTIONS; i++)
    {
        setInt(env, optionsOut, optionNames[i], options[i]);
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rendatec_FPJni_FPIntJni_FP_1GetVersionInfo
    (JNIEnv *env, jobject jni, jobject versOut)
{
    if (versOut == NULL)
    {
        return FPFAIL_LPTR;
    }
    setInt(env, versOut, "wMajorVersion", 1);
    setInt(env, versOut, "wMinorVersion", 0);
    (*env)->SetObjectField(env, versOut, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, versOut), "szVersionText",
                                                            "Ljava/lang/String;"),
                           (*env)->NewStringUTF(env, "FPJni stand-in reader 1.0 (stubs/FPJni.c)"));
    setLong(env, versOut, "dwTemplateSize", MT_SIZE);
    setLong(env, versOut, "dwCapturedSize", CAPTURED_SIZE);
    setLong(env, versOut, "dwEnhancedSize", ENHANCED_SIZE);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rendatec_FPJni_FPIntJni_FP_1Initialize
    (JNIEnv *env, jobject jni, jstring strParentWindow)
{
    jint hfpr = 0;
    if (!connected())
    {
        return 0;
    }
    pthread_mutex_lock(&readersLock);
    for (int i = 0; i < MAX_READERS && hfpr == 0; i++)
    {
        if (readers[i].hfpr == 0)
        {
            hfpr = readers[i].hfpr = ++lastHandle;
            memcpy(readers[i].options, optionStart, sizeof optionStart);
        }
    }
    pthread_mutex_unlock(&readersLock);
    return hfpr;
}

JNIEXPORT jboolean JNICALL Java_com_rendatec_FPJni_FPIntJni_FP_1IsDeviceConnected
    (JNIEnv *env, jobject jni)
{
    return connected() ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_rendatec_FPJni_FPIntJni_FP_1SetOptions
    (JNIEnv *env, jobject jni, jint hfpr, jobject options)
{
    jint values[NOPTIONS], warn = 0;
    if (options == NULL)
    {
        return readerOptions(hfpr, values) ? FPFAIL_LPTR : FPFAIL_HFPR;
    }
    for (int i = 0; i < NOPTIONS; i++)
    {
        values[i] = getInt(env, options, optionNames[i]);
    }
    pthread_mutex_lock(&readersLock);
    Reader *reader = findReader(hfpr);
    for (int i = 0; reader != NULL && i < NOPTIONS; i++)
    {
        //A field out of range keeps its old value and gives its warning
        if (optionWarn[i] != 0 && (values[i] < optionMin[i] || values[i] > optionMax[i]))
        {
            warn = warn == 0 ? optionWarn[i] : warn;
        }
        else
        {
            reader->options[i] = values[i];
        }
    }
    pthread_mutex_unlock(&readersLock);
    return reader != NULL ? warn : FPFAIL_HFPR;
}

JNIEXPORT jint JNICALL Java_com_rendatec_FPJni_FPIntJni_FP_1Terminate
    (JNIEnv *env, jobject jni, jint hfpr)
{
    pthread_mutex_lock(&readersLock);
    Reader *reader = findReader(hfpr);
    if (reader != NULL)
    {
        reader->hfpr = 0;
    }
    pthread_mutex_unlock(&readersLock);
    return reader != NULL ? 0 : FPFAIL_HFPR;
}
