package com.caltemex.showpdf;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.caltemex.log.DJLog;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

import dallaVex.DallaVexUtil;

@SuppressLint({ "NewApi" }) 
public class DJContentView extends SurfaceView implements SurfaceHolder.Callback {
	
	private boolean isCallbackOpen = false;
	
	private SOThread sothread = null;

	private SurfaceHolder holder;

	private Bitmap bmp_gt1;
	private Bitmap bmp_gt2;
	private Bitmap bmp_gt3;
	
	private DJImageView djIV;
	
	/**
	 * 是否已经打开了文件
	 */
	private boolean isopened = false;

	/**
	 * 画面缩放的比率
	 */
	private float scale = -1;
	/**
	 * 当前的页码
	 */
	private int currPageNum = 0;
	/**
	 * 总页码
	 */
	private int pageNum;
	/**
	 * 显示控件的宽度
	 */
	private int screenW;
	/**
	 * 显示控件的高度
	 */
	private int screenH;
	/**
	 * 激活license的延迟时间
	 */
	private int licTime = 1000;
	/**
	 * license模式
	 */
	private static int  licMode;
	/**
	 * 是否可以使用双指放大
	 */
	public  boolean canZoom = true;
    /**
     * SDK核心类
     */
	private DallaVexUtil core;
	
	private Bitmap bitmap;
	
	private Bitmap bigBitmap;
	
	
	
	private String certPath;
	
	private String certPwd;
	
	//操作，标识当前的操作，画笔、选择、删除还是橡皮擦,连打等
	private int currAction = 0;
	
	private int oldCurrAction = 0;
	
	//页面信息
	private List<PageInfo> pagesinfo;
	//是否是http://开始的，异步加载的文件
	private boolean isHttpFile=false;
	
	private int downloadProgress = 0;
	
	private int backgroundColor = Color.GRAY;
	
	//超协流程的底色，非空时清除页面背景
	private Integer soBaseColor = null;
	private boolean allowGesture = true;
	
	private boolean allowHorizontalTrunPage = false;
	
	private int cancle = 0;
	
	private int busy = 0;
	
	//连打相关的变量
	private boolean viewend = false;
	private boolean isdrawing = false;
	private boolean iswait = false;
	private boolean isChaoxie = false;
	private String chaoxieContent = "";
	private Handler myhandler = null;
	private Timer timer_drag;
	//连打节点默认宽高
	private int defalutNodeW = 80;
	private int defalutNodeH = 50;
	private int up_time_togethand = 500;
	private int xukuangDraw = 0;
	private Integer blockColor = Color.BLACK;
	
	private String currUserName = "";
	
	private boolean superUser = false;
	
	private int oldPage = 0;
	
	private boolean lockScreen = false;
	
	private boolean isAutoPlayVoice = false;
	private int viewType = 0;
	private boolean canUseErase = true;
	private int authority = 7;//默认权限
	private String SYN_SIGNAL = "SYN_SIGNAL";
	private boolean stopPrepare = false;
	private boolean fileBusy = false;
	
	private Rect blockRect = null;
	private int SBLOCKH = 2000;
	private boolean freshBig = false;
	private Rect hwBlockRect = null;
	private int hwBlockW = 2100;
	private int hwBlockH = 1500;
	private int actionDeleteType = 1;
	private int displayType = 1;
	
	public  String xukuangnode;
    public boolean onTouchEvent_gt(MotionEvent event) {
    	//两个及以上触摸点是放大缩小操作,不处理
    	if (event.getPointerCount() >= 2) {
    		return true;
    	}
    	int toolType = event.getToolType(0);
		// Finger touches are ignored unless finger writing is enabled on djIV.
		if (toolType == MotionEvent.TOOL_TYPE_FINGER && !djIV.isUseFingerWrite()) {
			return true;		
		}
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
			case MotionEvent.ACTION_DOWN://画笔按下
				// The screen is locked for the duration of a stroke and unlocked again on
				// ACTION_UP.
				if (!isLockScreen()) {
					lockScreen();
				}
				// A new stroke cancels a pending jump to the next block, so writing again keeps
				// the current block.
				removeCallbacks(nextBlockRunnable);
				
				// Tool type 4 is the stylus eraser end: it switches djIV to action 3 and keeps the
				// previous action.
				if (toolType == 4){//原始手绘自动橡皮
					djIV.setOldAction(djIV.getCurrAction());
					djIV.setCurrAction(3);
				}
				
				switch (djIV.getCurrAction()) {
					case 3: //橡皮
						drawPen_gt(event.getX(), event.getY(), 2, 0) ;
						break;
					case 4://画笔
						drawPen_gt(event.getX(), event.getY(), 0, getPressure(event)) ;
						break;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				switch (djIV.getCurrAction()) {
					case 3://橡皮
						drawPen_gt(event.getX(), event.getY(), 2, getPressure(event));
						break;
					case 4://画笔
						// Stylus input, or finger input when djIV is not tool-type sensitive,
						// replays all historical points of the event; otherwise only the current
						// point is drawn, with pressure.
						if (toolType == 2 || (toolType == 1 && !djIV.isToolTypeSensitive())) {//原始绘制轨迹，手机
							drawPenHistoryAll_gt(event, 0);
						}else{
							drawPenMove_gt(event.getX(), event.getY(), 0, getPressure(event));
						}
						break;
				}
				break;

			case MotionEvent.ACTION_UP:
				switch (djIV.getCurrAction()) {
					case 3://橡皮
						drawPen_gt(event.getX(), event.getY(), 1, 0);
						if (toolType == MotionEvent.TOOL_TYPE_ERASER){
							currAction = oldCurrAction;
							oldCurrAction = 0;
						}
						break;
					case 4://画笔
						drawPen_gt(event.getX(), event.getY(), 1, 0);
						// Lifting the pen to the right of the baseline fraction of the width moves
						// to the next block after up_time_togethand ms (500 by default).
						if (event.getX() > djIV.getWidth() * djIV.getBaseLinePosition()) {
							if (hasNextBlock()) {
								postDelayed(nextBlockRunnable, up_time_togethand);
							}
						}
						break; 
				}
				if (isLockScreen()) {//手绘结束后解锁
					unLockScreen();
				}
				break;
		}
		return true;
	}
	
	private String LOG_UUID = "";
    
    public int openFile(final String fname) {
		DJLog.clean0File();
		freshBig = false;
		isHttpFile = false;
		oldPage=0;
		// busy stays 1 while the core opens the file, which holds off saveFile's wait loop.
		busy = 1;
		bitmap = null;
		superUser = false;
		int res = core.openFile(fname);//打开文件
		// The page count is read even when opening fails.
		pageNum = core.pageCount;
		setMemoryInfo();
		if(res>0){
			if (soBaseColor!=null) {
				//超协流程调整颜色值
				setValue("SET_DRAWPAGE_CLEARBK", "1");
			}else{
				setValue("SET_DRAWPAGE_CLEARBK", "0");
			}
			if (licMode == 1 && viewType!=1) {
				core.setValue(core.docHandle, "SET_DRAW_LICMODE", "0");
			}
			openFileThread();
			// In licMode 1, unless viewType is 1, the loading step runs licTime ms (1000 by
			// default) later if the file is not yet shown and no save is cancelling.
			if (licMode == 1 && viewType!=1 && !isopened && cancle!=1) {
				postDelayed(loadingRunnable, licTime);
			}
		}
		busy = 0;
		DJLog.d(LOG_UUID, "openFile(path)_RES=" + res + ";filePath=" + fname);
		return res;
	}

    public int openHttpFile(String filePath,String type) throws IOException{
 		isHttpFile = false;
		// The download goes to a new uniquely named file under external storage, and that file is
		// deleted after opening.
		String tempPath=Environment.getExternalStorageDirectory()+File.separator+"tempdj"+UUID.randomUUID().toString();
		int res=downLoadFile(filePath,tempPath);
		if(res!=1){
			drawText("文档下载失败！", holder);
			// -999 means the download reported failure; -998 means the file is missing or empty.
			return -999;
		}
		
		File f=new File(tempPath);
		int f_res = res;
		if( f.exists() && f.length()>0){
			superUser = false;
			// A type other than aip or pdf opens nothing and returns the download result.
			if("aip".equalsIgnoreCase(type)){
				f_res = openTempFile(tempPath);
			}else if("pdf".equalsIgnoreCase(type)){
				f_res = openFile(tempPath);
			}
		}else{
			drawText("文档下载失败！", holder);
			return -998;
		}
		if(f.exists() || f.isFile()){
			f.delete();
		}
		return f_res;
	}
    
    public void openHttpFileSegment(final String tempUrl) {
    	isHttpFile = true;
    	downloadProgress = 0;
		oldPage=0;
		busy = 1;
		bitmap = null;
		superUser = false;
		// Opening runs on a background thread; a failure is reported only through myhandler, as
		// message 10001 with arg1 0.
		new Thread(new Runnable() {
			public void run() {
				int itemres = 0;
				itemres = core.setValue(core.docHandle, "ADD_FORCETYPE_VALUE7",""+(1<<23));
				Log.d("caltemex", "openhttpFile_setRes="+itemres);
				int res = openFile_http(tempUrl);
				if (res<=0) {
					if (myhandler!=null) {
						Message msg = myhandler.obtainMessage();
						msg.what = 10001;
						msg.arg1 = 0;
						msg.obj = "openFile(tempUrl)="+res;
						myhandler.sendMessage(msg);
					}
				}
			}
		}).start();
	}
    
    public int openTempFile(final String fname) {
		DJLog.clean0File();
		freshBig = false;
		isHttpFile = false;
		oldPage=0;
		busy = 1;
		bitmap = null;
		superUser = false;
		int res = core.openTempFile(fname);
		pageNum = core.pageCount;
		setMemoryInfo();
		if(res>0){
			if (soBaseColor!=null) {
				//超协流程调整颜色值
				setValue("SET_DRAWPAGE_CLEARBK", "1");
			}else{
				setValue("SET_DRAWPAGE_CLEARBK", "0");
			}
			if (licMode == 1 && viewType!=1) {
				core.setValue(core.docHandle, "SET_DRAW_LICMODE", "0");
			}
			openFileThread();
			if (licMode == 1 && viewType!=1 && !isopened && cancle!=1) {
				postDelayed(loadingRunnable, licTime);
			}
		}
		busy = 0;
		DJLog.d(LOG_UUID, "openTempFile(path)_RES=" + res + ";filePath=" + fname);
		return res;
	}
    
    public int openTempFileSYN(String fname) {
		DJLog.clean0File();
		freshBig = false;
		isHttpFile = false;
		oldPage=0;
		busy = 1;
		bitmap = null;
		superUser = false;
		int res = core.openTempFile(fname);
		pageNum = core.pageCount;
		setMemoryInfo();
		if(res>0){
			// If the view is not ready yet, opening is deferred through isCallbackOpen instead of
			// being drawn now.
			if (!viewend) {
				isCallbackOpen = true;
			}else{
				openFileSYN();
				busy = 0;
			}
		}
		busy = 0;
		return res;
	}
    
    public int pasteNodes(String nodes) {
    	return core.pasteNodes(core.docHandle, nodes);
    }
    
    public int pasteNodesEx(String nodes, int arg1, int arg2, int arg3, int arg4, int arg5) {
    	return core.pasteNodesEx(core.docHandle, nodes, arg1, arg2, arg3, arg4, arg5);
    }
    
    public int pasteNodesToArea(String nodes, String area) {
    	return core.pasteNodesToArea(core.docHandle, nodes, area);
    }
    
    public void recoveryBreakPoint() {
    	//如果是锁屏中了则显示状态解锁
		if (isLockScreen() && iswait) {
			core.attachPageBmp(bitmap, core.docHandle);
			stopPrepare = false;
			unLockScreen();
			core.setAndroidPageInfo(core.docHandle, scale, scale, 0, 0, screenW, screenH);
			core.setDrawPage(getCurrPage());
		}
	}
    
    /**
     * 恢复绘制
     */
    public void recoverDraw(){
    	stopPrepare = false;
    	core.setValue(core.docHandle, "SET_CANCEL_ALL", "0");
    }
    
    /**
	 * 类似于撤销，把最后一次删除的画笔再恢复
	 * @param bundo 是否恢复所有删除的
	 */
	public void redoAll(boolean bundo) {
		DJLog.d(LOG_UUID, "redoAll="+bundo);
		// true restores every deleted stroke, false only the most recent.
		if (bundo) {
			core.redoAll(core.docHandle);
		}else{
			core.redo(core.docHandle);
		}
		freshPDF();
	}
	
	/**
	 * 绘制指定页的前后页到缓存位图
	 * @param pageNo 当前页
	 */
	public void saveBitmap_gt(int pageNo) {
		if (core.docHandle > 0 && pageNo >= 0 && pageNo <= core.pageCount - 1) {
			int[] pages = new int[2];
			// Only the neighbours pageNo-1 and pageNo+1 are rendered: the previous one to bmp_gt1,
			// the next one to bmp_gt3. A neighbour outside the document is skipped and its cached
			// bitmap is kept.
			int prevPage = pages[0] = pageNo - 1;
			pages[1] = pageNo + 1;
			for (int k = 0; k < 2; k++) {
				int page = pages[k];
				if (page >= 0 && page <= core.pageCount - 1) {
					core.setDrawPage(page);
					int w = (int) pagesinfo.get(page).pageW;
					int h = (int) pagesinfo.get(page).pageH;
					// Each neighbour gets its own bitmap sized from its pagesinfo entry, drawn at
					// the current scale.
					Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					bmp.setHasAlpha(false);
					core.setAndroidPageInfo(core.docHandle, scale, scale, 0, 0, w, h);
					core.attachPageBmp(bmp, core.docHandle);
					core.drawAndroidPage(core.docHandle);
					core.detachPageBmp(bmp, core.docHandle);
					if (page == prevPage) {
						bmp_gt1 = bmp;
					}else if (page == pageNo) {
						bmp_gt2 = bmp;
					}else{
						bmp_gt3 = bmp;
					}
				}
			}
		}
	}
    
    public int saveFile(String saveFile) {
   		DJLog.d(LOG_UUID, "saveFile_filePath="+saveFile);
   		// While an http document is still downloading, a save to a path returns -998 without
   		// cancelling or closing anything.
   		if (isHttpFile && getDownloadState() == 1 && !TextUtils.isEmpty(saveFile)) {
   			DJLog.d(LOG_UUID, "saveFile_res="+-998);
			return -998;
		}
   		int saveRes = -999;
		removeCallbacks(freshDownloadRunnable);
		removeCallbacks(nextBlockRunnable);
		removeCallbacks(loadingRunnable);
		// The lock is an interned string literal, so every DJContentView instance shares it, and
		// saveFile and saveFileEx exclude each other across views.
		synchronized (SYN_SIGNAL) {
			// While cancle is 1, openFile and openTempFile do not schedule loadingRunnable.
			cancle = 1;
			Log.d("caltemex", "cancle = 1");
			cancelDraw();//停止所有绘制
			if (timer_drag!=null) {
				try {
					timer_drag.cancel();
				} catch (Exception e) {}
				timer_drag = null;
			}
			//等待绘制线程都处于非绘制状态
			int count = 0;
			// Polls at most 100 times at 200 ms, about 20 s, until no open is in progress, nothing
			// is drawing and the render thread is absent or waiting; after that the save goes
			// ahead even if drawing is still active.
			while (count < 100) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Log.d("dianju循环", "busy="+busy+";isdrawing="+isdrawing+";iswait="+iswait+"count = "+count);
				if (busy==0 &&
						!isdrawing &&
						(sothread == null || iswait)) {
					break;
				}
				count++;
			}
			Log.d("caltemex", "busy="+busy+";isdrawing="+isdrawing+";iswait="+iswait);
			if (!TextUtils.isEmpty(saveFile)){
				DJLog.saveAipAndJpg(this);
				saveRes = core.saveFileEx(core.docHandle, saveFile, 0);
				DJLog.copyFile(saveFile,currUserName);
				DJLog.d(LOG_UUID, "saveFile_res="+saveRes);
				Log.d("caltemex", "saveRes="+saveRes);
			}
			cancle = 0;
			isopened = false;
			currPageNum = 0;
			// 销毁
			if (freshBig && bigBitmap!=null) {
				freshBig = false;
				core.detachPageBmp(bigBitmap, core.docHandle);
				bigBitmap = null;
			}else{
				core.detachPageBmp(bitmap, core.docHandle);
			}
			
			core.prepareDraftPage(core.docHandle, -1);
			int save = core.saveFile(core.docHandle, "");
			Log.d("caltemex", "save="+save);
			// A docHandle of 0 marks that no document is open; saveBitmap_gt draws nothing unless
			// it is above 0.
			core.docHandle = 0;

			if (!TextUtils.isEmpty(certPath)) {
				certPath = "";
				certPwd = "";
			}
			authority = 7;//还原权限
			recoverDraw();
			// Success needs both the saveFileEx result and the closing saveFile result to be 1;
			// otherwise the saveFileEx code is returned first, then the closing code.
			if (saveRes == 1 && save == 1) {//当两个值都是1时才代表成功，其余返回均代表失败
				return 1;
			}else if (saveRes != 1) {
				return saveRes;
			}
			Log.d("caltemex", "saveRes="+saveRes);
			DJLog.d(LOG_UUID, "saveFile_saveRes="+saveRes);
			return save;
		}
	}
    
    public int saveFileEx(String savePath, int save) {
   		// Only a closing save (save == 1) is refused with -998 during a download; a save that
   		// keeps the document open goes through.
   		if (save == 1 && isHttpFile && getDownloadState() == 1 && !TextUtils.isEmpty(savePath)) {
   			DJLog.d(LOG_UUID, "saveFileEx_RES="+-998+";closeDoc="+save+";savePath="+savePath);
			return -998;
		}
   		synchronized (SYN_SIGNAL) {
   			if (save == 1) {
   				removeCallbacks(freshDownloadRunnable);
   				removeCallbacks(nextBlockRunnable);
   				authority = 7;//还原权限
   				if (!TextUtils.isEmpty(certPath)) {
   					certPath = "";
   					certPwd = "";
   				}
   				if (freshBig && bigBitmap!=null) {
   					freshBig = false;
   					bigBitmap = null;
   					core.detachPageBmp(null, core.docHandle);
   				}
			}
   			int res = core.saveFileEx(core.docHandle, savePath, save);
   			 DJLog.d(LOG_UUID, "saveFileEx_RES="+res+";closeDoc="+save+";savePath="+savePath);
   			return res;
   		}
	}
    
	/**
	 * 保存图片
	 * @param bmp
	 * @param filename
	 */
	public void savePng(Bitmap bmp , String filename) {
		File file=new File(filename);
		if (!file.exists()) {
			try {
				file.createNewFile();
				FileOutputStream fOut = new FileOutputStream(filename);
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void saveBmp(Bitmap bmp , String filename) {
		if( bmp == null ){
		     return ;
		 }
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int w_j = w%4 ;
		// Row stride padded to a multiple of 4 bytes; w*3 + w%4 always is one, e.g. w=5 gives 15+1
		// = 16 bytes.
		int col=w*3+w_j ;
		try {
			int size = col*h ;
			 //存储到文件
			 File file = new File(filename);
			 if (!file.exists()) {
				file.createNewFile();
			 }
			 FileOutputStream fOut = new FileOutputStream(filename);
			 //写BMP位图文件的头文件
			 writeWord(fOut, 0x4D42);//文件类型
			 writeDword(fOut, 14 + 40 + size);//文件大小
			 writeWord(fOut, 0);//保留，必须设置为0
			 writeWord(fOut, 0);
			 // Pixel data starts right after the 14-byte file header and the 40-byte info header.
			 writeDword(fOut, 14 + 40);//从文件头到实际位图数据的偏移字节数
			 //写BMP位图信息头文件
			 writeDword(fOut, 40);//文件信息头结构要求的字节数
			 writeLong(fOut, w);//位图宽度
			 writeLong(fOut, h);//位图高度
			 writeWord(fOut, 1);//目标设备的位平面数，必须设置为1
			 writeWord(fOut, 24);//点阵图象数据表示的颜色位
			 writeDword(fOut, 0);//指定位图数据压缩方式,0表示没有压缩
			 writeDword(fOut, 0);//实际位图数据的字节数,0并不是一个错误
			 writeLong(fOut, 0);//用象素/米表示的宽度,0表示不用
			 writeLong(fOut, 0);//用象素/米表示的高度,0表示不用
			 writeDword(fOut, 0);//位图使用的颜色数,0表示包含所有颜色
			 writeDword(fOut, 0);//重要颜色索引数,0表示颜色都重要
			 byte[] buf=new byte[size] ;
             // A positive height means bottom-up rows, so image row 0 is stored in the last buffer
             // row.
             int pos=h-1 ;
             int pos_pc = 0;
			 for (int i=0; i<h; i++) 
			 {
				 for(int j=0; j<w; j++)
				 {
					 int colorValue = bmp.getPixel(j, i) ;  
					 pos_pc = pos*col+j*3 ;
					 // Each pixel is stored as blue, green, red; alpha is dropped.
					 buf[pos_pc]=(byte)(Color.blue(colorValue)) ;
					 buf[pos_pc+1]=(byte)(Color.green(colorValue)) ;
					 buf[pos_pc+2]=(byte)(Color.red(colorValue)) ;
				 }
				pos = pos-1 ;  
			 }
			 fOut.write(buf) ;
			 fOut.flush();
			 fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
    
    public String serverLogin(String user,String pass,String memo){
    	String ipPort = DJDC.getServerAddress();
    	if (TextUtils.isEmpty(ipPort)) {
    		return "fail-服务器地址未初始化";
		}
		String serverURL = ipPort;
		return serverLogin(serverURL, user, pass, memo);
	}
    
    public void setActionDeleteType(int actionDeleteType){
		this.actionDeleteType = actionDeleteType;
	}
	
	public void setAllowGesture(boolean flag){
		this.allowGesture = flag;
	}
	
	public void setAllowHorizontalTrunPage(boolean flag){
		allowHorizontalTrunPage = flag;
	}
    
	public void setAutoPlayVoice(boolean isAutoPlayVoice) {
		this.isAutoPlayVoice = isAutoPlayVoice;
	}
	
    
    @Override
    public void setBackgroundColor(int color){
		backgroundColor = color;
	}
    
    public void setBlockColor(Integer color){
		blockColor = color;
	}
    
    public void setBlockLocation(int x, int y) {
		// Moves the block and keeps its size; blockRect must already be set.
		int w = blockRect.right-blockRect.left;
		int h = blockRect.bottom-blockRect.top;
		blockRect.left = x;
		blockRect.top = y;
		
		blockRect.right = x+w;
		blockRect.bottom = y+h;
	}
    
    public void setBlockLocationC(int x, int y) {
		int w = hwBlockRect.right-hwBlockRect.left;
		int h = hwBlockRect.bottom-hwBlockRect.top;
		hwBlockRect.left = x;
		hwBlockRect.top = y;
		
		hwBlockRect.right = x+w;
		hwBlockRect.bottom = y+h;
	}
    
    public void setBlockSize(int blockH) {
		SBLOCKH = blockH;
	}
    
    
    public void setBlockSizeC(int blockW,int blockH) {
		hwBlockH = blockH;
		hwBlockW = blockW;
	}
    
    public void setCanUseErase(boolean flag){
		this.canUseErase = flag;
	}
    
    public void setCanZoom(boolean canZoom) {
		this.canZoom = canZoom;
	}
    
    public void setChaoxie(boolean isChaoxie) {
		this.isChaoxie = isChaoxie;
	}
    
    public void setChaoxieContent(String chaoxieContent) {
		this.chaoxieContent = chaoxieContent;
	}
    
    public int setComboxIndex(String name,int index){
		return setValueEx(name, 3, index, "");
	}
    
    /**
     * 设置调整连打延迟时间
     * @param val
     */
    public void setCopyModeTime(int val){
    	up_time_togethand = val;
    }
    
    public int setCurrAction(int action){
    	fileBusy = false;
		currAction = action;
		oldCurrAction = 0;
		// Any action other than 6 or 7 releases the screen lock.
		if (action!=6 && action!=7) {
			lockScreen = false;
		}
		// Switching to one of these actions discards a pending xukuang node and redraws.
		if((action==0||action==3||action==4||action==5||action==501||action==13||action==14)
				&& (xukuangDraw==1||xukuangDraw==2) && !TextUtils.isEmpty(xukuangnode)
				){
			xukuangDraw = 0;
			xukuangnode = "";
			freshPDF();
		}
		// Always returns 1.
		return 1;
	}
    
    
	public void setDefalutNodeH(int defalutNodeH) {
		this.defalutNodeH = defalutNodeH;
	}
	
	public void setDefalutNodeW(int defalutNodeW) {
		this.defalutNodeW = defalutNodeW;
	}
	
	public void setDisplayType(int displayType){
		this.displayType = displayType;
	}
	
	public void setDjIV(DJImageView djIV) {
		this.djIV = djIV;
	}
	

}
