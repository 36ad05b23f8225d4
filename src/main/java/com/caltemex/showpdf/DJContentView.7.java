package com.caltemex.showpdf;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.ArrayList;
import java.util.List;

import dallaVex.DallaVexUtil;

/**
 * 渲染界面
 */
@SuppressLint("NewApi")
public class DJContentView extends SurfaceView implements
		SurfaceHolder.Callback {
	private SurfaceHolder holder;
	private Rect scopeRect = null;	// 整体显示的区域
	private Rect blockRect = null;	// 签名显示的区域
	private Rect hwAreaRect = null;	// 正文显示的区域
	private Rect hwBlockRect = null;	// 正文批注区域

	private int pageNum;
	private List<PageInfo> pagesinfo;

	private float minzoom;
	private float scale = -1.0F;
	private float pageOriWMax = 0;
	private float pageOriHMax = 0;
	private int screenW;
	private int screenH;
	private List<ShowPageInfo> showpages;
	private int currPageNum = 0;
	private int displayType = 1;
	private int hwAreaPage;
	private int scopeRectPage;

	private Bitmap bitmap;
	private float y = 0;
	private int temphasHeight = 0;// 临时的放上面各个页的高度
	private float temphastotalHeight = 0;

	private DallaVexUtil core;

	private int cancle = 0;
	private int busy = 0;
	private boolean viewend = false;
	private Handler myhandler = null;
	private PageMode pageMode = PageMode.MultiPage;
	private int showMode = 1;
	private float totalHeight;
	private float initalShowHeight;
	private boolean fileBusy = false;

	private int openFileSYN() {
		currPageNum = 0;
		int result = 0;
		initOpen(false);
		sendClearPageOrderToSoThread();
		return result;
	}

	private void openFileThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					currPageNum = 0;
					// Polls every 300 ms with no timeout until viewend is set, then opens on this
					// worker thread.
					while (true) {
						if (viewend) {
							initOpen(false);
							// The clear order is not sent if a cancel arrived during initOpen.
							if(cancle!=1){
								sendClearPageOrderToSoThread();
							}
							break;
						} else {
							Thread.sleep(300);
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private int openFile_http(String path) {
		int result = core.openFile(path);
		pageNum = core.pageCount;
		setMemoryInfo();
		if (result > 0 && cancle != 1) {
			openFileThread();
		}
		busy = 0;
		return result;
	}

	private static int ROW_SPACE;// 签章块行间距

	private boolean isopened = false;

	private void initOpen(boolean isDraft) {
		busy = 1;
		fileBusy = false;
		cancle = 0;
		// 打开文档回调
		this.pageOriWMax = 0;
		this.pageOriHMax = 0;
		if (core.docHandle < 1) {
			if (core.docHandle < 1) {
				drawText("文档打开失败:" + core.docHandle, holder);
				// isopened is set even on failure, after the error text is drawn.
				isopened = true;
			}
			busy = 0;
			return;
		}

		if (pagesinfo == null) {
			pagesinfo = new ArrayList<PageInfo>();
		} else {
			pagesinfo.clear();
		}
		for (int i = 0; i < pageNum; i++) {
			// Setting cancle to 2 acknowledges a cancel request of 1 seen while reading page
			// sizes.
			if (cancle == 1) {
				cancle = 2;
				busy = 0;
				return;
			}
			core.gotoPageClamped(i);
			PageInfo page = new PageInfo();
			page.pageOriW = core.getPageWidth(core.docHandle);
			page.pageOriH = core.getPageHeight(core.docHandle);
			pagesinfo.add(page);
			
			if (pageOriWMax < page.pageOriW) {
				pageOriWMax = page.pageOriW;
			}
			if (pageOriHMax < page.pageOriH) {
				pageOriHMax = page.pageOriH;
			}
		}

		float zoomX = screenW/ pageOriWMax;
		float zoomY = screenH/ pageOriHMax;

		if (showMode == 0) {// 整页
			if (zoomX < zoomY) {
				scale = zoomX;
			} else {
				scale = zoomY;
			}

			minzoom = scale;

		} else if (showMode == 1) {// 适应宽
			scale = zoomX;
			minzoom = zoomX;
		} else if (showMode == 2) {// 适应高
			scale = zoomY;
			minzoom = zoomY;

		} else if (showMode == 3) {// 自动
			scale = zoomX;
			// Opens fitted to width, but the minimum zoom still lets the whole page be shown.
			if(zoomX<zoomY) {
				minzoom = zoomX;
			}else {
				minzoom = zoomY;
			}
		}else if (showMode == 4) {// 实际大小 
			if(pageOriWMax<=screenW) {
				scale = 1;
				minzoom = 1;
			}else{
				scale = zoomX;
				minzoom = zoomX;
			}
			 Log.d("caltemex", "scale="+scale+";screenW="+screenW+";pageOriWMax="+pageOriWMax);
			
		}
		else if (showMode == 5) {// 自动缩放
			// Uses 4/3 zoom when the widest page then fits, with one pixel of tolerance; for
			// example, a 600 wide page at 4/3 is 800, which fits an 800 px screen.
			float sampleRatio = 4f / 3;
			if(pageOriWMax*sampleRatio<=screenW+1) {
				scale = sampleRatio;
				minzoom = sampleRatio;
			}else{
				scale = zoomX;
				minzoom = zoomX;
			}
			
		}else {
			scale = zoomX;
			minzoom = zoomX;
		}
		core.setAndroidPageInfo(core.docHandle, scale, scale, 0, 0, screenW,
				screenH);
		core.setValue(core.docHandle, "SET_CURRPDF_PAGE", "" + 0);
		computeTotalHeight();// 计算总高度

		if (showpages == null)
			showpages = new ArrayList<ShowPageInfo>();
		else {
			showpages.clear();
		}

		if (this.pageMode == PageMode.SinglePage) {
			float orix = 0;
			float oriy = 0;
			float startx = 0;
			float starty = 0;
			// pageW and pageH are read only after computeTotalHeight; the loop above fills only
			// pageOriW and pageOriH. For example, screenW 1080 and pageW 900 give startx 90.
			if (pagesinfo.get(0).pageW < screenW) {
				startx = (screenW - pagesinfo.get(0).pageW) / 2;
			}
			if (pagesinfo.get(0).pageH < screenH) {
				starty = (screenH - pagesinfo.get(0).pageH) / 2;

			}
			computeShowPageInfo(orix, oriy, startx, starty, 0);
		} else {
			temphastotalHeight = 0;
			temphasHeight = 0;
			if (totalHeight < screenH){	
				// Pages shorter than the screen are centred vertically only when displayType is 1.
				if(this.displayType ==1)
					computeShowPageInfo(0, 0, 0, (screenH - totalHeight) / 2, 0);
				else
					computeShowPageInfo(0, 0, 0, 0, 0);
			}
			else{
				computeShowPageInfo(0, 0, 0, 0, 0);
			}

			computeHasHeight();
			initalShowHeight = temphastotalHeight;
		}

		// The bitmap is rebuilt only when the screen size changed and a document is open. The old
		// one is detached before it is recycled, and the new one is attached.
		if (bitmap != null && (bitmap.getWidth() != screenW || bitmap.getHeight() != screenH) && core!=null&&core.docHandle>0) {
			core.detachPageBmp(bitmap,  core.docHandle);
			bitmap.recycle();
			System.gc();
			bitmap = null;
			bitmap = Bitmap.createBitmap(screenW, screenH,
					Bitmap.Config.ARGB_8888);
			bitmap.setHasAlpha(true);
			core.attachPageBmp(bitmap,  core.docHandle);
		} else if (bitmap == null) {
			bitmap = Bitmap.createBitmap(screenW, screenH,
					Bitmap.Config.ARGB_8888);
			bitmap.setHasAlpha(true);
			core.attachPageBmp(bitmap,  core.docHandle);
		}
		
		for (int i = 0; i < showpages.size(); i++) {
			// A cancel skips the remaining page preparation but still marks the document opened.
			if (cancle == 1) 
				continue;
			int pageIndex = showpages.get(i).pageIndex;
			core.prepareDraftPage( core.docHandle, pageIndex);
		}	
		isopened = true;
		busy = 0;
		// Draft opens skip both the refresh post and the 10001 message.
		if(!isDraft) {
			post(freshDownloadRunnable);
		}
		if (myhandler != null&&!isDraft) {
			Message message = myhandler.obtainMessage();
			message.what = 10001;
			message.arg1 = 1;
			myhandler.sendMessage(message);
		}
		return;
	}
	private boolean isClickBlock(int x, int y) {
		int currIndex;
		// showIndex 为 showpages 中的位置，currIndex 为页码
		int showIndex = 0;
		if (showpages != null && showpages.size() > 0) {
			currIndex = 0;
			// Picks the shown page whose top lies above the touch and whose next page's top lies
			// below it; if none matches, the last shown page is used.
			for (int i = 0; i < showpages.size(); i++) {
				if (i == showpages.size() - 1) {
					currIndex = showpages.get(i).pageIndex;
					showIndex = i;
				} else if (showpages.get(i).y < y
						&& y < showpages.get(i + 1).y) {
					currIndex = showpages.get(i).pageIndex;
					showIndex = i;
					break;
				}
			}
		} else {
			currIndex = 0;
		}

		// Touch position becomes page-relative units where the full page width or height is 50000;
		// for example, 250 px into a 1000 px wide page gives 12500.
		int rateX = (int) (50000 * (x + showpages.get(showIndex).orix - showpages
				.get(showIndex).x) / pagesinfo.get(currIndex).pageW);
		int rateY = (int) (50000 * (y + showpages.get(showIndex).oriy - showpages
				.get(showIndex).y) / pagesinfo.get(currIndex).pageH);

		// 判断是否在签名块范围内
		if (currIndex == this.scopeRectPage) {
			// The comparisons are strict, so a touch exactly on the block edge does not count as a
			// hit.
			if (rateX > this.blockRect.left && rateX < this.blockRect.right
					&& rateY > this.blockRect.top
					&& rateY < this.blockRect.bottom) 
				return true;
		}
		return false;
	}
	private boolean isClickBlockC(int x, int y) {
		int currIndex;
		// showIndex 为 showpages 中的位置，currIndex 为页码
		int showIndex = 0;
		if (showpages != null && showpages.size() > 0) {
			currIndex = 0;
			for (int i = 0; i < showpages.size(); i++) {
				if (i == showpages.size() - 1) {
					currIndex = showpages.get(i).pageIndex;
					showIndex = i;
				} else if (showpages.get(i).y < y
						&& y < showpages.get(i + 1).y) {
					currIndex = showpages.get(i).pageIndex;
					showIndex = i;
					break;
				}
			}
		} else {
			currIndex = 0;
		}

		int rateX = (int) (50000 * (x + showpages.get(showIndex).orix - showpages
				.get(showIndex).x) / pagesinfo.get(currIndex).pageW);
		int rateY = (int) (50000 * (y + showpages.get(showIndex).oriy - showpages
				.get(showIndex).y) / pagesinfo.get(currIndex).pageH);

		// 判断是否在批注块范围内
		if (currIndex == this.hwAreaPage) {
			if (rateX > this.hwBlockRect.left && rateX < this.hwBlockRect.right
					&& rateY > this.hwBlockRect.top
					&& rateY < this.hwBlockRect.bottom) 
				return true;
		}
		return false;
	}
	 // 判断某个字符串是否存在于数组中
	private boolean isContain(List<String> stringArray, String source) {
        if(stringArray==null||stringArray.size()<=0)
        	return false;
		if(TextUtils.isEmpty(source))
        	return false;
    		for(int i=0;i<stringArray.size();i++) {
    			String item = stringArray.get(i);
    			if(item.startsWith("Page")&&item.contains(".")) {//正文整个域的映射
    				if(item.equals(source)) {
        				return true;
        			}
    			}else if(source.startsWith("Page")&&source.contains(".")){//正文相匹配的子域
    			    // A source like "Page1.sign" also matches a plain item "sign", which is the
    			    // part after its first dot.
    			    if(item.equals(source.split("\\.")[1])) {
    			    	return true;
    			    }
    			}else {
    				if(item.equals(source)) {
        				return true;
    			    }
    			}
    		}
        return false;
    }
	/**
	 * 根据末点在矩形中的位置，判断是不是关键点；如果是，返回1或2；否则，返回0
	 */
	private int isCriticalPoint(RectF rect, PointF pn, PointF pm) {
		boolean isin1 = isInnerPoint(rect, pn);
		boolean isin2 = isInnerPoint(rect, pm);

		// Returns 1 when only pn is inside, 2 when only pm is inside, and 0 when both or neither
		// are. Edges count as inside.
		if (isin1 && !isin2) {
			return 1;
		} else if (!isin1 && isin2) {
			return 2;
		} else {
			return 0;
		}
	}

	/**
	 * 判断点是否在矩形中， 包括边界
	 */
	private boolean isInnerPoint(RectF rect, PointF p) {
		if (p.x >= rect.left && p.x <= rect.right && p.y >= rect.top
				&& p.y <= rect.bottom) {
			return true;
		}
		return false;
	}

	/**
	 * pn为起始点、pm为终点，确定线段，判断p在不在上面
	 */
	private boolean isOkPoint(PointF p, PointF pn, PointF pm) {
		double minx = pn.x > pm.x ? pm.x : pn.x;
		double maxx = pn.x > pm.x ? pn.x : pm.x;
		double miny = pn.y > pm.y ? pm.y : pn.y;
		double maxy = pn.y > pm.y ? pn.y : pm.y;
		// Only the box spanned by the two ends is checked, so any point inside that box passes,
		// even off the line.
		if (p.x >= minx && p.x <= maxx && p.y >= miny && p.y <= maxy) {
			return true;
		}
		return false;
	}

	public static boolean pointInLinesegments(PointF pp, PointF pt, PointF pw) {
		double minx = pt.x > pw.x ? pw.x : pt.x;
		double maxx = pt.x > pw.x ? pt.x : pw.x;
		double miny = pt.y > pw.y ? pw.y : pt.y;
		double maxy = pt.y > pw.y ? pt.y : pw.y;
		if (pp.x >= minx && pp.x <= maxx && pp.y >= miny && pp.y <= maxy) {
			return true;
		}
		return false;
	}

	/**
	 * 移动块
	 * 
	 * @param dx
	 * @param dy
	 */

	private void moveBlock(float dx, float dy) {
		// Converts the pixel drag into the 50000-per-page scale; for example, a 20 px drag on a
		// 1000 px page gives 1000. The int cast truncates, so drags shorter than pageW/50000 px do
		// not move the block.
		int dbl = (int) (50000 * dx / pagesinfo.get(this.scopeRectPage).pageW);
		int dbt = (int) (50000 * dy / pagesinfo.get(this.scopeRectPage).pageH);
		int blockNewl = blockRect.left;
		int blockNewt = blockRect.top;
		int blockNewr = blockRect.right;
		int blockNewb = blockRect.bottom;
		if (dbl > 0) {// 向右移
			if (blockNewr < scopeRect.right) {
				// Clamping shifts both edges by the remaining gap, so the block keeps its width
				// and stops flush at the scope edge; for example, right 40000, scope right 41000,
				// dbl 3000 gives a shift of 1000. A block already at the edge does not move.
				if (blockNewr + dbl > scopeRect.right) {
					blockNewl += (scopeRect.right - blockNewr);
					blockNewr += (scopeRect.right - blockNewr);
				} else {
					blockNewl += dbl;
					blockNewr += dbl;
				}
			}

		} else if (dbl < 0) {// 向左移
			if (blockNewl > scopeRect.left) {
				if (blockNewl + dbl < scopeRect.left) {
					blockNewr += (scopeRect.left - blockNewl);
					blockNewl += (scopeRect.left - blockNewl);
				} else {
					blockNewl += dbl;
					blockNewr += dbl;
				}
			}
		}
		// The vertical step runs independently of the horizontal one, so a diagonal drag that hits
		// a side still slides along it.
		if (dbt > 0) {// 向下移
			if (blockNewb < scopeRect.bottom) {
				if (blockNewb + dbt > scopeRect.bottom) {
					blockNewt += (scopeRect.bottom - blockNewb);
					blockNewb += (scopeRect.bottom - blockNewb);
				} else {
					blockNewt += dbt;
					blockNewb += dbt;
				}
			}

		} else if (dbt < 0) {// 向上移
			if (blockNewt > scopeRect.top) {
				if (blockNewt + dbt < scopeRect.top) {
					blockNewb += (scopeRect.top - blockNewt);
					blockNewt += (scopeRect.top - blockNewt);
				} else {
					blockNewt += dbt;
					blockNewb += dbt;
				}
			}
		}

		blockRect.left = blockNewl;
		blockRect.right = blockNewr;
		blockRect.top = blockNewt;
		blockRect.bottom = blockNewb;
	}
	private void moveBlockC(float dx, float dy) {
		int dbl = (int) (50000 * dx / pagesinfo.get(this.hwAreaPage).pageW);
		int dbt = (int) (50000 * dy / pagesinfo.get(this.hwAreaPage).pageH);
		int blockNewl = hwBlockRect.left;
		int blockNewt = hwBlockRect.top;
		int blockNewr = hwBlockRect.right;
		int blockNewb = hwBlockRect.bottom;
		if (dbl > 0) {// 向右移
			if (blockNewr < hwAreaRect.right) {
				if (blockNewr + dbl > hwAreaRect.right) {
					blockNewl += (hwAreaRect.right - blockNewr);
					blockNewr += (hwAreaRect.right - blockNewr);
				} else {
					blockNewl += dbl;
					blockNewr += dbl;
				}
			}

		} else if (dbl < 0) {// 向左移
			if (blockNewl > hwAreaRect.left) {
				if (blockNewl + dbl < hwAreaRect.left) {
					blockNewr += (hwAreaRect.left - blockNewl);
					blockNewl += (hwAreaRect.left - blockNewl);
				} else {
					blockNewl += dbl;
					blockNewr += dbl;
				}
			}
		}
		if (dbt > 0) {// 向下移
			if (blockNewb < hwAreaRect.bottom) {
				if (blockNewb + dbt > hwAreaRect.bottom) {
					blockNewt += (hwAreaRect.bottom - blockNewb);
					blockNewb += (hwAreaRect.bottom - blockNewb);
				} else {
					blockNewt += dbt;
					blockNewb += dbt;
				}
			}

		} else if (dbt < 0) {// 向上移
			if (blockNewt > hwAreaRect.top) {
				if (blockNewt + dbt < hwAreaRect.top) {
					blockNewb += (hwAreaRect.top - blockNewt);
					blockNewt += (hwAreaRect.top - blockNewt);
				} else {
					blockNewt += dbt;
					blockNewb += dbt;
				}
			}
		}

		hwBlockRect.left = blockNewl;
		hwBlockRect.right = blockNewr;
		hwBlockRect.top = blockNewt;
		hwBlockRect.bottom = blockNewb;
	}

	private boolean newLineBlock11() {
		int blockw = blockRect.right - blockRect.left;
		int blockNewl = blockRect.left;
		int blockNewt = blockRect.top;
		int blockNewr = blockRect.right;
		int blockNewb = blockRect.bottom;

		blockNewl = scopeRect.left;

		// Moves down by one block height plus ROW_SPACE; for example, top 1000, bottom 3000,
		// ROW_SPACE 500 gives top 3500, bottom 5500.
		int t = blockNewb - blockNewt + ROW_SPACE;
		blockNewb += (t);
		blockNewt += t;
		// blockRect is left unchanged when the next row would pass the scope bottom.
		if (blockNewb > scopeRect.bottom) // 下一行占不下
		{
			return false;
		}
		// This sets right to scopeRect.left + blockw, so the block starts the new row flush left
		// with its width kept.
		blockNewr += (scopeRect.left - blockNewr + blockw);

		// 修改blockRect的值
		blockRect.left = blockNewl;
		blockRect.right = blockNewr;
		blockRect.top = blockNewt;
		blockRect.bottom = blockNewb;

		return true;
	}
}
