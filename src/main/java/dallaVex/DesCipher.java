/*
 * Decrypts hex-encoded DES/CBC/PKCS5Padding ciphertext into UTF-8 text. The key is built from the
 * first eight UTF-8 bytes of the given string, and the IV is a fixed static array. Both Cipher
 * objects are initialised once in the constructor and reused for every call; doFinal resets them.
 */
package dallaVex;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {

	/**
	 * Shared by every instance and used for both ciphers.
	 */
	private static byte[] iv = {1,2,3,4,5,6,7,8};
	private Cipher encryptor = null;
	private Cipher decryptor = null; 
	
	public DesCipher(String key) throws Exception{
		Key k = makeKey(key.getBytes("utf-8"));
		IvParameterSpec param = new IvParameterSpec(iv);
		encryptor = Cipher.getInstance("DES/CBC/PKCS5Padding");
		encryptor.init(Cipher.ENCRYPT_MODE, k, param);
		decryptor = Cipher.getInstance("DES/CBC/PKCS5Padding");
		decryptor.init(Cipher.DECRYPT_MODE,k, param);
	}
	
	private Key makeKey(byte[] anything) throws Exception{
		byte[] keydata = new byte[8];
		// Copies at most eight bytes: "abc" gives a, b, c and five zero bytes, and longer keys are
		// cut to eight.
		for( int i=0; i < anything.length && i < keydata.length ;++i) {
			keydata[i] = anything[i];
		}
		return new SecretKeySpec(keydata, "DES");
	}
	
	/**
	 * Two characters per output byte: "0aff" gives {0x0a, (byte)0xff}. An odd-length string throws
	 * when the last pair is read.
	 */
	public static byte[] hexToBytes(String hex) throws Exception{
		byte[] bits = hex.getBytes();
		int l = bits.length;
		byte[] out = new byte[l/2];
		for(int i=0; i<l; i+=2){
			String h = new String(bits,i,2);
			out[i/2] = (byte) Integer.parseInt(h,16);
		}
		return out;
	}
	
	public String decrypt(String in) throws Exception{
		// The bytes go through encrypt, which applies the decrypting cipher.
		byte[] res = encrypt(hexToBytes(in));
		String out = new String(res,"utf-8");
		return out;
	}
	
	// 使用解密器处理数据
	public byte[] encrypt(byte[] in) throws Exception{
		return decryptor.doFinal(in);
	}
	
	
}
