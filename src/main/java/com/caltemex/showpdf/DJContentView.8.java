package com.caltemex.showpdf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.caltemex.log.DJLog;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import dallaVex.DallaVexUtil;

@SuppressLint("NewApi")
public class DJContentView extends SurfaceView implements SurfaceHolder.Callback {

	// ------------------------------------------------------------------
	//  显示PDF信息
	// ------------------------------------------------------------------

	private DallaVexUtil core;
	private SurfaceHolder holder;
	private int pageNum;
	private List<ShowPageInfo> showpages;
	private List<PageInfo> pagesinfo;
	private Bitmap bitmap;
	private Bitmap bigBitmap;
	private float scale = -1;
	private float pageOriWMax = 0;
	private int currPageNum = 0;
	private boolean allPrepared = true; 
	public boolean needDrawPageNum = true;
	private int backgroundColor = Color.GRAY;
	private int cancle = 0;
	private boolean iswait = false;
	private Paint clfPaint = null;
	private List<Integer> clearPages = new ArrayList<Integer>();
	private boolean stopPrepare = false;
	private Rect scopeRect = null;
	private Rect blockRect = null;
	private int scopeRectPage;
	private Bitmap bmp_gt1;
	private Bitmap bmp_gt2;
	private Bitmap bmp_gt3;
	private float bigBackScale = 0;	

	private float x;
	private float y;

	private Context context;

	private Runnable freshRunnable = new Runnable() {
		public void run() {
			// While timer_drag is set, a posted refresh does nothing, so rendering does not redraw
			// during a drag.
			if (DJContentView.this.timer_drag == null) {
				DJContentView.this.freshPDF();
				return;
			}
		}
	};

	private String LOG_UUID = "";


	// ------------------------------------------------------------------
	//  根据线程通知来控制如何去处理pdf
	// ------------------------------------------------------------------

	private enum SoThreadStatus {
		preparepage, // 准备
		towait, // 即将进入等待
		die;// 线程将结束
	}


	/**
	 * Prepares pages in a fixed order: the current page, the next, the one after, then the
	 * previous. Between native calls it checks cancle and stopPrepare again, and it stops early if
	 * currPageNum or scale changed since the start. allPrepared ends false whenever any page still
	 * needed preparing or the view moved.
	 */
	private void preparepage() {
		if (cancle == 1 || stopPrepare) {
			this.preparepageToWait();
			Log.d("caltemex", "cancle = " + cancle+" stop Prepare = "+stopPrepare);
		} else {
			allPrepared = true;
			// 记录开始时的缩放和页码, 用于判断准备过程中是否翻页或缩放
			float scaleTmp = scale;
			// The scale is compared at three decimals, so a change smaller than 0.001 does not
			// count as a zoom. For example, 1.2345 and 1.2349 both become 1234.
			int scaleTmpCpInt = (int)(scaleTmp*1000);
			int pageNumTmp = currPageNum;
			int startPage = pageNumTmp;
			boolean pageBugOrNot = false;

			int pageState = this.core.getDraftPageState( this.core.docHandle, pageNumTmp );	
			if ((cancle != 1 && stopPrepare==false) ) {

				Log.d("caltemex", "page_" + pageNumTmp + "_state_" + pageState);
				// A state of 0 or below means the page was never prepared. A state of 1 is
				// re-prepared only if the page is in clearPages. A state of 2 or more only
				// triggers a refresh. In this branch the page is left in clearPages, so a later
				// pass checks it again.
				if (pageState <= 0) {
					allPrepared = false;
					this.core.prepareDraftPage( this.core.docHandle, pageNumTmp );
					if ( this.clearPages.contains(new Integer(pageNumTmp)) ) {
						if ((cancle == 1 || stopPrepare)) {
							this.preparepageToWait();
							return;
						}else{
							post(freshRunnable);
						}
					}
				} else if (pageState < 2) {
					if ( this.clearPages.contains(new Integer(pageNumTmp)) ) {
						this.core.prepareDraftPage( this.core.docHandle, pageNumTmp );
						if ((cancle == 1 || stopPrepare)) {
							this.preparepageToWait();
							return;
						}else{
							post(freshRunnable);
							if ( this.clearPages.contains(new Integer(pageNumTmp)) )
							{
								try {
									this.clearPages.remove(new Integer(pageNumTmp));
								} catch (Exception e) {
								}
							}
						}
					}
				}else{
					if ( this.clearPages.contains(new Integer(pageNumTmp)) ) {
						if ((cancle == 1 || stopPrepare)) {
							this.preparepageToWait();
							return;
						}else{
							post(freshRunnable);
							if ( this.clearPages.contains(new Integer(pageNumTmp)) )
							{
								try {
									this.clearPages.remove(new Integer(pageNumTmp));
								} catch (Exception e) {
								}
							}
						}
					}
				}

				// 2.准备下一页
				pageNumTmp = startPage + 1;
				if (pageNumTmp < this.pageNum) {
					// Stop as soon as the user has turned the page or zoomed. Otherwise the pass
					// would keep preparing pages around a position that is no longer shown.
					pageBugOrNot = currPageNum != startPage || (scaleTmpCpInt!=(int)(scale*1000));// 换页面或者改变缩放标志
					if (pageBugOrNot) {
						allPrepared = false;
						return;
					}
					pageState = this.core.getDraftPageState( this.core.docHandle, pageNumTmp );
					if ((cancle == 1 || stopPrepare)) {
						this.preparepageToWait();
						return;
					}
					Log.d("caltemex", "page_" + pageNumTmp + "_state_" + pageState);
					if (pageState <= 0) {
						allPrepared = false;
						this.core.prepareDraftPage( this.core.docHandle, pageNumTmp );
						if ( this.clearPages.contains(new Integer(pageNumTmp)) ) {
							if ((cancle == 1 || stopPrepare)) {
								this.preparepageToWait();
								return;
							}else{
								post(freshRunnable);
							}
						}
					} else if (pageState < 2) {
						if ( this.clearPages.contains(new Integer(pageNumTmp)) ) {
							this.core.prepareDraftPage( this.core.docHandle, pageNumTmp );
							if ((cancle == 1 || stopPrepare)) {
								this.preparepageToWait();
								return;
							}else{
								post(freshRunnable);
								if ( this.clearPages.contains(new Integer(pageNumTmp)) )
								{
									try {
										this.clearPages.remove(new Integer(pageNumTmp));
									} catch (Exception e) {
									}
								}
							}
						}
					}else{
						if ( this.clearPages.contains(new Integer(pageNumTmp)) ) {
							if ((cancle == 1 || stopPrepare)) {
								this.preparepageToWait();
								return;
							}else{
								post(freshRunnable);
								if ( this.clearPages.contains(new Integer(pageNumTmp)) )
								{
									try {
										this.clearPages.remove(new Integer(pageNumTmp));
									} catch (Exception e) {
									}
								}
							}
						}
					}
				}

				// 3.准备下下页
				pageNumTmp = startPage + 2;
				if (pageNumTmp < this.pageNum) {
					pageBugOrNot = currPageNum != startPage || (scaleTmpCpInt!=(int)(scale*1000));
					if (pageBugOrNot) {
						allPrepared = false;
						return;
					}
					pageState = this.core.getDraftPageState( this.core.docHandle, pageNumTmp );
					if ((cancle == 1 || stopPrepare)) {
						this.preparepageToWait();
						return;
					}
					// Unlike the two pages before it, a newly prepared page here never posts a
					// refresh.
					if (pageState <= 0) {
						allPrepared = false;
						this.core.prepareDraftPage( this.core.docHandle, pageNumTmp );
					} else if (pageState < 2) {
						if ( this.clearPages.contains(new Integer(pageNumTmp)) ) {
							this.core.prepareDraftPage( this.core.docHandle, pageNumTmp );
							if ((cancle == 1 || stopPrepare)) {
								this.preparepageToWait();
								return;
							}else{
								post(freshRunnable);
								if ( this.clearPages.contains(new Integer(pageNumTmp)) )
								{
									try {
										this.clearPages.remove(new Integer(pageNumTmp));
									} catch (Exception e) {
									}
								}
							}
						}
					}else{
						if ( this.clearPages.contains(new Integer(pageNumTmp)) ) {
							if ((cancle == 1 || stopPrepare)) {
								this.preparepageToWait();
								return;
							}else{
								post(freshRunnable);
								if ( this.clearPages.contains(new Integer(pageNumTmp)) )
								{
									try {
										this.clearPages.remove(new Integer(pageNumTmp));
									} catch (Exception e) {
									}
								}
							}
						}
					}
				}

				// 4.准备上一页
				pageNumTmp = startPage - 1;
				if (pageNumTmp >= 0) {
					pageBugOrNot = currPageNum != startPage || (scaleTmpCpInt!=(int)(scale*1000));
					if (pageBugOrNot) {
						allPrepared = false;
						return;
					}
					pageState = this.core.getDraftPageState( this.core.docHandle, pageNumTmp );
					if ((cancle == 1 || stopPrepare)) {
						this.preparepageToWait();
						return;
					}
					// The previous page uses a lower threshold and ignores clearPages. Only a
					// state below 1 is prepared, and it never causes a refresh.
					if (pageState < 1) {
						allPrepared = false;
						this.core.prepareDraftPage( this.core.docHandle, pageNumTmp );
					} 
				}

				pageBugOrNot = currPageNum != startPage || (scaleTmpCpInt!=(int)(scale*1000));
				if (pageBugOrNot) {
					allPrepared = false;
				}
			} else {
				this.preparepageToWait();
			}
		}
	}

	// ------------------------------------------------------------------
	//  停止准备, 进入等待
	// ------------------------------------------------------------------

	private void preparepageToWait() {	
		Log.d("caltemex", "线程进入wait状态");
		// Dropping the pending refresh and emptying clearPages means the next order starts from
		// the pages visible at that time. allPrepared is set to true so this pass is not treated
		// as unfinished.
		this.removeCallbacks(freshRunnable);
		allPrepared = true;
		this.clearPages.clear();
		return ;
	}

	// ------------------------------------------------------------------
	//  在指定位置插入新增页面的页面信息, 并重新计算总高度
	// ------------------------------------------------------------------

	private void reComput(int start, int n) {
		int totalPage = start + n;
		for (int i = start; i < totalPage; i++) {
			this.core.gotoPageClamped(i);
			PageInfo pageInfo = new PageInfo();
			pageInfo.pageOriW = this.core.getPageWidth( this.core.docHandle );
			pageInfo.pageOriH = this.core.getPageHeight( this.core.docHandle );
			// Inserting at index i shifts every later entry by n, so start must not exceed
			// pagesinfo.size(). pageOriWMax only grows here, even when pages are inserted.
			this.pagesinfo.add( i, pageInfo );
			if (this.pageOriWMax < pageInfo.pageOriW) {
				this.pageOriWMax = pageInfo.pageOriW;
			}
		}
		// gotoPageClamped moves the core's current page, so the view's own page is restored before
		// the heights are recomputed.
		this.core.gotoPageClamped(currPageNum);
		computeTotalHeight();
	}
	
	
	
	// ------------------------------------------------------------------
	// 联网获取授权
	// ------------------------------------------------------------------
	/**
	 * 获取授权
	 * 
	 */
	private String registLic(String serverUrl, String mngId) {
		// 网络访问
		String url = null;
		String spid = "";
		InputStream is = null;
		OutputStream os = null;
		HttpURLConnection conn = null;
		ByteArrayOutputStream outputStream = null;
		String result = "";
		byte[] data = null;
		try {
			spid = getserialno();
			if(TextUtils.isEmpty(spid))
			{
				result = "fail_空的设备号";
				DJLog.d(LOG_UUID, "registLic="+result);
				return result;
			}
			url = serverUrl + "KeyAuth/manage/getLicAndriod.jsp";
			// 网络访问
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();  
			StrictMode.setThreadPolicy(policy); 

			URL mUrl = new URL(url);

			conn = (HttpURLConnection) mUrl.openConnection();
			// Only the connect step has a 10 s limit. Reading the response has none.
			conn.setConnectTimeout(10000);
			conn.setRequestMethod("POST");

			String postdata = "machineInfo=" + URLEncoder.encode(spid, "UTF-8")
					+ "&mng_id=" + URLEncoder.encode(mngId, "UTF-8");

			conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			// postdata holds only URL-encoded ASCII, so its character count equals its byte count.
			conn.setRequestProperty("Content-Length",String.valueOf(postdata.length()));

			conn.setDoOutput(true);
			os = conn.getOutputStream();
			os.write(postdata.getBytes());
			os.flush();
			os.close();

			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				outputStream = new ByteArrayOutputStream();
				int len = 0;
				byte[] buffer = new byte[1024];
				while ((len = is.read(buffer)) != -1) {
					outputStream.write(buffer, 0, len);
				}
				is.close();
				outputStream.close();
				data = outputStream.toByteArray();
				result = new String(data);
				//判断授权码是否包含非法字符
				if(TextUtils.isEmpty(result))
				{
					result = "fail-x-未能生成授权null";
					DJLog.d(LOG_UUID, "registLic="+result);
				}else{
					// Only a body that starts with "android:" is accepted. The 8-character prefix
					// is removed and the rest is returned. A body that starts with "android:x-" or
					// "android:X-", and any other text, comes back with "fail-" in front.
					if(result.startsWith("android:"))
					{
						if(result.startsWith("android:x-")||result.startsWith("android:X-"))
						{
							result = "fail-"+result;
							DJLog.d(LOG_UUID, "registLic="+result);
						}else{
							result = result.substring(8);
						}
					}else{
						result = "fail-"+result;
						DJLog.d(LOG_UUID, "registLic="+result);
					}
				}
				return result;
			} else {
				result = "fail-x-未能生成授权,服务器返回code=" + responseCode;
				DJLog.d(LOG_UUID, "registLic="+result);
			}
		} catch (IOException e) {
			result = "fail-IOException:"+e.getMessage();
			DJLog.d(LOG_UUID, "registLic="+result);
		}
		return result;
	}

	/**
	 * Appends to the file and creates the directory and the file if needed. It returns false only
	 * when the file cannot be created or the write fails.
	 */
	public static boolean saveAppendTo(byte[] b, String sapth, String name){
		boolean status;
		File sDir = new File(sapth);
		if (!sDir.exists() || !sDir.isDirectory()) {
			sDir.mkdirs();
		}
		File file = new File(sapth + File.separator + name);
		if(!file.exists()||!file.isFile()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		try {
			FileOutputStream fos = new FileOutputStream(file, true);
			fos.write(b);
			fos.flush();
			fos.close();
			status = true;
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

	/**
	 * 将数据保存到文件
	 */
	private boolean saveTo(byte[] b, String fileName) {
		boolean status;
		try {

			File file = new File(fileName);
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(b);
			fos.flush();
			fos.close();
			status = true;
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

	// ------------------------------------------------------------------
	// 发送清空页面的信号
	// ------------------------------------------------------------------
	/**
	 * 需要线程渲染的页面们传递出去
	 */
	private void sendClearPageOrderToSoThread() {
		try {
			if (this.clearPages != null && this.clearPages.size() > 0)
				this.clearPages.clear();// 清空列表,值的就是各种需要线程渲染的页面
		} catch (Exception e) {
			Log.i("clearPages", "clearPages=null");
			e.printStackTrace();
		}
		// With no visible pages, clearPages is only emptied and the thread is not woken.
		if (this.showpages != null && this.showpages.size() > 0) {
			try {
				for (int i = 0; i < this.showpages.size(); i++) {// 遍历显示的页面
					this.clearPages.add(new Integer(this.showpages.get(i).pageIndex));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			sendPrepareOrder();//执行线程去处理
		}
	}

	// ------------------------------------------------------------------
	// 发送继续准备命令
	// ------------------------------------------------------------------
	/**
	 * 如果线程不存在或已中断则新建并启动线程, 如果线程处于wait状态则notify唤醒它继续准备
	 */
	private void sendPrepareOrder() {
		// The thread is replaced only when it is missing or interrupted. A thread that is busy and
		// not waiting is left alone and picks up clearPages on its own pass.
		if (this.sothread == null || this.sothread.isInterrupted()) {
			this.iswait = false;
			this.sothread = new SOThread();
			// 10 is Thread.MAX_PRIORITY.
			this.sothread.setPriority(10);
			this.sothread.start();
		} else {
			if (iswait) {
				this.iswait = false;
				this.sothread.status = SoThreadStatus.preparepage;
				// notify needs the thread's monitor, so it is called inside synchronized.
				synchronized (this.sothread) {
					this.sothread.notify();
				}
			}
		}
	}

	// ------------------------------------------------------------------
	// PDF渲染线程
	// ------------------------------------------------------------------
	private SOThread sothread = null;

	// ------------------------------------------------------------------
	// 显示pdf渲染
	// ------------------------------------------------------------------
	private synchronized void show_gt(Rect clipRect) {
		if( this.showpages==null || this.showpages.size()<1 ){ Log.d("caltemex", "showpages异常!");return;}
		if (clipRect != null) {
			// clipRect arrives in bigBitmap pixels and is turned into page units on a 0..50000
			// scale, then into screen pixels. For example, left 250 on a 1000 px wide bitmap gives
			// 12500. The caller's Rect is overwritten, and bigBitmap must be set whenever clipRect
			// is given.
			int bmpLeft = clipRect.left * 50000 / bigBitmap.getWidth();
			int bmpTop = clipRect.top * 50000 / bigBitmap.getHeight();
			int bmpRight = clipRect.right * 50000 / bigBitmap.getWidth();
			int bmpBottom = clipRect.bottom * 50000 / bigBitmap.getHeight();
			float[] clipLeftTop = getScreenXYFormPageXY( scopeRectPage, bmpLeft,bmpTop );
			float[] clipRightBottom = getScreenXYFormPageXY( scopeRectPage, bmpRight, bmpBottom );
			clipRect.left = (int) clipLeftTop[0];
			clipRect.top = (int) clipLeftTop[1];
			clipRect.right = (int) clipRightBottom[0];
			clipRect.bottom = (int) clipRightBottom[1];
		}

		Canvas bmpCanvas = new Canvas( this.bitmap );
		bmpCanvas.drawColor( backgroundColor );
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		Rect srcRect = new Rect();
		Rect destRect = new Rect();

		int p = 0;
		for (; p < this.showpages.size(); p++) {
			ShowPageInfo sp = this.showpages.get(p);
			// 横向偏移不能为负
			if(sp.orix<0)
			{
				sp.orix = 0;
			}
			// orix was clamped just above, so only a negative oriy can skip the page here.
			if( (int)sp.orix<0||(int)sp.oriy<0 ){
				continue;
			}


			// Only the scope page and the pages directly before and after it are drawn. Each page
			// gets a white rectangle under its bitmap.
			if (sp.pageIndex == scopeRectPage - 1) {
				if (this.bmp_gt1 != null) {
					srcRect.left = (int) sp.orix;
					srcRect.top = (int) sp.oriy;
					srcRect.right = (int) (sp.orix + sp.w);
					srcRect.bottom = (int) (sp.oriy + sp.h);
					destRect.left = (int) sp.x;
					destRect.top = (int) sp.y;
					destRect.right = (int) (sp.x + sp.w);
					destRect.bottom = (int) (sp.y + sp.h);
					bmpCanvas.drawRect(sp.x, sp.y, sp.x + sp.w, sp.y + sp.h, paint);
					bmpCanvas.drawBitmap(this.bmp_gt1, srcRect, destRect, paint);
				}
			} else if (sp.pageIndex == scopeRectPage) {			
				float scalef = this.scale / this.bigBackScale;
				float scalebig = this.bigBackScale / this.scale;

				srcRect.left = (int) sp.orix;
				srcRect.top = (int) sp.oriy;
				srcRect.right = (int) (sp.orix + sp.w);
				srcRect.bottom = (int) (sp.oriy + sp.h);
				destRect.left = (int) sp.x;
				destRect.top = (int) sp.y;
				destRect.right = (int) (sp.x + sp.w);
				destRect.bottom = (int) (sp.y + sp.h);
				bmpCanvas.drawRect(sp.x, sp.y, sp.x + sp.w, sp.y + sp.h, paint);
				if (this.bmp_gt2 != null) {
					bmpCanvas.drawBitmap(this.bmp_gt2, srcRect, destRect,paint);
				} else {
					// Without bmp_gt2 the page is cut from bigBitmap. scalebig maps view pixels to
					// bigBitmap pixels, and the canvas scale shrinks the result back. For example,
					// with scale 1 and bigBackScale 2, source left 100 becomes 200, and the canvas
					// is scaled by 0.5.
					Rect srcRectbg1 = new Rect();
					srcRectbg1.left = (int) (srcRect.left * scalebig);
					srcRectbg1.top = (int) (srcRect.top * scalebig);
					srcRectbg1.right = (int) (srcRect.right * scalebig);
					srcRectbg1.bottom = (int) (srcRect.bottom * scalebig);

					Rect dstRectbg1 = new Rect();
					dstRectbg1.left = destRect.left;
					dstRectbg1.top = destRect.top;
					dstRectbg1.right = dstRectbg1.left+ (srcRectbg1.right - srcRectbg1.left);
					dstRectbg1.bottom = dstRectbg1.top + (srcRectbg1.bottom - srcRectbg1.top);

					bmpCanvas.scale(scalef, scalef, dstRectbg1.left, dstRectbg1.top);
					bmpCanvas.drawBitmap(this.bigBitmap, srcRectbg1, dstRectbg1, paint);
				}
			} else if (sp.pageIndex == (scopeRectPage + 1)) {
				if (this.bmp_gt3 != null) {
					srcRect.left = (int) sp.orix;
					srcRect.top = (int) sp.oriy;
					srcRect.right = (int) (sp.orix + sp.w);
					srcRect.bottom = (int) (sp.oriy + sp.h);
					destRect.left = (int) sp.x;
					destRect.top = (int) sp.y;
					destRect.right = (int) (sp.x + sp.w);
					destRect.bottom = (int) (sp.y + sp.h);
					bmpCanvas.drawRect(sp.x, sp.y, sp.x + sp.w, sp.y + sp.h, paint);
					bmpCanvas.drawBitmap(this.bmp_gt3, srcRect, destRect, paint);
				}
			}
		}
		if (this.blockRect != null) {
			drawBlockRect_gt( scopeRectPage, this.blockRect, this.bitmap );
		}
		if (this.scopeRect != null) {
			// A scope that spans at least 49600 of the 50000 units in both directions (99.2%) is
			// not outlined.
			if ( ((this.scopeRect.right - this.scopeRect.left) < 49600)
					|| ((this.scopeRect.bottom - this.scopeRect.top) < 49600)) {
				drawScopeRect_gt( scopeRectPage, this.scopeRect, this.bitmap );
			}
		}

		Canvas canvas = null;
		try {
			if (clipRect == null)
				canvas = this.holder.lockCanvas();
			else {
				canvas = this.holder.lockCanvas(clipRect);
			}

			if (canvas != null) {
				// The bitmap and the page label are drawn while holding the holder's lock. The
				// canvas is posted in finally only when it was actually locked.
				synchronized (this.holder) {
					if (clipRect == null)
						canvas.drawBitmap(this.bitmap, 0, 0, clfPaint);
					else
						canvas.drawBitmap(this.bitmap, clipRect, clipRect, clfPaint);

					if (needDrawPageNum) {
						// 绘制页码
						String pageDes = (currPageNum + 1) + "/" + pageNum;
						paint.setAntiAlias(true);
						paint.setColor(Color.DKGRAY);
						canvas.drawRect(0, 100, (float)paint.measureText(pageDes)+30, 125, paint);
						paint.setColor(Color.WHITE);
						paint.setTextSize(18);
						canvas.drawText(pageDes, 10, 120, paint);

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null)
				this.holder.unlockCanvasAndPost(canvas);
		}
	}

	

	// ------------------------------------------------------------------
	//  根据内存设置页面图片缓存大小
	// ------------------------------------------------------------------
	private void setMemoryInfo() {
		long mem = getmem_UNUSED(context);
		// The cache gets 12582912 (12×1024×1024) when mem/8 exceeds that value, or 8388608 when
		// mem/8 exceeds 8388608. Otherwise the core's setting is left as it is. For example, mem
		// 100663296 gives 12582912, and mem 83886080 gives 8388608.
		double memd = mem / 8.0;
		if (memd > 12582912) {			//内存大于12M
			this.core.setValue( this.core.docHandle,"SET_PAGEIMGCACHE_MAXSIZE", "12582912" );
		} else if (memd > (1024 * 1024 * 8)) {
			this.core.setValue( this.core.docHandle,"SET_PAGEIMGCACHE_MAXSIZE", "8388608" );
		} 
	}
	
	/**
	 * Needs an event with at least two pointers, because index 1 is read.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

}
