/*
 * Wraps a native document engine that opens, pages through, edits, seals and saves documents. The
 * engine hands back an integer handle, which this object keeps in public fields along with the
 * page count and size. Every open method first saves any document already held, then replaces the
 * handle and re-reads the page count. The seal methods build a seal descriptor string, set the
 * seal mode on the current handle, join the certificate path and password, and pass all of it to
 * the native addSeal.
 */
package dallaVex;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public class DallaVexUtil {

	/**
	 * docHandle 0 stands for "no document open": the open methods save the old document only when
	 * the handle is non-zero.
	 */
	public DallaVexUtil() {
		docHandle = 0;
		pageCount = 0;
		pageWidth = 0;
		pageHeight = 0;
	}

	//盖章，从本地证书pfx里取章
	public int autoAddSeal(String filePath, String pfxPath, String pwdVar, String sealuid, int left, int top, int esealType) {
		String sealInfo = "";
		int ret;
		
		// A value starting with STRDATA: is seal data, and anything else is a path; both feed the
		// same AUTO_ADD descriptor. replace removes every occurrence of STRDATA:, not only the
		// leading one.
		if(filePath.startsWith("STRDATA:")) {// 去掉前缀
			sealInfo = filePath.replace("STRDATA:", "");
			sealInfo = String.format("AUTO_ADD:%d,%d,d%,d%,d%,%s)|(d%,%s", 
					left,
					top,
					0,
					0,
					255,
					sealuid, //印章id
					sealInfo);
		} else {// 路径
			sealInfo = String.format("AUTO_ADD:%d,%d,d%,d%,d%,%s)|(d%,%s", 
					left,
					top,
					0,
					0,
					255,
					sealuid, //印章id
					filePath);
		}
		
		setSealMode(this.docHandle, esealType);
		
		// The certificate argument is the bare path when no password is given; otherwise it is
		// path plus ";PWD:=" plus password, e.g. "c.pfx" and "123" give "c.pfx;PWD:=123".
		String password = "";
		if(pwdVar.equals("")) {
			password = pfxPath;
		}else {
			password = pfxPath + ";PWD:=" + pwdVar;
		}

		System.out.println("pfx:" + pfxPath);
		if(esealType == 2) {
			ret = addSeal(docHandle, sealInfo, password, "AUTO_ADD_SEAL_FROM_PATH:" + "");
		} else {
			ret = addSeal(docHandle, sealInfo, password, "AUTO_ADD_SEAL_FROM_PATH:" + "");
		}
		
		System.out.println("addseal:" + ret);
		return ret;
	}


	//放章后核验（耗时）
	public int addSealAndVerify(int pageNo, int left, int top, String filePath, String pfxPath,
			String pwdVar, String sealuid, int esealType) {

		int ret = -1;
		String sealInfo = "";
		// The descriptor is page, left, a type code, top, then the data or path. The type code is
		// 4 for STRDATA: data and 8 for a path, e.g. page 0, left 100, top 200, "/a.bmp" gives
		// "0,100,8,200,/a.bmp".
		if(filePath.startsWith("STRDATA:")) {// 去掉前缀
			sealInfo = filePath.replace("STRDATA:", "");
			sealInfo = String.format("%d,%d,4,%d,%s", 
					pageNo, //页索引
					left, //坐标left
					top, //坐标top
					sealInfo);
		} else {// 路径
			sealInfo = String.format("%d,%d,8,%d,%s", 
					pageNo, //页索引
					left, //坐标left
					top, //坐标top
					filePath); //c:/test.bmp
		}
		setSealMode(this.docHandle, esealType);
		// Mode 1 first places the seal with no certificate. It then reads the document bytes, the
		// signing digest and the signature offset, and reloads the result. Any exception returns
		// -999. If the first addSeal does not return 1, or the reopened handle is not positive,
		// control falls through to the certificate-based addSeal below.
		if(esealType == 1) {
			System.out.println("sealMode:" + esealType);
			int ret1 = addSeal(this.docHandle, sealInfo, "", "AUTO_ADD_SEAL_FROM_PATH");
			System.out.println("ret:" + ret1);
			if(ret1 == 1) {
				 try {
					//拿到原文数据、签名摘要和签名位置
					byte[] pdfbs = getData(docHandle);
					System.out.println("pdfbs" + pdfbs.length);
					byte[] data = getSignSHAData(docHandle);
					System.out.println("data" + data.length);					
					int pos = getSignPos(docHandle);
					System.out.println("pos" + pos);
					
					//加载证书
					loadPkcs12(pfxPath, pwdVar);
					
					//改包
					int newid;
					byte[] OutPdf = writeHexAt(pdfbs, pos, null);
					// openFromData saves the current handle and replaces docHandle and pageCount,
					// so later calls act on the reopened document.
					newid = openFromData(OutPdf);
					System.out.println("盖章后重打开后的ID：" + newid);
					if (newid > 0) {
						return 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return -999;
				}
			}
		}

		String password = "";
		if(pwdVar.equals("")) {
			password = pfxPath;
		}else {
			password = pfxPath + ";PWD:=" + pwdVar;
		}

		System.out.println("pfx:" + pfxPath);
		if(esealType == 2) {
			// The seal id is appended after "AUTO_ADD_SEAL_FROM_PATH:" in the last argument,
			// unlike autoAddSeal, which appends an empty string.
			ret = addSeal(docHandle, sealInfo, password, "AUTO_ADD_SEAL_FROM_PATH:" + sealuid);
		} else {
			ret = addSeal(docHandle, sealInfo, password, "AUTO_ADD_SEAL_FROM_PATH:" + sealuid);
		}

		System.out.println("addseal:" + ret);
		return ret;
	}

    //从内存加载印章，从本地证书pfx里取章
	public int addSealFromData(String sealInfo, String pfxPath, String pwdVar, int left, int top, int esealType) {
		int ret = -1;

		// Only a leading STRDATA: triggers the strip, but replace then removes it wherever it
		// occurs.
		if(sealInfo.startsWith("STRDATA:")) {
			sealInfo = sealInfo.replace("STRDATA:", "");
		}
		setSealMode(this.docHandle, esealType);

		String password = "";
		if(pwdVar.equals("")) {
			password = pfxPath;
		}else {
			password = pfxPath + ";PWD:=" + pwdVar;
		}

		System.out.println("pfx:" + pfxPath);
		// In mode 2 the seal data follows a fixed parameter prefix. In any other mode the seal
		// info passed to the engine is empty, so sealInfo, left and top go unused.
		if(esealType == 2) {
			String s1 = "0,40000,9,3,80,8,1,2,3,4,5,6," + sealInfo;
			ret = addSeal(docHandle, s1 , password, "AUTO_ADD_SEAL_FROM_PATH:" + "");

			Log.d("DallaVex", "t=" + s1);
			Log.d("DallaVex", "pfx=" + pfxPath);
		} else {
			ret = addSeal(docHandle, "" , password, "AUTO_ADD_SEAL_FROM_PATH:" + "");
		}

		System.out.println("addseal:" + ret);
		Log.d("DallaVex", "ret=" + ret);
		return ret;
	}

	
	//从pkcs12文件加载密钥库，失败时返回null
	private static KeyStore loadPkcs12(String password, String keystorePassword){
	    // The first argument is opened as the keystore file and the second unlocks it. The stream
	    // is closed in finally even when load throws. Each checked exception listed is printed and
	    // turned into a null return.
	    KeyStore inputKeyStore = null;
	    try {
	        inputKeyStore = KeyStore.getInstance("pkcs12");
	        InputStream fis = new FileInputStream(password);
	        try {
	            char[] nPassword;
	            nPassword = keystorePassword.toCharArray();
	            inputKeyStore.load(fis, nPassword);
	        } finally {
	            fis.close();
	        }
	        return inputKeyStore;
	    } catch (KeyStoreException e) {
	        e.printStackTrace();
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    } catch (CertificateException e) {
	        e.printStackTrace();
	    }
	    return null;
	}



	public int gotoPageClamped(int pageno)
	{
		// Clamps into 0..pageCount-1: with 5 pages, 9 becomes 4 and -2 becomes 0. With pageCount 0
		// the upper bound is -1, so any index of 0 or more is sent as -1.
		if (pageno > this.pageCount-1) {
			pageno = this.pageCount-1;
		} else if (pageno < 0) {
			pageno = 0;
		}

		return gotoPage(this.docHandle, pageno);
	}

	public int gotoPageAndSize(int pageno)
	{
		if (pageno > this.pageCount-1) {
			pageno = this.pageCount-1;
		} else if (pageno < 0) {
			pageno = 0;
		}		

		// The width and height are read only after the page switch; these two fields change
		// nowhere else.
		int ret = gotoPage(this.docHandle, pageno);
		this.pageWidth = getPageWidth(this.docHandle);
		this.pageHeight = getPageHeight(this.docHandle);

		return ret;
	}

	public int insertPageAt(int pageno, int orientation, int pageformat)
	{
		return insertPage(this.docHandle, pageno, orientation, pageformat);
	}

	public int openFile(String filename)
	{
		// The previous document is saved under an empty name before its handle is overwritten;
		// nothing else releases it here.
		if (this.docHandle != 0) {
			saveFile(this.docHandle,"");
		}

		// The second argument is always 1 here. The page count is queried from the new handle,
		// whatever value it has.
		this.docHandle = openObj(filename, 1);
		this.pageCount = getPageCount(this.docHandle);

		return this.docHandle;
	}

	public int openFromData(byte[] data)
	{
		if (this.docHandle != 0) {
			saveFile(this.docHandle,"");
		}

		this.docHandle = openData(data);
		this.pageCount = getPageCount(this.docHandle);

		return this.docHandle;
	}

	public int newDocument()
	{
		if (this.docHandle != 0) {
			saveFile(this.docHandle,"");
		}

		this.docHandle = openObj("", 1);
		// pageCount is set to 1 rather than asked from the engine, so it may not match the engine
		// if openObj fails.
		this.pageCount = 1;
		return this.docHandle;
	}

	public int openTempFile(String filename)
	{
		if (this.docHandle != 0) {
			saveFile(this.docHandle,"");
		}

		this.docHandle = openTempObj(filename);
		this.pageCount = getPageCount(this.docHandle);

		return this.docHandle;

	}

	public int openTempFromData(byte[] data)
	{
		if (this.docHandle != 0) {
			saveFile(this.docHandle,"");
		}

		this.docHandle = openTempData(data);
		this.pageCount = getPageCount(this.docHandle);

		return this.docHandle;
	}

	public int setPenProperty(int pentype, int property)
	{
		return setPenProp(this.docHandle, pentype, property);
	}

	/**
	 * Returns the ASCII code of the lowercase hex character for a 0–15 value. Every value not
	 * matched by a case, including 15 and anything out of range, falls to default and gives 'f'.
	 */
	private byte hexDigitToByte(int digit) throws Exception
    {
        byte result;

        switch (digit) {
        case 0: 
        	result = 0x30;
        	break;
        case 1: 
        	result = 0x31;
        	break;
        case 2: 
        	result = 0x32;
        	break;
        case 3: 
        	result = 0x33;
        	break;
        case 4: 
        	result = 0x34;
        	break;
        case 5: 
        	result = 0x35;
        	break;
        case 6: 
        	result = 0x36;
        	break;
        case 7: 
        	result = 0x37;
        	break;
        case 8: 
        	result = 0x38;
        	break;
        case 9: 
        	result = 0x39;
        	break;
        case 10: 
        	result = 0x61;
        	break;
        case 11: 
        	result = 0x62;
        	break;    
        case 12: 
        	result = 0x63;
        	break;
        case 13: 
        	result = 0x64;
        	break;
        case 14: 
        	result = 0x65;
        	break;
        default: 
        	result = 0x66;
        	break;
        }
        
        return result;
    }
	
	private byte[] byteToHexChars( byte d ) throws Exception
    {
		int digit;
		byte[] results = new byte[2];
		
		// Masking before the shift keeps sign extension out of the high nibble: (byte)0xA7 gives
		// 10 then 7, i.e. the characters "a7".
		digit = (d & 0xf0) >> 4;
		results[0] = hexDigitToByte(digit);
		
		digit =(d & 0x0f);
		results[1] = hexDigitToByte(digit);
			
		return results;
    }
	
	/**
	 * Overwrites data in place from pos with two hex characters per byte of cnt and returns the
	 * same array. An index past the end is caught and printed, leaving a partial write.
	 */
	private byte[] writeHexAt( byte[] data, int pos, byte[] cnt) {
		byte[] tmpcnt = new byte[cnt.length*2];
		
		try {
			for(int i=0; i<cnt.length; i++) {
				byte[] _chars = byteToHexChars(cnt[i]);
				tmpcnt[i*2+0] = _chars[0];
				tmpcnt[i*2+1] = _chars[1];
			}
			
			for(int i=pos; i<pos+tmpcnt.length; i++) {
				data[i] = tmpcnt[i-pos];
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return data;
	}
	


	private native int openData(byte[] data);

    /**
     * Handle of the open document, or 0 before any open; every wrapper passes it to the native
     * calls.
     */
    public int docHandle;
    /**
     * Set by each open method; newDocument fixes it at 1. gotoPageClamped and gotoPageAndSize use
     * it as the page bound.
     */
    public int pageCount;
    public float pageWidth;
    public float pageHeight;

    /**
     * Native entry points. Those taking docHandle expect a handle returned by one of the open
     * calls, as the wrappers above pass this.docHandle.
     */
    public native int openObj(String fileName, int bReOpen);
    public native int openTempObj(String fileName);
    public native int openTempData(byte[] data);
    public native int delNode(int docHandle,String valueName);
    public native int isSaved(int docHandle);
    public native int[] drawPen(int docHandle,int pageNo,float x,float y,int pentype);
    public native int cancelDrawPage(int docHandle);
    public native int[] getSealPos(int docHandle,String sealName);
    public native int detachPageBmp(Bitmap bmp,int pageno);
    public native int attachPageBmp(Bitmap bmp,int pageno);
    public native int getNoteNum(int docHandle,int pageno,int notetype);
    public native int verifyLic(String license,String remotecode);
    
    public native int login(int docHandle,String userinfo, int signtype, String signpic);
    public native int setUserInfoEx(int docHandle,String userinfo, int signtype, int infotype, String info);
    public native byte[] getAttachDataByName(int docHandle, String filename);
    public native String getValue(int docHandle, String name);
    public native String getValueEx(int docHandle, String name, int type, String param, int flag, String extra);
    
   
    public native byte[] getSealP7(int docHandle, String sealid);
    public native int getSignPos(int docHandle);
    public native int addSeal(int docHandle,  String sealinfo, String pfxName, String signlist);
    public native int setSealMode(int docHandle, int mode);
    
    
    public native String getSealInfo(int docHandle, String sealid, int mode);
    public native String createSeal(int docHandle, String sealinfo, int type, String name, String pfxName, String pwd, int width, int height);
    
    
    
    public native int setSealBmpData(int docHandle, String stampId, int inttype);
    public native byte[] chgP1toP7(int docHandle, String sealId, String pwd, String uid, int type);
    public native byte[] getAIPData(int docHandle);
    
    
    public native byte[] getAttachData(int docHandle, int mode);
    public native int gotoPage(int docHandle, int pageno);
    public native int drawDraftPage(int docHandle);
    public native int drawAndroidPage(int docHandle);
    
    public native byte[] getSignSHAData(int docHandle);
    public native byte[] getSealSignSHAData(int docHandle, String stampId);
    public native byte[] getSealSignOriData(int docHandle, String stampId);

    public native int redo(int docHandle);
    public native int undo(int docHandle);
    public native int redoAll(int docHandle);
    public native int undoAll(int docHandle);

    public native byte[] getSealBmpData(String stampId);
    
    public native byte[] getPageImgData(int docHandle,int pageno,int clipsize,String type);
    public native int checkNotesImg(int docHandle,int pageno,int x,int y,String type);
    public native byte[] getNotesImgData(int docHandle,int notetype,int index,int clipsize,String type, int sigformat, int sigwidth, String uuid);
    
    public native int prepareDraftPage(int docHandle,int teststickmode);
    public native int drawAndroidPageEx(int docHandle,int x,int y);
    public native int getDraftPageState(int docHandle,int textmode);
    public native int drawDraftPageEx(int docHandle,int x,int y);
    public native int setAndroidPageInfo(int docHandle, float pageWidth,float pageHeight, int x, int y, int width,int height);
    public native int setAndroidPageInfoEx(int docHandle, float pageWidth,float pageHeight, int x, int y, int width,int height,int screenwidth,int screenheight);

    
    public native String findText(int docHandle,String filter,int one_or_all,int w1w2,int w3w4,int maxcount);
    public native String findTextEx(int docHandle,String filter,int one_or_all,int startpos,int endpos, int flag, int maxcount);
    public native String hitTest(int docHandle,int x,int y);
    public native String copyNodes(int docHandle);
    public native String copyNodesEx(int docHandle, int pageno, String nodePosString);

    public native int pasteNodes(int docHandle,String contentbuffer);
    public native int pasteNodesEx(int docHandle,String contentbuffer,int pageno, int posx, int posy, int width,int height);
    
    public native int pasteNodesToArea(int docHandle,String contentbuffer,String area);
    
    

    public native int getPageCount(int docHandle);
    public native int mergeFile(int docHandle,String filename,int pageno);
    public native int saveFile(int docHandle,String filename);
    public native int saveFileEx(int docHandle,String filename,int flag);
    

    public native String getNoteByIndex(int docHandle,int pageno,int index);

    public native String getNextNote(int docHandle,String valuename, int notetype,String contentbuffer);
   

    
    public native byte[] getData(int docHandle);
    public native float getPageWidth(int docHandle);
    public native float getPageHeight(int docHandle);
    
    public native String getSealList(String pfxname);
    public native int delPage(int docHandle,int pageno);
    public native int insertPage(int docHandle,int pageno, int orientation,int pageformat);
    public native int setPenProp(int docHandle,int pentype, int property);
    public native int setNotePos(int docHandle,String valuename, int pageno, int x,int y,int behindetext);
    public native int setNotePosEx(int docHandle,String valuename, int pageno, int x,int y,int width,int height);
    
    public native int setValue(int docHandle,String valuename, String value);
    public native int setValueEx(int docHandle,String valuename, int notetype, int spantype, String styles);
    
    public native String verifySeal(int docHandle,String sealinfo);
   
    
    public native String getNextSeal(int docHandle,String sealinfo);
    public native String getNextUser(int docHandle,String element,int notetype);
    
    
    
    
    public native int insertPicture(int docHandle, String filename ,int pageno, int x, int y,int addmode);

    public native int insertPictureArea(int docHandle, String filename,int pageno, int x, int y,int addmode,String fontinfo);
    public native int insertEmbFile(int docHandle, String filename ,String reportname, int pageno, int x, int y);
    
    public native int insertNote(int docHandle, String field, int page, int x, int y,  int w, int h,  int type);
    public native byte[] getSealBmpDataEx(String stampId, String stampCode);
    
}
