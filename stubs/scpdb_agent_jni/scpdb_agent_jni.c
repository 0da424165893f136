/*
 * scpdb_agent_jni — STAND-IN for the vendor's native DB-encryption agent library.
 *
 * The real library (and the key server behind it) cannot be had here. This small replacement gives every
 * `native` method of com.lormerex.scpdb.ScpDbAgent a working body, written from its Java callers only.
 * The cryptography is done by OpenSSL's libcrypto: AES-256-CBC (random IV, PKCS#7 padding), HMAC-SHA256
 * for index and key hashes, SHA-1/256/384/512, RSA-OAEP and RSA signatures, Base64.
 * Keys come from the stand-in's own ini format (see README.md beside this file). Not the vendor's formats.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <ctype.h>
#include <openssl/evp.h>
#include <openssl/hmac.h>
#include <openssl/pem.h>
#include <openssl/rand.h>
#include <openssl/rsa.h>

#define ERR_INI_OPEN       101  /* ini missing or unreadable */
#define ERR_INI_EMPTY      102  /* ini holds no entries */
#define ERR_ALREADY_INIT   118
#define ERR_NOT_INIT       120
#define ERR_NO_KEY         201  /* key, service id or RSA key not in the ini */
#define ERR_BAD_CONTEXT    202
#define ERR_BAD_INPUT      203
#define ERR_ENCRYPT        305
#define ERR_DECRYPT        306
#define ERR_NOT_ENCRYPTED  380
#define ERR_FILE           382
#define ERR_VERIFY         390

#define MAX_ENTRIES 256
#define MAX_CTX     256

static const unsigned char PREFIX[9] = {0x44, 0x41, 0x4D, 0x4F, 0x01, 0x01, 0x02, 0x00, 0x00};
static int g_err;

typedef struct { unsigned char *p; size_t n; } buf;
typedef struct { char sect[32]; char name[160]; char val[512]; } entry;
typedef struct { int live; char label[200]; unsigned char key[32]; } context;

static entry g_ini[MAX_ENTRIES];
static int g_nini = -1;           /* -1: not initialised */
static context g_ctx[MAX_CTX];
static jclass g_string;

static int fail(int code) { g_err = code; return 0; }
static void bfree(buf *b) { free(b->p); b->p = NULL; b->n = 0; }

/* ------------------------------------------------------------------ ini */

static char *trim(char *s) {
    while (isspace((unsigned char) *s)) s++;
    char *e = s + strlen(s);
    while (e > s && isspace((unsigned char) e[-1])) *--e = 0;
    return s;
}

static int ini_load(const char *path) {
    FILE *f = fopen(path, "r");
    if (!f) return ERR_INI_OPEN;
    char line[1024], sect[32] = "";
    int n = 0;
    while (fgets(line, sizeof line, f) && n < MAX_ENTRIES) {
        char *s = trim(line), *eq;
        if (!*s || *s == '#' || *s == ';') continue;
        if (*s == '[') {
            char *e = strchr(s, ']');
            if (e) { *e = 0; snprintf(sect, sizeof sect, "%s", trim(s + 1)); }
            continue;
        }
        if (!(eq = strchr(s, '='))) continue;
        *eq = 0;
        snprintf(g_ini[n].sect, sizeof g_ini[n].sect, "%s", sect);
        snprintf(g_ini[n].name, sizeof g_ini[n].name, "%s", trim(s));
        snprintf(g_ini[n].val, sizeof g_ini[n].val, "%s", trim(eq + 1));
        n++;
    }
    fclose(f);
    if (n == 0) return ERR_INI_EMPTY;
    g_nini = n;
    return 0;
}

/* the ini-path forms load the ini themselves when nothing is loaded yet */
static int ensure_ini(const char *path) {
    int rc = g_nini >= 0 ? 0 : ini_load(path);
    return rc ? fail(rc) : 1;
}

static const char *ini_get(const char *sect, const char *name) {
    for (int i = 0; i < g_nini; i++)
        if (!strcmp(g_ini[i].sect, sect) && !strcmp(g_ini[i].name, name)) return g_ini[i].val;
    return NULL;
}

/* ------------------------------------------------------------------ encodings */

static buf hex_enc(const unsigned char *p, size_t n) {
    static const char *digits = "0123456789ABCDEF";
    buf o = {malloc(n * 2 + 1), n * 2};
    for (size_t i = 0; i < n; i++) { o.p[2 * i] = digits[p[i] >> 4]; o.p[2 * i + 1] = digits[p[i] & 15]; }
    o.p[o.n] = 0;
    return o;
}

static int hexval(int c) {
    return c >= '0' && c <= '9' ? c - '0' : c >= 'a' && c <= 'f' ? c - 'a' + 10 : c >= 'A' && c <= 'F' ? c - 'A' + 10 : -1;
}

static int hex_dec(const unsigned char *p, size_t n, buf *o) {
    if (n % 2) return 0;
    o->p = malloc(n / 2 + 1); o->n = n / 2;
    for (size_t i = 0; i < n / 2; i++) {
        int h = hexval(p[2 * i]), l = hexval(p[2 * i + 1]);
        if (h < 0 || l < 0) { bfree(o); return 0; }
        o->p[i] = (unsigned char) (h << 4 | l);
    }
    return 1;
}

static buf b64_enc(const unsigned char *p, size_t n) {
    buf o = {malloc(4 * ((n + 2) / 3) + 1), 0};
    o.n = EVP_EncodeBlock(o.p, p, (int) n);
    return o;
}

/* at most two '=', only at the end of the last group of four */
static int b64_dec(const unsigned char *p, size_t n, buf *o) {
    size_t pad = n && p[n - 1] == '=' ? 1 + (n > 1 && p[n - 2] == '=') : 0;
    if (n % 4 || memchr(p, '=', n - pad)) return 0;
    o->p = malloc(n / 4 * 3 + 1);
    int len = EVP_DecodeBlock(o->p, p, (int) n);
    if (len < 0) { bfree(o); return 0; }
    o->n = len - pad;
    return 1;
}

/* the forms: binary with SCP_PREFIX, raw (IV + cipher), hex and Base64 of the binary one, CP = Base64 of raw */
enum { F_BIN, F_RAW, F_HEX, F_B64, F_CP };

/* bytes as the form carries them: as they are, hex text or Base64 text (takes b over) */
static buf encode_as(int form, buf b) {
    if (form != F_HEX && form != F_B64 && form != F_CP) return b;
    buf x = form == F_HEX ? hex_enc(b.p, b.n) : b64_enc(b.p, b.n);
    bfree(&b);
    return x;
}

/* the inverse, into a new buffer; 0 on text that is not hex / Base64 */
static int decode_as(int form, const unsigned char *p, size_t n, buf *o) {
    if (form == F_HEX) return hex_dec(p, n, o);
    if (form == F_B64 || form == F_CP) return b64_dec(p, n, o);
    o->p = malloc(n + 1); o->n = n;
    if (n) memcpy(o->p, p, n);
    return 1;
}

/* ------------------------------------------------------------------ symmetric crypto */

static int sym_key(const char *sect, const char *name, unsigned char key[32]) {
    const char *v = name ? ini_get(sect, name) : NULL;
    buf k;
    if (!v || !hex_dec((const unsigned char *) v, strlen(v), &k)) return fail(ERR_NO_KEY);
    int ok = k.n == 32;
    if (ok) memcpy(key, k.p, 32);
    bfree(&k);
    return ok ? 1 : fail(ERR_NO_KEY);
}

static int cbc(int enc, const unsigned char *key, const unsigned char *iv, const unsigned char *in, size_t n,
               int pad, buf *o) {
    EVP_CIPHER_CTX *c = EVP_CIPHER_CTX_new();
    int l1 = 0, l2 = 0;
    o->p = malloc(n + 32);
    int ok = c && EVP_CipherInit_ex(c, EVP_aes_256_cbc(), NULL, key, iv, enc) && EVP_CIPHER_CTX_set_padding(c, pad)
             && EVP_CipherUpdate(c, o->p, &l1, in, (int) n) && EVP_CipherFinal_ex(c, o->p + l1, &l2);
    EVP_CIPHER_CTX_free(c);
    o->n = (size_t) (l1 + l2);
    if (!ok) { bfree(o); return fail(enc ? ERR_ENCRYPT : ERR_DECRYPT); }
    return 1;
}

/* header (SCP_PREFIX + hdr bytes, or nothing) || IV || AES-256-CBC */
static int seal(const unsigned char *key, const unsigned char *hdr, size_t hn, const unsigned char *in, size_t n, buf *o) {
    unsigned char iv[16];
    buf ct;
    if (RAND_bytes(iv, 16) != 1 || !cbc(1, key, iv, in, n, 1, &ct)) return fail(ERR_ENCRYPT);
    o->n = hn + 16 + ct.n;
    o->p = malloc(o->n + 1);
    memcpy(o->p, hdr, hn); memcpy(o->p + hn, iv, 16); memcpy(o->p + hn + 16, ct.p, ct.n);
    bfree(&ct);
    return 1;
}

static int unseal(const unsigned char *key, size_t hn, const unsigned char *in, size_t n, buf *o) {
    if (n < hn + 32 || (hn && memcmp(in, PREFIX, sizeof PREFIX))) return fail(ERR_NOT_ENCRYPTED);
    return cbc(0, key, in + hn, in + hn + 16, n - hn - 16, 1, o);
}

static int enc_form(const unsigned char *key, int form, const unsigned char *in, size_t n, buf *o) {
    int prefixed = form != F_RAW && form != F_CP;
    buf b;
    if (!seal(key, PREFIX, prefixed ? sizeof PREFIX : 0, in, n, &b)) return 0;
    *o = encode_as(form, b);
    return 1;
}

static int dec_form(const unsigned char *key, int form, const unsigned char *in, size_t n, buf *o) {
    int prefixed = form != F_RAW && form != F_CP;
    buf b;
    if (!decode_as(form, in, n, &b)) return fail(ERR_NOT_ENCRYPTED);
    int ok = unseal(key, prefixed ? sizeof PREFIX : 0, b.p, b.n, o);
    bfree(&b);
    return ok;
}

/* index and key hashes: HMAC-SHA256 under the key */
static buf keyed_digest(const unsigned char *key, const unsigned char *in, size_t n) {
    buf o = {malloc(EVP_MAX_MD_SIZE), 0};
    unsigned int len = 0;
    HMAC(EVP_sha256(), key, 32, in, n, o.p, &len);
    o.n = len;
    return o;
}

static const EVP_MD *hash_md(int type) {
    switch (type) {
        case 0: return EVP_sha1();
        case 1: return EVP_sha256();
        case 2: return EVP_sha384();
        case 3: return EVP_sha512();
        default: return NULL;
    }
}

static int digest(int type, const unsigned char *in, size_t n, buf *o) {
    const EVP_MD *md = hash_md(type);
    unsigned int len = 0;
    if (!md) return fail(ERR_BAD_INPUT);
    o->p = malloc(EVP_MAX_MD_SIZE);
    EVP_Digest(in, n, o->p, &len, md, NULL);
    o->n = len;
    return 1;
}

/* ------------------------------------------------------------------ contexts */

static int ctx_open(const char *label, const unsigned char key[32]) {
    int free_slot = -1;
    for (int i = 0; i < MAX_CTX; i++) {
        if (g_ctx[i].live && !strcmp(g_ctx[i].label, label) && !memcmp(g_ctx[i].key, key, 32)) return i;
        if (!g_ctx[i].live && free_slot < 0) free_slot = i;
    }
    if (free_slot < 0) return fail(ERR_BAD_CONTEXT) - 1;
    g_ctx[free_slot].live = 1;
    snprintf(g_ctx[free_slot].label, sizeof g_ctx[free_slot].label, "%s", label);
    memcpy(g_ctx[free_slot].key, key, 32);
    return free_slot;
}

/* handle text: "SCPCTX:<slot>:<label>" */
static int ctx_handle(int slot, char *out, size_t size) {
    if (slot < 0) return 0;
    snprintf(out, size, "SCPCTX:%d:%s", slot, g_ctx[slot].label);
    return 1;
}

static int ctx_slot(const unsigned char *h, size_t n) {
    char text[256];
    int slot = -1;
    snprintf(text, sizeof text, "%.*s", (int) n, (const char *) h);
    if (sscanf(text, "SCPCTX:%d:", &slot) != 1 || slot < 0 || slot >= MAX_CTX || !g_ctx[slot].live
        || strcmp(strchr(text + 7, ':') + 1, g_ctx[slot].label)) return fail(ERR_BAD_CONTEXT) - 1;
    return slot;
}

/* a named key from the ini: section "key" (context key names) or "service" (service ids) */
static int named_slot(const char *sect, const char *name) {
    unsigned char key[32];
    char label[200];
    if (g_nini < 0) return fail(ERR_NOT_INIT) - 1;
    if (!sym_key(sect, name, key)) return -1;
    snprintf(label, sizeof label, "%s.%s", sect, name);
    return ctx_open(label, key);
}

/* ------------------------------------------------------------------ JNI helpers */

static buf jb(JNIEnv *e, jbyteArray a, jint len) {
    buf b = {NULL, 0};
    if (!a) return b;
    jsize n = (*e)->GetArrayLength(e, a);
    if (len >= 0 && len < n) n = len;
    b.p = malloc((size_t) n + 1);
    (*e)->GetByteArrayRegion(e, a, 0, n, (jbyte *) b.p);
    b.p[n] = 0; b.n = (size_t) n;
    return b;
}

static jbyteArray ja(JNIEnv *e, const unsigned char *p, size_t n) {
    jbyteArray a = (*e)->NewByteArray(e, (jsize) n);
    if (a) (*e)->SetByteArrayRegion(e, a, 0, (jsize) n, (const jbyte *) p);
    return a;
}

static jbyteArray ja_free(JNIEnv *e, int ok, buf *b) {
    jbyteArray a = ok ? ja(e, b->p, b->n) : NULL;
    if (ok) bfree(b);
    return a;
}

/* String.getBytes(charset) */
static buf js(JNIEnv *e, jstring s, const char *cs) {
    buf b = {NULL, 0};
    if (!s) return b;
    jmethodID m = (*e)->GetMethodID(e, g_string, "getBytes", "(Ljava/lang/String;)[B");
    jstring name = (*e)->NewStringUTF(e, cs);
    jbyteArray a = (*e)->CallObjectMethod(e, s, m, name);
    if ((*e)->ExceptionCheck(e)) { (*e)->ExceptionClear(e); return b; }
    b = jb(e, a, -1);
    (*e)->DeleteLocalRef(e, a); (*e)->DeleteLocalRef(e, name);
    return b;
}

/* new String(bytes, charset) */
static jstring jstr(JNIEnv *e, const unsigned char *p, size_t n, const char *cs) {
    jmethodID m = (*e)->GetMethodID(e, g_string, "<init>", "([BLjava/lang/String;)V");
    jbyteArray a = ja(e, p, n);
    jstring name = (*e)->NewStringUTF(e, cs);
    jstring s = (*e)->NewObject(e, g_string, m, a, name);
    (*e)->DeleteLocalRef(e, a); (*e)->DeleteLocalRef(e, name);
    return s;
}

static jstring jstr_free(JNIEnv *e, int ok, buf *b, const char *cs) {
    jstring s = ok ? jstr(e, b->p, b->n, cs) : NULL;
    if (ok) bfree(b);
    return s;
}

static char *jc(JNIEnv *e, jstring s) {   /* modified-UTF-8 copy, for paths and names */
    if (!s) return NULL;
    const char *u = (*e)->GetStringUTFChars(e, s, NULL);
    char *c = strdup(u);
    (*e)->ReleaseStringUTFChars(e, s, u);
    return c;
}

static int read_file(const char *path, buf *o) {
    FILE *f = fopen(path, "rb");
    long n;
    if (!f) return fail(ERR_FILE);
    fseek(f, 0, SEEK_END); n = ftell(f); fseek(f, 0, SEEK_SET);
    o->p = malloc((size_t) n + 1); o->n = (size_t) n;
    int ok = fread(o->p, 1, (size_t) n, f) == (size_t) n;
    fclose(f);
    o->p[n] = 0;
    if (!ok) bfree(o);
    return ok ? 1 : fail(ERR_FILE);
}

static int write_file(const char *path, const buf *b) {
    FILE *f = fopen(path, "wb");
    if (!f) return fail(ERR_FILE);
    int ok = fwrite(b->p, 1, b->n, f) == b->n;
    return fclose(f) == 0 && ok ? 1 : fail(ERR_FILE);
}

#define S_UTF8 "UTF-8"
#define S_EUCKR "EUC-KR"
#define S_BIN "ISO-8859-1"
#define ENV JNIEnv *e, jclass cls

/* ------------------------------------------------------------------ init */

static jint n_Agent_Init(ENV, jbyteArray path, jint len) {
    buf p = jb(e, path, len);
    int rc = g_nini >= 0 ? ERR_ALREADY_INIT : ini_load((const char *) p.p);
    bfree(&p);
    if (rc && rc != ERR_ALREADY_INIT) g_err = rc;
    return rc;
}

static jint n_Agent_ReInit(ENV, jbyteArray path, jint len) {
    g_nini = -1;
    return n_Agent_Init(e, cls, path, len);
}

static jint n_Agent_Fini(ENV) {
    g_nini = -1;
    memset(g_ctx, 0, sizeof g_ctx);
    return 0;
}

static jint n_Agent_GetLastError(ENV) { return g_err; }

/* ------------------------------------------------------------------ contexts */

static jbyteArray handle_of(JNIEnv *e, int slot) {
    char h[256];
    return ctx_handle(slot, h, sizeof h) ? ja(e, (const unsigned char *) h, strlen(h)) : NULL;
}

/* a column's key is [key] <owner>.<table>.<column> */
static jbyteArray n_Agent_Cipher_CreateContext(ENV, jbyteArray agent, jint al, jbyteArray db, jint dl, jbyteArray owner,
                                               jint ol, jbyteArray table, jint tl, jbyteArray column, jint cl) {
    buf o = jb(e, owner, ol), t = jb(e, table, tl), c = jb(e, column, cl);
    char name[200];
    snprintf(name, sizeof name, "%s.%s.%s", o.p, t.p, c.p);
    bfree(&o); bfree(&t); bfree(&c);
    return handle_of(e, named_slot("key", name));
}

static jbyteArray n_Agent_Cipher_CreateContextServiceID(ENV, jbyteArray id, jint il, jbyteArray info, jint nl) {
    buf s = jb(e, id, il);
    int slot = named_slot("service", (const char *) s.p);
    bfree(&s);
    return handle_of(e, slot);
}

/* a file written from ScpExportKey: "SCPKEY\n<label>\n<hex key>\n<key info>\n" */
static jbyteArray n_Agent_Cipher_CreateContextImportFile(ENV, jbyteArray path, jint len) {
    buf p = jb(e, path, len), text = {0}, key = {0};
    char label[160], hex[129], full[200];
    int slot = -1;
    if (read_file((const char *) p.p, &text) && sscanf((const char *) text.p, "SCPKEY %159s %128s", label, hex) == 2
        && hex_dec((const unsigned char *) hex, strlen(hex), &key) && key.n == 32) {
        snprintf(full, sizeof full, "import.%s", label);
        slot = ctx_open(full, key.p);
    } else if (text.p) {
        fail(ERR_BAD_INPUT);
    }
    bfree(&p); bfree(&text); bfree(&key);
    return handle_of(e, slot);
}

static jint n_Agent_Cipher_DeleteContext(ENV, jbyteArray h, jint len) {
    buf hb = jb(e, h, len);
    int slot = ctx_slot(hb.p, hb.n);
    bfree(&hb);
    if (slot < 0) return -1;
    g_ctx[slot].live = 0;
    return 0;
}

static jint n_Agent_Cipher_ClearAllContext(ENV) {
    memset(g_ctx, 0, sizeof g_ctx);
    return 0;
}

static jbyteArray n_Scp_GetContextKeyName(ENV, jbyteArray ini, jint il, jbyteArray name, jint nl) {
    buf p = jb(e, ini, il), n = jb(e, name, nl);
    int slot = ensure_ini((const char *) p.p) ? named_slot("key", (const char *) n.p) : -1;
    bfree(&p); bfree(&n);
    return handle_of(e, slot);
}

static jint n_Scp_Check_IvType(ENV, jbyteArray h, jint len) { return 16; }

/* ------------------------------------------------------------------ encrypt / decrypt / index with a context */

enum { OP_ENC, OP_DEC, OP_HASH };

static int apply_key(const unsigned char *key, int op, int form, const buf *in, buf *out) {
    if (op == OP_HASH) {
        *out = encode_as(form, keyed_digest(key, in->p, in->n));
        return 1;
    }
    return op == OP_ENC ? enc_form(key, form, in->p, in->n, out) : dec_form(key, form, in->p, in->n, out);
}

static int ctx_apply(JNIEnv *e, jbyteArray h, int op, int form, const buf *in, buf *out) {
    buf hb = jb(e, h, -1);
    int slot = hb.p ? ctx_slot(hb.p, hb.n) : fail(ERR_BAD_CONTEXT) - 1;
    bfree(&hb);
    return slot >= 0 && apply_key(g_ctx[slot].key, op, form, in, out);
}

static jbyteArray ctx_bytes(JNIEnv *e, jbyteArray h, jbyteArray d, jint dl, int op, int form) {
    buf in = jb(e, d, dl), out = {0};
    int ok = ctx_apply(e, h, op, form, &in, &out);
    bfree(&in);
    return ja_free(e, ok, &out);
}

/* the plain side is a string in charset cs; the cipher side is ASCII text */
static jstring ctx_string(JNIEnv *e, jbyteArray h, jstring s, int op, int form, const char *cs) {
    buf in = js(e, s, op == OP_DEC ? S_UTF8 : cs), out = {0};
    int ok = ctx_apply(e, h, op, form, &in, &out);
    bfree(&in);
    return jstr_free(e, ok, &out, op == OP_DEC ? cs : S_UTF8);
}

#define CTX_BYTES(fn, op, form) \
    static jbyteArray fn(ENV, jbyteArray h, jint hl, jbyteArray d, jint dl) { return ctx_bytes(e, h, d, dl, op, form); }
#define CTX_STR(fn, op, form, cs) \
    static jstring fn(ENV, jbyteArray h, jint hl, jstring s) { return ctx_string(e, h, s, op, form, cs); }

CTX_BYTES(n_Agent_Cipher_Encrypt, OP_ENC, F_BIN)
CTX_BYTES(n_Agent_Cipher_Decrypt, OP_DEC, F_BIN)
CTX_BYTES(n_Agent_Cipher_Encrypt_B64, OP_ENC, F_B64)
CTX_BYTES(n_Agent_Cipher_Decrypt_B64, OP_DEC, F_B64)
CTX_BYTES(n_Agent_Cipher_Encrypt_Raw, OP_ENC, F_RAW)
CTX_BYTES(n_Agent_Cipher_Decrypt_Raw, OP_DEC, F_RAW)
CTX_BYTES(n_Agent_Cipher_Index, OP_HASH, F_BIN)
CTX_STR(n_Agent_Cipher_Encrypt_UTF8, OP_ENC, F_HEX, S_UTF8)
CTX_STR(n_Agent_Cipher_Decrypt_UTF8, OP_DEC, F_HEX, S_UTF8)
CTX_STR(n_Agent_Cipher_Encrypt_EUCKR, OP_ENC, F_HEX, S_EUCKR)
CTX_STR(n_Agent_Cipher_Decrypt_EUCKR, OP_DEC, F_HEX, S_EUCKR)
CTX_STR(n_Agent_Cipher_Encrypt_CP_UTF8, OP_ENC, F_CP, S_UTF8)
CTX_STR(n_Agent_Cipher_Decrypt_CP_UTF8, OP_DEC, F_CP, S_UTF8)
CTX_STR(n_Agent_Cipher_Encrypt_CP_EUCKR, OP_ENC, F_CP, S_EUCKR)
CTX_STR(n_Agent_Cipher_Decrypt_CP_EUCKR, OP_DEC, F_CP, S_EUCKR)
CTX_STR(n_Agent_Cipher_Encrypt_UTF8_B64, OP_ENC, F_B64, S_UTF8)
CTX_STR(n_Agent_Cipher_Decrypt_UTF8_B64, OP_DEC, F_B64, S_UTF8)
CTX_STR(n_Agent_Cipher_Encrypt_EUCKR_B64, OP_ENC, F_B64, S_EUCKR)
CTX_STR(n_Agent_Cipher_Decrypt_EUCKR_B64, OP_DEC, F_B64, S_EUCKR)
CTX_STR(n_Agent_Cipher_Index_UTF8, OP_HASH, F_HEX, S_UTF8)
CTX_STR(n_Agent_Cipher_Index_EUCKR, OP_HASH, F_HEX, S_EUCKR)

/* numbers: the decimal text is encrypted; anything else is refused */
static int is_number(const char *s) {
    char *end;
    if (!s || !*s) return 0;
    strtod(s, &end);
    return *end == 0;
}

static jstring number_enc(JNIEnv *e, jbyteArray h, jstring num, int form) {
    char *c = jc(e, num);
    jstring r = is_number(c) ? ctx_string(e, h, num, OP_ENC, form, S_UTF8) : (fail(ERR_BAD_INPUT), NULL);
    free(c);
    return r;
}

static jstring int_enc(JNIEnv *e, jbyteArray h, jint v, int form) {
    char text[16];
    snprintf(text, sizeof text, "%d", (int) v);
    return ctx_string(e, h, (*e)->NewStringUTF(e, text), OP_ENC, form, S_UTF8);
}

static jint int_dec(JNIEnv *e, jbyteArray h, jstring s, int form) {
    jstring plain = ctx_string(e, h, s, OP_DEC, form, S_UTF8);
    char *c = jc(e, plain);
    int v = is_number(c) ? atoi(c) : 0;
    if (c && !is_number(c)) fail(ERR_BAD_INPUT);
    free(c);
    return v;
}

static jstring n_Agent_Cipher_Encrypt_Number(ENV, jbyteArray h, jint hl, jstring n, jstring v) { return number_enc(e, h, n, F_HEX); }
static jstring n_Agent_Cipher_Decrypt_Number(ENV, jbyteArray h, jint hl, jstring c, jstring v) { return ctx_string(e, h, c, OP_DEC, F_HEX, S_UTF8); }
static jstring n_Agent_Cipher_Encrypt_Number_B64(ENV, jbyteArray h, jint hl, jstring n, jstring v) { return number_enc(e, h, n, F_B64); }
static jstring n_Agent_Cipher_Decrypt_Number_B64(ENV, jbyteArray h, jint hl, jstring c, jstring v) { return ctx_string(e, h, c, OP_DEC, F_B64, S_UTF8); }
static jstring n_Agent_Cipher_Encrypt_Int(ENV, jbyteArray h, jint hl, jint n, jstring v) { return int_enc(e, h, n, F_HEX); }
static jint n_Agent_Cipher_Decrypt_Int(ENV, jbyteArray h, jint hl, jstring c, jstring v) { return int_dec(e, h, c, F_HEX); }
static jstring n_Agent_Cipher_Encrypt_Int_B64(ENV, jbyteArray h, jint hl, jint n, jstring v) { return int_enc(e, h, n, F_B64); }
static jint n_Agent_Cipher_Decrypt_Int_B64(ENV, jbyteArray h, jint hl, jstring c, jstring v) { return int_dec(e, h, c, F_B64); }

/* files with a context: first path in, second path out; 0 or the error code */
static jint ctx_file(JNIEnv *e, jbyteArray h, jbyteArray src, jint sl, jbyteArray dst, jint dl, int op) {
    buf s = jb(e, src, sl), d = jb(e, dst, dl), in = {0}, out = {0};
    int ok = read_file((const char *) s.p, &in) && ctx_apply(e, h, op, F_BIN, &in, &out) && write_file((const char *) d.p, &out);
    bfree(&s); bfree(&d); bfree(&in); bfree(&out);
    return ok ? 0 : g_err;
}

static jint n_Agent_Cipher_EncryptFilePath(ENV, jbyteArray h, jint hl, jbyteArray s, jint sl, jbyteArray d, jint dl) { return ctx_file(e, h, s, sl, d, dl, OP_ENC); }
static jint n_Agent_Cipher_DecryptFilePath(ENV, jbyteArray h, jint hl, jbyteArray s, jint sl, jbyteArray d, jint dl) { return ctx_file(e, h, s, sl, d, dl, OP_DEC); }

/* ------------------------------------------------------------------ plain hashes and encodings */

static int hash_form(int type, const buf *in, int form, buf *out) {
    buf d;
    if (!digest(type, in->p, in->n, &d)) return 0;
    *out = encode_as(form, d);
    return 1;
}

static jbyteArray hash_bytes(JNIEnv *e, jint type, jbyteArray d, jint dl, int form) {
    buf in = jb(e, d, dl), out = {0};
    int ok = hash_form(type, &in, form, &out);
    bfree(&in);
    return ja_free(e, ok, &out);
}

static jstring hash_string(JNIEnv *e, jint type, jstring s, const char *cs, int form) {
    buf in = js(e, s, cs), out = {0};
    int ok = hash_form(type, &in, form, &out);
    bfree(&in);
    return jstr_free(e, ok, &out, S_UTF8);
}

static jbyteArray n_Agent_Cipher_Hash(ENV, jint t, jbyteArray d, jint dl) { return hash_bytes(e, t, d, dl, F_BIN); }
static jbyteArray n_Agent_Cipher_Hash_Base64(ENV, jint t, jbyteArray d, jint dl) { return hash_bytes(e, t, d, dl, F_B64); }
static jstring n_Agent_Cipher_Hash_UTF8(ENV, jint t, jstring s) { return hash_string(e, t, s, S_UTF8, F_HEX); }
static jstring n_Agent_Cipher_Hash_EUCKR(ENV, jint t, jstring s) { return hash_string(e, t, s, S_EUCKR, F_HEX); }
static jstring n_Agent_Cipher_Hash_UTF8_B64(ENV, jint t, jstring s) { return hash_string(e, t, s, S_UTF8, F_B64); }
static jstring n_Agent_Cipher_Hash_EUCKR_B64(ENV, jint t, jstring s) { return hash_string(e, t, s, S_EUCKR, F_B64); }
static jbyteArray n_SCP_Hash_Str_Byte(ENV, jstring ini, jint t, jbyteArray d) { return hash_bytes(e, t, d, -1, F_HEX); }
static jbyteArray n_SCP_Hash_B64_Byte(ENV, jstring ini, jint t, jbyteArray d) { return hash_bytes(e, t, d, -1, F_B64); }

enum { C_HEX2B64, C_B642HEX, C_RAW2HEX, C_HEX2RAW, C_RAW2B64, C_B642RAW };

static jbyteArray convert(JNIEnv *e, jbyteArray d, jint dl, int how) {
    buf in = jb(e, d, dl), mid = {0}, out = {0};
    int ok = 1;
    switch (how) {
        case C_RAW2HEX: out = hex_enc(in.p, in.n); break;
        case C_RAW2B64: out = b64_enc(in.p, in.n); break;
        case C_HEX2RAW: ok = hex_dec(in.p, in.n, &out); break;
        case C_B642RAW: ok = b64_dec(in.p, in.n, &out); break;
        case C_HEX2B64: if ((ok = hex_dec(in.p, in.n, &mid))) out = b64_enc(mid.p, mid.n); break;
        default: if ((ok = b64_dec(in.p, in.n, &mid))) out = hex_enc(mid.p, mid.n); break;
    }
    bfree(&in); bfree(&mid);
    if (!ok) fail(ERR_BAD_INPUT);
    return ja_free(e, ok, &out);
}

static jbyteArray n_Agent_HexToB64(ENV, jbyteArray d, jint l) { return convert(e, d, l, C_HEX2B64); }
static jbyteArray n_Agent_B64ToHex(ENV, jbyteArray d, jint l) { return convert(e, d, l, C_B642HEX); }
static jbyteArray n_ScpAgt_RawToHex(ENV, jbyteArray d, jint l) { return convert(e, d, l, C_RAW2HEX); }
static jbyteArray n_ScpAgt_HexToRaw(ENV, jbyteArray d, jint l) { return convert(e, d, l, C_HEX2RAW); }
static jbyteArray n_ScpAgt_RawToB64(ENV, jbyteArray d, jint l) { return convert(e, d, l, C_RAW2B64); }
static jbyteArray n_ScpAgt_B64ToRaw(ENV, jbyteArray d, jint l) { return convert(e, d, l, C_B642RAW); }

/* ------------------------------------------------------------------ forms that name the ini and a key */

enum { K_KEY, K_SERVICE };

static int path_key(JNIEnv *e, jstring ini, jstring name, int kind, unsigned char key[32]) {
    char *p = jc(e, ini), *n = jc(e, name);
    int ok = ensure_ini(p) && sym_key(kind == K_SERVICE ? "service" : "key", n, key);
    free(p); free(n);
    return ok;
}

static jstring path_string(JNIEnv *e, jstring ini, jstring name, jstring s, int kind, int op, int form, const char *cs) {
    unsigned char key[32];
    buf in = js(e, s, op == OP_DEC ? S_UTF8 : cs), out = {0};
    int ok = path_key(e, ini, name, kind, key) && apply_key(key, op, form, &in, &out);
    bfree(&in);
    return jstr_free(e, ok, &out, op == OP_DEC ? cs : S_UTF8);
}

static jbyteArray path_bytes(JNIEnv *e, jstring ini, jstring name, jbyteArray d, int kind, int op, int form) {
    unsigned char key[32];
    buf in = jb(e, d, -1), out = {0};
    int ok = path_key(e, ini, name, kind, key) && apply_key(key, op, form, &in, &out);
    bfree(&in);
    return ja_free(e, ok, &out);
}

#define PATH_STR(fn, kind, op, form, cs) \
    static jstring fn(ENV, jstring i, jstring n, jstring s) { return path_string(e, i, n, s, kind, op, form, cs); }
#define PATH_BYTES(fn, kind, op, form) \
    static jbyteArray fn(ENV, jstring i, jstring n, jbyteArray d) { return path_bytes(e, i, n, d, kind, op, form); }

PATH_STR(n_Scp_Enc_Str_UTF8, K_KEY, OP_ENC, F_HEX, S_UTF8)
PATH_STR(n_Scp_Dec_Str_UTF8, K_KEY, OP_DEC, F_HEX, S_UTF8)
PATH_STR(n_Scp_Enc_Str_EUCKR, K_KEY, OP_ENC, F_HEX, S_EUCKR)
PATH_STR(n_Scp_Dec_Str_EUCKR, K_KEY, OP_DEC, F_HEX, S_EUCKR)
PATH_STR(n_Scp_Enc_B64_UTF8, K_KEY, OP_ENC, F_B64, S_UTF8)
PATH_STR(n_Scp_Dec_B64_UTF8, K_KEY, OP_DEC, F_B64, S_UTF8)
PATH_STR(n_Scp_Enc_B64_EUCKR, K_KEY, OP_ENC, F_B64, S_EUCKR)
PATH_STR(n_Scp_Dec_B64_EUCKR, K_KEY, OP_DEC, F_B64, S_EUCKR)
PATH_STR(n_Scp_Enc_RRN_B64_UTF8, K_KEY, OP_ENC, F_B64, S_UTF8)
PATH_STR(n_Scp_Key_Hash_Str_UTF8, K_KEY, OP_HASH, F_HEX, S_UTF8)
PATH_STR(n_Scp_Key_Hash_Str_EUCKR, K_KEY, OP_HASH, F_HEX, S_EUCKR)
PATH_STR(n_Scp_Key_Hash_B64_UTF8, K_KEY, OP_HASH, F_B64, S_UTF8)
PATH_STR(n_Scp_Key_Hash_B64_EUCKR, K_KEY, OP_HASH, F_B64, S_EUCKR)
PATH_STR(n_Scp_Enc_Str_ServiceID_UTF8, K_SERVICE, OP_ENC, F_HEX, S_UTF8)
PATH_STR(n_Scp_Dec_Str_ServiceID_UTF8, K_SERVICE, OP_DEC, F_HEX, S_UTF8)
PATH_STR(n_Scp_Enc_Str_ServiceID_EUCKR, K_SERVICE, OP_ENC, F_HEX, S_EUCKR)
PATH_STR(n_Scp_Dec_Str_ServiceID_EUCKR, K_SERVICE, OP_DEC, F_HEX, S_EUCKR)
PATH_STR(n_Scp_Enc_B64_ServiceID_UTF8, K_SERVICE, OP_ENC, F_B64, S_UTF8)
PATH_STR(n_Scp_Dec_B64_ServiceID_UTF8, K_SERVICE, OP_DEC, F_B64, S_UTF8)
PATH_STR(n_Scp_Enc_B64_ServiceID_EUCKR, K_SERVICE, OP_ENC, F_B64, S_EUCKR)
PATH_STR(n_Scp_Dec_B64_ServiceID_EUCKR, K_SERVICE, OP_DEC, F_B64, S_EUCKR)
PATH_STR(n_Scp_Enc_RRN_B64_ServiceID_UTF8, K_SERVICE, OP_ENC, F_B64, S_UTF8)
PATH_STR(n_Scp_Key_Hash_Str_ServiceID_UTF8, K_SERVICE, OP_HASH, F_HEX, S_UTF8)
PATH_STR(n_Scp_Key_Hash_Str_ServiceID_EUCKR, K_SERVICE, OP_HASH, F_HEX, S_EUCKR)
PATH_STR(n_Scp_Key_Hash_B64_ServiceID_UTF8, K_SERVICE, OP_HASH, F_B64, S_UTF8)
PATH_STR(n_Scp_Key_Hash_B64_ServiceID_EUCKR, K_SERVICE, OP_HASH, F_B64, S_EUCKR)
PATH_BYTES(n_Scp_Enc_Str_Byte, K_KEY, OP_ENC, F_HEX)
PATH_BYTES(n_Scp_Dec_Str_Byte, K_KEY, OP_DEC, F_HEX)
PATH_BYTES(n_Scp_Enc_B64_Byte, K_KEY, OP_ENC, F_B64)
PATH_BYTES(n_Scp_Dec_B64_Byte, K_KEY, OP_DEC, F_B64)
PATH_BYTES(n_Scp_Key_Hash_Str_Byte, K_KEY, OP_HASH, F_HEX)
PATH_BYTES(n_Scp_Key_Hash_B64_Byte, K_KEY, OP_HASH, F_B64)
PATH_BYTES(n_Scp_Enc_Str_ServiceID_Byte, K_SERVICE, OP_ENC, F_HEX)
PATH_BYTES(n_Scp_Dec_Str_ServiceID_Byte, K_SERVICE, OP_DEC, F_HEX)
PATH_BYTES(n_Scp_Enc_B64_ServiceID_Byte, K_SERVICE, OP_ENC, F_B64)
PATH_BYTES(n_Scp_Dec_B64_ServiceID_Byte, K_SERVICE, OP_DEC, F_B64)
PATH_BYTES(n_Scp_Key_Hash_Str_ServiceID_Byte, K_SERVICE, OP_HASH, F_HEX)
PATH_BYTES(n_Scp_Key_Hash_B64_ServiceID_Byte, K_SERVICE, OP_HASH, F_B64)

/* export: the context's handle text, or a key text that CreateContextImportFile reads back */
static jstring export_context(JNIEnv *e, jstring ini, jstring name, const char *sect) {
    char *p = jc(e, ini), *n = jc(e, name), h[256];
    int ok = ensure_ini(p) && ctx_handle(named_slot(sect, n), h, sizeof h);
    free(p); free(n);
    return ok ? (*e)->NewStringUTF(e, h) : NULL;
}

static jstring export_key(JNIEnv *e, jstring ini, jstring name, jstring info, int kind) {
    unsigned char key[32];
    char *n = jc(e, name), *i = jc(e, info), text[512];
    int ok = path_key(e, ini, name, kind, key);
    if (ok) {
        buf hex = hex_enc(key, 32);
        snprintf(text, sizeof text, "SCPKEY\n%s.%s\n%s\n%s\n", kind == K_SERVICE ? "service" : "key", n, hex.p, i ? i : "");
        bfree(&hex);
    }
    free(n); free(i);
    return ok ? (*e)->NewStringUTF(e, text) : NULL;
}

static jstring n_Scp_Export_Context(ENV, jstring i, jstring n) { return export_context(e, i, n, "key"); }
static jstring n_Scp_Export_Context_ServiceID(ENV, jstring i, jstring n) { return export_context(e, i, n, "service"); }
static jstring n_Scp_Export_Key(ENV, jstring i, jstring n, jstring k) { return export_key(e, i, n, k, K_KEY); }
static jstring n_Scp_Export_Key_ServiceID(ENV, jstring i, jstring n, jstring k) { return export_key(e, i, n, k, K_SERVICE); }

/* ------------------------------------------------------------------ files: SCP_PREFIX 'K' <len> <key name> IV cipher */

static int file_seal(const char *name, const unsigned char key[32], const buf *in, buf *out) {
    unsigned char hdr[9 + 2 + 255];
    size_t nl = strlen(name);
    if (nl > 255) return fail(ERR_BAD_INPUT);
    memcpy(hdr, PREFIX, 9);
    hdr[9] = 'K'; hdr[10] = (unsigned char) nl;
    memcpy(hdr + 11, name, nl);
    return seal(key, hdr, 11 + nl, in->p, in->n, out);
}

/* with name == NULL the key is the one the data names (key-installed decryption) */
static int file_unseal(const char *name, const buf *in, buf *out) {
    unsigned char key[32];
    char own[256];
    if (in->n < 11 || memcmp(in->p, PREFIX, 9) || in->p[9] != 'K' || in->n < 11u + in->p[10] + 32) return fail(ERR_NOT_ENCRYPTED);
    size_t nl = in->p[10];
    memcpy(own, in->p + 11, nl); own[nl] = 0;
    if (!sym_key("key", name ? name : own, key)) return 0;
    return cbc(0, key, in->p + 11 + nl, in->p + 11 + nl + 16, in->n - 11 - nl - 16, 1, out);
}

static int file_apply(JNIEnv *e, jstring ini, jstring name, int enc, const buf *in, buf *out) {
    unsigned char key[32];
    char *n = jc(e, name);
    int ok = path_key(e, ini, name, K_KEY, key) && (enc ? file_seal(n, key, in, out) : file_unseal(n, in, out));
    free(n);
    return ok;
}

static jint path_file(JNIEnv *e, jstring ini, jstring name, jbyteArray src, jbyteArray dst, int enc) {
    buf s = jb(e, src, -1), d = jb(e, dst, -1), in = {0}, out = {0};
    int ok = read_file((const char *) s.p, &in) && file_apply(e, ini, name, enc, &in, &out) && write_file((const char *) d.p, &out);
    bfree(&s); bfree(&d); bfree(&in); bfree(&out);
    return ok ? 0 : g_err;
}

static jbyteArray path_file_buf(JNIEnv *e, jstring ini, jstring name, jbyteArray data, int enc) {
    buf in = jb(e, data, -1), out = {0};
    int ok = file_apply(e, ini, name, enc, &in, &out);
    bfree(&in);
    return ja_free(e, ok, &out);
}

static jint n_Scp_Enc_File(ENV, jstring i, jstring n, jbyteArray s, jbyteArray d) { return path_file(e, i, n, s, d, 1); }
static jint n_Scp_Dec_File(ENV, jstring i, jstring n, jbyteArray s, jbyteArray d) { return path_file(e, i, n, s, d, 0); }
static jbyteArray n_Scp_Enc_File_Buf(ENV, jstring i, jstring n, jbyteArray d) { return path_file_buf(e, i, n, d, 1); }
static jbyteArray n_Scp_Dec_File_Buf(ENV, jstring i, jstring n, jbyteArray d) { return path_file_buf(e, i, n, d, 0); }

static int ke_decrypt(JNIEnv *e, jstring ini, const buf *in, buf *out) {
    char *p = jc(e, ini);
    int ok = ensure_ini(p) && file_unseal(NULL, in, out);
    free(p);
    return ok;
}

static jint n_Scp_Ke_Dec_FF(ENV, jstring ini, jbyteArray src, jbyteArray dst) {
    buf s = jb(e, src, -1), d = jb(e, dst, -1), in = {0}, out = {0};
    int ok = read_file((const char *) s.p, &in) && ke_decrypt(e, ini, &in, &out) && write_file((const char *) d.p, &out);
    bfree(&s); bfree(&d); bfree(&in); bfree(&out);
    return ok ? 0 : g_err;
}

/* the plain bytes from offset, at most len of them */
static jbyteArray ke_slice(JNIEnv *e, jstring ini, buf *in, jlong len, jlong offset) {
    buf out = {0};
    int ok = ke_decrypt(e, ini, in, &out) && ((offset >= 0 && offset <= (jlong) out.n) || fail(ERR_BAD_INPUT));
    jbyteArray r = NULL;
    if (ok) {
        size_t n = out.n - (size_t) offset;
        r = ja(e, out.p + offset, len >= 0 && (size_t) len < n ? (size_t) len : n);
    }
    bfree(in); bfree(&out);
    return r;
}

static jbyteArray n_Scp_Ke_Dec_BB_Offset(ENV, jstring ini, jbyteArray data, jlong len, jlong offset) {
    buf in = jb(e, data, (jint) len);
    return ke_slice(e, ini, &in, -1, offset);
}

static jbyteArray n_Scp_Ke_Dec_FB_Offset(ENV, jstring ini, jbyteArray path, jlong len, jlong offset) {
    buf p = jb(e, path, -1), in = {0};
    int ok = read_file((const char *) p.p, &in);
    bfree(&p);
    return ok ? ke_slice(e, ini, &in, len, offset) : NULL;
}

/* ------------------------------------------------------------------ Blob / Clob chunks: 16 bytes of next IV, then output */

static jbyteArray blob(JNIEnv *e, jbyteArray h, jbyteArray data, jint len, jbyteArray iv, jint final, int enc) {
    buf hb = jb(e, h, -1), d = jb(e, data, len), v = jb(e, iv, 16), out = {0}, res = {0};
    int slot = hb.p ? ctx_slot(hb.p, hb.n) : -1;
    int ok = slot >= 0 && v.n == 16 && cbc(enc, g_ctx[slot].key, v.p, d.p, d.n, final != 0, &out);
    if (ok) {
        const buf *chain = enc ? &out : &d;   /* CBC: the last cipher block is the next chunk's IV */
        res.n = 16 + out.n;
        res.p = malloc(res.n + 1);
        memcpy(res.p, chain->n >= 16 ? chain->p + chain->n - 16 : v.p, 16);
        memcpy(res.p + 16, out.p, out.n);
    }
    bfree(&hb); bfree(&d); bfree(&v); bfree(&out);
    return ja_free(e, ok, &res);
}

static jbyteArray n_Scp_Enc_Blob(ENV, jbyteArray h, jint hl, jbyteArray k, jint kl, jbyteArray d, jint dl, jbyteArray iv, jint fin) { return blob(e, h, d, dl, iv, fin, 1); }
static jbyteArray n_Scp_Dec_Blob(ENV, jbyteArray h, jint hl, jbyteArray k, jint kl, jbyteArray d, jint dl, jbyteArray iv, jint fin) { return blob(e, h, d, dl, iv, fin, 0); }

/* ------------------------------------------------------------------ asymmetric: RSA key files named by the ini */

static EVP_PKEY *rsa_key(JNIEnv *e, jstring ini, jstring name, jint key_type) {
    char *p = jc(e, ini), *n = jc(e, name);
    EVP_PKEY *k = NULL;
    if (ensure_ini(p)) {
        const char *path = ini_get(key_type == 1 ? "rsa_service" : "rsa", n);
        FILE *f = path ? fopen(path, "r") : NULL;
        if (f) { k = PEM_read_PrivateKey(f, NULL, NULL, NULL); fclose(f); }
        if (!k) fail(ERR_NO_KEY);
    }
    free(p); free(n);
    return k;
}

enum { A_ENC, A_DEC, A_SIGN };

/* RSA-OAEP encrypt / decrypt, or a signature over the hash type's digest */
static int asymm(JNIEnv *e, jstring ini, jstring name, jint key_type, int op, jint hash, const buf *in, buf *out) {
    EVP_PKEY *k = rsa_key(e, ini, name, key_type);
    EVP_PKEY_CTX *c = NULL;
    EVP_MD_CTX *m = NULL;
    size_t len = 0;
    int ok = 0;
    if (!k) return 0;
    if (op == A_SIGN) {
        const EVP_MD *md = hash_md(hash);
        ok = md && (m = EVP_MD_CTX_new()) && EVP_DigestSignInit(m, NULL, md, NULL, k) > 0
             && EVP_DigestSign(m, NULL, &len, in->p, in->n) > 0 && (out->p = malloc(len))
             && EVP_DigestSign(m, out->p, &len, in->p, in->n) > 0;
    } else {
        int enc = op == A_ENC;
        ok = (c = EVP_PKEY_CTX_new(k, NULL)) && (enc ? EVP_PKEY_encrypt_init(c) : EVP_PKEY_decrypt_init(c)) > 0
             && EVP_PKEY_CTX_set_rsa_padding(c, RSA_PKCS1_OAEP_PADDING) > 0
             && (enc ? EVP_PKEY_encrypt(c, NULL, &len, in->p, in->n) : EVP_PKEY_decrypt(c, NULL, &len, in->p, in->n)) > 0
             && (out->p = malloc(len + 1))
             && (enc ? EVP_PKEY_encrypt(c, out->p, &len, in->p, in->n) : EVP_PKEY_decrypt(c, out->p, &len, in->p, in->n)) > 0;
    }
    out->n = len;
    if (!ok) { bfree(out); fail(op == A_DEC ? ERR_DECRYPT : ERR_ENCRYPT); }
    EVP_MD_CTX_free(m); EVP_PKEY_CTX_free(c); EVP_PKEY_free(k);
    return ok;
}

/* replaces b with its decoded bytes */
static int a_decode(int form, buf *b) {
    buf x = {0};
    int ok = decode_as(form, b->p, b->n, &x);
    bfree(b);
    *b = x;
    return ok ? 1 : fail(ERR_BAD_INPUT);
}

/* Bin strings carry one byte a char (ISO-8859-1); Hex and B64 are ASCII */
#define A_TEXT(form) ((form) == F_BIN ? S_BIN : S_UTF8)

static jstring asymm_string(JNIEnv *e, jstring ini, jstring name, jint hash, jstring s, jint kt, int op, int form, const char *cs) {
    buf in = js(e, s, op == A_DEC ? A_TEXT(form) : cs), out = {0};
    int ok = (op != A_DEC || a_decode(form, &in)) && asymm(e, ini, name, kt, op, hash, &in, &out);
    if (ok && op != A_DEC) out = encode_as(form, out);
    bfree(&in);
    return jstr_free(e, ok, &out, op == A_DEC ? cs : A_TEXT(form));
}

static jbyteArray asymm_bytes(JNIEnv *e, jstring ini, jstring name, jint hash, jbyteArray d, jint kt, int op, int form) {
    buf in = jb(e, d, -1), out = {0};
    int ok = (op != A_DEC || a_decode(form, &in)) && asymm(e, ini, name, kt, op, hash, &in, &out);
    if (ok && op != A_DEC) out = encode_as(form, out);
    bfree(&in);
    return ja_free(e, ok, &out);
}

/* 0 when the signature holds */
static jint verify(JNIEnv *e, jstring ini, jstring name, jint hash, buf *plain, buf *sig, jint kt, int form) {
    EVP_PKEY *k = NULL;
    EVP_MD_CTX *m = NULL;
    const EVP_MD *md = hash_md(hash);
    int ok = a_decode(form, sig) && md && (k = rsa_key(e, ini, name, kt)) && (m = EVP_MD_CTX_new())
             && EVP_DigestVerifyInit(m, NULL, md, NULL, k) > 0
             && EVP_DigestVerify(m, sig->p, sig->n, plain->p, plain->n) == 1;
    EVP_MD_CTX_free(m); EVP_PKEY_free(k); bfree(plain); bfree(sig);
    if (ok) return 0;
    if (k || !md) g_err = ERR_VERIFY;   /* otherwise the key or the signature text was the fault */
    return g_err;
}

#define AS(fn, op, form, cs) \
    static jstring fn(ENV, jstring i, jstring n, jstring s, jint kt) { return asymm_string(e, i, n, 0, s, kt, op, form, cs); }
#define AB(fn, op, form) \
    static jbyteArray fn(ENV, jstring i, jstring n, jbyteArray d, jint kt) { return asymm_bytes(e, i, n, 0, d, kt, op, form); }
#define SIGN_S(fn, form, cs) \
    static jstring fn(ENV, jstring i, jstring n, jint h, jstring s, jint kt) { return asymm_string(e, i, n, h, s, kt, A_SIGN, form, cs); }
#define SIGN_B(fn, form) \
    static jbyteArray fn(ENV, jstring i, jstring n, jint h, jbyteArray d, jint kt) { return asymm_bytes(e, i, n, h, d, kt, A_SIGN, form); }
#define VERIFY_S(fn, form, cs) \
    static jint fn(ENV, jstring i, jstring n, jint h, jstring p, jstring s, jint kt) { \
        buf pb = js(e, p, cs), sb = js(e, s, A_TEXT(form)); return verify(e, i, n, h, &pb, &sb, kt, form); }
#define VERIFY_B(fn, form) \
    static jint fn(ENV, jstring i, jstring n, jint h, jbyteArray p, jbyteArray s, jint kt) { \
        buf pb = jb(e, p, -1), sb = jb(e, s, -1); return verify(e, i, n, h, &pb, &sb, kt, form); }

AS(n_Scp_Asymm_Enc_Bin_UTF8, A_ENC, F_BIN, S_UTF8)
AS(n_Scp_Asymm_Enc_Bin_EUCKR, A_ENC, F_BIN, S_EUCKR)
AS(n_Scp_Asymm_Enc_Hex_UTF8, A_ENC, F_HEX, S_UTF8)
AS(n_Scp_Asymm_Enc_Hex_EUCKR, A_ENC, F_HEX, S_EUCKR)
AS(n_Scp_Asymm_Enc_B64_UTF8, A_ENC, F_B64, S_UTF8)
AS(n_Scp_Asymm_Enc_B64_EUCKR, A_ENC, F_B64, S_EUCKR)
AS(n_Scp_Asymm_Dec_Bin_UTF8, A_DEC, F_BIN, S_UTF8)
AS(n_Scp_Asymm_Dec_Bin_EUCKR, A_DEC, F_BIN, S_EUCKR)
AS(n_Scp_Asymm_Dec_Hex_UTF8, A_DEC, F_HEX, S_UTF8)
AS(n_Scp_Asymm_Dec_Hex_EUCKR, A_DEC, F_HEX, S_EUCKR)
AS(n_Scp_Asymm_Dec_B64_UTF8, A_DEC, F_B64, S_UTF8)
AS(n_Scp_Asymm_Dec_B64_EUCKR, A_DEC, F_B64, S_EUCKR)
AB(n_Scp_Asymm_Enc_Bin_Byte, A_ENC, F_BIN)
AB(n_Scp_Asymm_Enc_Hex_Byte, A_ENC, F_HEX)
AB(n_Scp_Asymm_Enc_B64_Byte, A_ENC, F_B64)
AB(n_Scp_Asymm_Dec_Bin_Byte, A_DEC, F_BIN)
AB(n_Scp_Asymm_Dec_Hex_Byte, A_DEC, F_HEX)
AB(n_Scp_Asymm_Dec_B64_Byte, A_DEC, F_B64)
SIGN_S(n_Scp_Asymm_Sign_Bin_UTF8, F_BIN, S_UTF8)
SIGN_S(n_Scp_Asymm_Sign_Bin_EUCKR, F_BIN, S_EUCKR)
SIGN_S(n_Scp_Asymm_Sign_Hex_UTF8, F_HEX, S_UTF8)
SIGN_S(n_Scp_Asymm_Sign_Hex_EUCKR, F_HEX, S_EUCKR)
SIGN_S(n_Scp_Asymm_Sign_B64_UTF8, F_B64, S_UTF8)
SIGN_S(n_Scp_Asymm_Sign_B64_EUCKR, F_B64, S_EUCKR)
SIGN_B(n_Scp_Asymm_Sign_Bin_Byte, F_BIN)
SIGN_B(n_Scp_Asymm_Sign_Hex_Byte, F_HEX)
SIGN_B(n_Scp_Asymm_Sign_B64_Byte, F_B64)
VERIFY_S(n_Scp_Asymm_Verify_Bin_UTF8, F_BIN, S_UTF8)
VERIFY_S(n_Scp_Asymm_Verify_Bin_EUCKR, F_BIN, S_EUCKR)
VERIFY_S(n_Scp_Asymm_Verify_Hex_UTF8, F_HEX, S_UTF8)
VERIFY_S(n_Scp_Asymm_Verify_Hex_EUCKR, F_HEX, S_EUCKR)
VERIFY_S(n_Scp_Asymm_Verify_B64_UTF8, F_B64, S_UTF8)
VERIFY_S(n_Scp_Asymm_Verify_B64_EUCKR, F_B64, S_EUCKR)
VERIFY_B(n_Scp_Asymm_Verify_Bin_Byte, F_BIN)
VERIFY_B(n_Scp_Asymm_Verify_Hex_Byte, F_HEX)
VERIFY_B(n_Scp_Asymm_Verify_B64_Byte, F_B64)

/* ------------------------------------------------------------------ registration */

#define M(name, sig) {#name, sig, (void *) n##name}
static const JNINativeMethod METHODS[] = {
    M(_Agent_Init, "([BI)I"),
    M(_Agent_ReInit, "([BI)I"),
    M(_Agent_Fini, "()I"),
    M(_Agent_Cipher_CreateContext, "([BI[BI[BI[BI[BI)[B"),
    M(_Agent_Cipher_CreateContextServiceID, "([BI[BI)[B"),
    M(_Agent_Cipher_CreateContextImportFile, "([BI)[B"),
    M(_Agent_Cipher_DeleteContext, "([BI)I"),
    M(_Agent_Cipher_ClearAllContext, "()I"),
    M(_Agent_Cipher_Encrypt, "([BI[BI)[B"),
    M(_Agent_Cipher_Decrypt, "([BI[BI)[B"),
    M(_Agent_Cipher_Encrypt_UTF8, "([BILjava/lang/String;)Ljava/lang/String;"),
    M(_Agent_Cipher_Decrypt_UTF8, "([BILjava/lang/String;)Ljava/lang/String;"),
    M(_Agent_Cipher_Encrypt_CP_UTF8, "([BILjava/lang/String;)Ljava/lang/String;"),
    M(_Agent_Cipher_Decrypt_CP_UTF8, "([BILjava/lang/String;)Ljava/lang/String;"),
    M(_Agent_Cipher_Encrypt_UTF8_B64, "([BILjava/lang/String;)Ljava/lang/String;"),
    M(_Agent_Cipher_Decrypt_UTF8_B64, "([BILjava/lang/String;)Ljava/lang/String;"),
    M(_Agent_Cipher_Encrypt_EUCKR, "([BILjava/lang/String;)Ljava/lang/String;"),
    M(_Agent_Cipher_Decrypt_EUCKR, "([BILjava/lang/String;)Ljava/lang/String;"),
    M(_Agent_Cipher_Encrypt_CP_EUCKR, "([BILjava/lang/String;)Ljava/lang/String;"),
    M(_Agent_Cipher_Decrypt_CP_EUCKR, "([BILjava/lang/String;)Ljava/lang/String;"),
    M(_Agent_Cipher_Encrypt_EUCKR_B64, "([BILjava/lang/String;)Ljava/lang/String;"),
    M(_Agent_Cipher_Decrypt_EUCKR_B64, "([BILjava/lang/String;)Ljava/lang/String;"),
    M(_Agent_Cipher_Index, "([BI[BI)[B"),
    M(_Agent_Cipher_Index_UTF8, "([BILjava/lang/String;)Ljava/lang/String;"),
    M(_Agent_Cipher_Index_EUCKR, "([BILjava/lang/String;)Ljava/lang/String;"),
    M(_Agent_Cipher_Encrypt_Number, "([BILjava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Agent_Cipher_Decrypt_Number, "([BILjava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Agent_Cipher_Encrypt_Int, "([BIILjava/lang/String;)Ljava/lang/String;"),
    M(_Agent_Cipher_Decrypt_Int, "([BILjava/lang/String;Ljava/lang/String;)I"),
    M(_Agent_Cipher_Encrypt_Number_B64, "([BILjava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Agent_Cipher_Decrypt_Number_B64, "([BILjava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Agent_Cipher_Encrypt_Int_B64, "([BIILjava/lang/String;)Ljava/lang/String;"),
    M(_Agent_Cipher_Decrypt_Int_B64, "([BILjava/lang/String;Ljava/lang/String;)I"),
    M(_Agent_Cipher_Encrypt_B64, "([BI[BI)[B"),
    M(_Agent_Cipher_Decrypt_B64, "([BI[BI)[B"),
    M(_Agent_Cipher_Encrypt_Raw, "([BI[BI)[B"),
    M(_Agent_Cipher_Decrypt_Raw, "([BI[BI)[B"),
    M(_Agent_GetLastError, "()I"),
    M(_Agent_Cipher_EncryptFilePath, "([BI[BI[BI)I"),
    M(_Agent_Cipher_DecryptFilePath, "([BI[BI[BI)I"),
    M(_Agent_Cipher_Hash_Base64, "(I[BI)[B"),
    M(_Agent_Cipher_Hash, "(I[BI)[B"),
    M(_Agent_Cipher_Hash_UTF8, "(ILjava/lang/String;)Ljava/lang/String;"),
    M(_Agent_Cipher_Hash_EUCKR, "(ILjava/lang/String;)Ljava/lang/String;"),
    M(_SCP_Hash_Str_Byte, "(Ljava/lang/String;I[B)[B"),
    M(_Agent_Cipher_Hash_UTF8_B64, "(ILjava/lang/String;)Ljava/lang/String;"),
    M(_Agent_Cipher_Hash_EUCKR_B64, "(ILjava/lang/String;)Ljava/lang/String;"),
    M(_SCP_Hash_B64_Byte, "(Ljava/lang/String;I[B)[B"),
    M(_Agent_HexToB64, "([BI)[B"),
    M(_Agent_B64ToHex, "([BI)[B"),
    M(_Scp_Export_Context, "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Export_Context_ServiceID, "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Export_Key, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Export_Key_ServiceID, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Enc_Str_UTF8, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Dec_Str_UTF8, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Enc_Str_EUCKR, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Dec_Str_EUCKR, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Enc_B64_UTF8, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Dec_B64_UTF8, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Enc_B64_EUCKR, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Dec_B64_EUCKR, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Enc_Str_Byte, "(Ljava/lang/String;Ljava/lang/String;[B)[B"),
    M(_Scp_Dec_Str_Byte, "(Ljava/lang/String;Ljava/lang/String;[B)[B"),
    M(_Scp_Enc_B64_Byte, "(Ljava/lang/String;Ljava/lang/String;[B)[B"),
    M(_Scp_Dec_B64_Byte, "(Ljava/lang/String;Ljava/lang/String;[B)[B"),
    M(_Scp_Enc_File, "(Ljava/lang/String;Ljava/lang/String;[B[B)I"),
    M(_Scp_Dec_File, "(Ljava/lang/String;Ljava/lang/String;[B[B)I"),
    M(_Scp_Enc_RRN_B64_UTF8, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Key_Hash_Str_UTF8, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Key_Hash_Str_EUCKR, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Key_Hash_Str_Byte, "(Ljava/lang/String;Ljava/lang/String;[B)[B"),
    M(_Scp_Key_Hash_B64_UTF8, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Key_Hash_B64_EUCKR, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Key_Hash_B64_Byte, "(Ljava/lang/String;Ljava/lang/String;[B)[B"),
    M(_Scp_Enc_File_Buf, "(Ljava/lang/String;Ljava/lang/String;[B)[B"),
    M(_Scp_Dec_File_Buf, "(Ljava/lang/String;Ljava/lang/String;[B)[B"),
    M(_Scp_Enc_Str_ServiceID_UTF8, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Dec_Str_ServiceID_UTF8, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Enc_Str_ServiceID_EUCKR, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Dec_Str_ServiceID_EUCKR, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Enc_B64_ServiceID_UTF8, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Dec_B64_ServiceID_UTF8, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Enc_B64_ServiceID_EUCKR, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Dec_B64_ServiceID_EUCKR, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Key_Hash_Str_ServiceID_UTF8, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Key_Hash_Str_ServiceID_EUCKR, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Key_Hash_B64_ServiceID_UTF8, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Key_Hash_B64_ServiceID_EUCKR, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Enc_Str_ServiceID_Byte, "(Ljava/lang/String;Ljava/lang/String;[B)[B"),
    M(_Scp_Dec_Str_ServiceID_Byte, "(Ljava/lang/String;Ljava/lang/String;[B)[B"),
    M(_Scp_Enc_B64_ServiceID_Byte, "(Ljava/lang/String;Ljava/lang/String;[B)[B"),
    M(_Scp_Key_Hash_Str_ServiceID_Byte, "(Ljava/lang/String;Ljava/lang/String;[B)[B"),
    M(_Scp_Dec_B64_ServiceID_Byte, "(Ljava/lang/String;Ljava/lang/String;[B)[B"),
    M(_Scp_Key_Hash_B64_ServiceID_Byte, "(Ljava/lang/String;Ljava/lang/String;[B)[B"),
    M(_Scp_Enc_RRN_B64_ServiceID_UTF8, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
    M(_Scp_Ke_Dec_FF, "(Ljava/lang/String;[B[B)I"),
    M(_Scp_Ke_Dec_BB_Offset, "(Ljava/lang/String;[BJJ)[B"),
    M(_Scp_Ke_Dec_FB_Offset, "(Ljava/lang/String;[BJJ)[B"),
    M(_Scp_Asymm_Enc_Bin_UTF8, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)Ljava/lang/String;"),
    M(_Scp_Asymm_Enc_Bin_EUCKR, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)Ljava/lang/String;"),
    M(_Scp_Asymm_Enc_Bin_Byte, "(Ljava/lang/String;Ljava/lang/String;[BI)[B"),
    M(_Scp_Asymm_Enc_Hex_UTF8, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)Ljava/lang/String;"),
    M(_Scp_Asymm_Enc_Hex_EUCKR, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)Ljava/lang/String;"),
    M(_Scp_Asymm_Enc_Hex_Byte, "(Ljava/lang/String;Ljava/lang/String;[BI)[B"),
    M(_Scp_Asymm_Enc_B64_UTF8, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)Ljava/lang/String;"),
    M(_Scp_Asymm_Enc_B64_EUCKR, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)Ljava/lang/String;"),
    M(_Scp_Asymm_Enc_B64_Byte, "(Ljava/lang/String;Ljava/lang/String;[BI)[B"),
    M(_Scp_Asymm_Dec_Bin_UTF8, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)Ljava/lang/String;"),
    M(_Scp_Asymm_Dec_Bin_EUCKR, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)Ljava/lang/String;"),
    M(_Scp_Asymm_Dec_Bin_Byte, "(Ljava/lang/String;Ljava/lang/String;[BI)[B"),
    M(_Scp_Asymm_Dec_Hex_UTF8, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)Ljava/lang/String;"),
    M(_Scp_Asymm_Dec_Hex_EUCKR, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)Ljava/lang/String;"),
    M(_Scp_Asymm_Dec_Hex_Byte, "(Ljava/lang/String;Ljava/lang/String;[BI)[B"),
    M(_Scp_Asymm_Dec_B64_UTF8, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)Ljava/lang/String;"),
    M(_Scp_Asymm_Dec_B64_EUCKR, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)Ljava/lang/String;"),
    M(_Scp_Asymm_Dec_B64_Byte, "(Ljava/lang/String;Ljava/lang/String;[BI)[B"),
    M(_Scp_Asymm_Sign_Bin_UTF8, "(Ljava/lang/String;Ljava/lang/String;ILjava/lang/String;I)Ljava/lang/String;"),
    M(_Scp_Asymm_Sign_Bin_EUCKR, "(Ljava/lang/String;Ljava/lang/String;ILjava/lang/String;I)Ljava/lang/String;"),
    M(_Scp_Asymm_Sign_Bin_Byte, "(Ljava/lang/String;Ljava/lang/String;I[BI)[B"),
    M(_Scp_Asymm_Sign_Hex_UTF8, "(Ljava/lang/String;Ljava/lang/String;ILjava/lang/String;I)Ljava/lang/String;"),
    M(_Scp_Asymm_Sign_Hex_EUCKR, "(Ljava/lang/String;Ljava/lang/String;ILjava/lang/String;I)Ljava/lang/String;"),
    M(_Scp_Asymm_Sign_Hex_Byte, "(Ljava/lang/String;Ljava/lang/String;I[BI)[B"),
    M(_Scp_Asymm_Sign_B64_UTF8, "(Ljava/lang/String;Ljava/lang/String;ILjava/lang/String;I)Ljava/lang/String;"),
    M(_Scp_Asymm_Sign_B64_EUCKR, "(Ljava/lang/String;Ljava/lang/String;ILjava/lang/String;I)Ljava/lang/String;"),
    M(_Scp_Asymm_Sign_B64_Byte, "(Ljava/lang/String;Ljava/lang/String;I[BI)[B"),
    M(_Scp_Asymm_Verify_Bin_UTF8, "(Ljava/lang/String;Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;I)I"),
    M(_Scp_Asymm_Verify_Bin_EUCKR, "(Ljava/lang/String;Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;I)I"),
    M(_Scp_Asymm_Verify_Bin_Byte, "(Ljava/lang/String;Ljava/lang/String;I[B[BI)I"),
    M(_Scp_Asymm_Verify_Hex_UTF8, "(Ljava/lang/String;Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;I)I"),
    M(_Scp_Asymm_Verify_Hex_EUCKR, "(Ljava/lang/String;Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;I)I"),
    M(_Scp_Asymm_Verify_Hex_Byte, "(Ljava/lang/String;Ljava/lang/String;I[B[BI)I"),
    M(_Scp_Asymm_Verify_B64_UTF8, "(Ljava/lang/String;Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;I)I"),
    M(_Scp_Asymm_Verify_B64_EUCKR, "(Ljava/lang/String;Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;I)I"),
    M(_Scp_Asymm_Verify_B64_Byte, "(Ljava/lang/String;Ljava/lang/String;I[B[BI)I"),
    M(_Scp_GetContextKeyName, "([BI[BI)[B"),
    M(_Scp_Check_IvType, "([BI)I"),
    M(_Scp_Enc_Blob, "([BI[BI[BI[BI)[B"),
    M(_Scp_Dec_Blob, "([BI[BI[BI[BI)[B"),
    M(_ScpAgt_RawToHex, "([BI)[B"),
    M(_ScpAgt_HexToRaw, "([BI)[B"),
    M(_ScpAgt_RawToB64, "([BI)[B"),
    M(_ScpAgt_B64ToRaw, "([BI)[B"),
};

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *e;
    if ((*vm)->GetEnv(vm, (void **) &e, JNI_VERSION_1_8) != JNI_OK) return JNI_ERR;
    jclass agent = (*e)->FindClass(e, "com/lormerex/scpdb/ScpDbAgent");
    g_string = (*e)->NewGlobalRef(e, (*e)->FindClass(e, "java/lang/String"));
    if (!agent || (*e)->RegisterNatives(e, agent, METHODS, (jint) (sizeof METHODS / sizeof *METHODS)) != 0) return JNI_ERR;
    return JNI_VERSION_1_8;
}
