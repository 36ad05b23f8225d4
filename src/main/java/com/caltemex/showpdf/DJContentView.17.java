package com.caltemex.showpdf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import com.caltemex.editutil.DJEditViewUtil;
import com.caltemex.editutil.DJMusicPlayer;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import dallaVex.DallaVexUtil;

/**
 * Surface view that renders document pages through core and turns touches into scrolling, zooming,
 * drawing, erasing, sealing and node editing, selected by currAction.
 */
@SuppressLint("NewApi")
public class DJContentView extends SurfaceView implements SurfaceHolder.Callback {

	private static final String JAR_PATH;
	//文档是否打开
	private boolean isopened;
	private DallaVexUtil core;
	private List<ShowPageInfo> showpages;
	private List<PageInfo> pagesinfo;
	/**
	 * Starts at -1 until a real zoom factor is set.
	 */
	private float scale = -1.0F;
 	// 页面数量
	private int pageNum;
	private int currPageNum = 0;

	private float x;
	private float y;
	private int showinfotoken = 0;
	/**
	 * Vertical gap in pixels between stacked pages; free drawing that starts inside the gap above
	 * the last page is ignored.
	 */
	private int pageSplit = 20;
	public boolean canZoom = true;

	private int currAction = 0, oldCurrAction = 0;
	
	
	public String xukuangnode;
	//是否绘制手绘效果
	private boolean isDrawMoveEffect = false;
	/**
	 * nodeSizeChange is the half-width in pixels of the grab zones around a selected node's right
	 * edge and top-right corner.
	 */
	private int nodeSizeChange = 30, nodeMoveChangetype = 0;

	private DJImageView djIV; // 图像视

	private int screenW;

	private float distance = 0;

	private Context context;

	private int authority = 7;
	private boolean lockScreen = false;
	private boolean freshBig = false;
	private float oldx, oldy;
	private Bitmap bigBitmap;

	private Rect dragRangeOnScreen;

	private int hwAreaPage;

	private PageMode pageMode = PageMode.MultiPage;

	/**
	 * Long-press callbacks mark the current node as the dashed-frame node; this one uses frame
	 * style 2, the drag variant below uses 1.
	 */
	private Runnable mLongPressRunnable = new Runnable() {
		public void run() {
			isLongPress = true;
			xukuangDraw = 2;
			xukuangnode = currNodeName;
			freshPDF();
		}
	};
	private Runnable mLongPressRunnableDrag = new Runnable() {
		public void run() {
			isLongPress = true;
			xukuangDraw = 1;
			xukuangnode = currNodeName;
			freshPDF();
		}
	};
	//是否长按
	private boolean isLongPress = false;

	private int currNodeType;
	private float downx;
	private float downy;
	private Rect dragRange;
	private int dragRangePage;
	private int fingerType;
	private int mLastMotionX;
	private int mLastMotionY;
	private DJMusicPlayer mediaPlayer;
	private String nodeInfos;
	private SealEntity sealEntity;
	private int sealMode;
	private Timer t_hand;
	private int time_dragCount;
	private Timer timer_drag;
	private float touchDragStartX;
	private float touchDragStartY;
	private float touchInitialScale;
	private float touchInitialSpacing;
	private int viewNo;
	private String voiceName;
	private VelocityTracker vt;
	public boolean specToolType = false;
	private boolean isUseFingerWrite = true;
	private boolean allowGesture = true;
	private boolean allowHorizontalTrunPage = false;
	private Handler myhandler = null;
	private boolean b_t_hand = false;
	/**
	 * Delay in milliseconds after a pen-up before viewNo is sent to the handler.
	 */
	private int up_time_togethand = 500;
	private Rect luruText = new Rect();
	public String currNodeName = "";
	private boolean NodeMove_NodeSizeChange_UP = false;
	private int xukuangDraw = 0;
	private String currUserName = "";
	public boolean canEditText = false;
	public boolean canInsertText = true;
	public boolean canZoomWriteArea = false;
	public boolean onlyDelHandWrite = false;
	private int oldPage = 0;
	public boolean isShowDelRTArea = false;
	private int clickPage = 0;
	private int clickNodeX = 0;
	private int clickNodeY = 0;
	private int clickNodeWidth = 0;
	private int clickNodeHeight = 0;
	private boolean isAutoPlayVoice = false;
	private List<Integer> clearPages = new ArrayList<>();
	private boolean canUseErase = true;
	private boolean showScroll = false;
	private int scrollState = 0;
	private boolean fileBusy = false;
	private Rect blockRect = null;
	private boolean dragBlock = false;
	private boolean dragBlockC = false;
	private Rect hwBlockRect = null;
	private int eraserDownPage = -1;
	private int eraserDownI = -1;
	/**
	 * A horizontal swipe must exceed this fraction of screenW to turn a page; with screenW 1080
	 * that is 324 px.
	 */
	private float singlePageTurnRatio = 0.3F;


	/**
	 * Branches that handle the gesture return true so later MOVE and UP events keep arriving;
	 * false lets the parent see the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While locked, all touches are consumed and nothing changes.
		if (lockScreen) {
			return true;
		}
		NodeMove_NodeSizeChange_UP = false;
		int count = event.getPointerCount();
		// Three or more pointers are not handled.
		if (count >= 3) {
			return false;
		}
		// Nothing can be hit-tested or drawn until a document is open and at least one page is
		// laid out.
		if (isopened && showpages != null && showpages.size() >= 1
				&& pagesinfo != null && pagesinfo.size() >= 1) {
			int action = event.getAction();
			// Tool types follow MotionEvent: 1 finger, 2 stylus, 4 eraser.
			fingerType = event.getToolType(0);
			if (allowGesture == false && fingerType == 1) {
				return false;
			}
			// 橡皮擦
			if (fingerType == 4 && canUseErase == false) {
				return false;
			}
			// The previous position is kept so MOVE handlers work with per-event deltas.
			oldx = x;
			oldy = y;
			x = event.getX();
			y = event.getY();
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				downx = x;
				downy = y;
				time_dragCount = 0;
				// Cancels a drag timer left from an earlier release so it does not keep moving
				// pages under the new touch.
				if (timer_drag != null) {
					try {
						timer_drag.cancel();
					} catch (Exception ex) {
					}
					timer_drag = null;
				}
				System.gc();
				// A new touch cancels the pending pen-up notification, so it fires only after a
				// full pause.
				if (b_t_hand == true) {
					t_hand.cancel();
				}
				// An eraser tip switches to erase mode for this stroke; the previous action is
				// restored on UP.
				if (fingerType == 4) {
					oldCurrAction = currAction;
					currAction = 3;
				}
				// A stylus landing while a pinch interrupted free drawing goes straight back to
				// drawing.
				if (fingerType == 2 && currAction == 2 && oldCurrAction == 4) {
					currAction = 4;
					oldCurrAction = 0;
				}
				switch (currAction) {
				case 0:
					if (freshBig && isClickBlock((int) x, (int) y)) {
						dragBlock = true;
					} else if (hwAreaPage >= 0 && hwBlockRect != null
							&& isClickBlockC((int) x, (int) y)) {
						//判断是否手写区域
						dragBlockC = true;
					} else {
						if (vt == null) {
							vt = VelocityTracker.obtain();
						} else {
							vt.clear();
						}
						if (vt != null) {
							vt.addMovement(event);
						}
					}
					break;
				case 111:
					oldCurrAction = currAction;
					if (fingerType == 1 && isUseFingerWrite == false) {
						if (vt == null) {
							vt = VelocityTracker.obtain();
						} else {
							vt.clear();
						}
						if (vt != null) {
							vt.addMovement(event);
						}
					}
					break;
				// Pen, eraser tip or finger writing erases on the page under the touch; other
				// fingers only scroll.
				case 3:
					if (fingerType == 2 || fingerType == 4
							|| isUseFingerWrite == true) {
						// 切换到此页
						fileBusy = true;
						int page = currPageNum;
						int i = 0;
						// Picks the shown page whose vertical band contains y. If none does, page
						// stays currPageNum and i falls back to the last shown entry.
						for (; i < showpages.size(); i++) {
							ShowPageInfo showPageInfo = showpages.get(i);
							if (y > showPageInfo.y
									&& y < showPageInfo.y + showPageInfo.h) {
								page = showPageInfo.pageIndex;
								break;
							}
						}
						if (i >= showpages.size()) {
							i = showpages.size() - 1;
						}
						eraserDownPage = page;
						eraserDownI = i;
						core.gotoPageClamped(page);
						ShowPageInfo showPageInfo = showpages.get(i);
						// 设置机器坐标系
						core.setAndroidPageInfoEx(core.docHandle, scale, scale,
								(int) showPageInfo.orix,
								(int) showPageInfo.oriy, (int) showPageInfo.w,
								(int) showPageInfo.h, (int) showPageInfo.x,
								(int) showPageInfo.y);
						// Stroke state 2 starts erasing; MOVE passes 2 with pressure and UP passes
						// 1.
						drawPen(x, y, 2, 0);
						return true;
					}
					if (fingerType == 1) {
						if (vt == null) {
							vt = VelocityTracker.obtain();
						} else {
							vt.clear();
						}
						if (vt != null) {
							vt.addMovement(event);
						}
					}
					break;
				case 4:// 自由画线
					oldCurrAction = currAction;
					// With finger writing off, a finger scrolls instead of drawing; a stylus draws
					// whenever authority allows.
					if (fingerType != 2 && isUseFingerWrite == false) {
						if (fingerType == 1) {
							if (vt == null) {
								vt = VelocityTracker.obtain();
							} else {
								vt.clear();
							}
							if (vt != null) {
								vt.addMovement(event);
							}
						}
					} else if (handAuthority(authority)) {
						// 切换到此页
						fileBusy = true;
						int page = currPageNum;
						int i = 0;
						for (; i < showpages.size(); i++) {
							ShowPageInfo showPageInfo = showpages.get(i);
							if (y > showPageInfo.y
									&& y < showPageInfo.y + showPageInfo.h) {
								page = showPageInfo.pageIndex;
								break;
							}
						}
						if (i >= showpages.size()) {
							i = showpages.size() - 1;
						}
						// The page switch is skipped when only one page is shown.
						if (showpages.size() > 1) {
							core.gotoPageClamped(page);
						}
						ShowPageInfo showPageInfo = showpages.get(i);
						// 设置机器坐标系
						core.setAndroidPageInfoEx(core.docHandle, scale, scale,
								(int) showPageInfo.orix,
								(int) showPageInfo.oriy, (int) showPageInfo.w,
								(int) showPageInfo.h, (int) showPageInfo.x,
								(int) showPageInfo.y);
						// Stroke state 0 starts the line; UP finishes it with 1.
						drawPen(x, y, 0, getPressure(event));
						return true;
					}
					break;
				case 6:
				case 7:
					oldCurrAction = currAction;
					hasNode((int) x, (int) y);
					break;
				case 8: {
					// 拖动范围换算到屏幕坐标
					if (dragRange != null) {
						if (dragRangeOnScreen == null) {
							dragRangeOnScreen = new Rect();
						}
						float[] leftTop = getScreenXYFormPageXY(dragRangePage,
								dragRange.left, dragRange.top);
						float[] rightBottom = getScreenXYFormPageXY(dragRangePage,
								dragRange.right, dragRange.bottom);
						dragRangeOnScreen.left = (int) leftTop[0];
						dragRangeOnScreen.top = (int) leftTop[1];
						dragRangeOnScreen.right = (int) rightBottom[0];
						dragRangeOnScreen.bottom = (int) rightBottom[1];
					} else {
						dragRangeOnScreen = null;
					}
					// nodeInfos fields used here: 3 is the zero-based page, 4 to 7 are left, top,
					// right, bottom, compared against screen x and y.
					String[] ints = nodeInfos.split(";");
					int left = Integer.parseInt(ints[4]);
					int top = Integer.parseInt(ints[5]);
					int right = Integer.parseInt(ints[6]);
					int bottom = Integer.parseInt(ints[7]);
					int nodePage = Integer.parseInt(ints[3]);
					// The node's page must become current and its mapping set before setNotePosEx
					// works on it.
					core.switchToPage(nodePage);
					for (int i = 0; i < showpages.size(); i++) {
						if (showpages.get(i).pageIndex == nodePage) {
							ShowPageInfo showPageInfo = showpages.get(i);
							core.setAndroidPageInfoEx(core.docHandle, scale, scale,
									(int) showPageInfo.orix,
									(int) showPageInfo.oriy, (int) showPageInfo.w,
									(int) showPageInfo.h, (int) showPageInfo.x,
									(int) showPageInfo.y);
							break;
						}
					}
					// 类型3的节点不可伸缩
					boolean canResize = currNodeType != 3;
					// 右上角显示删除
					if (x >= right - nodeSizeChange && x <= right + nodeSizeChange
							&& y >= top - nodeSizeChange
							&& y <= top + nodeSizeChange && isShowDelRTArea) {
						// The delete zone is a square of side 2*nodeSizeChange around the
						// top-right corner; with right 500 and top 100 it covers x 470 to 530, y
						// 70 to 130. Resize is still checked afterwards because the zones overlap.
						DJEditViewUtil util = new DJEditViewUtil(context);
						util.showView(util.getDelView(xukuangnode, this));
					}
					// 右边缘进入伸缩
					if (canResize && x >= right - nodeSizeChange
							&& x <= right + nodeSizeChange
							&& y >= top - nodeSizeChange
							&& y <= bottom + nodeSizeChange) {
						// Handwriting nodes cannot be resized unless canZoomWriteArea is set; the
						// touch then drops the selection.
						if (isHandWrtieNode(currNodeName) && !canZoomWriteArea) {
							xukuangDraw = 0;
							xukuangnode = "";
							currNodeName = "";
							nodeInfos = "";
							return true;
						}
						core.setNotePosEx(core.docHandle, currNodeName, left, top,
								right, bottom, 1);
						// Switches to resize mode; MOVE events go to zoomNode from here on.
						currAction = 9;
						touchDragStartX = x;
						touchDragStartY = y;
						xukuangnode = currNodeName;
						return true;
					}
					if (x >= left && x <= right && y >= top && y <= bottom) {
						if (dragRange != null) {
							String nodeXValue = getValueEx(currNodeName, 6, "", 0, "");
							String nodeYValue = getValueEx(currNodeName, 7, "", 0, "");
							String nodeWValue = getValueEx(currNodeName, 8, "", 0, "");
							String nodeHValue = getValueEx(currNodeName, 9, "", 0, "");
							int nodeX = Integer.parseInt(nodeXValue);
							int nodeY = Integer.parseInt(nodeYValue);
							int nodeW = Integer.parseInt(nodeWValue);
							int nodeH = Integer.parseInt(nodeHValue);
							// With a drag range, the node can move only while it lies within that
							// range widened by 300 on every side; for range left 100, nodeX must
							// exceed -200. Otherwise the selection is dropped.
							if (nodeX > dragRange.left - 300
									&& nodeX + nodeW < dragRange.right + 300
									&& nodeY > dragRange.top - 300
									&& nodeY + nodeH < dragRange.bottom + 300) {
								core.setNotePosEx(core.docHandle, currNodeName, left,
										top, right, bottom, 1);
								touchDragStartX = x;
								touchDragStartY = y;
								xukuangnode = currNodeName;
								return true;
							}
							xukuangDraw = 0;
							xukuangnode = "";
							currNodeName = "";
							nodeInfos = "";
							return true;
						}
						core.setNotePosEx(core.docHandle, currNodeName, left, top,
								right, bottom, 1);
						touchDragStartX = x;
						touchDragStartY = y;
						xukuangnode = currNodeName;
						return true;
					}
					// A touch outside the selected node drops the selection and is consumed.
					xukuangDraw = 0;
					xukuangnode = "";
					currNodeName = "";
					nodeInfos = "";
					return true;
				}
				case 13:
					isDrawMoveEffect = true;
					luruText.left = (int) x;
					luruText.top = (int) y;
					break;
				case 14: {
					int page = currPageNum;
					int i = 0;
					for (; i < showpages.size(); i++) {
						ShowPageInfo showPageInfo = showpages.get(i);
						if (y > showPageInfo.y
								&& y < showPageInfo.y + showPageInfo.h) {
							page = showPageInfo.pageIndex;
							break;
						}
					}
					if (i >= showpages.size()) {
						i = showpages.size() - 1;
					}
					// showinfotoken remembers which shown entry was hit.
					showinfotoken = i;
					core.gotoPageClamped(page);
					ShowPageInfo showPageInfo = showpages.get(i);
					core.setAndroidPageInfo(core.docHandle, scale, scale,
							(int) showPageInfo.orix, (int) showPageInfo.oriy,
							(int) showPageInfo.w, (int) showPageInfo.h);
					core.drawDraftPageEx(core.docHandle, (int) showPageInfo.x,
							(int) showPageInfo.y);
					String nodeInfos = core.hitTest(core.docHandle, (int) x, (int) y);
					Log.d("caltemex", "nodeInfos=" + nodeInfos);
					isLongPress = false;
					currNodeName = "";
					// An empty reply or an "errorcode" prefix means nothing was hit.
					if (TextUtils.isEmpty(nodeInfos) || nodeInfos.startsWith("errorcode")) {
						if (!TextUtils.isEmpty(xukuangnode)) {
							uncheck();// 未选中->取消选中
							freshPDF();
						}
						return true;
					}
					String[] ints = nodeInfos.split(";");
					// The record page is zero-based and node names are one-based, so page 0 node
					// "A" becomes "Page1.A".
					int reviewerPage = Integer.parseInt(ints[3]) + 1;
					String node = "Page" + reviewerPage + "." + ints[0];
					String user = core.getValueEx(core.docHandle, node, 21, "", 0, "");
					// Only nodes whose field 21 equals currUserName can be armed for deletion.
					if (!TextUtils.isEmpty(user) && !user.startsWith("errorcode")
							&& user.equals(currUserName)) {
						if (onlyDelHandWrite) {
							// 手写、椭圆或矩形批注才可删除
							int nodetype = Integer.parseInt(ints[1]);
							if (isHandWrtieNode(node) || nodetype == 1/* 椭圆 */
									|| nodetype == 3/* 矩形 */) {
								currNodeName = node;
								// Deletion fires after the system long-press timeout; UP in this
								// mode cancels it.
								postDelayed(mLongPressRunnableDel, ViewConfiguration.getLongPressTimeout());
							} else {
								uncheck();// 未选中->取消选中
								freshPDF();
							}
						} else {
							currNodeName = node;
							postDelayed(mLongPressRunnableDel, ViewConfiguration.getLongPressTimeout());
						}
						return true;
					}
					if (!TextUtils.isEmpty(xukuangnode)) {
						uncheck();// 未选中->取消选中
						freshPDF();
					}
					return true;
				}
				default:
					break;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (count > 2) {
					return true;
				}
				// A page change notification (10006) is sent once per change of currPageNum.
				if (myhandler != null && currPageNum != oldPage) {
					oldPage = currPageNum;
					myhandler.sendEmptyMessage(10006);
				}
				switch (currAction) {
				case 0:
					if (dragBlock) {
						// 移动图像
						moveBlock(x - oldx, y - oldy);
						show_gt(null);
					} else if (dragBlockC) {
						moveBlockC(x - oldx, y - oldy);
						freshPDF();
					} else {
						if (clearPages.size() > 0) {
							clearPages.clear();
						}
						if (vt != null) {
							vt.addMovement(event);
						}
						// distance is the vertical delta since the previous event.
						distance = y - oldy;
						switch (pageMode) {
						case SinglePage:
							if (freshBig) {
								dragPDFSinglePage_gt();
							} else {
								dragPDFSinglePage();
							}
							break;
						case MultiPage:
							if (freshBig) {
								dragPDF_gt();
							} else {
								dragPDF();
							}
							break;
						}
					}
					break;
				case 1:
					if (clearPages.size() > 0) {
						clearPages.clear();
					}
					if (vt != null) {
						vt.addMovement(event);
					}
					distance = y - oldy;
					switch (pageMode) {
					case SinglePage:
						dragPDFSinglePage();
						break;
					case MultiPage:
						dragPDF();
						break;
					}
					break;
				case 2:
					// 双指缩放
					if (canZoom) {
						if (clearPages.size() > 0) {
							clearPages.clear();
						}
						// Pinch scaling runs only with exactly two pointers.
						if (count == 2 && pageMode == PageMode.MultiPage) {
							if (freshBig) {
								zoomPDF_gt(true, event);
							} else {
								zoomPDF(true, event);
							}
						} else if (count == 2 && pageMode == PageMode.SinglePage) {
							if (freshBig) {
								zoomPDFSinglePDF_gt(true, event);
							} else {
								zoomPDFSinglePDF(true, event);
							}
						}
					} else if (!freshBig) {
						freshPDF();
					}
					break;
				// 橡皮可以快速滑动page
				case 3:
					if (fingerType != 2 && fingerType != 4
							&& isUseFingerWrite == false) {
						if (vt != null) {
							vt.addMovement(event);
						}
						distance = y - oldy;
						switch (pageMode) {
						case SinglePage:
							dragPDFSinglePage();
							break;
						case MultiPage:
							dragPDF();
							break;
						}
					} else {
						drawPen(x, y, 2, getPressure(event));
					}
					break;
				case 4:// 自由画线
					List<ShowPageInfo> pagelist = showpages;
					// is_with_page_limit is false when the stroke started inside the pageSplit gap
					// above the last page; with that page at y 2000 and pageSplit 20, a start
					// between 1980 and 2000 neither draws nor scrolls.
					float last_page_y = pagelist.get(pagelist.size() - 1).y;
					boolean is_with_page_limit = !(downy > last_page_y
							- pageSplit && downy < last_page_y);
					if (is_with_page_limit) {
						if (fingerType == 2) {
							if (handAuthority(authority))
								drawPenHistoryAll(event, 0);
							break;
						}
						if (isUseFingerWrite == true) {
							if (handAuthority(authority)) {
								if (specToolType)
									drawPenHistoryAll(event, 0);
								else {
									drawPenMove(x, y, 0,
											getPressure(event));
								}
							}
							break;
						} else {
							if (vt != null) {
								vt.addMovement(event);
							}
							distance = y - oldy;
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
					break;
				case 13:// 文本框
					luruText.right = (int) x;
					luruText.bottom = (int) y;
					freshPDF();
					break;
				case 111:
					if (isUseFingerWrite == false) {
						if (vt != null) {
							vt.addMovement(event);
						}
						distance = y - oldy;
						switch (pageMode) {
						case SinglePage:
							dragPDFSinglePage();
							break;
						case MultiPage:
							dragPDF();
							break;
						}
					}
					break;
				case 6:
				case 7:
					// 移动超出范围时取消长按
					if (currNodeName.equals("") == false
							&& currNodeType == 10
							&& isLongPress == true) {
						// Movement of more than 20 px from the last recorded point cancels pending
						// long presses.
						if (Math.abs(mLastMotionX - x) > 20
								|| Math.abs(mLastMotionY - y) > 20) {
							removeCallbacks(mLongPressRunnable);
							removeCallbacks(mLongPressRunnableDrag);
						}
					}
					break;
				case 8:
					if (TextUtils.isEmpty(nodeInfos) == false) {
						String[] ints = nodeInfos.split(";");
						dragNode(event, ints);
						nodeMoveChangetype = 1;
					}
					break;
				case 9:
					// nodeMoveChangetype records that the node really changed, so UP sends 10012
					// only then.
					zoomNode(event, nodeInfos.split(";"), currNodeType);
					nodeMoveChangetype = 1;
					break;
				default:
					break;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (showScroll && scrollState == 1) {
					scrollState = 0;
				}
				switch (currAction) {
				case 13:
					isDrawMoveEffect = false;
					luruText.right = (int) x;
					luruText.bottom = (int) y;
					// The text box runs from the down point to the up point in page coordinates;
					// width and height come out negative if dragged up or left.
					int[] touchPageXY = getPageXY(luruText.left, luruText.top);
					int[] nowPageXY = getPageXY(luruText.right, luruText.bottom);

					clickPage = calculateClickPage(luruText.left, luruText.top);
					clickNodeX = touchPageXY[0];
					clickNodeY = touchPageXY[1];
					clickNodeWidth = nowPageXY[0] - touchPageXY[0];
					clickNodeHeight = nowPageXY[1] - touchPageXY[1];
					freshPDF();
					break;
				case 14:
					removeCallbacks(mLongPressRunnableDel);
					break;
				case 111:
					if (fingerType == 2 || isUseFingerWrite == true) {
						String nodeInfos = core.hitTest(core.docHandle, (int)x, (int)y);
						Log.d("caltemex", "nodeInfos="+nodeInfos);
						// Only a hit on a node whose field 2 is "sys_admin" triggers amplify, and
						// only in multi-page mode.
						if (nodeInfos.startsWith("errorcode") != true) {
							String[] str = nodeInfos.split(";");
							
							if ("sys_admin".equals(str[2])) {
								String currNodeName = "Page"
										+ (Integer.parseInt(str[3]) + 1) + "." + str[0];
								if (pageMode == PageMode.MultiPage) {
									amplify(currNodeName);
								}
								freshPDF();
							}
						}
				
					} else if (fingerType == 1) {
						// 切换页
						float xMoveDistance = x - downx;
						float yMoveDistance = y - downy;
						// A horizontal swipe turns a page when it is longer than screenW *
						// singlePageTurnRatio and drifts at most 200 px vertically; otherwise it
						// ends as a drag.
						if (this.allowHorizontalTrunPage == true
								&& pageMode == PageMode.MultiPage
								&& Math.abs(xMoveDistance) > screenW
										* singlePageTurnRatio
								&& Math.abs(yMoveDistance) <= 200) {
							if (xMoveDistance > 0) {
								changePage(-1);
							} else {
								changePage(1);
							}
						} else {
							switch (pageMode) {
							case SinglePage:
								dragPDFSinglePageUp();
								freshPDF();
								break;
							case MultiPage:
								
								sendClearPageOrderToSoThread();
								startDragTimer();
								break;
							}
						}
					}
					break;
				case 0: {
					// In freshBig mode a release only finishes a block drag and returns, skipping
					// page turn, voice play and the clear-page order.
					if (freshBig) {

						if (dragBlock) {
							dragBlock = false;
							Bitmap resultsb = getBitmap_gt(bigBitmap, blockRect);
							djIV.setImageBitmap(resultsb);
						}
						
						return true;
					}
					
					//判断是否手写区域
					if (hwAreaPage >= 0 && hwBlockRect != null) {
						if (dragBlockC) {
							dragBlockC = false;
						}
						return true;
					}
					
					float xMoveDistance = x - downx;
					float yMoveDistance = y - downy;
					if (this.allowHorizontalTrunPage == true
							&& pageMode == PageMode.MultiPage
							&& Math.abs(xMoveDistance) > screenW
									* singlePageTurnRatio
							&& Math.abs(yMoveDistance) <= 200) {
						// Here turning stops at the first and last page.
						if (xMoveDistance > 0 && currPageNum > 0) {
							changePage(-1);
						} else if (xMoveDistance < 0 && currPageNum < pageNum - 1) {
							changePage(1);
						}
					} else {
						switch (pageMode) {
						case SinglePage:
							dragPDFSinglePageUp();
							break;
						case MultiPage:
							
							startDragTimer();
							break;
						}
					}
					// 点击语音批注时自动播放
					if (isAutoPlayVoice) {
					    String nodeInfos = core.hitTest(core.docHandle, (int)x, (int)y);
					    if(TextUtils.isEmpty(nodeInfos) == false && nodeInfos.startsWith("errorcode") != true) {
					        String[] ints = nodeInfos.split(";");
					        // Type "4" is a voice note; the previous clip is stopped and its temp
					        // file deleted before the new one is written under JAR_PATH.
					        if("4".equals(ints[1])) {// 说明为语音批注
					            if(isVoiceNode(ints[0])) {// 播放声音
					                if(mediaPlayer != null &&mediaPlayer.getState() == 1) {
					                    mediaPlayer.stopMusic();
					                    File file = new File(JAR_PATH+voiceName);
					                    if(file.exists()) {
					                        file.delete();
					                    }
					                }
					                String voicePath = core.getValueEx(core.docHandle, ints[0], 54, "", 0, "");
					                // Only the last path segment of field 54 is used as the local
					                // file name.
					                String[] voices = voicePath.split(File.separator);
					                voiceName = voices[voices.length-1];
					                // 将语音写到本地并播放
					                saveTo(getAttachDataByName(ints[0]), JAR_PATH+voiceName);
					                if(mediaPlayer == null) {
					                    initMediaPlayer();
					                }
					                try {
					                    mediaPlayer.playMusic(JAR_PATH+voiceName);
					                } catch (IllegalArgumentException e) {
					                    e.printStackTrace();
					                } catch (SecurityException e) {
					                    e.printStackTrace();
					                } catch (IllegalStateException e) {
					                    e.printStackTrace();
					                } catch (IOException e) {
					                    e.printStackTrace();
					                }
					            }
					        }
					    }
					}
					sendClearPageOrderToSoThread();
					break;
				}
				case 1:
					if (pageMode == PageMode.SinglePage) {
						dragPDFSinglePageUp();
						freshPDF();
					}
					break;
				case 2:
					// 缩放结束，恢复之前的动作
					if (oldCurrAction != 6) {
						currAction = oldCurrAction;
					}
					// Returning to drawing releases the fileBusy flag set at pen down.
					if (oldCurrAction == 4) {
						fileBusy = false;
					}
					oldCurrAction = 0;
					break;
				case 3:// 橡皮
					// Stylus or eraser finishes the erase stroke; only the eraser-tip switch is
					// undone.
					if (fingerType == 2 || fingerType == 4) {
						drawPen(x, y, 1, 0);
						if (fingerType == 4) {
							currAction = oldCurrAction;
							oldCurrAction = 0;
						}
						fileBusy = false;
					} else if (fingerType == 1) {
						if (isUseFingerWrite == false) {
							float xMoveDistance = x - downx;
							float yMoveDistance = y - downy;
							if (this.allowHorizontalTrunPage == true
									&& pageMode == PageMode.MultiPage
									&& Math.abs(xMoveDistance) > screenW
											* singlePageTurnRatio
									&& Math.abs(yMoveDistance) <= 200) {
								if (xMoveDistance > 0) {
									changePage(-1);
								} else {
									changePage(1);
								}
							} else {
								switch (pageMode) {
								case SinglePage:
									dragPDFSinglePageUp();
									freshPDF();
									break;
								case MultiPage:
									sendClearPageOrderToSoThread();
									startDragTimer();
									break;
								}
							}
						}
					}
					break;
				case 4:// 自由画线
					if (fingerType == 2 || isUseFingerWrite == true) {
						if (handAuthority(authority)) {
							drawPen(x, y, 1, 0);
						}
						fileBusy = false;
						if (myhandler != null) {
							Message msg = new Message();
							msg.what = 10011;
							myhandler.sendMessage(msg);
						}
					} else if (fingerType == 1) {
						float xMoveDistance = x - downx;
						float yMoveDistance = y - downy;
						if (this.allowHorizontalTrunPage == true
								&& pageMode == PageMode.MultiPage
								&& Math.abs(xMoveDistance) > screenW
										* singlePageTurnRatio
								&& Math.abs(yMoveDistance) <= 200) {
							if (xMoveDistance > 0) {
								changePage(-1);
							} else {
								changePage(1);
							}
						} else {
							switch (pageMode) {
							case SinglePage:
								dragPDFSinglePageUp();
								freshPDF();
								break;
							case MultiPage:
								sendClearPageOrderToSoThread();
								startDragTimer();
								break;
							}
						}
					}
					// Restarts the pen-up timer: viewNo reaches the handler up_time_togethand ms
					// after the last stroke unless another DOWN cancels it first.
					if (b_t_hand) {
						t_hand.cancel();
					}
					t_hand = new Timer();
					t_hand.schedule(new TimerTask() {
						@Override
						public void run() {
							if (myhandler != null) {
								Message msg = new Message();
								msg.what = viewNo;
								myhandler.sendMessage(msg);
							}
							t_hand.cancel();
							b_t_hand = false;
						}
					}, up_time_togethand);
					b_t_hand = true;
					break;
				case 5:// 盖章
					// With sealMode -2 the seal uses sealEntity on the page under the touch; a
					// "success_" reply is reported as arg1 1, anything else as arg1 0 with the
					// reply text.
					if (sealMode != -2) {
						int tag = addSeal(x, y);	

						// 取消盖章状态
						if (myhandler != null) {
							Message message = new Message();
							message.what = 10010;
							message.arg1 = tag;
							myhandler.sendMessage(message);
						}
						
					} else {

						int[] touchS = getPageXY(x, y);
						int sealtouchX = touchS[0];
						int sealtouchY = touchS[1];
						int sealCurPageNum = currPageNum;
						int i = 0;
						for (; i < showpages.size(); i++) {
							ShowPageInfo showPageInfo = showpages.get(i);
							if (y > showPageInfo.y
									&& y < showPageInfo.y + showPageInfo.h) {
								sealCurPageNum = showPageInfo.pageIndex;
								break;
							}
						}
						String strRet = addSealEx(sealEntity, sealCurPageNum, sealtouchX, sealtouchY);
						if (myhandler != null) {
							Message message = new Message();

							message.what = 10010;
							if (strRet.startsWith("success_")) {
								message.arg1 = 1;
								message.obj = "盖章成功";
							} else {
								message.arg1 = 0;
								message.obj = strRet;
							}
							myhandler.sendMessage(message);
						}
					}
					currAction = 0;
					freshPDF();
					break;
				case 7:
				case 6:
					return hasNodeUp();
				case 501: {
					// There is no break: after a hand seal the node reset below also runs, so
					// currAction ends as oldCurrAction, or 7, rather than 0.
					int handSealResult = addHandSeal(x, y);

					// 取消盖章状态
					if (myhandler != null) {
						Message message = new Message();
						message.what = 10010;
						message.arg1 = handSealResult;
						myhandler.sendMessage(message);
					}
					currAction = 0;
					freshPDF();
				}
				// 盖手写章后同样复位节点状态
				case 8:
				case 9:
					xukuangDraw = 0;
					// Releasing a drag or resize started from mode 6 goes back to mode 7.
					if (oldCurrAction == 6) {
						currAction = 7;
					} else
						currAction = oldCurrAction;
					oldCurrAction = 0;
					canInsertText = false;
					canEditText = false;
					currNodeName = "";
					NodeMove_NodeSizeChange_UP = true;
					freshPDF();
					if (myhandler != null && nodeMoveChangetype == 1) {
						Message message = new Message();
						message.what = 10012;
						myhandler.sendMessage(message);
						nodeMoveChangetype = 0;
					}
					break;
				default:
					break;
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				if (count == 2) {
					// A second finger starts a pinch except during node selection, drag or resize;
					// oldCurrAction is saved only on the first entry to mode 2.
					if (currAction != 6 && currAction != 7 && currAction != 8
							&& currAction != 9) {
						if (currAction != 2) {
							oldCurrAction = currAction;
							currAction = 2;
						}
						if (canZoom) {
							// Baseline spacing and scale for this pinch.
							touchInitialSpacing = spacing(event);
							touchInitialScale = scale;
							Log.d("caltemex", "currAction5=" + currAction);
							Log.d("caltemex", "oldCurrAction5=" + oldCurrAction);
						}
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting one pinch finger sends the clear-page order unless freshBig is set.
				if (currAction == 2 && !freshBig) {
					sendClearPageOrderToSoThread();
				}
				break;
			default:
				break;
			}
			return true;
		}
		return false;
	}
	
}
