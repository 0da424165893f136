/*
 * Wraps a natively loaded encryption library in Java methods that check arguments, choose a
 * charset variant of a native function and forward the call. A static initializer loads the JNI
 * library and records whether the host uses a backslash file separator. The Scp* methods take an
 * ini path and run AgentInitInternal first, which caches a 118 init result in the shared static
 * nInit_ until AgentFini clears it. The AgentCipher* methods instead take a byte-array context
 * such as the AgentCipherCreateContext* methods return. The Blob and Clob stream methods frame
 * data with a fixed header and process it in fixed-size chunks, feeding the leading 16 bytes of
 * each native result into the next call.
 */
package com.lormerex.scpdb;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Properties;

/**
 * Declares no instance fields; all of its state is static, so separate ScpDbAgent instances share
 * the init cache, the Windows flag and the one loaded native library.
 */
public class ScpDbAgent {

    /**
     * Static lock for the native _Agent_Init call in AgentInitInternal; because it is static,
     * callers on different ScpDbAgent instances still take turns on it.
     */
    private static final Object initBASCPSyncObj = new Object();
    /**
     * Set only by the static initializer, when file.separator is a backslash. The String-path file
     * methods (ScpEncFile, ScpDecFile, ScpKeDecFF, ScpKeDecFB_Offset) then encode paths as
     * UTF-16LE instead of the default charset. It is public and non-final, so code outside the
     * class can still change it at run time.
     */
    public static boolean isWindows = false;
    /**
     * The two keyType values the asymmetric methods accept; any other keyType makes those methods
     * throw ScpDbAgentException before any initialisation is attempted.
     */
    final static public int SCP_KEYINFO = 0;
    final static public int SCP_SERVICEID = 1;
    /**
     * Named int values that sit alongside the hash_type and iType parameters; the hash and sign
     * wrappers here forward those ints to native code without comparing them with these constants.
     */
    final static public int SCP_CERT_HASH = 0;
    final static public int SCP_SHA256 = 1;
    final static public int SCP_SHA384 = 2;
    final static public int SCP_SHA512 = 3;

    /**
     * Non-error results of checkEmpty: 0 when at least one byte can be read and 1 when the first
     * read reaches end of stream.
     */
    final static public int SCPDB_INPUT_NORMAL = 0;
    final static public int SCPDB_INPUT_EMPTY = 1;

    /**
     * Chunk size for ScpEncBlob, ScpDecBlob and ScpEncClob and the read limit they pass to mark:
     * 64 * 1024 = 65536 bytes. ScpDecClob reads twice this many hex characters per chunk, because
     * two hex characters encode one byte.
     */
    final static private int SCP_MAX_BLOB_LEN = (64*1024);
    /**
     * Plaintext chunk size used only by ScpEncClobB64: 48 * 1024 = 49152. That is a multiple of 3,
     * so a 49152-byte block would base64-encode to 49152 / 3 * 4 = 65536 characters with no
     * padding.
     */
    final static private int SCP_MAX_CLOB_LEN = (48*1024);
    /**
     * Number of base64 characters ScpDecClobB64 reads per decrypt call, 65536.
     */
    final static private int SCP_CLOB_B64_LEN = (64*1024);
    /**
     * Nine-byte header that the encode stream methods write before the ciphertext, as raw bytes,
     * hex or base64. The decode stream methods require it, or the seven-byte form, before they
     * decrypt anything.
     */
    final static private byte SCP_PREFIX[] = {  (byte)0x44, (byte)0x41, (byte)0x4D, (byte)0x4F, (byte)0x01,
            (byte)0x01, (byte)0x02, (byte)0x00, (byte)0x00};
    /**
     * Seven-byte header accepted by ScpDecBlob and ScpDecClob; ScpEncBlob and ScpEncClob refuse
     * input that already begins with it.
     */
    final static private byte SCP_PREFIX_OLD[] = {  (byte)0x44, (byte)0x41, (byte)0x4D, (byte)0x4F, (byte)0x01,
            (byte)0x01, (byte)0x00  };
    /**
     * Must stay equal to SCP_PREFIX.length, which is 9. hasPrefix compares whole arrays against
     * SCP_PREFIX, and the stream methods size their header buffers with this value.
     */
    final static private int SCP_PREFIX_LEN = 9;
    /**
     * Length of SCP_PREFIX_OLD, 7. hasPrefix switches to the seven-byte comparison only when it is
     * passed exactly this value.
     */
    final static private int SCP_PREFIX_OLD_LEN = 7;
    /**
     * Base64 length of the nine-byte header: 9 bytes are three groups of 3 bytes, and each group
     * encodes to 4 characters, so 12.
     */
    final static private int SCP_PREFIX_CLOB_LEN = 12;
    /**
     * Size of the leading block in each _Scp_Enc_Blob or _Scp_Dec_Blob result. The stream loops
     * strip it from the output and, between chunks, pass it back as the rpiv argument of the next
     * call.
     */
    final static private int SCP_IV_LEN = 16;
    /**
     * Codes carried by ScpDbAgentException from the stream methods: 380 when decode input has no
     * header, 381 when encode input already has one, 382 when the header read returns end of
     * stream, and 383 when the stream cannot mark and reset. 305 and 306 tag encrypt-side and
     * decrypt-side read or conversion failures.
     */
    final static public int  SCPDB_ERR_DATA_NOT_ENCRYPTED 	  = 380;
    final static public int  SCPDB_ERR_DATA_ENCRYPTED 		  = 381;
    final static public int  SCPDB_ERR_DATA_READ_FAIL = 382;
    final static public int  SCPDB_ERR_INVALID_INPUT_TYPE = 383;
    final static public int  SCPDB_ERR_ENCRYPT = 305;
    final static public int  SCPDB_ERR_DECRYPT = 306;

    /**
     * Shared init cache. It is -1 until _Agent_Init returns 118, then 118, so later
     * AgentInitInternal calls skip the native call. AgentFini sets it back to -1 when _Agent_Fini
     * returns 0.
     */
    private static int nInit_ = -1;

    static {
        // Runs once when the class is loaded. An UnsatisfiedLinkError from loadLibrary propagates
        // out of class initialisation, and later uses of the class then fail with
        // NoClassDefFoundError.
        Properties props = System.getProperties();

        String curr = props.getProperty ("user.dir");
        // Parses java.specification.version as a float: "1.8" gives 1.8 and "17" gives 17.0, both
        // at least 1.5. Only runtimes reporting a lower version take the else branch.
        if( 1.5 <= Float.parseFloat(props.getProperty("java.specification.version"))) {

            // The environment is read only on this branch. A null ORACLE_HOME counts as different
            // from user.dir, so the library is loaded.
            String oracleHome = System.getenv("ORACLE_HOME");

            /* ORACLE_HOME이 user.dir과 같으면 jni 라이브러리를 로드하지 않는다. */
            if( oracleHome == null || !oracleHome.equals(curr ) ) {
                // Library name without platform prefix or extension; System.loadLibrary maps it to
                // the platform file name and searches java.library.path.
                System.loadLibrary("scpdb_agent_jni");
            }
        } else {
            // Runtimes reporting a version below 1.5 load the library with no environment check.
            System.loadLibrary("scpdb_agent_jni");
        }

        String fileSeparator = System.getProperty("file.separator");
        // The constant is on the left, so a missing file.separator property leaves isWindows false
        // instead of throwing NullPointerException.
        if( "\\".equals(fileSeparator) ) {
            isWindows = true;
        }


        // Sets the shared init cache to -1 at class load, the same value as its declaration.
        nInit_ = -1;
    }


    /* SCP Agent Init Function */
    native public static int _Agent_Init(byte[] inifilepath, int filepath_len);
    /**
     * Takes the ini path as default-charset bytes plus their byte count. Within this class only
     * AgentReInit calls it, and AgentReInit leaves nInit_ unchanged.
     */
    native public static int _Agent_ReInit(byte[] inifilepath, int filepath_len);

    /* SCP Agent Fini Function */
    native public static int _Agent_Fini();

    /* SCP Agent Context List Setting Function */
    native public static byte[] _Agent_Cipher_CreateContext(byte[] agentid,int agentid_len,byte[] dbname,int dbname_len,byte[] dbschemaname,int dbschemaname_len,byte[] tablename,int tablename_len,byte[] columnname,int columnname_len);
    /**
     * Wrapped by AgentCipherCreateContextServiceID, which turns a null key info into a zero-length
     * array before this call.
     */
    native public static byte[] _Agent_Cipher_CreateContextServiceID(byte[] serviceId, int serviceid_len, byte[] key_info_parameter, int key_info_parameter_len);
    /**
     * Wrapped by AgentCipherCreateContextImportFile; the path arrives as default-charset bytes and
     * the result is a byte array of the same type the AgentCipher* methods take as context.
     */
    native public static byte[] _Agent_Cipher_CreateContextImportFile(byte[] key_info, int key_info_len);

    /* Chiper Find Context Function */
    native public static int _Agent_Cipher_DeleteContext(byte[] context,int context_len);

    /**
     * Needs no context argument; AgentCipherClearAllContext returns its status unchanged.
     */
    native public static int _Agent_Cipher_ClearAllContext();

    /* Cipher Data Function */
    native public static byte[] _Agent_Cipher_Encrypt(byte[] context,int context_len,byte[] plaintext,int plaintext_len);
    native public static byte[] _Agent_Cipher_Decrypt(byte[] context,int context_len,byte[] seedtext,int seedtext_len);

    /* Cipher Data Function ( String Type )*/
    native public static String _Agent_Cipher_Encrypt_UTF8(byte[] context,int context_len,String plaintext);
    /**
     * For the String-typed natives the Java side does no charset conversion; the text crosses the
     * JNI boundary as a Java String, and the variant chosen by the wrapper decides the rest.
     */
    native public static String _Agent_Cipher_Decrypt_UTF8(byte[] context,int context_len,String seedtext);
    native public static String _Agent_Cipher_Encrypt_CP_UTF8(byte[] context,int context_len,String plaintext);
    native public static String _Agent_Cipher_Decrypt_CP_UTF8(byte[] context,int context_len,String seedtext);
    native public static String _Agent_Cipher_Encrypt_UTF8_B64(byte[] context,int context_len,String plaintext);
    native public static String _Agent_Cipher_Decrypt_UTF8_B64(byte[] context,int context_len,String seedtext);
    native public static String _Agent_Cipher_Encrypt_EUCKR(byte[] context,int context_len,String plaintext);
    native public static String _Agent_Cipher_Decrypt_EUCKR(byte[] context,int context_len,String seedtext);
    native public static String _Agent_Cipher_Encrypt_CP_EUCKR(byte[] context,int context_len,String plaintext);
    native public static String _Agent_Cipher_Decrypt_CP_EUCKR(byte[] context,int context_len,String seedtext);
    native public static String _Agent_Cipher_Encrypt_EUCKR_B64(byte[] context,int context_len,String plaintext);
    native public static String _Agent_Cipher_Decrypt_EUCKR_B64(byte[] context,int context_len,String seedtext);


    /* Cipher Index6 Data Function */
    native public static byte[] _Agent_Cipher_Index(byte[] context,int context_len,byte[] plaintext,int plaintext_len);

    /* Cipher Index Data Function ( String Type )*/
    native public static String _Agent_Cipher_Index_UTF8(byte[] context,int context_len,String plaintext);
    /**
     * The wrappers route to this EUCKR form only when the caller passes exactly "EUC-KR".
     */
    native public static String _Agent_Cipher_Index_EUCKR(byte[] context,int context_len,String plaintext);

    /* Cipher Data Number Function ( String Type )*/
    native public static String _Agent_Cipher_Encrypt_Number(byte[] context,int context_len,String number,String varBuf);
    /**
     * For the Number forms both the number and the varBuf argument cross as Strings; the Int forms
     * below take or return a Java int instead.
     */
    native public static String _Agent_Cipher_Decrypt_Number(byte[] context,int context_len,String cipherNumber,String varBuf);

    /* Cipher Data Number ( Integer Type )*/
    native public static String _Agent_Cipher_Encrypt_Int(byte[] context,int context_len,int number,String varBuf);
    /**
     * Returns a Java int, so AgentCipherDecryptInt has no empty value to fall back on and throws
     * on a null cipher instead.
     */
    native public static int  _Agent_Cipher_Decrypt_Int(byte[] context,int context_len,String  cipherNumber,String varBuf);

    /* Cipher Data Number Function ( String Type )*/
    native public static String _Agent_Cipher_Encrypt_Number_B64(byte[] context,int context_len,String number,String varBuf);
    native public static String _Agent_Cipher_Decrypt_Number_B64(byte[] context,int context_len,String cipherNumber,String varBuf);

    /* Cipher Data Number ( Integer Type )*/
    native public static String _Agent_Cipher_Encrypt_Int_B64(byte[] context,int context_len,int number,String varBuf);
    native public static int  _Agent_Cipher_Decrypt_Int_B64(byte[] context,int context_len,String  cipherNumber,String varBuf);


    /* Cipher Data Function Base64*/
    native public static byte[] _Agent_Cipher_Encrypt_B64(byte[] context,int context_len,byte[] plaintext,int plaintext_len);
    /**
     * Takes the base64 text as bytes with an explicit length; AgentCipherDecryptB64 gets those
     * bytes from a String through getBytes() when given one.
     */
    native public static byte[] _Agent_Cipher_Decrypt_B64(byte[] context,int context_len,byte[] cipherBase64Text,int cipherBase64Text_len);

    /* Cipher Data Function Raw*/
    native public static byte[] _Agent_Cipher_Encrypt_Raw(byte[] context,int context_len,byte[] plaintext,int plaintext_len);
    /**
     * The length argument can differ from the array length when a caller uses the
     * AgentCipherDecryptRaw overload that takes an explicit length.
     */
    native public static byte[] _Agent_Cipher_Decrypt_Raw(byte[] context,int context_len,byte[] cipherText,int cipherText_len);

    /**
     * Native last-error code, exposed to callers through Agent_GetLastError.
     */
    native public static int  _Agent_GetLastError();

    /**
     * Both paths are passed as default-charset bytes with byte counts, built by
     * AgentCipherEncryptFilePath and AgentCipherDecryptFilePath.
     */
    native public static int _Agent_Cipher_EncryptFilePath(byte[] context,int context_len,byte[] plainFileName,int plainFileName_len,byte[] cipherFileName,int cipherFileName_len);
    native public static int _Agent_Cipher_DecryptFilePath(byte[] context,int context_len,byte[] plainFileName,int plainFileName_len,byte[] cipherFileName,int cipherFileName_len);

    //Cipher hash Data Function base64
    native public static byte[] _Agent_Cipher_Hash_Base64(int hash_type,byte[] plaintext,int plaintext_len);
    /**
     * Hash natives take no context and no ini path, so AgentCipherHash and its variants call them
     * without any init step of their own.
     */
    native public static byte[] _Agent_Cipher_Hash(int hash_type,byte[] plaintext,int plaintext_len);

    //Cipher hash Data Function String
    native public static String _Agent_Cipher_Hash_UTF8(int hash_type,String plaintext);
    native public static String _Agent_Cipher_Hash_EUCKR(int hash_type,String plaintext);

    //Java Paramater Hash function
    native public static byte[] _SCP_Hash_Str_Byte(String inifilepath, int hash_type, byte[] plaintext);

    //Cipher hash Data Function string base64
    native public static String _Agent_Cipher_Hash_UTF8_B64(int hash_type,String plaintext);
    /**
     * Called from AgentCipherHashStringB64 when the selector is exactly "EUC-KR".
     */
    native public static String _Agent_Cipher_Hash_EUCKR_B64(int hash_type,String plaintext);

    //Cipher hash Data Function byte base64
    native public static byte[] _SCP_Hash_B64_Byte(String inifilepath, int hash_type, byte[] plaintext);

    //Hex 값의 binary 데이터를 base64 인코딩된 바이트 배열로 변환한다.
    native public static byte[] _Agent_HexToB64(byte[] data, int data_len);

    //base64 인코딩된 binary 데이터를 hex string의 바이트 배열로 변환한다.
    native public static byte[] _Agent_B64ToHex(byte[] data, int data_len);

    /*
       각종 모듈의 Export Mode 대응함수묶음
     */
    /* 1. Context 정보를 Export 하기 위한 함수  */
    native public static String _Scp_Export_Context(String inifilepath, String context_name);
    /**
     * Export natives receive the ini path as a Java String; the wrappers run AgentInitInternal
     * with the same path first.
     */
    native public static String _Scp_Export_Context_ServiceID(String inifilepath, String ServiceId);
    /* 2. Key 정보를 Export 하기 위한 함수  */
    native public static String _Scp_Export_Key(String inifilepath, String context_info, String key_info);
    /**
     * The wrapper turns a null key_info into "" before calling this.
     */
    native public static String _Scp_Export_Key_ServiceID(String inifilepath, String ServiceId, String key_info);
    /* 3. 문자열 암복호화를 위한 기본 Export 함수  */
    native public static String _Scp_Enc_Str_UTF8(String inifilepath, String context_key_name, String plain);
    /**
     * Decrypt counterpart of _Scp_Enc_Str_UTF8; ScpDecStr calls it when its selector is null or
     * not exactly "EUC-KR".
     */
    native public static String _Scp_Dec_Str_UTF8(String inifilepath, String context_key_name, String cipher);
    native public static String _Scp_Enc_Str_EUCKR(String inifilepath, String context_key_name, String plain);
    native public static String _Scp_Dec_Str_EUCKR(String inifilepath, String context_key_name, String cipher);
    /* 4. 문자열 Base64 암복호화를 위한 기본 Export함수  */
    native public static String _Scp_Enc_B64_UTF8(String inifilepath, String context_key_name, String plain);
    native public static String _Scp_Dec_B64_UTF8(String inifilepath, String context_key_name, String cipher);
    native public static String _Scp_Enc_B64_EUCKR(String inifilepath, String context_key_name, String plain);
    native public static String _Scp_Dec_B64_EUCKR(String inifilepath, String context_key_name, String cipher);

    /* 5. Byte 문자열 암복호화를 위한 기본 export함수  */
    native public static byte[] _Scp_Enc_Str_Byte(String inifilepath, String context_key_name, byte[] plain);
    /**
     * Byte forms take and return arrays, so no charset conversion happens on the Java side for
     * them.
     */
    native public static byte[] _Scp_Dec_Str_Byte(String inifilepath, String context_key_name, byte[] cipher);
    native public static byte[] _Scp_Enc_B64_Byte(String inifilepath, String context_key_name, byte[] plain);
    native public static byte[] _Scp_Dec_B64_Byte(String inifilepath, String context_key_name, byte[] cipher);

    /**
     * Paths are byte arrays so that callers choose their encoding; the String overloads of
     * ScpEncFile and ScpDecFile choose UTF-16LE on Windows and the default charset elsewhere.
     */
    native public static int _Scp_Enc_File(String inifilepath, String context_key_name, byte[] infile_path, byte[] outfile_path);
    native public static int _Scp_Dec_File(String inifilepath, String context_key_name, byte[] infile_path, byte[] outfile_path);

    /**
     * Takes a single UTF8 entry point; both ScpEncRRNB64 overloads call it.
     */
    native public static String _Scp_Enc_RRN_B64_UTF8(String inifilepath, String context_key_name, String plain);

    /* 6. 문자열 해시를 위한 기본 Export함수  */
    native public static String _Scp_Key_Hash_Str_UTF8(String inifilepath, String context_key_name, String plain);
    /**
     * Keyed-hash natives take the ini path and a context key name, as ScpKeyHashStr passes them
     * after its init check.
     */
    native public static String _Scp_Key_Hash_Str_EUCKR(String inifilepath, String context_key_name, String plain);

    /* 7. 문자열 해시를 위한 Byte 기본 export함수  */
    native public static byte[] _Scp_Key_Hash_Str_Byte(String inifilepath, String context_key_name, byte[] plain);

    /* 8. base 64 문자열 해시를 위한 기본 Export함수  */
    native public static String _Scp_Key_Hash_B64_UTF8(String inifilepath, String context_key_name, String plain);
    /**
     * Chosen by ScpKeyHashB64 when its selector is exactly "EUC-KR".
     */
    native public static String _Scp_Key_Hash_B64_EUCKR(String inifilepath, String context_key_name, String plain);

    /* 9. base 64 문자열 해시를 위한 Byte export함수  */
    native public static byte[] _Scp_Key_Hash_B64_Byte(String inifilepath, String context_key_name, byte[] plain);

    /* 11. 파일 암복호화 바이너리 Export User 함수  */
    native public static byte[] _Scp_Enc_File_Buf(String inifilepath, String context_key_name, byte[] file_buffer);
    /**
     * Takes and returns an in-memory buffer; ScpDecFileBuf passes it after its null checks, with
     * no init step.
     */
    native public static byte[] _Scp_Dec_File_Buf(String inifilepath, String context_key_name, byte[] file_buffer);

    /* 12. 문자열 암복호화를 위한 ServiceId Export 함수  */
    native public static String _Scp_Enc_Str_ServiceID_UTF8(String inifilepath, String ServiceId, String plain);
    /**
     * ServiceID variants take a service id in place of the context key name; the
     * ScpDecStrServiceID wrappers route here.
     */
    native public static String _Scp_Dec_Str_ServiceID_UTF8(String inifilepath, String ServiceId, String cipher);
    native public static String _Scp_Enc_Str_ServiceID_EUCKR(String inifilepath, String ServiceId, String plain);
    native public static String _Scp_Dec_Str_ServiceID_EUCKR(String inifilepath, String ServiceId, String cipher);

    /* 13. 문자열 Base64 암복호화를 위한 ServiceId Export 함수  */
    native public static String _Scp_Enc_B64_ServiceID_UTF8(String inifilepath, String ServiceId, String plain);
    /**
     * Chosen by ScpDecB64ServiceID for a null or non-"EUC-KR" selector.
     */
    native public static String _Scp_Dec_B64_ServiceID_UTF8(String inifilepath, String ServiceId, String cipher);
    native public static String _Scp_Enc_B64_ServiceID_EUCKR(String inifilepath, String ServiceId, String plain);
    native public static String _Scp_Dec_B64_ServiceID_EUCKR(String inifilepath, String ServiceId, String cipher);

    /* 14. 문자열 해시를 위한 ServiceId Export 함수  */
    native public static String _Scp_Key_Hash_Str_ServiceID_UTF8(String inifilepath, String ServiceId, String plain);
    /**
     * Chosen by ScpKeyHashStrServiceID only for the exact selector "EUC-KR".
     */
    native public static String _Scp_Key_Hash_Str_ServiceID_EUCKR(String inifilepath, String ServiceId, String plain);

    /* 15. base 64 문자열 해시를 위한 ServiceId Export 함수  */
    native public static String _Scp_Key_Hash_B64_ServiceID_UTF8(String inifilepath, String ServiceId, String plain);
    /**
     * Chosen by ScpKeyHashB64ServiceID only for the exact selector "EUC-KR".
     */
    native public static String _Scp_Key_Hash_B64_ServiceID_EUCKR(String inifilepath, String ServiceId, String plain);

    /* 18. Byte 문자열 암복호화를 위한 ServiceId Export 함수  */
    native public static byte[] _Scp_Enc_Str_ServiceID_Byte(String inifilepath, String ServiceId, byte[] plain);
    /**
     * Byte-array ServiceID decrypt, wrapped by the byte overload of ScpDecStrServiceID.
     */
    native public static byte[] _Scp_Dec_Str_ServiceID_Byte(String inifilepath, String ServiceId, byte[] cipher);
    native public static byte[] _Scp_Enc_B64_ServiceID_Byte(String inifilepath, String ServiceId, byte[] plain);
    native public static byte[] _Scp_Key_Hash_Str_ServiceID_Byte(String inifilepath, String ServiceId, byte[] cipher);
    native public static byte[] _Scp_Dec_B64_ServiceID_Byte(String inifilepath, String ServiceId, byte[] plain);
    /**
     * Wrapped by the byte overload of ScpKeyHashB64ServiceID, which returns an empty array instead
     * of calling it when the input is null.
     */
    native public static byte[] _Scp_Key_Hash_B64_ServiceID_Byte(String inifilepath, String ServiceId, byte[] cipher);


    /* 19. 문자열 Base64 암호화를 위한 ServiceID Export 함수(RRN에 최적화) */
    native public static String _Scp_Enc_RRN_B64_ServiceID_UTF8(String inifilepath, String ServiceId, String plain);

    /* 20. 키 설치형 파일 암호화 해제를 위한 Resource Export 함수 */
    native public static int _Scp_Ke_Dec_FF(String inifilepath, byte[] infile_path, byte[] outfile_path);

    /* 21. 키 설치형 RawData 복호화를 위한 Resource Export 함수 */
    native public static byte[] _Scp_Ke_Dec_BB_Offset(String inifilepath, byte[] in_data, long data_len, long offset);

    /* 22. 키 설치형 부분 파일 암호화 해제를 위한 Resource Export 함수 */
    native public static byte[] _Scp_Ke_Dec_FB_Offset(String inifilepath, byte[] infile_path, long data_len, long offset);

    /* 23. 비대칭암호 데이터 기본 Export함수 */
    native public static String _Scp_Asymm_Enc_Bin_UTF8(String inifilepath, String context_key_name, String plain, int key_type);
    /**
     * By the time the wrappers call the asymmetric natives, key_type has been checked to be
     * SCP_KEYINFO or SCP_SERVICEID; the hash_type of the Sign and Verify forms is forwarded
     * unchecked.
     */
    native public static String _Scp_Asymm_Enc_Bin_EUCKR(String inifilepath, String context_key_name, String plain, int key_type);
    native public static byte[] _Scp_Asymm_Enc_Bin_Byte(String inifilepath, String context_key_name, byte[] plain, int key_type);
    native public static String _Scp_Asymm_Enc_Hex_UTF8(String inifilepath, String context_key_name, String plain, int key_type);
    native public static String _Scp_Asymm_Enc_Hex_EUCKR(String inifilepath, String context_key_name, String plain, int key_type);
    native public static byte[] _Scp_Asymm_Enc_Hex_Byte(String inifilepath, String context_key_name, byte[] plain, int key_type);
    native public static String _Scp_Asymm_Enc_B64_UTF8(String inifilepath, String context_key_name, String plain, int key_type);
    native public static String _Scp_Asymm_Enc_B64_EUCKR(String inifilepath, String context_key_name, String plain, int key_type);
    native public static byte[] _Scp_Asymm_Enc_B64_Byte(String inifilepath, String context_key_name, byte[] plain, int key_type);
    native public static String _Scp_Asymm_Dec_Bin_UTF8(String inifilepath, String context_key_name, String cipher, int key_type);
    native public static String _Scp_Asymm_Dec_Bin_EUCKR(String inifilepath, String context_key_name, String cipher, int key_type);
    native public static byte[] _Scp_Asymm_Dec_Bin_Byte(String inifilepath, String context_key_name, byte[] cipher, int key_type);
    native public static String _Scp_Asymm_Dec_Hex_UTF8(String inifilepath, String context_key_name, String cipher, int key_type);
    native public static String _Scp_Asymm_Dec_Hex_EUCKR(String inifilepath, String context_key_name, String cipher, int key_type);
    native public static byte[] _Scp_Asymm_Dec_Hex_Byte(String inifilepath, String context_key_name, byte[] cipher, int key_type);
    native public static String _Scp_Asymm_Dec_B64_UTF8(String inifilepath, String context_key_name, String cipher, int key_type);
    native public static String _Scp_Asymm_Dec_B64_EUCKR(String inifilepath, String context_key_name, String cipher, int key_type);
    native public static byte[] _Scp_Asymm_Dec_B64_Byte(String inifilepath, String context_key_name, byte[] cipher, int key_type);
    native public static String _Scp_Asymm_Sign_Bin_UTF8(String inifilepath, String context_key_name, int hash_type, String plain, int key_type);
    native public static String _Scp_Asymm_Sign_Bin_EUCKR(String inifilepath, String context_key_name, int hash_type, String plain, int key_type);
    native public static byte[] _Scp_Asymm_Sign_Bin_Byte(String inifilepath, String context_key_name, int hash_type, byte[] plain, int key_type);
    native public static String _Scp_Asymm_Sign_Hex_UTF8(String inifilepath, String context_key_name, int hash_type, String plain, int key_type);
    native public static String _Scp_Asymm_Sign_Hex_EUCKR(String inifilepath, String context_key_name, int hash_type, String plain, int key_type);
    native public static byte[] _Scp_Asymm_Sign_Hex_Byte(String inifilepath, String context_key_name, int hash_type, byte[] plain, int key_type);
    native public static String _Scp_Asymm_Sign_B64_UTF8(String inifilepath, String context_key_name, int hash_type, String plain, int key_type);
    native public static String _Scp_Asymm_Sign_B64_EUCKR(String inifilepath, String context_key_name, int hash_type, String plain, int key_type);
    native public static byte[] _Scp_Asymm_Sign_B64_Byte(String inifilepath, String context_key_name, int hash_type, byte[] plain, int key_type);
    /**
     * Verify natives return an int status that the ScpAsymmVerify* wrappers pass back without
     * interpreting it.
     */
    native public static int _Scp_Asymm_Verify_Bin_UTF8(String inifilepath, String context_key_name, int hash_type, String plain, String cipher, int key_type);
    native public static int _Scp_Asymm_Verify_Bin_EUCKR(String inifilepath, String context_key_name, int hash_type, String plain, String cipher, int key_type);
    native public static int _Scp_Asymm_Verify_Bin_Byte(String inifilepath, String context_key_name, int hash_type, byte[] plain, byte[] cipher, int key_type);
    native public static int _Scp_Asymm_Verify_Hex_UTF8(String inifilepath, String context_key_name, int hash_type, String plain, String cipher, int key_type);
    native public static int _Scp_Asymm_Verify_Hex_EUCKR(String inifilepath, String context_key_name, int hash_type, String plain, String cipher, int key_type);
    native public static int _Scp_Asymm_Verify_Hex_Byte(String inifilepath, String context_key_name, int hash_type, byte[] plain, byte[] cipher, int key_type);
    native public static int _Scp_Asymm_Verify_B64_UTF8(String inifilepath, String context_key_name, int hash_type, String plain, String cipher, int key_type);
    native public static int _Scp_Asymm_Verify_B64_EUCKR(String inifilepath, String context_key_name, int hash_type, String plain, String cipher, int key_type);
    native public static int _Scp_Asymm_Verify_B64_Byte(String inifilepath, String context_key_name, int hash_type, byte[] plain, byte[] cipher, int key_type);

    /**
     * Used by the stream methods to turn the ini path and key name, both as default-charset bytes,
     * into the ContextKeyName bytes the blob calls take.
     */
    native public static byte[] _Scp_GetContextKeyName(byte[] inifilepath, int inifilepath_len, byte[] iniKeyName, int iniKeyName_len);
    native public static int _Scp_Check_IvType(byte[] ContextKeyName, int ContextKeyName_len);
    /**
     * Chunk primitive behind ScpEncBlob, ScpEncClob and ScpEncClobB64. The callers read the first
     * SCP_IV_LEN bytes of the result as the rpiv for the next chunk and the rest as ciphertext,
     * and they pass bIsFinal as 1 for the last chunk and 0 otherwise.
     */
    native public static byte[] _Scp_Enc_Blob(byte[] ContextKeyName, int ContextKeyName_len, byte[] iniKeyName, int iniKeyName_len, byte[] inData, int inDataLen, byte[] rpiv, int bIsFinal);
    /**
     * Decrypt counterpart used by ScpDecBlob, ScpDecClob and ScpDecClobB64, with the same result
     * layout and bIsFinal convention.
     */
    native public static byte[] _Scp_Dec_Blob(byte[] ContextKeyName, int ContextKeyName_len, byte[] iniKeyName, int iniKeyName_len, byte[] inData, int inDataLen, byte[] rpiv, int bIsFinal);


    /**
     * Hex converters used by ScpEncClob and ScpDecClob; those callers treat a null result as a
     * failure or as "no header".
     */
    native public static byte[] _ScpAgt_RawToHex(byte[] data, int data_len);
    native public static byte[] _ScpAgt_HexToRaw(byte[] data, int data_len);

    /**
     * Base64 converters used by the B64 Clob methods, with the same null-result handling as the
     * hex pair.
     */
    native public static byte[] _ScpAgt_RawToB64(byte[] data, int data_len);
    native public static byte[] _ScpAgt_B64ToRaw(byte[] data, int data_len);

    /**
     * Prints an array as uppercase hex inside brackets; for {0x0A, (byte)0xFF} it prints "Byte :
     * [0AFF]".
     */
    private void printHex(byte[] b) {
        char hexChar[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        // Capacity is two characters per byte plus room for the two brackets and a little slack.
        StringBuffer buf = new StringBuffer(b.length * 2 + 4);
        int byteValue;

        buf.append("[");
        for (int i = 0; i < b.length; i++) {
            // Masking with 255 turns a negative byte such as -1 into 255, so the shift gives index
            // 15; without it, >>> 4 on the sign-extended int gives an index far outside the
            // 16-entry table.
            byteValue = b[i] & 255;
            buf.append(hexChar[byteValue >>> 4]);
            buf.append(hexChar[byteValue & 15]);
        }
        buf.append("]");
        System.out.println("Byte : " + buf.toString());
    }

    /**
     * Null test shared by the wrappers. An empty array is not null, so it passes this check and
     * reaches native code with length 0.
     */
    public static boolean checkNull(byte[] plain) {
        boolean bRes = false;

        if (plain == null) {
            bRes = true;
        }

        return bRes;
    }

    /**
     * String form of the null test; "" is not null, so empty strings still go through to the
     * native calls.
     */
    public static boolean checkNull(String strPlain) {
        boolean bRes = false;

        if (strPlain == null) {
            bRes = true;
        }

        return bRes;
    }

    /* SCP Agent Init Function */
    public int AgentInit(String inifilepath) {
        // Public init entry point. Both 0 and 118 count as success and are returned to the caller;
        // any other code becomes an ScpDbAgentException carrying that code. A null path throws
        // from AgentInitInternal before any native call.
        int nInit = 0;
        nInit = AgentInitInternal(inifilepath);

        if (nInit != 0 && nInit != 118) {
            throw new ScpDbAgentException("AgentInit Error", nInit);
        }

        return nInit;
    }

    /**
     * Shared by AgentInit and the Scp* methods. It returns the cached 118 without a native call
     * once that value has been seen; otherwise it calls _Agent_Init under the static lock and
     * caches only a 118 result. A 0 result is returned but not cached, so the next call runs
     * _Agent_Init again.
     */
    private int AgentInitInternal(String inifilepath) {
        int nResult = 0;

        // Checked before the cache, so a null path throws even when the agent is already
        // initialised.
        if (checkNull(inifilepath)) {
            throw new ScpDbAgentException("iniFilePath is null");
        }

        /* 이미 Init이 성공 했는지 첵크한는 로직, 성공했으면 성공 값을 반환 */
        if (nInit_ == 118) {
            // Fast path after a cached success. The path is not compared with the one used
            // earlier, so a call with a different ini file also gets 118 here.
            return nInit_;
        }

        // Serialises the native init across threads and across instances, because the lock object
        // is static.
        synchronized(initBASCPSyncObj) {
            // getBytes() uses the platform default charset. The length passed is the byte count,
            // not the character count, and the two differ for non-ASCII paths.
            nResult = _Agent_Init(inifilepath.getBytes(), inifilepath.getBytes().length);
            // Only 118 is stored; after a 0 the cache stays at -1.
            if (nResult == 118) {
                nInit_ = nResult;
            }
        }

        return nResult;
    }

    /**
     * Peeks one byte and rewinds. It returns SCPDB_INPUT_EMPTY (1) at end of stream,
     * SCPDB_INPUT_NORMAL (0) otherwise, or the error code 383 when the stream does not support
     * mark. A call replaces any mark the caller had set and leaves the read position where it was.
     */
    public int checkEmpty(InputStream inStream) throws IOException
    {   int iRetVal = SCPDB_INPUT_NORMAL;
        // Without mark support the peek could not be undone, so the stream is reported as unusable
        // instead of being read.
        if(inStream.markSupported() == false)
        {
            return SCPDB_ERR_INVALID_INPUT_TYPE;
        }
        // A read limit of 1024 is more than the single byte read before the reset.
        inStream.mark(1024);
        int iVal = inStream.read();

        // The reset puts the peeked byte back, so the caller's next read still returns it.
        inStream.reset();

        // read() returns -1 only at end of stream; a zero byte comes back as 0 and counts as data.
        if(iVal <0)
            iRetVal = SCPDB_INPUT_EMPTY;

        return iRetVal;
    }

    /**
     * Calls _Agent_ReInit directly and returns its code without throwing on failure and without
     * touching nInit_, so AgentInitInternal's cache is unaffected.
     */
    public int AgentReInit(String inifilepath) {
        if( checkNull(inifilepath)) throw new ScpDbAgentException("iniFilePath is null");

        return _Agent_ReInit(inifilepath.getBytes(), inifilepath.getBytes().length);
    }

    /* SCP Agent Fini Function */
    public int AgentFini()
    {
        // Only a 0 result clears the cache back to -1; with any other code nInit_ keeps its value.
        int nResult = _Agent_Fini();

        if( nResult == 0 ) {
            nInit_ = -1;
        }

        return nResult;
    }

    /* SCP Agent Context List Setting Funcion */
    public byte[] AgentCipherCreateContext(String strAgentId, String strDbName, String strDbOwner, String strTableName, String strColumnName)
    {
        // All five names are required; each goes to native code as default-charset bytes plus its
        // byte count. The result is the byte-array context that the AgentCipher* methods accept.
        if( checkNull(strAgentId)) 		throw new ScpDbAgentException("agent_id is null");
        if( checkNull(strDbName))  		throw new ScpDbAgentException("db_name is null");
        if( checkNull(strDbOwner))  	throw new ScpDbAgentException("db_owner is null");
        if( checkNull(strTableName))  	throw new ScpDbAgentException("table_name is null");
        if( checkNull(strColumnName)) 	throw new ScpDbAgentException("column_name is null");

        // getBytes() runs twice per argument, once for the array and once for its length; both
        // calls use the same default charset, so each array and its length agree.
        return _Agent_Cipher_CreateContext(strAgentId.getBytes(), strAgentId.getBytes().length, strDbName.getBytes(), strDbName.getBytes().length, strDbOwner.getBytes(), strDbOwner.getBytes().length, strTableName.getBytes(), strTableName.getBytes().length, strColumnName.getBytes(), strColumnName.getBytes().length);
    }

    /**
     * ServiceID form of context creation: the service id is required, while key info is optional.
     */
    public byte[] AgentCipherCreateContextServiceID(String strServiceId, String keyInfo) {
        if (checkNull(strServiceId)) {
            throw new ScpDbAgentException("serviceID is null");
        }

		// A null keyInfo is replaced with "", so native code receives a zero-length array rather
		// than null.
		if(checkNull(keyInfo))
		{
			keyInfo = "";
		}

        return _Agent_Cipher_CreateContextServiceID(strServiceId.getBytes(), strServiceId.getBytes().length, keyInfo.getBytes(), keyInfo.getBytes().length);
    }

    /**
     * Builds a context from a key file path, sent as default-charset bytes.
     */
    public byte[] AgentCipherCreateContextImportFile(String strKeyFilePath) {
        if (checkNull(strKeyFilePath)) {
            throw new ScpDbAgentException("keyFilePath is null");
        }

        return _Agent_Cipher_CreateContextImportFile(strKeyFilePath.getBytes(), strKeyFilePath.getBytes().length);
    }

    /* Cipher Find Context Function */
    public int AgentCipherDeleteContext(byte[] haContext)
    {
        // A null context throws; an empty array is forwarded with length 0.
        if( checkNull(haContext)) throw new ScpDbAgentException("context is null");

        return _Agent_Cipher_DeleteContext(haContext, haContext.length);
    }

    /**
     * Clears native contexts with no argument and returns the native status unchanged; handles
     * already held by callers are not altered on the Java side.
     */
    public int AgentCipherClearAllContext()
    {
        return _Agent_Cipher_ClearAllContext();
    }

    /* Cipher Data Function */
    public byte[] AgentCipherEncrypt(byte[] hContext, String strPlain)
    {
        // Context-based encryption of a string. A null context throws, while a null plaintext
        // returns an empty array without a native call.
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(strPlain)) return new byte[0];

        // The bytes handed to native code come from the host default charset, so the same text can
        // produce different input bytes on hosts with different defaults.
        return _Agent_Cipher_Encrypt(hContext, hContext.length, strPlain.getBytes(), strPlain.getBytes().length);
    }

    /**
     * Byte overload: the array and its full length go straight to _Agent_Cipher_Encrypt, so no
     * charset is involved.
     */
    public byte[] AgentCipherEncrypt(byte[] hContext, byte[] strPlain)
    {
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(strPlain)) return new byte[0];

        return _Agent_Cipher_Encrypt(hContext, hContext.length, strPlain, strPlain.length);
    }

    public byte[] AgentCipherDecrypt(byte[] hContext, String strEncdata)
    {
        // Decrypts the default-charset bytes of a string; a null ciphertext gives an empty array
        // rather than an exception.
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(strEncdata)) return new byte[0];

        return _Agent_Cipher_Decrypt(hContext, hContext.length, strEncdata.getBytes(), strEncdata.getBytes().length);
    }

    /* Cipher Data Function */
    public byte[] AgentCipherDecrypt(byte[] hContext, byte[] strEncdata)
    {
        // Byte overload of decrypt. It forwards the whole array, and the result is raw bytes, so
        // turning them into text is left to the caller.
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(strEncdata)) return new byte[0];

        return _Agent_Cipher_Decrypt(hContext, hContext.length, strEncdata, strEncdata.length);
    }

    /* Cipher Data Function String Type */
    public String AgentCipherEncryptString(byte[] hContext, String strPlain)
    {
        // String-in, string-out encryption through the UTF8 native variant; a null plaintext
        // yields "".
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(strPlain)) return "";

        return _Agent_Cipher_Encrypt_UTF8(hContext, hContext.length, strPlain);
    }

    /**
     * Chooses the native variant from szEncodeVal. Only the exact, case-sensitive "EUC-KR" picks
     * the EUCKR native; null and anything else, such as "euc-kr" or "UTF-8", end in the UTF8 call.
     */
    public String AgentCipherEncryptString(byte[] hContext, String szPlain, String szEncodeVal)
    {
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(szPlain)) return "";

        if( checkNull(szEncodeVal) ) return _Agent_Cipher_Encrypt_UTF8(hContext, hContext.length, szPlain);

        if( "EUC-KR".equals(szEncodeVal) )
        {
            return _Agent_Cipher_Encrypt_EUCKR(hContext, hContext.length, szPlain);
        }

        return _Agent_Cipher_Encrypt_UTF8(hContext, hContext.length, szPlain);
    }

    /**
     * Decrypts with the UTF8 native variant and returns its String; a null ciphertext yields "".
     */
    public String AgentCipherDecryptString(byte[] hContext, String strEncdata)
    {
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(strEncdata)) return "";

        return _Agent_Cipher_Decrypt_UTF8(hContext, hContext.length, strEncdata);
    }

    /**
     * Uses the same selection rule as the encrypt overload: only exact "EUC-KR" reaches
     * _Agent_Cipher_Decrypt_EUCKR.
     */
    public String AgentCipherDecryptString(byte[] hContext, String strEncdata, String szEncodeVal)
    {
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(strEncdata)) return "";

        if( checkNull(szEncodeVal) ) return _Agent_Cipher_Decrypt_UTF8(hContext, hContext.length, strEncdata);

        if( "EUC-KR".equals(szEncodeVal) )
        {
            return _Agent_Cipher_Decrypt_EUCKR(hContext, hContext.length, strEncdata);
        }

        return _Agent_Cipher_Decrypt_UTF8(hContext, hContext.length, strEncdata);
    }

    /**
     * The CP methods mirror AgentCipherEncryptString and its decrypt pair; on the Java side they
     * differ only in calling the _CP_ natives.
     */
    public String AgentCipherEncryptStringCP(byte[] hContext, String strPlain)
    {
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(strPlain)) return "";

        return _Agent_Cipher_Encrypt_CP_UTF8(hContext, hContext.length, strPlain);
    }

    /**
     * Only exact "EUC-KR" selects _Agent_Cipher_Encrypt_CP_EUCKR; null and other values fall back
     * to the CP UTF8 native.
     */
    public String AgentCipherEncryptStringCP(byte[] hContext, String szPlain, String szEncodeVal)
    {
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(szPlain)) return "";

        if( checkNull(szEncodeVal) ) return _Agent_Cipher_Encrypt_CP_UTF8(hContext, hContext.length, szPlain);

        if( "EUC-KR".equals(szEncodeVal) )
        {
            return _Agent_Cipher_Encrypt_CP_EUCKR(hContext, hContext.length, szPlain);
        }

        return _Agent_Cipher_Encrypt_CP_UTF8(hContext, hContext.length, szPlain);
    }

    /**
     * CP decrypt through the UTF8 variant; a null input yields "".
     */
    public String AgentCipherDecryptStringCP(byte[] hContext, String strEncdata)
    {
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(strEncdata)) return "";

        return _Agent_Cipher_Decrypt_CP_UTF8(hContext, hContext.length, strEncdata);
    }

    /**
     * Only the exact string "EUC-KR" routes to the CP EUCKR decrypt; null and other values use CP
     * UTF8.
     */
    public String AgentCipherDecryptStringCP(byte[] hContext, String strEncdata, String szEncodeVal)
    {
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(strEncdata)) return "";

        if( checkNull(szEncodeVal) ) return _Agent_Cipher_Decrypt_CP_UTF8(hContext, hContext.length, strEncdata);

        if( "EUC-KR".equals(szEncodeVal) )
        {
            return _Agent_Cipher_Decrypt_CP_EUCKR(hContext, hContext.length, strEncdata);
        }

        return _Agent_Cipher_Decrypt_CP_UTF8(hContext, hContext.length, strEncdata);
    }

    /**
     * Base64 string form; a null plaintext returns "" before any native call.
     */
    public String AgentCipherEncryptStringB64(byte[] hContext, String strPlain)
    {
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(strPlain)) return "";

        return _Agent_Cipher_Encrypt_UTF8_B64(hContext, hContext.length, strPlain);
    }

    /**
     * Uses the EUCKR_B64 native only for "EUC-KR"; any other value, null included, uses UTF8_B64.
     */
    public String AgentCipherEncryptStringB64(byte[] hContext, String strPlain, String szEncodeVal)
    {
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(strPlain)) return "";

        if( checkNull(szEncodeVal) ) return _Agent_Cipher_Encrypt_UTF8_B64(hContext, hContext.length, strPlain);

        if( "EUC-KR".equals(szEncodeVal) )
        {
            return _Agent_Cipher_Encrypt_EUCKR_B64(hContext, hContext.length, strPlain);
        }

        return _Agent_Cipher_Encrypt_UTF8_B64(hContext, hContext.length, strPlain);
    }

    /**
     * Decrypts base64 text through the UTF8_B64 native; a null input yields "".
     */
    public String AgentCipherDecryptStringB64(byte[] hContext, String strEncData)
    {
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(strEncData)) return "";

        return _Agent_Cipher_Decrypt_UTF8_B64(hContext, hContext.length, strEncData);

    }

    /**
     * Same selection rule as the encrypt overload, applied to the _Decrypt_*_B64 natives.
     */
    public String AgentCipherDecryptStringB64(byte[] hContext, String strEncData, String szEncodeVal)
    {
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(strEncData)) return "";

        if( checkNull(szEncodeVal) ) return _Agent_Cipher_Decrypt_UTF8_B64(hContext, hContext.length, strEncData);

        if( "EUC-KR".equals(szEncodeVal) )
        {
            return _Agent_Cipher_Decrypt_EUCKR_B64(hContext, hContext.length, strEncData);
        }

        return _Agent_Cipher_Decrypt_UTF8_B64(hContext, hContext.length, strEncData);
    }

    /* Cipher Index Funcion */
    public byte[] AgentCipherIndex(byte[] hContext, String strPlain)
    {
        // Index value for a string's default-charset bytes; a null context throws and a null input
        // returns an empty array.
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(strPlain)) return new byte[0];

        return _Agent_Cipher_Index(hContext, hContext.length, strPlain.getBytes(), strPlain.getBytes().length);
    }

    /**
     * Byte form of AgentCipherIndex; it forwards the full array length.
     */
    public byte[] AgentCipherIndex(byte[] hContext, byte[] strPlain)
    {
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(strPlain)) return new byte[0];

        return _Agent_Cipher_Index(hContext, hContext.length, strPlain, strPlain.length);
    }

    /* Cipher Data Index String Type */
    public String AgentCipherIndexString(byte[] hContext, String strPlain)
    {
        // Index computed from the Java String by the UTF8 native variant; a null input yields "".
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(strPlain)) return "";

        return _Agent_Cipher_Index_UTF8(hContext, hContext.length, strPlain);
    }

    /**
     * Only exact "EUC-KR" selects the EUCKR index variant; null and other values use UTF8.
     */
    public String AgentCipherIndexString(byte[] hContext, String szPlain, String szEncodeVal)
    {
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(szPlain)) return "";

        if( checkNull(szEncodeVal) ) return _Agent_Cipher_Index_UTF8(hContext, hContext.length, szPlain);

        if( "EUC-KR".equals(szEncodeVal) )
        {
            return _Agent_Cipher_Index_EUCKR(hContext, hContext.length, szPlain);
        }

        return _Agent_Cipher_Index_UTF8(hContext, hContext.length, szPlain);
    }

    /* Cipher Data Funcion NUMBER */
    public String AgentCipherEncryptNumber(byte[] hContext, String szSrcNumber, String szBufChar)
    {
        // Unlike the text methods, neither the number nor the buffer string is checked for null
        // here. Only the context is checked, and both strings go to native code as given.
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        return _Agent_Cipher_Encrypt_Number(hContext, hContext.length, szSrcNumber, szBufChar);
    }

    public String AgentCipherDecryptNumber(byte[] hContext, String szCipherNum, String szBufChar)
    {
        // Mirrors AgentCipherEncryptNumber: only the context is checked before the native decrypt.
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        return _Agent_Cipher_Decrypt_Number(hContext, hContext.length, szCipherNum, szBufChar);
    }

    /* Cipher Data Funcion Integer */
    public String AgentCipherEncryptInt(byte[] hContext, int iSrcNumber, String szBufChar)
    {
        // The number is a primitive int, so it has no null case; szBufChar is forwarded unchecked.
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        return _Agent_Cipher_Encrypt_Int(hContext, hContext.length, iSrcNumber, szBufChar);
    }

    public int AgentCipherDecryptInt(byte[] hContext, String szCipherNum, String szBufChar)
    {
        // The result is an int, which has no empty value, so a null ciphertext throws here instead
        // of returning a default as the text methods do.
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");
        if( checkNull(szCipherNum)) throw new ScpDbAgentException("cipher is null");

        return _Agent_Cipher_Decrypt_Int(hContext, hContext.length, szCipherNum, szBufChar);
    }

    /* Cipher Data Funcion NUMBER Base64 */
    public String AgentCipherEncryptNumberB64(byte[] hContext, String szSrcNumber, String szBufChar)
    {
        // Base64 form of AgentCipherEncryptNumber, with the same single context check.
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        return _Agent_Cipher_Encrypt_Number_B64(hContext, hContext.length, szSrcNumber, szBufChar);
    }

    public String AgentCipherDecryptNumberB64(byte[] hContext, String szCipherNum, String szBufChar)
    {
        // Base64 counterpart of AgentCipherDecryptNumber; the cipher and buffer strings go through
        // unchecked.
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        return _Agent_Cipher_Decrypt_Number_B64(hContext, hContext.length, szCipherNum, szBufChar);
    }

    /* Cipher Data Funcion Integer Base64 */
    public String AgentCipherEncryptIntB64(byte[] hContext, int iSrcNumber, String szBufChar)
    {
        // Base64 form of AgentCipherEncryptInt.
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        return _Agent_Cipher_Encrypt_Int_B64(hContext, hContext.length, iSrcNumber, szBufChar);
    }

    public int AgentCipherDecryptIntB64(byte[] hContext, String szCipherNum, String szBufChar)
    {
        // As in AgentCipherDecryptInt, a null ciphertext throws because an int result has no empty
        // value.
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");
        if( checkNull(szCipherNum)) throw new ScpDbAgentException("cipher is null");

        return _Agent_Cipher_Decrypt_Int_B64(hContext, hContext.length, szCipherNum, szBufChar);
    }


    /* Cipher Data Funcion BASE 64 */
    public byte[] AgentCipherEncryptB64(byte[] hContext, String strPlain)
    {
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(strPlain)) return new byte[0];

        // Rejects plaintext whose default-charset encoding is 64 * 256 = 16384 bytes or more:
        // 16383 bytes pass and 16384 throw. The limit counts bytes, so with a UTF-8 default, 6000
        // three-byte characters (18000 bytes) are rejected.
        if( strPlain.getBytes().length >= 64*256 ) throw new ScpDbAgentException("invalid input size");

        return _Agent_Cipher_Encrypt_B64(hContext, hContext.length, strPlain.getBytes(), strPlain.getBytes().length);
    }

    public byte[] AgentCipherEncryptB64(byte[] hContext, byte[] strPlain)
    {
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(strPlain)) return new byte[0];

        // The byte overload applies the same 16384-byte ceiling to the array length.
        if( strPlain.length >= 64*256 ) throw new ScpDbAgentException("invalid input size");

        return _Agent_Cipher_Encrypt_B64(hContext, hContext.length, strPlain, strPlain.length);
    }

    public byte[] AgentCipherDecryptB64(byte[] hContext, String strEncData)
    {
        // Base64 decryption has no size check; a null input returns an empty array.
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(strEncData)) return new byte[0];

        return _Agent_Cipher_Decrypt_B64(hContext, hContext.length, strEncData.getBytes(), strEncData.getBytes().length);
    }

    public byte[] AgentCipherDecryptB64(byte[] hContext, byte[] strEncData)
    {
        // Byte form: the base64 text is passed as the given bytes.
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(strEncData)) return new byte[0];

        return _Agent_Cipher_Decrypt_B64(hContext, hContext.length, strEncData, strEncData.length);
    }

    /* Cipher Data Funcion Raw */
    public byte[] AgentCipherEncryptRaw(byte[] hContext, byte[] strPlain)
    {
        // Raw encryption of the whole array; a null input returns an empty array.
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(strPlain)) return new byte[0];

        return _Agent_Cipher_Encrypt_Raw(hContext, hContext.length, strPlain, strPlain.length);
    }

    /**
     * Length overload: only the array is checked for null, and strPlainLen is forwarded as given,
     * so native code receives the caller's count rather than the array length.
     */
    public byte[] AgentCipherEncryptRaw(byte[] hContext, byte[] strPlain, int strPlainLen)
    {
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(strPlain)) return new byte[0];

        return _Agent_Cipher_Encrypt_Raw(hContext, hContext.length, strPlain, strPlainLen);
    }


    /**
     * Raw decryption of the whole array; a null input returns an empty array.
     */
    public byte[] AgentCipherDecryptRaw(byte[] hContext, byte[] strEncData)
    {
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(strEncData)) return new byte[0];

        return _Agent_Cipher_Decrypt_Raw(hContext, hContext.length, strEncData, strEncData.length);
    }

    /**
     * strEncDataLen is forwarded unchanged alongside the array.
     */
    public byte[] AgentCipherDecryptRaw(byte[] hContext, byte[] strEncData, int strEncDataLen)
    {
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(strEncData)) return new byte[0];

        return _Agent_Cipher_Decrypt_Raw(hContext, hContext.length, strEncData, strEncDataLen);
    }

    /* Cipher File Encrypt */
    public int AgentCipherEncryptFilePath(byte[] hContext, String srcFilePath, String szBuffer)
    {
        // File-path encryption through a context. A null context throws, but a null source or
        // target path returns -1 without a native call; both paths go to native code as
        // default-charset bytes with byte counts.
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(srcFilePath)) return -1;

        if( checkNull(szBuffer)) return -1;

        return _Agent_Cipher_EncryptFilePath(hContext, hContext.length, srcFilePath.getBytes(), srcFilePath.getBytes().length, szBuffer.getBytes(), szBuffer.getBytes().length);
    }

    /* Cipher File Decrypt */
    public int AgentCipherDecryptFilePath(byte[] hContext, String srcFilePath, String szBuffer)
    {
        // Mirror of AgentCipherEncryptFilePath, with the same -1 result for null paths.
        if( checkNull(hContext)) throw new ScpDbAgentException("context is null");

        if( checkNull(srcFilePath)) return -1;

        if( checkNull(szBuffer)) return -1;

        return _Agent_Cipher_DecryptFilePath(hContext, hContext.length, srcFilePath.getBytes(), srcFilePath.getBytes().length, szBuffer.getBytes(), szBuffer.getBytes().length);
    }

    /* Cipher Hash Base64 Function */
    public byte[] AgentCipherHashBase64(int iType, byte[] strPlain)
    {
        // Needs no context and makes no init call of its own; a null input returns an empty array.
        if (checkNull(strPlain)) return new byte[0];

        return _Agent_Cipher_Hash_Base64(iType, strPlain, strPlain.length);
    }

    /* Cipher Hash Base64 Function*/
    public byte[] AgentCipherHashBase64(int iType, String strPlain)
    {
        // The String form hashes the default-charset bytes of strPlain.
        if (checkNull(strPlain)) return new byte[0];

        return _Agent_Cipher_Hash_Base64(iType, strPlain.getBytes(), strPlain.getBytes().length);
    }

    /* Cipher Hash ( base64 format) byte type */
    public byte[] AgentCipherHashB64(int iType, byte[] strPlain)
    {
        // Alias that delegates straight to AgentCipherHashBase64, so the null handling is the
        // same.
        return AgentCipherHashBase64(iType, strPlain);
    }

    /* Cipher Hash ( base64 format) String Type */
    public byte[] AgentCipherHashB64(int iType, String strPlain)
    {
        // Alias of the String AgentCipherHashBase64.
        return AgentCipherHashBase64(iType, strPlain);
    }

    /* Cipher Hash Function */
    public byte[] AgentCipherHash(int iType, byte[] strPlain)
    {
        // Binary hash of the array; a null input gives an empty array.
        if (checkNull(strPlain)) return new byte[0];

        return _Agent_Cipher_Hash(iType, strPlain, strPlain.length);
    }

    public byte[] AgentCipherHash(int iType, String strPlain)
    {
        // Hashes default-charset bytes, so for non-ASCII text the result depends on the host
        // charset.
        if (checkNull(strPlain)) return new byte[0];

        return _Agent_Cipher_Hash(iType, strPlain.getBytes(), strPlain.getBytes().length);
    }

    /* Cipher Hash Function String Type */
    public String AgentCipherHashString(int iType, String strPlain)
    {
        // Hash of the String through the UTF8 native; a null input gives "".
        if (checkNull(strPlain)) {
            return "";
        }

        return _Agent_Cipher_Hash_UTF8(iType, strPlain);
    }

    public String AgentCipherHashString(int iType, String strPlain, String szModeVal)
    {
        // szModeVal selects the charset variant: exact "EUC-KR" uses the EUCKR hash, while null or
        // anything else uses the UTF8 one.
        if (checkNull(strPlain)) return "";

        if (checkNull(szModeVal)) {
            return _Agent_Cipher_Hash_UTF8(iType, strPlain);
        }

        if ("EUC-KR".equals(szModeVal)) {
            return _Agent_Cipher_Hash_EUCKR(iType, strPlain);
        }

        return _Agent_Cipher_Hash_UTF8(iType, strPlain);
    }

    /* Cipher Hash Base 64 Function String Type */
    public String AgentCipherHashStringB64(int iType, String strPlain)
    {
        // Base64 hash through the UTF8_B64 native; a null input gives "".
        if (checkNull(strPlain))
        {
            return "";
        }

        return _Agent_Cipher_Hash_UTF8_B64(iType, strPlain);
    }

    /* Cipher Hash Base 64 Function String Type */
    public String AgentCipherHashStringB64(int iType, String strPlain, String szModeVal)
    {
        // Same selection rule as AgentCipherHashString, applied to the _B64 natives.
        if (checkNull(strPlain))
        {
            return "";
        }

        if (checkNull(szModeVal)) {
            return _Agent_Cipher_Hash_UTF8_B64(iType, strPlain);
        }

        if( "EUC-KR".equals(szModeVal) )
        {
            return _Agent_Cipher_Hash_EUCKR_B64(iType, strPlain);
        }

        return _Agent_Cipher_Hash_UTF8_B64(iType, strPlain);
    }

    /* ini 초기화 후 Base 64 해시 */
    public String ScpHashB64(String inifilepath, int hash_type, String plain)
    {
        // Runs AgentInitInternal on the ini path, accepting 0 or 118, then delegates to
        // AgentCipherHashStringB64. Because the null check sits in that delegate, a null plain
        // still triggers init and then returns "".
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpHashB64 AgentInit Error", nInit);

        return AgentCipherHashStringB64(hash_type, plain);
    }

    public String ScpHashB64(String inifilepath, int hash_type, String plain, String varBuf)
    {
        // The four-argument form passes varBuf on as the charset selector of
        // AgentCipherHashStringB64.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpHashB64 AgentInit Error", nInit);

        return AgentCipherHashStringB64(hash_type, plain, varBuf);
    }

    public byte[] ScpHashB64(String inifilepath, int hash_type, byte[] plain)
    {
        // Init runs before the null check on plain, so a null plain with a failing ini path throws
        // instead of returning an empty array. The ini path is also passed to _SCP_Hash_B64_Byte
        // itself.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpHashB64 AgentInit Error", nInit);

        if( checkNull(plain))         return new byte[0];

        return _SCP_Hash_B64_Byte(inifilepath, hash_type, plain);
    }

    /* hex값이 바이트 형태로 저장된 binary 데이터를 base64 인코딩된 바이트 배열로 변환한다. */
    public byte[] AgentHexToB64(byte[] strPlain)
    {
        // Converts hex held as bytes into base64 bytes; a null input gives an empty array.
        if (checkNull(strPlain)) return new byte[0];

        return _Agent_HexToB64(strPlain, strPlain.length);
    }

    public byte[] AgentHexToB64(String strPlain)
    {
        // The String form converts the text to default-charset bytes first.
        if (checkNull(strPlain)) return new byte[0];

        return _Agent_HexToB64(strPlain.getBytes(), strPlain.getBytes().length);
    }

    /* base64 인코딩된 데이터를 hex값을 갖은 바이트 배열로 변환한다. */
    public byte[] AgentB64ToHex(byte[] strPlain)
    {
        // Reverse of AgentHexToB64; a null input gives an empty array.
        if (checkNull(strPlain)) return new byte[0];

        return _Agent_B64ToHex(strPlain, strPlain.length);
    }

    public byte[] AgentB64ToHex(String strPlain)
    {
        // The String form uses the default charset, which leaves base64 and hex characters
        // unchanged under common charsets such as UTF-8.
        if (checkNull(strPlain)) return new byte[0];

        return _Agent_B64ToHex(strPlain.getBytes(), strPlain.getBytes().length);
    }

    /*
       각종 모듈의 Export 대응함수묶음

       1. Context 정보를 Export 하기 위한 함수
       2. Key 정보를 Export 하기 위한 함수
       3. 문자열 암복호화를 위한 기본 Export 함수
       4. 문자열 Base64 암복호화를 위한 기본 Export함수
       5. Byte 문자열 암복호화를 위한 기본 export 함수
       6. 문자열 해시를 위한 기본 Export함수
       7. 문자열 해시를 위한 Byte 기본 export함수
       8. Base 64 문자열 해시를 위한 기본 Export함수
       9. Base 64 문자열 해시를 위한 Byte export함수
      10. Byte Base 64 문자열 해시를 위한 Export 함수
      11. 파일 암복호화 바이너리 Export User 함수
      12. 문자열 암복호화를 위한 ServiceID Export 함수
      13. 문자열 Base64 암복호화를 위한 ServiceID Export 함수
      14. 문자열 해시를 위한 ServiceID Export 함수
      15. Base 64 문자열 해시를 위한 ServiceID Export 함수
      16. Byte Base 64 문자열 해시를 위한 ServiceID Export 함수
      17. 문자열 Base64 암호화를 위한 ServiceID Export 함수(RRN에 최적화)
      18. Byte 문자열 암복호화를 위한 ServiceId Export 함수
      19. 문자열 Base64 암호화를 위한 ServiceID Export 함수(RRN에 최적화)
      20. 키 설치형 파일 복호화 Export 함수
      21. 키 설치형 RawData 복호화를 위한 Export 함수
      22. 키 설치형 부분 파일 복호화를 위한 Resource Export 함수
      23. 비대칭암호 데이터 기본 Export함수
     */
    public String ScpExportContext(String inifilepath, String context_name)
    {
        // Both arguments are required. AgentInitInternal must return 0 or 118 before the native
        // export runs; any other code is thrown with that code attached.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_name))  throw new ScpDbAgentException("iniKeyName is null");

        // This is the pattern the Scp* methods share: null checks first, then AgentInitInternal,
        // with any code other than 0 or 118 thrown in an exception whose message names the method.
        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpExportContext AgentInit Error", nInit);

        return _Scp_Export_Context(inifilepath, context_name);
    }

    public String ScpExportContextServiceID(String inifilepath, String ServiceID)
    {
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        // ServiceID form: the service id takes the place of the context name and is equally
        // required.
        if( checkNull(ServiceID))  throw new ScpDbAgentException("serviceID is null");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpExportContextServiceID AgentInit Error", nInit);

        return _Scp_Export_Context_ServiceID(inifilepath, ServiceID);
    }

    public String ScpExportKey(String inifilepath, String context_name, String key_info)
    {
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_name))  throw new ScpDbAgentException("iniKeyName is null");
        // A null key_info is sent as "" rather than rejected.
        if(checkNull(key_info))	      key_info = "";

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpExportKey AgentInit Error", nInit);

        return _Scp_Export_Key(inifilepath, context_name, key_info);
    }

    public String ScpExportKeyServiceID(String inifilepath, String ServiceID, String key_info)
    {
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(ServiceID))  throw new ScpDbAgentException("serviceID is null");
        // As in ScpExportKey, a null key_info becomes "".
        if(checkNull(key_info))	      key_info = "";

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpExportKeyServiceID AgentInit Error", nInit);

        return _Scp_Export_Key_ServiceID(inifilepath, ServiceID, key_info);
    }

    public String ScpEncStr(String inifilepath, String context_key_name, String plain)
    {
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        // A null plaintext returns "" before init, so no init attempt is made for it.
        if( checkNull(plain))          return "";

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpEncStr AgentInit Error", nInit);

        // The String is handed to the UTF8 native with no Java-side encoding.
        return _Scp_Enc_Str_UTF8(inifilepath, context_key_name, plain);
    }

    /* 인코딩 지정 버전 (byte -> string encoding) */
    public String ScpEncStr(String inifilepath, String context_key_name, String plain, String varBuf)
    {
        // varBuf is the charset selector: null, or anything other than the exact "EUC-KR", picks
        // the UTF8 native.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(plain))          return "";

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpEncStr AgentInit Error", nInit);

        if( checkNull(varBuf) ) return _Scp_Enc_Str_UTF8(inifilepath, context_key_name, plain);

        if( "EUC-KR".equals(varBuf) )
        {
            return _Scp_Enc_Str_EUCKR(inifilepath, context_key_name, plain);
        }
        return _Scp_Enc_Str_UTF8(inifilepath, context_key_name, plain);
    }

    public String ScpDecStr(String inifilepath, String context_key_name, String cipher)
    {
        // A null cipher returns "" before init.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(cipher))        return "";

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpDecStr AgentInit Error", nInit);

        return _Scp_Dec_Str_UTF8(inifilepath, context_key_name, cipher);
    }

    /* 인코딩 지정 버전 (byte -> string encoding) */
    public String ScpDecStr(String inifilepath, String context_key_name, String cipher, String varBuf)
    {
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(cipher))        return "";

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpDecStr AgentInit Error", nInit);

        // Only "EUC-KR" selects _Scp_Dec_Str_EUCKR; null and other selectors decrypt through UTF8.
        if( checkNull(varBuf) ) return _Scp_Dec_Str_UTF8(inifilepath, context_key_name, cipher);

        if( "EUC-KR".equals(varBuf) )
        {
            return _Scp_Dec_Str_EUCKR(inifilepath, context_key_name, cipher);
        }
        return _Scp_Dec_Str_UTF8(inifilepath, context_key_name, cipher);
    }

    public String ScpEncB64(String inifilepath, String context_key_name, String plain)
    {
        // Base64 form of ScpEncStr, with the same null-then-init order.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(plain))         return "";

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpEncB64 AgentInit Error", nInit);

        return _Scp_Enc_B64_UTF8(inifilepath, context_key_name, plain);
    }

    /* 인코딩 지정 버전 (byte -> string encoding) */
    public String ScpEncB64(String inifilepath, String context_key_name, String plain, String varBuf)
    {
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(plain))         return "";

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpEncB64 AgentInit Error", nInit);

        // Only exact "EUC-KR" reaches the EUCKR base64 encoder.
        if( checkNull(varBuf) ) return _Scp_Enc_B64_UTF8(inifilepath, context_key_name, plain);

        if( "EUC-KR".equals(varBuf) )
        {
            return _Scp_Enc_B64_EUCKR(inifilepath, context_key_name, plain);
        }
        return _Scp_Enc_B64_UTF8(inifilepath, context_key_name, plain);
    }

    public String ScpDecB64(String inifilepath, String context_key_name, String cipher)
    {
        // Base64 decrypt; a null cipher returns "" without initialising.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(cipher))        return "";

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpDecB64 AgentInit Error", nInit);

        return _Scp_Dec_B64_UTF8(inifilepath, context_key_name, cipher);
    }

    /* 인코딩 지정 버전 (byte -> string encoding) */
    public String ScpDecB64(String inifilepath, String context_key_name, String cipher, String varBuf)
    {
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(cipher))        return "";

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpDecB64 AgentInit Error", nInit);

        // Null and non-"EUC-KR" selectors use the UTF8 base64 decoder.
        if( checkNull(varBuf) ) return _Scp_Dec_B64_UTF8(inifilepath, context_key_name, cipher);

        if( "EUC-KR".equals(varBuf) )
        {
            return _Scp_Dec_B64_EUCKR(inifilepath, context_key_name, cipher);
        }
        return _Scp_Dec_B64_UTF8(inifilepath, context_key_name, cipher);
    }

    public int ScpEncFile(String inifilepath, String context_key_name, String infile_path, String outfile_path)
    {
        // All four arguments are required. Unlike the text methods there is no empty-result
        // shortcut, so any null throws.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(infile_path))   throw new ScpDbAgentException("inFilePath is null");
        if( checkNull(outfile_path))  throw new ScpDbAgentException("outFilePath is null");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpEncFile AgentInit Error", nInit);

        /*
         OS 체크해서 encoding 적용하기 위한 부분
         */
        if( isWindows )
        {
            try {
                // On Windows the paths are re-encoded as UTF-16LE, keeping names that the default
                // charset cannot represent. Java requires every platform to support UTF-16LE, so
                // the catch exists only to satisfy the checked exception.
                return _Scp_Enc_File(inifilepath, context_key_name, infile_path.getBytes("UTF-16LE"), outfile_path.getBytes("UTF-16LE"));
            } catch (UnsupportedEncodingException e) {
                throw new ScpDbAgentException("getBytes(UTF-16LE) is fail");
            }
        }
        // Elsewhere the paths use the default charset, so the bytes depend on the host locale
        // settings.
        return _Scp_Enc_File(inifilepath, context_key_name, infile_path.getBytes(), outfile_path.getBytes());
    }

    public int ScpDecFile(String inifilepath, String context_key_name, String infile_path, String outfile_path)
    {
        // Decrypt counterpart of ScpEncFile, with the same required arguments and the same path
        // encoding rule.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(infile_path))   throw new ScpDbAgentException("inFilePath is null");
        if( checkNull(outfile_path))  throw new ScpDbAgentException("outFilePath is null");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpDecFile AgentInit Error", nInit);

        /*
         OS 체크해서 encoding 적용하기 위한 부분
         */
        if( isWindows )
        {
            try {
                // Same UTF-16LE path encoding as ScpEncFile on Windows.
                return _Scp_Dec_File(inifilepath, context_key_name, infile_path.getBytes("UTF-16LE"), outfile_path.getBytes("UTF-16LE"));
            } catch (UnsupportedEncodingException e) {
                throw new ScpDbAgentException("getBytes(UTF-16LE) is fail ");
            }
        }
        return _Scp_Dec_File(inifilepath, context_key_name, infile_path.getBytes(), outfile_path.getBytes());
    }

    /*
       File 암호화 Byte Version
         Input : byte -> encoding : UTF-8 등 별도의 인코딩 변환 없이 수행 (캐릭터셋과 독립)
         ex) [인코딩X] : UTF-8, [인코딩O] : UTF-16, EUC-KR
     */
    public int ScpEncFile(String inifilepath, String context_key_name, byte[] infile_path, byte[] outfile_path)
    {
        // The caller supplies path bytes that are already encoded. This overload calls
        // _Scp_Enc_File with neither an AgentInitInternal step nor Windows re-encoding.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(infile_path))   throw new ScpDbAgentException("inFilePath is null");
        if( checkNull(outfile_path))  throw new ScpDbAgentException("outFilePath is null");

        return _Scp_Enc_File(inifilepath, context_key_name, infile_path, outfile_path);
    }

    /*
       File 복호화 Byte Version
         Input : byte -> encoding : UTF-8 등 별도의 인코딩 변환 없이 수행 (캐릭터셋과 독립)
         ex) [인코딩X] : UTF-8, [인코딩O] : UTF-16, EUC-KR
     */
    public int ScpDecFile(String inifilepath, String context_key_name, byte[] infile_path, byte[] outfile_path)
    {
        // Like the byte ScpEncFile, it passes the caller's bytes straight through with no
        // AgentInitInternal step.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(infile_path))   throw new ScpDbAgentException("inFilePath is null");
        if( checkNull(outfile_path))  throw new ScpDbAgentException("outFilePath is null");

        return _Scp_Dec_File(inifilepath, context_key_name, infile_path, outfile_path);
    }

    /* 주민번호(RRN) 형식 데이터 Base64 암호화 함수 */
    public String ScpEncRRNB64(String inifilepath, String context_key_name, String plain)
    {
        // Same checks and init order as ScpEncB64, but it calls the RRN base64 native.
        if( checkNull(inifilepath))    throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))   throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(plain))          return "";

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpEncRRNB64 AgentInit Error", nInit);

        return _Scp_Enc_RRN_B64_UTF8(inifilepath, context_key_name, plain);
    }

    public String ScpEncRRNB64(String inifilepath, String context_key_name, String plain, String varBuf)
    {
        // A null plain returns "" before init; the same RRN UTF8 native is then called.
        if( checkNull(inifilepath))    throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))   throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(plain))          return "";

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpEncRRNB64 AgentInit Error", nInit);

        if( checkNull(varBuf) ) return _Scp_Enc_RRN_B64_UTF8(inifilepath, context_key_name, plain);

        if( "EUC-KR".equals(varBuf) )
        {
            return _Scp_Enc_RRN_B64_UTF8(inifilepath, context_key_name, plain);
        }

        return _Scp_Enc_RRN_B64_UTF8(inifilepath, context_key_name, plain);
    }

    /*
       문자열 암호화 Byte Version
         Input : byte -> encoding : UTF-8 등 별도의 인코딩 변환 없이 수행 (캐릭터셋과 독립)
         ex) [인코딩X] : UTF-8, [인코딩O] : UTF-16, EUC-KR
     */
    public byte[] ScpEncStr(String inifilepath, String context_key_name, byte[] plain)
    {
        // Byte form: the array goes to _Scp_Enc_Str_Byte as is, and a null input returns an empty
        // array before init.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(plain))         return new byte[0];

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpEncStr AgentInit Error", nInit);

        return _Scp_Enc_Str_Byte(inifilepath, context_key_name, plain);
    }

    /*
       문자열 복호화 Byte Version
         Input : byte -> encoding : UTF-8 등 별도의 인코딩 변환 없이 수행 (캐릭터셋과 독립)
         ex) [인코딩X] : UTF-8, [인코딩O] : UTF-16, EUC-KR
     */
    public byte[] ScpDecStr(String inifilepath, String context_key_name, byte[] cipher)
    {
        // Byte decrypt: a null cipher returns an empty array before init, and otherwise the array
        // is forwarded unchanged.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(cipher))        return new byte[0];

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpDecStr AgentInit Error", nInit);

        return _Scp_Dec_Str_Byte(inifilepath, context_key_name, cipher);
    }

    /*
       Base 64 문자열 암호화 Byte Version
         Input : byte -> encoding : UTF-8 등 별도의 인코딩 변환 없이 수행 (캐릭터셋과 독립)
         ex) [인코딩X] : UTF-8, [인코딩O] : UTF-16, EUC-KR
     */
    public byte[] ScpEncB64(String inifilepath, String context_key_name, byte[] plain)
    {
        // Byte base64 encrypt, with the same null-then-init order as the other byte forms.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(plain))         return new byte[0];

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpEncB64 AgentInit Error", nInit);

        return _Scp_Enc_B64_Byte(inifilepath, context_key_name, plain);
    }

    /*
       Base 64 문자열 복호화 Byte Version
         Input : byte -> encoding : UTF-8 등 별도의 인코딩 변환 없이 수행 (캐릭터셋과 독립)
         ex) [인코딩X] : UTF-8, [인코딩O] : UTF-16, EUC-KR
     */
    public byte[] ScpDecB64(String inifilepath, String context_key_name, byte[] cipher)
    {
        // Byte base64 decrypt; the result is raw bytes for the caller to interpret.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(cipher))        return new byte[0];

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpDecB64 AgentInit Error", nInit);

        return _Scp_Dec_B64_Byte(inifilepath, context_key_name, cipher);
    }

    /*
       문자열 해시 Str Version
         Input : String -> encoding : UTF-8, EUC-KR
         ex) [인코딩O] : UTF-8, EUC-KR
     */
    public String ScpHashStr(String inifilepath, int hash_type, String plain)
    {
        // Runs init, then calls AgentCipherHashString. Because that method does the null check, a
        // null plain returns "" only after init has succeeded.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpHashStr AgentInit Error", nInit);

        return AgentCipherHashString(hash_type, plain);
    }

    public String ScpHashStr(String inifilepath, int hash_type, String plain, String varBuf)
    {
        // varBuf is passed on as AgentCipherHashString's charset selector.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpHashStr AgentInit Error", nInit);

        return AgentCipherHashString(hash_type, plain, varBuf);
    }

    /*
       문자열 해시 Str Version
         Input : byte -> encoding : UTF-8 등 별도의 인코딩 변환 없이 수행 (캐릭터셋과 독립)
         ex) [인코딩X] : UTF-8, [인코딩O] : UTF-16, EUC-KR
     */
    public byte[] ScpHashStr(String inifilepath, int hash_type, byte[] plain)
    {
        // Init comes before the null check, and the ini path is also passed to _SCP_Hash_Str_Byte.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpHashStr AgentInit Error", nInit);

        if( checkNull(plain))         return new byte[0];


        return _SCP_Hash_Str_Byte(inifilepath, hash_type, plain);
    }


    /*
       문자열 해시 context 변환 Str Version
         Input : String -> encoding : UTF-8, EUC-KR
         ex) [인코딩O] : UTF-8, EUC-KR
     */
    public String ScpKeyHashStr(String inifilepath, String context_name, String plain)
    {
        // Keyed hash: the ini path and context name are required and checked before init, while a
        // null plain is tested after init and returns "".
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if(checkNull(context_name))     throw new ScpDbAgentException("iniKeyName is null");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpKeyHashStr AgentInit Error", nInit);

        if( checkNull(plain))         return "";

        return _Scp_Key_Hash_Str_UTF8(inifilepath, context_name, plain);
    }

    public String ScpKeyHashStr(String inifilepath, String context_name, String plain, String varBuf)
    {
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if(checkNull(context_name))     throw new ScpDbAgentException("iniKeyName is null");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpKeyHashStr AgentInit Error", nInit);

        if( checkNull(plain))         return "";

        // Only the exact "EUC-KR" selects the EUCKR keyed hash.
        if( checkNull(varBuf) ) return _Scp_Key_Hash_Str_UTF8(inifilepath, context_name, plain);

        if( "EUC-KR".equals(varBuf) )
        {
            return _Scp_Key_Hash_Str_EUCKR(inifilepath, context_name, plain);
        }
        return _Scp_Key_Hash_Str_UTF8(inifilepath, context_name, plain);
    }


    /*
       문자열 해시 context 변환 Str Version
         Input : byte -> encoding : UTF-8 등 별도의 인코딩 변환 없이 수행 (캐릭터셋과 독립)
         ex) [인코딩X] : UTF-8, [인코딩O] : UTF-16, EUC-KR
     */
    public byte[] ScpKeyHashStr(String inifilepath, String context_name, byte[] plain)
    {
        // Byte keyed hash: a null plain returns an empty array, but only after init succeeds.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if(checkNull(context_name))     throw new ScpDbAgentException("iniKeyName is null");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpKeyHashStr AgentInit Error", nInit);

        if( checkNull(plain))         return new byte[0];

        return _Scp_Key_Hash_Str_Byte(inifilepath, context_name, plain);
    }


    /**
     * Encrypts an in-memory file image. A null buffer throws rather than returning empty, and
     * there is no AgentInitInternal step before the native call.
     */
    public byte[] ScpEncFileBuf(String inifilepath, String context_key_name, byte[] inFile)
    {
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(inFile))         throw new ScpDbAgentException("inFileData is null");

        return _Scp_Enc_File_Buf(inifilepath, context_key_name, inFile);
    }


    /*
       문자열 해시 context 변환 B64 Version
         Input : String -> encoding : UTF-8, EUC-KR
         ex) [인코딩O] : UTF-8, EUC-KR
     */
    public String ScpKeyHashB64(String inifilepath, String context_key_name, String plain)
    {
        // Base64 keyed hash; the ini path and key name are checked before init and a null plain
        // after it.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if(checkNull(context_key_name)) throw new ScpDbAgentException("iniKeyName is null");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpKeyHashStr AgentInit Error", nInit);

        if( checkNull(plain))         return "";

        return _Scp_Key_Hash_B64_UTF8(inifilepath, context_key_name, plain);
    }

    /*
       문자열 해시 context 변환 B64 Version
         Input : String -> encoding : UTF-8, EUC-KR
         ex) [인코딩O] : UTF-8, EUC-KR
     */
    public String ScpKeyHashB64(String inifilepath, String context_key_name, String plain, String varBuf)
    {
        if (checkNull(inifilepath)) throw new ScpDbAgentException("iniFilePath is null");
        if (checkNull(context_key_name)) throw new ScpDbAgentException("iniKeyName is null");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpKeyHashStr AgentInit Error", nInit);

        if( checkNull(plain))         return "";


        // Null and non-"EUC-KR" selectors use the UTF8 base64 keyed hash.
        if( checkNull(varBuf) ) return _Scp_Key_Hash_B64_UTF8(inifilepath, context_key_name, plain);

        if( "EUC-KR".equals(varBuf) )
        {
            return _Scp_Key_Hash_B64_EUCKR(inifilepath, context_key_name, plain);
        }

        return _Scp_Key_Hash_B64_UTF8(inifilepath, context_key_name, plain);

    }

    /*
       문자열 Byte 해시 context 변환 B64 Version
         Input : byte -> encoding : UTF-8 등 별도의 인코딩 변환 없이 수행 (캐릭터셋과 독립)
         ex) [인코딩X] : UTF-8, [인코딩O] : UTF-16, EUC-KR
     */
    public byte[] ScpKeyHashB64(String inifilepath, String context_key_name, byte[] plain)
    {
        // Byte base64 keyed hash; a null plain returns an empty array once init has passed.
        if (checkNull(inifilepath)) throw new ScpDbAgentException("iniFilePath is null");
        if (checkNull(context_key_name)) throw new ScpDbAgentException("iniKeyName is null");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpKeyHashStr AgentInit Error", nInit);

        if (checkNull(plain)) return new byte[0];

        return _Scp_Key_Hash_B64_Byte(inifilepath, context_key_name, plain);
    }

    /**
     * Counterpart of ScpEncFileBuf, with the same required arguments and no init step.
     */
    public byte[] ScpDecFileBuf(String inifilepath, String context_key_name, byte[] inFile)
    {
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(inFile))        throw new ScpDbAgentException("inFileData is null");

        return _Scp_Dec_File_Buf(inifilepath, context_key_name, inFile);
    }

    /*
       SCP_Enc_Str
     */
    public String ScpEncStrServiceID(String inifilepath, String ServiceID, String plain)
    {
        // ServiceID string encryption: the service id is required and a null plain returns ""
        // before init.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(ServiceID))  throw new ScpDbAgentException("serviceID is null");
        if( checkNull(plain))         return "";

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpEncStrServiceID AgentInit Error", nInit);

        return _Scp_Enc_Str_ServiceID_UTF8(inifilepath, ServiceID, plain);
    }

    public String ScpEncStrServiceID(String inifilepath, String ServiceID, String plain, String varBuf)
    {
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(ServiceID))  throw new ScpDbAgentException("serviceID is null");
        if( checkNull(plain))         return "";

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpEncStrServiceID AgentInit Error", nInit);

        // Only "EUC-KR" selects the EUCKR ServiceID encryptor.
        if( checkNull(varBuf) ) return _Scp_Enc_Str_ServiceID_UTF8(inifilepath, ServiceID, plain);

        if( "EUC-KR".equals(varBuf) )
        {
            return _Scp_Enc_Str_ServiceID_EUCKR(inifilepath, ServiceID, plain);
        }
        return _Scp_Enc_Str_ServiceID_UTF8(inifilepath, ServiceID, plain);
    }

    /*
       SCP_Dec_Str
     */
    public String ScpDecStrServiceID(String inifilepath, String ServiceID, String cipher)
    {
        // ServiceID string decryption; a null cipher returns "" before init.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(ServiceID))  throw new ScpDbAgentException("serviceID is null");
        if( checkNull(cipher))        return "";

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpDecStrServiceID AgentInit Error", nInit);

        return _Scp_Dec_Str_ServiceID_UTF8(inifilepath, ServiceID, cipher);
    }

    /*
       SCP_Dec_Str
     */
    public String ScpDecStrServiceID(String inifilepath, String ServiceID, String cipher, String varBuf)
    {
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(ServiceID))  throw new ScpDbAgentException("serviceID is null");
        if( checkNull(cipher))        return "";

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpDecStrServiceID AgentInit Error", nInit);

        // Null and non-"EUC-KR" selectors decrypt through the UTF8 ServiceID native.
        if( checkNull(varBuf) ) return _Scp_Dec_Str_ServiceID_UTF8(inifilepath, ServiceID, cipher);

        if( "EUC-KR".equals(varBuf) )
        {
            return _Scp_Dec_Str_ServiceID_EUCKR(inifilepath, ServiceID, cipher);
        }
        return _Scp_Dec_Str_ServiceID_UTF8(inifilepath, ServiceID, cipher);
    }

    /*
       SCP_Enc_B64
     */
    public String ScpEncB64ServiceID(String inifilepath, String ServiceID, String plain)
    {
        // ServiceID base64 encryption with the usual null-then-init order.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(ServiceID))  throw new ScpDbAgentException("serviceID is null");
        if( checkNull(plain))         return "";

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpEncB64ServiceID AgentInit Error", nInit);

        return _Scp_Enc_B64_ServiceID_UTF8(inifilepath, ServiceID, plain);
    }

    public String ScpEncB64ServiceID(String inifilepath, String ServiceID, String plain, String varBuf)
    {
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(ServiceID))  throw new ScpDbAgentException("serviceID is null");
        if( checkNull(plain))         return "";

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpEncB64ServiceID AgentInit Error", nInit);

        // Only exact "EUC-KR" reaches the EUCKR base64 ServiceID encryptor.
        if( checkNull(varBuf) ) return _Scp_Enc_B64_ServiceID_UTF8(inifilepath, ServiceID, plain);

        if( "EUC-KR".equals(varBuf) )
        {
            return _Scp_Enc_B64_ServiceID_EUCKR(inifilepath, ServiceID, plain);
        }
        return _Scp_Enc_B64_ServiceID_UTF8(inifilepath, ServiceID, plain);
    }

    /*
       SCP_Dec_B64
     */
    public String ScpDecB64ServiceID(String inifilepath, String ServiceID, String cipher)
    {
        // ServiceID base64 decryption; a null cipher returns "".
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(ServiceID))  throw new ScpDbAgentException("serviceID is null");
        if( checkNull(cipher))        return "";

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpDecB64ServiceID AgentInit Error", nInit);

        return _Scp_Dec_B64_ServiceID_UTF8(inifilepath, ServiceID, cipher);
    }

    /*
       SCP_Dec_B64
     */
    public String ScpDecB64ServiceID(String inifilepath, String ServiceID, String cipher, String varBuf)
    {
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(ServiceID))     throw new ScpDbAgentException("serviceID is null");
        if( checkNull(cipher))        return "";

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpDecB64ServiceID AgentInit Error", nInit);

        // The selector rule matches the encrypt side: exact "EUC-KR" or UTF8.
        if( checkNull(varBuf) ) return _Scp_Dec_B64_ServiceID_UTF8(inifilepath, ServiceID, cipher);

        if( "EUC-KR".equals(varBuf) )
        {
            return _Scp_Dec_B64_ServiceID_EUCKR(inifilepath, ServiceID, cipher);
        }
        return _Scp_Dec_B64_ServiceID_UTF8(inifilepath, ServiceID, cipher);
    }

    /*
       SCP_Enc_B64 For 주민번호
     */
    public String ScpEncRRNB64ServiceID(String inifilepath, String ServiceID, String plain)
    {
        // ServiceID form of the RRN base64 encryption, with the same null and init handling as
        // ScpEncRRNB64.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(ServiceID))  throw new ScpDbAgentException("serviceID is null");
        if( checkNull(plain))         return "";

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpEncRRNB64ServiceID AgentInit Error", nInit);

        return _Scp_Enc_RRN_B64_ServiceID_UTF8(inifilepath, ServiceID, plain);
    }

    public String ScpEncRRNB64ServiceID(String inifilepath, String ServiceID, String plain, String varBuf)
    {
        // A null plain returns "" before init; the RRN ServiceID UTF8 native is then called.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(ServiceID))  throw new ScpDbAgentException("serviceID is null");
        if( checkNull(plain))         return "";

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpEncRRNB64ServiceID AgentInit Error", nInit);

        if( checkNull(varBuf) ) return _Scp_Enc_RRN_B64_ServiceID_UTF8(inifilepath, ServiceID, plain);

        if( "EUC-KR".equals(varBuf) )
        {
            return _Scp_Enc_RRN_B64_ServiceID_UTF8(inifilepath, ServiceID, plain);
        }

        return _Scp_Enc_RRN_B64_ServiceID_UTF8(inifilepath, ServiceID, plain);
    }

    public String ScpKeyHashStrServiceID(String inifilepath, String serviceID, String plain)
    {
        // Unlike ScpKeyHashStr, a null plain returns "" here before init is attempted.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if(checkNull(serviceID))     throw new ScpDbAgentException("serviceID is null");
        if( checkNull(plain))         return "";

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpKeyHashB64ServiceID AgentInit Error", nInit);


        return _Scp_Key_Hash_Str_ServiceID_UTF8(inifilepath, serviceID, plain);
    }

    public String ScpKeyHashStrServiceID(String inifilepath, String serviceID, String plain, String varBuf)
    {
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if(checkNull(serviceID))     throw new ScpDbAgentException("serviceID is null");
        if( checkNull(plain))         return "";

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpKeyHashStr AgentInit Error", nInit);

        // Only exact "EUC-KR" selects the EUCKR ServiceID keyed hash.
        if( checkNull(varBuf) ) return _Scp_Key_Hash_Str_ServiceID_UTF8(inifilepath, serviceID, plain);

        if( "EUC-KR".equals(varBuf) )
        {
            return _Scp_Key_Hash_Str_ServiceID_EUCKR(inifilepath, serviceID, plain);
        }

        return _Scp_Key_Hash_Str_ServiceID_UTF8(inifilepath, serviceID, plain);

    }

    public String ScpKeyHashB64ServiceID(String inifilepath, String serviceID, String plain)
    {
        // Base64 ServiceID keyed hash; a null plain returns "" before init.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if(checkNull(serviceID))     throw new ScpDbAgentException("serviceID is null");
        if( checkNull(plain))         return "";

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpKeyHashB64ServiceID AgentInit Error", nInit);


        return _Scp_Key_Hash_B64_ServiceID_UTF8(inifilepath, serviceID, plain);
    }

    public String ScpKeyHashB64ServiceID(String inifilepath, String serviceID, String plain, String varBuf)
    {
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if(checkNull(serviceID))     throw new ScpDbAgentException("serviceID is null");
        if( checkNull(plain))         return "";

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpKeyHashStr AgentInit Error", nInit);

        // Null and non-"EUC-KR" selectors use the UTF8 base64 ServiceID hash.
        if( checkNull(varBuf) ) return _Scp_Key_Hash_B64_ServiceID_UTF8(inifilepath, serviceID, plain);

        if( "EUC-KR".equals(varBuf) )
        {
            return _Scp_Key_Hash_B64_ServiceID_EUCKR(inifilepath, serviceID, plain);
        }

        return _Scp_Key_Hash_B64_ServiceID_UTF8(inifilepath, serviceID, plain);

    }

    /* SCP_Enc_Str */
    public byte[] ScpEncStrServiceID(String inifilepath, String ServiceID, byte[] plain)
    {
        // Byte ServiceID encryption: a null plain gives an empty array before init.
        if( checkNull(inifilepath))		throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(ServiceID))            throw new ScpDbAgentException("serviceID is null");
        if( checkNull(plain))                  return new byte[0];

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpEncStrServiceID AgentInit Error", nInit);

        return _Scp_Enc_Str_ServiceID_Byte(inifilepath, ServiceID, plain);
    }

    /* SCP_Dec_Str */
    public byte[] ScpDecStrServiceID(String inifilepath, String ServiceID, byte[] cipher)
    {
        // Byte ServiceID decryption, forwarding the array unchanged after init.
        if( checkNull(inifilepath))		throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(ServiceID))            throw new ScpDbAgentException("serviceID is null");
        if( checkNull(cipher))                return new byte[0];

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpDecStrServiceID AgentInit Error", nInit);

        return _Scp_Dec_Str_ServiceID_Byte(inifilepath, ServiceID, cipher);
    }

    /* SCP_Enc_B64 */
    public byte[] ScpEncB64ServiceID(String inifilepath, String ServiceID, byte[] plain)
    {
        // Byte ServiceID base64 encryption with the same checks.
        if( checkNull(inifilepath))            throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(ServiceID))              throw new ScpDbAgentException("serviceID is null");
        if( checkNull(plain))                  return new byte[0];

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpEncB64ServiceID AgentInit Error", nInit);

        return _Scp_Enc_B64_ServiceID_Byte(inifilepath, ServiceID, plain);
    }



    /* SCP_Dec_B64 */
    public byte[] ScpDecB64ServiceID(String inifilepath, String ServiceID, byte[] cipher)
    {
        // Byte ServiceID base64 decryption; a null cipher gives an empty array.
        if( checkNull(inifilepath))  throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(ServiceID))  throw new ScpDbAgentException("serviceID is null");
        if( checkNull(cipher))        return new byte[0];

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpDecB64ServiceID AgentInit Error", nInit);

        return _Scp_Dec_B64_ServiceID_Byte(inifilepath, ServiceID, cipher);
    }

    public byte[] ScpKeyHashStrServiceID(String inifilepath, String serviceID, byte[] plain)
    {
        // Byte ServiceID keyed hash; a null plain gives an empty array before init.
        if (checkNull(inifilepath)) throw new ScpDbAgentException("iniFilePath is null");
        if (checkNull(serviceID)) throw new ScpDbAgentException("serviceID is null");
        if (checkNull(plain)) return new byte[0];

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpKeyHashStr AgentInit Error", nInit);


        return _Scp_Key_Hash_Str_ServiceID_Byte(inifilepath, serviceID, plain);
    }



    public byte[] ScpKeyHashB64ServiceID(String inifilepath, String serviceID, byte[] plain)
    {
        // Byte base64 ServiceID keyed hash, with the same order of checks.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if(checkNull(serviceID))     throw new ScpDbAgentException("serviceID is null");
        if( checkNull(plain))         return new byte[0];

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpKeyHashStr AgentInit Error", nInit);

        return _Scp_Key_Hash_B64_ServiceID_Byte(inifilepath, serviceID, plain);
    }

    public int ScpKeDecFF(String inifilepath, String infile_path, String outfile_path)
    {
        // Decrypts a file using only the ini path, with no key name. The paths follow the same
        // rule as ScpDecFile: UTF-16LE on Windows and the default charset elsewhere.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(infile_path))   throw new ScpDbAgentException("inFilePath is null");
        if( checkNull(outfile_path))  throw new ScpDbAgentException("outFilePath is null");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpDecFile AgentInit Error", nInit);

        /*
         OS 체크해서 encoding 적용하기 위한 부분
         */
        if( isWindows )
        {
            try {
                // UTF-16LE is required on every Java platform, so this branch reaches the native
                // call in practice.
                return _Scp_Ke_Dec_FF(inifilepath, infile_path.getBytes("UTF-16LE"), outfile_path.getBytes("UTF-16LE"));
            } catch (UnsupportedEncodingException e) {
                throw new ScpDbAgentException("getBytes(UTF-16LE) is fail ");
            }
        }

        return _Scp_Ke_Dec_FF(inifilepath, infile_path.getBytes(), outfile_path.getBytes());
    }

    /*
       키설치형 암호화 파일 해제 시 Byte Version
         Input : byte ->  : UTF-8, UTF-16, EUC-KR
     */
    public int ScpKeDecFF(String inifilepath, byte[] infile_path, byte[] outfile_path)
    {
        // Byte-path form. Unlike the byte ScpDecFile, it does run AgentInitInternal before the
        // native call.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(infile_path))   throw new ScpDbAgentException("inFilePath is null");
        if( checkNull(outfile_path))  throw new ScpDbAgentException("outFilePath is null");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpDecFile AgentInit Error", nInit);

        return _Scp_Ke_Dec_FF(inifilepath, infile_path, outfile_path);

    }


    /**
     * in_data.length becomes data_len, and nOffset is passed to native code as given.
     */
    public byte[] ScpKeDecBB_Offset(String inifilepath, byte[] in_data, long nOffset)
    {
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(in_data))   throw new ScpDbAgentException("inData is null");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpKeDecBB_Offset AgentInit Error", nInit);

        return _Scp_Ke_Dec_BB_Offset(inifilepath, in_data, in_data.length, nOffset);
    }


    /**
     * data_len must be positive and nOffset non-negative: a data_len of 0 or an offset of -1
     * throws before init. The path follows the Windows UTF-16LE rule.
     */
    public byte[] ScpKeDecFB_Offset(String inifilepath, String in_filepath, long data_len, long nOffset)
    {
        byte[] b_in_file_path;
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(in_filepath))   throw new ScpDbAgentException("inFilePath is null");
        if(data_len <= 0)			  throw new ScpDbAgentException("inDataLen is invalid");
        if(nOffset < 0)			  	  throw new ScpDbAgentException("offset is invalid");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpDecFile AgentInit Error", nInit);

        /*
         OS 체크해서 encoding 적용하기 위한 부분
         */
        if( isWindows )
        {
            try {
                // The encoded path is built inside the try because getBytes with a charset name
                // declares UnsupportedEncodingException.
                b_in_file_path = in_filepath.getBytes("UTF-16LE");
                return _Scp_Ke_Dec_FB_Offset(inifilepath, b_in_file_path, data_len, nOffset);
            } catch (UnsupportedEncodingException e) {
                throw new ScpDbAgentException("getBytes(UTF-16LE) is fail ");
            }
        }
        b_in_file_path = in_filepath.getBytes();
        return _Scp_Ke_Dec_FB_Offset(inifilepath, b_in_file_path, data_len, nOffset);
    }


    /**
     * Byte-path form with the same data_len and offset checks as the String overload, but no
     * re-encoding.
     */
    public byte[] ScpKeDecFB_Offset(String inifilepath, byte[] in_filepath, long data_len, long nOffset)
    {
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(in_filepath))   throw new ScpDbAgentException("inFilePath is null");
        if(data_len <= 0)				  throw new ScpDbAgentException("inDataLen is invalid");
        if(nOffset < 0)				  throw new ScpDbAgentException("offset is invalid");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpKeDecFB_Offset AgentInit Error", nInit);

        return _Scp_Ke_Dec_FB_Offset(inifilepath, in_filepath, data_len, nOffset);

    }

    /**************************** Asymmetric Begin *****************************/
    public String ScpAsymmEncBin(String inifilepath, String context_key_name, String plain, int keyType)
    {
        // keyType must be SCP_KEYINFO (0) or SCP_SERVICEID (1); 2 or -1 throw. The keyType check
        // runs after the null-plain shortcut, so a null plain with a bad keyType returns ""
        // instead of throwing.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(plain))         return "";
        if( !(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))     throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpAsymmEncBin AgentInit Error", nInit);

        return _Scp_Asymm_Enc_Bin_UTF8(inifilepath, context_key_name, plain, keyType);

    }

    /**
     * Adds the charset selector: only exact "EUC-KR" picks the EUCKR binary encryptor.
     */
    public String ScpAsymmEncBin(String inifilepath, String context_key_name, String plain, int keyType, String varBuf)
    {
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(plain))         return "";
        if( !(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))     throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpAsymmEncBin AgentInit Error", nInit);

        if( checkNull(varBuf) ) return _Scp_Asymm_Enc_Bin_UTF8(inifilepath, context_key_name, plain, keyType);

        if( "EUC-KR".equals(varBuf) )
        {
            return _Scp_Asymm_Enc_Bin_EUCKR(inifilepath, context_key_name, plain, keyType);
        }
        return _Scp_Asymm_Enc_Bin_UTF8(inifilepath, context_key_name, plain, keyType);
    }

    /* Asymmetric Byte API
     * Input : Byte -> encoding : UTF-8 등 별도의 인코딩 변환 없이 수행
     *
     */
    public byte[] ScpAsymmEncBin(String inifilepath, String context_key_name, byte[] plain, int keyType)
    {
        // Byte form: a null plain returns an empty array before keyType is checked.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(plain))         return new byte[0];
        if( !(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))     throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpAsymmEncBin AgentInit Error", nInit);

        return _Scp_Asymm_Enc_Bin_Byte(inifilepath, context_key_name, plain, keyType);
    }

    /**
     * Hex-output asymmetric encryption, with the same order of checks as ScpAsymmEncBin.
     */
    public String ScpAsymmEncHex(String inifilepath, String context_key_name, String plain, int keyType)
    {
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(plain))         return "";
        if( !(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))     throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpAsymmEncHex AgentInit Error", nInit);

        return _Scp_Asymm_Enc_Hex_UTF8(inifilepath, context_key_name, plain, keyType);
    }

    /**
     * Null and non-"EUC-KR" selectors use the UTF8 hex encryptor.
     */
    public String ScpAsymmEncHex(String inifilepath, String context_key_name, String plain, int keyType, String varBuf)
    {
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(plain))         return "";
        if( !(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))     throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpAsymmEncHex AgentInit Error", nInit);

        if( checkNull(varBuf) ) return _Scp_Asymm_Enc_Hex_UTF8(inifilepath, context_key_name, plain, keyType);

        if( "EUC-KR".equals(varBuf) )
        {
            return _Scp_Asymm_Enc_Hex_EUCKR(inifilepath, context_key_name, plain, keyType);
        }
        return _Scp_Asymm_Enc_Hex_UTF8(inifilepath, context_key_name, plain, keyType);
    }

    /* Asymmetric Byte API
     * Input : Byte -> encoding : UTF-8 등 별도의 인코딩 변환 없이 수행
     *
     */
    public byte[] ScpAsymmEncHex(String inifilepath, String context_key_name, byte[] plain, int keyType)
    {
        // Byte hex form, which returns an empty array for a null plain.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(plain))         return new byte[0];
        if( !(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))     throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpAsymmEncHex AgentInit Error", nInit);

        return _Scp_Asymm_Enc_Hex_Byte(inifilepath, context_key_name, plain, keyType);
    }

    /**
     * Base64-output asymmetric encryption: a null plain returns "", while a bad keyType throws.
     */
    public String ScpAsymmEncB64(String inifilepath, String context_key_name, String plain, int keyType) {

        if (checkNull(inifilepath)) throw new ScpDbAgentException("iniFilePath is null");
        if (checkNull(context_key_name)) throw new ScpDbAgentException("iniKeyName is null");
        if (checkNull(plain)) return "";
        if (!(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))
            throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if (nInit != 0 && nInit != 118) throw new ScpDbAgentException("ScpAsymmEncB64 AgentInit Error", nInit);

        return _Scp_Asymm_Enc_B64_UTF8(inifilepath, context_key_name, plain, keyType);
    }

    /**
     * Only exact "EUC-KR" reaches the EUCKR base64 encryptor.
     */
    public String ScpAsymmEncB64(String inifilepath, String context_key_name, String plain, int keyType, String varBuf) {

        if (checkNull(inifilepath)) throw new ScpDbAgentException("iniFilePath is null");
        if (checkNull(context_key_name)) throw new ScpDbAgentException("iniKeyName is null");
        if (checkNull(plain)) return "";
        if (!(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))
            throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if (nInit != 0 && nInit != 118) throw new ScpDbAgentException("ScpAsymmEncB64 AgentInit Error", nInit);

        if (checkNull(varBuf)) return _Scp_Asymm_Enc_B64_UTF8(inifilepath, context_key_name, plain, keyType);

        if ("EUC-KR".equals(varBuf)) {
            return _Scp_Asymm_Enc_B64_EUCKR(inifilepath, context_key_name, plain, keyType);
        }
        return _Scp_Asymm_Enc_B64_UTF8(inifilepath, context_key_name, plain, keyType);
    }


    /**
     * Byte base64 form, with the same checks.
     */
    public byte[] ScpAsymmEncB64(String inifilepath, String context_key_name, byte[] plain, int keyType) {

        if (checkNull(inifilepath)) throw new ScpDbAgentException("iniFilePath is null");
        if (checkNull(context_key_name)) throw new ScpDbAgentException("iniKeyName is null");
        if (checkNull(plain)) return new byte[0];
        if (!(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))
            throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if (nInit != 0 && nInit != 118) throw new ScpDbAgentException("ScpAsymmEncB64 AgentInit Error", nInit);

        return _Scp_Asymm_Enc_B64_Byte(inifilepath, context_key_name, plain, keyType);
    }


    /**
     * Binary asymmetric decryption; a null cipher returns "" before keyType is validated.
     */
    public String ScpAsymmDecBin(String inifilepath, String context_key_name, String cipher, int keyType)
    {
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(cipher))        return "";
        if( !(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))     throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpAsymmDecBin AgentInit Error", nInit);


        return _Scp_Asymm_Dec_Bin_UTF8(inifilepath, context_key_name, cipher, keyType);
    }

    /**
     * The selector decides between the EUCKR and UTF8 binary decryptors.
     */
    public String ScpAsymmDecBin(String inifilepath, String context_key_name, String cipher, int keyType, String varBuf)
    {
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(cipher))        return "";
        if( !(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))     throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpAsymmDecBin AgentInit Error", nInit);

        if( checkNull(varBuf) ) return _Scp_Asymm_Dec_Bin_UTF8(inifilepath, context_key_name, cipher, keyType);

        if( "EUC-KR".equals(varBuf) )
        {
            return _Scp_Asymm_Dec_Bin_EUCKR(inifilepath, context_key_name, cipher, keyType);
        }
        return _Scp_Asymm_Dec_Bin_UTF8(inifilepath, context_key_name, cipher, keyType);
    }

    /* Asymmetric Byte API
     * Input : Byte -> encoding : UTF-8 등 별도의 인코딩 변환 없이 수행
     *
     */
    public byte[] ScpAsymmDecBin(String inifilepath, String context_key_name, byte[] cipher, int keyType)
    {
        // Byte form: a null cipher gives an empty array.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(cipher))        return new byte[0];
        if( !(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))     throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpAsymmDecBin AgentInit Error", nInit);


        return _Scp_Asymm_Dec_Bin_Byte(inifilepath, context_key_name, cipher, keyType);
    }

    /**
     * Hex-input asymmetric decryption, with the same order of checks.
     */
    public String ScpAsymmDecHex(String inifilepath, String context_key_name, String cipher, int keyType)
    {
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(cipher))        return "";
        if( !(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))     throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpAsymmDecHex AgentInit Error", nInit);


        return _Scp_Asymm_Dec_Hex_UTF8(inifilepath, context_key_name, cipher, keyType);
    }

    /**
     * Only exact "EUC-KR" selects the EUCKR hex decryptor.
     */
    public String ScpAsymmDecHex(String inifilepath, String context_key_name, String cipher, int keyType, String varBuf)
    {
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(cipher))        return "";
        if( !(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))     throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpAsymmDecHex AgentInit Error", nInit);

        if( checkNull(varBuf) ) return _Scp_Asymm_Dec_Hex_UTF8(inifilepath, context_key_name, cipher, keyType);

        if( "EUC-KR".equals(varBuf) )
        {
            return _Scp_Asymm_Dec_Hex_EUCKR(inifilepath, context_key_name, cipher, keyType);
        }
        return _Scp_Asymm_Dec_Hex_UTF8(inifilepath, context_key_name, cipher, keyType);
    }

    /* Asymmetric Byte API
     * Input : Byte -> encoding : UTF-8 등 별도의 인코딩 변환 없이 수행
     *
     */
    public byte[] ScpAsymmDecHex(String inifilepath, String context_key_name, byte[] cipher, int keyType)
    {
        // Byte hex decryption; a null cipher gives an empty array.
        if( checkNull(inifilepath))   throw new ScpDbAgentException("iniFilePath is null");
        if( checkNull(context_key_name))  throw new ScpDbAgentException("iniKeyName is null");
        if( checkNull(cipher))        return new byte[0];
        if( !(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))     throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if( nInit != 0 && nInit != 118 ) throw new ScpDbAgentException("ScpAsymmDecHex AgentInit Error", nInit);

        return _Scp_Asymm_Dec_Hex_Byte(inifilepath, context_key_name, cipher, keyType);
    }


    /**
     * Base64-input asymmetric decryption; a null cipher gives "".
     */
    public String ScpAsymmDecB64(String inifilepath, String context_key_name, String cipher, int keyType) {

        if (checkNull(inifilepath)) throw new ScpDbAgentException("iniFilePath is null");
        if (checkNull(context_key_name)) throw new ScpDbAgentException("iniKeyName is null");
        if (checkNull(cipher)) return "";
        if (!(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))
            throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if (nInit != 0 && nInit != 118) throw new ScpDbAgentException("ScpAsymmDecB64 AgentInit Error", nInit);

        return _Scp_Asymm_Dec_B64_UTF8(inifilepath, context_key_name, cipher, keyType);
    }

    /**
     * Null and non-"EUC-KR" selectors decrypt through UTF8.
     */
    public String ScpAsymmDecB64(String inifilepath, String context_key_name, String cipher, int keyType, String varBuf) {

        if (checkNull(inifilepath)) throw new ScpDbAgentException("iniFilePath is null");
        if (checkNull(context_key_name)) throw new ScpDbAgentException("iniKeyName is null");
        if (checkNull(cipher)) return "";
        if (!(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))
            throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if (nInit != 0 && nInit != 118) throw new ScpDbAgentException("ScpAsymmDecB64 AgentInit Error", nInit);

        if (checkNull(varBuf)) return _Scp_Asymm_Dec_B64_UTF8(inifilepath, context_key_name, cipher, keyType);

        if ("EUC-KR".equals(varBuf)) {
            return _Scp_Asymm_Dec_B64_EUCKR(inifilepath, context_key_name, cipher, keyType);
        }
        return _Scp_Asymm_Dec_B64_UTF8(inifilepath, context_key_name, cipher, keyType);
    }


    /**
     * Byte base64 decryption, with the same null and keyType handling.
     */
    public byte[] ScpAsymmDecB64(String inifilepath, String context_key_name, byte[] cipher, int keyType) {

        if (checkNull(inifilepath)) throw new ScpDbAgentException("iniFilePath is null");
        if (checkNull(context_key_name)) throw new ScpDbAgentException("iniKeyName is null");
        if (checkNull(cipher)) return new byte[0];
        if (!(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))
            throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if (nInit != 0 && nInit != 118) throw new ScpDbAgentException("ScpAsymmDecB64 AgentInit Error", nInit);

        return _Scp_Asymm_Dec_B64_Byte(inifilepath, context_key_name, cipher, keyType);
    }

    public String ScpAsymmSignBin(String inifilepath, String context_key_name, int hash_type, String data,
                                  int keyType) {

        // Binary signature. hash_type goes to native code without a range check, and a null data
        // returns "" before keyType is validated.
        if (checkNull(inifilepath)) throw new ScpDbAgentException("iniFilePath is null");
        if (checkNull(context_key_name)) throw new ScpDbAgentException("iniKeyName is null");
        if (checkNull(data)) return "";
        if (!(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))
            throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if (nInit != 0 && nInit != 118) throw new ScpDbAgentException("ScpAsymmSignBin AgentInit Error", nInit);

        return _Scp_Asymm_Sign_Bin_UTF8(inifilepath, context_key_name, hash_type, data, keyType);
    }

    public String ScpAsymmSignBin(String inifilepath, String context_key_name, int hash_type, String data,
                                  int keyType, String varBuf) {

        // Only exact "EUC-KR" picks the EUCKR signer.
        if (checkNull(inifilepath)) throw new ScpDbAgentException("iniFilePath is null");
        if (checkNull(context_key_name)) throw new ScpDbAgentException("iniKeyName is null");
        if (checkNull(data)) return "";
        if (!(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))
            throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if (nInit != 0 && nInit != 118) throw new ScpDbAgentException("ScpAsymmSignBin AgentInit Error", nInit);

        if (checkNull(varBuf)) return _Scp_Asymm_Sign_Bin_UTF8(inifilepath, context_key_name, hash_type, data, keyType);

        if ("EUC-KR".equals(varBuf)) {
            return _Scp_Asymm_Sign_Bin_EUCKR(inifilepath, context_key_name, hash_type, data, keyType);
        }
        return _Scp_Asymm_Sign_Bin_UTF8(inifilepath, context_key_name, hash_type, data, keyType);
    }

    /* Asymmetric Byte API
     * Input : Byte -> encoding : UTF-8 등 별도의 인코딩 변환 없이 수행
     *
     */
    public byte[] ScpAsymmSignBin(String inifilepath, String context_key_name, int hash_type, byte[] data,
                                  int keyType) {

        // Byte signature: a null data gives an empty array before any keyType or init check.
        if (checkNull(inifilepath)) throw new ScpDbAgentException("iniFilePath is null");
        if (checkNull(context_key_name)) throw new ScpDbAgentException("iniKeyName is null");
        if (checkNull(data)) return new byte[0];
        if (!(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))
            throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if (nInit != 0 && nInit != 118) throw new ScpDbAgentException("ScpAsymmSignBin AgentInit Error", nInit);

        return _Scp_Asymm_Sign_Bin_Byte(inifilepath, context_key_name, hash_type, data, keyType);
    }


    public String ScpAsymmSignHex(String inifilepath, String context_key_name, int hash_type, String data, int keyType) {

        // Hex-encoded signature, with the same checks as ScpAsymmSignBin.
        if (checkNull(inifilepath)) throw new ScpDbAgentException("iniFilePath is null");
        if (checkNull(context_key_name)) throw new ScpDbAgentException("iniKeyName is null");
        if (checkNull(data)) return "";
        if (!(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))
            throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if (nInit != 0 && nInit != 118) throw new ScpDbAgentException("ScpAsymmSignHex AgentInit Error", nInit);

        return _Scp_Asymm_Sign_Hex_UTF8(inifilepath, context_key_name, hash_type, data, keyType);
    }

    public String ScpAsymmSignHex(String inifilepath, String context_key_name, int hash_type, String data, int keyType, String varBuf) {

        // Null and non-"EUC-KR" selectors sign through UTF8.
        if (checkNull(inifilepath)) throw new ScpDbAgentException("iniFilePath is null");
        if (checkNull(context_key_name)) throw new ScpDbAgentException("iniKeyName is null");
        if (checkNull(data)) return "";
        if (!(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))
            throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if (nInit != 0 && nInit != 118) throw new ScpDbAgentException("ScpAsymmSignHex AgentInit Error", nInit);

        if (checkNull(varBuf)) return _Scp_Asymm_Sign_Hex_UTF8(inifilepath, context_key_name, hash_type, data, keyType);

        if ("EUC-KR".equals(varBuf)) {
            return _Scp_Asymm_Sign_Hex_EUCKR(inifilepath, context_key_name, hash_type, data, keyType);
        }
        return _Scp_Asymm_Sign_Hex_UTF8(inifilepath, context_key_name, hash_type, data, keyType);
    }

    /* Asymmetric Byte API
     * Input : Byte -> encoding : UTF-8 등 별도의 인코딩 변환 없이 수행
     *
     */
    public byte[] ScpAsymmSignHex(String inifilepath, String context_key_name, int hash_type, byte[] data, int keyType) {

        // Byte hex signature; a null data gives an empty array.
        if (checkNull(inifilepath)) throw new ScpDbAgentException("iniFilePath is null");
        if (checkNull(context_key_name)) throw new ScpDbAgentException("iniKeyName is null");
        if (checkNull(data)) return new byte[0];
        if (!(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))
            throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if (nInit != 0 && nInit != 118) throw new ScpDbAgentException("ScpAsymmSignHex AgentInit Error", nInit);

        return _Scp_Asymm_Sign_Hex_Byte(inifilepath, context_key_name, hash_type, data, keyType);
    }

    public String ScpAsymmSignB64(String inifilepath, String context_key_name, int hash_type, String data, int keyType) {

        // Base64-encoded signature; a null data returns "".
        if (checkNull(inifilepath)) throw new ScpDbAgentException("iniFilePath is null");
        if (checkNull(context_key_name)) throw new ScpDbAgentException("iniKeyName is null");
        if (checkNull(data)) return "";
        if (!(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))
            throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if (nInit != 0 && nInit != 118) throw new ScpDbAgentException("ScpAsymmSignB64 AgentInit Error", nInit);

        return _Scp_Asymm_Sign_B64_UTF8(inifilepath, context_key_name, hash_type, data, keyType);
    }

    public String ScpAsymmSignB64(String inifilepath, String context_key_name, int hash_type, String data, int keyType, String varBuf) {

        // Only exact "EUC-KR" selects the EUCKR base64 signer.
        if (checkNull(inifilepath)) throw new ScpDbAgentException("iniFilePath is null");
        if (checkNull(context_key_name)) throw new ScpDbAgentException("iniKeyName is null");
        if (checkNull(data)) return "";
        if (!(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))
            throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if (nInit != 0 && nInit != 118) throw new ScpDbAgentException("ScpAsymmSignB64 AgentInit Error", nInit);

        if (checkNull(varBuf)) return _Scp_Asymm_Sign_B64_UTF8(inifilepath, context_key_name, hash_type, data, keyType);

        if ("EUC-KR".equals(varBuf)) {
            return _Scp_Asymm_Sign_B64_EUCKR(inifilepath, context_key_name, hash_type, data, keyType);
        }
        return _Scp_Asymm_Sign_B64_UTF8(inifilepath, context_key_name, hash_type, data, keyType);
    }

    /* Asymmetric Byte API
     * Input : Byte -> encoding : UTF-8 등 별도의 인코딩 변환 없이 수행
     *
     */
    public byte[] ScpAsymmSignB64(String inifilepath, String context_key_name, int hash_type, byte[] data, int keyType) {

        // Byte base64 signature, with the same order of checks.
        if (checkNull(inifilepath)) throw new ScpDbAgentException("iniFilePath is null");
        if (checkNull(context_key_name)) throw new ScpDbAgentException("iniKeyName is null");
        if (checkNull(data)) return new byte[0];
        if (!(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))
            throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if (nInit != 0 && nInit != 118) throw new ScpDbAgentException("ScpAsymmSignB64 AgentInit Error", nInit);

        return _Scp_Asymm_Sign_B64_Byte(inifilepath, context_key_name, hash_type, data, keyType);
    }

    public int ScpAsymmVerifyBin(String inifilepath, String context_key_name, int hash_type, String plain,
                                 String cipher, int keyType) {

        // Returns the native int status. Because an int has no empty form, a null plain or
        // signature throws here instead of returning a default.
        if (checkNull(inifilepath)) throw new ScpDbAgentException("iniFilePath is null");
        if (checkNull(context_key_name)) throw new ScpDbAgentException("iniKeyName is null");
        if (checkNull(plain)) throw new ScpDbAgentException("plain is null");
        if (checkNull(cipher)) throw new ScpDbAgentException("signedData is null");
        if (!(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))
            throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if (nInit != 0 && nInit != 118) throw new ScpDbAgentException("ScpAsymmVerifyBin AgentInit Error", nInit);

        return _Scp_Asymm_Verify_Bin_UTF8(inifilepath, context_key_name, hash_type, plain, cipher, keyType);
    }

    public int ScpAsymmVerifyBin(String inifilepath, String context_key_name, int hash_type, String plain,
                                 String cipher, int keyType, String varBuf) {

        // The selector picks the EUCKR verifier only for exact "EUC-KR".
        if (checkNull(inifilepath)) throw new ScpDbAgentException("iniFilePath is null");
        if (checkNull(context_key_name)) throw new ScpDbAgentException("iniKeyName is null");
        if (checkNull(plain)) throw new ScpDbAgentException("plain is null");
        if (checkNull(cipher)) throw new ScpDbAgentException("signedData is null");
        if (!(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))
            throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if (nInit != 0 && nInit != 118) throw new ScpDbAgentException("ScpAsymmVerifyBin AgentInit Error", nInit);

        if (checkNull(varBuf)) return _Scp_Asymm_Verify_Bin_UTF8(inifilepath, context_key_name, hash_type, plain, cipher, keyType);

        if ("EUC-KR".equals(varBuf)) {
            return _Scp_Asymm_Verify_Bin_EUCKR(inifilepath, context_key_name, hash_type, plain, cipher, keyType);
        }
        return _Scp_Asymm_Verify_Bin_UTF8(inifilepath, context_key_name, hash_type, plain, cipher, keyType);
    }

    /* Asymmetric Byte API */
    public int ScpAsymmVerifyBin(String inifilepath, String context_key_name, int hash_type, byte[] plain,
                                 byte[] cipher, int keyType) {

        // Byte verify: both arrays are required, as in the String forms.
        if (checkNull(inifilepath)) throw new ScpDbAgentException("iniFilePath is null");
        if (checkNull(context_key_name)) throw new ScpDbAgentException("iniKeyName is null");
        if (checkNull(plain)) throw new ScpDbAgentException("plain is null");
        if (checkNull(cipher)) throw new ScpDbAgentException("signedData is null");
        if (!(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))
            throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if (nInit != 0 && nInit != 118) throw new ScpDbAgentException("ScpAsymmVerifyBin AgentInit Error", nInit);

        return _Scp_Asymm_Verify_Bin_Byte(inifilepath, context_key_name, hash_type, plain, cipher, keyType);
    }


    public int ScpAsymmVerifyHex(String inifilepath, String context_key_name, int hash_type, String plain,
                                 String cipher, int keyType) {

        // Hex-signature verify, with the same required arguments.
        if (checkNull(inifilepath)) throw new ScpDbAgentException("iniFilePath is null");
        if (checkNull(context_key_name)) throw new ScpDbAgentException("iniKeyName is null");
        if (checkNull(plain)) throw new ScpDbAgentException("plain is null");
        if (checkNull(cipher)) throw new ScpDbAgentException("signedData is null");
        if (!(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))
            throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if (nInit != 0 && nInit != 118) throw new ScpDbAgentException("ScpAsymmVerifyHex AgentInit Error", nInit);

        return _Scp_Asymm_Verify_Hex_UTF8(inifilepath, context_key_name, hash_type, plain, cipher, keyType);
    }

    public int ScpAsymmVerifyHex(String inifilepath, String context_key_name, int hash_type, String plain,
                                 String cipher, int keyType, String varBuf) {

        // Null and non-"EUC-KR" selectors verify through UTF8.
        if (checkNull(inifilepath)) throw new ScpDbAgentException("iniFilePath is null");
        if (checkNull(context_key_name)) throw new ScpDbAgentException("iniKeyName is null");
        if (checkNull(plain)) throw new ScpDbAgentException("plain is null");
        if (checkNull(cipher)) throw new ScpDbAgentException("signedData is null");
        if (!(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))
            throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if (nInit != 0 && nInit != 118) throw new ScpDbAgentException("ScpAsymmVerifyHex AgentInit Error", nInit);

        if (checkNull(varBuf)) return _Scp_Asymm_Verify_Hex_UTF8(inifilepath, context_key_name, hash_type, plain, cipher, keyType);

        if ("EUC-KR".equals(varBuf)) {
            return _Scp_Asymm_Verify_Hex_EUCKR(inifilepath, context_key_name, hash_type, plain, cipher, keyType);
        }
        return _Scp_Asymm_Verify_Hex_UTF8(inifilepath, context_key_name, hash_type, plain, cipher, keyType);
    }

    /* Asymmetric Byte API
     * Input : Byte -> encoding : UTF-8 등 별도의 인코딩 변환 없이 수행
     *
     */
    public int ScpAsymmVerifyHex(String inifilepath, String context_key_name, int hash_type, byte[] plain,
                                 byte[] cipher, int keyType) {

        // Byte hex verify; its status is returned unchanged.
        if (checkNull(inifilepath)) throw new ScpDbAgentException("iniFilePath is null");
        if (checkNull(context_key_name)) throw new ScpDbAgentException("iniKeyName is null");
        if (checkNull(plain)) throw new ScpDbAgentException("plain is null");
        if (checkNull(cipher)) throw new ScpDbAgentException("signedData is null");
        if (!(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))
            throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if (nInit != 0 && nInit != 118) throw new ScpDbAgentException("ScpAsymmVerifyHex AgentInit Error", nInit);

        return _Scp_Asymm_Verify_Hex_Byte(inifilepath, context_key_name, hash_type, plain, cipher, keyType);
    }


    public int ScpAsymmVerifyB64(String inifilepath, String context_key_name, int hash_type, String plain,
                                 String cipher, int keyType) {

        // Base64-signature verify; null plain or signature throws.
        if (checkNull(inifilepath)) throw new ScpDbAgentException("iniFilePath is null");
        if (checkNull(context_key_name)) throw new ScpDbAgentException("iniKeyName is null");
        if (checkNull(plain)) throw new ScpDbAgentException("plain is null");
        if (checkNull(cipher)) throw new ScpDbAgentException("signedData is null");
        if (!(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))
            throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if (nInit != 0 && nInit != 118) throw new ScpDbAgentException("ScpAsymmVerifyHex AgentInit Error", nInit);

        return _Scp_Asymm_Verify_B64_UTF8(inifilepath, context_key_name, hash_type, plain, cipher, keyType);
    }

    public int ScpAsymmVerifyB64(String inifilepath, String context_key_name, int hash_type, String plain,
                                 String cipher, int keyType, String varBuf) {

        // Only exact "EUC-KR" reaches the EUCKR base64 verifier.
        if (checkNull(inifilepath)) throw new ScpDbAgentException("iniFilePath is null");
        if (checkNull(context_key_name)) throw new ScpDbAgentException("iniKeyName is null");
        if (checkNull(plain)) throw new ScpDbAgentException("plain is null");
        if (checkNull(cipher)) throw new ScpDbAgentException("signedData is null");
        if (!(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))
            throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if (nInit != 0 && nInit != 118) throw new ScpDbAgentException("ScpAsymmVerifyB64 AgentInit Error", nInit);

        if (checkNull(varBuf)) return _Scp_Asymm_Verify_B64_UTF8(inifilepath, context_key_name, hash_type, plain, cipher, keyType);

        if ("EUC-KR".equals(varBuf)) {
            return _Scp_Asymm_Verify_B64_EUCKR(inifilepath, context_key_name, hash_type, plain, cipher, keyType);
        }
        return _Scp_Asymm_Verify_B64_UTF8(inifilepath, context_key_name, hash_type, plain, cipher, keyType);
    }

    /* Asymmetric Byte API
     * Input : Byte -> encoding : UTF-8 등 별도의 인코딩 변환 없이 수행
     *
     */
    public int ScpAsymmVerifyB64(String inifilepath, String context_key_name, int hash_type, byte[] plain,
                                 byte[] cipher, int keyType) {

        // Byte base64 verify, with the same checks as the String forms.
        if (checkNull(inifilepath)) throw new ScpDbAgentException("iniFilePath is null");
        if (checkNull(context_key_name)) throw new ScpDbAgentException("iniKeyName is null");
        if (checkNull(plain)) throw new ScpDbAgentException("plain is null");
        if (checkNull(cipher)) throw new ScpDbAgentException("signedData is null");
        if (!(keyType == SCP_KEYINFO || keyType == SCP_SERVICEID))
            throw new ScpDbAgentException("keyType is invalid value.");

        int nInit = AgentInitInternal(inifilepath);
        if (nInit != 0 && nInit != 118) throw new ScpDbAgentException("ScpAsymmVerifyB64 AgentInit Error", nInit);

        return _Scp_Asymm_Verify_B64_Byte(inifilepath, context_key_name, hash_type, plain, cipher, keyType);
    }

    /**
     * With prefixLength 7 it compares the first seven bytes of src with SCP_PREFIX_OLD, so src
     * needs at least seven bytes. With any other value it compares the whole of src with
     * SCP_PREFIX, which matches only when src is exactly nine bytes long. Example: a nine-byte
     * buffer whose first seven bytes equal SCP_PREFIX_OLD returns true for prefixLength 7,
     * whatever its last two bytes are.
     */
    private boolean hasPrefix(byte[] src, int prefixLength){
        boolean retVal = true;

        if(prefixLength == SCP_PREFIX_OLD_LEN)
        {
            byte[] check_old = new byte[SCP_PREFIX_OLD_LEN];
            // Copying limits the comparison to seven bytes even when src is longer, as with the
            // nine-byte baPrefix buffers the stream methods pass.
            System.arraycopy(src, 0, check_old, 0, SCP_PREFIX_OLD_LEN);
            retVal = Arrays.equals(check_old, SCP_PREFIX_OLD);
        }
        else
            retVal = Arrays.equals(src, SCP_PREFIX);

        return retVal;
    }

    /**
     * Stream encryption. It checks the input for an existing header, writes SCP_PREFIX, then sends
     * chunks of up to 65536 plaintext bytes through _Scp_Enc_Blob and writes each result without
     * its first 16 bytes. It returns 0 on success, signals failures by throwing, and leaves both
     * streams open.
     */
    public int ScpEncBlob(String inifilepath, String context_key_name, InputStream in, OutputStream out) throws IOException{

        int nInit = 0;
        int nIVlen       = 0;
        // Passed as rpiv with the first chunk; each later chunk receives the leading 16 bytes of
        // the previous result instead.
        byte[] baIV      = new byte[SCP_IV_LEN];
        byte[] baEnc     = null;
        // Reused for every plaintext chunk. readNBytes overwrites only the first nRet bytes, and
        // nRet travels with the buffer so stale bytes past it are not encrypted.
        byte[] baDec     = new byte[SCP_MAX_BLOB_LEN];
        int bIsFinal   = 0;
        // Sized for the nine-byte header; the seven-byte check uses only its first seven bytes.
        byte[] baPrefix     = new byte[SCP_PREFIX_LEN];

        if(checkNull(inifilepath))		throw new ScpDbAgentException("iniFilePath is null");
        if(checkNull(context_key_name))	throw new ScpDbAgentException("iniKeyName is null");
        if(in == null) 			        throw new ScpDbAgentException("inStream is null");
        if(out == null) 			    throw new ScpDbAgentException("outStream is null");
        // Requires a markable stream, so 383 becomes an exception. An empty stream flushes out and
        // returns 0 without writing anything, so empty input gives empty output with no header.
        nInit = checkEmpty(in);
        if(nInit == ScpDbAgent.SCPDB_ERR_INVALID_INPUT_TYPE)	throw new ScpDbAgentException("ScpEncBlob InputStream Type Error",ScpDbAgent.SCPDB_ERR_INVALID_INPUT_TYPE);
        if(nInit == ScpDbAgent.SCPDB_INPUT_EMPTY)
        {
            out.flush();
            return 0;
        }
        ////////////////////////////////////////////////////////////////////////
        // Get Context

        byte[] b_context_key_name = _Scp_GetContextKeyName(inifilepath.getBytes(), inifilepath.getBytes().length, context_key_name.getBytes(), context_key_name.getBytes().length);
        nIVlen = _Scp_Check_IvType(b_context_key_name, b_context_key_name.length);

        ///////////////////////////////////////////////////////////////////////////

        in.mark(SCP_MAX_BLOB_LEN);
        // Reads up to seven bytes after the mark set just above; a -1 result is reported as a
        // header read failure with code 382.
        int nRet1 = in.read(baPrefix, 0, SCP_PREFIX_OLD_LEN);
        if(nRet1 < 0)
        {	throw new ScpDbAgentException("ScpEncBlob SCP_PREFIX Read Error",ScpDbAgent.SCPDB_ERR_DATA_READ_FAIL);
        }

        // Input that already starts with the seven-byte header is refused with 381 rather than
        // encrypted again.
        if(hasPrefix(baPrefix, SCP_PREFIX_OLD_LEN)) {
            throw new ScpDbAgentException("ScpEncBlob The Data Is Encrypted.",ScpDbAgent.SCPDB_ERR_DATA_ENCRYPTED);
        }

        // Rewinds to the start before the nine-byte check; the 65536-byte mark limit covers the
        // seven bytes read.
        in.reset();

        nRet1 = in.read(baPrefix);
        if(nRet1 < 0)
        {
            throw new ScpDbAgentException("ScpEncBlob SCP_PREFIX Read Error",ScpDbAgent.SCPDB_ERR_DATA_READ_FAIL);
        }
        // hasPrefix compares all nine bytes of baPrefix with SCP_PREFIX.
        if(hasPrefix(baPrefix, SCP_PREFIX_LEN)) {
            throw new ScpDbAgentException("ScpEncBlob The Data Is Encrypted.",ScpDbAgent.SCPDB_ERR_DATA_ENCRYPTED);
        }

        // Rewinds again so the loop encrypts from the first byte; the bytes inspected above are
        // part of the plaintext.
        in.reset();
        // The header is written before any ciphertext, where ScpDecBlob looks for it.
        out.write(SCP_PREFIX);

        int nRet = 0;
        while(true)
        {
            ///////////////////////////////////////////////////////////////////////////////////
            nRet = in.readNBytes(baDec, 0, baDec.length);
            if(nRet == -1)
            {
                throw new ScpDbAgentException("ScpEncBlob Plain Read Error",ScpDbAgent.SCPDB_ERR_ENCRYPT);
            }
            // readNBytes fills the buffer unless the stream ends first, so fewer than 65536 bytes
            // means this is the last chunk. Example: a 150000-byte input gives chunks of 65536,
            // 65536 and 18928 bytes, and only the third is final.
            if(nRet != SCP_MAX_BLOB_LEN)
            {
                bIsFinal = 1;
            }
            else
            {
                // A full chunk may still be the last one. The one-byte peek marks it final, so an
                // input of exactly 65536 bytes takes a single final call instead of a further call
                // with zero bytes.
                if(checkEmpty(in) == SCPDB_INPUT_EMPTY)
                {
                    bIsFinal = 1;
                }
            }

            // Passes both the resolved context bytes and the key name, together with the chaining
            // value kept in baIV from the previous chunk.
            baEnc =  _Scp_Enc_Blob(b_context_key_name, b_context_key_name.length, context_key_name.getBytes(), context_key_name.getBytes().length, baDec, nRet, baIV, bIsFinal);
            if(bIsFinal != 1)
            {
                // Non-final result: the first 16 bytes are kept in baIV for the next call and only
                // the remainder is written.
                byte[] baRawCipher = new byte[baEnc.length - SCP_IV_LEN];
                System.arraycopy(baEnc, 0, baIV, 0, SCP_IV_LEN);
                System.arraycopy(baEnc, SCP_IV_LEN, baRawCipher, 0, baEnc.length - SCP_IV_LEN);
                out.write(baRawCipher);
            }
            else
            {
                // 마지막 블록은 IV를 복사하지 않는다.
                byte[] baRawCipher = new byte[baEnc.length - SCP_IV_LEN];
                // On the final chunk the leading 16 bytes are dropped and the loop ends; unlike
                // the empty-input path, this path does not flush out.
                System.arraycopy(baEnc, SCP_IV_LEN, baRawCipher, 0, baEnc.length - SCP_IV_LEN);
                out.write(baRawCipher);
                break;
            }
            ///////////////////////////////////////////////////////////////////////////////////
        }

        return 0;
    }

    /**
     * Reverse of ScpEncBlob. It requires the seven- or nine-byte header, then decrypts chunks of
     * up to 65536 bytes through _Scp_Dec_Blob and writes each result without its first 16 bytes.
     */
    public int ScpDecBlob(String inifilepath, String context_key_name, InputStream in,	OutputStream out) throws IOException{

        int nInit = 0;
        int nIVlen = 0;
        byte[] baIV = new byte[SCP_IV_LEN];
        byte[] baDec = null;
        byte[] baEnc = new byte[SCP_MAX_BLOB_LEN];
        int bIsFinal = 0;
        byte[] baPrefix = new byte[SCP_PREFIX_LEN];

        if(checkNull(inifilepath))		throw new ScpDbAgentException("iniFilePath is null");
        if(checkNull(context_key_name))	throw new ScpDbAgentException("iniKeyName is null");
        if(in == null) 			        throw new ScpDbAgentException("inStream is null");
        if(out == null) 			    throw new ScpDbAgentException("outStream is null");
        // An empty input writes nothing and returns 0 instead of raising the not-encrypted error.
        nInit = checkEmpty(in);
        if(nInit == ScpDbAgent.SCPDB_ERR_INVALID_INPUT_TYPE)	throw new ScpDbAgentException("ScpDecBlob InputStream Type Error",ScpDbAgent.SCPDB_ERR_INVALID_INPUT_TYPE);

        if(nInit == ScpDbAgent.SCPDB_INPUT_EMPTY)
        {
            out.flush();
            return 0;
        }

        ////////////////////////////////////////////////////////////////////////
        // Get Context

        byte[] b_context_key_name = _Scp_GetContextKeyName(inifilepath.getBytes(), inifilepath.getBytes().length, context_key_name.getBytes(), context_key_name.getBytes().length);
        nIVlen = _Scp_Check_IvType(b_context_key_name, b_context_key_name.length);
        ///////////////////////////////////////////////////////////////////////////

        in.mark(SCP_MAX_BLOB_LEN);

        // Tries the seven-byte header first. On a match the stream stays just past it, so
        // decryption starts at byte 7.
        int nRet1 = in.read(baPrefix, 0, SCP_PREFIX_OLD_LEN);

        if(nRet1 < 0)
        {
            throw new ScpDbAgentException("ScpDecBlob SCP_PREFIX Read Error",ScpDbAgent.SCPDB_ERR_DATA_READ_FAIL);
        }

        if(!hasPrefix(baPrefix, SCP_PREFIX_OLD_LEN))
        {
            // The rewind lets the nine-byte check start again from offset 0.
            in.reset();

            nRet1 = in.read(baPrefix);

            if(nRet1 < 0)
            	throw new ScpDbAgentException("ScpDecBlob SCP_PREFIX Read Error",ScpDbAgent.SCPDB_ERR_DATA_READ_FAIL);

            // Without either header the data is rejected as not encrypted with 380; with the
            // nine-byte header, decryption starts at byte 9.
            if(!hasPrefix(baPrefix, SCP_PREFIX_LEN)) {
                throw new ScpDbAgentException("ScpDecBlob The Data Is Not Encrypted.",ScpDbAgent.SCPDB_ERR_DATA_NOT_ENCRYPTED);
            }
        }


        int nRet = 0;
        while(true)
        {
            ///////////////////////////////////////////////////////////////////////////////////
            nRet = in.readNBytes(baEnc, 0, baEnc.length);
            if(nRet == -1)
            {
                throw new ScpDbAgentException("ScpDecBlob Encrypted Read Error",ScpDbAgent.SCPDB_ERR_DECRYPT);
            }

            // Uses the same end detection as ScpEncBlob: a short read, or a full chunk followed by
            // a peek that finds nothing, marks the final chunk.
            if(nRet != SCP_MAX_BLOB_LEN)
            {
                bIsFinal = 1;
            }
            else
            {
                if(checkEmpty(in) == SCPDB_INPUT_EMPTY)
                {
                    bIsFinal = 1;
                }
            }

            // baIV carries the leading 16 bytes of the previous result into this call; on the
            // first chunk it is the freshly allocated array.
            baDec =  _Scp_Dec_Blob(b_context_key_name, b_context_key_name.length, context_key_name.getBytes(), context_key_name.getBytes().length, baEnc, nRet, baIV, bIsFinal);
            if(bIsFinal != 1)
            {
                byte[] baRawPlain = new byte[baDec.length - SCP_IV_LEN];
                // Non-final chunk: save the leading 16 bytes for the next call and write the rest.
                System.arraycopy(baDec, 0, baIV, 0, SCP_IV_LEN);
                System.arraycopy(baDec, SCP_IV_LEN, baRawPlain, 0, baDec.length - SCP_IV_LEN);
                out.write(baRawPlain);
            }
            else
            {
                byte[] baRawPlain = new byte[baDec.length - SCP_IV_LEN];
                // Last chunk: skip the leading 16 bytes, write the rest and stop.
                System.arraycopy(baDec, SCP_IV_LEN, baRawPlain, 0, baDec.length - SCP_IV_LEN);
                out.write(baRawPlain);
                break;
            }
            ///////////////////////////////////////////////////////////////////////////////////
        }

        return 0;
    }

    /**
     * Hex-text form of ScpEncBlob. It reads up to 65536 raw bytes per chunk, encrypts them, and
     * writes each ciphertext without its leading 16 bytes as hex, after the nine-byte header
     * written as 18 hex characters.
     */
    public int ScpEncClob(String inifilepath, String context_key_name, InputStream in, OutputStream out) throws IOException{

        int nInit = 0;
        int nIVlen      = 0;
        byte[] baIV     = new byte[SCP_IV_LEN];
        byte[] baEnc    = null;
        byte[] baDec    = new byte[SCP_MAX_BLOB_LEN];
        int bIsFinal    = 0;
        // Eighteen bytes hold the nine-byte header as hex text, two characters per byte.
        byte[] baPrefix	= new byte[SCP_PREFIX_LEN * 2];


        if(checkNull(inifilepath))		throw new ScpDbAgentException("iniFilePath is null");
        if(checkNull(context_key_name))	throw new ScpDbAgentException("iniKeyName is null");
        if(in == null) 			        throw new ScpDbAgentException("inStream is null");
        if(out == null) 			    throw new ScpDbAgentException("outStream is null");
        // Empty and unmarkable input are handled as in ScpEncBlob.
        nInit = checkEmpty(in);
        if(nInit == ScpDbAgent.SCPDB_ERR_INVALID_INPUT_TYPE)	throw new ScpDbAgentException("ScpEncClob InputStream Type Error",ScpDbAgent.SCPDB_ERR_INVALID_INPUT_TYPE);
        if(nInit == ScpDbAgent.SCPDB_INPUT_EMPTY)
        {
            out.flush();
            return 0;
        }
        ////////////////////////////////////////////////////////////////////////
        // Get Context

        byte[] b_context_key_name = _Scp_GetContextKeyName(inifilepath.getBytes(), inifilepath.getBytes().length, context_key_name.getBytes(), context_key_name.getBytes().length);
        nIVlen = _Scp_Check_IvType(b_context_key_name, b_context_key_name.length);

        ///////////////////////////////////////////////////////////////////////////

        in.mark(SCP_MAX_BLOB_LEN);

        // Hex 형식이므로 접두어 길이의 두 배를 읽는다.
        int nRet1 = in.read(baPrefix, 0, SCP_PREFIX_OLD_LEN * 2);
        if(nRet1 < 0)
        {
            throw new ScpDbAgentException("ScpEncClob SCP_PREFIX Read Error.",ScpDbAgent.SCPDB_ERR_DATA_READ_FAIL);
        }

        // Fourteen hex characters decode to 7 bytes, so hasPrefix takes its seven-byte branch. A
        // null decode skips the test and encryption continues.
        byte[] decode = _ScpAgt_HexToRaw(baPrefix, SCP_PREFIX_OLD_LEN * 2);
        if(decode != null ) {
        	if(hasPrefix(decode, decode.length)) {
                throw new ScpDbAgentException("ScpEncClob The Data Is Encrypted.",ScpDbAgent.SCPDB_ERR_DATA_ENCRYPTED);
        	}
        }

        // Rewinds, then reads 18 characters for the nine-byte test.
        in.reset();
        nRet1 = in.read(baPrefix);
        if(nRet1 < 0)
        {
            throw new ScpDbAgentException("ScpEncClob SCP_PREFIX Read Error.",ScpDbAgent.SCPDB_ERR_DATA_READ_FAIL);
        }

        // Eighteen hex characters decode to 9 bytes, which hasPrefix compares whole with
        // SCP_PREFIX.
        decode = _ScpAgt_HexToRaw(baPrefix, baPrefix.length);
        if(decode != null ) {
        	if(hasPrefix(decode, decode.length)) {
                throw new ScpDbAgentException("ScpEncClob The Data Is Encrypted.",ScpDbAgent.SCPDB_ERR_DATA_ENCRYPTED);
        	}
        }

        // Rewinds so that the plaintext is encrypted from its first byte.
        in.reset();

        // The header goes out as hex, its 9 bytes becoming 18 characters.
        byte[] prefix_hex = _ScpAgt_RawToHex( SCP_PREFIX, SCP_PREFIX_LEN);
        if(prefix_hex == null) {
            throw new ScpDbAgentException("ScpEncClob Set Prefix(Hex) Error.",ScpDbAgent.SCPDB_ERR_ENCRYPT);
        }
        out.write(prefix_hex);

        int nRet = 0;
        while(true)
        {
            ///////////////////////////////////////////////////////////////////////////////////
            nRet = in.readNBytes(baDec, 0, baDec.length);
            if(nRet == -1)
            {
                throw new ScpDbAgentException("ScpEncClob Plain Read Error",ScpDbAgent.SCPDB_ERR_ENCRYPT);
            }

            // Same final-chunk rule as ScpEncBlob, with chunks of 65536 bytes.
            if(nRet < SCP_MAX_BLOB_LEN)
            {
                bIsFinal = 1;
            }
            else
            {
                if(checkEmpty(in) == SCPDB_INPUT_EMPTY)
                {
                    bIsFinal = 1;
                }
            }

            baEnc =  _Scp_Enc_Blob(b_context_key_name, b_context_key_name.length, context_key_name.getBytes(), context_key_name.getBytes().length, baDec, nRet, baIV, bIsFinal);
            if(bIsFinal != 1)
            {
                byte[] baRawCipher = new byte[baEnc.length - SCP_IV_LEN];
                System.arraycopy(baEnc, 0, baIV, 0, SCP_IV_LEN);
                System.arraycopy(baEnc, SCP_IV_LEN, baRawCipher, 0, baEnc.length - SCP_IV_LEN);
                // Each chunk's ciphertext is hex-encoded on its own, doubling its length; a null
                // conversion aborts with 305.
                byte[] hex = _ScpAgt_RawToHex( baRawCipher, baRawCipher.length);
                if(hex == null) {
                    throw new ScpDbAgentException("ScpEncClob Raw To Hex Error.",ScpDbAgent.SCPDB_ERR_ENCRYPT);
                }

                out.write(hex);

            }
            else
            {
                byte[] baRawCipher = new byte[baEnc.length - SCP_IV_LEN];
                System.arraycopy(baEnc, SCP_IV_LEN, baRawCipher, 0, baEnc.length - SCP_IV_LEN);
                // The final chunk is converted and written the same way, without saving its
                // leading 16 bytes.
                byte[] hex = _ScpAgt_RawToHex( baRawCipher, baRawCipher.length);
                if(hex == null) {
                    throw new ScpDbAgentException("ScpEncClob Raw To Hex Error.",ScpDbAgent.SCPDB_ERR_ENCRYPT);
                }
                out.write(hex);
                break;
            }
            ///////////////////////////////////////////////////////////////////////////////////
        }

        return 0;
    }

    /**
     * Hex-text decrypt. It accepts the seven- or nine-byte header in hex (14 or 18 characters),
     * then reads up to 131072 hex characters per chunk, decodes them to bytes and decrypts them
     * through _Scp_Dec_Blob.
     */
    public int ScpDecClob(String inifilepath, String context_key_name, InputStream in, OutputStream out) throws IOException{

        int nInit = 0;
        int nIVlen      = 0;
        byte[] baIV     = new byte[SCP_IV_LEN];
        byte[] baDec    = null;
        // Twice SCP_MAX_BLOB_LEN, because two hex characters carry one byte: 131072 characters
        // decode to 65536 bytes.
        byte[] baEnc    = new byte[SCP_MAX_BLOB_LEN*2];
        int bIsFinal    = 0;
        byte[] baPrefix = new byte[SCP_PREFIX_LEN * 2];


        if(checkNull(inifilepath))		throw new ScpDbAgentException("iniFilePath is null");
        if(checkNull(context_key_name))	throw new ScpDbAgentException("iniKeyName is null");
        if(in == null) 			        throw new ScpDbAgentException("inStream is null");
        if(out == null) 			    throw new ScpDbAgentException("outStream is null");
        nInit = checkEmpty(in);
        if(nInit == ScpDbAgent.SCPDB_ERR_INVALID_INPUT_TYPE)	throw new ScpDbAgentException("ScpDecClob InputStream Type Error",ScpDbAgent.SCPDB_ERR_INVALID_INPUT_TYPE);
        if(nInit == ScpDbAgent.SCPDB_INPUT_EMPTY)
        {
            out.flush();
            return 0;
        }
        ////////////////////////////////////////////////////////////////////////
        // Get Context

        byte[] b_context_key_name = _Scp_GetContextKeyName(inifilepath.getBytes(), inifilepath.getBytes().length, context_key_name.getBytes(), context_key_name.getBytes().length);
        nIVlen = _Scp_Check_IvType(b_context_key_name, b_context_key_name.length);
        ///////////////////////////////////////////////////////////////////////////

        in.mark(SCP_MAX_BLOB_LEN);

        int nRet1 = in.read(baPrefix, 0, SCP_PREFIX_OLD_LEN * 2);
        if(nRet1 < 0)
        {
            throw new ScpDbAgentException("ScpDecClob SCP_PREFIX Read Error",ScpDbAgent.SCPDB_ERR_DATA_READ_FAIL);
        }

        // If the first 14 characters do not decode to the seven-byte header, it rewinds and tries
        // 18 characters for the nine-byte one.
        byte[] decode = _ScpAgt_HexToRaw(baPrefix, SCP_PREFIX_OLD_LEN * 2);
        if(decode == null || !hasPrefix(decode, decode.length)) {
            in.reset();
            nRet1 = in.read(baPrefix);
            if(nRet1 < 0)
            {
                throw new ScpDbAgentException("ScpDecClob SCP_PREFIX Read Error",ScpDbAgent.SCPDB_ERR_DATA_READ_FAIL);
            }
            decode = _ScpAgt_HexToRaw(baPrefix, baPrefix.length);
            // With neither form found, the input is rejected as not encrypted with 380.
            if(decode == null || !hasPrefix(decode, decode.length)) {
                throw new ScpDbAgentException("ScpDecClob The Data Is Not Encrypted.",ScpDbAgent.SCPDB_ERR_DATA_NOT_ENCRYPTED);
            }
        }


        int nRet = 0;
        while(true)
        {
            ///////////////////////////////////////////////////////////////////////////////////
            nRet = in.readNBytes(baEnc, 0, baEnc.length);
            if(nRet == -1)
            {
                throw new ScpDbAgentException("ScpDecClob Encrypted Read Error",ScpDbAgent.SCPDB_ERR_DECRYPT);
            }

            // A chunk shorter than 131072 characters, or a full one with nothing after it, is the
            // last.
            if(nRet < SCP_MAX_BLOB_LEN*2)
            {
                bIsFinal = 1;
            }
            else
            {
                if(checkEmpty(in) == SCPDB_INPUT_EMPTY)
                {
                    bIsFinal = 1;
                }
            }
            // Only the nRet characters just read are decoded, so leftovers in baEnc from a longer
            // earlier chunk are ignored.
            byte[] raw = _ScpAgt_HexToRaw(baEnc, nRet);
            if(raw == null)
            {
                throw new ScpDbAgentException("ScpDecClob Hex to Raw Error.",ScpDbAgent.SCPDB_ERR_DECRYPT);
            }

            // raw.length is passed instead of nRet because the decoded length is half the
            // character count.
            baDec =  _Scp_Dec_Blob(b_context_key_name, b_context_key_name.length, context_key_name.getBytes(), context_key_name.getBytes().length, raw, raw.length, baIV, bIsFinal);
            if(bIsFinal != 1)
            {
                byte[] baRawPlain = new byte[baDec.length - SCP_IV_LEN];
                System.arraycopy(baDec, 0, baIV, 0, SCP_IV_LEN);
                System.arraycopy(baDec, SCP_IV_LEN, baRawPlain, 0, baDec.length - SCP_IV_LEN);
                out.write(baRawPlain);
            }
            else
            {
                byte[] baRawPlain = new byte[baDec.length - SCP_IV_LEN];
                System.arraycopy(baDec, SCP_IV_LEN, baRawPlain, 0, baDec.length - SCP_IV_LEN);
                out.write(baRawPlain);
                break;
            }
            ///////////////////////////////////////////////////////////////////////////////////
        }

        return 0;
    }


    /**
     * Base64 form of the Clob encryptor. Plaintext is read in 49152-byte chunks, and each
     * encrypted result, without its leading 16 bytes, is base64-encoded on its own after a
     * 12-character base64 header.
     */
    public int ScpEncClobB64(String inifilepath, String context_key_name, InputStream in, OutputStream out) throws IOException{

        int nInit = 0;
        int nIVlen      = 0;
        byte[] baIV     = new byte[SCP_IV_LEN];
        byte[] baEnc    = null;
        byte[] baDec    = new byte[SCP_MAX_CLOB_LEN];
        int bIsFinal    = 0;
        byte[] baPrefix	= new byte[SCP_PREFIX_CLOB_LEN];


        if(checkNull(inifilepath))		throw new ScpDbAgentException("iniFilePath is null");
        if(checkNull(context_key_name))	throw new ScpDbAgentException("iniKeyName is null");
        if(in == null) 			        throw new ScpDbAgentException("inStream is null");
        if(out == null) 			    throw new ScpDbAgentException("outStream is null");
        nInit = checkEmpty(in);
        if(nInit == ScpDbAgent.SCPDB_ERR_INVALID_INPUT_TYPE)	throw new ScpDbAgentException("ScpEncClobB64 InputStream Type Error",ScpDbAgent.SCPDB_ERR_INVALID_INPUT_TYPE);
        if(nInit == ScpDbAgent.SCPDB_INPUT_EMPTY)
        {
            out.flush();
            return 0;
        }
        ////////////////////////////////////////////////////////////////////////
        // Get Context

        byte[] b_context_key_name = _Scp_GetContextKeyName(inifilepath.getBytes(), inifilepath.getBytes().length, context_key_name.getBytes(), context_key_name.getBytes().length);
        nIVlen = _Scp_Check_IvType(b_context_key_name, b_context_key_name.length);

        ///////////////////////////////////////////////////////////////////////////

        in.mark(SCP_MAX_CLOB_LEN);

        // Reads 12 characters, the base64 length of the nine-byte header; the seven-byte form is
        // not checked in this method.
        int nRet1 = in.read(baPrefix);
        if(nRet1 < 0)
        {
            throw new ScpDbAgentException("ScpEncClobB64 SCP_PREFIX Read Error",ScpDbAgent.SCPDB_ERR_DATA_READ_FAIL);
        }

        // If the 12 characters decode to SCP_PREFIX, the input is already encrypted and is
        // rejected with 381; a null decode skips the check.
        byte[] decode = _ScpAgt_B64ToRaw(baPrefix, baPrefix.length);
        if(decode != null ) {
            if(hasPrefix(decode, decode.length)) {
                throw new ScpDbAgentException("ScpEncClobB64 The Data Is Encrypted.",ScpDbAgent.SCPDB_ERR_DATA_ENCRYPTED);
            }
        }

        // Returns to the mark set before the header read, so encryption starts at the first byte.
        in.reset();

        // The header is written as its 12-character base64 form; a null conversion is reported
        // with 305.
        byte[] prefix_b64 = _ScpAgt_RawToB64( SCP_PREFIX, SCP_PREFIX_LEN);
        if(prefix_b64 == null) {
            throw new ScpDbAgentException("ScpEncClobB64 Set Prefix(Hex).",ScpDbAgent.SCPDB_ERR_ENCRYPT);
        }
        out.write(prefix_b64);

        int nRet = 0;
        while(true)
        {
            ///////////////////////////////////////////////////////////////////////////////////
            nRet = in.readNBytes(baDec, 0, baDec.length);
            if(nRet == -1)
            {
                throw new ScpDbAgentException("ScpEncClobB64 Plain Read Error",ScpDbAgent.SCPDB_ERR_ENCRYPT);
            }

            // The chunk boundary here is 49152 bytes, not 65536; a short read, or a peek that
            // finds nothing, marks the last chunk.
            if(nRet < SCP_MAX_CLOB_LEN)
            {
                bIsFinal = 1;
            }
            else
            {
                if(checkEmpty(in) == SCPDB_INPUT_EMPTY)
                {
                    bIsFinal = 1;
                }
            }

            baEnc =  _Scp_Enc_Blob(b_context_key_name, b_context_key_name.length, context_key_name.getBytes(), context_key_name.getBytes().length, baDec, nRet, baIV, bIsFinal);
            if(bIsFinal != 1)
            {
                byte[] baRawCipher = new byte[baEnc.length - SCP_IV_LEN];
                System.arraycopy(baEnc, 0, baIV, 0, SCP_IV_LEN);
                System.arraycopy(baEnc, SCP_IV_LEN, baRawCipher, 0, baEnc.length - SCP_IV_LEN);
                // Each chunk is encoded separately, so any base64 padding falls at the end of that
                // chunk's text rather than only at the end of the stream.
                byte[] base_64 = _ScpAgt_RawToB64( baRawCipher, baRawCipher.length);
                if(base_64 == null) {
                    throw new ScpDbAgentException("ScpEncClobB64 Raw to B64 Error.",ScpDbAgent.SCPDB_ERR_ENCRYPT);
                }

                out.write(base_64);

            }
            else
            {
                byte[] baRawCipher = new byte[baEnc.length - SCP_IV_LEN];
                System.arraycopy(baEnc, SCP_IV_LEN, baRawCipher, 0, baEnc.length - SCP_IV_LEN);
                // The final chunk drops its leading 16 bytes, is encoded, and ends the loop.
                byte[] base_64 = _ScpAgt_RawToB64( baRawCipher, baRawCipher.length);
                if(base_64 == null) {
                    throw new ScpDbAgentException("ScpEncClobB64 Raw to B64 Error.",ScpDbAgent.SCPDB_ERR_ENCRYPT);
                }
                out.write(base_64);
                break;
            }
            ///////////////////////////////////////////////////////////////////////////////////
        }

        return 0;
    }

    /**
     * Base64 Clob decrypt. It requires the 12-character header, then decodes chunks of up to 65536
     * characters to bytes and decrypts them through _Scp_Dec_Blob.
     */
    public int ScpDecClobB64(String inifilepath, String context_key_name, InputStream in, OutputStream out) throws IOException{

        int nInit = 0;
        int nIVlen      = 0;
        byte[] baIV     = new byte[SCP_IV_LEN];
        byte[] baDec    = null;
        byte[] baEnc    = new byte[SCP_CLOB_B64_LEN];
        int bIsFinal    = 0;
        byte[] baPrefix = new byte[SCP_PREFIX_CLOB_LEN];


        if(checkNull(inifilepath))		throw new ScpDbAgentException("iniFilePath is null");
        if(checkNull(context_key_name))	throw new ScpDbAgentException("iniKeyName is null");
        if(in == null) 			        throw new ScpDbAgentException("inStream is null");
        if(out == null) 			    throw new ScpDbAgentException("outStream is null");
        nInit = checkEmpty(in);
        if(nInit == ScpDbAgent.SCPDB_ERR_INVALID_INPUT_TYPE)	throw new ScpDbAgentException("ScpDecClobB64 InputStream Type Error",ScpDbAgent.SCPDB_ERR_INVALID_INPUT_TYPE);
        if(nInit == ScpDbAgent.SCPDB_INPUT_EMPTY)
        {
            out.flush();
            return 0;
        }
        ////////////////////////////////////////////////////////////////////////
        // Get Context

        byte[] b_context_key_name = _Scp_GetContextKeyName(inifilepath.getBytes(), inifilepath.getBytes().length, context_key_name.getBytes(), context_key_name.getBytes().length);
        nIVlen = _Scp_Check_IvType(b_context_key_name, b_context_key_name.length);
        ///////////////////////////////////////////////////////////////////////////

        int nRet1 = in.read(baPrefix);
        if(nRet1 < 0)
        {
            throw new ScpDbAgentException("ScpDecClobB64 SCP_PREFIX Read Error",ScpDbAgent.SCPDB_ERR_DATA_READ_FAIL);
        }

        // No mark or reset is needed here: a missing header throws 380, and a present one leaves
        // the stream positioned just after it.
        byte[] decode = _ScpAgt_B64ToRaw(baPrefix, baPrefix.length);
        if(decode == null || !hasPrefix(decode, decode.length)) {
            throw new ScpDbAgentException("ScpDecClobB64 The Data Is Not Encrypted.",ScpDbAgent.SCPDB_ERR_DATA_NOT_ENCRYPTED);
        }

        int nRet = 0;
        while(true)
        {
            ///////////////////////////////////////////////////////////////////////////////////
            nRet = in.readNBytes(baEnc, 0, baEnc.length);
            if(nRet == -1)
            {
                throw new ScpDbAgentException("ScpDecClobB64 Encrypted Read Error",ScpDbAgent.SCPDB_ERR_DECRYPT);
            }

            // A full 65536-character chunk is followed by a peek to detect the end, as in the
            // other loops.
            if(nRet < SCP_CLOB_B64_LEN)
            {
                bIsFinal = 1;
            }
            else
            {
                if(checkEmpty(in) == SCPDB_INPUT_EMPTY)
                {
                    bIsFinal = 1;
                }
            }
            // Only the nRet characters read are decoded; a null result aborts with 306.
            byte[] raw = _ScpAgt_B64ToRaw(baEnc, nRet);
            if(raw == null)
            {
                throw new ScpDbAgentException("ScpDecClobB64 B64 to Raw Error.",ScpDbAgent.SCPDB_ERR_DECRYPT);
            }

            // The decoded length, not the character count, is passed to the decrypt call.
            baDec =  _Scp_Dec_Blob(b_context_key_name, b_context_key_name.length, context_key_name.getBytes(), context_key_name.getBytes().length, raw, raw.length, baIV, bIsFinal);
            if(bIsFinal != 1)
            {
                byte[] baRawPlain = new byte[baDec.length - SCP_IV_LEN];
                System.arraycopy(baDec, 0, baIV, 0, SCP_IV_LEN);
                System.arraycopy(baDec, SCP_IV_LEN, baRawPlain, 0, baDec.length - SCP_IV_LEN);
                out.write(baRawPlain);
            }
            else
            {
                byte[] baRawPlain = new byte[baDec.length - SCP_IV_LEN];
                System.arraycopy(baDec, SCP_IV_LEN, baRawPlain, 0, baDec.length - SCP_IV_LEN);
                out.write(baRawPlain);
                break;
            }
            ///////////////////////////////////////////////////////////////////////////////////
        }

        return 0;
    }

    /**
     * Returns the native last-error code; no Java-side state is read or changed.
     */
    public int Agent_GetLastError(){
        return _Agent_GetLastError();
    }

}
