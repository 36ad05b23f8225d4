package com.caltemex.showpdf;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.caltemex.log.DJLog;
import java.io.File;
import java.util.List;

import dallaVex.DallaVexUtil;

@SuppressLint("NewApi")
public class DJContentView extends SurfaceView implements SurfaceHolder.Callback {
	private static int ROW_SPACE;
	private String certPath;
	private String certPwd;
	private DallaVexUtil core;
	private DJImageView djIV;
	private int hwAreaPage;
	private String nodeInfos;
	private List<PageInfo> pagesinfo;
	private int screenH;
	private int screenW;
	private List<ShowPageInfo> showpages;
	private float x;
	private float y;
	private float scale = -1.0F;
	private int currPageNum = 0;
	private int pageSplit = 20;
	private int temphasHeight = 0;
	private int currAction = 0;
	public String currNodeName = "";
	private boolean NodeMove_NodeSizeChange_UP = false;
	private String currUserName = "";
	private boolean superUser = false;
	private boolean isUseDefaultPopView = false;
	private boolean lockScreen = false;
	private boolean isAutoPlayVoice = false;
	private int viewType = 0;
	private boolean canUseErase = true;
	private Rect scopeRect = null;
	private Rect blockRect = null;
	private Rect hwAreaRect = null;
	private Rect hwBlockRect = null;
	private int hwRowSpacing = 20;
	private String LOG_UUID = "";
	private int pageNum;

	/**
	 * 添加 签章 签批
	 */
	public int insertNoteByWH(String s, int i, int j, int w, int h, int mW,
			int mH) {
		 // Clamps w and h into 10..49980. For example, 5 becomes 10 and 60000 becomes 49980.
		 w = Math.max(10, w);
		 w = Math.min(49980, w);
		 h = Math.max(10, h);
		 h = Math.min(49980, h);
		 // Keeps w+mW at most 49990. With w=49980 and mW=100 the sum would be 50080, so mW becomes
		 // 10.
		 mW = (w + mW >= 49990) ? (49990 - w) : mW;
		 mH = (h + mH >= 49990) ? (49990 - h) : mH;
		return core.insertNote(core.docHandle, s, i, j, w, h, mW, mH);
	}

	/**
	 * 插入图片
	 */
	public int insertPicture(String s, int i, int j, int w, int h) {
		return core.insertPicture(core.docHandle, s, i, j, w, h);
	}

	/**
	 * 区域插图
	 * 
	 * @param s
	 *            图库名称
	 * @param i
	 *            左上角X坐标
	 * @param j
	 *            左上角Y坐标
	 * @param w
	 *            宽度
	 * @param h
	 *            高度
	 * @param areaName
	 *            区域名称
	 * @return
	 */
	public int insertPictureArea(String s, int i, int j, int w, int h,
			String areaName) {
		return core.insertPictureArea(core.docHandle, s, i, j, w, h, areaName);
	}
	
	// 坐标反算
	/**
	 * @param pdfSize 屏幕(手机或pad)与pdf控件（电签）宽高的比例
	 * @param pointF 坐标点
	 * @return 坐标点和跨页的偏移坐标
	 */
	public float[] inverseCompute(PointF pointF,float pdfSize){	
		// showIndex 为 showpages 中的位置，index 为页码
		int showIndex = 0;
		int index=0;
		// Picks the shown page whose top y lies strictly above pointF.y and whose successor's top
		// lies strictly below it. The last entry is the fallback, so a point on a page boundary or
		// above the first page maps to the last page. showpages must hold at least one entry, or
		// the get below throws.
		if(showpages != null && showpages.size() > 0){
			for(int i=0;i<showpages.size();i++){
				if(i == showpages.size()-1){
					showIndex = i;
					index = showpages.get(i).pageIndex;
					break;
				}else{
					if(showpages.get(i).y < pointF.y && pointF.y < showpages.get(i+1).y){
						showIndex = i;
						index = showpages.get(i).pageIndex;
						break;
					}
				}			
			}
		}
		

		PointF scaleP = new PointF();
		// Converts the screen point into unscaled page space by adding the page's origin,
		// subtracting where it is drawn and dividing by scale. scale starts at -1, so it must hold
		// the real zoom first.
		scaleP.x = (showpages.get(showIndex).orix + pointF.x - showpages.get(showIndex).x)
				/scale;
		scaleP.y = (showpages.get(showIndex).oriy + pointF.y - showpages.get(showIndex).y)
				/scale;
		float offsetX = 0;
		float offsetY = 0;
		float scrollOffsetX = 0;
		float scrollOffsetY = 0;
		if( scaleP.y*pdfSize >= pointF.y){
			scrollOffsetY = scaleP.y*pdfSize - pointF.y;
		}else{
			float pointY = scaleP.y * pdfSize;
			offsetY =  pointF.y - pointY;
			if (offsetY > pageSplit) {
				if (index - 1 < 0) {
					index = 0;
				} else {
					// Walk back one page at a time, adding pageSplit for each separator and then
					// the previous page's height scaled by pdfSize, until the remaining gap fits
					// inside a page and becomes the scroll into it. With pdfSize 1, pageSplit 20,
					// a gap of 300 and a previous page 400 high, 280 remains after the separator,
					// so scrollOffsetY is 120 and offsetY is 0.
					while (offsetY > pageSplit && index - 1 >= 0) {
						pointY += pageSplit;
						index--;
						float pageHeight = pagesinfo.get(index).pageOriH * pdfSize;
						if (pageHeight >= pointF.y - pointY) {
							scrollOffsetY = pageHeight
									- (pointF.y - pointY);
							pointY = pointF.y;
							if(index == 0){
								offsetY =  pointF.y - pointY;
								if(offsetY > pageSplit){
									offsetY = 0;
								}
							}else{
								offsetY = 0;
							}

						} else {
							pointY += pageHeight;
							offsetY = pointF.y - pointY;
							// Stops at page 0 once the leftover gap is within one separator. A
							// larger leftover on page 0 is kept as offsetY.
							if (offsetY <= pageSplit && index == 0) {
								break;
							}
						}
					}

				}
			}else{
				offsetY = 0;
			}

		}
		// A page narrower than the screen is centred and never scrolled sideways. Screen 1080 and
		// page 800 give offsetX 140.
		if ( pagesinfo.get(index).pageOriW*pdfSize < screenW ) {
			// 宽度计算偏移量
			scrollOffsetX = 0;
			offsetX = (screenW - pagesinfo.get(index).pageOriW*pdfSize)/2;
		} else {
			scrollOffsetX = scaleP.x*pdfSize - pointF.x;
			offsetX = 0;
		}
		// In viewType 1 a top gap is dropped. Otherwise scrollOffsetY is clamped so the screen
		// does not run past the page bottom, and it turns negative when the page is shorter than
		// screenH.
		if (viewType == 1 && offsetY > 0) {
			offsetY = 0;
		}else{
			if (viewType == 1 && scrollOffsetY + screenH > pagesinfo.get(index).pageOriH*pdfSize) {
				scrollOffsetY = pagesinfo.get(index).pageOriH*pdfSize - screenH;
			}		
		}
		// Order is scrollX, scrollY, offsetX, offsetY, then the page index as a float.
		float[] xyoff = { scrollOffsetX, scrollOffsetY,offsetX,offsetY ,index};
		return xyoff;
	}
	
	/**
	 * 单页模式下的坐标反算
	 * @param pdfSize 屏幕(手机或pad)与pdf控件（电签）宽高的比例
	 * @param pointF 坐标点
	 * @return 坐标点和跨页的偏移坐标
	 */
	public float[] inverseComputeSinglePDF(PointF pointF, float pdfSize) {
		// Page sizes come from pagesinfo at currPageNum, while the position always comes from
		// showpages entry 0, since index - index is 0.
		int index = currPageNum;
		PointF scaleP = new PointF();
		scaleP.x = (showpages.get(index - index).orix + pointF.x - showpages
				.get(index - index).x)/scale;
		scaleP.y = (showpages.get(index - index).oriy + pointF.y - showpages
				.get(index - index).y)/scale;
		float offsetX = 0;
		float offsetY = 0;
		float scrollOffsetX = 0;
		float scrollOffsetY = 0;
		// 宽度
		if (pagesinfo.get(index).pageOriW*pdfSize < screenW ) {
			scrollOffsetX = 0;
			offsetX = (screenW - pagesinfo.get(index).pageOriW*pdfSize)/2;
		} else {
			scrollOffsetX = scaleP.x*pdfSize - pointF.x;
			offsetX = 0;
		}

		if (scaleP.y*pdfSize >= pointF.y) {
			scrollOffsetY = scaleP.y*pdfSize - pointF.y;
		} else {
			offsetY = pointF.y - scaleP.y*pdfSize;
		}

		// The note area is the smaller of what remains of the page after scrolling and what
		// remains of the screen after the blank offset. A page 1200 wide scrolled by 300 on a 1080
		// screen gives 900. It uses offsetY before the viewType 1 reset below.
		float offsetPageW = pagesinfo.get(index).pageOriW*pdfSize - scrollOffsetX; // PDF页面偏移后有效宽度
		float offsetScreenW =  screenW- offsetX; // PDF offsetX后 有效屏幕宽度
		float offsetPageH = pagesinfo.get(index).pageOriH*pdfSize - scrollOffsetY; // PDF页面offsetY后有效高度
		float offsetScreenH = screenH- offsetY;

		float notePageWidth =  offsetPageW < offsetScreenW?
				offsetPageW:offsetScreenW;
		float notePageHeight =  offsetPageH < offsetScreenH?
				offsetPageH:offsetScreenH;
		if (viewType == 1 && offsetY > 0) {
			offsetY = 0;
		} else {
			if (viewType == 1
					&& scrollOffsetY + screenH > pagesinfo.get(index).pageOriH*pdfSize) {
				scrollOffsetY = pagesinfo.get(index).pageOriH*pdfSize - screenH;
			}
		}
	
		// Same first five slots as inverseCompute, plus the note area width and height.
		float[] xyoff = { scrollOffsetX, scrollOffsetY, offsetX, offsetY,
				index, notePageWidth, notePageHeight };
		return xyoff;
	}
	
	
	// 检测是否有签章数据 true,存在签名数据
	public boolean isHasData() {
		
		// An errorcode-prefixed node list counts as no data before any notes are counted.
		if(getNodes().startsWith("errorcode")){
			return false;
		}
		if (getNoteNum(1) > 0) {
			return true;
		} 
				
		return false;
	}

	

	/**
	 * 进入锁屏状态
	 */
	public void lockScreen() {
		this.lockScreen = true;
	}

	/**
	 * 判断是否处于锁屏状态
	 * 
	 * @return
	 */
	public boolean isLockScreen() {
		return this.lockScreen;
	}

	public boolean isNodeMove_NodeSizeChange_UP() {
		return NodeMove_NodeSizeChange_UP;
	}

	/**
	 * 返回上一个号码盒子
	 */
	public boolean lastBlock() {
		// Only scopeRect is null-checked, so blockRect and djIV must be set too. The step is the
		// block width times djIV.getBaseLinePosition(), so width 100 with 0.8 moves 80. The row
		// step is the block height plus ROW_SPACE.
		if (scopeRect != null) {
			int width = blockRect.right - blockRect.left;
			int leftOffset = (int) ((blockRect.right - blockRect.left) * djIV.getBaseLinePosition());
			int topOffset = blockRect.bottom - blockRect.top + ROW_SPACE;
			Rect leftRect = new Rect(blockRect.left - leftOffset, blockRect.top,
					blockRect.right - leftOffset, blockRect.bottom);
			if (leftRect.left >= scopeRect.left) {
				// 该区域左侧无其他区域 左移
				blockRect.left -= leftOffset;
				blockRect.right -= leftOffset;
			} else {
				if (leftRect.left < scopeRect.left
						&& leftRect.right > scopeRect.left) {
					// 左侧右为空区域
					if (blockRect.left - scopeRect.left > 2000) {
						int spaceLength = blockRect.left - scopeRect.left;
						blockRect.left -= spaceLength;
						blockRect.right -= spaceLength;
						return true;
					}
				}
				// Wrapping is refused when the new top would leave the scope, and the block is
				// left where it was.
				if (blockRect.top - topOffset < scopeRect.top) {
					return false;
				}
				// 上一行
				blockRect.left = scopeRect.right - width;
				blockRect.top -= topOffset;
				blockRect.right = scopeRect.right;
				blockRect.bottom -= topOffset;
			}
			return true;
		}
		return false;
	}

	/**
	 * 判断签名列表中是否还存在下一可用号码盒子
	 * 
	 * @return boolean true
	 */
	public boolean nextBlock() {
		// Mirrors lastBlock: it steps right and snaps to the right edge across a gap over 2000.
		// Otherwise it wraps to the next row at the left edge. A false result leaves blockRect
		// unchanged.
		if (scopeRect != null) {
			int width = blockRect.right - blockRect.left;
			int leftOffset = (int) ((blockRect.right - blockRect.left) * djIV.getBaseLinePosition());
			int topOffset = blockRect.bottom - blockRect.top + ROW_SPACE;
			Rect leftRect = new Rect(blockRect.left + leftOffset, blockRect.top,
					blockRect.right + leftOffset, blockRect.bottom);
			if (leftRect.right <= scopeRect.right) {
				// 该区域右侧无其他区域 右移
				blockRect.left += leftOffset;
				blockRect.right += leftOffset;
			} else {
				if (leftRect.right > scopeRect.right
						&& leftRect.left < scopeRect.right) {
					// 左侧右为空区域
					if (scopeRect.right - blockRect.right > 2000) {
						int spaceLength = scopeRect.right - blockRect.right;
						blockRect.left += spaceLength;
						blockRect.right += spaceLength;
						return true;
					}
				}
				if (blockRect.bottom + topOffset > scopeRect.bottom) {
					return false;
				}
				// 下一行
				blockRect.left = scopeRect.left;
				blockRect.top += topOffset;
				blockRect.right = scopeRect.left + width;
				blockRect.bottom += topOffset;
			}
			return true;
		}
		return false;
	}

	/**
	 * 手写体批注签字返回上一个号码盒子
	 */
	public boolean lastBlockC() {
		// Guarded by hwAreaPage >= 0 instead of a null check, so hwBlockRect and hwAreaRect must
		// be set. The step is one full block width and rows are hwRowSpacing apart. There is no
		// edge snap.
		if (hwAreaPage >= 0) {
			int width = hwBlockRect.right - hwBlockRect.left;
			int leftOffset = (int) (hwBlockRect.right - hwBlockRect.left);
			int topOffset = hwBlockRect.bottom - hwBlockRect.top + hwRowSpacing;
			Rect leftRect = new Rect(hwBlockRect.left - leftOffset, hwBlockRect.top,
					hwBlockRect.right - leftOffset, hwBlockRect.bottom);
			if (leftRect.left >= hwAreaRect.left) {
				// 该区域左侧无其他区域 左移
				hwBlockRect.left -= leftOffset;
				hwBlockRect.right -= leftOffset;
			} else {
				if (hwBlockRect.top - topOffset < hwAreaRect.top) {
					return false;
				}
				// 上一行
				hwBlockRect.left = hwAreaRect.right - width;
				hwBlockRect.top -= topOffset;
				hwBlockRect.right = hwAreaRect.right;
				hwBlockRect.bottom -= topOffset;
			}
			return true;
		}
		return false;
	}

	/**
	 * 手写体批注签字前往下一个号码盒子
	 */
	public boolean nextBlockC() {
		if (hwAreaPage >= 0) {
			int width = hwBlockRect.right - hwBlockRect.left;
			int leftOffset = (int) (hwBlockRect.right - hwBlockRect.left);
			int topOffset = hwBlockRect.bottom - hwBlockRect.top + hwRowSpacing;
			Rect leftRect = new Rect(hwBlockRect.left + leftOffset, hwBlockRect.top,
					hwBlockRect.right + leftOffset, hwBlockRect.bottom);
			if (leftRect.right <= hwAreaRect.right) {
				// 该区域右侧无其他区域 右移
				hwBlockRect.left += leftOffset;
				hwBlockRect.right += leftOffset;
			} else {
				if (hwBlockRect.bottom + topOffset > hwAreaRect.bottom) {
					return false;
				}
				// 下一行
				hwBlockRect.left = hwAreaRect.left;
				hwBlockRect.top += topOffset;
				hwBlockRect.right = hwAreaRect.left + width;
				hwBlockRect.bottom += topOffset;
			}
			return true;
		}
		return false;
	}

	/**
	 * 判断签名列表中是否还存在下一可用号码盒子
	 * 
	 * @return boolean true
	 */
	public boolean nextLineBlock() {
		// Jumps straight to the start of the next row. It returns false, leaving the block
		// unchanged, when that row would pass scopeRect.bottom.
		if (scopeRect != null) {
			int width = blockRect.right - blockRect.left;
			int topOffset = blockRect.bottom - blockRect.top + ROW_SPACE;
			if (blockRect.bottom + topOffset > scopeRect.bottom) {
				return false;
			}
			// 下一行
			blockRect.left = scopeRect.left;
			blockRect.top += topOffset;
			blockRect.right = scopeRect.left + width;
			blockRect.bottom += topOffset;
			return true;
		}
		return false;
	}

	/**
	 * 手写体批注签字 判断签名列表中是否还存在下一可用号码盒子
	 * 
	 * @return boolean true
	 */
	public boolean nextLineBlockC() {
		if (hwAreaPage >= 0) {
			int width = hwBlockRect.right - hwBlockRect.left;
			int topOffset = hwBlockRect.bottom - hwBlockRect.top + hwRowSpacing;
			if (hwBlockRect.bottom + topOffset > hwAreaRect.bottom) {
				return false;
			}
			// 下一行
			hwBlockRect.left = hwAreaRect.left;
			hwBlockRect.top += topOffset;
			hwBlockRect.right = hwAreaRect.left + width;
			hwBlockRect.bottom += topOffset;
			return true;
		}
		return false;
	}

	// 插入节点移动缩放
	public void moveNode(String id, int offsetX, int offsetY) {
		// The code 20 value is parsed as the page number. An empty or errorcode-prefixed result
		// ends the move with nothing changed.
		String pageNum = core.getValueEx(core.docHandle, id, 20, "", 0, "");
		
		if (TextUtils.isEmpty(pageNum) || pageNum.startsWith("errorcode")) {
			return;
		}
		
		String creator = core.getValueEx(core.docHandle, id, 21, "", 0, "");
		
		// Nodes created by sys_admin are never moved.
		if(creator.equalsIgnoreCase("sys_admin")){
			return;
		}
		
		String offX = core.getValueEx(core.docHandle, id, 6, "", 0, "");
		String offY = core.getValueEx(core.docHandle, id, 7, "", 0, "");

		int pn = Integer.parseInt(pageNum);

		float[] offset = getScreenXYFormPageXY(pn, Integer.parseInt(offX),
				Integer.parseInt(offY));
		
		core.gotoPageAndSize(pn);
		// The core gets this page's scale and layout before setNotePos. If the page is not among
		// showpages, no page info is sent.
		for (int i = 0; i < showpages.size(); i++) {
			if (showpages.get(i).pageIndex == pn) {
				core.setAndroidPageInfoEx(core.docHandle, this.scale, this.scale,
						(int) showpages.get(i).orix, (int) showpages.get(i).oriy, (int)showpages
						.get(i).w, (int)showpages.get(i).h, (int)showpages.get(i).x,(int)showpages.get(i).y);
				break;
			}

		}		
		// The new position is the old screen position plus the drag offset plus 1 on each axis.
		int res = core.setNotePos(core.docHandle, id, (int) (offset[0] + offsetX + 1),
				(int) (offset[1] + offsetY + 1), 0, 0);
		// Only in action 8 with a current node is the cached nodeInfos rectangle shifted as well.
		if (currAction == 8
				&& !TextUtils.isEmpty(currNodeName)
				&& !TextUtils.isEmpty(nodeInfos)
				&& !nodeInfos.equalsIgnoreCase("errorcode")) {
			
			// 移动或者是缩放
			int fourindex = nodeInfos.indexOf(";");
			fourindex = nodeInfos.indexOf(";", fourindex+1);
			fourindex = nodeInfos.indexOf(";", fourindex+1);
			fourindex = nodeInfos.indexOf(";", fourindex+1);
			
			String prifix  = nodeInfos.substring(0, fourindex+1);
			
			String num = nodeInfos.substring(fourindex+1);
			
			String[] numinfo = num.split(";");
			int left = Integer.parseInt(numinfo[0]);
			int top = Integer.parseInt(numinfo[1]);
			int right = Integer.parseInt(numinfo[2]);
			int bottom = Integer.parseInt(numinfo[3]);

			nodeInfos = prifix+(left+offsetX) + ";"
					+ (top+ offsetY) + ";"
					+ (right+ offsetX) + ";"
					+ (bottom+ offsetY) + ";";
		}
		Log.d("caltemex","res="+ res);
		}

	/**
	 * 印章
	 * 
	 * @return
	 */
	public boolean isCoverNode(String id) {
		if(TextUtils.isEmpty(id)){
			return false;
		}
		String type = core.getValueEx(core.docHandle, id, 50, "", 0, "");
		return ((Integer.parseInt(type) & 4096) == 4096);
	}

	/**
	 * 金额
	 * 
	 * @return
	 */
	public boolean isAmountNode(String id) {
		return getNodeTypeTag(id) == 0x40000000;
	}

	/**
	 * 中文日期
	 * 
	 * @return
	 */
	public boolean isChineseDateNode(String id) {
		return getNodeTypeTag(id) == 0x70000000;
	}

	/**
	 * 日期
	 * 
	 * @return
	 */
	public boolean isDateNode(String id) {
		return getNodeTypeTag(id) == 0x10000000;
	}

	/**
	 * 浮点数
	 * 
	 * @return
	 */
	public boolean isFloatingNode(String id) {
		return getNodeTypeTag(id) == 0x30000000;
	}

	/**
	 * 整形数字
	 * 
	 * @return
	 */
	public boolean isIntegerNode(String id) {
		return getNodeTypeTag(id) == 0x20000000;
	}
	
	/**
	 * 判断节点是否为编辑框节点，非手写节点图章节点和组合列表
	 * 
	 * @return
	 */
	public boolean isEditBoxNode(String id) {
		if(TextUtils.isEmpty(id)){
			return false;
		}
		String type = core.getValueEx(core.docHandle, id, 12, "", 0, "");
		
		if("10".equals(type)) {
			
			String alignmode = core.getValueEx(core.docHandle, id, 25, "", 0, "");
			if((Integer.parseInt(alignmode) & 8388608) == 8388608
					&& !isCoverNode(id)
					&& !isDateNode(id)
					&& !isFloatingNode(id)
					&& !isAmountNode(id)
					&& !isIntegerNode(id)
					) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 判断节点是否为语音节点
	 * 
	 * @return
	 */
	public boolean isVoiceNode(String id) {
		String url = null;
		if(TextUtils.isEmpty(id)||id.startsWith("errorcode")){
			return false;
		}
		String type = core.getValueEx(core.docHandle, id, 12, "", 0, "");
		
		if("4".equals(type)) {
			url = core.getValueEx(core.docHandle, id, 54, "", 0, "");
			if(TextUtils.isEmpty(url)) return false;
			String[] str = url.split(File.separator);
			String[] fileType = str[str.length-1].split("\\.");
			if(fileType.length <= 1) return false;
			// The extension passes when it occurs inside ".amr.mp3", so "amr" and "mp3" both
			// match.
			if(".amr.mp3".contains(fileType[fileType.length-1])){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 判断节点是否为手写节点
	 * 
	 * @return
	 */
	public boolean isHandWrtieNode(String id) {
		if(TextUtils.isEmpty(id)){
			return false;
		}
		String type = core.getValueEx(core.docHandle, id, 12, "", 0, "");
		
		// Handwriting requires both flag bits clear, so it never overlaps an edit box, which needs
		// the first bit set.
		if("10".equals(type)) {
			String alignmode = core.getValueEx(core.docHandle, id, 25, "", 0, "");
			if((Integer.parseInt(alignmode) & 8388608) != 8388608 
					&& (Integer.parseInt(alignmode) & 32768) != 32768
					) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 判断节点是否为组合节点
	 * 
	 * @return
	 */
	public boolean isComBoxNode(String id) {
		if(TextUtils.isEmpty(id)||id.startsWith("errorcode")){
			return false;
		}
		String type = core.getValueEx(core.docHandle, id, 12, "", 0, "");
		if("242".equals(type)) {
			return true;
		}
		return false;
	}

	public boolean isUseDefaultPopView() {
		return isUseDefaultPopView;
	}

	/**
	 * 登录
	 * 
	 * @return 1 成功
	 */
	public int login(String userName, int userType, String certPath) {
		int res = core.login(core.docHandle, userName, userType, certPath);
		// Only result 1 stores the user name and clears the stored cert path and password.
		if (res == 1) {
			this.currUserName = userName;
			this.certPath = "";
			this.certPwd = "";
		}
		DJLog.d(LOG_UUID, "login_RES=" + res);
		return res;
	}

	/**
	 * 合并文件
	 * 
	 * @param path 文件路径
	 * @param pageIndex 插入位置
	 * @return
	 */
	public int mergeFile(String path, int pageIndex) {
		// Clamps pageIndex into 0..pageCount, so -3 becomes 0 and 15 becomes 10 when there are 10
		// pages.
		if (pageIndex < 0) {
			pageIndex = 0;
		}
		if (pageIndex > core.pageCount) {
			pageIndex = core.pageCount;
		}
		int res = core.mergeFile(core.docHandle, path, pageIndex);
		core.pageCount = core.getPageCount(core.docHandle);
		// 新增页数
		int addedPages = core.pageCount - pageNum;
		pageNum = core.pageCount;
		reComput(pageIndex, addedPages);
		// The first entry's values are copied out before clear() and reused to rebuild the layout
		// from zero height.
		if (showpages != null && showpages.size() > 0) {
			float orix = showpages.get(0).orix;
			float oriy = showpages.get(0).oriy;
			float x = showpages.get(0).x;
			float y = showpages.get(0).y;
			int firstPageIndex = showpages.get(0).pageIndex;
			showpages.clear();
			temphasHeight = 0;
			computeShowPageInfo(orix, oriy, x, y, firstPageIndex);
		}
		return res;
	}

	/**
	 * 是否为超级用户 最高权限是，为true,反之则为false
	 * 
	 * @return
	 */
	public boolean isSuperUser() {
		return this.superUser;
	}

	public boolean isAutoPlayVoice() {
		return isAutoPlayVoice;
	}

	/**
	 * 可否使用印章橡皮擦 <p>
	 * -true 表示可以使用
	 * @return
	 */
	public boolean isCanUseErase() {
		return canUseErase;
	}

	/**
	 * 是否已保存
	 */
	public int isSaved() {
		return core.isSaved(core.docHandle);
	}
}
