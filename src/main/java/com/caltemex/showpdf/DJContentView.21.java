package com.caltemex.showpdf;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import signature.SignedData;
import com.caltemex.log.DJLog;
import dallaVex.DesCipher;
import dallaVex.DallaVexUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.List;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DJContentView extends SurfaceView implements SurfaceHolder.Callback {
	private Bitmap bitmap;
	private Bitmap bigBitmap;
	public Integer xukuangColor = 0xFF51BA7D;
	public Integer xukuangFillColor = 0x6651BA7D;
	private int nodeSizeChange = 30;
	public boolean isShowDelRTArea =false;
	private int viewType = 0;
	private int authority = 0x07;
	private boolean isCallbackOpen = false;
	private boolean isopened = false;
	private int screenH;
	private int screenW;
	private int currPageNum = 0;
	private int licTime = 1000;
	private int temphasHeight = 0;
	private float initalShowHeight;
	private int sealMode;
	private String sealPath;
	private String pfxPath;
	private String pfxPwd;
	private int currAction = 0;
	private boolean isHttpFile = false;
	private Integer soBaseColor = null;
	private int cancle = 0;
	private int busy = 0;
	private boolean viewend = false;
	private int sealZoom  = 100;
	private int seal_handwriting = 12;
	public String xukuangnode;
	private String currUserName = "";
	private boolean superUser = false;

	private PageMode pageMode = PageMode.MultiPage;
	private int oldPage = 0;
	private DallaVexUtil core;
	private List<ShowPageInfo> showpages;
	private float totalHeight;
	private List<PageInfo> pagesinfo;
	private float temphastotalHeight;

	private static final String PFX_PATH;
	private static final String CER_PATH;
	private String certPath;
	private String certPwd;
	private float x;
	private float y;
	private int pageNum =0;
	private Rect blockRect = null;
	private float bigBackScale = 0.0F;
	private boolean freshBig = false;
	private String LOG_UUID = "";
	
	private static int licMode;
	public String serverLogin(String serverUrl, String userId,String userPassword,String systemId,int timeOut)  {
		final String[]  ress = new String[1];
		String errCode = "";
		//获取终端号
		String deviceId = getserialno();
		if(TextUtils.isEmpty(deviceId)){
			ress[0] = "fail-serialNo空";
			errCode = "fail-serialNo空";
			DJLog.d(LOG_UUID, "serverLogin_RES=" + errCode);
			return ress[0];
		}
		if(TextUtils.isEmpty(serverUrl) || TextUtils.isEmpty(userId)){
			ress[0] = "fail-空的参数值";
			errCode = "fail-空的参数值";
			DJLog.d(LOG_UUID, "serverLogin_RES=" + errCode);
			return ress[0];
		}
		if(!serverUrl.endsWith("/")){
			serverUrl = serverUrl +"/";
		}
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		
		if(timeOut <1000){
			timeOut = 1000;
		}
		try {  
			//密码做Sha-256摘要算法
			MessageDigest sha256 = MessageDigest.getInstance("SHA-256");  
			sha256.update(userPassword.getBytes());  
			byte[] psdigest = sha256.digest();  
			String strPsdigest = bytearrayToHexString(psdigest, psdigest.length) ;
			//终端号做MD5摘要算法
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(deviceId.getBytes());  
			byte[] didigest = md5.digest();  
			String strDidigest = bytearrayToHexString(didigest, didigest.length);
			
			JSONObject js = new JSONObject();
			js.put("userId", userId);
			js.put("userPassword", strPsdigest);
			js.put("systemId", systemId);
			js.put("uuid", strDidigest);
			js.put("imei", "imei");
			//http和json请求
			URL url = new URL(serverUrl + "ESS/api/serviceForMobile/Authentication");  
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			connection.setConnectTimeout(timeOut);//设置链接超时时间
			connection.setDoOutput(true);         //设置是否使用流向服务器端发送数据
			connection.setDoInput(true);          //设置是否从服务器获取数据
			connection.setRequestMethod("POST");  //设置数据获取是GET形式还是POST
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type", "application/json");
			connection.connect();
			
			String str = js.toString();
			BufferedOutputStream writer = new BufferedOutputStream(connection.getOutputStream());
			writer.write(str.getBytes("UTF-8"));
			writer.flush();
			writer.close();
			int responseCode = connection.getResponseCode();
			if(responseCode == HttpURLConnection.HTTP_OK){
				// 获取响应的输入流对象
				InputStream is = connection.getInputStream();
				BufferedInputStream reader = new BufferedInputStream(is);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] h = new byte[1024];
				int i = -1;
				while((i = reader.read(h)) != -1){
					out.write(h,0,i);
				}
				reader.close();
				out.close();
				connection.disconnect();
				byte[] byteArray = out.toByteArray();
				String str2 = new String(byteArray,"UTF-8");
				JSONObject object = new JSONObject(str2);
				int mCode = object.getInt("code");
				final String message = object.getString("message");
				if(mCode != 1){
					ress[0] = "fail-mCode=" + mCode + ";message=" + message;
					errCode = "fail-mCode=" + mCode + ";message=" + message;
					DJLog.d(LOG_UUID, "serverLogin_RES=" + errCode);
					return ress[0];
				}
				//authority-0x01 | 0x02 | 0x04 | 0x08 |
				//如果有手写签名或签章权限
				JSONObject data = object.getJSONObject("data");		
				int authority = data.getInt("authority");

				if(handAuthority(authority) ||  sealAuthority(authority)){
					String certificateType = data.getString("certificateType");
					//为0时不支持证书，也不需要下载和签章
					if("0".equals(certificateType)){
						this.certPath = "";
						this.certPwd = "";
					}else{
						String certContent = data.getString("certContent");
						if(TextUtils.isEmpty(certContent)){
							this.certPath = "";
							this.certPwd = "";
						}else{
							//1为s 2为p，其余为不支持证书
							if("1".equals(certificateType)){
								byte[] content = SignedData.toBytes(certContent);
								File path = new File(Environment.getExternalStorageDirectory() + File.separator + "caltemex");
								if(!path.exists()){
									path.mkdirs();
								}
								FileOutputStream f = new FileOutputStream(CER_PATH);
								f.write(content);
								f.flush();
								f.close();
								this.certPath = CER_PATH;
								this.certPwd = "";
							}else if("2".equals(certificateType)){
								byte[] content = SignedData.toBytes(certContent);
								File path = new File(Environment.getExternalStorageDirectory() + File.separator + "caltemex");
								if(!path.exists()){
									path.mkdirs();
								}
								FileOutputStream f = new FileOutputStream(PFX_PATH);
								f.write(content);
								f.flush();
								f.close();
								this.certPath = PFX_PATH;
								//如果证书密码为空，则不需要解密
								String certPassword = data.getString("certPassword");
								if(TextUtils.isEmpty(certPassword) || certPassword.equalsIgnoreCase("null")){
									this.certPwd = "";
								}else{
									DesCipher cip = new DesCipher("DES_KEY_PLACEHOLDER");
									String deCertPassword = cip.decrypt(certPassword);
									this.certPwd = deCertPassword;
								}	
							}
						}
					}
				}else{
					//没有签章权限时直接返回成功
					this.authority = authority;
					ress[0] = "ok";
					DJLog.d(LOG_UUID, "serverLogin_RES=" + ress[0]);
					return ress[0];
				}
				String serverTime = data.getString("serverTime");
				String userName = data.getString("userName");
				
				String auth = data.getString("authentication");
				int verifyCode = 0;
				verifyCode = verifyLic(auth);
				if(verifyCode != 1){
					this.authority = 0X01;
					ress[0] = "fail-verifyCode=" + verifyCode ;
					errCode = "fail-verifyCode=" + verifyCode ;
					DJLog.d(LOG_UUID, "serverLogin_RES=" + errCode);
					return ress[0];
				}
				int loginCode = 0;
				//1登录成功
				loginCode = this.core.login(this.core.docHandle, userId, 2, "");
				if(loginCode != 1){
					this.authority = 0X01;
					ress[0] = "fail-loginCode=" + loginCode ;
					errCode = "fail-loginCode=" + loginCode ;
					DJLog.d(LOG_UUID, "serverLogin_RES=" + errCode);
					return ress[0];
				}
				currUserName = userId;
				//4 设置时间
				if(!TextUtils.isEmpty(serverTime)){
					long timeLong = Long.parseLong(serverTime)*1000+500;
					int timeCode = this.setValue("SET_SERVER_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timeLong));
					Log.d("caltemex", "timeCode=" + timeCode);
				}
				//5设置用户名字
				if(!TextUtils.isEmpty(userName)){
					int userNameCode = this.setUserInfoEx(userId, 0, 1, userName);
					Log.d("caltemex", "setUserCode=" + userNameCode);
				}
				this.authority = authority;
				Log.d("caltemex", "authority=" + authority);
				ress[0] = "ok";
				DJLog.d(LOG_UUID, "serverLogin_RES=" + ress[0]);
				return ress[0];
			}else{
				connection.disconnect();
				ress[0] = "fail-code=" + responseCode;
				errCode = "fail-code=" + responseCode;
				DJLog.d(LOG_UUID, "serverLogin_RES=" + errCode);
				return ress[0];
			}
		} catch (Exception ex) {
			this.authority = 0X01;
			ress[0] = "fail-Exception=" + ex.getMessage();
			errCode =  "fail-Exception=" + ex.getMessage();
			DJLog.d(LOG_UUID, "serverLogin_RES=" + errCode);
			return ress[0];
		}
	}
	public int addSeal(String sealPath,String pfxPath,String pfxPwd,int sealMode){
		int code = 0;
		if(!sealAuthority(this.authority)){
			code =-999;
			return code;
		}
		if(getDownloadState() == 1 && !TextUtils.isEmpty(pfxPath)){
			if (sealMode == 2) {
				code =-998;
				return code;
			}
		}
		this.sealPath = sealPath;
		this.pfxPath = pfxPath;
		this.pfxPwd = pfxPwd;
		this.sealMode = sealMode;
		if ((seal_handwriting & 8) == 8) {
			currAction = 5;
			code = 1;
		}
		return code;
	}
	public Bitmap getBitmap_gt()
	{
		Bitmap b = bigBitmap;
		float left = (blockRect.left * pagesinfo.get(currPageNum).pageOriW / 50000.0F)
				* bigBackScale;
		float top = (blockRect.top * pagesinfo.get(currPageNum).pageOriH / 50000.0F)
				* bigBackScale;
		float right = (blockRect.right * pagesinfo.get(currPageNum).pageOriW / 50000.0F)
				* bigBackScale;
		float bottom = (blockRect.bottom * pagesinfo.get(currPageNum).pageOriH / 50000.0F)
				* bigBackScale;
		Bitmap bb = Bitmap.createBitmap(b, (int) left, (int) top,
				(int) (right - left), (int) (bottom - top));
		return bb;
	}
	private int getTransparentColor(int color, int transparent) {
		if (transparent < 0 || transparent > 255) {
			return color;
		}
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);

		String hexString2 = Integer.toHexString(red);
		if (hexString2.length() == 1) {
			hexString2 = "0" + hexString2;
		}
		String hexString3 = Integer.toHexString(green);
		if (hexString3.length() == 1) {
			hexString3 = "0" + hexString3;
		}
		String hexString4 = Integer.toHexString(blue);
		if (hexString4.length() == 1) {
			hexString4 = "0" + hexString4;
		}
		String hexString5 = hexString2 + hexString3 + hexString4;
		return getTransparentColor(hexString5, transparent);
	}
	private int addHandSeal(float x,float y){
		int[] xy = getPageXY(DJContentView.this.x,DJContentView.this.y);
		int OLDX=xy[0],OLDY=xy[1];
		int pageNum = currPageNum;
		for(int i =0;i <showpages.size();i++){
			ShowPageInfo showPageInfo = showpages.get(i);
			if(DJContentView.this.y > showPageInfo.y && DJContentView.this.y < showPageInfo.y + showPageInfo.h){
				pageNum = showPageInfo.pageIndex;
				break;
			}
		}
		
		int ret = addHandSealEx(sealPath, pfxPath, pfxPwd, this.sealMode,pageNum,OLDX,OLDY,sealZoom);
		return ret;
	}
	public int verifyLic(){
		String deviceId = getserialno();
		if(TextUtils.isEmpty(deviceId)){
			Log.d("caltemex", "verifyLic:deviceId is null");
			return -996;
		}
		String lic = "";
		try {
			lic = InternalUtil.getLicValueC(deviceId);
			if(TextUtils.isEmpty(lic)){
				return -996;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -997;
		}
	    return verifyLic(lic);
		
	}
	private int addSeal(float x,float y){
		int[] xy = getPageXY(DJContentView.this.x,DJContentView.this.y);
		int OLDX=xy[0],OLDY=xy[1];
		int pageNum = currPageNum;
		for(int i =0;i <showpages.size();i++){
			ShowPageInfo showPageInfo = showpages.get(i);
			if(DJContentView.this.y > showPageInfo.y && DJContentView.this.y < showPageInfo.y + showPageInfo.h){
				pageNum = showPageInfo.pageIndex;
				break;
			}
		}
		int ret = 0;
		if(this.sealMode == -1){
			ret=addSealExternal(sealPath, pageNum,OLDX,OLDY, this.sealMode);
		}else{
			ret = this.core.addSealAndVerify(pageNum, OLDX, OLDY, sealPath, pfxPath, pfxPwd, "",sealMode);
		}
		return ret;
	}
	public int insertEmptyPage(int pageNum){
		int res = this.core.insertPageAt((int)(1.33*(pagesinfo.get(0).pageOriW)),(int)(1.33*(pagesinfo.get(0).pageOriH)),pageNum);
		this.core.pageCount = this.core.getPageCount(this.core.docHandle);
		this.pageNum =  this.core.pageCount;
		currPageNum = 0;
		reComput(pageNum, 1);
		showpages.clear();
		if(DJContentView.this.pageMode == PageMode.SinglePage){
			computeShowPageInfo(0, 0,
					pagesinfo.get(0).pageW < screenW ? (screenW - pagesinfo.get(0).pageW) / 2 : 0,
							pagesinfo.get(0).pageH < screenH ? (screenH - pagesinfo.get(0).pageH) / 2 : 0, 0);
		}else{
			temphastotalHeight = 0;
			temphasHeight = 0;
			if(totalHeight < screenH){
				computeShowPageInfo(0, 0, 0, (screenH - totalHeight) / 2, 0);
			}else{
				computeShowPageInfo(0, 0, 0, 0, 0);
			}
			computeHasHeight();
			initalShowHeight = temphastotalHeight;
		}
		return res;
	}
	public int openTempFileSYN(byte[] fileBytes){
		DJLog.clean0File();
		
		freshBig = false;
		isHttpFile = false;
		oldPage = 0;
		busy = 1;
		bitmap = null;
		superUser = false;
		int unOpenCode = core.openTempFromData(fileBytes);
		pageNum = this.core.pageCount;
		setMemoryInfo();
		if(unOpenCode > 0){
			if (!viewend) {
				isCallbackOpen = true;
			} else {
				openFileSYN();
				busy = 0;
			}
		}
		busy = 0;
		return unOpenCode;
	}
	public int openFileSYN(byte[] fileBytes){
		DJLog.clean0File();
		
		freshBig = false;
		isHttpFile = false;
		oldPage = 0;
		bitmap = null;
		busy = 1;
		superUser = false;
		int unOpenCode = this.core.openFromData(fileBytes);
		pageNum = this.core.pageCount;
		setMemoryInfo();
		if(unOpenCode > 0){
			if (!viewend) {
				isCallbackOpen = true;
			} else {
				openFileSYN();
				busy = 0;
			}
		}
		return unOpenCode;
	}
	public int openFile(byte[] fileBytes){
		DJLog.clean0File();
		
		freshBig = false;
		isHttpFile = false;
		oldPage = 0;
		bitmap = null;
		busy = 1;
		superUser = false;
		int unOpenCode = this.core.openFromData(fileBytes);
		pageNum = this.core.pageCount;
		setMemoryInfo();
		if(unOpenCode >0){
			if (soBaseColor != null) {
				setValue("SET_DRAWPAGE_CLEARBK", "1");
			} else {
				setValue("SET_DRAWPAGE_CLEARBK", "0");
			}
			if((licMode==1)&&viewType!=1){
				 this.core.setValue(this.core.docHandle, "SET_DRAW_LICMODE", "0");
			}
			openFileThread();
			if((licMode==1)&&viewType!=1 && !isopened && cancle!=1){
				postDelayed(loadingRunnable, licTime);
			}
		}
		busy = 0;
		DJLog.d(LOG_UUID, "openFile(byte)_RES=" + unOpenCode);
		return unOpenCode;
	}
	public int openTempFile(byte[] fileBytes){
		DJLog.clean0File();
		
		freshBig = false;
		isHttpFile = false;
		oldPage = 0;
		busy = 1;
		bitmap = null;
		superUser = false;
		int unOpenCode = core.openTempFromData(fileBytes);
		pageNum = this.core.pageCount;
		setMemoryInfo();
		if(unOpenCode >0){
			if (soBaseColor != null) {
				setValue("SET_DRAWPAGE_CLEARBK", "1");
			} else {
				setValue("SET_DRAWPAGE_CLEARBK", "0");
			}
			if((licMode==1)&&viewType!=1){
				 this.core.setValue(this.core.docHandle, "SET_DRAW_LICMODE", "0");
			}
			openFileThread();
			if((licMode==1)&&viewType!=1 && !isopened && cancle!=1){
				postDelayed(loadingRunnable, licTime);
			}
		}
		busy = 0;
		DJLog.d(LOG_UUID, "openTempFile(byte)_RES=" + unOpenCode);
		return unOpenCode;
	}
	/**
	 * 画虚线框
	 */
	public void drawxukuang(int left, int top, int right, int bottom,boolean isShowNode) {
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();

		RectF oval = new RectF();
		oval.left = left;
		oval.top = top;
		oval.right = right;
		oval.bottom = bottom;
		if (xukuangFillColor != null) {
			paint.setStyle(Style.FILL);
			paint.setColor(xukuangFillColor);
			canvas.drawRect(left, top, right, bottom, paint);
			canvas.drawRect(oval, paint);
		}
		if (xukuangColor != null) {
			paint.setStyle(Style.STROKE);
			paint.setColor(xukuangColor);
			canvas.drawRect(oval, paint);
		}
		if(isShowNode){
			RectF oval1 = new RectF();
			oval1.left = right - nodeSizeChange;
			oval1.top = bottom - nodeSizeChange;
			oval1.right = right + nodeSizeChange;
			oval1.bottom = bottom + nodeSizeChange;
			if (xukuangFillColor != null) {
				paint.setStyle(Style.FILL);
				paint.setColor(xukuangFillColor);
				canvas.drawOval(oval1, paint);
			}
			if (xukuangColor != null) {
				paint.setStyle(Style.STROKE);
				paint.setColor(xukuangColor);
				canvas.drawOval(oval1, paint);
			}
		}
		if(isShowDelRTArea){
			RectF oval1 = new RectF();
			oval1.left = right - nodeSizeChange;
			oval1.top = top + nodeSizeChange;
			oval1.right = right + nodeSizeChange;
			oval1.bottom = top - nodeSizeChange;
			if (xukuangFillColor != null) {
				paint.setStyle(Style.FILL);
				paint.setColor(xukuangFillColor);
				canvas.drawOval(oval1, paint);
			}
			if (xukuangColor != null) {
				paint.setStyle(Style.STROKE);
				paint.setColor(xukuangColor);
				canvas.drawOval(oval1, paint);
			}
		}
		
		if(currAction ==  11){
			
			//画绳子
			String anchorNode = this.core.getValueEx(this.core.docHandle, this.xukuangnode, 
					120, "", 0, "");
			if(!anchorNode.startsWith("errorcode")){
				String anchor_width = this.core.getValueEx(this.core.docHandle, anchorNode, 
						8, "", 0, "");
				String anchor_height = this.core.getValueEx(this.core.docHandle, anchorNode, 
						9, "", 0, "");
				String anchor_left = this.core.getValueEx(this.core.docHandle, anchorNode, 
						6, "", 0, "");
				String anchor_top = this.core.getValueEx(this.core.docHandle, anchorNode, 
						7, "", 0, "");
				String anchor_pageno = this.core.getValueEx(this.core.docHandle, anchorNode, 
						20, "", 0, "");
				int ai = Integer.parseInt(anchor_left);
				int ti = Integer.parseInt(anchor_top);
				int wi = Integer.parseInt(anchor_width);
				int hi = Integer.parseInt(anchor_height);
				int pi = Integer.parseInt(anchor_pageno);
				float[] nodeXY = getScreenXYFormPageXY(pi, ai + wi, ti);
				float[] nodeXY_ = getScreenXYFormPageXY(pi, ai + wi, ti + hi);
				canvas.drawLine(nodeXY[0] + 10, nodeXY[1], 10 + nodeXY_[0], nodeXY_[1], paint);
			}
		}
		
	}

	
}
