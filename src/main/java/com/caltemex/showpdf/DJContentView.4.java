package com.caltemex.showpdf;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import dallaVex.DallaVexUtil;

/**
 * 页面显示区域View
 *
 */
@SuppressLint("NewApi")
public class DJContentView extends SurfaceView implements SurfaceHolder.Callback {

	private Bitmap bigBitmap;
	private Bitmap bitmap;
	private DallaVexUtil core;
	private DJImageView djIV;
	private List<PageInfo> pagesinfo;
	private int screenH;
	private int screenW;
	private List<ShowPageInfo> showpages;
	private List<String> signData;
	private float temphastotalHeight;
	private float totalHeight;
	private boolean isopened = false;
	private int currPageNum = 0;
	private int cancle = 0;
	private int busy = 0;
	private boolean isdrawing = false;
	private PageMode pageMode = PageMode.MultiPage;
	private boolean isRecordSignData = false;
	private List<List<String>> signDatas = new ArrayList<>();
	/**
	 * Same hue as the border. The fill adds alpha 0x66 in #AARRGGBB form, so the page shows
	 * through it.
	 */
	private Integer colorRectBorderColor = Color.parseColor("#51BA7D");
	private Integer colorRectFillColor = Color.parseColor("#6651BA7D");

	private PointF oldPenPoint = new PointF();
	private int oldPenPress = 0;
	private Rect blockRect = null;
	private float bigBackScale = 0;

	/**
	 * 手写笔作画
	 */
	private void drawPenHistoryAll(MotionEvent ev,int action) {
		int historicalNum = ev.getHistorySize();
		// -1 on every side means no dirty area yet. Each rect returned by drawPen widens it: the
		// smallest left and top, the largest right and bottom.
		Rect maX = new Rect(-1,-1,-1,-1);
		for (int i = 0; i < historicalNum; i++) {
			float x = ev.getHistoricalX(i);
			float y = ev.getHistoricalY (i);
			float press = ev.getHistoricalPressure (i);
			RectF  screenRect = new RectF(0, 0, this.getWidth(), this.getHeight());
			PointF currPoint = new PointF(x,y);
			int cePointKind = isCriticalPoint(screenRect,oldPenPoint, currPoint);

			if(cePointKind == 1){
				float[] iPoints = getIntersection(screenRect, oldPenPoint, currPoint, oldPenPress, getPressure(press));

				if(iPoints != null){
					float[]threePoints = getThreePoints(screenRect, oldPenPoint, iPoints, 1);
					// threePoints holds up to four x,y pairs in slots 0 to 7, ended early by an x
					// of -999f, and slot 8 holds the pressure used for every pair.
					for(int k=0;k<4;k++)
					{
						float xOfTP = threePoints[k*2];
						float yOfTP = threePoints[k*2 +1];
						if(xOfTP == -999f)
						{
							break;
						}

						// the last boundary point ends the stroke
						if(k==3 || ( threePoints[(k+1)*2] == -999f ))
						{
							action = 1;
						}
						// Boundary points are pulled one pixel inside the screen, so drawPen
						// always gets a point with 1 <= x <= screenW-1 and 1 <= y <= screenH-1.
						if(xOfTP <= 0)  xOfTP = 1;
						if(xOfTP >= this.screenW) xOfTP = this.screenW -1;
						if(yOfTP <=0 ) yOfTP = 1;
						if(yOfTP >= this.screenH) yOfTP = this.screenH -1;
						int[] arWidNoBinder = core.drawPen (core.docHandle, action , xOfTP, yOfTP, (int) threePoints[8]);
						if(arWidNoBinder != null && arWidNoBinder.length == 4){
							if(maX.left == -1){
								maX.left = arWidNoBinder[0];
							}else if(maX.left > arWidNoBinder[0]){
								maX.left = arWidNoBinder[0];
							}

							if(maX.top == -1){
								maX.top = arWidNoBinder[1];
							}else if(maX.top >arWidNoBinder[1]){
								maX.top = arWidNoBinder[1];
							}
							if(maX.right == -1){
								maX.right = arWidNoBinder[2];
							}else if(maX.right < arWidNoBinder[2]){
								maX.right = arWidNoBinder[2];
							}
							if(maX.bottom == -1){
								maX.bottom = arWidNoBinder[3];
							}else if(maX.bottom < arWidNoBinder[3]){
								maX.bottom = arWidNoBinder[3];
							}
						}
						if(isRecordSignData){
							if(signData == null){
								signData = new ArrayList<String>();
							}
							// An end action closes the current stroke into signDatas, but only if
							// it holds points. Every entry has the form "x,y,pressure,millis".
							if(action == 1){
								if(signData.size() > 0){
									signDatas.add(signData);
									signData = new ArrayList<String>();
								}
							}else{
								int pressure = (int) threePoints[8];
								java.util.Date date = new java.util.Date();
								long t = date.getTime();
								signData.add((int)xOfTP + "," + (int)yOfTP + "," + pressure + ","+ t);
							}
						}
					}

				}
			}

			// The old point is updated only after the crossing test, so the next sample is tested
			// against the segment that ends at this sample.
			oldPenPoint.x = x;
			oldPenPoint.y = y;
			oldPenPress = getPressure(press);
			// Only samples inside the view are drawn directly. Samples outside count only through
			// the edge crossing above.
			if (x >= 0 && x <= this.getWidth() && y >= 0 && y <= this.getHeight()) {
				int[] arWidNoBinder = core.drawPen (core.docHandle, action , x, y, getPressure(press));
				if(isRecordSignData){
					if(signData == null){
						signData = new ArrayList<String>();
					}

					int pressure = getPressure(press);
					java.util.Date date = new java.util.Date();
					long t = date.getTime();
					signData.add((int)x + "," + (int)y + "," + pressure + ","+ t);
				}
				if(arWidNoBinder != null && arWidNoBinder.length == 4){
					if(maX.left == -1){
						maX.left = arWidNoBinder[0];
					}else if(maX.left > arWidNoBinder [0]){
						maX.left = arWidNoBinder[0];
					}

					if(maX.top == -1){
						maX.top = arWidNoBinder[1];
					}else if(maX.top >arWidNoBinder[1]){
						maX.top = arWidNoBinder[1];
					}

					if(maX.right == -1){
						maX.right = arWidNoBinder[2];
					}else if(maX.right < arWidNoBinder[2]){
						maX.right = arWidNoBinder[2];
					}

					if(maX.bottom == -1){
						maX.bottom = arWidNoBinder[3];
					}else if(maX.bottom < arWidNoBinder[3]){
						maX.bottom = arWidNoBinder[3];
					}

				}
			}
		}

		// Skips the redraw when drawPen reported nothing, or when the union stayed empty or all
		// zero. Otherwise the union is clipped to the screen before redrawing.
		if(!maX.isEmpty() && (maX.left >0 ||maX.top >0 ||maX.right>0 || maX.bottom>0)){
			if(maX.left < 0)
				maX.left = 0;
			if(maX.right > this.screenW)
				maX.right = this.screenW;
			if(maX.top <0)
				maX.top = 0;
			if(maX.bottom > this.screenH)
				maX.bottom = this.screenH;
			this.draw(maX);
		}
	}


	private void drawPenHistoryAll_gt(MotionEvent ev, int action) {

		float x, y, press;

		int historicalNum = ev.getHistorySize();
		Rect maX = new Rect(-1,-1,-1,-1);
		for (int i = 0; i < historicalNum; i++) {
			x = ev.getHistoricalX(i);
			y = ev.getHistoricalY (i);
			press = ev.getHistoricalPressure (i);
			if (x >= 0
					&& x <= djIV.getWidth()
					&& y >= 0
					&& y <= djIV.getHeight()) {
				// The bounds test uses view coordinates. drawPen gets coordinates mapped into
				// bigBitmap, so the dirty rect is clipped to the bitmap size, not the screen.
				float[] points = blockToBigBack_gt(x, y);
				x = points[0];
				y = points[1];

				int[] arWidNoBinder = core.drawPen
						(core.docHandle,
								action , x, y, getPressure(press));

				if(arWidNoBinder != null
						&& arWidNoBinder.length == 4) {
					if(maX.left == -1) {
						maX.left = arWidNoBinder[0];
					} else if(maX.left > arWidNoBinder [0]) {
						maX.left = arWidNoBinder[0];
					}

					if(maX.top == -1) {
						maX.top = arWidNoBinder[1];
					} else if(maX.top >arWidNoBinder[1]) {
						maX.top = arWidNoBinder[1];
					}

					if(maX.right == -1) {
						maX.right = arWidNoBinder[2];
					} else if(maX.right < arWidNoBinder[2]) {
						maX.right = arWidNoBinder[2];
					}

					if(maX.bottom == -1) {
						maX.bottom = arWidNoBinder[3];
					} else if(maX.bottom < arWidNoBinder[3]) {
						maX.bottom = arWidNoBinder[3];
					}

				}


			}
		}


		if(!maX.isEmpty()
				&& (maX.left >0
				||maX.top >0
				||maX.right>0
				|| maX.bottom>0)) {
			if(maX.left < 0)
				maX.left = 0;
			if(maX.right > bigBitmap.getWidth())
				maX.right = bigBitmap.getWidth();
			if(maX.top < 0)
				maX.top = 0;
			if(maX.bottom > bigBitmap.getHeight())
				maX.bottom = bigBitmap.getHeight();
			// The view image is rebuilt from the blockRect region of bigBitmap before show_gt
			// repaints the dirty rect.
			Bitmap backBitmap = getBitmap_gt(bigBitmap, blockRect);
			djIV.setImageBitmap(backBitmap);
			show_gt(maX);
		}
	}








	private void drawPenMove(float x,float y,int action, int lastPress)  {

		// x,y 移动点

		RectF  screenRect = new RectF(0, 0, this.getWidth(), this.getHeight());
		PointF currPoint = new PointF(x,y);
		Rect maX = new Rect(-1,-1,-1,-1);

		if (x >= 0 && x <= this.getWidth() && y >= 0 && y <= this.getHeight()) {
			int[] arWidNoBinder = core.drawPen (core.docHandle,action , x, y, 0);


			if(isRecordSignData){
				if(signData == null){
					signData = new ArrayList<String>();
				}
				java.util.Date date = new java.util.Date();
				long t = date.getTime();
				signData.add((int)x + "," + (int)y + "," + 0 + ","+ t);
			}
			if(arWidNoBinder != null && arWidNoBinder.length == 4){
				// A move reports one dirty rect, not a union, and pressure is always sent as 0.
				maX.left = arWidNoBinder[0];
				maX.top = arWidNoBinder[1];
				maX.right = arWidNoBinder[2];
				maX.bottom = arWidNoBinder[3];
			}

		}else{
			// For a point outside the view, an end action is sent only if the segment from the
			// last point crosses the screen edge. The point is not added to signData.
			int cePointKind = isCriticalPoint(screenRect,this.oldPenPoint, currPoint);
			if(cePointKind == 1){
				core.drawPen (core.docHandle, 1 , x, y, 0);
				if(isRecordSignData && signData.size() > 0){
					signDatas.add(signData);
					signData = new ArrayList<String>();
				}
			}
		}
		oldPenPoint.x = currPoint.x;
		oldPenPoint.y = currPoint.y;

		if(!maX.isEmpty() && (maX.left >0 ||maX.top >0 ||maX.right>0 || maX.bottom>0)){
			if(maX.left < 0)
				maX.left = 0;
			if(maX.right > this.screenW)
				maX.right = this.screenW;
			if(maX.top <0)
				maX.top = 0;
			if(maX.bottom > this.screenH)
				maX.bottom = this.screenH;
			this.draw(maX);
		}
	}




	private void drawPenMove_gt(float x, float y, int action, int lastPress) {
		Rect maX = new Rect(-1,-1,-1,-1);
		if (x >= 0
				&& x <= djIV.getWidth()
				&& y >= 0
				&& y <= djIV.getHeight()) {
			float[] points = blockToBigBack_gt(x, y);
			x = points[0];
			y = points[1];

			int[] arWidNoBinder = core.drawPen
					(core.docHandle,
							action , x, y, 0);

			if(arWidNoBinder != null
					&& arWidNoBinder.length == 4) {
				maX.left = arWidNoBinder[0];
				maX.top = arWidNoBinder[1];
				maX.right = arWidNoBinder[2];
				maX.bottom = arWidNoBinder[3];
			}
		}


		if(!maX.isEmpty()
				&& (maX.left >0 ||maX.top >0 ||maX.right>0 || maX.bottom>0)) {
			if(maX.left < 0)
				maX.left = 0;
			if(maX.right > bigBitmap.getWidth())
				maX.right = bigBitmap.getWidth();
			if(maX.top < 0)
				maX.top = 0;
			if(maX.bottom > bigBitmap.getHeight())
				maX.bottom = bigBitmap.getHeight();

			Bitmap backBitmap = getBitmap_gt(bigBitmap, blockRect);
			djIV.setImageBitmap(backBitmap);

			show_gt(maX);
		}
	}



	private void drawPen_gt(float x,float y,int action, int lastPress)  {
		float[] points = blockToBigBack_gt(x, y);
		x = points[0];
		y = points[1];



		int[] arWidNoBinder = core.drawPen(core.docHandle, action, x, y, lastPress);
		// A pen-up in action mode 4 refreshes the whole block (null rect). A move in mode 3
		// refreshes only a non-empty rect, where right > left and bottom > top.
		if(action == 1 && djIV.getCurrAction() == 4) {
			Bitmap backBitmap = getBitmap_gt(bigBitmap, blockRect);
			djIV.setImageBitmap(backBitmap);
			show_gt(null);
		} else if(action == 2 && djIV.getCurrAction() == 3) {
			if(arWidNoBinder != null && arWidNoBinder.length == 4) {
				if(arWidNoBinder[2] > arWidNoBinder[0] && arWidNoBinder[3] > arWidNoBinder[1]) {
					Bitmap backBitmap = getBitmap_gt(bigBitmap, blockRect);
					djIV.setImageBitmap(backBitmap);
					show_gt(new Rect(arWidNoBinder[0], arWidNoBinder[1], arWidNoBinder[2], arWidNoBinder[3]));
				}
			}

		}


	}


	private void drawRectColor(Canvas canvas,Rect sRect,int pageIndex){
		float[] leftTop = getScreenXYFormPageXY(pageIndex, sRect.left, sRect.top);
		float[] rightBottom  = getScreenXYFormPageXY(pageIndex, sRect.right, sRect.bottom);

		if(leftTop == null || rightBottom == null){
			return;
		}
		int pageW = (int)pagesinfo.get(currPageNum).pageW;
		int pageH = (int)pagesinfo.get(currPageNum).pageH;
		// In single-page mode the page is centred, so half the spare width and height is
		// subtracted. For example, screenW 1080 and pageW 800 shift x by 140. This uses integer
		// division.
		if(pageMode == PageMode.SinglePage){
			if(pageW < screenW){
				leftTop[0] = leftTop[0] - (screenW - pageW)/2;
				rightBottom[0] = rightBottom[0] - (screenW - pageW)/2;
			}

			if(pageH < screenH){
				leftTop[1] = leftTop[1] - (screenH - pageH)/2;
				rightBottom[1] = rightBottom[1] - (screenH - pageH)/2;
			}
		}

		Paint paint = new Paint();
		// Fill comes before border so the outline stays on top. A null colour skips that pass.
		if(this.colorRectFillColor != null){
			paint.setStyle(Style.FILL);//实心矩形
			paint.setColor(colorRectFillColor);
			canvas.drawRect(leftTop[0], leftTop[1], rightBottom[0], rightBottom[1], paint);
		}

		if(this.colorRectBorderColor != null){
			paint.setStyle(Style.STROKE);//空心矩形
			paint.setColor(colorRectBorderColor);
			canvas.drawRect(leftTop[0], leftTop[1], rightBottom[0], rightBottom[1], paint);
		}
	}

	private void drawRectColor2(Canvas canvas,Rect sRect,int pageIndex){
		float[] leftTop = getScreenXYFormPageXY(pageIndex, sRect.left, sRect.top);
		float[] rightBottom  = getScreenXYFormPageXY(pageIndex, sRect.right, sRect.bottom);

		if(leftTop == null || rightBottom == null){
			return;
		}
		int pageW = (int)pagesinfo.get(currPageNum).pageW;
		int pageH = (int)pagesinfo.get(currPageNum).pageH;
		if(pageMode == PageMode.SinglePage){
			if(pageW < screenW){
				leftTop[0] = leftTop[0] - (screenW - pageW)/2;
				rightBottom[0] = rightBottom[0] - (screenW - pageW)/2;
			}

			if(pageH < screenH){
				leftTop[1] = leftTop[1] - (screenH - pageH)/2;
				rightBottom[1] = rightBottom[1] - (screenH - pageH)/2;
			}
		}
		Paint paint = new Paint();
		paint.setStyle(Style.STROKE);//空心矩形
		paint.setColor(Color.BLACK);
		canvas.drawRect(leftTop[0], leftTop[1], rightBottom[0], rightBottom[1], paint);
	}

	private Integer scopeColor = Color.parseColor("#51BA7D");
	private Integer scopeFillColor = Color.parseColor("#6651BA7D");
	private void drawScopeRect_gt(int pageIndex, Rect sRect, Bitmap bm) {
		// The scope rect is drawn only when pageIndex is one of the shown pages.
		if(showpages != null
				&& showpages.size() > 0) {
			Boolean findScope = false;
			Iterator<ShowPageInfo> it = showpages.iterator();
			while(it.hasNext()) {
				ShowPageInfo spi = it.next();
				if(spi.pageIndex == pageIndex) {
					findScope = true;
					break;
				}
			}

			if(findScope) {
				float[] leftTop = getScreenXYFormPageXY(pageIndex, sRect.left, sRect.top);
				float[] rightBottom  = getScreenXYFormPageXY(pageIndex, sRect.right, sRect.bottom);
				Canvas canvas = new Canvas(bm);

				Paint paint = new Paint();
				if(this.scopeFillColor != null){
					paint.setStyle(Style.FILL);//实心矩形
					paint.setColor(scopeFillColor);
					canvas.drawRect(leftTop[0], leftTop[1], rightBottom[0], rightBottom[1], paint);
				}

				if(this.scopeColor != null){
					paint.setStyle(Style.STROKE);//空心矩形
					paint.setColor(scopeColor);
					canvas.drawRect(leftTop[0], leftTop[1], rightBottom[0], rightBottom[1], paint);
				}
			}
		}

	}



	private void drawScroll(){

		// When the content fits, only a solid full-height track is drawn and no thumb. This also
		// keeps the division by c below from reaching zero.
		if(totalHeight <= screenH){
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setColor(Color.parseColor("#626060"));
			paint.setStyle(Style.FILL);
			canvas.drawRect(screenW - 10, 0, screenW, screenH, paint);
			return;
		}
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#66626060"));
		paint.setStyle(Style.FILL);
		canvas.drawRect(screenW - 10, 0, screenW, screenH, paint);


		// The thumb height is in proportion to the visible part. With screenH 1000 and totalHeight
		// 4000 it is 250.
		float srderH = screenH * screenH/totalHeight;
		if(srderH > screenH)
			srderH = screenH;

		float c = totalHeight - screenH;
		// k maps the scroll range onto the free track. With temphastotalHeight 2500 the offset is
		// 1500, k = 750/3000 = 0.25, and the thumb top is 375.
		float k = (screenH - srderH)/c;
		float srderL = k * (temphastotalHeight - screenH);
		// Keeps the thumb from running past the bottom of the track.
		if(srderL + srderH > screenH)
			srderL =   screenH - srderH;

		paint.setColor(Color.parseColor("#626060"));
		paint.setStyle(Style.FILL);
		canvas.drawRect(screenW - 10, srderL, screenW, srderL+srderH, paint);
	}

	private int pageSplit = 20;
	private int psColor = Color.parseColor("#EFEDED");
	private int pswordColor = Color.GRAY;
	private static String showLicStr;
	private void drawSplit_LicMode(Canvas canvas,
								   float left,
								   float top,
								   float right,
								   float buttom,
								   ShowPageInfo spi){
		Paint paint = new Paint();
		paint.setColor(psColor);
		paint.setStyle(Style.FILL);
		canvas.drawRect(left, top, right, buttom, paint);
		paint.setStrokeWidth(1);
		paint.setColor(pswordColor);
		paint.setTextSize(pageSplit);
		// The licence text is right-aligned 20 px left of this mapped point and drawn just below
		// it. The text size equals the split height.
		float[] rightButtom  = getScreenXYFormPageXY(spi.pageIndex, 50000, 50000);
		if(rightButtom != null){
			paint.setTextAlign (Align.RIGHT);
			canvas.drawText(showLicStr,rightButtom[0] - 20, rightButtom[1] + pageSplit - 2, paint);
		}
	}

	private void drawText(String text,SurfaceHolder holder){
		// lockCanvas can return null, and then nothing is locked and nothing is posted. Empty text
		// still posts a plain white frame.
		Canvas canvas = holder.lockCanvas();
		synchronized (holder) {
			if(canvas == null){
				return;
			}
			canvas.drawColor(Color.WHITE);
			if(text == null || text.equals("")){
				holder.unlockCanvasAndPost(canvas);
				return;
			}

			Paint paint = new Paint();
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setAlpha(100);
			paint.setTextSize(60);

			canvas.drawText(text, canvas.getWidth() / 2, canvas.getHeight() / 2,
					paint);
		}
		holder.unlockCanvasAndPost(canvas);
	}

	private String loading = "Loading";


	private synchronized void draw_gt() {

		// isdrawing stops a second pass from starting while one is under way. busy is set for the
		// pass and cleared on every exit path.
		if (isdrawing == true) {
			return;
		}
		busy = 1;


		// A cancel request or a closed document stops the pass before anything is drawn.
		if (cancle == 1 || isopened == false) {
			busy = 0;
			return;
		}
		// Needs a live bigBitmap and at least one shown page.
		if (bigBitmap == null || bigBitmap.isRecycled() || showpages == null || showpages.size() < 1) {
			busy = 0;
			return;
		}
		Canvas canvas = new Canvas(bigBitmap);


		isdrawing = true;
		canvas.drawColor(Color.WHITE);

		// A page with draft state is drawn by core straight into bigBitmap at bigBackScale on both
		// axes, over the whole bitmap.
		int pageState = core.getDraftPageState(core.docHandle, currPageNum);
		if(pageState > 0) {
			core.setAndroidPageInfo(core.docHandle, bigBackScale, bigBackScale, 0, 0,
					bigBitmap.getWidth(), bigBitmap.getHeight());
			core.drawDraftPageEx(core.docHandle, 0, 0);
			busy = 0;
			isdrawing = false;
			return;
		}



		// Without draft state, a preparation request is sent and a centred "Loading" placeholder
		// stays until a later pass.
		sendPrepareOrder();
		Paint paint = new Paint();
		Paint mPaint = new Paint();
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setAlpha(100);
		mPaint.setTextSize(60);
		canvas.drawText(loading, canvas.getWidth() / 2, canvas.getHeight() / 2, mPaint);
		busy = 0;
		isdrawing = false;
	}
}
