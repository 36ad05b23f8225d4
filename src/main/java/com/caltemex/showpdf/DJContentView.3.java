package com.caltemex.showpdf;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.ArrayList;
import java.util.List;

import dallaVex.DallaVexUtil;

/**
 * 在SurfaceView上绘制文档页面、绘笔笔迹、节点颜色等
 */

@SuppressLint("NewApi")
public class DJContentView extends SurfaceView implements
		SurfaceHolder.Callback {

	/**
	 * This is static, so it is shared by every DJContentView. The value 1 selects
	 * drawSplit_LicMode for page splits.
	 */
	private static int licMode;

	private DallaVexUtil core;// 文档处理类

	private SurfaceHolder holder;
	private Bitmap bitmap;// 绘制缓冲位图

	private boolean isopened = false;
	private int pageNum;// 总页数
	private int screenW;
	private int screenH;
	private float scale = -1.0f;// pdf文档显示比例
	private int currPageNum = 0;// 当前页
	private float x;// 当前pdf文档x坐标
	private float y;// 当前pdf文档y坐标

	private float totalHeight;
	private float temphastotalHeight;

	private int pageSplit = 20;// pdf页之间的距离
	private int pageSplitColor = Color.GRAY; // 页分割线的颜色
	private int currAction = 0;
	public boolean needDrawPageNum = true;// 是否需要在界面画页码信息

	private boolean isHttpFile = false; // 是否是http传过来的文件
	private int downloadProgress = 0; // 如果是http传过来的文件，下载进度
	private boolean isDrawMoveEffect = false; // 是否画拖动效果
	private int backgroundColor = Color.GRAY;

	private List<PageInfo> pagesinfo;// 本pdf文档每页真实的大小
	private List<ShowPageInfo> showpages;// 本pdf文档每页显示的大小
	private int baseColor = Color.WHITE;// 页背景底部颜色

	private int cancle = 0; // 取消绘制
	private int busy = 0; // 是否正在进行绘制界面
	private boolean isdrawing = false;

	// 绘制当前背景
	private boolean isChaoxie = false;
	private String chaoxieContent = "";
	private boolean isSetbackGround = false;
	private Bitmap background = null;

	// 拖动效果区域
	private Rect luruText = new Rect();
	// 绘制业务许可框和业务许可块
	private int xukuangDraw = 0; // 0不绘制；1，drawxukuang(xukuangnode, false)；2，drawxukuang(xukuangnode, true)
	public Integer xukuangColor = Color.parseColor("#51BA7D");
	public Integer xukuangFillColor = Color.parseColor("#6651BA7D");// 填充颜色，为null时不填充
	public String xukuangnode;
	private Integer blockColor = Color.BLACK;

	// 页模式
	private PageMode pageMode = PageMode.MultiPage;

	private boolean isRecordSignData = false;
	private List<String> signData;
	private List<List<String>> signDatas = new ArrayList<List<String>>();

	private boolean isAlpha = false;
	private Boolean isTransparentPen = Boolean.TRUE;
	private int alpha = 75;

	private Integer colorNodeBorderColor = Color.parseColor("#51BA7D");
	private Integer colorNodeFillColor = Color.parseColor("#6651BA7D");

	/**
	 * The value -1 means no eraser page. drawPen restores page info only when this is 0 or more.
	 */
	private int eraserDownPage = -1;
	private int eraserDownI = -1;

	private synchronized void draw() {
		// The isdrawing check matters because Java monitors are reentrant. A nested call on the
		// same thread passes synchronized, so this flag alone stops it, and it returns without
		// touching busy.
		if (isdrawing) {
			return;
		}
		
		busy = 1;

		int mode = 0;
		if (cancle == 1) {
			busy = 0;
			return;
		}
		if (!isopened) {
			busy = 0;
			return;
		}

		if (bitmap == null || bitmap.isRecycled()) { // 判断bitmap是否可用
			busy = 0;
			return;
		}

		if (showpages == null || showpages.size() < 1) {
			busy = 0;
			return;
		}

		Canvas drawCanvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setStrokeWidth(pageSplit);
		Paint paint_back = new Paint();
		paint_back.setColor(baseColor);

		// isdrawing is set only after every early return above, so those returns only reset busy.
		// Every exit from here on must clear both flags.
		isdrawing = true;

		// In alpha mode with an opaque pen, the buffer is cleared to transparent so the
		// getTransparentColor fill drawn on the surface shows between pages. Line 162 skips the
		// page background for the same case.
		if (isAlpha && !isTransparentPen) {
			drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		} else {
			drawCanvas.drawColor(backgroundColor);
		}

		ShowPageInfo p = null;
		for (int i = 0; i < showpages.size(); ++i) {
			if (cancle == 1) {
				busy = 0;
				isdrawing = false;
				return;
			}
			try {
				p = showpages.get(i);
				mode = core.getDraftPageState(core.docHandle, p.pageIndex);// 大于0表示页面可绘制
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("caltemex", "exceptionE-" + e.getMessage());
			}
			if (mode > 0) {
				// This comes before setAndroidPageInfo and drawDraftPageEx, which take no page
				// index of their own.
				core.gotoPageClamped(p.pageIndex);
				if (p.orix < 0) {
					p.orix = 0;
				}

				// orix was just clamped, so only oriy can skip a page. The int cast truncates
				// toward zero: oriy -0.5 becomes 0 and is drawn, oriy -1.5 becomes -1 and is
				// skipped.
				if ((int) (p.orix) >= 0 && (int) (p.oriy) >= 0) {
					if (!isAlpha || isTransparentPen) {
						drawCanvas.drawRect(p.x, p.y, p.x + p.w, p.y + p.h,
								paint_back);
					}

					core.setAndroidPageInfo(core.docHandle, this.scale,
							this.scale, (int) p.orix, (int) p.oriy, (int) p.w,
							(int) p.h);

					core.drawDraftPageEx(core.docHandle, (int) p.x,
							(int) p.y);
				}
			} else {
				sendPrepareOrder();
				paint.setColor(Color.WHITE);
				drawCanvas.drawRect(p.x, p.y, screenW, screenH, paint);
				Paint p2 = new Paint();
				p2.setTextAlign(Paint.Align.CENTER);
				p2.setAlpha(100);
				p2.setTextSize(60);
				float x = drawCanvas.getWidth() / 2;
				float y = (screenH - p.y) / 2;
				drawCanvas.drawText(loading, x, y, p2);
			}

			if (p.y + p.h < screenH && (p.pageIndex) < pageNum - 1) {
				if ((licMode == 1 && viewType != 1)) {

					float sy = p.y + p.h;
					float ey = p.y + p.h + pageSplit;
					float sx = p.x;
					float ex = p.x + p.w;
					if (ey > getHeight()) {
						ey = getHeight();
					}

					// ey is clamped to the view height. Example: p.y 900, p.h 80, pageSplit 20 and
					// height 990 give sy 980 and ey 1000, clamped to 990.
					drawSplit_LicMode(drawCanvas, sx, sy, ex, ey, p);
				} else {
					// The stroke width is pageSplit and is centred on the line, so a split of 20
					// covers 10 px of the page bottom and 10 px below it.
					paint.setColor(pageSplitColor);
					drawCanvas.drawLine(p.x, p.y + p.h, p.x + p.w, p.y + p.h,
							paint);
				}
			} else if (p.y + p.h < screenH && (p.pageIndex) == pageNum - 1) {
				if ((licMode == 1 && viewType != 1)) {
					float sy = p.y + p.h;
					float ey = p.y + p.h + pageSplit;
					float sx = p.x;
					float ex = p.x + p.w;
					if (ey > getHeight()) {
						ey = getHeight();
					}
					
					drawSplit_LicMode(drawCanvas, sx, sy, ex, ey, p);
				}
			}

		}
		
		

		if (cancle == 1) {
			busy = 0;
			isdrawing = false;
			return;
		}

		if (xukuangDraw == 1) {
			drawxukuang(xukuangnode, false);
		} else if (xukuangDraw == 2) {
			drawxukuang(xukuangnode, true);
		}

		// The scroll bar is drawn only while shown, and only when all four sizes are positive.
		if (showScroll && scrollState == 1 && screenW > 0 && screenH > 0
				&& totalHeight > 0 && temphastotalHeight > 0) {
			drawScroll();
		}

		if (!TextUtils.isEmpty(colorNode)) {
			drawNodeColor(drawCanvas, colorNode);
		}

		if (colorPage >= 0) {
			if (colorRect != null && colorRect_flag) {
				drawRectColor(drawCanvas, colorRect, colorPage);
			}

			if (colorRect2 != null) {
				drawRectColor2(drawCanvas, colorRect2, colorPage);
			}
		}

		Canvas canvas = null;
		try {
			canvas = holder.lockCanvas();
			if (canvas != null) {
				synchronized (holder) {
					// With a background image, the whole buffer is repainted white and then
					// covered by the image, replacing the pages drawn above. The image is scaled
					// uniformly to screen width: screenW 1080 and an image 540 wide gives scale
					// 2.0 on both axes.
					if (isSetbackGround && background != null) {
						core.setValue(core.docHandle, "SET_DRAWPAGE_CLEARBK", "0");
						
						Matrix mx = new Matrix();
						Canvas c = new Canvas(bitmap);
						float _scale = screenW / (float) (background.getWidth());
						mx.setScale(_scale, _scale);
						c.drawColor(Color.WHITE);
						c.drawBitmap(background, mx, null);
						if (isChaoxie && !chaoxieContent.equals("")) {
							Paint p = new Paint();
							p.setAlpha(100);
							p.setTextSize(160);
							c.drawText(chaoxieContent, bitmap.getWidth() / 2
									- 80, bitmap.getHeight() / 2 + 40, p);
						}
					}

					if (isAlpha) {
						canvas.drawColor(Color.TRANSPARENT,
								PorterDuff.Mode.CLEAR);
						if (!isTransparentPen) {
							canvas.drawColor(getTransparentColor(Color.WHITE,
									alpha));
						}
					}

					canvas.drawBitmap(bitmap, 0, 0, clfPaint);
					// This is measured before setTextSize(18), at the size of this new Paint. The
					// progress box below reuses this width from the page-number text.
					float textWidth = paint.measureText(currPageNum + 1 + "/"
							+ pageNum);
					if (needDrawPageNum) {
						String s = currPageNum + 1 + "/" + pageNum;
						paint.setAntiAlias(true);
						paint.setColor(Color.DKGRAY);
						canvas.drawRect(0, 100, 30 + textWidth, 125, paint);

						paint.setColor(Color.WHITE);
						paint.setTextSize(18);
						canvas.drawText(s, 10, 120, paint);
					}

					if (isHttpFile && downloadProgress < 100) {
						String s = downloadProgress + "%";
						paint.setAntiAlias(true);
						paint.setColor(Color.DKGRAY);
						canvas.drawRect(0, 50, 30 + textWidth, 75, paint);

						paint.setColor(Color.WHITE);
						paint.setTextSize(18);
						canvas.drawText(s, 10, 70, paint);
					}

					if (isDrawMoveEffect) {
						drawMoveEffect(canvas);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
			busy = 0;
			isdrawing = false;
		}
	}

	/**
	 * This redraws the buffer without re-rendering it, shifted vertically by y - oldy. Example: y
	 * 300 and oldy 260 move it down 40 px.
	 */
	private void drawBackground() {
		Canvas canvas = null;
		synchronized (holder) {
			canvas = holder.lockCanvas();
			if (canvas != null) {
				canvas.drawBitmap(bitmap, 0, (y - oldy), clfPaint);
				Paint paint = new Paint();
				paint.setStrokeWidth(pageSplit);
				paint.setColor(Color.GRAY);
				for (int i = 0; i < showpages.size(); ++i) {
					ShowPageInfo p = showpages.get(i);

					if (p.y + p.h < screenH) {
						canvas.drawLine(p.x, p.y + p.h, p.x + p.w, p.y
								+ p.h, paint);
					}
				}

				if (needDrawPageNum) {
					String s = currPageNum + 1 + "/" + pageNum;
					paint.setAntiAlias(true);
					paint.setColor(Color.DKGRAY);
					canvas.drawRect(0, 100, 10 + paint.measureText(s), 125,
							paint);
					paint.setColor(Color.WHITE);
					paint.setTextSize(18);
					canvas.drawText(s, 10, 120, paint);
				}
			}
		}

		if (canvas != null) {
			holder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * This fills the whole surface gray.
	 */
	private void drawClose() {
		Canvas canvas = null;
		synchronized (holder) {
			canvas = holder.lockCanvas();
			if (canvas != null) {
				canvas.drawColor(Color.GRAY);
			}
		}

		if (canvas != null) {
			holder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * This outlines rect, given in page coordinates, in the given bitmap, and only when pageIndex
	 * is among showpages.
	 */
	private void drawBlockRect_gt(int pageIndex, Rect rect, Bitmap bitmap) {
		if (showpages == null || showpages.size() <= 0) {
			return;
		}

		boolean flag = false;
		ShowPageInfo p = null;
		for (int j = 0; j < showpages.size(); ++j) {
			p = showpages.get(j);
			if (p.pageIndex == pageIndex) {
				flag = true;
				break;
			}
		}

		if (flag) {
			float[] start = getScreenXYFormPageXY(pageIndex, rect.left,
					rect.top);
			float[] end = getScreenXYFormPageXY(pageIndex, rect.right,
					rect.bottom);

			Canvas c = new Canvas(bitmap);
			Paint paint = new Paint();

			RectF rf = new RectF(start[0], start[1], end[0], end[1]);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(blockColor);

			c.drawRect(rf, paint);
		}
	}

	private void drawNodeColor(Canvas canvas, String node) {
		String pagestr = getValueEx(node, 20, "", 0, "");
		String xstr = getValueEx(node, 6, "", 0, "");
		String ystr = getValueEx(node, 7, "", 0, "");
		String wstr = getValueEx(node, 8, "", 0, "");
		String hstr = getValueEx(node, 9, "", 0, "");
		// A field starting with errorcode aborts drawing. Any other text must be a decimal
		// integer, or parseInt throws.
		if (pagestr.startsWith("errorcode") || xstr.startsWith("errorcode")
				|| ystr.startsWith("errorcode")
				|| wstr.startsWith("errorcode")
				|| hstr.startsWith("errorcode")) {
			return;
		}
		int pageIndex = Integer.parseInt(pagestr);
		int left = Integer.parseInt(xstr);
		int top = Integer.parseInt(ystr);
		int width = Integer.parseInt(wstr);
		int height = Integer.parseInt(hstr);

		float[] start = getScreenXYFormPageXY(pageIndex, left, top);
		float[] end = getScreenXYFormPageXY(pageIndex, (left + width), (top
				+ height));
		if (start != null && end != null) {
			// The page size comes from currPageNum, not from the node's pageIndex. Example:
			// screenW 1080 and pageWidth 800 shift x left by (1080-800)/2 = 140.
			int pageWidth = (int) pagesinfo.get(currPageNum).pageW;
			int pageHeight = (int) pagesinfo.get(currPageNum).pageH;

			if (pageMode == PageMode.SinglePage) {
				// 单页模式坐标减去左上角空出来的部分
				if (pageWidth < screenW) {
					start[0] -= (screenW - pageWidth) / 2;
					end[0] -= (screenW - pageWidth) / 2;
				}
				if (pageHeight < screenH) {
					start[1] -= (screenH - pageHeight) / 2;
					end[1] -= (screenH - pageHeight) / 2;
				}
			}

			Paint paint = new Paint();

			if (colorNodeFillColor != null) { // 填充fillcolor
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(colorNodeFillColor);
				canvas.drawRect(start[0], start[1], end[0], end[1], paint);
			}

			if (colorNodeBorderColor != null) { // 边框linecolor
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(colorNodeBorderColor);
				canvas.drawRect(start[0], start[1], end[0], end[1], paint);
			}
		}
	}

	/**
	 * This parses the same node fields as drawNodeColor but draws with the xukuang colors into the
	 * given bitmap. It applies no single-page offset.
	 */
	private void drawNodeColor_gt11(String node, Bitmap bitmap) {
		String pagestr = getValueEx(node, 20, "", 0, "");
		String xstr = getValueEx(node, 6, "", 0, "");
		String ystr = getValueEx(node, 7, "", 0, "");
		String wstr = getValueEx(node, 8, "", 0, "");
		String hstr = getValueEx(node, 9, "", 0, "");
		if (pagestr.startsWith("errorcode") || xstr.startsWith("errorcode")
				|| ystr.startsWith("errorcode")
				|| wstr.startsWith("errorcode")
				|| hstr.startsWith("errorcode")) {
			return;
		}
		int pageIndex = Integer.parseInt(pagestr);
		int left = Integer.parseInt(xstr);
		int top = Integer.parseInt(ystr);
		int width = Integer.parseInt(wstr);
		int height = Integer.parseInt(hstr);

		if (showpages == null || showpages.size() <= 0) {
			return;
		}

		boolean flag = false;
		ShowPageInfo p = null;
		for (int j = 0; j < showpages.size(); ++j) {
			p = showpages.get(j);
			if (p.pageIndex == pageIndex) {
				flag = true;
				break;
			}
		}

		if (flag) {
			Rect r = new Rect(left, top, left + width, top + height);
			float[] start = getScreenXYFormPageXY(pageIndex, r.left, r.top);
			float[] end = getScreenXYFormPageXY(pageIndex, r.right, r.bottom);

			Canvas c = new Canvas(bitmap);
			Paint paint = new Paint();

			if (xukuangFillColor != null) { // 填充fillcolor
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(xukuangFillColor);
				c.drawRect(start[0], start[1], end[0], end[1], paint);
			}

			if (xukuangColor != null) { // 边框linecolor
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(xukuangColor);
				c.drawRect(start[0], start[1], end[0], end[1], paint);
			}
		}

	}

	/**
	 * A null fill or border color skips that pass. The rect is drawn straight onto the surface
	 * canvas.
	 */
	private void drawMoveEffect(Canvas c) {
		Paint paint = new Paint();
		if (xukuangFillColor != null) { // 填充fillcolor
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(xukuangFillColor);
			c.drawRect(luruText.left, luruText.top, luruText.right,
					luruText.bottom, paint);
		}

		if (xukuangColor != null) { // 边框linecolor
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(xukuangColor);
			c.drawRect(luruText.left, luruText.top, luruText.right,
					luruText.bottom, paint);
		}
	}

	// action: 0按下，1移动，2抬起
	private void drawPen(float penX, float penY, int action, int pressure) {
		if (action == 0) {
			oldPenPoint.x = 0;
			oldPenPoint.y = 0;
			oldPenPress = 0;
		} else if (action == 1) {
			// 避免坐标落在屏幕边缘上
			if (penX == 0) {
				penX = 1;
			}
			if (penX == screenW) {
				penX = screenW - 1;
			}
			if (penY == 0) {
				penY = 1;
			}
			if (penY == screenH) {
				penY = screenH - 1;
			}
		}

		int[] result;
		// A pen-down in action 4 is not sent to core.drawPen, so result stays null for it.
		if (action == 0 && currAction == 4) {
			result = null;
		} else {
			result = core.drawPen(core.docHandle, action, penX, penY, pressure);
		}

		if (isRecordSignData && currAction == 4) {
			if (action == 0) {
				if (signData == null) {
					signData = new ArrayList<String>();
				}
			} else if (action == 1 && signData.size() > 0) {
				int p = getPressure(pressure);
				long time = System.currentTimeMillis();
				// Each record is "x,y,pressure,timeMillis", with coordinates truncated to int.
				signData.add((int) penX + "," + (int) penY + "," + p + "," + time);
				// Each recorded point goes into signDatas as its own list.
				signDatas.add(signData);
				signData = new ArrayList<String>();
			}
		}

		if (action == 1 && currAction == 4) {
			draw((Rect) null);
		} else if (action == 2 && currAction == 3 && result != null
				&& result.length == 4) {
			freshPDF();
			if (eraserDownPage >= 0) {
				core.gotoPageClamped(eraserDownPage);
				// eraserDownI must still index showpages after freshPDF. The Ex call also passes
				// the page's screen position p.x, p.y.
				ShowPageInfo p = showpages.get(eraserDownI);
				core.setAndroidPageInfoEx(core.docHandle, this.scale,
						this.scale, (int) p.orix, (int) p.oriy, (int) p.w,
						(int) p.h, (int) p.x, (int) p.y);
			}
		}
	}

	/**
	 * A null Paint draws the bitmap with default settings.
	 */
	private Paint clfPaint = null;
	private String loading = "Loading";

	private PointF oldPenPoint = new PointF();
	private int oldPenPress = 0;

	private int viewType = 0;

	private boolean showScroll = false;
	private int scrollState = 0;// 0隐藏，1，显示，2滚动（按住scroll或者滑动）

	/**
	 * This defaults to 0, so the rect highlights in draw are enabled for page 0 until this is set
	 * negative.
	 */
	private int colorPage;
	private Rect colorRect;
	private String colorNode;

	private Rect colorRect2;
	private boolean colorRect_flag = true;

	private float oldy;

}
