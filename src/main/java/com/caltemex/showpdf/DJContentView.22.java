package com.caltemex.showpdf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.ArrayList;
import java.util.List;

import dallaVex.DallaVexUtil;

@SuppressLint("NewApi")
public class DJContentView extends SurfaceView implements SurfaceHolder.Callback {
	private Context context;
	private SurfaceHolder holder;
	private DallaVexUtil core;
	private DJImageView djIV;
	private Bitmap bitmap;
	private Bitmap bigBitmap;
	private Bitmap bmp_gt1;
	private Bitmap bmp_gt2;
	private Bitmap bmp_gt3;
	private boolean isopened = false;
	private boolean insertPageMode = false;
	private int currPageNum = 0;
	private boolean allPrepared = true;
	private int pageNum;
	private int currAction = 0;
	/**
	 * 设置绘制显示页号的属性，true为显示，false为不显示
	 */
	public boolean needDrawPageNum = true;
	
	private boolean isHttpFile = false;// 打开的是否是http文件
	private int downloadProgress = 0; // 下载进度
	private boolean iswait = false;
	private boolean isSetbackGround = false;
	private Bitmap background = null;
	private boolean isAlpha = false;
	private Boolean isTransparentPen = true;
	private int alpha = 75;
	private Paint clfPaint = null;
	private List<Integer> clearPages = new ArrayList<Integer>();
	private List<PageInfo> pagesinfo;

	/**
	 * 大图页的序号
	 */
	private int scopeRectPage;

	private int viewType = 0;
	/**
	 * Bit 2 allows handwriting and bit 4 allows seal editing.
	 */
	private int authority = 7;// 默认为7(二进制111)
	private Rect scopeRect = null;
	/**
	 * 根据scopeRect算出的BlockRect
	 */
	private Rect blockRect = null;
	private float minzoom;
	

	/**
	 * 大图的最大缩放比
	 */
	private float maxBBScale = -1;
	
	/**
	 * 根据blockRect算出的缩放比，为大图的计算缩放比
	 */
	private float bigBackScale_C = 0;
	
	/**
	 * 大图最终使用的缩放比，比较有可能为bigBackScale_C
	 */
	private float bigBackScale = 0;
	
	
	private boolean freshBig = false;

	private boolean colorRect_flag = true;// 画色块标记位
	private int colorPage;// 色块所在页号
	private int hwAreaPage;
	/**
	 * These are in the same 0–50000 units as the area rect.
	 */
	private int hwBlockW = 2100;
	private int hwBlockH = 1500;
	private Rect colorRect;
	private Rect colorRect2;
	private Rect hwAreaRect = null;
	private Rect hwBlockRect = null;
	
	public DJContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.authority = 7;
		init();
	}

	public DJContentView(Context context, boolean isInsert, int insertPageAfterIndex, int pageWidth, int pageHeight) {
		super(context);
		insertPageMode = true;
		this.context = context;
		this.authority = 7;
		viewType = 1;
		init();
		core.newDocument();
		core.setValue(core.docHandle, "SET_DRAWPAGE_CLEARBK", "1");
		core.insertPageAt(insertPageAfterIndex, pageWidth, pageHeight);
		currAction = OperType.WRITE;
		needDrawPageNum = false;
		// The page count is read back from core after the insert, so it includes the new page.
		pageNum = core.pageCount;
		setMemoryInfo();
		openFileThread();
	}

	public DJContentView(Context context, boolean isInsert, int insertPageAfterIndex, int pageWidth, int pageHeight, int alpha) {
		super(context);
		this.authority = 7;
		viewType = 1;
		isAlpha = true;
		this.alpha = alpha;
		clfPaint = new Paint();
		clfPaint.setStyle(Paint.Style.STROKE);
		clfPaint.setAlpha(alpha);
		// Drawing on top with a transparent format lets the alpha surface show what lies beneath
		// it.
		this.setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		insertPageMode = true;
		this.context = context;
		init();
		core.newDocument();
		core.setValue(core.docHandle, "SET_DRAWPAGE_CLEARBK", "1");
		core.insertPageAt(insertPageAfterIndex, pageWidth, pageHeight);
		currAction = OperType.WRITE;
		needDrawPageNum = false;
		pageNum = core.pageCount;
		setMemoryInfo();
		openFileThread();
	}

	public DJContentView(Context context, boolean isInsert, int insertPageAfterIndex, int pageWidth, int pageHeight, boolean isSetBackGround, Bitmap bg) {
		super(context);
		this.authority = 7;
		viewType = 1;
		insertPageMode = true;
		this.context = context;
		this.background = bg;
		init();
		core.newDocument();
		// A supplied background selects "0" for SET_DRAWPAGE_CLEARBK; all other insert
		// constructors use "1".
		if (isSetBackGround) {
			core.setValue(core.docHandle, "SET_DRAWPAGE_CLEARBK", "0");
			isSetbackGround = true;
		} else {
			core.setValue(core.docHandle, "SET_DRAWPAGE_CLEARBK", "1");
		}
		core.insertPageAt(insertPageAfterIndex, pageWidth, pageHeight);
		currAction = OperType.WRITE;
		needDrawPageNum = false;
		pageNum = core.pageCount;
		setMemoryInfo();
		openFileThread();
	}
	/**
	 * 插入空白页
	 */
	public DJContentView(Context context, boolean isInsert, int insertPageAfterIndex, int pageWidth, int pageHeight, boolean isSetBackGround, Bitmap bg, int alpha) {
		super(context);
		this.authority = 7;
		viewType = 1;
		isAlpha = true;
		this.alpha = alpha;
		clfPaint = new Paint();
		clfPaint.setStyle(Paint.Style.STROKE);
		clfPaint.setAlpha(alpha);
		this.setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		insertPageMode = true;
		this.context = context;
		this.background = bg;
		init();
		core.newDocument();
		if (isSetBackGround) {
			core.setValue(core.docHandle, "SET_DRAWPAGE_CLEARBK", "0");
			isSetbackGround = true;
		} else {
			core.setValue(core.docHandle, "SET_DRAWPAGE_CLEARBK", "1");
		}
		core.insertPageAt(insertPageAfterIndex, pageWidth, pageHeight);
		currAction = OperType.WRITE;
		needDrawPageNum = false;
		pageNum = core.pageCount;
		setMemoryInfo();
		openFileThread();
	}
	/**
	 * 插入透明度空白页
	 */
	public DJContentView(Context context, boolean isInsert, int insertPageAfterIndex, int pageWidth, int pageHeight, int alpha, boolean isTransparentPen) {
		super(context);
		this.authority = 7;
		// Without a transparent pen, clfPaint stays null and draw overlays a white layer at the
		// given alpha instead.
		if (isTransparentPen) {
			clfPaint = new Paint();
			clfPaint.setStyle(Paint.Style.STROKE);
			clfPaint.setAlpha(alpha);
		}
		this.isTransparentPen = isTransparentPen;
		viewType = 1;
		isAlpha = true;
		this.alpha = alpha;
		this.setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		insertPageMode = true;
		this.context = context;
		init();
		core.newDocument();
		core.setValue(core.docHandle, "SET_DRAWPAGE_CLEARBK", "1");
		core.insertPageAt(insertPageAfterIndex, pageWidth, pageHeight);
		currAction = OperType.WRITE;
		needDrawPageNum = false;
		pageNum = core.pageCount;
		setMemoryInfo();
		openFileThread();
	}

	/**
	 * True only for near-white colors, with every RGB channel at least 220. Alpha is ignored.
	 */
	private boolean colorInRange(int color) {
		int r = (0xff0000 & color) >> 16;
		int g = (0xff00 & color) >> 8;
		int b = (0xff & color);
		if (r >= 220 && g >= 220 && b >= 220) {
			return true;
		}
		return false;
	}

	public class DJCode {
		public static final int OPEN_FILE = 10001;
		public static final int PAGE_INTO = 10005;
		public static final int PAGE_SWITCH = 10006;
		public static final int DRAW_TOP = 10007;
		public static final int DRAW_BOTTOM = 10008;
		public static final int CHECKBOX_CHANGE = 10009;
		public static final int SEAL = 10010;
		public static final int PEN_UP = 10011;
		public static final int NODE_MOVE_END = 10012;
		public static final int NODE_CHANGE_SIZE_END = 10013;
	}

	public class OperType {
		public static final int NONE = 0;
		public static final int DRAG = 1;
		public static final int ZOOM = 2;

		public static final int ERASER = 3;
		public static final int WRITE = 4;
		public static final int SEAL = 5;
		public static final int TEXT = 6;
		public static final int EDITTEXT = 7;
		static final int NodeMove = 8;
		static final int NodeSizeChange = 9;
		public static final int POPWRITE = 10;
		public static final int AMPLIFYWRITE = 11;
		public static final int DELETE = 14;
		public static final int HAND_SEAL = 501;
		public static final int AMPLIFY = 111;
		public static final int AUTO_HANDLE = 13;
	}

	public class NodeType {
		// 数据节点类型
		public static final int HAND = 2;
		public static final int COVER = 2;
		public static final int EDIT_TEXT = 4;// 文字二进制
		public static final int EDIT_TEXT_EX = 14;// 文字二进制
		public static final int PIC = 2;
		public static final int VOICE = 2; // 语音二进制
		public static final int HAND_MULTI = 13;
		public static final int NOTE = 18;

		public class Head {
			public static final String HAND = "hand";
			public static final String PIC = "pic";
			public static final String COVER = "cover";
			public static final String EDIT_TEXT = "edit";// 文字二进制
			public static final String EDIT_TEXT_EX = "edit";// 文字二进制
			public static final String VOICE = "voice"; // 语音二进制
			public static final String NOTE = "note";
		}

	}

	class ErrorInfo {
		public static final int ERROR_UNDEFINED = -999;// 未定义错误
		public static final int ERROR_NOFILE = -998;// 读取文件错误
		public static final int EXCEPTION_UNDEFINED = -997;// 异常为定义错误
		public static final int ERROR_NULL = -996;
		public static final int ERROR_KEY_NULL = -995;
		public static final int ERROR_NO_LOCATION_LIC = -994;// 定位订阅服务未成功
		public static final int ERROR_LIC_CHANGE = -993;// 证书改变
	}

	/**
	 * Pressure is scaled by 1024 and clamped to 1..1023. 0.5 gives 512, 0 gives 1 and 1.0 gives
	 * 1023.
	 */
	private int getPressure(float press) {
		int pr = (int) (press * 1024.0f);
		if (pr < 1)
			pr = 1;
		else if (pr > 1023)
			pr = 1023;
		return pr;
	}

	/**
	 * 判断是否有手写权限
	 */
	private boolean handAuthority(int authority) {
		// Bit value 2 of authority; the default 7 sets it.
		return (authority & 2) == 2;
	}
	
	/**
	 * 手写面是否可编辑
	 */
	private boolean sealAuthority(int authority) {
		// Bit value 4 of authority; the default 7 sets it.
		return (authority & 4) == 4;
	}

	/**
	 * 将0-15的数值转换为对应的小写十六进制字符
	 */
	private static byte toByte(int digit) throws Exception {
		int ch;
		switch (digit) {
		case 0:
			ch = 48;
			break;
		case 1:
			ch = 49;
			break;
		case 2:
			ch = 50;
			break;
		case 3:
			ch = 51;
			break;
		case 4:
			ch = 52;
			break;
		case 5:
			ch = 53;
			break;
		case 6:
			ch = 54;
			break;
		case 7:
			ch = 55;
			break;
		case 8:
			ch = 56;
			break;
		case 9:
			ch = 57;
			break;
		case 10:
			ch = 97;
			break;
		case 11:
			ch = 98;
			break;
		case 12:
			ch = 99;
			break;
		case 13:
			ch = 100;
			break;
		case 14:
			ch = 101;
			break;
		// Any digit outside 0–14, including values over 15, yields 'f'.
		default:
			ch = 102;
			break;
		}
		return (byte) ch;
	}

	public String getserialno1() {
		return "00:00:00:00:00:00";
	}

	public void editAreaC(int hwAreaPage, Rect rect) {
		// With a null rect, the area outline is not drawn, but the block outline still is.
		colorRect_flag = rect != null;
		this.hwAreaPage = hwAreaPage;
		colorPage = hwAreaPage;
		// A rect is kept if its width or its height is under 49600. A null rect, or one at least
		// 49600 both ways, becomes (200,200,49600,49600).
		if (rect != null && (rect.right - rect.left < 49600 || rect.bottom - rect.top < 49600)) {
			hwAreaRect = new Rect(rect.left, rect.top, rect.right, rect.bottom);
		} else {
			hwAreaRect = new Rect(200, 200, 49600, 49600);
		}
		// 手写块的宽高不超过hwBlockW、hwBlockH
		int blockW = hwAreaRect.right - hwAreaRect.left;
		int blockH = hwAreaRect.bottom - hwAreaRect.top;
		// The block keeps the area's top-left corner and is clipped to hwBlockW x hwBlockH. An
		// area 49400 wide from x=200 gives a block from 200 to 2300.
		if (hwBlockW <= blockW) {
			blockW = hwBlockW;
		}
		if (hwBlockH <= blockH) {
			blockH = hwBlockH;
		}
		if (hwBlockRect == null) {
			hwBlockRect = new Rect();
		}
		hwBlockRect.left = hwAreaRect.left;
		hwBlockRect.top = hwAreaRect.top;
		hwBlockRect.right = hwAreaRect.left + blockW;
		hwBlockRect.bottom = hwAreaRect.top + blockH;
		// These alias hwAreaRect and hwBlockRect; hwBlockRect is reused across calls.
		colorRect = hwAreaRect;
		colorRect2 = hwBlockRect;
	}

	public int editArea(int scopeRectPage, Rect rect) {
		// The block size needs djIV's laid-out size. Before layout, ERROR_UNDEFINED is returned.
		if (djIV.getWidth() > 0 && djIV.getHeight() > 0) {
			// 等待文件打开完成
			while (!isopened) {
				try {
					Thread.sleep(200L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (!isopened) {
				Log.d("caltemex", "操作失败isopened=" + isopened);
				return ErrorInfo.ERROR_NOFILE;
			}
			this.scopeRectPage = scopeRectPage;
			if (rect != null && (rect.right - rect.left < 49600 || rect.bottom - rect.top < 49600)) {
				scopeRect = new Rect(rect.left, rect.top, rect.right, rect.bottom);
			} else {
				scopeRect = new Rect(200, 200, 49600, 49600);
			}
			blockRect = calculateBlockSize(this.scopeRectPage, scopeRect, djIV.getWidth(), djIV.getHeight());
			// The old page bitmap is detached before bigBitmap is attached, and the page info is
			// set, so the clear-page thread renders into the big bitmap at the new scale.
			bmp_gt1 = null;
			bmp_gt2 = null;
			bmp_gt3 = null;
			core.detachPageBmp(bitmap, core.docHandle);
			setCurrAction(OperType.NONE);
			// Rect coordinates are on a 0–50000 page scale. For example, a block 5000 units wide
			// on a page with pageOriW 1000 gives 100 px, and an 800 px view then gives
			// bigBackScale_C 8.
			float blockW = (blockRect.right - blockRect.left) * pagesinfo.get(this.scopeRectPage).pageOriW / 50000.0F;
			bigBackScale_C = djIV.getWidth() / blockW;
			// maxBBScale 0 forces minzoom, a positive value caps the scale, and a negative value
			// (the default -1) means no cap. The result is never below minzoom.
			if (maxBBScale == 0.0F) {
				bigBackScale = minzoom;
			} else if (maxBBScale > 0.0F && bigBackScale_C > maxBBScale) {
				bigBackScale = maxBBScale;
			} else {
				bigBackScale = bigBackScale_C;
			}
			if (bigBackScale < minzoom) {
				bigBackScale = minzoom;
			}
			// Size grows with the square of the scale. A 1000x1400 page at scale 8 is 8000x11200
			// ARGB_8888, about 358 MB.
			bigBitmap = Bitmap.createBitmap((int) (pagesinfo.get(this.scopeRectPage).pageOriW * bigBackScale),
					(int) (pagesinfo.get(this.scopeRectPage).pageOriH * bigBackScale), Bitmap.Config.ARGB_8888);
			bitmap.setHasAlpha(true);
			core.attachPageBmp(bigBitmap, core.docHandle);
			core.selectPage(this.scopeRectPage);
			core.setAndroidPageInfo(core.docHandle, bigBackScale, bigBackScale, 0, 0, bigBitmap.getWidth(), bigBitmap.getHeight());
			freshBig = true;
			sendClearPageOrderToSoThread();
			djIV.setImageBitmap(getBitmap_gt(bigBitmap, blockRect));
			return 1;
		}
		Log.d("caltemex", "error-handBoardW=" + djIV.getWidth() + ";handBoardH=" + djIV.getHeight());
		return ErrorInfo.ERROR_UNDEFINED;
	}

	private synchronized void draw(Rect rect) {
		Canvas canvas = null;
		try {
			if (rect == null)
				canvas = holder.lockCanvas();
			else
				canvas = holder.lockCanvas(rect);
			// lockCanvas returns null while the surface is not ready, so nothing is drawn and
			// nothing is unlocked.
			if (canvas != null)
			{
				synchronized (holder) {
					if (isAlpha) {
						// A transparent surface keeps earlier frames unless it is cleared first.
						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
						// 如果指定了透明度并且不是透明画笔，则再绘制一层画布，示意一层白色叠加
						if (!isTransparentPen)
							canvas.drawColor(getTransparentColor(Color.WHITE, alpha));
					}
					// Source and destination are the same rect, so the bitmap maps 1:1 onto view
					// coordinates.
					if (rect == null)
						canvas.drawBitmap(bitmap, 0, 0, clfPaint);
					else
						canvas.drawBitmap(bitmap, rect, rect, clfPaint);
					// 色块画线
					if (colorPage >= 0 && colorRect != null && colorRect_flag) {
						drawRectColor(canvas, colorRect, colorPage);
					}
					if (colorPage >= 0 && colorRect2 != null) {
						drawRectColor2(canvas, colorRect2, colorPage);
					}
					if (needDrawPageNum) {
						Paint paint = new Paint();
						// currPageNum is zero-based, so page index 2 of 10 shows "3/10".
						String pagenum = (currPageNum + 1) + "/" + pageNum;
						paint.setAntiAlias(true);
						paint.setColor(Color.DKGRAY);
						canvas.drawRect(0, 100, paint.measureText(pagenum) + 30, 125, paint);
						paint.setColor(Color.WHITE);
						paint.setTextSize(18);
						canvas.drawText(pagenum, 10, 120, paint);
					}
					if (isHttpFile) {
						if (downloadProgress < 100) {
							Paint paint = new Paint();
							String progess = downloadProgress + "%";
							paint.setAntiAlias(true);
							paint.setColor(Color.DKGRAY);
							// The box width is measured from the page-number text, not from the
							// percentage text.
							canvas.drawRect(0, 50, paint.measureText((currPageNum + 1) + "/" + pageNum) + 30, 75, paint);
							paint.setColor(Color.WHITE);
							paint.setTextSize(18);
							canvas.drawText(progess, 10, 70, paint);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null)
				holder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Renders pages while in preparepage and parks on its own monitor in towait. Waking it needs a
	 * notify on this thread object after status changes; only die ends the loop.
	 */
	private class SOThread extends Thread {
		private SoThreadStatus status = SoThreadStatus.preparepage;

		@Override
		public void run() {
			super.run();
			while (!isInterrupted()) {
				if (status == SoThreadStatus.die) {
					break;
				}

				synchronized (this) {
					if (status == SoThreadStatus.towait) {
						try {
							iswait = true;
							this.wait();
						} catch (InterruptedException e) {
							// The catch consumes the interrupt, so the loop keeps running until
							// status is die.
							Log.d("caltemex", "线程退出，生吞中断");
						}
					}
					iswait = false;
					switch (status) {
					case preparepage:
						// With no open document there is nothing to prepare.
						if (core.docHandle < 1) {
							status = SoThreadStatus.towait;
							break;
						}
						preparepage();
						// The thread stays in preparepage until all pages are prepared and no
						// clear requests are pending.
						if (allPrepared && clearPages.size() == 0)
						{
							status = SoThreadStatus.towait;
						}
						break;
					default:
						break;
					}
				}

			}
		}
	}

	private enum SoThreadStatus {
		preparepage,
		towait,
		die
	}

}
