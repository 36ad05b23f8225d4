/*
 * Declares static native methods backed by the data_auth_api library and has no Java logic besides
 * loading that library. Each method returns an int status. Most also return data by filling an
 * object the caller passes in: either a bean from the bean package, or an ArrayList of per-item
 * result beans for the batch calls that take String arrays. The library is loaded in the static
 * initializer, so the first use of this class triggers the load, and every native call depends on
 * that load having succeeded.
 */
package com.brasarix.data.api;

import com.brasarix.data.api.bean.RetAuthSignInfo;
import com.brasarix.data.api.bean.RetCipherData;
import com.brasarix.data.api.bean.RetDecResult;
import com.brasarix.data.api.bean.RetEncResult;
import com.brasarix.data.api.bean.RetPlainData;
import com.brasarix.data.api.bean.RetPubKey;
import com.brasarix.data.api.bean.RetReceverReqSign;
import com.brasarix.data.api.bean.RetSM2Key;
import com.brasarix.data.api.bean.RetSignData;
import com.brasarix.data.api.bean.RetSignKeyReq;
import com.brasarix.data.api.bean.RetSignResult;
import com.brasarix.data.api.bean.RetUserLabel;
import com.brasarix.data.api.bean.RetVerifyResult;

import java.util.ArrayList;

public class DoeApi {

    static {
        // Runs once, when the class is first initialized, so the library is loaded before any
        // native method below can be linked. System.loadLibrary maps the bare name to the platform
        // file name, such as libdata_auth_api.so on Linux or Android. A missing library raises
        // UnsatisfiedLinkError, which is an Error rather than an Exception, so this catch does not
        // handle it and class initialization fails.
        try {
            System.loadLibrary("data_auth_api");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static native int JniCreateUserKey(String appcode, RetUserLabel label);

    public static native String JniDoeGetDir();

    public static native int JniDoeSetDir(String path);

    public static native int JniDoeCreateSm2Key(RetSM2Key key);

    /**
     * Bean parameters such as RetSignData work as out-parameters: the caller allocates one, passes
     * it in, and after the call reads its public field alongside the returned int.
     */
    public static native int JniDoeUserKeySign(String AppCodeMain, String AppCodeAdj, String userKeyLabel, String plainData, boolean IsDynaCode, RetSignData retSignData);

    public static native int JniDoeUserKeyDecrypt(String appCode, String UserKeyLabel, String cipherData, RetPlainData plainData);

    public static native int JniDoeSm2KeyDecrypt(String sm2PriKey, String cipherData, RetPlainData plainData);

    public static native int JniDoeSm2KeyEncrypt(String sm2PubKey, String plainData, RetCipherData cipherData);

    public static native int JniDoeSm2KeySign(String AppCodeMain, String sm2PriKey, String plainData, boolean IsDynaCode, RetSignData retSignData);

    public static native int JniDoeSm2KeyVerifySign(String AppCodeMain, String sm2PubKey, String plainData, boolean IsDynaCode, String sign);

    public static native int JniDoeGenUserKeyRestoreCode(String AppCodeMain, String AppCodeAdj, String userKeyLable);

    public static native int JniDoeGenRestoreUserKey(String Url, String RecoverCode, String UserKeyLable, String ReBindCode);

    public static native int JniCheckUserKeyState(String AppCodeMain, String UserKeyLabel);

    public static native int JniDoeGetUserKeyPubKey(String AppCodeMain, String UserKeyLabel, RetPubKey pubKey);

    public static native int JniDoeSetServerUrl(String Url, String AppCodeMain, String ParName);

    /**
     * Batch methods take a String array of inputs and an ArrayList to collect results into; each
     * result bean carries its own int status field in addition to the method's return value.
     */
    public static native int JniDoeEncData(String DataCode, String AppCodeMain, String[] EncKeyLabels, ArrayList<RetEncResult> retEncResults);

    public static native int JniDoeDecData(String DataCode, String userKeyLabel, String[] CipherData, String AppCodeMain, ArrayList<RetDecResult> retDecResults);

    public static native int JniDoeSignData(String DataCode, String AppCodeMain, String[] plainData, String userKeyLabel, boolean IsDynaCode, String DN, ArrayList<RetSignResult> rets);

    public static native int JniDoeVerifySign(String DataCode, String AppCodeMain, String plainData, boolean IsDynaCode, String DN, ArrayList<RetVerifyResult> retVerifyResults);

    public static native int JniDoeRSASignData(String DataCode, String AppCodeMain, String[] plainData, String ECertSN, int SignMethod, ArrayList<RetSignResult> rets);

    /**
     * Checks one signature against a public key; 0 means it verifies.
     */
    public static native int JniDoeVerSign(String DataCode, String PubKey, String Sign, String PlainData, boolean IsDynaCode);

    public static native int JniDoeRSAVerSign(String DataCode, String PubKey, String Sign, String PlainData, int SignMethod);

    public static native int JniDoeBackupUserKey(String CredentialLabel, String AppCodeMain, String[] userKeyLabels, String BaseUrl);

    public static native int JniGenSignKeyReq(String UserKeyLabel, String DN, RetSignKeyReq req);

    public static native int JniGenRSASignKeyReq(String AppCodeMain, String ECertSN, RetSignKeyReq req);

    public static native int JniDoeGenCAAuthSign(String UserKeyLabel, String Url, String TranId, String DN, ArrayList<RetAuthSignInfo> AuthSignInfos, ArrayList<RetReceverReqSign> ReceverReqSigns);
}
