package com.caltemex.showpdf;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dallaVex.DallaVexUtil;

@SuppressLint("NewApi")
public class DJContentView extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder holder;
	private Bitmap bitmap = null;

	private List<PageInfo> pagesinfo;

	private float scale = -1.0f;

	private int currPageNum = 0;
	private int pageNum;

	private boolean isopened = false;
	private float totalHeight;
	private float x;
	private float y;

	private int screenW;
	private int screenH;

	private int pageSplit = 20;
	public boolean needDrawPageNum = true;

	private int cancle = 0;
	private int busy = 0;

	private boolean isdrawing = false;
	private boolean isChaoxie = false;
	private String chaoxieContent = "";

	private boolean isSetbackGround = false;
	private Bitmap background = null;
	private boolean isAlpha = false;

	private DallaVexUtil core;
	private List<ShowPageInfo> showpages;

	private Paint clfPaint = null;
	// if the page isn't ready yet, this text is shown to the user
	private String loading = "Loading";

	private Context context;
	private float bigBackScale = 0;

	private synchronized void draw_left_right() {
		if (isdrawing)
			return;
		busy = 1;
		// Every early return resets busy (and isdrawing once set); a path that skips this leaves
		// later calls returning at once.
		if (this.cancle == 1 || !isopened || bitmap == null
				|| bitmap.isRecycled() || this.showpages == null
				|| this.showpages.size() < 1) {
			busy = 0;
			return;
		}

		Canvas bitmapCanvas = new Canvas(bitmap);
		Paint drawpagepaint = new Paint();

		drawpagepaint.setStrokeWidth(this.pageSplit);

		isdrawing = true;

		for (int i = 0; i < showpages.size(); i++) {
			// Cancellation is checked before each page and again before posting, so a cancelled
			// pass never posts a partly drawn frame.
			if (this.cancle == 1) {
				busy = 0;
				isdrawing = false;
				return;
			}

			ShowPageInfo p;

			p = showpages.get(i);

			// the page is ready: draw it
			if (core.getDraftPageState(core.docHandle, p.pageIndex) > 0) {
				// Gray fills the canvas only before the first page, and only when all pages
				// together are shorter than the screen, so nothing left over from earlier frames
				// shows below them.
				if (this.totalHeight < this.screenH && i == 0) {
					bitmapCanvas.drawColor(Color.GRAY);
				}

				core.gotoPageClamped(p.pageIndex);
				// Pages whose origin is negative after the int cast are skipped, and their area
				// keeps whatever the bitmap held before.
				if ((int) p.orix >= 0 && (int) p.oriy >= 0) {

					core.setAndroidPageInfo(core.docHandle, scale, scale,
							(int) p.orix, (int) p.oriy, (int) p.w, (int) p.h);

					Paint paint = new Paint();
					paint.setColor(Color.GRAY);
					// The gray rectangle starts pageSplit pixels left of the page, so it also
					// covers the gap to the previous page.
					bitmapCanvas.drawRect((int) p.x - pageSplit, (int) p.y,
							(int) (p.x + p.w), (int) (p.y + p.h), paint);

					core.drawDraftPageEx(core.docHandle, (int) p.x, (int) p.y);
				}

			} else {
				// show the loading text on a white background

				drawpagepaint.setColor(Color.WHITE);
				bitmapCanvas.drawRect(p.x, p.y, screenW, screenH,
						drawpagepaint);

				Paint p1 = new Paint();
				p1.setTextAlign(Paint.Align.CENTER);
				p1.setAlpha(100);
				p1.setTextSize(60);
				float x = (bitmapCanvas.getWidth() / 2);
				// Centers the text vertically in the space between the page's top and the bottom
				// of the screen.
				float y = (screenH - p.y) / 2f;
				bitmapCanvas.drawText(this.loading, x, y, p1);
			}

			// A separator is drawn at the page's right edge only when that edge is inside the
			// screen and the page is not the last one.
			if (p.x + p.w < screenW && p.pageIndex < pageNum - 1) {
				drawpagepaint.setColor(Color.GRAY);
				bitmapCanvas.drawLine(p.x + p.w, 0, p.x + p.w, screenH,
						drawpagepaint);
			}

		}
		if (this.cancle == 1) {

			busy = 0;
			isdrawing = false;
			return;
		}

		Canvas canvas = null;
		try {
			canvas = holder.lockCanvas();
			synchronized (holder) {
				if (canvas != null) {

					if (isSetbackGround && background != null) {
						core.setValue(core.docHandle, "SET_DRAWPAGE_CLEARBK",
								"0");

						Matrix matrix = new Matrix();
						Canvas tempCanvas = new Canvas(bitmap);
						// Scales the background by the width ratio on both axes, keeping its
						// aspect ratio; a 540 px wide image on a 1080 px screen is drawn at factor
						// 2.
						float scaleWidth = ((float) screenW / background
								.getWidth());
						matrix.setScale(scaleWidth, scaleWidth);
						// The bitmap is cleared to white before the background is drawn onto it.
						tempCanvas.drawColor(Color.WHITE);
						tempCanvas.drawBitmap(background, matrix, null);

						if (isChaoxie && !chaoxieContent.equals("")) {
							Paint paintchaoxie = new Paint();
							paintchaoxie.setAlpha(100);
							paintchaoxie.setTextSize(160);
							tempCanvas.drawText(chaoxieContent,
									(bitmap.getWidth() / 2 - 80),
									(bitmap.getHeight() / 2 + 40), paintchaoxie);
						}
					}

					canvas.drawBitmap(bitmap, 0, 0, clfPaint);

					if (this.needDrawPageNum) {
						// The label is 1-based, so the first page shows as "1/pageNum".
						String str = (currPageNum + 1) + "/" + pageNum;
						drawpagepaint.setAntiAlias(true);
						drawpagepaint.setColor(Color.DKGRAY);
						canvas.drawRect(0, 100,
								drawpagepaint.measureText(str) + 30, 125,
								drawpagepaint);
						drawpagepaint.setColor(Color.WHITE);
						drawpagepaint.setTextSize(18);
						canvas.drawText(str, 10, 120, drawpagepaint);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Unlocks only when lockCanvas returned a canvas.
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);

			}
		}
		busy = 0;
		isdrawing = false;
		return;
	}

	// cuts the area given in standard page coordinates (0..50000) out of the scaled page bitmap
	private Bitmap getBitmap_gt(Bitmap bm, Rect bound) {
		float left = bound.left * pagesinfo.get(currPageNum).pageOriW / 50000f;
		float top = bound.top * pagesinfo.get(currPageNum).pageOriH / 50000f;
		float right = bound.right * pagesinfo.get(currPageNum).pageOriW
				/ 50000f;
		float bottom = bound.bottom * pagesinfo.get(currPageNum).pageOriH
				/ 50000f;

		Bitmap bp = Bitmap.createBitmap(bm, (int) (left * bigBackScale),
				(int) (top * bigBackScale),
				(int) ((right - left) * bigBackScale),
				(int) ((bottom - top) * bigBackScale));
		return bp;
	}

	/**
	 * Each channel is padded to two lowercase hex digits; red 10, green 11, blue 12 give
	 * "#0a0b0c". Alpha is dropped.
	 */
	private String getColorStr(int color) {
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		String redString = Integer.toHexString(red);
		String greenString = Integer.toHexString(green);
		String blueString = Integer.toHexString(blue);
		if (redString.length() == 1) {
			redString = "0" + redString;
		}
		if (greenString.length() == 1) {
			greenString = "0" + greenString;
		}
		if (blueString.length() == 1) {
			blueString = "0" + blueString;
		}
		return "#" + redString + greenString + blueString;
	}

	/**
	 * Returns null when the permission is missing (SecurityException) and "" when there is no
	 * telephony service.
	 */
	private String getDeviceId() {
		String deviceId;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				deviceId = tm.getDeviceId();
			} else {
				deviceId = "";
			}
		} catch (SecurityException e) {
			return null;
		}
		return deviceId;
	}

	/**
	 * Borders are tried in the order top, right, bottom, left, and the first crossing wins. The
	 * result is {x, y, midpoint of startY and endY}, or null when no border is crossed.
	 */
	private float[] getIntersection(RectF rec, PointF tail, PointF head,
			float startY, float endY) {
		List<PointF[]> borders = new ArrayList<PointF[]>();
		PointF lt = new PointF(rec.left, rec.top);
		PointF rt = new PointF(rec.right, rec.top);
		PointF rb = new PointF(rec.right, rec.bottom);
		PointF lb = new PointF(rec.left, rec.bottom);
		borders.add(new PointF[] { lt, rt });
		borders.add(new PointF[] { rt, rb });
		borders.add(new PointF[] { rb, lb });
		borders.add(new PointF[] { lb, lt });

		// first border crossing that is not one of the segment's end points
		PointF iPoint = null;
		for (int i = 0; i < borders.size(); i++) {
			PointF candidate = getIntersectionFromLinesegments(
					borders.get(i)[0], borders.get(i)[1], tail, head);
			if (candidate != null
					&& !(candidate.x == tail.x && candidate.y == tail.y)
					&& !(candidate.x == head.x && candidate.y == head.y)) {
				iPoint = candidate;
				break;
			}
		}
		if (iPoint != null) {
			// A crossing that isInnerPoint rejects is moved 2 units toward the center on each axis
			// whose coordinate differs from it.
			if (!isInnerPoint(rec, iPoint)) {
				// move the point 2 units towards the rectangle's center
				PointF rPoint = new PointF((rec.left + rec.right) / 2f,
						(rec.top + rec.bottom) / 2f);
				if (iPoint.x > rPoint.x) {
					iPoint.x = iPoint.x - 2;
				} else if (iPoint.x < rPoint.x) {
					iPoint.x = iPoint.x + 2;
				}
				if (iPoint.y > rPoint.y) {
					iPoint.y = iPoint.y - 2;
				} else if (iPoint.y < rPoint.y) {
					iPoint.y = iPoint.y + 2;
				}
			}

			return new float[] { iPoint.x, iPoint.y, (startY + endY) / 2f };
		}

		return null;
	}

	private PointF getIntersectionFromLinesegments(PointF p1, PointF p2,
			PointF p3, PointF p4) {
		PointF intersectionPT = new PointF();
		// Vertical and horizontal lines are handled separately so no slope is computed with a zero
		// x difference; parallel axis-aligned pairs give null.
		if (p1.x == p2.x) {
			if (p3.x == p4.x) {
				return null;
			} else if (p3.y == p4.y) {
				intersectionPT.x = p1.x;
				intersectionPT.y = p3.y;
			} else {
				intersectionPT.x = p1.x;
				intersectionPT.y = (p4.y - p3.y) / (p4.x - p3.x) * p1.x
						+ (p3.y * p4.x - p4.y * p3.x) / (p4.x - p3.x);
			}
		} else if (p1.y == p2.y) {
			if (p3.x == p4.x) {
				intersectionPT.x = p3.x;
				intersectionPT.y = p1.y;
			} else if (p3.y == p4.y) {
				return null;
			} else {
				intersectionPT.x = (p1.y - (p4.x * p3.y - p3.x * p4.y)
						/ (p4.x - p3.x))
						/ ((p4.y - p3.y) / (p4.x - p3.x));
				intersectionPT.y = p1.y;
			}
		} else {
			if (p3.x == p4.x) {
				intersectionPT.x = p3.x;
				intersectionPT.y = (p2.y - p1.y) / (p2.x - p1.x) * p3.x
						+ (p1.y * p2.x - p2.y * p1.x) / (p2.x - p1.x);
			} else if (p3.y == p4.y) {
				intersectionPT.x = (p3.y - (p2.x * p1.y - p1.x * p2.y)
						/ (p2.x - p1.x))
						/ ((p2.y - p1.y) / (p2.x - p1.x));
				intersectionPT.y = p3.y;
			} else {
				intersectionPT.x = ((p2.x - p1.x)
						* (p4.x * p3.y - p3.x * p4.y) - (p4.x - p3.x)
						* (p2.x * p1.y - p1.x * p2.y))
						/ ((p2.y - p1.y) * (p4.x - p3.x) - (p2.x - p1.x)
								* (p4.y - p3.y));
				intersectionPT.y = (p2.y - p1.y) / (p2.x - p1.x)
						* intersectionPT.x
						+ (p1.y * p2.x - p2.y * p1.x) / (p2.x - p1.x);
			}
		}

		// The computed point lies on both infinite lines; it is returned only if it also lies on
		// both segments.
		if (pointInLinesegments(intersectionPT, p1, p2)
				&& pointInLinesegments(intersectionPT, p3, p4)) {
			return intersectionPT;
		}

		return null;
	}

	/**
	 * Only the interface named wlan0 is read; bytes {0x0A, 0x1B} give "0A:1B". Returns "" when
	 * there is no such interface, no hardware address, or an exception.
	 */
	private String getMacAddress() {
		try {
			List<NetworkInterface> all = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (!nif.getName().equalsIgnoreCase("wlan0"))
					continue;

				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";
				}

				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					res1.append(String.format("%02X:", b));
				}

				if (res1.length() > 0) {
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return "";

	}

	/**
	 * Returns -1 for an empty handle or when property 12 is not "10". Otherwise property 51 must
	 * parse as an int, or parseInt throws; only bits 28..30 are kept.
	 */
	private int getNodeTypeTag(String strHandle) {
		if (android.text.TextUtils.isEmpty(strHandle))
			return -1;
		String key = "10";
		String value = core.getValueEx(core.docHandle, strHandle, 12, "", 0, "");
		if (key.equals(value)) {
			value = core.getValueEx(core.docHandle, strHandle, 51, "", 0, "");
			int nType = Integer.parseInt(value) & 0x70000000;
			return nType;
		} else
			return -1;

	}

	/**
	 * Uses the pressure of the first pointer only.
	 */
	private int getPressure(MotionEvent event) {
		return getPressure(event.getPressure(0));
	}

	/**
	 * Maps standard coordinates (0..50000) to page units; pageOriW 600 and theX 25000 give 300.
	 * Returns null when there is no page info.
	 */
	private float[] getStandardXYFormPageXY(int index, int theX, int theY) {
		if (pagesinfo != null && pagesinfo.size() > 0) {
			float[] f = new float[2];
			float x = (pagesinfo.get(index).pageOriW * theX) / 50000f;
			float y = (pagesinfo.get(index).pageOriH * theY) / 50000f;

			f[0] = x;
			f[1] = y;
			return f;
		}
		return null;
	}

	// splits the line between head and ePoint into four equal steps;
	// type 1 walks from head towards ePoint, any other type from ePoint towards head
	private float[] getThreePoints(RectF rec, PointF head, float[] ePoint,
			int type) {
		if (ePoint == null) {
			return null;
		}
		float[] previous = new float[] { head.x, head.y };
		float[] closeTo = new float[] { ePoint[0], ePoint[1] };

		// Slots 0..7 hold four x,y pairs, and -999 marks them unset; they stay unset when head and
		// ePoint coincide. Slot 8 carries ePoint[2].
		float[] results = new float[9];
		results[0] = -999;
		results[1] = -999;
		results[2] = -999;
		results[3] = -999;
		results[4] = -999;
		results[5] = -999;
		results[6] = -999;
		results[7] = -999;

		results[8] = ePoint[2];
		results[8] = ePoint[2];

		// With head (0,0), ePoint (8,4) and type 1 the points are (2,1), (4,2), (6,3), (8,4); any
		// other type gives (6,3), (4,2), (2,1), (0,0).
		if (type == 1) {
			if (previous[0] == closeTo[0] && previous[1] == closeTo[1]) {
				return results;
			} else if (previous[0] == closeTo[0]
					&& previous[1] != closeTo[1]) {
				// vertical
				float h = (closeTo[1] - previous[1]) / 4f;
				if (h == 0) {
					return results;
				}
				for (int i = 0; i < 4; i++) {
					results[0 + i * 2] = head.x;
					results[0 + i * 2 + 1] = head.y + (i + 1) * h;
				}
			} else if (previous[0] != closeTo[0]
					&& previous[1] == closeTo[1]) {
				// horizontal
				float v = (closeTo[0] - previous[0]) / 4f;

				if (v == 0) {
					return results;
				}
				for (int i = 0; i < 4; i++) {
					results[0 + i * 2] = head.x + (i + 1) * v;
					results[0 + i * 2 + 1] = head.y;
				}

			} else {
				// slanted
				float h = (closeTo[0] - previous[0]) / 4f;
				float v = (closeTo[1] - head.y) / 4f;
				if (h == 0 && v == 0) {
					return results;
				} else if (h == 0 && v != 0) {
					for (int i = 0; i < 4; i++) {
						results[0 + i * 2] = head.x;
						results[0 + i * 2 + 1] = head.y + (i + 1) * v;
					}
				} else if (h != 0 && v == 0) {

					for (int i = 0; i < 4; i++) {
						results[0 + i * 2] = head.x + (i + 1) * h;
						results[0 + i * 2 + 1] = head.y;
					}
				} else {
					for (int i = 0; i < 4; i++) {
						results[0 + i * 2] = head.x + (i + 1) * h;
						results[0 + i * 2 + 1] = head.y + (i + 1) * v;
					}
				}
			}
		} else {

			if (previous[0] == closeTo[0] && previous[1] == closeTo[1]) {
				return results;
			} else if (previous[0] == closeTo[0]
					&& previous[1] != closeTo[1]) {
				// vertical
				float h = (previous[1] - closeTo[1]) / 4f;
				if (h == 0) {
					return results;
				}
				for (int i = 0; i < 4; i++) {
					results[0 + i * 2] = closeTo[0];
					results[0 + i * 2 + 1] = closeTo[1] + (i + 1) * h;
				}
			} else if (previous[0] != closeTo[0]
					&& previous[1] == closeTo[1]) {
				// horizontal

				float v = (previous[0] - closeTo[0]) / 4f;
				if (v == 0) {
					return results;
				}
				for (int i = 0; i < 4; i++) {
					results[0 + i * 2] = closeTo[0] + (i + 1) * v;
					results[0 + i * 2 + 1] = closeTo[1];
				}

			} else {
				// slanted
				float h = (previous[0] - closeTo[0]) / 4f;
				float v = (previous[1] - closeTo[1]) / 4f;

				if (h == 0 && v == 0) {
					return results;
				} else if (h == 0 && v != 0) {
					for (int i = 0; i < 4; i++) {
						results[0 + i * 2] = closeTo[0];
						results[0 + i * 2 + 1] = closeTo[1] + (i + 1) * v;
					}
				} else if (h != 0 && v == 0) {

					for (int i = 0; i < 4; i++) {
						results[0 + i * 2] = closeTo[0] + (i + 1) * h;
						results[0 + i * 2 + 1] = closeTo[1];
					}
				} else {
					for (int i = 0; i < 4; i++) {
						results[0 + i * 2] = closeTo[0] + (i + 1) * h;
						results[0 + i * 2 + 1] = closeTo[1] + (i + 1) * v;
					}
				}
			}

		}
		return results;
	}

	/**
	 * Accepts "#RRGGBB" or "RRGGBB"; an empty or other string gives white. alpha must be 0..255,
	 * or parseColor gets a string of the wrong length and throws. alpha 128 with "#ff0000" gives
	 * "#80ff0000".
	 */
	private int getTransparentColor(String colorStr, int alpha) {

		int colorInt = 0;
		if (TextUtils.isEmpty(colorStr)) {
			return Color.WHITE;
		} else {

			if (colorStr.startsWith("#") && colorStr.length() == 7) {
				colorStr = colorStr.substring(1);
			} else if (colorStr.startsWith("#") || colorStr.length() != 6) {
				return Color.WHITE;
			}
			String alphaStr = Integer.toHexString(alpha);
			if (alphaStr.length() == 1) {
				alphaStr = "0" + alphaStr;
			}
			String fullColorStr = "#" + alphaStr + colorStr;
			colorInt = Color.parseColor(fullColorStr);
		}

		return colorInt;
	}

	/**
	 * Returns opaque white unless isAlpha is set; alpha must be 0..255, as in getTransparentColor.
	 */
	private int getTransparentWhite(int alpha) {
		if (!this.isAlpha) {
			return Color.WHITE;
		}

		String alphaStr = Integer.toHexString(alpha);
		if (alphaStr.length() == 1) {
			alphaStr = "0" + alphaStr;
		}
		String fullColorStr = "#" + alphaStr + "ffffff";
		int color = Color.parseColor(fullColorStr);
		return color;
	}

	/**
	 * Returns the available system memory in bytes as reported by ActivityManager.
	 */
	private long getmem_UNUSED(Context mContext) {
		long MEM_UNUSED;
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);

		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();

		am.getMemoryInfo(mi);

		MEM_UNUSED = mi.availMem;

		return MEM_UNUSED;
	}

}
