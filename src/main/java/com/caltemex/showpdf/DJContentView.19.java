package com.caltemex.showpdf;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import dallaVex.DallaVexUtil;

@SuppressLint("NewApi")
public class DJContentView extends SurfaceView implements SurfaceHolder.Callback {

	private static int licMode;
	private static String showLicStr;
	private DallaVexUtil core;
	private int doubleBuffer;
	private int screenH;
	private int screenW;
	private float x;
	private float y;
	private int pageNum;
	private List<ShowPageInfo> showpages;
	// 绘制颜色节点
	private String colorNode = null;
	private boolean isCallbackOpen = false;
	// 当前pdf是否打开
	private boolean isopened = false;
	private boolean insertPageMode = false;// 插页模式
	private float minzoom;// 最小放大倍数
	private float maxzoom = 4.0f;// 最大放大倍数
	private float scale = -1.0f;// 初始化缩放系数
	// 当前显示的页码
	private int currPageNum = 0;
	private int pageSplit = 20;
	private int pageSplitColor = Color.GRAY;
	/** 缓冲 */
	private int temphasHeight = 0;
	private float temphastotalHeight;
	private Integer soBaseColor = null;
	private boolean isUseFingerWrite = true;
	private int busy = 0;
	private int viewNo;
	private boolean viewend = false;
	private Handler myhandler = null;
	public Integer xukuangColor = Color.parseColor("#51BA7D");
	public Integer xukuangFillColor = Color.parseColor("#6651BA7D");
	private Integer scopeColor = Color.parseColor("#51BA7D");
	private Integer scopeFillColor = Color.parseColor("#6651BA7D");
	private boolean superUser = false;
	private List editNodes = new ArrayList();
	private EditText editTextNote;
	private PageMode pageMode = PageMode.MultiPage;
	private int showMode = 1;
	private Timer timer_drag;// 拖动控件的定时器
	private Rect dragRange;// 拖动的范围
	private int dragRangePage;// 拖动范围的页码
	private boolean isRecordSignData = false;
	private List<String> signData;
	private boolean isUseDefaultPopView = false;
	private String loadPrompt = "加载中...";
	private int viewType = 0;
	private boolean showScroll = false;// 显示滚轮
	private int penWidth = 10;
	private int penColor = Color.BLACK;// 画笔默认是黑色
	private Rect scopeRect = null;// 限制手写的范围
	private float maxBBScale = -1;// PDF按照包围盒分级的最大缩放倍数
	private float singlePageTurnRatio = 0.3f;// 翻页系数
	private int scrollBarWidth = 10;

	public void setDragRange(String dragRange) {
		if (TextUtils.isEmpty(dragRange)) {
			// -1 marks that no drag range is set.
			this.dragRange = null;
			this.dragRangePage = -1;
		} else {
			// 20：页码，6~9：节点的 x、y、宽、高
			String pagenum = this.getValueEx(dragRange, 20, "", 0, "");
			if (TextUtils.isEmpty(pagenum) || pagenum.startsWith("errorcode"))
				return;

			if (this.dragRange == null) {
				this.dragRange = new Rect();
			}
			String x = this.getValueEx(dragRange, 6, "", 0, "");
			String y = this.getValueEx(dragRange, 7, "", 0, "");
			String w = this.getValueEx(dragRange, 8, "", 0, "");
			String h = this.getValueEx(dragRange, 9, "", 0, "");

			// Fields 6 to 9 must be integer strings, or parseInt throws. Right and bottom are
			// derived: x=10, w=50 gives right=60.
			int p = Integer.parseInt(pagenum);
			int rx = Integer.parseInt(x), ry = Integer.parseInt(y);
			int rw = Integer.parseInt(w), rh = Integer.parseInt(h);

			this.dragRange.left = rx;
			this.dragRange.top = ry;
			this.dragRange.right = rx + rw;
			this.dragRange.bottom = ry + rh;
			this.dragRangePage = p;
		}
	}

	/**
	 * 配置绘制的颜色节点，供用户绘制时使用
	 * 
	 * @param colorNode
	 *            颜色节点
	 */
	public void setDrawColorNode(String colorNode) {
		this.colorNode = colorNode;
	}

	/**
	 * 设置编辑节点
	 * 
	 * @param editNodes
	 *            编辑节点
	 */
	public void setEditNodes(List editNodes) {
		this.editNodes = editNodes;
	}

	/**
	 * 配置用户的便笺显示控件
	 * 
	 * @param et
	 *            便笺显示控件
	 */
	public void setEditTextNote(EditText et) {
		this.editTextNote = et;
	}

	/**
	 * 配置加载中显示的默认文本
	 * 
	 * @param pt
	 *            提示文本
	 */
	public void setLoadPrompt(String pt) {
		this.loadPrompt = pt;
	}

	/**
	 * 设置PDF按照包围盒分级的最大的缩放倍数
	 * 
	 * @param scale
	 *            缩放倍数
	 */
	public void setMaxBBScale(float scale) {
		this.maxBBScale = scale;
	}

	/**
	 * 手动配置PDF显示控件的最大放大倍数，默认值为4
	 * 
	 * @param z
	 *            最大放大倍数
	 */
	public void setMaxZoom(float z) {
		this.maxzoom = z;
	}

	/**
	 * 配置用户数据
	 * 
	 * @param modelData
	 *            数据源
	 * @return 1
	 */
	public int setModelData(Map<String, String> modelData) {
		// Returns 1 even when nothing is written. Each entry goes through setValue, so page
		// insertions are handled.
		if (modelData.isEmpty() || core.docHandle <= 0) {
			return 1;
		}
		for (String key : modelData.keySet()) {
			this.setValue(key, modelData.get(key));
		}
		return 1;
	}

	/**
	 * 配置消息处理器，用于处理一些消息内容
	 * 
	 * @param myHandler
	 *            handler
	 */
	public void setMyhandler(Handler myHandler) {
		this.myhandler = myHandler;
	}

	/**
	 * 修改PDF中节点的文本内容
	 * 
	 * @param nodeName
	 *            节点名称
	 * @param action
	 *            动作
	 * @param data
	 *            数据，不同的动作有不同的数据要求
	 * @return 1：成功，-999：节点信息读取失败，否则失败
	 */
	public int setNodeText(String nodeName, int action, String data) {
		String pwdflag = core.getValueEx(core.docHandle, nodeName, 21, "", 0,
				"");
		// Field 21 is the node's flag; an empty or errorcode value means the node could not be
		// read.
		if (TextUtils.isEmpty(pwdflag) || pwdflag.startsWith("errorcode")) {
			return -999;
		}
		int res;
		if ("sys_admin".equals(pwdflag)) {
			// Only the sys_admin flag writes data, with index 0; other flags pass action with an
			// empty string, so data is ignored.
			res = core.setValueEx(core.docHandle, nodeName, 2, 0, data);
		} else {
			if (isSuperUser()) {
				res = core.setValueEx(core.docHandle, nodeName, 2, action, "");
			} else {
				res = core.setValueEx(core.docHandle, nodeName, 2, action, "");
			}
		}
		return res;
	}

	/**
	 * 配置页面模式
	 * 
	 * @param mode
	 *            见 PageMode
	 */
	public void setPageMode(PageMode mode) {
		// An unchanged mode returns early to avoid rebuilding the layout.
		if (this.pageMode == mode) {
			return;
		}
		this.pageMode = mode;
		if (this.showpages != null && this.showpages.size() > 0) {
			float ox = this.showpages.get(0).orix;
			float oy = this.showpages.get(0).oriy;
			float x = this.showpages.get(0).x;
			float y = this.showpages.get(0).y;
			int pagenum = this.showpages.get(0).pageIndex;
			this.showpages.clear();
			// Accumulated height must be reset before the layout is recomputed from the first
			// visible page.
			this.temphasHeight = 0;
			computeShowPageInfo(ox, oy, x, y, pagenum);
		}
	}

	/**
	 * 设置页面分隔的大小
	 * 
	 * @param split
	 *            分隔值
	 */
	public void setPageSplit(int split) {
		// Under licMode 1, outside viewType 1, the split never goes below 20.
		if (licMode == 1 && this.viewType != 1) {
			if (split < 20) {
				this.pageSplit = 20;
			} else {
				this.pageSplit = split;
			}
		} else {
			this.pageSplit = split;
		}
	}

	/**
	 * 设置页面分隔的颜色
	 * 
	 * @param color
	 *            颜色，例如：0xFF00FF00
	 */
	public void setPageSplitColor(int color) {
		this.pageSplitColor = color;
	}

	/**
	 * 设置画笔的显示属性
	 * 
	 * @param penSize
	 *            画笔粗细
	 * @param penColor
	 *            画笔颜色，例如：0xFFFF0000 表示红色
	 * @return 1：成功，否则失败
	 */
	public int setPenAttr(int penSize, int penColor) {
		// Color.rgb takes red, green, blue, so passing blue first swaps the red and blue channels
		// and forces alpha to 0xFF: 0xFFFF0000 becomes 0xFF0000FF. The swapped value is then
		// handed to setPenProp, which swaps again for penColor but passes its argument to core
		// unchanged.
		int color = Color.rgb(Color.blue(penColor), Color.green(penColor),
				Color.red(penColor));
		this.penColor = color;
		this.penWidth = penSize;
		return setPenProp(penSize, color);
	}

	/**
	 * 设置画笔的显示属性
	 * 
	 * @param roundBrushSize
	 *            画笔粗细
	 * @param roundBrushColor
	 *            画笔颜色，例如：0xFFFF0000 表示红色
	 * @return 1：成功，否则失败
	 */
	public int setPenProp(int roundBrushSize, int roundBrushColor) {
		// Only the stored penColor is channel-swapped; core.setPenProperty receives
		// roundBrushColor exactly as given.
		int color = Color.rgb(Color.blue(roundBrushColor),
				Color.green(roundBrushColor), Color.red(roundBrushColor));
		this.penColor = color;
		this.penWidth = roundBrushSize;
		return core.setPenProperty(roundBrushSize, roundBrushColor);
	}

	/**
	 * 是否保存签名数据
	 * 
	 * @param isRecord
	 *            是否保存
	 */
	public void setRecordSignData(boolean isRecord) {
		this.isRecordSignData = isRecord;
		// An existing list is kept, so earlier recorded data survives toggling.
		if (isRecord && this.signData == null) {
			this.signData = new ArrayList<String>();
		}
	}

	/**
	 * 设置当前页面的范围线的颜色
	 * 
	 * @param ScopeColor
	 *            颜色值
	 */
	public void setScopeColor(Integer ScopeColor) {
		this.scopeColor = ScopeColor;
	}

	/**
	 * 设置当前页面的范围选框选择后的填充色
	 * 
	 * @param scopeFillColor
	 *            颜色值
	 */
	public void setScopeFillColor(Integer scopeFillColor) {
		this.scopeFillColor = scopeFillColor;
	}

	/**
	 * 设置手写签批的范围
	 * 
	 * @param rect
	 *            范围
	 */
	public void setScopeRect(Rect rect) {
		this.scopeRect = rect;
	}

	/**
	 * 设置滚动基准条的宽度
	 * 
	 * @param w
	 *            基准条的宽度
	 */
	public void setScrollBarWidth(int w) {
		this.scrollBarWidth = w;
	}

	/**
	 * 以盖章模式加盖签章
	 * 
	 * @param sealType
	 *            签章类型，4、8 时按矢量方式盖章，byData 直接作为签章数据
	 * @param byData
	 *            签章数据
	 * @param flag
	 *            盖章参数
	 * @param x
	 *            盖章参数
	 * @param y
	 *            盖章参数
	 * @param width
	 *            设置印章数据时使用的参数
	 * @return true：成功，否则失败
	 */
	public boolean setSealData(int sealType, String byData, int flag, int x,
			int y, int width) {

		// Seal mode 1 must be set first; any other result aborts before data is sent.
		int res = core.setSealMode(core.docHandle, 1);
		if (res != 1) {
			Log.d("caltemex", "设置盖章模式错误:res=" + res);
			return false;
		}
		String sealdata;
		if (sealType == 4 || sealType == 8) {// 表明按照矢量的方式盖图片
			// The string order is flag, x, sealType, y, data: flag 0, x 100, type 4 and y 200 give
			// "0,100,4,200,<byData>". Vector types carry the data inline.
			sealdata = String.format("%d,%d,%d,%d,%s", flag, x, sealType, y,
					byData);
		} else {
			sealdata = String.format("%d,%d,%d,%d,%s", flag, x, sealType, y,
					"");
			// Other types send the image data separately with width and leave the string's data
			// part empty.
			res = core.setSealBmpData(core.docHandle, byData, width);
			if (res != 1) {
				Log.d("caltemex", "设置印章数据错误:res=" + res);
				return false;
			}
		}

		res = core.addSeal(core.docHandle, sealdata, "",
				"AUTO_ADD_SEAL_FROM_PATH");
		if (res != 1) {
			Log.d("caltemex", "加盖图片错误:res=" + res);
			return false;
		}
		return true;
	}

	/**
	 * 设置显示模式，有效值为0~5，超出范围时使用默认值1
	 * 
	 * @param mode
	 *            显示模式
	 */
	public void setShowMode(int mode) {
		// Values outside 0 to 5 fall back to 1.
		if (mode < 0 || mode > 5) {
			this.showMode = 1;
		} else {
			this.showMode = mode;
		}
	}

	/**
	 * 配置用户是否显示滚动基准条，默认不显示
	 * 
	 * @param showScroll
	 *            显示基准条吗？
	 */
	public void setShowScroll(boolean showScroll) {
		this.showScroll = showScroll;
	}

	/**
	 * 调用此方法来决定单页时的翻页系数，此系数默认值是0.3
	 * 
	 * @param turn
	 *            0~1.0之间的数字
	 * @return 1表示成功，否则失败
	 */
	public int setSinglePageTurnRatio(float turn) {
		// Both bounds are exclusive: 0 and 1.0 are rejected with -999.
		if (turn <= 0 || turn >= 1.0f) {
			return -999;
		}
		this.singlePageTurnRatio = turn;
		return 1;
	}

	/**
	 * 配置底图的颜色，0xAARRGGBB
	 */
	public int setSoBaseColor(Integer soBaseColor) {
		this.soBaseColor = soBaseColor;
		int tempc = soBaseColor;
		// Red and blue are swapped and alpha forced to 0xFF before the value goes to the document:
		// 0xFF112233 becomes 0xFF332211, sent as a signed decimal string. A null soBaseColor
		// throws when unboxed.
		int temp = Color.rgb(Color.blue(tempc), Color.green(tempc),
				Color.red(tempc));
		int res = this.setValue("SET_PAGEBK_COLOR", temp + "");
		// The background is cleared and redrawn only once a document handle exists; before that
		// the colour is only stored.
		if (core.docHandle > 0) {
			this.setValue("SET_DRAWPAGE_CLEARBK", "1");
			core.prepareDraftPage(core.docHandle, -1);// 刷新底图
		}
		return res;
	}

	/**
	 * 是否为超级用户
	 * 
	 * @param isSuper
	 *            默认为 false
	 */
	public void setSuperUser(boolean isSuper) {
		this.superUser = isSuper;
	}

	/**
	 * 是否显示默认界面，默认是 false
	 * 
	 * @param isUsed
	 *            是否显示
	 */
	public void setUseDefaultPopView(boolean isUsed) {
		this.isUseDefaultPopView = isUsed;
	}

	/**
	 * 是否启用手写签批，默认为 true
	 * 
	 * @param isUse
	 *            true 打开手写签批，false 不启用
	 */
	public void setUseFingerWrite(boolean isUse) {
		this.isUseFingerWrite = isUse;
	}

	/**
	 * 配置用户信息，对密码处理使用
	 * 
	 * @param infoBaseCode
	 *            信息索引
	 * @param infoType
	 *            信息类型
	 * @param index
	 *            附属信息序号
	 * @param data
	 *            数据
	 * @return 1：成功 其他：失败
	 */
	public int setUserInfoEx(String infoBaseCode, int infoType, int index,
			String data) {
		return core.setUserInfoEx(core.docHandle, infoBaseCode, infoType, index,
				data);
	}

	/**
	 * 设置配置到PDF中，支持单独设置
	 * 
	 * @param keyName
	 *            关键字
	 * @param data
	 *            数据，不同的关键字可能有不同的数据格式
	 * @return 1表示设置成功，否则设置失败
	 */
	public int setValue(String keyName, String data) {
		// This key is always rejected with -999.
		if ("SET_DRAW_LICMODE".equals(keyName)) {
			return -999;
		}
		// Field 20 of the key is its page number. It must be read before core.setValue, because
		// the set can insert pages after that page.
		String endPageStr = core.getValueEx(core.docHandle, keyName, 20, "", 0,
				"");
		int realNum = core.setValue(core.docHandle, keyName, data);
		if (realNum == 1) {
			int pagenum = core.getPageCount(core.docHandle);
			// A grown page count means pages were inserted after endPage. With 10 pages, a key on
			// page 4 and 2 new pages: pageNum becomes 12 and reComput(5, 2) runs.
			if (pagenum > this.pageNum) {// 添加页面的操作
				int endPage = Integer.parseInt(endPageStr);
				int insertPageNum = pagenum - this.pageNum;
				this.pageNum = pagenum;
				core.pageCount = pagenum;
				this.reComput(endPage + 1, insertPageNum);

				// The layout is rebuilt from the first visible page's offsets so the view stays on
				// the same content after insertion.
				if (this.showpages != null && this.showpages.size() > 0) {
					float ox = this.showpages.get(0).orix;
					float oy = this.showpages.get(0).oriy;
					float x = this.showpages.get(0).x;
					float y = this.showpages.get(0).y;
					int pagenum2 = this.showpages.get(0).pageIndex;
					this.showpages.clear();
					this.temphasHeight = 0;
					computeShowPageInfo(ox, oy, x, y, pagenum2);
				}
			}
		}
		return realNum;
	}

	/**
	 * 设置配置到PDF中，支持批量设置
	 * 
	 * @param keyName
	 *            关键字
	 * @param action
	 *            动作
	 * @param index
	 *            序号
	 * @param data
	 *            数据，不同的关键字可能有不同的数据格式
	 * @return 1表示设置成功，否则设置失败
	 */
	public int setValueEx(String keyName, int action, int index, String data) {
		return core.setValueEx(core.docHandle, keyName, action, index, data);
	}

	/**
	 * 设置控件标识号
	 * 
	 * @param viewNo
	 *            标识号
	 */
	public void setViewNo(int viewNo) {
		this.viewNo = viewNo;
	}

	/**
	 * 配置虚框颜色
	 * 
	 * @param xukuangColor
	 *            0xAARRGGBB
	 */
	public void setXukuangColor(Integer xukuangColor) {
		this.xukuangColor = xukuangColor;
	}

	/**
	 * 配置虚框填充颜色
	 * 
	 * @param xukuangFillColor
	 *            0xAARRGGBB
	 */
	public void setXukuangFillColor(Integer xukuangFillColor) {
		this.xukuangFillColor = xukuangFillColor;
	}

	/**
	 * 配置放大和缩小的倍数
	 * 
	 * @param scale
	 *            放大倍数
	 */
	public void setZoom(float scale) {
		// A request past a limit is ignored when already at that limit; otherwise it is clamped to
		// the limit.
		if (scale >= this.maxzoom && this.scale >= this.maxzoom) {
			return;
		}
		if (scale <= this.minzoom && this.scale <= this.minzoom) {
			return;
		}
		if (scale >= this.maxzoom && this.scale < this.maxzoom) {
			scale = this.maxzoom;
		}
		if (scale <= this.minzoom && this.scale > this.minzoom) {
			scale = this.minzoom;
		}
		this.scale = scale;
		computeTotalHeight();
		this.freshPDF();
	}

	/**
	 * 以控件中心为基准配置放大和缩小的倍数
	 * 
	 * @param sc
	 *            放大倍数
	 */
	public void setZoomByCenter(float sc) {
		if (sc >= this.maxzoom && this.scale >= this.maxzoom) {
			return;
		}
		if (sc <= this.minzoom && this.scale <= this.minzoom) {
			return;
		}
		if (sc >= this.maxzoom && this.scale < this.maxzoom) {
			sc = this.maxzoom;
		}
		if (sc <= this.minzoom && this.scale > this.minzoom) {
			sc = this.minzoom;
		}

		PointF position = new PointF(this.getWidth() / 2, this.getHeight() / 2);
		if (this.pageMode == PageMode.MultiPage) {
			// The centre point must be mapped back to page coordinates before this.scale changes.
			// Indices 0 to 3 are the offsets, 4 is the page index.
			float[] data = inverseCompute(position, sc);
			this.currPageNum = (int) data[4];
			this.scale = sc;
			// Total height must follow the new scale before the visible pages are laid out again.
			computeTotalHeight();
			if (this.showpages == null) {
				this.showpages = new ArrayList<ShowPageInfo>();
			} else {
				this.showpages.clear();
			}
			this.temphastotalHeight = 0.0f;
			this.temphasHeight = 0;
			computeShowPageInfo(data[0], data[1], data[2], data[3],
					(int) data[4]);
			computeHasHeight();
		} else {// 单页模式
			float[] data = inverseComputeSinglePDF(position, sc);
			// Null means the centre could not be mapped; scale and layout stay untouched.
			if (data == null) {
				return;
			}
			this.scale = sc;
			this.computeTotalHeight();
			computeHasHeight();
			if (this.showpages == null) {
				this.showpages = new ArrayList<ShowPageInfo>();
			} else {
				this.showpages.clear();
			}
			ShowPageInfo bean = new ShowPageInfo();

			bean.orix = data[0];
			bean.oriy = data[1];
			bean.x = data[2];
			bean.y = data[3];
			bean.pageIndex = this.currPageNum;
			bean.w = data[5];
			bean.h = data[6];
			this.showpages.add(bean);
		}
		this.freshPDF();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// The old size is kept so the code below can tell a real resize from a repeated callback.
		int oldWidth = this.screenW;
		int oldHeight = this.screenH;
		this.screenW = width;
		this.screenH = height;
		this.viewend = true;
		// Drag positions belong to the old surface, so a pending drag timer is stopped.
		if (timer_drag != null) {// 停止拖动的定时器
			try {
				timer_drag.cancel();
			} catch (Exception e) {
			}
			timer_drag = null;
		}
		if (this.isopened && (oldWidth != screenW || oldHeight != screenH)) {// 尺寸变化后重新打开
			int pageNum = this.currPageNum;
			// initOpen runs with the page reset to 0; the saved page is restored afterwards, and
			// only a page above 0 is navigated to.
			this.currPageNum = 0;
			this.initOpen(true);
			if (pageNum > 0) {
				drawText(this.loadPrompt, holder);
				this.currPageNum = pageNum;
				try {
					// This blocks the calling thread for 600 ms between the prompt and the jump to
					// the saved page.
					Thread.sleep(600);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				this.gotoPage(this.currPageNum);
			}
			freshClearPDF();
		} else if (this.isopened && oldWidth == screenW) {
			if (core.docHandle < 1) {
				drawText("文档打开失败", holder);
			} else {
				this.freshPDF();
			}
		}
		// An open requested before the surface existed runs here, once, and then clears busy.
		if (this.isCallbackOpen) {
			this.isCallbackOpen = false;
			this.openFileSYN();
			this.busy = 0;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (insertPageMode == false) {
			// Under licMode 1, outside viewType 1, the licence text replaces the loading prompt.
			if (licMode == 1 && this.viewType != 1) {
				this.drawText(showLicStr, holder);
			} else {
				this.drawText(this.loadPrompt, holder);
			}
		} else {
			this.drawText("", holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		// With no surface, the buffer state is reset, and viewend stays false until the next
		// surfaceChanged.
		this.viewend = false;
		this.doubleBuffer = 0;
	}

}
