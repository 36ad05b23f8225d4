package quatetix.saas.mobileshield.sdk.business.sync.define;

import android.content.Context;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import quatetix.saas.mobileshield.sdk.MobileShieldException;
import quatetix.saas.mobileshield.sdk.business.define.Sm2Crypto;
import quatetix.saas.mobileshield.sdk.business.sync.util.SyncMobileShieldException;
import quatetix.saas.mobileshield.sdk.business.utils.BusinessLocalPublicUtils;

/**
 * 业务网络请求功能抽象类
 */
public abstract class SyncBusinessModel {
    public static final int AES_SYM_KEY_TYPE = 0x40;
	public static final int AESNoPadding = 0x20;
	public static final int AESPKCS5Padding = 0x21;
	public static final int ECBModel = 0x30;
	public static final int CBCModel = 0x31;
	public static final int BATCH_SIGN_MAX_SIGN = 20;
	public static final int DecryptMode = 1;
	public static final int EncryptMode = 0;
	public static final int RSANoPadding = 0x10;
	public static final int RSAPKCS1Padding = 0x11;
	public static final int RSAOAEPPadding = 0x12;
	public static final int SM4_SYM_KEY_TYPE = 0x41;

	public abstract boolean changePin(int keyType, String userOldPin,
			String userNewPin, String userID) throws SyncMobileShieldException;

	public abstract boolean checkPin(int keyType, String userPin, String userID)
			throws SyncMobileShieldException;

	public abstract byte[] decData(int keyType, String keyID, String userPin,
			byte[] data) throws SyncMobileShieldException;

	public abstract byte[] encData(int keyType, String keyID, byte[] data)
			throws SyncMobileShieldException;
	
	public abstract String generateCSR(int keyType, String keyID,
			String userPin, String subjectDN, String keyAlg)
			throws SyncMobileShieldException;

	public abstract String generateKey(int keyType, String subjectDN,
			String userPin, String userID) throws SyncMobileShieldException;

	public abstract String getPublicKey(int keyType, String keyID)
			throws SyncMobileShieldException;

	public abstract String keyExist(int keyType, String certSN)//0为RSA;1为SM2
			throws SyncMobileShieldException;


	public abstract boolean localVerify(int keyType, String keyID,
			byte[] digest, String signature) throws SyncMobileShieldException;


	public abstract boolean serverVerify(int keyType, String certSN,
			byte[] digest, String signature) throws SyncMobileShieldException;

	public abstract String sign(int keyType, String keyID, String userPin, byte[] digest)
			throws SyncMobileShieldException;

	public static String getDeviceID(Context context) {
		return BusinessLocalPublicUtils.getId(context, null);
	}
	
	public static String getVersion(){
		return "SM2&RSA SEGMENT : " + "1.0.17" + " ";
	}


	/**
	 * 取本地所有的用户列表
	 * @param context
	 * @return 用户列表
	 */
	public List<String> getUserList(Context context){
		return BusinessLocalPublicUtils.getUserList(context);
	}

	/**
	 * 求摘要
	 * @param plain 原始数据
	 * @param hashAlg 摘要算法
	 * @return 摘要值
	 */
	public byte[] digestMessage(byte[] plain, String hashAlg){
		return Sm2Crypto.a(plain, hashAlg);
	}

	/**
	 * 编码摘要
	 * @param hashVal 摘要
	 * @param hashAlg 摘要算法
	 * @return hash值编码
	 */
	public byte [] encodeDigestValue(byte[] hashVal, String hashAlg) {return Sm2Crypto.b(hashVal, hashAlg);}

	/**
	 *  求hash及编码
	 * @param data 原始数据
	 * @param hashAlg 摘要算法
	 * @return 编码摘要
	 */
	public byte [] hashDataAndEncodeHashAlg(byte[] data, String hashAlg){
		byte[] hashVal = digestMessage(data, hashAlg);
		return encodeDigestValue(hashVal, hashAlg);
	}

	/**
	 * RSA公钥加密私钥解密
	 * @param mode 0-加密 1-解密
	 * @param publickeypem 公钥
	 * @param data 待加解密数据
	 * @param keylen 密钥长度
	 * @return 加解密数据
	 */
	public byte[] RSAASymEnDecrypt(int mode, byte[] publickeypem, byte[] data, int keylen) {
		if (0 == mode)
			return Sm2Crypto.e(publickeypem, data, keylen);
		else if (1 == mode)
			return Sm2Crypto.d(publickeypem, data, keylen);
		else
			return null;
	}

	/**
	 * 使用公钥证书进行RSA加密
	 * @param cert 证书
	 * @param data 原始数据
	 * @param keylen 密钥长度
	 * @return 加密数据
	 * @throws CertificateException X509证书异常
	 * @throws MobileShieldException 加密异常
	 */
	public byte[] RSACertEncrypt(byte[] cert, byte[] data, int keylen) throws CertificateException, MobileShieldException
	{
		return Sm2Crypto.c(cert, data, keylen);
	}

	/**
	 * 解码verifyDataBySM2方法签名值 得到R||S值
	 * @param asn1String 签名值
	 * @return R||S
	 */
	public byte[] DERDecodeSM2Signature(byte[] asn1String) {
		return Sm2Crypto.a(asn1String);
	}

	/**
	 * 对签名值进行编码
	 * @param rs R||S
	 * @return SM2编码签名值
	 */
	public byte[] DEREncodeSM2Signature(byte[] rs){
		return Sm2Crypto.b(rs);
	}

	/**
	 * 解析RSA公钥
	 * @param publickeypem 公钥
	 * @return RSA对象
	 * @throws IOException 转换异常
	 * @throws NoSuchAlgorithmException 算法错误
	 * @throws InvalidKeySpecException 非法密钥
	 */
	public RSAPublicKey parseEncodedKeyToRSAPublicKey(byte[] publickeypem)
			throws IOException, NoSuchAlgorithmException, InvalidKeySpecException
	{
		return Sm2Crypto.e(publickeypem);
	}

	/**
	 * 证书验签
	 * @param cert 数字证书
	 * @param data 原始数据
	 * @param signdata 签名值
	 * @param algmode 签名算法
	 * @return 验签结果
	 * @throws InvalidKeyException 非法密钥
	 * @throws NoSuchAlgorithmException 算法错误
	 * @throws CertificateException 证书异常
	 * @throws BadPaddingException 不当填充异常
	 * @throws IllegalBlockSizeException 非法数据块长度
	 * @throws NoSuchPaddingException 填充异常
	 * @throws MobileShieldException 验签异常
	 */
	public abstract boolean certVerifySignature(byte[] cert, byte[] data, byte[] signdata, int algmode)
			throws InvalidKeyException, NoSuchAlgorithmException, CertificateException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, MobileShieldException;


	/**
	 * SM2证书加密方法
	 * @param cert 数字证书
 	 * @param data	原始数据
	 * @return 加密数据
     */
	public byte[] SM2CertEncrypt(byte[] cert, byte[] data){
		return Sm2Crypto.b(cert,data);
	}

	/**
	 * SM2密钥加解密方法
	 * @param mode 0：加密，1：解密
	 * @param cipherKey	证书加密后密钥	mode = 0 则原始AES密钥，1则为后对应后的密文 / mode = 1 则为密文封装密钥，或者密文
	 * @param cert	密钥文件
	 * @return	mode = 0 则返回密文AES密钥，1则为后对应后的明文 / mode = 1 则为加密后的密钥，或者明文
     */
	public byte[] SM2ASymEnDecrypt(int mode,byte[] cipherKey, byte[] cert) {
		//0: 加密
		if(0 == mode){
			return Sm2Crypto.d(cipherKey,cert);
		}
		//1：解密
		else if(1 == mode){
			return Sm2Crypto.c(cipherKey,cert);
		}else {
			return null;
		}
	}

	/**
	 * SM3摘要
	 * @param dataIn 原文
	 * @return SM3摘要结果
	 */
	public byte[] SM3Data(byte[] dataIn){
		return Sm2Crypto.g(dataIn);
	}
    /**
     * SM3摘要
     * @param dataIn 原文
     * @param pubkey 公钥
     * @return SM3摘要结果
     */
	public byte[] SM3DataWithPublicKey(byte[] dataIn,byte[] pubkey){
		return Sm2Crypto.a(dataIn,pubkey);
	}
    /**
     * SM3摘要
     * @param dataIn 原文
     * @param uid 用户id
     * @param pubkey 公钥
     * @return SM3摘要结果
     */
	public byte[] SM3DataWithPublicKeyAndId(byte[] dataIn,byte[] uid, byte[] pubkey){
		return Sm2Crypto.a(dataIn,uid,pubkey);
	}
	/**
	 * SM4解密算法
	 * @param mode 0-加密 1-解密
	 * @param padding ECBModel / CBCModel=0x31
	 * @param cipherData	密钥密文 mode = 0则为解密算法填充后的明文，mode = 1则为密文
	 * @param key	session密钥 mode = 0则为原始session密钥，mode = 1则为加密后session密钥
	 * @param iv	CBC模式下IV大小为块长度128位，ECB模式下不需要向量 可以为空
	 * @return	mode = 0则返回加密后的密钥，mode = 1则返回解密明文
	 * @throws Exception
	 */
	public byte[] SM4SymEnDecrypt(int mode, int padding, byte[] cipherData, byte[] key, byte[] iv) throws Exception {
		//0: 加密
		if(0 == mode){
			//ECB
			if(0x30 == padding){
				return Sm2Crypto.g(cipherData,key);
			}
			//CBC
			else if(0x31 == padding){
				return Sm2Crypto.d(cipherData,key,iv);
			}//其他模式，抛异常
			else {
				throw new Exception("unsupported enc model " + mode);
			}

		}
		//1：解密
		else if(1 == mode){
			//ECB
			if(0x30 == padding){
				return Sm2Crypto.e(cipherData,key);
			}
			//CBC
			else if(0x31 == padding){
				return Sm2Crypto.b(cipherData,key,iv);
			}//其他模式，抛异常
			else {
				throw new Exception("unsupported dec model " + mode);
			}

		}
		//默认返回null
		else {
			return null;
		}
	}
	/**
	 * AES解密算法
	 * @param mode 0-加密 1-解密
	 * @param padding ECBModel / CBCModel=0x31
	 * @param cipherData	密钥密文 mode = 0则为解密算法填充后的明文，mode = 1则为密文
	 * @param key	session密钥 mode = 0则为原始session密钥，mode = 1则为加密后session密钥
	 * @param keySizePadding	RSANoPadding = 0x10, RSAPKCS1Padding = 0x11 / SM2 没有填充算法
	 * @param iv	CBC模式下IV大小为块长度128位，ECB模式下不需要向量 可以为空
	 * @return	mode = 0则返回加密后的密钥，mode = 1则返回解密明文
	 * @throws Exception
     */
	public byte[] AESSymEnDecrypt(int mode, int padding, byte[] cipherData, byte[] key, int keySizePadding, byte[] iv) throws Exception {
		//0: 加密
		if(0 == mode){
			//ECB
			if(0x30 == padding){
				return Sm2Crypto.b(cipherData,key,keySizePadding);
			}
			//CBC
			else if(0x31 == padding){
				return Sm2Crypto.b(cipherData,key,iv,keySizePadding);
			}//其他模式，抛异常
			else {
				throw new Exception("unsupported enc model " + mode);
			}

		}
		//1：解密
		else if(1 == mode){
			//ECB
			if(0x30 == padding){
				return Sm2Crypto.a(cipherData,key,keySizePadding);
			}
			//CBC
			else if(0x31 == padding){
				return Sm2Crypto.a(cipherData,key,iv,keySizePadding);
			}//其他模式，抛异常
			else {
				throw new Exception("unsupported dec model " + mode);
			}

		}
		//默认返回null
		else {
			return null;
		}
	}
}
