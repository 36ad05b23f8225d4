package com.caltemex.showpdf;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;

import com.caltemex.bean.NameValue;
import com.caltemex.log.DJLog;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import dallaVex.DallaVexUtil;

@SuppressLint("NewApi") 
public class DJContentView extends SurfaceView implements SurfaceHolder.Callback {

	/** 电子签名图片的路径 */
	private String sealPath;

	private DallaVexUtil core;
	private int currAction=0;
	private VelocityTracker vt;
	private Timer timer_drag;
	private int time_dragCount;//动画步数
	private int time_dragCountInit = 200;
	private int drag_flag = 1;//移动动画方向
	private float drag_distance = 200;//动画移动的距离
	private float distance = 0;
	/** 如果是数字签名，是证书的路径 */
	private String pfxPath;
	/** 如果是数字签名，是口令 */
	private String pfxPwd;
	// 签名模式
	private int sealMode;
	private float initalShowHeight ;
	/** 第一维纵向拉拽的偏移            */
	private float totalHeight ;
	private float temphastotalHeight ;
	/** 印章缩放系数 */
	private int sealZoom = 100;

	/** 印章属性entity */
	private SealEntity sealEntity;

	/** 按位标志，0x0008 置位时允许签章操作 */
	private int seal_handwriting = 0x000C;
	private int authority =0x0007;
	
	private PageMode pageMode = PageMode.MultiPage;
	
	private boolean showScroll = false;
	
	private int scrollState = 0;

	private String LOG_UUID = "";
	
	private void startDragTimer()
    {
		if(vt == null)
		{
			return;
		}
		
		if(temphastotalHeight >= totalHeight)
		{
			return;
		}
		if(temphastotalHeight <=  initalShowHeight)
		{
			return;
		}
		
		vt.computeCurrentVelocity(200);
		float vecy = vt.getYVelocity();
		
		if(Math.abs(vecy) > 500)
        {
		if(vecy >= 0)
		{
			drag_flag =1;
		}
		else
		{
			drag_flag =-1;
		}
		drag_distance = 80f;
        time_dragCount = time_dragCountInit;
            timer_drag = new Timer();
            timer_drag.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (time_dragCount <= 0 || drag_distance < 1) {
                        try {
                            timer_drag.cancel();
                        } catch (Exception e) {
                        }
                        timer_drag = null;

                        distance = 0;
                        if (showScroll && scrollState == 1) {
                            scrollState = 0;
                        }
                        sendClearPageOrderToSoThread();
                    } else {
                        drag_distance *= 0.98f;
                        distance = drag_distance * drag_flag;
                        time_dragCount--;
                        switch (pageMode) {
                            case SinglePage:
                                dragPDFSinglePage();
                                break;
                            case MultiPage:
                                dragPDF();
                                break;
                        }
                    }
                }
            }, 0, 10);
        }
    }
	/**
	   * 以系统默认的证书校验设置HTTPS的默认SSLSocketFactory
	   */
		private static void trustAllHosts() {
			try {
				SSLContext sc = SSLContext.getInstance("TLS");
				sc.init(null, null, new SecureRandom());
				HttpsURLConnection
						.setDefaultSSLSocketFactory(sc.getSocketFactory());
			} catch (Exception e) {
				e.printStackTrace();
			}
	  
	}
	  
	
	/**
	 * 更新授权
	 * @param url http协议 授权服务器的ip地址及端口
	 * @param oldId	旧的字串
	 * @param authCode 授权码
	 * @param phoneLic 手机串
	 * @return  成功时返回去掉"android:"前缀的服务器结果；HTTP状态码非200时返回该状态码；其他失败返回以"fail-"开头的描述
	 * 
	 */
 private String updateLic(String url,String oldId,String authCode , String phoneLic)
    {
       url += "/KeyAuth/manage/updateLic";
       StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()  
       .permitAll().build());
       String newId = getserialno();
      
       List<NameValue> dataPairs = new ArrayList<NameValue>();
       dataPairs.add(new NameValue("oldId", oldId));
       dataPairs.add(new NameValue("newId", newId));
       dataPairs.add(new NameValue("authCode", authCode));
       dataPairs.add(new NameValue("", phoneLic));
      
      String data = DJUtil.getJsonString(dataPairs);
      
       HttpURLConnection connection = null;
       int retCode =-998;
       String error= null;
       try {
           URL httpUrl = new URL(url);
           connection = (HttpURLConnection) httpUrl.openConnection();
           connection.setConnectTimeout(10000);
           connection.setRequestMethod("POST");
           connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
           connection.setDoOutput(true);
           connection.setDoInput(true);
            connection.setUseCaches(false);
            OutputStream dout = connection.getOutputStream();
           dout.write(data.getBytes());
           dout.flush();
           dout.close();
           retCode = connection.getResponseCode();
           if (retCode != 200) {
        	   return retCode+"";
           }
           else
           {
        	   InputStream input = connection.getInputStream();
        	   ByteArrayOutputStream bos = new ByteArrayOutputStream();  
        	   byte[] buf = new byte[1024];
        	   int nRead = -1;
        	   while(true)
        	   {
        		   nRead = input.read(buf);
        		   if(nRead == -1)
        		   {
        			   break;
        		   }
        		   bos.write(buf, 0, nRead); 
        	   }
        	   input.close();
        	   bos.close();
        	   byte[] data2 = bos.toByteArray();
        	   String retPackage = new String(data2);
        	   if(TextUtils.isEmpty(retPackage))
        	   {
        		   DJLog.d(this.LOG_UUID,"updateLic_RES="+retCode);
        		   return "fail-x-更新授权未能生成授权null";
        		   
        	   }
        	   if(retPackage.startsWith("android:"))
        	   {
        		   if(retPackage.startsWith("android:x-")||retPackage.startsWith("android:X-"))
        		   {
        			   DJLog.d(this.LOG_UUID,"updateLic_RES="+retCode);
        			   return "fail-"+retPackage;
        		   }
        		   else
        		   {
        			   String key2 = retPackage.substring(8);
        			   return key2;
        		   }
        	   }
        	   else
        	   {
        		   DJLog.d(this.LOG_UUID,"updateLic_RES"+retPackage);
        		   return "fail-"+retPackage;
        	   }
           }
       }catch (MalformedURLException e) {
           e.printStackTrace();
           error = e.toString();
       } catch (ProtocolException e) {
           e.printStackTrace();
           error = e.toString();
       } catch (IOException e) {
           e.printStackTrace();
           error = e.toString();
       }
       DJLog.d(this.LOG_UUID,"updateLic_RES="+error);
       return "fail-"+error;
     }
  private int verifyLic(String license, String id)
    {
    	if(license==null||"".equals(license))
    	{
    		return -999;
    	}
    	return core.verifyLic(license, "STR:"+id);
    }

	private int verifyLicByPhone(String eid , String rid)
    {
		InternalUtil.PHONE_FLAG =1;
		if(!InternalUtil.existsFile())
		{
			DJLog.d(LOG_UUID, "");
			return -998;
		}
		String[] phoneLic = InternalUtil.getPhoneLIc(eid,rid);
		String phoneid = phoneLic[0];
		String id = phoneLic[1];
		
		
    	int ret=verifyLic(phoneid,id);
    	return ret;
    }
	
	
	
	
	private void writeWord(FileOutputStream fos, int pageNums)
			throws IOException {
		fos.write(new byte[]{});
		return;
	}
	private void writeDword(FileOutputStream fos, long pageNums)
			throws IOException {
		fos.write(new byte[]{});
		return;
	}

	private void writeLong(FileOutputStream fos, long pageNums)
			throws IOException {
		fos.write(new byte[]{});
		return;
	}
	// 去掉左右两侧的白色列，再按目标高度等比缩放
	private Bitmap zoomBitmap(Bitmap data,int width,  int height)
	{
		int w = data.getWidth(); 
		int h = data.getHeight(); 
		int []pixels = new int[w*h];
		data.getPixels(pixels, 0, w,0,0,w,h);
		int left = 0;
		boolean bl1=false;
		outer:
		for(int i = 0;i < w;++i)
		{
			for(int j= 0;j < h;++j)
			{
				if (pixels[i+j*w] != -1) {
					left  = i;
					bl1 = true;
					break outer;
				}
			}
		}
		int right = w;
		boolean bl2=false;
		outer:
		for(int i = w;i >=left&&i > 0;--i)
		{
			for(int j= 0;j < h;++j)
			{
				if (pixels[i+j*w-1] != -1) {
					right  = i;
					bl2 = true;
					break outer;
				}
			}
		}
		if(bl1&&bl2)
		{
			Bitmap result = Bitmap.createBitmap(data, left, 0, right-left, h);//起点坐标，抠图大小
			Matrix matrix = new Matrix();
			float scaleheight = (float)height / h;
			matrix.postScale(scaleheight,scaleheight); // 长和宽放大缩小的比例
			Bitmap resizeBmp = Bitmap.createBitmap(result,0,0,result.getWidth(),result.getHeight(),matrix,true);
			result.recycle();
			return resizeBmp;
		}else{
			return null;
		}
	}

	/**
	 * 电子印章接口
	 * @param sealPath 如果是电子签名，是图片的路径   -可以输入.
	 * @param certSrc 如果是数字签名，是证书的路径   -可以输入.
	 * @param pwd 如果是数字签名，是口令   -可以输入.
	 * @param declareMode 签名模式  -可以输入.
	 * @param defaultSealZoom 印章缩放系数   -可以输入.
	 * @return  1 成功  0 未允许签章操作  -999 无签章权限
     -998 试用版不支持此数字签名模式
	 * 
	 */
	public int addHandSeal(
			String sealPath, String certSrc, String pwd,
			int declareMode, int defaultSealZoom) {
		if(sealAuthority(authority) == false)
		{
			return -999;
		}
		if(getDownloadState() == 1)
		{
			if(!TextUtils.isEmpty(certSrc)&&declareMode == 2)
			{
				return -998;
			}
		}
		int currAction = 0;
		this.sealZoom = defaultSealZoom;
		this.sealPath = sealPath;
		this.pfxPath = certSrc;
		this.pfxPwd = pwd;
		this.sealMode = declareMode;
		if((seal_handwriting &0x08) == 0x08)
		{
			this.currAction =501;
			currAction = 1;
		}
		return currAction;
	}
	/**
	 * 电子印章接口
	 * @param sealBmp 印章图片数据
	 * @param certSrc 如果是数字签名，是证书的路径   -可以输入.
	 * @param pwd 如果是数字签名，是口令   -可以输入.
	 * @param declareMode 签名模式    -可以输入.
	 * @param year 日期年 -可以输入.
	 * @param month 日期月 -可以输入.
	 * @param day 日期日 -可以输入.
	 * @param defaultSealZoom 印章缩放系数   -可以输入.
	 * @return -999 无签章权限；-998 试用版不支持此数字签名模式；其他为签章结果
	 */
	public int addHandSealEx(String sealBmp, String certSrc, String pwd,
			int declareMode, int year, int month, int day, int defaultSealZoom) {
		if(sealAuthority(authority) == false)
		{
			return -999;
		}
		if(getDownloadState() == 1)
		{
			if(!TextUtils.isEmpty(certSrc)&&declareMode == 2)
			{
				return -998;
			}
		}
		String tag = String.format("",year,month,day);
		String certInfo;
		if(!pwd.equals(""))
		{
			certInfo = certSrc+""+pwd;
		}
		else
		{
			certInfo = certSrc;
		}
		this.core.setSealBmpData(core.docHandle, sealBmp, defaultSealZoom);
		core.setSealMode(core.docHandle,declareMode);
		int ret=core.addSeal(core.docHandle, tag,certInfo,"AUTO_ADD_SEAL_FROM_PATH:");
		return ret;
	}

	/**
	 * 电子印章接口
	 * @param sealEx 印章的属性   -可以输入.
	 * @return  1 成功  0 未允许签章操作  -999 无签章权限
	 * 
	 */
	public int addSeal(SealEntity sealEx) {
		if(sealAuthority(authority) == false)
		{
			return -999;
		}
		int currAction = 0;
		this.sealEntity = sealEx;
		this.sealMode = -2;

		if((seal_handwriting &0x08) == 0x08)
		{
			this.currAction =5;
			currAction = 1;
		}
		return currAction;
	}
	/**
	 * @param keypwd 如果是数字签名，是口令  -可以输入.
	 * @param keyname 公钥名称  -可以输入.
	 * @param socialnum 如果是数字签名，是社会信用编码  -可以输入.
	 * @param xcOrigion 横坐标转换左上角坐标x
	 * @param yCordinate 纵转换左上角坐标y
	 * @param SignFlag 签名模式 -可以输入.
	 * @return 1 成功并刷新显示；-999 无签章权限；-998 试用版不支持此数字签名模式；其他为签章结果
	 *  
	 */
	public int addSealByKey(String keypwd,String keyname,String socialnum,String sealInfo,int xcOrigion,int yCordinate,int SignFlag) {
		if(sealAuthority(authority) == false)
		{
			return -999;
		}
		if(getDownloadState() == 1)
		{
			if(!TextUtils.isEmpty(keyname)&&SignFlag == 2)
			{
				return -998;
			}
		}
		synchronized(this)
		{
			int ret = 0;
			

			ret= core.autoAddSeal(keypwd, keyname, socialnum, sealInfo, xcOrigion,  yCordinate, SignFlag);
			if (ret == 1) {
				freshPDF();
			}
			return ret;
		}
	}
	/**
	 * @param Sealpath 电子印章图片的路径   -可以输入.
	 * @param certPath 证书位置   -可以输入.
	 * @param certpwd 数字证书口令   -可以输入.
	 * @param declareMode 签名模式   -可以输入.
	 * @return 1 成功并刷新显示；-999 无签章权限；-998 试用版不支持此数字签名模式；其他为签章结果
	 */
	public int addSealEX(String Sealpath, String certPath,String certpwd,int declareMode,int dateYear,int dateMonth,int dateDay) {
		if(sealAuthority(authority) == false)
		{
			return -999 ;
		}
		if(getDownloadState() == 1)
		{
			if(!TextUtils.isEmpty(certPath)&&declareMode == 2)
			{
				return -998;
			}
		}
		synchronized(this)
		{
			int ret = 0;
			ret=core.addSealAndVerify(dateYear, dateMonth, dateDay, Sealpath, certPath, certpwd, "", declareMode);
			if (ret == 1) {
				freshPDF();
			}
			return ret;
		}
	}


}
