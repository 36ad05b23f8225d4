package com.caltemex.showpdf;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import dallaVex.DallaVexUtil;

@SuppressLint("NewApi")
public class DJContentView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Static, so it is shared by every instance of this view.
	 */
	private static int licMode;
	private int screenW, screenH;// 屏幕宽和高
	private int pageNum;
	private List<ShowPageInfo> showpages;
	private List<PageInfo> pagesinfo;
	public boolean left_rigntPage = true;
	private int oldPage = 0;
	private float singlePageTurnRatio = (float) 0.3;// 单页翻页条件
	private int scopeRectPage;// 扇区所在的页码
	private int displayType = 1;// 1--持续浏览

	private boolean isopened = false;
	private float downx, oldx, x, y, oldy;
	private float totalHeight, distance;// 画布的总高度,本次拖动距离
	private float touchDragStartX;// 拖动标签的初始位置
	private float touchDragStartY;

	private Rect dragRange;
	private Rect dragRangeOnScreen;

	private Timer timer_drag = null;
	private int currPageNum = 0;// 当前浏览页
	private int viewType = 0;// 页面布局类型

	private DallaVexUtil core;
	private int pageSplit = 20;// 换页间隔
	private float initalShowHeight;// 第一页显示区域的高度
	private int temphasHeight = 0;// 存储本次移动所经过的页面的总高度
	private boolean isdragpdf = false;// 是否正在拖动pdf
	private float temphastotalHeight;// 上次拖动时停留的位置的总高度
	private Handler myhandler = null;
	public boolean zsh_changepagetoken = false;
	private boolean showScroll = false;//是否显示浏览器内滚动条
	/**
	 * 滚动状态，拖动开始时由0置为1
	 */
	private int scrollState = 0;

	/**
	 * Starts at -1 and is passed as both x and y scale when a dragged note's page is positioned.
	 */
	private float scale = (float) (-1);
	private int cancle = 0;//是否关闭页面
	
	private void dragNode(MotionEvent event, String[] hit) {
		float dx = event.getX() - touchDragStartX;
		float dy = event.getY() - touchDragStartY;

		// hit[3] is the note's page and hit[4..7] its left, top, right and bottom. A non-numeric
		// entry throws NumberFormatException.
		int left = Integer.parseInt(hit[4]) + (int) dx;
		int top = Integer.parseInt(hit[5]) + (int) dy;
		int right = Integer.parseInt(hit[6]) + (int) dx;
		int bottom = Integer.parseInt(hit[7]) + (int) dy;

		int aimPageNum = Integer.parseInt(hit[3]);

		if (dragRange != null) {

			if (dx < 0) {

				int left_screen = dragRangeOnScreen.left;
				if (left < left_screen) {
					left = left_screen;
				}
			} else {

				int right_screen = dragRangeOnScreen.right;
				if (right > right_screen) {
					// Pushes the note back by its overshoot instead of clamping the right edge, so
					// the width is kept. For example, right 520 against a bound of 500 moves left
					// by 20.
					left = left - (right - right_screen);
				}

			}

			if (dy < 0) {
				int top_screen = dragRangeOnScreen.top;
				if (top < top_screen) {
					top = top_screen;
				}

			} else {

				int bottom_screen = dragRangeOnScreen.bottom;
				if (bottom > bottom_screen) {
					// As with the right edge, top shifts up by the overshoot so the height is
					// kept.
					top = top - (bottom - bottom_screen);
				}

			}

		}

		// 确保从正确的页面需要
		core.gotoPageAndSize(aimPageNum);

		// Only the first shown entry for the note's page sets the page geometry. If that page
		// isn't on screen, none is set.
		for (int i = 0; i < showpages.size(); i++) {

			if (showpages.get(i).pageIndex == aimPageNum) {
				core.setAndroidPageInfoEx(core.docHandle, scale, scale, (int) showpages.get(i).orix,
						(int) showpages.get(i).oriy, (int) showpages.get(i).w, (int) showpages.get(i).h,
						(int) showpages.get(i).x, (int) showpages.get(i).y);
				break;
			}
		}

		// 设置标注的新位置
		core.setNotePos(core.docHandle, hit[0], left, top, 0, 0);

		freshPDF();
	}

	/**
	 * PDF拖动(连续浏览)
	 */
	private synchronized void dragPDF() {
		// isdragpdf blocks re-entry while a frame is being built, so every normal exit must reset
		// it.
		if (isdragpdf) {
			return;
		}
		isdragpdf = true;

		if (cancle == 1) {// 关闭页面中
			isdragpdf = false;
			return;
		}

		if (!isopened || showpages == null || showpages.size() < 1 || pagesinfo == null || pagesinfo.size() < 1) {
			isdragpdf = false;
			return;
		}

		if (showScroll && scrollState == 0) {
			scrollState = 1;
		}
		core.setValue(core.docHandle, "SET_CURRPDF_PAGE", "" + currPageNum);

		sendPrepareOrder();
		// 要算当前显示的第一页，是头还是尾
		ShowPageInfo fristpage = null;
		try {
			fristpage = showpages.get(0);
		} catch (Exception e) {
			Log.i("当前显示的页码数", showpages.size() + "");
			e.printStackTrace();
			return;
		}
		int pageindex = fristpage.pageIndex;// 第一页的页码

		float ori_x = 0, ori_y = 0;

		computeHasHeight();// 计算连续滚动所需总页高
		if (totalHeight < screenH) {
			ori_x = fristpage.orix + oldx - x;
			if (ori_x < 0) {
				ori_x = 0;
			}

			ori_y = fristpage.oriy;
		} else {

			// distance <= 0 scrolls toward the end. temphastotalHeight is kept between
			// initalShowHeight and totalHeight. Reaching either bound cancels the fling timer and
			// sends 10008 (bottom) or 10007 (top).
			if (distance <= 0) {
				if (temphastotalHeight - distance >= totalHeight) {// 显示到底部
					temphastotalHeight = totalHeight;

					ori_y = fristpage.oriy;

					if (timer_drag != null) {
						try {
							timer_drag.cancel();
						} catch (Exception e) {
						}
						timer_drag = null;
					}

					if (myhandler != null) {
						myhandler.sendEmptyMessage(10008);
					}

				} else {
					ori_y = fristpage.oriy - distance;
					if (ori_y < 0) {
						ori_y = 0;
					}
				}

				ori_x = fristpage.orix + oldx - x;
				if (ori_x < 0) {
					ori_x = 0;
				}

				// Moves to the next page once the scroll offset passes the first page's height.
				// For example, pageH 1000, oriy 950 and distance -80 give 1030, so the next page
				// starts at offset 0. The last page never advances.
				if ((currPageNum < pageNum - 1 && fristpage.oriy - distance >= pagesinfo.get(fristpage.pageIndex).pageH)) {
					currPageNum = ++pageindex;// 换页
					core.setValue(core.docHandle, "SET_CURRPDF_PAGE", "" + currPageNum);
					sendPrepareOrder();

					ori_y = 0;
				}

			} else {
				if (temphastotalHeight - distance <= initalShowHeight) {// 显示到顶部
					temphastotalHeight = initalShowHeight;
					ori_y = fristpage.oriy;

					if (timer_drag != null) {
						try {
							timer_drag.cancel();
						} catch (Exception e) {
						}
						timer_drag = null;
					}

					if (myhandler != null) {
						myhandler.sendEmptyMessage(10007);
					}

				} else {
					ori_y = fristpage.oriy - distance;
					if (ori_y < 0) {
						if (pageindex == 0) {
							isdragpdf = false;
							return;
						}
						currPageNum = --pageindex;// 向前一页滑动
						// Stepping back starts the previous page at its full height, its bottom
						// edge, so upward scrolling continues from there.
						ori_y = pagesinfo.get(currPageNum).pageH;
					}
				}

				ori_x = fristpage.orix + oldx - x;
				if (ori_x < 0) {
					ori_x = 0;
				}
			}

		}

		if (showpages == null) {
			showpages = new ArrayList<ShowPageInfo>();
		}
		showpages.clear();

		temphasHeight = 0;

		float ori_x_ = 0;
		if (displayType == 1) {
			if (totalHeight < screenH) {
				// Centres content shorter than the screen. For example, screenH 1800 and
				// totalHeight 1200 give 300, passed as the vertical screen position.
				ori_x_ = (screenH - totalHeight) / 2;
			}
		}

		computeShowPageInfo(ori_x, ori_y, 0, ori_x_, pageindex);

		freshPDF();

		isdragpdf = false;

		if (myhandler != null) {// 更新当前页码
			// 10006 is sent only when the page differs from the last one reported, so frames on
			// the same page stay silent.
			if (currPageNum != oldPage) {
				oldPage = currPageNum;
				myhandler.sendEmptyMessage(10006);
			}
		}
	}

	/**
	 * PDF单页模式拖动
	 */
	private synchronized void dragPDFSinglePage() {
		if (isdragpdf) {
			return;
		}
		isdragpdf = true;

		if (cancle == 1) {// 关闭页面中
			isdragpdf = false;
			return;
		}

		if (!isopened || showpages == null || showpages.size() < 1 || pagesinfo == null || pagesinfo.size() < 1) {
			isdragpdf = false;
			return;
		}

		core.setValue(core.docHandle, "SET_CURRPDF_PAGE", "" + currPageNum);

		sendPrepareOrder();

		float offSet_x = x - oldx;
		float offSet_y = y - oldy;

		ShowPageInfo dragPage = showpages.get(0);
		float orix = dragPage.orix;
		float oriy = dragPage.oriy;
		float ctx = dragPage.x;
		float cty = dragPage.y;
		int pagenum = dragPage.pageIndex;

		if (left_rigntPage) {
			if (offSet_x > 0) {

				if (orix > offSet_x) {
					// Horizontal drags use up the hidden offset orix first, then move the page
					// itself on screen through ctx.
					orix -= offSet_x;
				} else {
					// On the first page with zsh_changepagetoken off, the page stops once its left
					// edge reaches the screen edge, or the right-aligned spot for a narrow page.
					// The empty branch leaves ctx and orix unchanged.
					if (!zsh_changepagetoken
							&& pagenum == 0
							&& (pagesinfo.get(pagenum).pageW > screenW && showpages.get(0).x >= 0 || pagesinfo.get(pagenum).pageW <= screenW
									&& showpages.get(0).x >= screenW - pagesinfo.get(pagenum).pageW)) {

					} else {
						ctx = ctx + offSet_x;
						orix = 0;
					}

				}
			} else if (offSet_x < 0) {

				if (ctx > -offSet_x) {
					ctx += offSet_x;
				} else {
					// Mirrors the first-page stop for the last page at its right edge.
					if (!zsh_changepagetoken
							&& pagenum == pageNum - 1
							&& (pagesinfo.get(pagenum).pageW <= screenW && showpages.get(0).orix >= 0 || pagesinfo.get(pagenum).pageW > screenW
									&& showpages.get(0).orix >= 0
									&& showpages.get(0).orix + screenW >= pagesinfo.get(pagenum).pageW)) {

					} else {
						orix += -offSet_x;
						ctx = 0;
					}
				}
			}

			if (pagesinfo.get(currPageNum).pageH > screenH) {
				if (offSet_y > 0) {
					if (dragPage.oriy > offSet_y) {
						oriy -= offSet_y;
					} else {
						oriy = 0;
						cty = 0;

					}

				} else if (offSet_y < 0) {
					if (cty > -offSet_y) {
						cty += offSet_y;
					} else {

						float tempHeight = pagesinfo.get(currPageNum).pageH;
						// In this mode pageSplit counts as part of the page, so the gap below it
						// can be scrolled into view. For example, pageH 2000, screenH 1800 and
						// pageSplit 20 let oriy reach 220.
						if (licMode == 1 && viewType != 1) {
							tempHeight += pageSplit;
						}

						float leftHeight = tempHeight - oriy;
						if (leftHeight - screenH > offSet_y) {
							oriy += -offSet_y;

							if (oriy > tempHeight - screenH) {
								oriy = tempHeight - screenH;
							}
						}
						cty = 0;

					}

				}
			} else {
				// A page shorter than the screen is centred and can't scroll vertically. For
				// example, screenH 1800 and pageH 1200 put it at y 300.
				float origiHeight = (float) (screenH - pagesinfo.get(currPageNum).pageH) / 2;
				cty = origiHeight;
				oriy = 0;
			}

			showpages.clear();
			computeShowPageInfo(orix, oriy, ctx, cty, pagenum);

			freshPDF();
		}

		isdragpdf = false;
	}

	private void dragPDFSinglePageUp() {
		if (left_rigntPage) {

			// The turn threshold is a fraction of the screen width: 0.3 of 1080 is 324 pixels.
			float changepage_x = screenW * singlePageTurnRatio;

			float limitx = changepage_x;

			if (pagesinfo.get(currPageNum).pageW < screenW) {
				// For a page narrower than the screen the threshold shrinks by the width gap. For
				// example, pageW 900 gives 900 - 1080 + 324 = 144.
				limitx = pagesinfo.get(currPageNum).pageW - screenW + changepage_x;
			}

			if (downx - x > 0) {// 往右划

				// Turns forward only when the page is pinned at the screen's left, dragged past
				// the threshold, and a next page exists.
				if (showpages.get(0).x == 0 && showpages.get(0).orix > changepage_x && (screenW - showpages.get(0).w) > limitx && currPageNum + 1 <= pageNum - 1) {
					changePage(1);

					if (myhandler != null) {// 更新当前页码

						Message msg = myhandler.obtainMessage();
						msg.what = 10005;
						msg.arg1 = currPageNum;

						myhandler.sendMessage(msg);

					}
				} else {

					if (zsh_changepagetoken && showpages.get(0).x == 0 && showpages.get(0).orix > changepage_x && (screenW - showpages.get(0).w) > limitx
							&& currPageNum + 1 > pageNum - 1) {
						if (myhandler != null) {// 更新当前页码
							Message msg = myhandler.obtainMessage();
							msg.what = 10005;
							// On the last page with zsh_changepagetoken on, reports one past the
							// last page without turning.
							msg.arg1 = currPageNum + 1;
							myhandler.sendMessage(msg);
						}
					}

					if (showpages.get(0).x == 0 && showpages.get(0).orix > 0 && (screenW - showpages.get(0).w) > limitx - changepage_x) {// 回弹到页面右侧边缘
						float orix = showpages.get(0).orix;
						float oriy = showpages.get(0).oriy;
						float cty = showpages.get(0).y;
						int pageindex = showpages.get(0).pageIndex;

						// Snaps back to the page's right edge; a page narrower than the screen
						// gets orix 0. This method only rebuilds showpages and doesn't redraw.
						orix = pagesinfo.get(currPageNum).pageW - screenW < 0 ? 0 : pagesinfo.get(currPageNum).pageW - screenW;
						showpages.clear();
						computeShowPageInfo(orix, oriy, 0, cty, pageindex);
					}
				}

			} else if (downx - x < 0) {// 往左划
				if (showpages.get(0).orix == 0 && showpages.get(0).x > 0 && showpages.get(0).x + showpages.get(0).w == screenW
						&& (screenW - showpages.get(0).w > limitx) && (pagesinfo.get(currPageNum).pageW - showpages.get(0).w) > changepage_x && currPageNum - 1 >= 0) {
					changePage(-1);
					if (myhandler != null) {// 更新当前页码
						Message msg = myhandler.obtainMessage();
						msg.what = 10005;
						msg.arg1 = currPageNum;

						myhandler.sendMessage(msg);

					}
				} else {

					if (zsh_changepagetoken && showpages.get(0).orix == 0 && showpages.get(0).x + showpages.get(0).w == screenW
							&& (screenW - showpages.get(0).w > limitx) && currPageNum - 1 < 0) {
						if (myhandler != null) {// 更新当前页码

							Message msg = myhandler.obtainMessage();
							msg.what = 10005;
							// On the first page it reports -1 in the same way.
							msg.arg1 = currPageNum - 1;

							myhandler.sendMessage(msg);

						}
					}

					if (showpages.get(0).orix == 0 && showpages.get(0).x + showpages.get(0).w == screenW && (screenW - showpages.get(0).w) > limitx - changepage_x) {// 回弹到页面左侧边缘
						float orix = showpages.get(0).orix;
						float oriy = showpages.get(0).oriy;
						float ctx = showpages.get(0).x;
						float cty = showpages.get(0).y;
						int pageindex = showpages.get(0).pageIndex;

						// Snaps back to the left edge: a narrow page is right-aligned at screenW -
						// pageW, a wide page sits at 0.
						ctx = pagesinfo.get(currPageNum).pageW - screenW < 0 ? screenW - pagesinfo.get(currPageNum).pageW : 0;// x<0可以理解。
						showpages.clear();
						computeShowPageInfo(orix, oriy, ctx, cty, pageindex);
					}

				}

			}

		}
	}

	/**
	 * PDF单页模式拖动,去掉翻页逻辑
	 */
	private void dragPDFSinglePage_gt() {
		// Not synchronized; the isdragpdf flag is its only guard against re-entry.
		if (isdragpdf) {
			return;
		}
		isdragpdf = true;

		if (cancle == 1) {// 关闭页面中
			isdragpdf = false;
			return;
		}

		if (!isopened || showpages == null || showpages.size() < 1 || pagesinfo == null || pagesinfo.size() < 1) {
			isdragpdf = false;
			return;
		}

		float offSet_x = x - oldx;
		float offSet_y = y - oldy;

		ShowPageInfo dragPage = showpages.get(0);
		float orix = dragPage.orix;
		float oriy = dragPage.oriy;
		float ctx = dragPage.x;
		float cty = dragPage.y;
		int pagenum = dragPage.pageIndex;

		if (left_rigntPage) {
			if (offSet_x > 0) {

				if (orix > offSet_x) {
					orix -= offSet_x;
				} else {
					if (pagesinfo.get(pagenum).pageW > screenW && showpages.get(0).x >= 0 || pagesinfo.get(pagenum).pageW <= screenW
							&& showpages.get(0).x >= screenW - pagesinfo.get(pagenum).pageW) {

					} else {
						ctx = ctx + offSet_x;
						orix = 0;
					}

				}
			} else if (offSet_x < 0) {

				if (ctx > -offSet_x) {
					ctx += offSet_x;
				} else {

					// leftW is the page width still hidden to the right. For example, pageW 1500,
					// orix 300 and w 1080 give 120, so a drag of -200 moves orix by only 120.
					float leftW = pagesinfo.get(currPageNum).pageW - showpages.get(0).orix - showpages.get(0).w;
					if (leftW > 0) {
						if (leftW > -offSet_x) {
							orix = orix + (-offSet_x);
						} else {
							orix = orix + (leftW);
						}
					}

				}
			}

			if (pagesinfo.get(currPageNum).pageH > screenH) {
				if (offSet_y > 0) {
					if (dragPage.oriy > offSet_y) {
						oriy -= offSet_y;
					} else {
						oriy = 0;
						cty = 0;

					}

				} else if (offSet_y < 0) {
					if (cty > -offSet_y) {
						cty += offSet_y;
					} else {

						if (pagesinfo.get(currPageNum).pageH - oriy - screenH > offSet_y) {
							oriy += -offSet_y;

							if (oriy > pagesinfo.get(currPageNum).pageH - screenH) {
								oriy = pagesinfo.get(currPageNum).pageH - screenH;
							}
						}
						cty = 0;

					}

				}
			} else {
				float origiHeight = (float) (screenH - pagesinfo.get(currPageNum).pageH) / 2;
				cty = origiHeight;
				oriy = 0;
			}

			showpages.clear();
			computeShowPageInfo(orix, oriy, ctx, cty, pagenum);

			// Redraws through show_gt instead of freshPDF, and never pushes the current page to
			// the core.
			show_gt(null);
		}

		isdragpdf = false;
	}

	/**
	 * PDF拖动(连续浏览),不可向前滑过扇区所在页
	 */
	private void dragPDF_gt() {
		if (isdragpdf) {
			return;
		}
		isdragpdf = true;

		if (cancle == 1) {// 关闭页面中
			isdragpdf = false;
			return;
		}

		if (!isopened || showpages == null || showpages.size() < 1 || pagesinfo == null || pagesinfo.size() < 1) {
			isdragpdf = false;
			return;
		}

		// 要算当前显示的第一页，是头还是尾
		ShowPageInfo fristpage = null;
		try {
			fristpage = showpages.get(0);
		} catch (Exception e) {
			Log.i("当前显示的页码数", showpages.size() + "");
			e.printStackTrace();
			return;
		}

		int pageindex = fristpage.pageIndex;// 第一页的页码

		float ori_x = 0, ori_y = 0;

		computeHasHeight();// 计算连续滚动所需总页高
		if (totalHeight < screenH) {
			ori_x = fristpage.orix + oldx - x;
			if (ori_x < 0) {
				ori_x = 0;
			}

			ori_y = fristpage.oriy;
		} else {

			if (distance <= 0) {
				if (temphastotalHeight - distance >= totalHeight) {// 显示到底部
					temphastotalHeight = totalHeight;

					ori_y = fristpage.oriy;

					if (timer_drag != null) {
						try {
							timer_drag.cancel();
						} catch (Exception e) {
						}
						timer_drag = null;
					}

					if (myhandler != null) {
						myhandler.sendEmptyMessage(10008);
					}

				} else {

					// While the sector page sits directly before the first shown page, scrolling
					// toward the end holds the offset still.
					if (scopeRectPage == pageindex - 1) {
						ori_y = fristpage.oriy;
					} else {
						ori_y = fristpage.oriy - distance;
						if (ori_y < 0) {
							ori_y = 0;
						}
					}
				}

				ori_x = fristpage.orix + oldx - x;
				if (ori_x < 0) {
					ori_x = 0;
				}

				if ((currPageNum < pageNum - 1 && fristpage.oriy - distance >= pagesinfo.get(fristpage.pageIndex).pageH)) {
					// Unlike dragPDF, a page change here sends neither SET_CURRPDF_PAGE nor
					// message 10006.
					currPageNum = ++pageindex;// 换页

					ori_y = 0;
				}

			} else {
				if (temphastotalHeight - distance <= initalShowHeight) {// 显示到顶部
					temphastotalHeight = initalShowHeight;
					ori_y = fristpage.oriy;

					if (timer_drag != null) {
						try {
							timer_drag.cancel();
						} catch (Exception e) {
						}
						timer_drag = null;
					}

					if (myhandler != null) {
						myhandler.sendEmptyMessage(10007);
					}

				} else {
					ori_y = fristpage.oriy - distance;
					if (ori_y < 0) {
						// Backward scrolling never moves before scopeRectPage, nor past page 0.
						if (pageindex == 0 || pageindex == scopeRectPage) {
							isdragpdf = false;
							return;
						}
						currPageNum = --pageindex;// 向前一页滑动
						ori_y = pagesinfo.get(currPageNum).pageH;
					} else {
						if (currPageNum < scopeRectPage) {
							isdragpdf = false;
							return;
						}
					}
				}

				ori_x = fristpage.orix + oldx - x;
				if (ori_x < 0) {
					ori_x = 0;
				}
			}

		}

		if (showpages == null) {
			showpages = new ArrayList<ShowPageInfo>();
		}
		showpages.clear();

		temphasHeight = 0;

		float ori_x_ = 0;
		if (totalHeight < screenH) {
			ori_x_ = (screenH - totalHeight) / 2;
		}

		computeShowPageInfo(ori_x, ori_y, 0, ori_x_, pageindex);

		show_gt(null);

		isdragpdf = false;
	}

}
