package com.caltemex.showpdf;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import encoding.SignedData;
import com.caltemex.log.DJLog;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dallaVex.DallaVexUtil;

@SuppressLint("NewApi")
public class DJContentView extends SurfaceView implements SurfaceHolder.Callback {

    
    // 方法：在指定位置盖章，并由签名服务器签名，返回写入签名值后的PDF数据
    public byte[] toOldSign(String ip, String key, int sealType, String user, String pass, int pageNo, int x, int y, int sealsize, boolean uploadoripdf) {

        byte[] outPdfBytes = null;

        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(key)) {
            Log.d("caltemex", "toOldSign()错误的入参：ip或者sealData为空");
            return null;
        }

        if(sealType != 0 && sealType != 4 && sealType != 8) {
            Log.d("caltemex", "toOldSign()错误的入参：不识别的sealType类型");
            return null;
        }

        if(pageNo < 0 || pageNo >= pageNum) {
            Log.d("caltemex", "toOldSign()错误的入参：pageNo页码超出范围");
            return null;
        }
        if (x < 0 || x > 50000 || y < 0 || y > 50000) {
            Log.d("caltemex", "toOldSign()错误的入参：x,y坐标超出0-50000范围");
            return null;
        }
        if (sealsize <= 0) {
            Log.d("caltemex", "toOldSign()错误的入参：sealZoom必须大于0");
            return null;
        }

        if (uploadoripdf) {
            byte[] data = getFile();
            this.saveFile("");
            int openRet = this.core.openFromData(data);
            if(openRet < 1) {
                Log.d("caltemex", "toSign():转换pdf文档时重载失败");
                return null;
            }
        }



        try {
            String para = "";

            if (sealType == 0) {
                para = String.format("%d,%d,%d,%d,%s", pageNo, x, sealType, y, "");
                this.core.setSealMode(this.core.docHandle, 1);

                int setSealRet = this.core.setSealBmpData(this.core.docHandle, key, sealsize);
                if (setSealRet != 1) {
                    Log.d("caltemex", "toOldSign():设置印章错误res=" + setSealRet);
                    return null;
                }
            } else {
                this.core.setSealMode(this.core.docHandle, 1);
                para = String.format("%d,%d,%d,%d,%s", pageNo, x, sealType, y, key);
            }

            int cd = this.core.addSeal(this.core.docHandle, para, "", "AUTO_ADD_SEAL_FROM_PATH");
            if(cd != 1) {
                Log.d("caltemex", "toOldSign():盖章错误res=" + cd);
                return null;
            }

            byte[] data = this.core.getData(this.core.docHandle);

            // 取出原文
            byte[] temp = this.core.getSignSHAData(this.core.docHandle);
            // 取出签章位置
            int signPos = this.core.getSignPos(this.core.docHandle);
            String newdata = SignedData.encodeBase64(temp);


            if(!ip.endsWith("/")) {
                ip = ip + "/";
            }
            String url = ip + "Seal/general/interface/UserSign.jsp";

            // 下面语句是去掉网络线程的强制检测
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            URL url1 = new URL(url);
            HttpURLConnection conn1 = (HttpURLConnection) url1.openConnection();
            conn1.setConnectTimeout(10000);
            conn1.setRequestMethod("POST");

            StringBuffer sign = new StringBuffer();
            // 签名模式，签名服务器接口参数
            sign.append("SIGN_MODE=" + 2);
            // 设备UKEY编号
            sign.append("&KEY_SN=" + URLEncoder.encode(user, "gb2312"));
            // 需要签名的原文
            sign.append("&SRC_DATA=" + newdata);
            // 权限口令
            sign.append("&PWD=" + pass);

            String arg0 = sign.toString();
            conn1.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn1.setRequestProperty("Content-Length", String.valueOf(arg0.getBytes().length));
            conn1.setDoOutput(true);
            OutputStream out1 = conn1.getOutputStream();
            out1.write(arg0.getBytes());
            out1.flush();
            out1.close();

            int code1 = conn1.getResponseCode();
            Log.d("caltemex", "code="+code1);
            if (code1 == 200) {
            	// 读取签名服务器传回的信息
                InputStream inStream = conn1.getInputStream();
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }

                inStream.close();
                outStream.close();
                byte[] data1 = outStream.toByteArray();
                String s = new String(data1, "gb2312");

                if (TextUtils.isEmpty(s)) {
                    Log.d("caltemex", "toOldSign():服务器返回数据空!");
                    return null;
                }

                // 返回值为 XY::0::BASE64签名值::... 表示签名成功
                // 返回值为 XY::1::错误信息::... 表示错误
                String[] split = s.split("::");
                if (split != null && split.length == 4) {
                    if ("0".equals(split[1])) {
                        // 把签名后的值填入到PDF文件中
                        byte[] new_sign = SignedData.decodeBase64(split[2]);

                        data = chgBs(data, signPos, new_sign);

                        // 返回被写入签名值后的PDF字节
                        outPdfBytes = data;
                    } else if ("1".equals(split[1])) {
                        Log.d("caltemex", "toOldSign():error-" + split[2]);
                    } else {
                        Log.d("caltemex", "toOldSign():error-" + s);
                    }
                } else {
                    Log.d("caltemex", "toOldSign():error-" + s);
                }
            }else {
            	Log.d("caltemex", "toOldSign():服务器返回错误,code="+code1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("caltemex", "exception="+e.getMessage());
        }

        return outPdfBytes;
    }

    // 方法：盖章后由服务器签名，返回写入签名值后的PDF数据
    public byte[] toSign(String imagePath, int pageNo, int x, int y, String ip) {

        byte[] outPdfBytes = null;

        try {
            //1.创建一次性盖章域
            String para = pageNo+","+x+",0,"+y+",";
            //2.加载印章图片数据
            this.core.setSealMode(this.core.docHandle, 1);
            int cd = this.core.setSealBmpData(this.core.docHandle, imagePath, 20);
            if (cd!=1) {
                return null;
            }
            //3.调用盖章接口
            cd = this.core.addSeal(this.core.docHandle, para, "" ,"AUTO_ADD_SEAL_FROM_PATH");
            if (cd!=1) {
                return null;
            }
            // 4.网络传输盖章信息

            byte[] data = this.core.getData(this.core.docHandle); //获取盖章后的文件
            // 读取原文
            byte[] signData = this.core.getSignSHAData(this.core.docHandle);
            // 读取偏移量
            int signPos = this.core.getSignPos(this.core.docHandle);
            //调用服务器签名服务，得到新签名值，并替换到生成好的pdf中
            String url= ip+ "/Paperless/servlet/TestSign";
            String base64_str = SignedData.encodeBase64(signData);
            url=url+"?oridata="+base64_str;
            URL url1 = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
            conn.setConnectTimeout(10000);
            int code = conn.getResponseCode();
            if (code == 200) {
                // 4.1.将服务器返回的签名值替换到盖章后的pdf中
                InputStream inStream = conn.getInputStream();
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while( (len = inStream.read(buffer)) != -1 ){
                    outStream.write(buffer, 0, len);
                }
                inStream.close();
                outStream.close();
                byte[] bd = outStream.toByteArray();// 读取签名服务器传回的信息
                data = chgBs(data, signPos, SignedData.decodeBase64(bd));
                outPdfBytes = data;
            }else {
                Log.d("caltemex", "info-addHandSeal-fail:服务器返回错误,code="+code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return outPdfBytes;
    }

    public void unLockScreen(){
		this.lockScreen = false;
	}

	public void uncheck(){
		if(!TextUtils.isEmpty(xukuangnode)){
			this.xukuangDraw = 0;
			this.xukuangnode = "";
			this.currNodeName = "";
		}
	}

	public void undoAll(boolean b){
		DJLog.d(this.LOG_UUID, "undoAll="+b);
		if(b){
			this.core.undoAll(this.core.docHandle);
			if(this.isRecordSignData){
				this.clearSignDatas();
			}
		}else{
			this.core.undo(this.core.docHandle);
			if(this.isRecordSignData){
				this.clearLastSignDatas();
			}
		}
		this.xukuangDraw = 0;
		this.freshPDF();
	}

	public int verifyLicById(String id){
	    int resId;
	    if(!InternalUtil.existsFile()){
	    	resId = -998;
	    	DJLog.d(this.LOG_UUID, "verifyLicById_RES="+resId);
	    	return resId;
	    }
	    String sealData = InternalUtil.createKey(getserialno(), id);
	    if(TextUtils.isEmpty(sealData)){
	    	resId = -996;
	    	DJLog.d(this.LOG_UUID, "verifyLicById_RES="+resId);
	    	return resId;
	    }
	    String licvalue = null;
		try {
			licvalue = InternalUtil.getLicValueC(sealData);
		} catch (IOException e) {
			e.printStackTrace();
			resId = -997;
			DJLog.d(this.LOG_UUID, "verifyLicById_RES="+resId);
	    	return resId;
		}
		if(TextUtils.isEmpty(licvalue)){
			resId = -996;
			DJLog.d(this.LOG_UUID, "verifyLicById_RES="+resId);
	    	return resId;
		}
		resId = verifyLic(licvalue);//授权
		DJLog.d(this.LOG_UUID, "verifyLicById_RES="+resId);
		return resId;
	}

	public String verifySeals(){
		JSONArray jsonArray = new JSONArray();
		String befor = "";
		while (true) {
			befor = this.core.getNextSeal(this.core.docHandle, befor);
			if(befor.equals("")){
				break;
			}else{
				JSONObject jsonObject = new JSONObject();
				String verifySeal = this.core.verifySeal(this.core.docHandle, befor);
				// 去掉首尾的括号标记后按 "/;" 拆分为 键=值 项
				String subStr = verifySeal.substring(2, verifySeal.length()-4);
				String[] split = subStr.split("/;");
				for(String val:split){
    				String[] split2 = val.split("=");
    				try {
    					if(split2.length==2){
    						jsonObject.put(split2[0], split2[1]);
    					}else{
    						jsonObject.put(split2[0], "");
    					}
					} catch (JSONException e) {
						return "fail_JSONException";
					}
    			}
				jsonArray.put(jsonObject);
			}
		}
		if(jsonArray.length()<=0){
			return null;
		}else{
			return jsonArray.toString();
		}
	}

	public int verifyUc(String key){
		int resId = this.core.verifyLic("Universal code", "STR:"+key);
		if (resId == 1) {
			licMode = 0;
			this.core.setValue(this.core.docHandle, "SET_DRAW_LICMODE", "1");
			showLicStr = "";
		}
		DJLog.d(this.LOG_UUID, "verifyLic_RES="+resId+"_Universal code");
		return resId;
	}

	public int verifyUcEx(String key){
		licMode = 1;
		int resId = this.core.verifyLic("Universal code", "STR:"+key);
		if (resId != 1) {
			showLicStr = "";
		}
		DJLog.d(this.LOG_UUID, "verifyLic_RES="+resId+"_Universal code");
		return resId;
	}

	/**
	 * 拖动调整节点右下角位置
	 */
	public void zoomNode(MotionEvent event, String[] nodeInfo, int nodeType){
		float dx = event.getX() - this.touchDragStartX;
		float dy = event.getY() - this.touchDragStartY;
		int left = Integer.parseInt(nodeInfo[4]);
		int top = Integer.parseInt(nodeInfo[5]);
		int right = Integer.parseInt(nodeInfo[6]) + (int) dx;
		int bottom = Integer.parseInt(nodeInfo[7]) + (int) dy;
		int nodePage = Integer.parseInt(nodeInfo[3]);
		this.core.setPageIndex(nodePage);
		for (int j = 0; j < this.showpages.size(); j++) {
			ShowPageInfo info = this.showpages.get(j);
			if (info.pageIndex == nodePage) {
				this.core.setAndroidPageInfoEx(this.core.docHandle, this.scale, this.scale, (int) info.orix, (int) info.oriy,
						(int) info.w, (int) info.h, (int) info.x, (int) info.y);
				break;
			}
		}
		if (bottom > top && right > left) {
			if (nodeType == 10 && right - left < this.defalutNodeW) {
				right = left + this.defalutNodeW;
			}
			this.core.setNotePos(this.core.docHandle, nodeInfo[0], left, top, right, bottom);
		}
		this.freshPDF();
	}

	public synchronized void zoomPDF(boolean b, MotionEvent event){
		if (this.cancle == 1) {
			this.busy = 0;
			return;
		}
		if (this.scale > this.maxzoom || this.scale < this.minzoom) {
			return;
		}
		float spacing = this.spacing(event);
		float newScale = this.touchInitialScale * (spacing / this.touchInitialSpacing);
		if (newScale > this.maxzoom) {
			newScale = this.maxzoom;
		} else if (newScale < this.minzoom) {
			newScale = this.minzoom;
		}
		PointF mid = new PointF();
		mid.x = (event.getX(0) + event.getX(1)) / 2.0F;
		mid.y = (event.getY(0) + event.getY(1)) / 2.0F;
		// 两指间距变化足够大时才重新计算
		if (Math.abs(spacing - this.touchInitialSpacing) > 80.0F) {
			float[] pos = this.inverseCompute(mid, newScale);
			this.currPageNum = (int) pos[4];
			this.scale = newScale;
			this.computeTotalHeight();
			if (this.showpages == null) {
				this.showpages = new ArrayList<>();
			} else {
				this.showpages.clear();
			}
			this.temphastotalHeight = 0.0F;
			this.temphasHeight = 0;
			this.computeShowPageInfo(pos[0], pos[1], pos[2], pos[3], (int) pos[4]);
			this.computeHasHeight();
			this.freshPDF();
		}
	}

	public void zoomPDFSinglePDF(boolean b, MotionEvent event){
		if (this.cancle == 1) {
			this.busy = 0;
			return;
		}
		if (this.scale > this.maxzoom || this.scale < this.minzoom) {
			return;
		}
		float newScale = this.touchInitialScale * (this.spacing(event) / this.touchInitialSpacing);
		if (newScale > this.maxzoom) {
			newScale = this.maxzoom;
		} else if (newScale < this.minzoom) {
			newScale = this.minzoom;
		}
		PointF mid = new PointF();
		mid.x = (event.getX(0) + event.getX(1)) / 2.0F;
		mid.y = (event.getY(0) + event.getY(1)) / 2.0F;
		float[] pos = this.inverseComputeSinglePDF(mid, newScale);
		if (pos == null) {
			return;
		}
		this.scale = newScale;
		this.computeTotalHeight();
		this.computeHasHeight();
		this.showpages.clear();
		ShowPageInfo info = new ShowPageInfo();
		info.orix = pos[0];
		info.oriy = pos[1];
		info.x = pos[2];
		info.y = pos[3];
		info.pageIndex = this.currPageNum;
		info.w = pos[5];
		info.h = pos[6];
		this.showpages.add(info);
		this.freshPDF();
	}

	public void zoomPDFSinglePDF_gt(boolean b, MotionEvent event){
		if (this.cancle == 1) {
			this.busy = 0;
			return;
		}
		if (this.scale > this.maxzoom || this.scale < this.minzoom) {
			return;
		}
		float newScale = this.touchInitialScale * (this.spacing(event) / this.touchInitialSpacing);
		if (newScale > this.maxzoom) {
			newScale = this.maxzoom;
		} else if (newScale < this.minzoom) {
			newScale = this.minzoom;
		}
		PointF mid = new PointF();
		mid.x = (event.getX(0) + event.getX(1)) / 2.0F;
		mid.y = (event.getY(0) + event.getY(1)) / 2.0F;
		float[] pos = this.inverseComputeSinglePDF(mid, newScale);
		if (pos == null) {
			return;
		}
		this.scale = newScale;
		this.computeTotalHeight();
		this.computeHasHeight();
		this.showpages.clear();
		ShowPageInfo info = new ShowPageInfo();
		info.orix = pos[0];
		info.oriy = pos[1];
		info.x = pos[2];
		info.y = pos[3];
		info.pageIndex = this.currPageNum;
		info.w = pos[5];
		info.h = pos[6];
		this.showpages.add(info);
		this.show_gt(null);
	}

	public void zoomPDF_gt(boolean b, MotionEvent event){
		if (this.cancle == 1) {
			this.busy = 0;
			return;
		}
		if (this.scale > this.maxzoom || this.scale < this.minzoom) {
			return;
		}
		float newScale = this.touchInitialScale * (this.spacing(event) / this.touchInitialSpacing);
		if (newScale > this.maxzoom) {
			newScale = this.maxzoom;
		} else if (newScale < this.minzoom) {
			newScale = this.minzoom;
		}
		PointF mid = new PointF();
		mid.x = (event.getX(0) + event.getX(1)) / 2.0F;
		mid.y = (event.getY(0) + event.getY(1)) / 2.0F;
		float[] pos = this.inverseCompute(mid, newScale);
		this.currPageNum = (int) pos[4];
		this.scale = newScale;
		this.computeTotalHeight();
		if (this.showpages == null) {
			this.showpages = new ArrayList<>();
		} else {
			this.showpages.clear();
		}
		this.temphastotalHeight = 0.0F;
		this.temphasHeight = 0;
		this.computeShowPageInfo(pos[0], pos[1], pos[2], pos[3], (int) pos[4]);
		this.computeHasHeight();
		this.bmp_gt1 = null;
		this.bmp_gt2 = null;
		this.bmp_gt3 = null;
		this.show_gt(null);
	}

	private static int licMode = 0;
	private static String showLicStr;

	private DallaVexUtil core;

	private float touchDragStartX;
	private float touchDragStartY;
	private float touchInitialSpacing;
	private float touchInitialScale;

	// ----------------------------以下全局变量用于缩放拖动------------------------------------------
	private boolean isCallbackOpen = false;
	private int currPageNum = 0;
	private List<PageInfo> pagesinfo;
	private List<ShowPageInfo> showpages;//集合中保存的恒为当前分屏的数组
	private float scale = -1;
	private int temphasHeight = 0;
	private float temphastotalHeight;
	private float maxzoom = 4;
	private float minzoom;
	private boolean isHttpFile = false;
	private int cancle = 0;
	private int busy = 0;
	private boolean viewend = false;
	public String xukuangnode;
	private int defalutNodeW = 80;
	public String currNodeName = "";
	private int xukuangDraw = 0;
	private boolean superUser = false;


	private boolean isRecordSignData = false;
	// ----------------------------_gt 方式显示使用的缓存图--------------------------------------
	private Bitmap bmp_gt1;
	private Bitmap bmp_gt2;
	private Bitmap bmp_gt3;
	//-----------------------------------------------------------------------------------------
	private Bitmap bitmap;
	private int oldPage = 0;

	private boolean lockScreen = false;
	private boolean freshBig = false;
	private String LOG_UUID = "";


    public float getPageHight(int index){
        PageInfo pageInfo = this.pagesinfo.get(index);
        return pageInfo.pageOriH;
    }
    public float getPageWidth(int index){
        PageInfo pageInfo = this.pagesinfo.get(index);
        return pageInfo.pageOriW;
    }

    /**
     * 验证序列授权表达式
     */
    public int verifyLic(String lic){
        int i = -999;
        String serialno = getserialno();
        if(serialno != null && !"".equals(serialno)){
            i = this.core.verifyLic(serialno, "STR:" + lic);
        }
        if (i == 1) {
			licMode = 0;
			this.core.setValue(this.core.docHandle, "SET_DRAW_LICMODE", "1");
			showLicStr = "";
		}
        DJLog.d(this.LOG_UUID, "verifyLic_RES="+i+"_"+serialno);
        return i;
    }

    
	private int pageNum;


    /**
     * 服务器登录，使用默认值3000
     */
    public String serverLogin(String url, String username, String password, String servertype){
        return serverLogin(url, username, password, servertype, 3000);
    }


	/**
	 * 同步调用pdf打开方法
	 */
    public int openFileSYN(String filePath){
        DJLog.clean0File();
        this.freshBig = false;
        this.isHttpFile = false;
        this.oldPage = 0;
        this.busy = 1;// 标记线程占用
        this.bitmap = null;
        this.superUser = false;

        int openFile = this.core.openFile(filePath);
        this.pageNum = this.core.pageCount;
        this.setMemoryInfo();
        if (openFile > 0){
            if (!viewend) {
                isCallbackOpen = true;
            }else{
                this.openFileSYN();
                this.busy = 0;// 释放线程占用
            }
        }
        return openFile;
    }



}
