/*
 * Stand-in for the native dictionary library "triedic" that com.calrorix.sdk.dic.TedDic loads.
 * The original library is not available; this one answers TedDic's three native methods over a
 * plain text dictionary: UTF-8, one "key<TAB>value" per line, lines starting with '#' skipped,
 * lines without exactly one TAB ignored, a repeated key keeping its last value. Lookups are exact
 * byte matches (binary search over the sorted keys).
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    char *key;
    char *value;
    size_t line;
} entry;

typedef struct {
    char *text;
    entry *entries;
    size_t count;
} dictionary;

static int compare_entries(const void *a, const void *b) {
    const entry *x = a, *y = b;
    int c = strcmp(x->key, y->key);
    if (c != 0)
        return c;
    return x->line < y->line ? -1 : (x->line > y->line);
}

static void free_dictionary(dictionary *d) {
    if (d == NULL)
        return;
    free(d->entries);
    free(d->text);
    free(d);
}

static char *read_file(const char *path) {
    FILE *f = fopen(path, "rb");
    char *buf = NULL;
    long size;
    if (f == NULL)
        return NULL;
    if (fseek(f, 0, SEEK_END) == 0 && (size = ftell(f)) >= 0 && fseek(f, 0, SEEK_SET) == 0) {
        buf = malloc((size_t) size + 1);
        if (buf != NULL && fread(buf, 1, (size_t) size, f) != (size_t) size) {
            free(buf);
            buf = NULL;
        }
        if (buf != NULL)
            buf[size] = '\0';
    }
    fclose(f);
    return buf;
}

static dictionary *load_dictionary(const char *path) {
    dictionary *d = calloc(1, sizeof(dictionary));
    size_t capacity = 64, lines = 0, i, kept;
    char *p;
    if (d == NULL)
        return NULL;
    d->text = read_file(path);
    d->entries = malloc(capacity * sizeof(entry));
    if (d->text == NULL || d->entries == NULL) {
        free_dictionary(d);
        return NULL;
    }
    p = d->text;
    while (*p != '\0') {
        char *line = p, *end = strchr(p, '\n'), *tab;
        if (end != NULL) {
            *end = '\0';
            p = end + 1;
        } else {
            p += strlen(p);
        }
        if (end != NULL && end > line && end[-1] == '\r')
            end[-1] = '\0';
        lines++;
        if (line[0] == '#')
            continue;
        tab = strchr(line, '\t');
        if (tab == NULL || strchr(tab + 1, '\t') != NULL)
            continue;
        *tab = '\0';
        if (d->count == capacity) {
            entry *grown = realloc(d->entries, 2 * capacity * sizeof(entry));
            if (grown == NULL) {
                free_dictionary(d);
                return NULL;
            }
            d->entries = grown;
            capacity *= 2;
        }
        d->entries[d->count].key = line;
        d->entries[d->count].value = tab + 1;
        d->entries[d->count].line = lines;
        d->count++;
    }
    qsort(d->entries, d->count, sizeof(entry), compare_entries);
    /* keep the last line of each key */
    kept = 0;
    for (i = 0; i < d->count; i++) {
        if (i + 1 < d->count && strcmp(d->entries[i].key, d->entries[i + 1].key) == 0)
            continue;
        d->entries[kept++] = d->entries[i];
    }
    d->count = kept;
    return d;
}

static int compare_key(const void *key, const void *e) {
    return strcmp((const char *) key, ((const entry *) e)->key);
}

JNIEXPORT jlong JNICALL Java_com_calrorix_sdk_dic_TedDic_initDic(JNIEnv *env, jobject self, jstring path) {
    const char *cpath;
    dictionary *d;
    (void) self;
    if (path == NULL) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/RuntimeException"), "no dictionary path");
        return 0;
    }
    cpath = (*env)->GetStringUTFChars(env, path, NULL);
    if (cpath == NULL)
        return 0;
    d = load_dictionary(cpath);
    if (d == NULL) {
        char message[512];
        snprintf(message, sizeof message, "cannot read dictionary %s", cpath);
        (*env)->ReleaseStringUTFChars(env, path, cpath);
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/RuntimeException"), message);
        return 0;
    }
    (*env)->ReleaseStringUTFChars(env, path, cpath);
    return (jlong) (intptr_t) d;
}

JNIEXPORT jstring JNICALL Java_com_calrorix_sdk_dic_TedDic_queryDic(JNIEnv *env, jobject self, jlong handle, jstring key) {
    dictionary *d = (dictionary *) (intptr_t) handle;
    const char *ckey;
    const entry *found = NULL;
    (void) self;
    if (d == NULL || key == NULL)
        return (*env)->NewStringUTF(env, "");
    ckey = (*env)->GetStringUTFChars(env, key, NULL);
    if (ckey == NULL)
        return NULL;
    if (d->count > 0)
        found = bsearch(ckey, d->entries, d->count, sizeof(entry), compare_key);
    (*env)->ReleaseStringUTFChars(env, key, ckey);
    return (*env)->NewStringUTF(env, found != NULL ? found->value : "");
}

JNIEXPORT void JNICALL Java_com_calrorix_sdk_dic_TedDic_releaseDic(JNIEnv *env, jobject self, jlong handle) {
    (void) env;
    (void) self;
    free_dictionary((dictionary *) (intptr_t) handle);
}
