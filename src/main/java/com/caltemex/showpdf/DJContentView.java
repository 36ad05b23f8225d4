package com.caltemex.showpdf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.widget.EditText;
import android.widget.ImageView;
import com.caltemex.editutil.DJEditViewUtil;
import com.caltemex.editutil.DJMusicPlayer;
import com.caltemex.log.DJLog;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import dallaVex.DallaVexUtil;

@SuppressLint("NewApi")
public class DJContentView extends SurfaceView implements SurfaceHolder.Callback {
	private static final int AUTHORITY_ALL = 7;
	private static final String AUTHORIZATION_FILENAME = "djserial";
	private static final int FULL_SCREEN_MARGIN_GT = 200;
	private static final float NO_INIT = -999f;
	private static final int TOUCH_SLOP = 20;
	private static final String JAR_PATH = Environment.getExternalStorageDirectory() + File.separator + "caltemex"
			+ File.separator;
	/**
	 * 默认不授权
	 */
	private static int licMode = 0;
	private static String showLicStr = "示例授权" + "XXX" + "项目使用";
	private static final String PFX_PATH = Environment.getExternalStorageDirectory() + File.separator + "caltemex"
			+ File.separator + "djuser.pfx";
	private static final String CER_PATH = Environment.getExternalStorageDirectory() + File.separator + "caltemex"
			+ File.separator + "djuser.cer";
	private static int ROW_SPACE = 50;
	static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			// Delegates to the platform default verifier, so hostnames are checked as for any
			// HttpsURLConnection.
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};
	private Bitmap bigBitmap;
	private Bitmap bitmap;
	private Bitmap bmp_gt1;
	private Bitmap bmp_gt2;
	private Bitmap bmp_gt3;
	private String certPath;
	private String certPwd;
	private String colorNode;
	private int colorPage;
	private Rect colorRect;
	private Rect colorRect2;
	private DallaVexUtil core;
	private int currNodeType;
	private DJImageView djIV;
	private int doubleBuffer;
	private float downx;
	private float downy;
	private Rect dragRange;
	private Rect dragRangeOnScreen;
	private int dragRangePage;
	private EditText editTextNote;
	private int fingerType;
	private SurfaceHolder holder;
	private int hwAreaPage;
	private float initalShowHeight;
	private int mLastMotionX;
	private int mLastMotionY;
	private DJMusicPlayer mediaPlayer;
	private float minzoom;
	private String nodeInfos;
	private float oldx;
	private float oldy;
	private List<PageInfo> pagesinfo;
	private String pfxPath;
	private String pfxPwd;
	private int scopeRectPage;
	private int screenH;
	private int screenW;
	private SealEntity sealEntity;
	private int sealMode;
	private String sealPath;
	private List<ShowPageInfo> showpages;
	private List<String> signData;
	private String sumData;
	private Timer t_hand;
	private float temphastotalHeight;
	private int time_dragCount;
	private Timer timer_drag;
	private float totalHeight;
	private float touchDragStartX;
	private float touchDragStartY;
	private float touchInitialScale;
	private float touchInitialSpacing;
	private int viewNo;
	/**
	 * 要显示的语音的名字
	 */
	private String voiceName;
	private VelocityTracker vt;
	private float x;
	public String xukuangnode;
	private float y;
	private int countFlag = 0;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String toTime = "2020-4-2 23:59:59";
	private String toShowTime = "2020-4-3";
	private boolean isCallbackOpen = false;
	private SOThread sothread = null;
	private boolean isopened = false;
	private boolean insertPageMode = false;
	private float scale = -1.0F;
	private float pageOriWMax = 0.0F;
	private float pageOriHMax = 0.0F;
	private int currPageNum = 0;
	private int showinfotoken = 0;
	private int oldCurrPage = 0;
	private boolean allPrepared = true;
	private int pageSplit = 20;
	private int pageSplitColor = -7829368;
	private int licTime = 1000;
	private int psColor = Color.parseColor("#EFEDED");
	private int pswordColor = -7829368;
	private int temphasHeight = 0;
	private int temphasWeight = 0;
	private float maxzoom = 4.0F;
	// 是否可以缩放，为true时可以滑动缩放；为false时，禁止缩放操作。
	public boolean canZoom = true;
	private int currAction = 0;
	private int oldCurrAction = 0;
	public boolean needDrawPageNum = true;
	private boolean isHttpFile = false;
	private int downloadProgress = 0;
	private boolean isDrawMoveEffect = false;
	private int backgroundColor = -7829368;
	private int baseColor = -1;
	private Integer soBaseColor = null;
	public boolean specToolType = false;
	private Rect dirty = new Rect();
	// 判断是否使用手绘
	private boolean isUseFingerWrite = true;
	// 是否允许手势
	private boolean allowGesture = true;
	/**
	 * 是否允许左右翻页
	 */
	private boolean allowHorizontalTrunPage = false;
	private int time_dragCountInit = 200;
	private int drag_flag = 1;
	private float drag_distance = 200.0F;
	private float distance = 0.0F;
	private int cancle = 0;
	private int busy = 0;
	private int downres = 0;
	private boolean viewend = false;
	private boolean isdrawing = false;
	private boolean isdragpdf = false;
	private boolean iswait = false;
	private boolean isChaoxie = false;
	private String chaoxieContent = "";
	private boolean isSetbackGround = false;
	private Bitmap background = null;
	private int sealZoom = 100;
	private Handler myhandler = null;
	private int defalutNodeW = 80;
	private int defalutNodeH = 50;
	private int defalutNodeHMax = 280;
	private boolean b_t_hand = false;
	private int up_time_togethand = 500;
	private int seal_handwriting = 12;
	private Rect luruText = new Rect();
	public String currNodeName = "";
	private boolean NodeMove_NodeSizeChange_UP = false;
	private int xukuangDraw = 0;
	public Integer xukuangColor = Color.parseColor("#51BA7D");
	public Integer xukuangFillColor = Color.parseColor("#6651BA7D");
	private int nodeSizeChange = 30;
	private Integer blockColor = Color.BLACK;
	private Integer scopeColor = Color.parseColor("#51BA7D");
	private Integer scopeFillColor = Color.parseColor("#6651BA7D");
	private String currUserName = "";
	private boolean superUser = false;
	public boolean canEditText = false;
	public boolean canInsertText = true;
	public boolean canMoveWriteArea = false;
	public boolean canZoomWriteArea = false;
	public boolean canMoveNormalNode = true;
	public boolean canZoomNormalNode = true;
	public boolean canMoveFSHW = false;
	public boolean canZoomFSHW = false;
	public boolean onlyDelHandWrite = false;
	private List editNodes = new ArrayList<>();
	private PageMode pageMode = PageMode.MultiPage;
	private int showMode = 1;
	public boolean left_rigntPage = true;
	private boolean isRecordSignData = false;
	private List<List<String>> signDatas = new ArrayList<List<String>>();
	private boolean isAlpha = false;
	private Boolean isTransparentPen = Boolean.TRUE;
	private int alpha = 75;
	private Paint clfPaint = null;
	private int oldPage = 0;
	public boolean isShowDelRTArea = false;
	/**
	 * 判断是否使用默认的弹出气泡
	 */
	private boolean isUseDefaultPopView = false;
	/**
	 * 获取单击的对应的页码
	 */
	private int clickPage = 0;
	/**
	 * 获取单击的相对于所在页的左上角 x坐标
	 */
	private int clickNodeX = 0;
	/**
	 * 获取单击的相对于所在页的左上角 y坐标
	 */
	private int clickNodeY = 0;
	/**
	 * 获取单击的相对于所在页的左上角 宽度
	 */
	private int clickNodeWidth = 0;
	/**
	 * 获取单击的相对于所在页的左上角 高度
	 */
	private int clickNodeHeight = 0;
	/**
	 * 锁定翻屏方向 默认可以翻屏
	 */
	private boolean lockScreen = false;
	private boolean isAutoPlayVoice = false;
	/**
	 * 加载提示语
	 */
	private String loadPrompt = "加载中...";
	private String loading = "Loading";
	/**
	 * 毛笔下x-轴位置,起点位置
	 */
	private PointF oldPenPoint = new PointF();
	/**
	 * 毛笔下笔压
	 */
	private int oldPenPress = 0;
	private List<Integer> clearPages = new ArrayList<>();
	public boolean zsh_changepagetoken = false;
	private int viewType = 0;
	private boolean canUseErase = true;
	private int authority = 7;
	private boolean showScroll = false;
	private int scrollState = 0;
	private int penWidth = 10;
	private int penColor = -16777216;
	private String SYN_SIGNAL = "SYN_SIGNAL";
	/**
	 * 是否停止准备
	 */
	private boolean stopPrepare = false;
	/**
	 * 当前文件是否繁忙
	 */
	private boolean fileBusy = false;
	private Integer colorNodeBorderColor = Color.parseColor("#51BA7D");
	private Integer colorNodeFillColor = Color.parseColor("#6651BA7D");
	private Rect scopeRect = null;
	private Rect blockRect = null;
	private int SBLOCKH = 2000;
	private float maxBBScale = -1.0F;
	private float bigBackScale_C = 0.0F;
	private float bigBackScale = 0.0F;
	private boolean freshBig = false;
	private boolean dragBlock = false;
	private Integer colorRectBorderColor = Color.parseColor("#51BA7D");
	private Integer colorRectFillColor = Color.parseColor("#6651BA7D");
	private boolean colorRect_flag = true;
	private boolean dragBlockC = false;
	private Rect hwAreaRect = null;
	private Rect hwBlockRect = null;
	private int hwRowSpacing = 20;
	private int hwBlockW = 2100;
	private int hwBlockH = 1500;
	private int eraserDownPage = -1;
	private int eraserDownI = -1;
	private int actionDeleteType = 1;
	private int controlPage = -1;
	private int displayType = 1;
	private float singlePageTurnRatio = 0.3F;
	private int scrollBarWidth = 10;
	private int nodeMoveChangetype = 0;
	private Runnable mLongPressRunnable = new Runnable() {
		@Override
		public void run() {
			isLongPress = true;
			xukuangDraw = 2;
			xukuangnode = currNodeName;
			freshPDF();
		}
	};
	private Runnable mLongPressRunnableDrag = new Runnable() {
		@Override
		public void run() {
			isLongPress = true;
			xukuangDraw = 1;
			xukuangnode = currNodeName;
			freshPDF();
		}
	};
	// 长按后弹出删除视图
	private Runnable mLongPressRunnableDel = new Runnable() {
		@Override
		public void run() {
			isLongPress = true;
			xukuangDraw = 1;
			xukuangnode = currNodeName;
			freshPDF();
			// The flag is cleared right after the highlight redraw, before the view opens.
			isLongPress = false;
			DJEditViewUtil util = new DJEditViewUtil(context);
			util.showView(util.getDelView(xukuangnode, DJContentView.this));
		}
	};
	private Runnable freshRunnable = new Runnable() {
		@Override
		public void run() {
			// The redraw is skipped while a drag timer is active.
			if (timer_drag == null) {
				freshPDF();
			}
		}
	};
	// 网络文件下载中时每秒刷新一次下载进度
	private Runnable freshDownloadRunnable = new Runnable() {
		@Override
		public void run() {
			// While a remote file is still downloading, this polls the engine state once a second
			// and reposts itself. Polling stops once downloadProgress reaches 100.
			if (isHttpFile && downloadProgress < 100) {
				String value = core.getValue(core.docHandle, "GET_PDF_DOWNSTATE");
				// An empty state or "0" counts as finished.
				if (TextUtils.isEmpty(value)) {
					downloadProgress = 100;
				} else if ("0".equals(value)) {
					downloadProgress = 100;
				} else {
					// Otherwise the second and third comma fields are the downloaded amount and
					// the total, so fields 512 and 1024 give 50.
					String[] parts = value.split(",");
					double downloaded = Double.parseDouble(parts[1]);
					double total = Double.parseDouble(parts[2]);
					// A total of 0 makes the ratio infinite, which casts to Integer.MAX_VALUE and
					// ends the polling.
					downloadProgress = (int) (downloaded / total * 100.0);
				}
				// The redraw is skipped while a drag timer runs, but polling still continues.
				if (timer_drag == null) {
					DJContentView.this.draw((Rect) null);
					Log.d("pdfview", "局部绘制一次");
				}
				postDelayed(freshDownloadRunnable, 1000L);
			} else {
				Log.d("pdfview", "已下载完毕，结束绘制");
			}
		}
	};
	private Runnable nextBlockRunnable = new Runnable() {
		@Override
		public void run() {
			if (nextBlock()) {
				// The shown image is replaced only when nextBlock reports a new block.
				Bitmap blockBitmap = getBitmap_gt(bigBitmap, blockRect);
				djIV.setImageBitmap(blockBitmap);
				freshPDF_gt();
			}
		}
	};
	private Runnable loadingRunnable = new Runnable() {
		@Override
		public void run() {
			// The loading text is painted only in licMode 1, outside viewType 1, before the file
			// opens and when loading was not cancelled.
			if (licMode == 1 && viewType != 1 && !isopened && cancle != 1) {
				drawText(loadPrompt, holder);
			}
		}
	};
	private boolean isLongPress = false;
	private String LOG_UUID = "";
	private Context context;
	private int pageNum;

	public DJContentView(Context context) {
		super(context);
		this.context = context;
		LOG_UUID = DJLog.getLogUUID();
		DJLog.d(LOG_UUID, "创建DJContentView,LOG_UUID=" + LOG_UUID);
		DJLog.initLog();
		// 7 matches AUTHORITY_ALL. Both fields are set before init() runs.
		authority = 7;
		viewType = 0;
		init();
	}

	private int addSealExternal(String sealData, int page, int posX, int posY, int sealMode) {
		new StringBuilder(String.valueOf(page));
		// The seal mode is applied to the document before the seal is added.
		core.setSealMode(core.docHandle, sealMode);
		String sealInfo;
		// "STRDATA:" 前缀表示印章数据本身，否则为印章路径
		if (sealData.startsWith("STRDATA:")) {
			// replace removes every occurrence of the prefix, not only the leading one. The record
			// is "page,posX,type,posY,data", with type 4 for inline data and 8 for a path.
			String data = sealData.replace("STRDATA:", "");
			sealInfo = String.format("%d,%d,4,%d,%s", Integer.valueOf(page), Integer.valueOf(posX),
					Integer.valueOf(posY), data);
		} else {
			sealInfo = String.format("%d,%d,8,%d,%s", Integer.valueOf(page), Integer.valueOf(posX),
					Integer.valueOf(posY), sealData);
		}
		int addSeal = core.addSeal(core.docHandle, sealInfo, "", "AUTO_ADD_SEAL_FROM_PATH");
		// Only 1 counts as success; every other engine result becomes -101.
		return addSeal != 1 ? -101 : addSeal;
	}

	/**
	 * Maps a point inside the current block to big-back bitmap coordinates. Returns null when
	 * blockRect is null or djIV is missing or not yet laid out.
	 */
	private float[] blockToBigBack_gt(float blockX, float blockY) {
		float[] result = null;
		if (blockRect == null) {
			return null;
		}
		ImageView imageView = this.djIV;
		if (imageView != null && imageView.getWidth() > 0 && this.djIV.getHeight() > 0) {
			// 块坐标以 50000 作为整页宽高的归一化单位
			float left = pagesinfo.get(currPageNum).pageOriW * blockRect.left / 50000.0F;
			float top = pagesinfo.get(currPageNum).pageOriH * blockRect.top / 50000.0F;
			float pageOriW = pagesinfo.get(currPageNum).pageOriW;
			int right = blockRect.right;
			float pageOriH = pagesinfo.get(currPageNum).pageOriH;
			int bottom = blockRect.bottom;
			result = new float[2];
			// The block offset is scaled by bigBackScale and the in-block point by bigBackScale /
			// bigBackScale_C. For example, pageOriW 600, left 25000, scales 2 and 4 and blockX 100
			// give 300*2 + 100*0.5 = 650.
			result[0] = left * bigBackScale + blockX * (bigBackScale / bigBackScale_C);
			result[1] = top * bigBackScale + blockY * (bigBackScale / bigBackScale_C);
		}
		return result;
	}

	private static byte[] bt2bt(byte b) throws Exception {
		// Masking before the shift keeps each nibble in 0..15, even for negative bytes.
		return new byte[]{toByte((b & 0xf0) >> 4), toByte(b & 0xf)};
	}

	/**
	 * length is clamped to 0..bytes.length. Each byte gives two lowercase digits, high nibble
	 * first, so {0x1F, 0xA0} with length 1 gives "1f".
	 */
	public static String bytearrayToHexString(byte[] bytes, int length) {
		StringBuffer buffer = new StringBuffer("");
		if (length < 0) {
			length = 0;
		}
		if (length > bytes.length) {
			length = bytes.length;
		}
		for (int i = 0; i < length; i++) {
			buffer.append("0123456789abcdef".charAt((byte) ((bytes[i] & 0xf0) >> 4)));
			buffer.append("0123456789abcdef".charAt((byte) (bytes[i] & 0xf)));
		}
		return buffer.toString();
	}

	/**
	 * Picks the page whose top lies strictly above clickY and whose next page's top lies strictly
	 * below it. Any unmatched click, including one exactly on a boundary, falls to the last
	 * visible page. A null or empty showpages gives 0.
	 */
	private int calculateClickPage(int clickX, int clickY) {
		if (showpages != null && showpages.size() > 0) {
			for (int i = 0; i < showpages.size(); i++) {
				if (i == showpages.size() - 1) {
					return showpages.get(i).pageIndex;
				}
				float pageY = showpages.get(i).y;
				float clickPosY = clickY;
				if (pageY < clickPosY && clickPosY < showpages.get(i + 1).y) {
					return showpages.get(i).pageIndex;
				}
			}
			return 0;
		}
		return 0;
	}

	// 将 source 的每个字节转成两个十六进制字符，写入 target 的 offset 处
	private static byte[] chgBs(byte[] target, int offset, byte[] source) {
		int hexLength = source.length * 2;
		byte[] hex = new byte[hexLength];
		// target needs offset + 2 * source.length bytes. All pairs are built before any copying,
		// so a failure in bt2bt leaves target unchanged. Exceptions, including an index past the
		// end of target, are caught, and the partly filled target is returned.
		try {
			for (int i = 0; i < source.length; i++) {
				byte[] pair = bt2bt(source[i]);
				hex[i * 2] = pair[0];
				hex[i * 2 + 1] = pair[1];
			}
			for (int i = offset; i < offset + hexLength; i++) {
				target[i] = hex[i - offset];
			}
			return target;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return target;
	}

	private void clearLastSignDatas() {
		if (signData != null) {
			signData.clear();
		}
		// signDatas always keeps its first entry here; only later entries are dropped, one per
		// call.
		if (signDatas.size() > 1) {
			signDatas.remove(signDatas.size() - 1);
		}
	}

	private void clearSignDatas() {
		if (signData != null) {
			signData.clear();
		}
		signDatas.clear();
	}

	/**
	 * Gives the offset of the view from the document top. It sums the full heights and gaps of the
	 * pages above currPageNum, then each visible slice's h and oriy, then the gaps between slices.
	 * pagesinfo must already be scaled, and in licMode 1 showpages must not be empty.
	 */
	private void computeHasHeight() {
		temphastotalHeight = 0.0F;
		for (int i = 0; i < currPageNum; i++) {
			temphastotalHeight += pagesinfo.get(i).pageH;
		}
		temphastotalHeight += (float) (pageSplit * currPageNum);
		for (int i = 0; i < showpages.size(); i++) {
			ShowPageInfo info = showpages.get(i);
			temphastotalHeight += info.h + info.oriy;
		}
		temphastotalHeight += (float) (pageSplit * (showpages.size() - 1));
		if (licMode == 1 && viewType != 1) {
			ShowPageInfo last = showpages.get(showpages.size() - 1);
			if (last.pageIndex == pageNum - 1) {
				// 最后一页未占满屏幕时补足剩余高度
				if (last.y + last.h < screenH) {
					temphastotalHeight += screenH - (last.y + last.h);
				}
			}
		}
	}

	/**
	 * Builds the list of visible page slices. In MultiPage mode it recurses down the pages, adding
	 * each slice height plus pageSplit to temphasHeight. It stops when the screen is full or the
	 * last page is placed. temphasHeight is never reset here, so it carries over between top-level
	 * calls.
	 */
	private void computeShowPageInfo(float orix, float oriy, float x, float y, int pageIndex) {
		switch (pageMode) {
		case SinglePage:
			// In single-page mode a slice is added only when left_rigntPage is true, with width
			// and height clamped to what is left of the screen.
			if (left_rigntPage) {
				ShowPageInfo info = new ShowPageInfo();
				info.pageIndex = pageIndex;
				info.orix = orix;
				info.oriy = oriy;
				info.x = x;
				info.y = y;
				if (pagesinfo.get(pageIndex).pageW - orix <= screenW - x) {
					info.w = pagesinfo.get(pageIndex).pageW - orix;
				} else {
					info.w = screenW - x;
				}
				if (pagesinfo.get(pageIndex).pageH - oriy <= screenH - y) {
					info.h = pagesinfo.get(pageIndex).pageH - oriy;
				} else {
					info.h = screenH - y;
				}
				showpages.add(info);
			}
			break;
		case MultiPage: {
			ShowPageInfo info = new ShowPageInfo();
			info.pageIndex = pageIndex;
			float pageW = pagesinfo.get(pageIndex).pageW;
			info.w = pageW < screenW ? pageW : screenW;
			// orix is pulled back so the slice never runs past the page's right edge. For example,
			// page 1500, screen 1080 and orix 600 give orix 420.
			info.orix = info.w + orix < pagesinfo.get(pageIndex).pageW ? orix
					: pagesinfo.get(pageIndex).pageW - info.w;
			info.oriy = oriy;
			info.h = pagesinfo.get(pageIndex).pageH - oriy < screenH - temphasHeight
					? pagesinfo.get(pageIndex).pageH - oriy : screenH - temphasHeight;
			// Pages narrower than the screen are centred, so a page of 800 on a screen of 1080
			// gives x 140.
			info.x = pagesinfo.get(pageIndex).pageW < screenW ? (screenW - pagesinfo.get(pageIndex).pageW) / 2.0F
					: 0.0F;
			info.y = y;
			temphasHeight = (int) (temphasHeight + (info.h + pageSplit));
			showpages.add(info);
			// 屏幕未排满时继续排下一页
			if (temphasHeight < screenH && pageIndex < pageNum - 1) {
				// Each following page starts at its top edge, placed below the previous slice plus
				// one gap.
				computeShowPageInfo(orix, 0.0F, 0.0F, y + info.h + pageSplit, pageIndex + 1);
			}
			break;
		}
		}
	}

	/**
	 * This also rescales pageW and pageH of every PageInfo from scale. It must run after scale
	 * changes and before the layout methods read those fields. For example, three pages of height
	 * 1000 at scale 0.5 with pageSplit 20 give 1540, or 1560 in licMode 1.
	 */
	private void computeTotalHeight() {
		totalHeight = 0.0F;
		for (int i = 0; i < pageNum; i++) {
			PageInfo info = pagesinfo.get(i);
			info.pageW = info.pageOriW * scale;
			info.pageH = info.pageOriH * scale;
			totalHeight += info.pageH;
		}
		totalHeight = totalHeight + (pageNum - 1) * pageSplit;
		if (licMode == 1 && viewType != 1) {
			totalHeight = totalHeight + pageSplit;
		}
	}
}
