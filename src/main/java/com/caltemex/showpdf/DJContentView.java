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
import android.Manifest;
import android.app.ActivityManager;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Build;
import android.os.Message;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import androidx.core.content.ContextCompat;
import com.caltemex.bean.NameValue;
import crypto.DataCipher;
import dallaVex.DesCipher;
import encoding.SignedData;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;
import java.util.UUID;
import javax.net.ssl.SSLContext;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataStreamGenerator;
import org.bouncycastle.cms.CMSTypedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
	}//是否关闭页面
	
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
							Paint textPaint = new Paint();
							textPaint.setAlpha(100);
							textPaint.setTextSize(160);
							c.drawText(chaoxieContent, bitmap.getWidth() / 2
									- 80, bitmap.getHeight() / 2 + 40, textPaint);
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
	}                                                                                             //语音文件名

    private void init() {
        core = new DallaVexUtil( );
        holder = this.getHolder( );
        holder.addCallback( this );
        // Resets the defaults that the field initializers also set.
        isUseDefaultPopView = false;
        lockScreen = false;
        penWidth = 10;
        penColor = Color.BLACK;
    }

    private void initMediaPlayer() {
        mediaPlayer = new DJMusicPlayer( ) {
            @Override
            public void operationAfterPlay() {
                super.operationAfterPlay( );
                // voiceName is read when playback ends, not when it starts, so changing it earlier
                // deletes the newer name. JAR_PATH and voiceName are joined with no separator
                // added.
                File audioFile = new File(JAR_PATH + voiceName);
                if (audioFile.exists( ) && audioFile.isFile( )) {
                    audioFile.delete( );
                }
            }

            @Override
            public void operationAfterPlayError() {
                super.operationAfterPlayError( );
                // An error deletes the file just as completion does.
                File audioFile = new File(JAR_PATH + voiceName);
                if (audioFile.exists( ) && audioFile.isFile( )) {
                    audioFile.delete( );
                }
            }
        };

    }

    /**
     * 判断按下事件是否在节点区域内
     * 设置属性luruText，并按权限安排长按拖动或拉伸
     */
    private void hasNode(int x, int y) {

        int pageindex = currPageNum;
        int m;
        // Match uses the float field this.y from the last touch, not the int parameter y. The
        // bounds are strict, so a touch exactly on a page's top or bottom edge matches no page.
        for (m = 0; m < showpages.size( ); m++) {
            ShowPageInfo showpageinfo = showpages.get( m );
            float startY = showpageinfo.y;
            float endY = showpageinfo.y + showpageinfo.h;
            if (this.y > startY && this.y < endY) {
                pageindex = showpageinfo.pageIndex;
                break;
            }

        }
        // If no page band matched, fall back to the last entry while pageindex stays currPageNum.
        // showpages must hold at least one entry, or get(m) below is called with -1.
        if (m >= showpages.size( ))
            m = showpages.size( ) - 1;
        // showinfotoken is the index into showpages, which is not the same as the page number.
        showinfotoken = m;
        core.gotoPageClamped( pageindex );
        ShowPageInfo showpageinfo = showpages.get( m );
        // Page geometry must be set and the page drawn before hitTest, so the press coordinates
        // are resolved against the page under the finger. Float fields are truncated toward zero
        // by the casts.
        core.setAndroidPageInfo( core.docHandle, scale, scale, (int) showpageinfo.orix, (int) showpageinfo.oriy, (int) showpageinfo.w, (int) showpageinfo.h );
        core.drawDraftPageEx( core.docHandle, (int) showpageinfo.x, (int) showpageinfo.y );
        luruText.left = 0;
        luruText.top = 0;
        luruText.right = 0;
        luruText.bottom = 0;

        luruText.left = x;
        // Only the press point is stored here. right and bottom are filled with the release point
        // in hasNodeUp.
        luruText.top = y;
        canEditText = false;
        canInsertText = true;

        //hitTest:点击测试函数
        //以errorcode开头表示失败，否则为以;分隔的节点信息：
        //[0]节点名;[1]节点类型;[3]页号;[4]左;[5]上;[6]右;[7]下
        nodeInfos = core.hitTest( core.docHandle, x, y );
        Log.d( "caltemex", "nodeInfos=" + nodeInfos );

        if (!nodeInfos.startsWith( "errorcode" )) {
            canInsertText = false;
            mLastMotionX = x;
            mLastMotionY = y;
            //允许编辑
            String nodeInfo[] = nodeInfos.split( ";" );
            // Field [3] is a zero-based page number. For example, page "0" and node "A" give
            // "Page1.A".
            currNodeName = "Page" + (Integer.parseInt( nodeInfo[3] ) + 1) + "." + nodeInfo[0];
            currNodeType = Integer.parseInt( nodeInfo[1] );

            //类型5的节点：按结果类型拉起复选框信息
            if (currNodeType != 10) {
                if (currNodeType == 5) {
                    String iResultType = getValueEx( currNodeName, 12, "", 0, "" );
                    if (currAction == 7 && isContain( editNodes, currNodeName )
                            && ("240".equals( iResultType ) || "241".equals( iResultType ))) {
                        // Result types 240 and 241 are handled entirely here. The value is set to
                        // "TAG", the labels go out as message 10009 joined by two spaces, and the
                        // selection is cleared so no long press or tap follows.
                        core.setValue( core.docHandle, currNodeName, "TAG" );
                        freshPDF( );
                        List<String> list = new ArrayList<String>( );
                        list = getCheckboxInfo( currNodeName );
                        String checklist = "";
                        for (int i = 0; i < list.size( ); i++) {
                            String temp = list.get( i );
                            checklist = checklist + temp + "  ";
                        }
                        if (null != myhandler) {
                            Message msg = myhandler.obtainMessage( );
                            msg.what = 10009;
                            msg.obj = checklist;
                            myhandler.sendMessage( msg );
                        }
                        currNodeName = "";
                        currNodeType = -1;
                    } else if (currAction == 7 && isContain( editNodes, currNodeName )
                            && "242".equals( iResultType )) {
                        currNodeType = 5;
                    } else {
                        currNodeName = "";
                        currNodeType = -1;
                    }

                }

            }

            if (!TextUtils.isEmpty( currNodeName )) {
                // Long-press moving is offered only for types 10, 2 and 4, or type 1 for a super
                // user. The node's bound user (index 21) must be non-empty, not "sys_admin", and
                // equal to the current user unless super user.
                if (currNodeType == 10 || currNodeType == 2 || currNodeType == 4
                        || (currNodeType == 1 && superUser)) {
                    String binduser = core.getValueEx( core.docHandle, currNodeName, 21, "", 0, "" );
                    if (!TextUtils.isEmpty( binduser ) && !"sys_admin".equals( binduser )) {
                        if (binduser.equals( currUserName ) || superUser) {
                            if (isHandWrtieNode( currNodeName )) {
                                if (canMoveWriteArea) {
                                    if (canZoomWriteArea) {              //拉伸
                                        // Fires after the system long-press timeout unless
                                        // hasNodeUp removes it first. Zoom permission without move
                                        // permission schedules nothing.
                                        postDelayed( mLongPressRunnable, ViewConfiguration.getLongPressTimeout( ) );
                                    } else {                          //拖动
                                        postDelayed( mLongPressRunnableDrag, ViewConfiguration.getLongPressTimeout( ) );
                                    }
                                }
                            } else {
                                if (canMoveNormalNode) {
                                    if (canZoomNormalNode) {              //拉伸
                                        postDelayed( mLongPressRunnable, ViewConfiguration.getLongPressTimeout( ) );
                                    } else {                          //拖动
                                        postDelayed( mLongPressRunnableDrag, ViewConfiguration.getLongPressTimeout( ) );
                                    }
                                }

                            }
                        }
                    }
                }
            }
            // This check runs independently of the block above, so a type 1 node can also schedule
            // here.
            if (currNodeType == 1) {
                if (canMoveFSHW || canZoomFSHW) {
                    String binduser = core.getValueEx( core.docHandle, currNodeName, 21, "", 0, "" );
                    if (!TextUtils.isEmpty( binduser ) && !"sys_admin".equals( binduser )) {
                        if (binduser.equals( currUserName ) || superUser) {
                            //悬浮图层节点
                            if (canMoveFSHW) {
                                if (canZoomFSHW) {              //拉伸
                                    postDelayed( mLongPressRunnable, ViewConfiguration.getLongPressTimeout( ) );
                                } else {                          //拖动
                                    postDelayed( mLongPressRunnableDrag, ViewConfiguration.getLongPressTimeout( ) );
                                }
                            }
                        }
                    }
                }
            }
        } else {
            currNodeName = "";
            currNodeType = -1;
        }
    }

    /**
     * 在 {@link #hasNode(int, int)} 区域内松开，将节点响应换成拖动或者拉伸模式
     * 
     * @return 始终为false
     */
    private boolean hasNodeUp() {
        //luruText.left：手指按下的坐标   luruText.right,luruText.bottom：手指松开的坐标

        luruText.right = (int) x;
        luruText.bottom = (int) y;
        // Width and height come out negative when the release is left of or above the press.
        int startPoint[] = getPageXY( luruText.left, luruText.top );
        int endPoint[] = getPageXY( luruText.right, luruText.bottom );
        clickPage = calculateClickPage( luruText.left, luruText.top );

        clickNodeX = startPoint[0];
        clickNodeY = startPoint[1];
        clickNodeWidth = endPoint[0] - startPoint[0];
        clickNodeHeight = endPoint[1] - startPoint[1];

        // A short press under action 6 cancels any pending long press and stays in insert mode
        // wherever it landed.
        if (6 == currAction && !isLongPress) {
            removeCallbacks( mLongPressRunnable );
            removeCallbacks( mLongPressRunnableDrag );
            isLongPress = false;
            canEditText = false;
            canInsertText = true;
            if (isUseDefaultPopView) {
                DJEditViewUtil djUtil = new DJEditViewUtil(context);
                djUtil.showView(djUtil.getEditView(null, this, 6, 0));
            }

        } else {
            // No node was hit. Only action 6 keeps insertion enabled.
            if (currNodeName.equals( "" ))
                //未按到节点
            {
                isLongPress = false;
                canEditText = false;
                if (6 == currAction) {
                    canInsertText = true;
                    if (isUseDefaultPopView) {
                        DJEditViewUtil djUtil = new DJEditViewUtil(context);
                        djUtil.showView(djUtil.getEditView(null, this, 6, 0));
                    }
                } else
                    canInsertText = false;
            } else {
                // Removing the runnables before the timeout marks this as a tap. If either one
                // already ran, isLongPress is true and the long-press branch below is taken.
                removeCallbacks( mLongPressRunnable );
                removeCallbacks( mLongPressRunnableDrag );

                if (!isLongPress) {
                    String nodeInfo[] = nodeInfos.split( ";" );
                    String binduser = core.getValueEx( core.docHandle, currNodeName, 21, "", 0, "" );
                    // A tap is honored only when the node is bound to the current user, or bound
                    // to "sys_admin" and listed in editNodes. superUser is not consulted here.
                    if (!binduser.equals( currUserName ) && !(binduser.equals( "sys_admin" ) && isContain( editNodes, currNodeName ))) {
                        if (6 == currAction)
                            canInsertText = true;
                        else {
                            isLongPress = false;
                            canEditText = false;
                            canInsertText = false;
                            currNodeName = "";
                        }

                    } else {
                        // Index 25 must return a decimal integer. Anything else, including an
                        // errorcode string, throws NumberFormatException.
                        int iformat = Integer.parseInt( core.getValueEx( core.docHandle, currNodeName, 25, "", 0, "" ) );

                        //判断是否是签批框
                        if (currNodeType == 10 && isCoverNode( currNodeName )) {
                            currAction = 8;
                            xukuangDraw = 2;
                            xukuangnode = currNodeName;      //画虚框
                            freshPDF( );
                        } else if (currNodeType == 10 && isVoiceNode( currNodeName ))//语音节点
                        {
                            currNodeName = "";
                            currNodeType = -1;
                        }
                        else if (currNodeType == 10 && (iformat & 0X8000) == 0X8000) {
                            currNodeName = "";
                            currNodeType = -1;
                        } else if (currNodeType == 10 || currNodeType == 5
                                || currNodeType == 2)
                        {
                            // Node bounds from hitTest are clipped to the screen. For example,
                            // left -5 and right 300 on a 1080-wide screen give X 0 and width 300.
                            // Left 1000 and right 1200 give width 80.
                            clickPage = Integer.parseInt( nodeInfo[3] );
                            clickNodeX = Integer.parseInt( nodeInfo[4] );
                            if (clickNodeX < 0)	clickNodeX = 0;
                            clickNodeY = Integer.parseInt( nodeInfo[5] );
                            if (clickNodeY < 0)	clickNodeY = 0;
                            int Snode_right = Integer.parseInt( nodeInfo[6] );
                            if (Snode_right > screenW) {
                                clickNodeWidth = screenW - clickNodeX;
                            } else
                                clickNodeWidth = Snode_right - clickNodeX;
                            int Snode_bottom = Integer.parseInt( nodeInfo[7] );
                            if (Snode_bottom > screenH) {
                                clickNodeHeight = screenH - clickNodeY;
                            } else
                                clickNodeHeight = Snode_bottom - clickNodeY;
                            luruText.left = clickNodeX;
                            luruText.top = clickNodeY;
                            luruText.right = luruText.left + clickNodeWidth;
                            luruText.bottom = luruText.top + clickNodeHeight;
                            if (null != editTextNote && currNodeType == 10) {
                                // Prefill with the current user's value. An errorcode reply
                                // becomes empty text.
                                String oldText = core.getValueEx( core.docHandle, currNodeName, 2, currUserName, 0, "" );
                                if (oldText.startsWith( "errorcode" ))
                                    oldText = "";
                                editTextNote.setText( oldText );
                                editTextNote.setWidth( clickNodeWidth );
                                editTextNote.setHeight( clickNodeHeight );
                            }
                            canEditText = true;
                        } else {
                            currNodeName = "";
                            currNodeType = -1;
                        }

                    }
                    // The editor mode follows the node kind: 1 edit box, 2 floating, 3 integer, 4
                    // amount, 6 for type 2. Date nodes get the calendar, and type 5 comboboxes get
                    // the list with the current index.
                    if (isUseDefaultPopView) {
                        /**
                         * 弹框
                         */
                        if (isLongPress == false) {
                            if (currAction == 7) {
                                if (!TextUtils.isEmpty( currNodeName )) {

                                    if (getCurrNodeType( ) == 10) {
                                        if (isDateNode( currNodeName ) || isChineseDateNode( currNodeName )) {
                                            String oldValue = getValueEx( currNodeName, 2, currUserName, 1, "" );
                                            DJEditViewUtil djUtil = new DJEditViewUtil(context);
                                            djUtil.showCalendarView(djUtil.getCalendarView(oldValue, this));
                                        } else if (isEditBoxNode( currNodeName )) {
                                            String oldValue = getValueEx( currNodeName, 2, currUserName, 1, "" );
                                            DJEditViewUtil djUtil = new DJEditViewUtil(context);
                                            djUtil.showView(djUtil.getEditView(oldValue, this, 7, 1));
                                        } else if (isFloatingNode( currNodeName )) {
                                            String oldValue = getValueEx( currNodeName, 2, currUserName, 1, "" );
                                            DJEditViewUtil djUtil = new DJEditViewUtil(context);
                                            djUtil.showView(djUtil.getEditView(oldValue, this, 7, 2));
                                        } else if (isIntegerNode( currNodeName )) {
                                            String oldValue = getValueEx( currNodeName, 2, currUserName, 1, "" );
                                            DJEditViewUtil djUtil = new DJEditViewUtil(context);
                                            djUtil.showView(djUtil.getEditView(oldValue, this, 7, 3));
                                        } else if (isAmountNode( currNodeName )) {
                                            String oldValue = getValueEx( currNodeName, 2, currUserName, 1, "" );
                                            DJEditViewUtil djUtil = new DJEditViewUtil(context);
                                            djUtil.showView(djUtil.getEditView(oldValue, this, 7, 4));
                                        }
                                    } else if (getCurrNodeType( ) == 5) {
                                        if (isComBoxNode( currNodeName )) {
                                            int selIndex = getComboxIndex( currNodeName );
                                            List<String> list = getComboxTexts( currNodeName );
                                            DJEditViewUtil djUtil = new DJEditViewUtil(context);
                                            djUtil.showView(djUtil.getComboxView(this, list, selIndex));
                                        }
                                            
                                    } else if (getCurrNodeType( ) == 2) {
                                        String oldValue = getValueEx( currNodeName, 2, currUserName, 1, "" );
                                        DJEditViewUtil djUtil = new DJEditViewUtil(context);
                                        djUtil.showView(djUtil.getEditView(oldValue, this, 7, 6));
                                    }
                                }
                            }
                        }
                        /**
                         * 弹框 end
                         */
                    }
                    // Taps return here, so canInsertText keeps whatever the branches above set.
                    return false;
                }
                if (isLongPress) {
                    String binduser = core.getValueEx( core.docHandle, currNodeName, 21, "", 0, "" );
                    if (binduser.equals( currUserName ) || isSuperUser( )) {
                        // The net effect is always oldCurrAction = currAction, taken before
                        // switching to 8.
                        if (oldCurrAction != currAction) {
                            oldCurrAction = currAction;
                        }
                        // Action 8 is entered only for the bound user or a super user. The flags
                        // are cleared either way.
                        currAction = 8;
                    }

                    isLongPress = false;
                    canEditText = false;
                    canInsertText = false;
                }
                // Only the long-press path reaches here. canInsertText ends true even though it
                // was cleared just above.
                canInsertText = true;
            }
        }
        return false;
    }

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


	// ------------------------------------------------------------------
	//  根据线程通知来控制如何去处理pdf
	// ------------------------------------------------------------------

	private enum SoThreadStatus {
		preparepage, // 准备
		towait, // 即将进入等待
		die;// 线程将结束
	}


	/**
	 * Prepares pages in a fixed order: the current page, the next, the one after, then the
	 * previous. Between native calls it checks cancle and stopPrepare again, and it stops early if
	 * currPageNum or scale changed since the start. allPrepared ends false whenever any page still
	 * needed preparing or the view moved.
	 */
	private void preparepage() {
		if (cancle == 1 || stopPrepare) {
			this.preparepageToWait();
			Log.d("caltemex", "cancle = " + cancle+" stop Prepare = "+stopPrepare);
		} else {
			allPrepared = true;
			// 记录开始时的缩放和页码, 用于判断准备过程中是否翻页或缩放
			float scaleTmp = scale;
			// The scale is compared at three decimals, so a change smaller than 0.001 does not
			// count as a zoom. For example, 1.2345 and 1.2349 both become 1234.
			int scaleTmpCpInt = (int)(scaleTmp*1000);
			int pageNumTmp = currPageNum;
			int startPage = pageNumTmp;
			boolean pageBugOrNot = false;

			int pageState = this.core.getDraftPageState( this.core.docHandle, pageNumTmp );	
			if ((cancle != 1 && stopPrepare==false) ) {

				Log.d("caltemex", "page_" + pageNumTmp + "_state_" + pageState);
				// A state of 0 or below means the page was never prepared. A state of 1 is
				// re-prepared only if the page is in clearPages. A state of 2 or more only
				// triggers a refresh. In this branch the page is left in clearPages, so a later
				// pass checks it again.
				if (pageState <= 0) {
					allPrepared = false;
					this.core.prepareDraftPage( this.core.docHandle, pageNumTmp );
					if ( this.clearPages.contains(new Integer(pageNumTmp)) ) {
						if ((cancle == 1 || stopPrepare)) {
							this.preparepageToWait();
							return;
						}else{
							post(freshRunnable);
						}
					}
				} else if (pageState < 2) {
					if ( this.clearPages.contains(new Integer(pageNumTmp)) ) {
						this.core.prepareDraftPage( this.core.docHandle, pageNumTmp );
						if ((cancle == 1 || stopPrepare)) {
							this.preparepageToWait();
							return;
						}else{
							post(freshRunnable);
							if ( this.clearPages.contains(new Integer(pageNumTmp)) )
							{
								try {
									this.clearPages.remove(new Integer(pageNumTmp));
								} catch (Exception e) {
								}
							}
						}
					}
				}else{
					if ( this.clearPages.contains(new Integer(pageNumTmp)) ) {
						if ((cancle == 1 || stopPrepare)) {
							this.preparepageToWait();
							return;
						}else{
							post(freshRunnable);
							if ( this.clearPages.contains(new Integer(pageNumTmp)) )
							{
								try {
									this.clearPages.remove(new Integer(pageNumTmp));
								} catch (Exception e) {
								}
							}
						}
					}
				}

				// 2.准备下一页
				pageNumTmp = startPage + 1;
				if (pageNumTmp < this.pageNum) {
					// Stop as soon as the user has turned the page or zoomed. Otherwise the pass
					// would keep preparing pages around a position that is no longer shown.
					pageBugOrNot = currPageNum != startPage || (scaleTmpCpInt!=(int)(scale*1000));// 换页面或者改变缩放标志
					if (pageBugOrNot) {
						allPrepared = false;
						return;
					}
					pageState = this.core.getDraftPageState( this.core.docHandle, pageNumTmp );
					if ((cancle == 1 || stopPrepare)) {
						this.preparepageToWait();
						return;
					}
					Log.d("caltemex", "page_" + pageNumTmp + "_state_" + pageState);
					if (pageState <= 0) {
						allPrepared = false;
						this.core.prepareDraftPage( this.core.docHandle, pageNumTmp );
						if ( this.clearPages.contains(new Integer(pageNumTmp)) ) {
							if ((cancle == 1 || stopPrepare)) {
								this.preparepageToWait();
								return;
							}else{
								post(freshRunnable);
							}
						}
					} else if (pageState < 2) {
						if ( this.clearPages.contains(new Integer(pageNumTmp)) ) {
							this.core.prepareDraftPage( this.core.docHandle, pageNumTmp );
							if ((cancle == 1 || stopPrepare)) {
								this.preparepageToWait();
								return;
							}else{
								post(freshRunnable);
								if ( this.clearPages.contains(new Integer(pageNumTmp)) )
								{
									try {
										this.clearPages.remove(new Integer(pageNumTmp));
									} catch (Exception e) {
									}
								}
							}
						}
					}else{
						if ( this.clearPages.contains(new Integer(pageNumTmp)) ) {
							if ((cancle == 1 || stopPrepare)) {
								this.preparepageToWait();
								return;
							}else{
								post(freshRunnable);
								if ( this.clearPages.contains(new Integer(pageNumTmp)) )
								{
									try {
										this.clearPages.remove(new Integer(pageNumTmp));
									} catch (Exception e) {
									}
								}
							}
						}
					}
				}

				// 3.准备下下页
				pageNumTmp = startPage + 2;
				if (pageNumTmp < this.pageNum) {
					pageBugOrNot = currPageNum != startPage || (scaleTmpCpInt!=(int)(scale*1000));
					if (pageBugOrNot) {
						allPrepared = false;
						return;
					}
					pageState = this.core.getDraftPageState( this.core.docHandle, pageNumTmp );
					if ((cancle == 1 || stopPrepare)) {
						this.preparepageToWait();
						return;
					}
					// Unlike the two pages before it, a newly prepared page here never posts a
					// refresh.
					if (pageState <= 0) {
						allPrepared = false;
						this.core.prepareDraftPage( this.core.docHandle, pageNumTmp );
					} else if (pageState < 2) {
						if ( this.clearPages.contains(new Integer(pageNumTmp)) ) {
							this.core.prepareDraftPage( this.core.docHandle, pageNumTmp );
							if ((cancle == 1 || stopPrepare)) {
								this.preparepageToWait();
								return;
							}else{
								post(freshRunnable);
								if ( this.clearPages.contains(new Integer(pageNumTmp)) )
								{
									try {
										this.clearPages.remove(new Integer(pageNumTmp));
									} catch (Exception e) {
									}
								}
							}
						}
					}else{
						if ( this.clearPages.contains(new Integer(pageNumTmp)) ) {
							if ((cancle == 1 || stopPrepare)) {
								this.preparepageToWait();
								return;
							}else{
								post(freshRunnable);
								if ( this.clearPages.contains(new Integer(pageNumTmp)) )
								{
									try {
										this.clearPages.remove(new Integer(pageNumTmp));
									} catch (Exception e) {
									}
								}
							}
						}
					}
				}

				// 4.准备上一页
				pageNumTmp = startPage - 1;
				if (pageNumTmp >= 0) {
					pageBugOrNot = currPageNum != startPage || (scaleTmpCpInt!=(int)(scale*1000));
					if (pageBugOrNot) {
						allPrepared = false;
						return;
					}
					pageState = this.core.getDraftPageState( this.core.docHandle, pageNumTmp );
					if ((cancle == 1 || stopPrepare)) {
						this.preparepageToWait();
						return;
					}
					// The previous page uses a lower threshold and ignores clearPages. Only a
					// state below 1 is prepared, and it never causes a refresh.
					if (pageState < 1) {
						allPrepared = false;
						this.core.prepareDraftPage( this.core.docHandle, pageNumTmp );
					} 
				}

				pageBugOrNot = currPageNum != startPage || (scaleTmpCpInt!=(int)(scale*1000));
				if (pageBugOrNot) {
					allPrepared = false;
				}
			} else {
				this.preparepageToWait();
			}
		}
	}

	// ------------------------------------------------------------------
	//  停止准备, 进入等待
	// ------------------------------------------------------------------

	private void preparepageToWait() {	
		Log.d("caltemex", "线程进入wait状态");
		// Dropping the pending refresh and emptying clearPages means the next order starts from
		// the pages visible at that time. allPrepared is set to true so this pass is not treated
		// as unfinished.
		this.removeCallbacks(freshRunnable);
		allPrepared = true;
		this.clearPages.clear();
		return ;
	}

	// ------------------------------------------------------------------
	//  在指定位置插入新增页面的页面信息, 并重新计算总高度
	// ------------------------------------------------------------------

	private void reComput(int start, int n) {
		int totalPage = start + n;
		for (int i = start; i < totalPage; i++) {
			this.core.gotoPageClamped(i);
			PageInfo pageInfo = new PageInfo();
			pageInfo.pageOriW = this.core.getPageWidth( this.core.docHandle );
			pageInfo.pageOriH = this.core.getPageHeight( this.core.docHandle );
			// Inserting at index i shifts every later entry by n, so start must not exceed
			// pagesinfo.size(). pageOriWMax only grows here, even when pages are inserted.
			this.pagesinfo.add( i, pageInfo );
			if (this.pageOriWMax < pageInfo.pageOriW) {
				this.pageOriWMax = pageInfo.pageOriW;
			}
		}
		// gotoPageClamped moves the core's current page, so the view's own page is restored before
		// the heights are recomputed.
		this.core.gotoPageClamped(currPageNum);
		computeTotalHeight();
	}
	
	
	
	// ------------------------------------------------------------------
	// 联网获取授权
	// ------------------------------------------------------------------
	/**
	 * 获取授权
	 * 
	 */
	private String registLic(String serverUrl, String mngId) {
		// 网络访问
		String url = null;
		String spid = "";
		InputStream is = null;
		OutputStream os = null;
		HttpURLConnection conn = null;
		ByteArrayOutputStream outputStream = null;
		String result = "";
		byte[] data = null;
		try {
			spid = getserialno();
			if(TextUtils.isEmpty(spid))
			{
				result = "fail_空的设备号";
				DJLog.d(LOG_UUID, "registLic="+result);
				return result;
			}
			url = serverUrl + "KeyAuth/manage/getLicAndriod.jsp";
			// 网络访问
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();  
			StrictMode.setThreadPolicy(policy); 

			URL mUrl = new URL(url);

			conn = (HttpURLConnection) mUrl.openConnection();
			// Only the connect step has a 10 s limit. Reading the response has none.
			conn.setConnectTimeout(10000);
			conn.setRequestMethod("POST");

			String postdata = "machineInfo=" + URLEncoder.encode(spid, "UTF-8")
					+ "&mng_id=" + URLEncoder.encode(mngId, "UTF-8");

			conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			// postdata holds only URL-encoded ASCII, so its character count equals its byte count.
			conn.setRequestProperty("Content-Length",String.valueOf(postdata.length()));

			conn.setDoOutput(true);
			os = conn.getOutputStream();
			os.write(postdata.getBytes());
			os.flush();
			os.close();

			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				outputStream = new ByteArrayOutputStream();
				int len = 0;
				byte[] buffer = new byte[1024];
				while ((len = is.read(buffer)) != -1) {
					outputStream.write(buffer, 0, len);
				}
				is.close();
				outputStream.close();
				data = outputStream.toByteArray();
				result = new String(data);
				//判断授权码是否包含非法字符
				if(TextUtils.isEmpty(result))
				{
					result = "fail-x-未能生成授权null";
					DJLog.d(LOG_UUID, "registLic="+result);
				}else{
					// Only a body that starts with "android:" is accepted. The 8-character prefix
					// is removed and the rest is returned. A body that starts with "android:x-" or
					// "android:X-", and any other text, comes back with "fail-" in front.
					if(result.startsWith("android:"))
					{
						if(result.startsWith("android:x-")||result.startsWith("android:X-"))
						{
							result = "fail-"+result;
							DJLog.d(LOG_UUID, "registLic="+result);
						}else{
							result = result.substring(8);
						}
					}else{
						result = "fail-"+result;
						DJLog.d(LOG_UUID, "registLic="+result);
					}
				}
				return result;
			} else {
				result = "fail-x-未能生成授权,服务器返回code=" + responseCode;
				DJLog.d(LOG_UUID, "registLic="+result);
			}
		} catch (IOException e) {
			result = "fail-IOException:"+e.getMessage();
			DJLog.d(LOG_UUID, "registLic="+result);
		}
		return result;
	}

	/**
	 * Appends to the file and creates the directory and the file if needed. It returns false only
	 * when the file cannot be created or the write fails.
	 */
	public static boolean saveAppendTo(byte[] b, String sapth, String name){
		boolean status;
		File sDir = new File(sapth);
		if (!sDir.exists() || !sDir.isDirectory()) {
			sDir.mkdirs();
		}
		File file = new File(sapth + File.separator + name);
		if(!file.exists()||!file.isFile()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		try {
			FileOutputStream fos = new FileOutputStream(file, true);
			fos.write(b);
			fos.flush();
			fos.close();
			status = true;
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

	/**
	 * 将数据保存到文件
	 */
	private boolean saveTo(byte[] b, String fileName) {
		boolean status;
		try {

			File file = new File(fileName);
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(b);
			fos.flush();
			fos.close();
			status = true;
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

	// ------------------------------------------------------------------
	// 发送清空页面的信号
	// ------------------------------------------------------------------
	/**
	 * 需要线程渲染的页面们传递出去
	 */
	private void sendClearPageOrderToSoThread() {
		try {
			if (this.clearPages != null && this.clearPages.size() > 0)
				this.clearPages.clear();// 清空列表,值的就是各种需要线程渲染的页面
		} catch (Exception e) {
			Log.i("clearPages", "clearPages=null");
			e.printStackTrace();
		}
		// With no visible pages, clearPages is only emptied and the thread is not woken.
		if (this.showpages != null && this.showpages.size() > 0) {
			try {
				for (int i = 0; i < this.showpages.size(); i++) {// 遍历显示的页面
					this.clearPages.add(new Integer(this.showpages.get(i).pageIndex));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			sendPrepareOrder();//执行线程去处理
		}
	}

	// ------------------------------------------------------------------
	// 发送继续准备命令
	// ------------------------------------------------------------------
	/**
	 * 如果线程不存在或已中断则新建并启动线程, 如果线程处于wait状态则notify唤醒它继续准备
	 */
	private void sendPrepareOrder() {
		// The thread is replaced only when it is missing or interrupted. A thread that is busy and
		// not waiting is left alone and picks up clearPages on its own pass.
		if (this.sothread == null || this.sothread.isInterrupted()) {
			this.iswait = false;
			this.sothread = new SOThread();
			// 10 is Thread.MAX_PRIORITY.
			this.sothread.setPriority(10);
			this.sothread.start();
		} else {
			if (iswait) {
				this.iswait = false;
				this.sothread.status = SoThreadStatus.preparepage;
				// notify needs the thread's monitor, so it is called inside synchronized.
				synchronized (this.sothread) {
					this.sothread.notify();
				}
			}
		}
	}

	// ------------------------------------------------------------------
	// 显示pdf渲染
	// ------------------------------------------------------------------
	private synchronized void show_gt(Rect clipRect) {
		if( this.showpages==null || this.showpages.size()<1 ){ Log.d("caltemex", "showpages异常!");return;}
		if (clipRect != null) {
			// clipRect arrives in bigBitmap pixels and is turned into page units on a 0..50000
			// scale, then into screen pixels. For example, left 250 on a 1000 px wide bitmap gives
			// 12500. The caller's Rect is overwritten, and bigBitmap must be set whenever clipRect
			// is given.
			int bmpLeft = clipRect.left * 50000 / bigBitmap.getWidth();
			int bmpTop = clipRect.top * 50000 / bigBitmap.getHeight();
			int bmpRight = clipRect.right * 50000 / bigBitmap.getWidth();
			int bmpBottom = clipRect.bottom * 50000 / bigBitmap.getHeight();
			float[] clipLeftTop = getScreenXYFormPageXY( scopeRectPage, bmpLeft,bmpTop );
			float[] clipRightBottom = getScreenXYFormPageXY( scopeRectPage, bmpRight, bmpBottom );
			clipRect.left = (int) clipLeftTop[0];
			clipRect.top = (int) clipLeftTop[1];
			clipRect.right = (int) clipRightBottom[0];
			clipRect.bottom = (int) clipRightBottom[1];
		}

		Canvas bmpCanvas = new Canvas( this.bitmap );
		bmpCanvas.drawColor( backgroundColor );
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		Rect srcRect = new Rect();
		Rect destRect = new Rect();

		int p = 0;
		for (; p < this.showpages.size(); p++) {
			ShowPageInfo sp = this.showpages.get(p);
			// 横向偏移不能为负
			if(sp.orix<0)
			{
				sp.orix = 0;
			}
			// orix was clamped just above, so only a negative oriy can skip the page here.
			if( (int)sp.orix<0||(int)sp.oriy<0 ){
				continue;
			}


			// Only the scope page and the pages directly before and after it are drawn. Each page
			// gets a white rectangle under its bitmap.
			if (sp.pageIndex == scopeRectPage - 1) {
				if (this.bmp_gt1 != null) {
					srcRect.left = (int) sp.orix;
					srcRect.top = (int) sp.oriy;
					srcRect.right = (int) (sp.orix + sp.w);
					srcRect.bottom = (int) (sp.oriy + sp.h);
					destRect.left = (int) sp.x;
					destRect.top = (int) sp.y;
					destRect.right = (int) (sp.x + sp.w);
					destRect.bottom = (int) (sp.y + sp.h);
					bmpCanvas.drawRect(sp.x, sp.y, sp.x + sp.w, sp.y + sp.h, paint);
					bmpCanvas.drawBitmap(this.bmp_gt1, srcRect, destRect, paint);
				}
			} else if (sp.pageIndex == scopeRectPage) {			
				float scalef = this.scale / this.bigBackScale;
				float scalebig = this.bigBackScale / this.scale;

				srcRect.left = (int) sp.orix;
				srcRect.top = (int) sp.oriy;
				srcRect.right = (int) (sp.orix + sp.w);
				srcRect.bottom = (int) (sp.oriy + sp.h);
				destRect.left = (int) sp.x;
				destRect.top = (int) sp.y;
				destRect.right = (int) (sp.x + sp.w);
				destRect.bottom = (int) (sp.y + sp.h);
				bmpCanvas.drawRect(sp.x, sp.y, sp.x + sp.w, sp.y + sp.h, paint);
				if (this.bmp_gt2 != null) {
					bmpCanvas.drawBitmap(this.bmp_gt2, srcRect, destRect,paint);
				} else {
					// Without bmp_gt2 the page is cut from bigBitmap. scalebig maps view pixels to
					// bigBitmap pixels, and the canvas scale shrinks the result back. For example,
					// with scale 1 and bigBackScale 2, source left 100 becomes 200, and the canvas
					// is scaled by 0.5.
					Rect srcRectbg1 = new Rect();
					srcRectbg1.left = (int) (srcRect.left * scalebig);
					srcRectbg1.top = (int) (srcRect.top * scalebig);
					srcRectbg1.right = (int) (srcRect.right * scalebig);
					srcRectbg1.bottom = (int) (srcRect.bottom * scalebig);

					Rect dstRectbg1 = new Rect();
					dstRectbg1.left = destRect.left;
					dstRectbg1.top = destRect.top;
					dstRectbg1.right = dstRectbg1.left+ (srcRectbg1.right - srcRectbg1.left);
					dstRectbg1.bottom = dstRectbg1.top + (srcRectbg1.bottom - srcRectbg1.top);

					bmpCanvas.scale(scalef, scalef, dstRectbg1.left, dstRectbg1.top);
					bmpCanvas.drawBitmap(this.bigBitmap, srcRectbg1, dstRectbg1, paint);
				}
			} else if (sp.pageIndex == (scopeRectPage + 1)) {
				if (this.bmp_gt3 != null) {
					srcRect.left = (int) sp.orix;
					srcRect.top = (int) sp.oriy;
					srcRect.right = (int) (sp.orix + sp.w);
					srcRect.bottom = (int) (sp.oriy + sp.h);
					destRect.left = (int) sp.x;
					destRect.top = (int) sp.y;
					destRect.right = (int) (sp.x + sp.w);
					destRect.bottom = (int) (sp.y + sp.h);
					bmpCanvas.drawRect(sp.x, sp.y, sp.x + sp.w, sp.y + sp.h, paint);
					bmpCanvas.drawBitmap(this.bmp_gt3, srcRect, destRect, paint);
				}
			}
		}
		if (this.blockRect != null) {
			drawBlockRect_gt( scopeRectPage, this.blockRect, this.bitmap );
		}
		if (this.scopeRect != null) {
			// A scope that spans at least 49600 of the 50000 units in both directions (99.2%) is
			// not outlined.
			if ( ((this.scopeRect.right - this.scopeRect.left) < 49600)
					|| ((this.scopeRect.bottom - this.scopeRect.top) < 49600)) {
				drawScopeRect_gt( scopeRectPage, this.scopeRect, this.bitmap );
			}
		}

		Canvas canvas = null;
		try {
			if (clipRect == null)
				canvas = this.holder.lockCanvas();
			else {
				canvas = this.holder.lockCanvas(clipRect);
			}

			if (canvas != null) {
				// The bitmap and the page label are drawn while holding the holder's lock. The
				// canvas is posted in finally only when it was actually locked.
				synchronized (this.holder) {
					if (clipRect == null)
						canvas.drawBitmap(this.bitmap, 0, 0, clfPaint);
					else
						canvas.drawBitmap(this.bitmap, clipRect, clipRect, clfPaint);

					if (needDrawPageNum) {
						// 绘制页码
						String pageDes = (currPageNum + 1) + "/" + pageNum;
						paint.setAntiAlias(true);
						paint.setColor(Color.DKGRAY);
						canvas.drawRect(0, 100, (float)paint.measureText(pageDes)+30, 125, paint);
						paint.setColor(Color.WHITE);
						paint.setTextSize(18);
						canvas.drawText(pageDes, 10, 120, paint);

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null)
				this.holder.unlockCanvasAndPost(canvas);
		}
	}

	

	// ------------------------------------------------------------------
	//  根据内存设置页面图片缓存大小
	// ------------------------------------------------------------------
	private void setMemoryInfo() {
		long mem = getmem_UNUSED(context);
		// The cache gets 12582912 (12×1024×1024) when mem/8 exceeds that value, or 8388608 when
		// mem/8 exceeds 8388608. Otherwise the core's setting is left as it is. For example, mem
		// 100663296 gives 12582912, and mem 83886080 gives 8388608.
		double memd = mem / 8.0;
		if (memd > 12582912) {			//内存大于12M
			this.core.setValue( this.core.docHandle,"SET_PAGEIMGCACHE_MAXSIZE", "12582912" );
		} else if (memd > (1024 * 1024 * 8)) {
			this.core.setValue( this.core.docHandle,"SET_PAGEIMGCACHE_MAXSIZE", "8388608" );
		} 
	}
	
	/**
	 * Needs an event with at least two pointers, because index 1 is read.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	private void startDragTimer()
    {
		if(vt == null)
		{
			return;
		}
		
		if(temphastotalHeight >= totalHeight)
		{
			return;
		}
		if(temphastotalHeight <=  initalShowHeight)
		{
			return;
		}
		
		vt.computeCurrentVelocity(200);
		float vecy = vt.getYVelocity();
		
		if(Math.abs(vecy) > 500)
        {
		if(vecy >= 0)
		{
			drag_flag =1;
		}
		else
		{
			drag_flag =-1;
		}
		drag_distance = 80f;
        time_dragCount = time_dragCountInit;
            timer_drag = new Timer();
            timer_drag.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (time_dragCount <= 0 || drag_distance < 1) {
                        try {
                            timer_drag.cancel();
                        } catch (Exception e) {
                        }
                        timer_drag = null;

                        distance = 0;
                        if (showScroll && scrollState == 1) {
                            scrollState = 0;
                        }
                        sendClearPageOrderToSoThread();
                    } else {
                        drag_distance *= 0.98f;
                        distance = drag_distance * drag_flag;
                        time_dragCount--;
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
            }, 0, 10);
        }
    }
	/**
	   * 以系统默认的证书校验设置HTTPS的默认SSLSocketFactory
	   */
		private static void trustAllHosts() {
			try {
				SSLContext sc = SSLContext.getInstance("TLS");
				sc.init(null, null, new SecureRandom());
				HttpsURLConnection
						.setDefaultSSLSocketFactory(sc.getSocketFactory());
			} catch (Exception e) {
				e.printStackTrace();
			}
	  
	}
	  
	
	/**
	 * 更新授权
	 * @param url http协议 授权服务器的ip地址及端口
	 * @param oldId	旧的字串
	 * @param authCode 授权码
	 * @param phoneLic 手机串
	 * @return  成功时返回去掉"android:"前缀的服务器结果；HTTP状态码非200时返回该状态码；其他失败返回以"fail-"开头的描述
	 * 
	 */
 private String updateLic(String url,String oldId,String authCode , String phoneLic)
    {
       url += "/KeyAuth/manage/updateLic";
       StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()  
       .permitAll().build());
       String newId = getserialno();
      
       List<NameValue> dataPairs = new ArrayList<NameValue>();
       dataPairs.add(new NameValue("oldId", oldId));
       dataPairs.add(new NameValue("newId", newId));
       dataPairs.add(new NameValue("authCode", authCode));
       dataPairs.add(new NameValue("", phoneLic));
      
      String data = DJUtil.getJsonString(dataPairs);
      
       HttpURLConnection connection = null;
       int retCode =-998;
       String error= null;
       try {
           URL httpUrl = new URL(url);
           connection = (HttpURLConnection) httpUrl.openConnection();
           connection.setConnectTimeout(10000);
           connection.setRequestMethod("POST");
           connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
           connection.setDoOutput(true);
           connection.setDoInput(true);
            connection.setUseCaches(false);
            OutputStream dout = connection.getOutputStream();
           dout.write(data.getBytes());
           dout.flush();
           dout.close();
           retCode = connection.getResponseCode();
           if (retCode != 200) {
        	   return retCode+"";
           }
           else
           {
        	   InputStream input = connection.getInputStream();
        	   ByteArrayOutputStream bos = new ByteArrayOutputStream();  
        	   byte[] buf = new byte[1024];
        	   int nRead = -1;
        	   while(true)
        	   {
        		   nRead = input.read(buf);
        		   if(nRead == -1)
        		   {
        			   break;
        		   }
        		   bos.write(buf, 0, nRead); 
        	   }
        	   input.close();
        	   bos.close();
        	   byte[] data2 = bos.toByteArray();
        	   String retPackage = new String(data2);
        	   if(TextUtils.isEmpty(retPackage))
        	   {
        		   DJLog.d(this.LOG_UUID,"updateLic_RES="+retCode);
        		   return "fail-x-更新授权未能生成授权null";
        		   
        	   }
        	   if(retPackage.startsWith("android:"))
        	   {
        		   if(retPackage.startsWith("android:x-")||retPackage.startsWith("android:X-"))
        		   {
        			   DJLog.d(this.LOG_UUID,"updateLic_RES="+retCode);
        			   return "fail-"+retPackage;
        		   }
        		   else
        		   {
        			   String key2 = retPackage.substring(8);
        			   return key2;
        		   }
        	   }
        	   else
        	   {
        		   DJLog.d(this.LOG_UUID,"updateLic_RES"+retPackage);
        		   return "fail-"+retPackage;
        	   }
           }
       }catch (MalformedURLException e) {
           e.printStackTrace();
           error = e.toString();
       } catch (ProtocolException e) {
           e.printStackTrace();
           error = e.toString();
       } catch (IOException e) {
           e.printStackTrace();
           error = e.toString();
       }
       DJLog.d(this.LOG_UUID,"updateLic_RES="+error);
       return "fail-"+error;
     }
  private int verifyLic(String license, String id)
    {
    	if(license==null||"".equals(license))
    	{
    		return -999;
    	}
    	return core.verifyLic(license, "STR:"+id);
    }

	private int verifyLicByPhone(String eid , String rid)
    {
		InternalUtil.PHONE_FLAG =1;
		if(!InternalUtil.existsFile())
		{
			DJLog.d(LOG_UUID, "");
			return -998;
		}
		String[] phoneLic = InternalUtil.getPhoneLIc(eid,rid);
		String phoneid = phoneLic[0];
		String id = phoneLic[1];
		
		
    	int ret=verifyLic(phoneid,id);
    	return ret;
    }
	
	
	
	
	private void writeWord(FileOutputStream fos, int pageNums)
			throws IOException {
		fos.write(new byte[]{});
		return;
	}
	private void writeDword(FileOutputStream fos, long pageNums)
			throws IOException {
		fos.write(new byte[]{});
		return;
	}

	private void writeLong(FileOutputStream fos, long pageNums)
			throws IOException {
		fos.write(new byte[]{});
		return;
	}
	// 去掉左右两侧的白色列，再按目标高度等比缩放
	private Bitmap zoomBitmap(Bitmap data,int width,  int height)
	{
		int w = data.getWidth(); 
		int h = data.getHeight(); 
		int []pixels = new int[w*h];
		data.getPixels(pixels, 0, w,0,0,w,h);
		int left = 0;
		boolean bl1=false;
		outer:
		for(int i = 0;i < w;++i)
		{
			for(int j= 0;j < h;++j)
			{
				if (pixels[i+j*w] != -1) {
					left  = i;
					bl1 = true;
					break outer;
				}
			}
		}
		int right = w;
		boolean bl2=false;
		outer:
		for(int i = w;i >=left&&i > 0;--i)
		{
			for(int j= 0;j < h;++j)
			{
				if (pixels[i+j*w-1] != -1) {
					right  = i;
					bl2 = true;
					break outer;
				}
			}
		}
		if(bl1&&bl2)
		{
			Bitmap result = Bitmap.createBitmap(data, left, 0, right-left, h);//起点坐标，抠图大小
			Matrix matrix = new Matrix();
			float scaleheight = (float)height / h;
			matrix.postScale(scaleheight,scaleheight); // 长和宽放大缩小的比例
			Bitmap resizeBmp = Bitmap.createBitmap(result,0,0,result.getWidth(),result.getHeight(),matrix,true);
			result.recycle();
			return resizeBmp;
		}else{
			return null;
		}
	}

	/**
	 * 电子印章接口
	 * @param sealPath 如果是电子签名，是图片的路径   -可以输入.
	 * @param certSrc 如果是数字签名，是证书的路径   -可以输入.
	 * @param pwd 如果是数字签名，是口令   -可以输入.
	 * @param declareMode 签名模式  -可以输入.
	 * @param defaultSealZoom 印章缩放系数   -可以输入.
	 * @return  1 成功  0 未允许签章操作  -999 无签章权限
     -998 试用版不支持此数字签名模式
	 * 
	 */
	public int addHandSeal(
			String sealPath, String certSrc, String pwd,
			int declareMode, int defaultSealZoom) {
		if(sealAuthority(authority) == false)
		{
			return -999;
		}
		if(getDownloadState() == 1)
		{
			if(!TextUtils.isEmpty(certSrc)&&declareMode == 2)
			{
				return -998;
			}
		}
		int currAction = 0;
		this.sealZoom = defaultSealZoom;
		this.sealPath = sealPath;
		this.pfxPath = certSrc;
		this.pfxPwd = pwd;
		this.sealMode = declareMode;
		if((seal_handwriting &0x08) == 0x08)
		{
			this.currAction =501;
			currAction = 1;
		}
		return currAction;
	}
	/**
	 * 电子印章接口
	 * @param sealBmp 印章图片数据
	 * @param certSrc 如果是数字签名，是证书的路径   -可以输入.
	 * @param pwd 如果是数字签名，是口令   -可以输入.
	 * @param declareMode 签名模式    -可以输入.
	 * @param year 日期年 -可以输入.
	 * @param month 日期月 -可以输入.
	 * @param day 日期日 -可以输入.
	 * @param defaultSealZoom 印章缩放系数   -可以输入.
	 * @return -999 无签章权限；-998 试用版不支持此数字签名模式；其他为签章结果
	 */
	public int addHandSealEx(String sealBmp, String certSrc, String pwd,
			int declareMode, int year, int month, int day, int defaultSealZoom) {
		if(sealAuthority(authority) == false)
		{
			return -999;
		}
		if(getDownloadState() == 1)
		{
			if(!TextUtils.isEmpty(certSrc)&&declareMode == 2)
			{
				return -998;
			}
		}
		String tag = String.format("",year,month,day);
		String certInfo;
		if(!pwd.equals(""))
		{
			certInfo = certSrc+""+pwd;
		}
		else
		{
			certInfo = certSrc;
		}
		this.core.setSealBmpData(core.docHandle, sealBmp, defaultSealZoom);
		core.setSealMode(core.docHandle,declareMode);
		int ret=core.addSeal(core.docHandle, tag,certInfo,"AUTO_ADD_SEAL_FROM_PATH:");
		return ret;
	}

	/**
	 * 电子印章接口
	 * @param sealEx 印章的属性   -可以输入.
	 * @return  1 成功  0 未允许签章操作  -999 无签章权限
	 * 
	 */
	public int addSeal(SealEntity sealEx) {
		if(sealAuthority(authority) == false)
		{
			return -999;
		}
		int currAction = 0;
		this.sealEntity = sealEx;
		this.sealMode = -2;

		if((seal_handwriting &0x08) == 0x08)
		{
			this.currAction =5;
			currAction = 1;
		}
		return currAction;
	}
	/**
	 * @param keypwd 如果是数字签名，是口令  -可以输入.
	 * @param keyname 公钥名称  -可以输入.
	 * @param socialnum 如果是数字签名，是社会信用编码  -可以输入.
	 * @param xcOrigion 横坐标转换左上角坐标x
	 * @param yCordinate 纵转换左上角坐标y
	 * @param SignFlag 签名模式 -可以输入.
	 * @return 1 成功并刷新显示；-999 无签章权限；-998 试用版不支持此数字签名模式；其他为签章结果
	 *  
	 */
	public int addSealByKey(String keypwd,String keyname,String socialnum,String sealInfo,int xcOrigion,int yCordinate,int SignFlag) {
		if(sealAuthority(authority) == false)
		{
			return -999;
		}
		if(getDownloadState() == 1)
		{
			if(!TextUtils.isEmpty(keyname)&&SignFlag == 2)
			{
				return -998;
			}
		}
		synchronized(this)
		{
			int ret = 0;
			

			ret= core.autoAddSeal(keypwd, keyname, socialnum, sealInfo, xcOrigion,  yCordinate, SignFlag);
			if (ret == 1) {
				freshPDF();
			}
			return ret;
		}
	}
	/**
	 * @param Sealpath 电子印章图片的路径   -可以输入.
	 * @param certPath 证书位置   -可以输入.
	 * @param certpwd 数字证书口令   -可以输入.
	 * @param declareMode 签名模式   -可以输入.
	 * @return 1 成功并刷新显示；-999 无签章权限；-998 试用版不支持此数字签名模式；其他为签章结果
	 */
	public int addSealEX(String Sealpath, String certPath,String certpwd,int declareMode,int dateYear,int dateMonth,int dateDay) {
		if(sealAuthority(authority) == false)
		{
			return -999 ;
		}
		if(getDownloadState() == 1)
		{
			if(!TextUtils.isEmpty(certPath)&&declareMode == 2)
			{
				return -998;
			}
		}
		synchronized(this)
		{
			int ret = 0;
			ret=core.addSealAndVerify(dateYear, dateMonth, dateDay, Sealpath, certPath, certpwd, "", declareMode);
			if (ret == 1) {
				freshPDF();
			}
			return ret;
		}
	}// 区块高度的上限

    /**
     * Returns a string starting "success_" or "fail_"; callers must test the prefix. PDF accepts
     * RSA or SM2, OFD only SM2, AIP always fails.
     */
    public String addSealEx(SealEntity sealEntity, int x, int y, int pageNum) {// 签名盖章的统一接口，返回盖章成功success_开头 或者失败fail_开头

        String error;
        if (!sealAuthority(authority)) {
            error = "fail_" + "没有盖章权限";
            return error;
        }

        String fileType = sealEntity.getFileType();
        String sealRes = sealEntity.getSealData();

        if ("FILETYPE_PDF".equals(fileType)) {
            if ("SIGNTYPE_RSA".equals(sealEntity.getSignType())) {
                // Seal mode 1 is used for RSA and -1 for SM2 before the seal is placed.
                core.setSealMode(core.docHandle, 1);
            } else if ("SIGNTYPE_SM2".equals(sealEntity.getSignType())) {
                core.setSealMode(core.docHandle, -1);
            } else {
                error = "fail_" + "未支持的签名类型" + sealEntity.getSignType();
                return error;
            }
            String value;
            if ("SEALTYPE_PNG".equals(sealEntity.getSealType())) {
                if (sealRes.startsWith("STRDATA:")) {
                    String strdata = "STRDATA:";
                    sealRes = sealRes.replace(strdata, "");
                }

                // Placement string is "x,y,type,page,data"; PNG seals use type 0 with empty data,
                // the image being set separately through setSealBmpData.
                value = String.format("%d,%d,%d,%d,%s", x, y, 0,
                        pageNum, "");
                int sealRes2 = core.setSealBmpData(core.docHandle,
                        sealRes, sealEntity.getSealzoom());
                if (sealRes2 != 1) {
                    error = "fail_" + "设置印章数据错误:sealRes=" + sealRes2;
                    return error;
                }
            } else if ("SEALTYPE_SEL".equals(sealEntity.getSealType())) {
                // SEL seals use type 8 by default and type 4 when the data carries the STRDATA:
                // prefix.
                int type = 8;
                if (sealRes.startsWith("STRDATA:")) {
                    String strdata = "STRDATA:";
                    sealRes = sealRes.replace(strdata, "");
                    type = 4;
                }
                value = String.format("%d,%d,%d,%d,%s", x, y, type,
                        pageNum, sealRes);

            } else {
                error = "fail_" + "不存在的印章类型" + sealEntity.getSealType();
                return error;
            }

            int res = core.addSeal(core.docHandle, value, "",
                    "AUTO_ADD_SEAL_FROM_PATH");
            if (res != 1) {
                error = "fail_" + "加盖图片错误:sealRes=" + res;
                return error;
            }

            if ("SIGNTYPE_RSA".equals(sealEntity.getSignType())) {

                byte[] rawdata = core.getData(core.docHandle);
                byte[] sigdata = core.getSignSHAData(core.docHandle);
                int signpos = core.getSignPos(core.docHandle);

                SealEntityRes signRes = sealEntity.sign(sigdata);

                if (signRes == null) {
                    error = "fail_" + "签名方法返回null数据结果";
                    return error;
                }
                if (signRes.getCode() != 0) {
                    error = "fail_" + signRes.getMsg();
                    return error;
                }
                if (TextUtils.isEmpty(signRes.getSignRes())) {
                    error = "fail_" + "签名值为null";
                    return error;
                }

                // The signature is spliced into the raw bytes read before the seal mode changes
                // nothing further; getData, getSignSHAData and getSignPos must all run before
                // disposeResource, because the document is then closed and reopened from these
                // patched bytes.
                rawdata = chgBs(rawdata, signpos,
                        SignedData.toBytes(signRes.getSignRes()));
                saveFile("");
                disposeResource();
                openFile(rawdata);
            } else if ("SIGNTYPE_SM2".equals(sealEntity
                    .getSignType())) {

                // The data to sign is fetched from the document and signed by the caller's
                // SealEntity; a null result, non-zero code or empty value aborts with "fail_".
                String oriData = getValueEx("GET_AIPSIGN_ORIDATA", 3, "", 0, "");
                SealEntityRes signRes = sealEntity.sign(SignedData.toBytes(oriData));

                if (signRes == null) {
                    error = "fail_" + "签名方法返回null数据结果";
                    return error;
                }
                if (signRes.getCode() != 0) {
                    error = "fail_" + signRes.getMsg();
                    return error;
                }
                if (TextUtils.isEmpty(signRes.getSignRes())) {
                    error = "fail_" + "签名值为null";
                    return error;
                }
                if (TextUtils.isEmpty(signRes.getCert())) {
                    error = "fail_" + "证书公钥值为null";
                    return error;
                }
                // The certificate is appended to the key so the signature and certificate are
                // combined into the document together.
                String signed = "SET_AIPSIGN_ORIDATA:" + signRes.getCert();

                res = setValueEx(signed, 3, 2, signRes.getSignRes());
                if (res != 1) {
                    error = "fail_" + "签名合成失败SET_AIPSIGN_ORIDATA=" + res;
                    return error;
                }

                freshClearPDF();

            } else {
                error = "fail_" + "未支持的签名类型" + sealEntity.getSignType();
                return error;
            }

            return "success_" + "盖章成功";
        } else if ("FILETYPE_AIP".equals(fileType)) {
            error = "fail_" + "AIP签章暂未支持！";
            return error;
        } else if ("FILETYPE_OFD".equals(fileType)) {
            if ("SIGNTYPE_RSA".equals(sealEntity.getSignType())) {
                error = "fail_" + "OFD签章不支持RSA证书！";
                return error;

            } else if ("SIGNTYPE_SM2".equals(sealEntity.getSignType())) {

                core.setSealMode(core.docHandle, -1);
                String pubKey = sealEntity.getCertPubKey();
                if (TextUtils.isEmpty(pubKey)) {
                    error = "fail_" + "pubKey为null";
                    return error;
                }
                // The public key must come back prefixed "success_" and still be non-empty once
                // the prefix is stripped.
                if (!pubKey.startsWith("success_")) {
                    error = "fail_" + "pubKey=" + pubKey;
                    return error;
                }
                pubKey = pubKey.substring("success_".length());
                if (TextUtils.isEmpty(pubKey)) {
                    error = "fail_" + "pk为null";
                    return error;
                }
                int res2 = core.setValue(core.docHandle, "SET_JMJSERVER_GMCERTDATA", pubKey);
                if (res2 != 1) {
                    error = "fail_" + "设置公钥失败res=" + res2;
                    return error;
                }

                String value;
                if ("SEALTYPE_PNG".equals(sealEntity.getSealType())) {
                    if (sealRes.startsWith("STRDATA:")) {
                        String strdata = "STRDATA:";
                        sealRes = sealRes.replace(strdata, "");
                    }

                    value = String.format("%d,%d,%d,%d,%s", x, y, 0,
                            pageNum, "");
                    int sealRes2 = core.setSealBmpData(core.docHandle,
                            sealRes, sealEntity.getSealzoom());
                    if (sealRes2 != 1) {
                        error = "fail_" + "设置印章数据错误:sealRes=" + sealRes2;
                        return error;
                    }
                } else if ("SEALTYPE_SEL".equals(sealEntity.getSealType())) {
                    int type = 8;
                    if (sealRes.startsWith("STRDATA:")) {
                        String strdata = "STRDATA:";
                        sealRes = sealRes.replace(strdata, "");
                        type = 4;
                    }
                    value = String.format("%d,%d,%d,%d,%s", x, y, type,
                            pageNum, sealRes);

                } else {
                    error = "fail_" + "不存在的印章类型" + sealEntity.getSealType();
                    return error;
                }

                int res = core.addSeal(core.docHandle, value, "",
                        "AUTO_ADD_SEAL_FROM_PATH");
                if (res != 1) {
                    error = "fail_" + "加盖图片错误:sealRes=" + res;
                    return error;
                }

                if ("SIGNTYPE_RSA".equals(sealEntity.getSignType())) {
                    error = "fail_" + "OFD签章不支持RSA证书！";
                    return error;
                } else if ("SIGNTYPE_SM2".equals(sealEntity.getSignType())) {

                    String oriData = getValueEx("GET_AIPSIGN_ORIDATA", 2, "", 0, "");
                    SealEntityRes signRes = sealEntity.sign(SignedData.toBytes(oriData));

                    if (signRes == null) {
                        error = "fail_" + "签名方法返回null数据结果";
                        return error;
                    }
                    if (signRes.getCode() != 0) {
                        error = "fail_" + signRes.getMsg();
                        return error;
                    }
                    if (TextUtils.isEmpty(signRes.getSignRes())) {
                        error = "fail_" + "签名值为null";
                        return error;
                    }

                    res = setValueEx("SET_AIPSIGN_ORIDATA", 3, 2, signRes.getSignRes());
                    if (res != 1) {
                        error = "fail_" + "签名合成失败SET_AIPSIGN_ORIDATA=" + res;
                        return error;
                    }

                    freshClearPDF();

                } else {
                    error = "fail_" + "未支持的签名类型" + sealEntity.getSignType();
                    return error;
                }

                return "success_" + "盖章成功";
            } else {
                error = "fail_" + "未支持的签名类型" + sealEntity.getSignType();
                return error;
            }

        } else {
            error = "fail_" + "未定义的FILETYPE=" + fileType;
            return error;
        }
    }

    /**
     * Returns -999 without sealing rights and -998 when the download state is 1, image data is
     * given and pageNum is 2; otherwise the core's result, where 1 means success.
     */
    public int addSealQF(String userID, String imgres, String password,
                         int width, int height, int pageNum) {// 签名盖章的统一接口
        if (!sealAuthority(authority)) {
            return -999;
        } else if (getDownloadState() == 1 && !TextUtils.isEmpty(imgres)
                && pageNum == 2) {
            return -998;
        }
        // Sealing and the refresh run under this object's lock so concurrent calls do not
        // interleave on the document.
        synchronized (this) {
            int res = core.addSealFromData(userID, imgres, password, width, height,
                    pageNum);
            if (res == 1)// 成功
            {
                freshPDF();
            }
            return res;
        }
    }

    /**
     * 1 from setValueEx means the signature was written, as in addSealEx.
     */
    public int aipExternalSign(String signRawData, String signedFile) {// 将外部签名值写回文档，返回setValueEx的结果
        int res = setValueEx("SET_AIPSIGN_ORIDATA:" + signRawData, 3, 2, signedFile);
        return res;
    }

    public String amountInWord(String amount) {// 金额转中文大写
        double num = Double.parseDouble(amount);
        NumberFormat formater = NumberFormat.getInstance();
        formater.setGroupingUsed(false);
        // NumberFormat keeps at most three fraction digits by default, so an amount such as 0.0004
        // formats as "0" and returns 零元整.
        String amountStr = formater.format(num); // 获取数字，整数不带小数点
        char[] s1 = {'零', '壹', '贰', '叁', '肆', '伍', '陆', '柒', '捌', '玖'};
        char[] s4 = {'仟', '佰', '拾', '兆', '仟', '佰', '拾', '亿', '仟', '佰',
                '拾', '万', '仟', '佰', '拾', '元', '角', '分', '厘'};
        // Negative amounts and amounts above 10^16 return a message instead of words.
        if (num < 0) {
            return "金额不得小于零";
        } else if (num > 10000000000000000.0D) {
            return "参数非法";
        }
        if ("0".equals(amountStr)) {
            return "零元整";
        }
        while (true) {
            if (amount.contains(".")) {
                String[] splitDouble = amount.split("\\.");
                amount = "";
                for (int i = 0; i < splitDouble.length; i++) {
                    // 小数部分统一为三位
                    if (splitDouble[1].length() >= 3) {
                        splitDouble[1] = splitDouble[1].substring(0, 3);
                    } else {
                        splitDouble[1] = (splitDouble[1] + "00").substring(0, 3);
                    }
                    amount += splitDouble[i];
                }
                break;
            } else { // 没有小数点的情况，补齐三位小数
                amount += "000";
                break;
            }
        }
        // Right-aligns the digits with the unit table so the last digit always lands on 厘.
        // Example: "1234.5" becomes "1234500", seven digits, so x starts at 12 (仟) and the result
        // is 壹仟贰佰叁拾肆元伍角.
        int x = 19 - amount.length();
        String re1 = "";
        boolean C = false;
        // Zeros inside a group only set C, so one 零 is written before the next non-zero digit;
        // zeros at 兆, 亿, 万 or 元 still emit the unit. Example: "100" becomes "100000" and yields
        // 壹佰元, then 整 is added.
        for (int i = 0; i < 19; i++) {
            if (i < amount.length()) {
                int v = amount.charAt(i);
                if (v == '0') {
                    if (s4[x] == '兆' || s4[x] == '亿' || s4[x] == '万'
                            || s4[x] == '元') {
                        re1 += s4[x];
                        C = false;
                    } else {
                        C = true;
                    }
                } else {
                    if (C) {
                        re1 += "零";
                        C = false;
                    }
                    re1 += s1[v - '0'] + String.valueOf(s4[x]);
                }
            }
            x++;
        }
        if (re1.endsWith("元")) {
            re1 += "整";
        }
        return re1;
    }

    public void amplify(String bookmark) {//放大到当前区域
        String pageStr = core.getValueEx(core.docHandle, bookmark, 20, "", 0, "");//拿到节点所在页

        if (TextUtils.isEmpty(pageStr) || pageStr.startsWith("errorcode")) {
            Log.d("caltemex", "不存在的节点pageStr=" + pageStr);
            return;
        }

        // Only empty and "errorcode" replies are filtered; any other non-numeric reply throws
        // NumberFormatException here, as do the coordinates below.
        int plusscreenpagenum = Integer.parseInt(pageStr);//获取页

        int viewW = getWidth();
        int viewH = getHeight();

        // Keys 6 to 9 return the bookmark's left, top, width and height in page coordinates.
        String leftBS = getValueEx(bookmark, 6, "", 0, "");
        String topBS = getValueEx(bookmark, 7, "", 0, "");
        String widthBS = getValueEx(bookmark, 8, "", 0, "");
        String heightBS = getValueEx(bookmark, 9, "", 0, "");
        int left = Integer.parseInt(leftBS);
        int top = Integer.parseInt(topBS);
        int width = Integer.parseInt(widthBS);
        int height = Integer.parseInt(heightBS);

        float[] startpos = getStandardXYFormPageXY(plusscreenpagenum, left, top);
        float[] endpos = getStandardXYFormPageXY(plusscreenpagenum, left + width, top + height);
        // Zoom makes the bookmark's width fill the view. Example: view 1080 wide over a 270-unit
        // span gives 4; a 200-unit span gives 5.4, capped to maxzoom. A zero-width span gives
        // infinity, which the cap also turns into maxzoom.
        float p_zoom = viewW / (endpos[0] - startpos[0]);
        p_zoom = p_zoom > maxzoom ? maxzoom : p_zoom;
        startpos[0] *= p_zoom;
        startpos[1] *= p_zoom;
        endpos[0] *= p_zoom;
        endpos[1] *= p_zoom;
        float plusscreenx = 0;
        float plusscreeny = 0;
        float offsetx = 0;// 页在视图中的水平偏移
        int currscreenpagenum = plusscreenpagenum;

        // Vertical placement: a bookmark taller than the view starts at its top; a shorter one is
        // centred, which may need space above the page's top edge.
        if ((endpos[1] - startpos[1]) >= viewH)//内容高度大于视图高度
        {
            plusscreeny = startpos[1];
        } else {
            if (startpos[1] >= (viewH - (endpos[1] - startpos[1])) / 2f) {
                plusscreeny = startpos[1] - (viewH - (endpos[1] - startpos[1])) / 2f;
            } else {
                if (((viewH - (endpos[1] - startpos[1])) / 2f - startpos[1]) <= pageSplit) {
                    plusscreeny = 0;
                } else {
                    // Walks back through earlier pages, adding pageSplit per gap, until the space
                    // above the bookmark is filled; currscreenpagenum becomes the first visible
                    // page and plusscreeny the offset into it.
                    float tempHeight = (viewH - (endpos[1] - startpos[1])) / 2f;//剩余高度
                    float firstHeight_plus = startpos[1];
                    int pagenum = plusscreenpagenum;// 向前查找的页
                    plusscreeny = 0;
                    loop:
                    while (tempHeight - firstHeight_plus > pageSplit && pagenum - 1 >= 0) {
                        pagenum = pagenum - 1;
                        firstHeight_plus += pageSplit;
                        if ((pagesinfo.get(pagenum).pageOriH * p_zoom) >= (tempHeight - firstHeight_plus)) {
                            plusscreeny = pagesinfo.get(pagenum).pageOriH * p_zoom - (tempHeight - firstHeight_plus);
                            firstHeight_plus = tempHeight;
                            currscreenpagenum = pagenum;
                            break loop;
                        }
                        if ((pagesinfo.get(pagenum).pageOriH * p_zoom + pageSplit) >= (tempHeight - firstHeight_plus)) {
                            firstHeight_plus = tempHeight;
                            currscreenpagenum = pagenum;
                            break loop;
                        }
                        if (pagenum != 0) {
                            firstHeight_plus += pagesinfo.get(pagenum).pageOriH * p_zoom;
                            continue loop;
                        }
                        currscreenpagenum = pagenum;
                        break loop;
                    }
                }
            }
        }

        // Horizontal placement: a page narrower than the view is centred through offsetx; a wider
        // one scrolls to the bookmark, clamped so the page's right edge is not passed.
        if ((endpos[0] - startpos[0]) > viewW + 1)//内容宽度大于视图宽度
        {
            plusscreenx = 0;
            offsetx = 0;
        } else {
            if (currscreenpagenum == plusscreenpagenum) {
                if ((pagesinfo.get(plusscreenpagenum).pageOriW * p_zoom) >= viewW) {
                    plusscreenx = startpos[0];
                    if ((pagesinfo.get(plusscreenpagenum).pageOriW * p_zoom - startpos[0]) < viewW) {
                        plusscreenx -= (viewW - (pagesinfo.get(plusscreenpagenum).pageOriW * p_zoom - startpos[0]));
                    }
                    offsetx = 0;
                } else {
                    offsetx = (viewW - pagesinfo.get(plusscreenpagenum).pageOriW * p_zoom) / 2f;
                    plusscreenx = 0;
                }
            } else {
                if ((pagesinfo.get(plusscreenpagenum).pageOriW * p_zoom) >= viewW) {
                    plusscreenx = startpos[0];
                    if ((pagesinfo.get(plusscreenpagenum).pageOriW * p_zoom - startpos[0]) < viewW) {
                        plusscreenx -= (viewW - (pagesinfo.get(plusscreenpagenum).pageOriW * p_zoom - startpos[0]));
                    }
                    offsetx = 0;
                } else {
                    offsetx = (viewW - pagesinfo.get(plusscreenpagenum).pageOriW * p_zoom) / 2f;
                    plusscreenx = 0;
                }

                // When the first visible page differs from the bookmark's page, x is recomputed
                // against that page's width so both pages stay centred on each other.
                if (offsetx > 0 && plusscreenx == 0) {
                    if (pagesinfo.get(currscreenpagenum).pageOriW == pagesinfo.get(plusscreenpagenum).pageOriW) {

                    } else if (pagesinfo.get(currscreenpagenum).pageOriW < pagesinfo.get(plusscreenpagenum).pageOriW) {
                        float tempor = pagesinfo.get(currscreenpagenum).pageOriW;
                        offsetx = (viewW - tempor * p_zoom) / 2f;
                        plusscreenx = 0;
                    } else {
                        if (pagesinfo.get(currscreenpagenum).pageOriW * p_zoom <= viewW) {
                            float tempor = pagesinfo.get(currscreenpagenum).pageOriW;
                            offsetx = (viewW - tempor * p_zoom) / 2f;
                            plusscreenx = 0;
                        } else {
                            float c_orix = pagesinfo.get(currscreenpagenum).pageOriW * p_zoom;
                            plusscreenx = (c_orix - viewW) / 2f;
                            offsetx = 0;
                        }
                    }
                } else if (offsetx == 0 && plusscreenx >= 0) {
                    if (pagesinfo.get(currscreenpagenum).pageOriW == pagesinfo.get(plusscreenpagenum).pageOriW) {

                    } else if (pagesinfo.get(currscreenpagenum).pageOriW > pagesinfo.get(plusscreenpagenum).pageOriW) {
                        plusscreenx += (pagesinfo.get(currscreenpagenum).pageOriW * p_zoom - pagesinfo.get(plusscreenpagenum).pageOriW * p_zoom) / 2f;
                        offsetx = 0;
                    } else {
                        //当前页小于插入页的所需求值
                        plusscreenx -= (pagesinfo.get(plusscreenpagenum).pageOriW * p_zoom - pagesinfo.get(currscreenpagenum).pageOriW * p_zoom) / 2f;
                        if (plusscreenx < 0) {
                            offsetx = -plusscreenx;
                            plusscreenx = 0;
                        } else {
                            offsetx = 0;
                        }
                    }
                } else {
                    Log.d("caltemex", "异常的数据orix=" + plusscreenx + ";x=" + offsetx);
                }
            }
        }

        // Layout is [scrollX, scrollY into the first page, horizontal offset, 0, first visible
        // page]; scale must be set before computeTotalHeight runs.
        float[] pageinfo = new float[5];
        pageinfo[0] = plusscreenx;
        pageinfo[1] = plusscreeny;
        pageinfo[2] = offsetx;
        pageinfo[3] = 0;
        pageinfo[4] = currscreenpagenum;

        currPageNum = (int) pageinfo[4];
        scale = p_zoom;

        computeTotalHeight();
        if (showpages == null)// 所有的显示信息
        {
            showpages = new ArrayList<ShowPageInfo>();
        } else {
            showpages.clear();
        }

        // Both running heights are reset so computeShowPageInfo rebuilds the visible page list
        // from zero at the new scale.
        temphastotalHeight = 0;// 临时高度为0
        temphasHeight = 0;
        // 获取到当前实际的
        computeShowPageInfo(pageinfo[0], pageinfo[1], pageinfo[2],
                pageinfo[3], (int) pageinfo[4]);

        // 计算并保留上次偏移高度
        computeHasHeight();


    }


    public void bmpToSeal(Bitmap bmp, String fileurl) {// 将bitmap设为临时印章
        // fileurl is taken as a directory; the image is always written as temp.bmp inside it.
        saveBmp(bmp, fileurl + "/temp.bmp");
    }

    /**
     * Srect and the returned rect use 0..50000 units across the page. Height is capped at SBLOCKH
     * and width follows width/height. Example: page 600x800, Srect (0,1000,25000,5000), 200x100
     * gives height 2000, width 5333, rect (0,1000,5333,3000).
     */
    public Rect calculateBlockSize(int pageNum, Rect Srect, int width,// 计算区块保护大小
                                   int height) {
        // 区块高度不超过SBLOCKH

        int startX = Srect.left;
        int startY = Srect.top;
        float x1 = pagesinfo.get(pageNum).pageOriW * Srect.left / 50000f;
        float y1 = pagesinfo.get(pageNum).pageOriH;
        float x2 = pagesinfo.get(pageNum).pageOriW * Srect.right / 50000f;
        float y2 = pagesinfo.get(pageNum).pageOriH;

        float b_height = SBLOCKH > (Srect.bottom - Srect.top) ? (Srect.bottom - Srect.top)
                : SBLOCKH;

        float e_b_scale = pagesinfo.get(pageNum).pageOriH * b_height
                / 50000.0f;
        float temp_width = e_b_scale * width / height;
        // If the aspect-derived width exceeds Srect, width is clamped to Srect and height is
        // recomputed from the same ratio.
        if (temp_width > (x2 - x1)) {
            temp_width = (x2 - x1) * 50000.0f
                    / pagesinfo.get(pageNum).pageOriW;
            // 宽度受限时按比例重新计算区块高度
            b_height = (x2 - x1) * height / width * 50000.0f
                    / pagesinfo.get(pageNum).pageOriH;

        } else {
            temp_width = (int) (temp_width * 50000.0f / pagesinfo
                    .get(pageNum).pageOriW);
        }

        Rect b_rect = new Rect(startX, startY, (int) (startX + temp_width),
                (int) (startY + b_height));

        return b_rect;
    }

    /**
     * 网络文件的下载
     *
     * @param Url
     *            网络文件链接
     * @param fileSavePath
     *            本地保存地址
     * @return int 1代表下载成功： -1代表下载失败
     * @throws IOException
     */
    public int downLoadFile(String Url, String fileSavePath) throws IOException {
        URL url = new URL(Url);
        URLConnection conn = url.openConnection();
        conn.connect();
        // 下载文件
        InputStream inStream = conn.getInputStream();
        if (inStream == null) {
            return -1;
        }
        BufferedInputStream bis = new BufferedInputStream(inStream);
        // fileSavePath为保存的文件名
        FileOutputStream fs = new FileOutputStream(fileSavePath);
        BufferedOutputStream bos = new BufferedOutputStream(fs);
        byte[] buffer = new byte[1024 * 10];
        int len;
        // This copies 10 KB at a time until read returns -1; only a null stream returns -1, and
        // any other failure throws IOException.
        while ((len = bis.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        // Closing the buffered stream also flushes it and closes the underlying file stream.
        bos.close();
        return 1;
    }

    /**
     * stopPrepare is set before the core is told to cancel, so preparation stops before the
     * pending draw is cancelled.
     */
    public void cancelDraw() {
        stopPrepare = true;
        DJLog.d("docview", "=====stopPrepare = " + stopPrepare);
        core.setValue(core.docHandle, "SET_CANCEL_ALL", "1");
        DJLog.d("docview", "cancle  = 1");
        int ret = core.cancelDrawPage(core.docHandle);
        DJLog.d("docview", "=====cacleDraw = " + ret);
    }

    /**
     * This blocks the caller, polling every 300 ms, until the render thread exists and reports
     * waiting; interrupts are logged and the loop continues.
     */
    public void cancelDrawWait() {
        cancelDraw();
        while (true) {
            if (sothread != null && iswait) {
                break;
            }
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void ceshi() {
        Log.d("docview", "screenW=" + screenW + ";screenH=" + screenH);
        Log.d("docview", "curraction=" + this.currAction);
        Log.d("docview", "clear=" + this.clearPages.size());
        Log.d("docview", "serialno=" + getserialno());
    }

    public int dateCalculate(String startTime, String endTime) {
        // Both strings must be exactly 8 characters in yyyyMMdd form; otherwise, or when the end
        // is before the start, the result is -1.
        if (startTime.length() != 8 || endTime.length() != 8) {
            return -1;
        }
        // android规定好的模板 可以对要转换的字符串进行识别
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date startdate = null;
        Date enddate = null;
        try {
            startdate = formatter.parse(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            enddate = formatter.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        GregorianCalendar startGc = new GregorianCalendar();
        GregorianCalendar endGc = new GregorianCalendar();

        startGc.setTime(startdate);
        endGc.setTime(enddate);

        long startM = startGc.getTimeInMillis();
        long endM = endGc.getTimeInMillis();
        float diff = endM - startM;
        int days = -1;
        if (diff >= 0) {
            // The count includes both ends, so equal dates give 1 and consecutive days give 2.
            days = (int) (diff / (1000 * 60 * 60 * 24)) + 1;
        }

        return days;
    }

    // 中文大写
    public String dateTransform(String release_date) {
        char chs[] = {'〇', '一', '二', '三', '四', '五', '六', '七', '八', '九', '十',};
        // The input must be at least 8 digits in yyyyMMdd form; a non-digit makes parseInt throw
        // NumberFormatException.
        String year = release_date.substring(0, 4);
        String month = release_date.substring(4, 6);
        String day = release_date.substring(6, 8);

        char yearr[] = year.toCharArray();

        char monthh[] = month.toCharArray();

        char dayy[] = day.toCharArray();

        StringBuilder sb = new StringBuilder();

        // 转换 年
        for (int i = 0; i < yearr.length; i++) {
            int iint = Integer.parseInt("" + yearr[i]);
            boolean b = iint == 0;

            // A zero digit is written only when the digit before it is not '0', so year digits
            // 2,0,0,5 give 二〇五.
            if (b) {
                if ('0' != yearr[i - 1]) {
                    sb.append(chs[iint]);
                }
            } else {
                sb.append(chs[iint]);
            }

        }
        sb.append("年");

        // 转换 月
        for (int i = 0; i < monthh.length; i++) {
            int iint = Integer.parseInt("" + monthh[i]);
            boolean b = iint == 0;

            // For the month, a leading 0 writes nothing and a leading 1 writes 十; "05" gives 五 and
            // "12" gives 十二.
            if (i == 0) {
                if (b) {
                    sb.append("");
                } else {
                    sb.append(chs[10]);
                }

            } else {
                sb.append(chs[iint]);
            }
        }
        sb.append("月");

        // 转换 日
        for (int i = 0; i < dayy.length; i++) {
            int iint = Integer.parseInt("" + dayy[i]);
            boolean b = iint == 0;

            // For the day, a leading 0 writes nothing, 1 writes 十, and any other digit writes that
            // digit plus 十; "09" gives 九 and "25" gives 二十五.
            if (i == 0) {
                if (b) {
                    sb.append("");
                } else if (iint == 1) {
                    sb.append(chs[10]);
                } else {
                    sb.append(chs[iint]);
                    sb.append(chs[10]);
                }

            } else {
                sb.append(chs[iint]);
            }
        }
        sb.append("日");
        return sb.toString();
    }

    public byte[] compose(byte[] front, int key, byte[] t) {
        return chgBs(front, key, t);
    }

    public void changePage(int orientation) {
        // The auto-drag timer is stopped first so a pending drag does not move the view after the
        // page change.
        time_dragCount = 0;
        if (timer_drag != null) {
            try {
                timer_drag.cancel();
            } catch (Exception ex) {
            }
            timer_drag = null;
        }
        // The move happens only when the target stays within 0 to pageNum-1; the view is refreshed
        // either way.
        if (orientation > 0) {
            if ((currPageNum + orientation) < pageNum) {
                gotoPostion(currPageNum + orientation, 0, 0, 0, 0);
            }
        } else if (orientation < 0) {
            if ((currPageNum + orientation) >= 0) {
                gotoPostion(currPageNum + orientation, 0, 0, 0, 0);
            }
        }
        freshPDF();
    }

    public void disposeResource() {
        if (sothread != null) {

            sothread.interrupt();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            int i = 0;
            // This waits at most 10 × 100 ms = 1 s for drawing to finish (busy back to 0); the
            // bitmap is recycled either way.
            while (busy != 0 && i < 10) {
                i++;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            bitmap.recycle();
        }

        if (this.mediaPlayer != null)
            this.mediaPlayer.releaseRes();
        System.gc();

    }

    public int delPage(int page) {
        // A single-page document is never deleted; this returns 0.
        if (getPageCount() == 1)
            return 0;
        int result = this.core.delPage(core.docHandle, page);
        this.core.pageCount = this.core.getPageCount(this.core.docHandle);
        pageNum = this.core.pageCount;
        // After a delete the view goes back to page 0 and the layout is rebuilt from the new page
        // count.
        currPageNum = 0;

        showpages.clear();
        if (pageMode == PageMode.SinglePage) {
            float off_w = 0;
            if (pagesinfo.get(0).pageW < screenW) {
                // A page narrower than the screen is centred; a 1080 screen and an 800 page give
                // an offset of 140.
                off_w = (screenW - pagesinfo.get(0).pageW) / 2;
            }
            float off_h = 0;
            if (pagesinfo.get(0).pageH < screenH) {
                off_h = (screenH - pagesinfo.get(0).pageH) / 2;
            }
            computeShowPageInfo(0, 0, off_w, off_h, 0);
        } else {
            temphastotalHeight = 0;
            temphasHeight = 0;
            if (totalHeight < screenH) {

                // A document shorter than the screen is centred vertically in multi-page mode.
                computeShowPageInfo(0, 0, 0, (screenH - totalHeight) / 2, 0);
            } else {
                computeShowPageInfo(0, 0, 0, 0, 0);
            }
            computeHasHeight();
            initalShowHeight = temphastotalHeight;
            computeTotalHeight();
        }
        return result;
    }

    public void drawxukuang(String xuliaokuangnode, boolean isbigScreen) {
        String nodeWidth = core.getValueEx(core.docHandle, xuliaokuangnode, 8,
                "", 0, "");

        // A missing width or a value starting with "errorcode" ends here; the other values are
        // parsed without checks, so a non-numeric one throws.
        if (TextUtils.isEmpty(nodeWidth)
                || nodeWidth.startsWith("errorcode")) {
            Log.d("docview", "nodeWidth=" + nodeWidth + ";不存在节点"
                    + xuliaokuangnode);
            return;
        }
        String nodeHeight = core.getValueEx(core.docHandle, xuliaokuangnode, 9, "", 0,
                "");
        String nodeX = core.getValueEx(core.docHandle, xuliaokuangnode, 6, "",
                0, "");
        String nodeY = core.getValueEx(core.docHandle, xuliaokuangnode, 7, "",
                0, "");

        String nodePageNum = core.getValueEx(core.docHandle, xuliaokuangnode,
                20, "", 0, "");

        int orix = Integer.parseInt(nodeX);
        int oriy = Integer.parseInt(nodeY);
        int width = Integer.parseInt(nodeWidth);
        int hight = Integer.parseInt(nodeHeight);
        int currPage = Integer.parseInt(nodePageNum);

        float[] points = getScreenXYFormPageXY(currPage, orix, oriy);
        if (points == null)
            return;
        float[] pointe = getScreenXYFormPageXY(currPage, orix + width, oriy
                + hight);

        int pageW = (int) pagesinfo.get(currPageNum).pageW;
        int pageH = (int) pagesinfo.get(currPageNum).pageH;

        // In single-page mode the centring offset is removed from both corners, with the same sums
        // as in delPage.
        if (pageMode == PageMode.SinglePage) {
            if (pageW < screenW) {
                points[0] = points[0] - (int) ((screenW - pageW) / 2);
                pointe[0] = pointe[0] - (int) ((screenW - pageW) / 2);
            }
            if (pageH < screenH) {
                points[1] = points[1] - (int) ((screenH - pageH) / 2);
                pointe[1] = pointe[1] - (int) ((screenH - pageH) / 2);
            }
        }

        drawxukuang((int) points[0], (int) (points[1]), (int) pointe[0],
                (int) (pointe[1]), isbigScreen);
    }

    public int checkNotesImg(int page, int imgX, int imgY, String needcheckImg) {
        return core.checkNotesImg(core.docHandle, page, imgX, imgY,
                needcheckImg);
    }

    public void clearMemerty() {
        core.prepareDraftPage(core.docHandle, -1);
    }// 是否刷新大图

    public int editArea(String areaName) {
        // This returns -999 when the image view has not been laid out yet, since its size drives
        // the block and scale below.
        if (djIV.getWidth() <= 0 || djIV.getHeight() <= 0) {
            Log.d("docview", "error-handBoardW=" + djIV.getWidth()
                    + ";handBoardH=" + djIV.getHeight());
            return -999;
        }
        // This blocks the calling thread, polling every 200 ms, until the document is opened.
        while (!isopened) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (!isopened) {
            Log.d("docview", "操作失败isopened=" + isopened);
            return -998;
        }

        String page = getValueEx(areaName, 20, "", 0, "");
        String x = getValueEx(areaName, 6, "", 0, "");
        String y = getValueEx(areaName, 7, "", 0, "");
        String w = getValueEx(areaName, 8, "", 0, "");
        String h = getValueEx(areaName, 9, "", 0, "");
        Rect rect = null;
        int page_int = Integer.parseInt(page);
        int x_int = Integer.parseInt(x);
        int y_int = Integer.parseInt(y);
        int w_int = Integer.parseInt(w);
        int h_int = Integer.parseInt(h);
        rect = new Rect(x_int, y_int, x_int + w_int, y_int + h_int);

        scopeRect = rect;
        scopeRectPage = page_int;
        blockRect = calculateBlockSize(page_int, rect, djIV.getWidth(),
                djIV.getHeight());

        this.bmp_gt1 = null;
        this.bmp_gt2 = null;
        this.bmp_gt3 = null;

        // The current bitmap is detached before the large one is attached, and closeArea reverses
        // this order; the core then draws into bigBitmap only.
        core.detachPageBmp(this.bitmap, core.docHandle);
        setCurrAction(0);

        float diffW = blockRect.right - blockRect.left;

        float scaleW = pagesinfo.get(this.scopeRectPage).pageOriW * diffW
                / 50000.0f;
        float brs_scale = djIV.getWidth() / scaleW;

        bigBackScale_C = brs_scale; // 备份使用
        // A maxBBScale of 0 forces minzoom, a positive value caps the scale, and a negative value
        // (the default -1) leaves it uncapped; the result is then raised to at least minzoom.
        if (this.maxBBScale == 0f) {
            this.bigBackScale = this.minzoom;
        } else if (this.maxBBScale > 0f && brs_scale > this.maxBBScale) {
            this.bigBackScale = this.maxBBScale;
        } else {
            this.bigBackScale = brs_scale;
        }
        // 最小缩放比例
        if (this.bigBackScale < this.minzoom) {
            this.bigBackScale = this.minzoom;
        }
        // The large bitmap is the page's original size times bigBackScale in ARGB_8888, so 4 bytes
        // per pixel; a 600×800 page at scale 2.0 gives 1200×1600, about 7.7 MB.
        this.bigBitmap = Bitmap.createBitmap(
                (int) (pagesinfo.get(scopeRectPage).pageOriW * this.bigBackScale),
                (int) (pagesinfo.get(scopeRectPage).pageOriH * this.bigBackScale),
                Bitmap.Config.ARGB_8888);
        this.bitmap.setHasAlpha(true);

        core.attachPageBmp(this.bigBitmap, core.docHandle);
        core.gotoPageAndSize(this.scopeRectPage);
        core.setAndroidPageInfo(core.docHandle, bigBackScale, bigBackScale, 0,
                0, this.bigBitmap.getWidth(), this.bigBitmap.getHeight());
        // This flag tells closeArea that the large bitmap is attached and must be swapped back.
        freshBig = true;
        sendClearPageOrderToSoThread();

        Bitmap bmp = getBitmap_gt(bigBitmap, this.blockRect);
        djIV.setImageBitmap(bmp);
        return 1;
    }

    public void cancelAutoDrag() {
        time_dragCount = 0;
        // Exceptions from cancel are ignored, and the timer is always dropped.
        if (timer_drag != null) {
            try {
                timer_drag.cancel();
            } catch (Exception ex) {
            }
            timer_drag = null;
        }
    }

    public void check(String nodeName, int check) {
        String nodeType = getValueEx(nodeName, 21, "", 0, "");
        String page = getValueEx(nodeName, 20, "", 0, "");
        String x = getValueEx(nodeName, 6, "", 0, "");
        String y = getValueEx(nodeName, 7, "", 0, "");
        String w = getValueEx(nodeName, 8, "", 0, "");
        String h = getValueEx(nodeName, 9, "", 0, "");
        // Only the page value is checked; x, y, w and h are parsed unchecked, so a non-numeric one
        // throws.
        if (TextUtils.isEmpty(page) || page.startsWith("error")
                || TextUtils.isEmpty(page) || page.startsWith("error")
                || TextUtils.isEmpty(page) || page.startsWith("error")
                || TextUtils.isEmpty(page) || page.startsWith("error")
                || TextUtils.isEmpty(page) || page.startsWith("error")
        ) {
            Log.d("docview", "节点名有错，获取节点信息失败");
            return;
        } else {
            int p = Integer.parseInt(page);
            int x0 = Integer.parseInt(x);
            int y0 = Integer.parseInt(y);
            // w0 and h0 are the bottom-right corner in page units, not a width and height.
            int w0 = Integer.parseInt(x) + Integer.parseInt(w);
            int h0 = Integer.parseInt(y) + Integer.parseInt(h);
            float[] sc1 = getScreenXYFormPageXY(p, x0, y0);
            float[] sc2 = getScreenXYFormPageXY(p, w0, h0);
            int x1 = (int) sc1[0];
            int y1 = (int) sc1[1];
            int x2 = (int) sc2[0];
            int y2 = (int) sc2[1];
            StringBuffer stringBuffer = new StringBuffer();
            // The fields are name;10;type;page;x1;y1;x2;y2; with the corners in screen
            // coordinates.
            stringBuffer.append(nodeName).append(";").append("10").append(";").append(nodeType).append(";").append(page).append(";").append(x1).append(";").append(y1).append(";").append(x2).append(";").append(y2).append(";");
            nodeInfos = stringBuffer.toString();
            xukuangDraw = check;
            xukuangnode = nodeName;
            currNodeName = nodeName;
            currNodeType = 10;
            // The current action becomes 8 and the previous one is recorded as 7.
            this.currAction = 8;
            this.oldCurrAction = 7;
        }
    }

    public int delNode(String nodeName) {
        // An empty name returns -999 before the core is called.
        if (TextUtils.isEmpty(nodeName)) {
            return -999;
        }
        // The node's value is cleared before the node is deleted.
        setValue(nodeName, "");
        int ret = core.delNode(core.docHandle, nodeName);
        // The selection is reset only when the delete returns 0 or 1 and the deleted node is the
        // selected one.
        if (ret == 0 || ret == 1) {
            if (nodeName.equals(xukuangnode)) {
                xukuangDraw = 0;
                xukuangnode = "";
                currNodeName = "";
            }
        }
        return ret;
    }

    public void delNodes(String nodeName) {
        if (TextUtils.isEmpty(nodeName)) {
            return;
        }
        List<String> userNodes = getUserNodes(nodeName);
        // A null or empty node list does nothing.
        if (userNodes != null && userNodes.size() > 0) {
            for (String node : userNodes) {
                delNode(node);
            }
        }
    }

    /**
     * This acts only while freshBig is set; it reattaches the normal bitmap and restores page info
     * from the first shown page at the current scale.
     */
    public void closeArea() {
        if (freshBig) {
            core.detachPageBmp(this.bigBitmap, core.docHandle);
            core.attachPageBmp(this.bitmap, core.docHandle);

            ShowPageInfo shpage1 = this.showpages.get(0);
            core.setAndroidPageInfo(core.docHandle, this.scale, this.scale,
                    (int) shpage1.orix, (int) shpage1.oriy, (int) shpage1.w,
                    (int) shpage1.h);
            freshBig = false;
            scopeRectPage = -1;
            blockRect = null;
            scopeRect = null;
            this.bmp_gt1 = null;
            this.bmp_gt2 = null;
            this.bmp_gt3 = null;
            sendClearPageOrderToSoThread();
        }

    }

    public void closeAreaC() {
        // Pages reset to -1, rectangles to null, and colorRect_flag back to true.
        hwAreaPage = -1;
        hwAreaRect = null;
        hwBlockRect = null;
        colorPage = -1;
        colorRect = null;
        colorRect2 = null;
        colorRect_flag = true;
    }

    public String createSeal(String keyStore, int fontsize,
                             String fontfamily, String pass, String keySn, int width,
                             int height) {
        return core.createSeal(core.docHandle, keyStore, fontsize, fontfamily,
                pass, keySn, width, height);
    }

    /**
     * Reads the node's page, position and size, then sets the whole-area rect and a writing block
     * rect at its top-left corner. Only the page value is checked for "errorcode";
     * Integer.parseInt throws if any other value is not numeric.
     */
    public void editAreaC(String nodeName) {
        String type = getValueEx(nodeName, 20, "", 0, "");
        if (TextUtils.isEmpty(type) || type.startsWith("errorcode")) {
            Log.d("caltemex", "error_editAreaC_不存在的节点");
            return;
        }
        String left_s = getValueEx(nodeName, 6, "", 0, "");
        String top_s = getValueEx(nodeName, 7, "", 0, "");
        String width_s = getValueEx(nodeName, 8, "", 0, "");
        String height_s = getValueEx(nodeName, 9, "", 0, "");
        int page = Integer.parseInt(type);
        int left = Integer.parseInt(left_s);
        int top = Integer.parseInt(top_s);
        int right = Integer.parseInt(width_s);
        int bottom = Integer.parseInt(height_s);

        colorRect_flag = true;

        hwAreaPage = page;
        colorPage = hwAreaPage;
        if (hwAreaRect == null) {
            hwAreaRect = new Rect();
        }
        hwAreaRect.left = left;
        hwAreaRect.top = top;
        hwAreaRect.right = left + right;
        hwAreaRect.bottom = top + bottom;

        // The block is hwBlockW x hwBlockH, clamped to the area. For example, an area 1000 wide
        // and 3000 high gives a block 1000 x 1500.
        int finalWidth = hwBlockW;
        int finalHeight = hwBlockH;
        int block_w = right;
        int block_h = bottom;
        if (finalWidth > block_w) {
            finalWidth = block_w;
        }
        if (finalHeight > block_h) {
            finalHeight = block_h;
        }
        if (hwBlockRect == null) {
            hwBlockRect = new Rect();
        }
        hwBlockRect.left = left;
        hwBlockRect.top = top;
        hwBlockRect.right = left + finalWidth;
        hwBlockRect.bottom = top + finalHeight;

        // These are assignments of the same objects, not copies. Later changes to hwAreaRect or
        // hwBlockRect also change colorRect and colorRect2.
        colorRect = hwAreaRect;
        colorRect2 = hwBlockRect;
    }

    public String findText(String str, int arg2, int arg3, int arg4, int arg5) {
        return core.findText(core.docHandle, str, arg2, arg3, arg4, arg5);
    }

    public String findTextEx(String str, int arg2, int arg3, int arg4, int arg5, int arg6) {
        return core.findTextEx(core.docHandle, str, arg2, arg3, arg4, arg5, arg6);
    }

    /**
     * 强制删除印章节点
     */
    public int forceDelNode(String nodeName) {
        if (TextUtils.isEmpty(nodeName)) {
            return -999; //参数不合法
        }
        // The node's value is cleared before the FORCEDEL call, so it stays cleared even when the
        // delete itself fails.
        setValue(nodeName, "");

        int ret = core.delNode(core.docHandle, "FORCEDEL:" + nodeName);
        // Both 0 and 1 count as success. The outline state is reset only when the deleted node is
        // the one being outlined.
        if (ret == 0 || ret == 1) { //删除成功
            if (nodeName.equals(xukuangnode)) {
                xukuangDraw = 0;
                xukuangnode = "";
                currNodeName = "";
            }
        }
        return ret;
    }

    public void freshClearPDF() {
        sendClearPageOrderToSoThread();
    }

    public void freshPDF() {
        if (freshBig) {
            draw_gt();
            show_gt(null);
            Bitmap btmp = getBitmap_gt(bigBitmap, blockRect);
            djIV.setImageBitmap(btmp);
        } else {
            // The expiry check runs only while countFlag is above zero, and each check that passes
            // uses up one count. On a ParseException nothing is used up and the page is still
            // drawn.
            if (countFlag > 0) {
                try {
                    Date todate = sdf.parse(toTime);
                    Date currentTime = new Date();
                    long dateInMillis = todate.getTime() - currentTime.getTime();
                    if (dateInMillis < 0) {
                        drawText("试用到期(" + toShowTime + ")", holder);

                        return;
                    }
                    countFlag--;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            draw();
        }
    }

    public void freshPDF_gt() {
        show_gt(null);
    }

    public int getActionDeleteType() {
        return actionDeleteType;
    }

    public List<String> getAllNodeInfo() {
        List<String> nodeInfos = new ArrayList<>();
        List<String> userArrays = new ArrayList<>();
        String node = "";

        String user = getNextUser("");
        if (user != null) {
            if (!"".equals(user)) {
                userArrays.add(user);
            }
            // Both lists grow while they are being looped over. The size is read again on each
            // pass, so every user or node found extends the loop. An empty string ends each chain.
            for (int i = 0; i < userArrays.size(); i++) {
                user = getNextUser(user);
                if (!user.equals("")) {
                    userArrays.add(user);
                }
                node = getNextNote(userArrays.get(i), node);
                if (!"".equals(node)) {
                    nodeInfos.add(node);
                    for (int j = 0; j < nodeInfos.size(); j++) {
                        node = getNextNote(userArrays.get(i), nodeInfos.get(j));
                        if (!node.equals("")) {
                            nodeInfos.add(node);
                        }
                    }
                }
            }
        } else {
            return nodeInfos;
        }
        return nodeInfos;
    }

    public byte[] getAttachData(int index) {
        return core.getAttachData(core.docHandle, index);
    }

    public byte[] getAttachDataByName(String name) {
        return core.getAttachDataByName(core.docHandle, name);
    }

    public float getBigBackScale_C() {
        return bigBackScale_C;
    }

    /**
     * get bitmap
     * width、height≤0
     * width>0, height>0
     * width>0, height<=0
     * width<=0，height>0
     */
    public Bitmap getBitmap(int page, int width, int height, float factor) {
        if (core.docHandle <= 0) {
            return null;
        }
        // Valid pages run from 0 to pageCount - 1.
        if (page < 0 || page > core.pageCount - 1) {
            return null;
        }

        // The screen is locked and pending drawing is cancelled before the core switches to
        // another page and bitmap.
        lockScreen();
        cancelDrawWait();
        recoverDraw();

        // LICMODE is set to "0" only for this off-screen render. Every exit after this point sets
        // it back to "1".
        if (licMode != 1) {
            core.setValue(core.docHandle, "SET_DRAW_LICMODE", "0");
        }

        core.gotoPageAndSize(page);
        int factWidth = 0;
        int factHeight = 0;
        // Both sizes given: the smaller ratio is used, so the page fits inside the box. For
        // example, a 600x800 page and a 300x300 box give 0.375, so the bitmap is 225x300. With one
        // size given, only that side is matched. With neither, the caller's factor is used, and a
        // factor of 0 or less returns null.
        if (width > 0 && height > 0) {
            float f1 = (float) width / (float) core.pageWidth;
            float f2 = (float) height / (float) core.pageHeight;
            factor = f1 < f2 ? f1 : f2;
        } else {
            if (width > 0 && height <= 0) {
                factor = (float) width / (float) core.pageWidth;
            } else if (width <= 0 && height > 0) {
                factor = (float) height / (float) core.pageHeight;
            } else {
                if (factor <= 0) {
                    if (licMode != 1) {
                        core.setValue(core.docHandle, "SET_DRAW_LICMODE", "1");
                    }
                    return null;
                }
            }
        }

        factWidth = (int) (core.pageWidth * factor);
        factHeight = (int) (core.pageHeight * factor);

        Bitmap bitmap = Bitmap.createBitmap(factWidth, factHeight, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(false);
        bitmap.eraseColor(Color.parseColor("#ffffff"));

        core.setAndroidPageInfo(core.docHandle, factor, factor, 0, 0, factWidth, factHeight);
        core.attachPageBmp(bitmap, core.docHandle);
        core.drawAndroidPage(core.docHandle);
        core.detachPageBmp(bitmap, core.docHandle);
        // This puts the core back on the view's own bitmap, zoom, screen size and current page, so
        // the next screen draw is not sent to the returned bitmap.
        core.attachPageBmp(this.bitmap, core.docHandle);

        stopPrepare = false;
        unLockScreen();
        if (scale != factor) {
            core.setAndroidPageInfo(core.docHandle, scale, scale, 0, 0, screenW, screenH);
        }

        if (licMode != 1) {
            core.setValue(core.docHandle, "SET_DRAW_LICMODE", "1");
        }
        core.gotoPageAndSize(getCurrPage());
        sendClearPageOrderToSoThread();

        return bitmap;
    }

    /**
     * Same render as getBitmap, but without the restore. The screen stays locked, and the core is
     * left on the requested page, at this factor, with the view bitmap not re-attached.
     */
    public Bitmap getBitmapNoReset(int page, int width, int height, float factor) {
        if (core.docHandle <= 0) {
            return null;
        }
        if (page < 0 || page > core.pageCount - 1) {
            return null;
        }

        lockScreen();
        cancelDrawWait();
        recoverDraw();

        if (licMode != 1) {
            core.setValue(core.docHandle, "SET_DRAW_LICMODE", "0");
        }

        core.gotoPageAndSize(page);
        int factWidth = 0;
        int factHeight = 0;
        if (width > 0 && height > 0) {
            float f1 = (float) width / (float) core.pageWidth;
            float f2 = (float) height / (float) core.pageHeight;
            factor = f1 < f2 ? f1 : f2;
        } else {
            if (width > 0 && height <= 0) {
                factor = (float) width / (float) core.pageWidth;
            } else if (width <= 0 && height > 0) {
                factor = (float) height / (float) core.pageHeight;
            } else {
                if (factor <= 0) {
                    if (licMode != 1) {
                        core.setValue(core.docHandle, "SET_DRAW_LICMODE", "1");
                    }
                    return null;
                }
            }
        }

        factWidth = (int) (core.pageWidth * factor);
        factHeight = (int) (core.pageHeight * factor);

        Bitmap bitmap = Bitmap.createBitmap(factWidth, factHeight, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(false);
        bitmap.eraseColor(Color.parseColor("#ffffff"));

        core.setAndroidPageInfo(core.docHandle, factor, factor, 0, 0, factWidth, factHeight);
        core.attachPageBmp(bitmap, core.docHandle);
        core.drawAndroidPage(core.docHandle);
        core.detachPageBmp(bitmap, core.docHandle);

        if (licMode != 1) {
            core.setValue(core.docHandle, "SET_DRAW_LICMODE", "1");
        }

        return bitmap;
    }

    /**
     * No locking or cancelling here. Mode 2 draws the full page; any other mode uses
     * drawDraftPageEx.
     */
    public Bitmap getBitmapNoResetNoWait(int page, int width, int height, float factor, int mode) {
        if (core.docHandle <= 0) {
            return null;
        }
        if (page < 0 || page > core.pageCount - 1) {
            return null;
        }

        if (licMode != 1) {
            core.setValue(core.docHandle, "SET_DRAW_LICMODE", "0");
        }

        core.gotoPageAndSize(page);
        int factWidth = 0;
        int factHeight = 0;
        if (width > 0 && height > 0) {
            float f1 = (float) width / (float) core.pageWidth;
            float f2 = (float) height / (float) core.pageHeight;
            factor = f1 < f2 ? f1 : f2;

        } else {
            if (width > 0 && height <= 0) {
                factor = (float) width / (float) core.pageWidth;
            } else if (width <= 0 && height > 0) {
                factor = (float) height / (float) core.pageHeight;
            } else {
                if (factor <= 0) {
                    if (licMode != 1) {
                        core.setValue(core.docHandle, "SET_DRAW_LICMODE", "1");
                    }
                    return null;
                }
            }
        }

        factWidth = (int) (core.pageWidth * factor);
        factHeight = (int) (core.pageHeight * factor);

        Bitmap bitmap = Bitmap.createBitmap(factWidth, factHeight, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(false);
        bitmap.eraseColor(Color.parseColor("#ffffff"));

        core.setAndroidPageInfo(core.docHandle, factor, factor, 0, 0, factWidth, factHeight);
        core.attachPageBmp(bitmap, core.docHandle);
        if (mode == 2) {
            core.drawAndroidPage(core.docHandle);
        } else {
            core.drawDraftPageEx(core.docHandle, 0, 0);
        }

        core.detachPageBmp(bitmap, core.docHandle);

        if (licMode != 1) {
            core.setValue(core.docHandle, "SET_DRAW_LICMODE", "1");
        }

        return bitmap;
    }

    /**
     * Returns a copy; getBlockRect returns the live object.
     */
    public Rect getBlockLocation() {
        return new Rect(blockRect);
    }

    public Rect getBlockLocationC() {
        return new Rect(hwBlockRect);
    }

    public Rect getBlockRect() {
        return blockRect;
    }

    public String getCertPath() {
        return certPath;
    }

    public String getCertPwd() {
        return certPwd;
    }

    public List<String> getCheckboxInfo(String noteName) {
        List<String> list = new ArrayList<>();
        String status = core.getValueEx(core.docHandle, noteName, 3, "", 0, "");
        if (status.startsWith("errorcode")) {
            return null;
        }
        // status is a bitmask. When bit i-1 is set, option i is included. For example, 5 (binary
        // 101) gives options 1 and 3, and 0 gives an empty list. Integer.valueOf throws if status
        // is not numeric.
        int stat = Integer.valueOf(status);
        String s = Integer.toBinaryString(stat);
        for (int i = 1; i <= s.length(); i++) {
            if ((1 << i - 1 & stat) != 0) {
                String value = core.getValueEx(core.docHandle, noteName, 2, "", i, "");
                list.add(value);
            }
        }
        return list;
    }

    public int getClickNodeHeight() {
        return clickNodeHeight;
    }

    public int getClickNodeWidth() {
        return clickNodeWidth;
    }

    public int getClickNodeX() {
        return clickNodeX;
    }

    public int getClickNodeY() {
        return clickNodeY;
    }

    public int getClickPage() {
        return clickPage;
    }

    public int getComboxIndex(String nodeName) {
        if (TextUtils.isEmpty(nodeName)) {
            return -1;
        }
        String currIndex = getValueEx(nodeName, 3, "", 0, "");
        return Integer.parseInt(currIndex);
    }

    public String getComboxText(String nodeName) {
        if (TextUtils.isEmpty(nodeName)) {
            return "";
        }
        return getValueEx(nodeName, 2, "", 0, "");
    }

    public List<String> getComboxTexts(String nodeName) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(nodeName)) {
            return list;
        }
        // Option indices start at 1. Reading stops at the first empty or "errorcode" result.
        String text = getValueEx(nodeName, 2, "", 1, "");
        int index = 2;
        while (!TextUtils.isEmpty(text) && !text.startsWith("errorcode")) {
            list.add(text);
            text = getValueEx(nodeName, 2, "", index, "");
            index++;
        }
        return list;
    }

    public int getCopyModeTime() {
        return up_time_togethand;
    }

    public int getCurrAction() {
        return this.currAction;
    }

    public int getCurrNodeType() {
        return currNodeType;
    }

    public int getCurrPage() {
        return currPageNum;
    }

    public String getCurrUserName() {
        return this.currUserName;
    }

    public float getCurrZoom() {
        return this.scale;
    }

    public String getCutPngBase64() {
        if (!isHasData()) {
            return null;
        }
        // busy stays 1 for the whole scan and is reset on every return path.
        busy = 1;
        Bitmap backGround = this.bitmap;
        if (backGround == null || backGround.isRecycled()) {
            busy = 0;
            return null;
        }
        // The scan works on a mutable copy, so the view's bitmap is left untouched.
        backGround = backGround.copy(Bitmap.Config.ARGB_8888, true);
        backGround.setHasAlpha(true);
        int width = backGround.getWidth();
        int height = backGround.getHeight();
        int[] pixels = new int[width * height];
        backGround.getPixels(pixels, 0, width, 0, 0, width, height);

        // Bounding box of all pixels that are neither white nor fully transparent
        boolean isFirst = true;
        int cutLeft = width;
        int cutRight = 0;
        int cutTop = height;
        int cutBottom = 0;
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                if (pixels[i + j * width] != Color.WHITE && pixels[i + j * width] != 16777215 && pixels[i + j * width] != Color.TRANSPARENT) {
                    // The first matching pixel sets all four edges. Later pixels only widen the
                    // box.
                    if (isFirst) {
                        cutLeft = i;
                        cutRight = i;
                        cutTop = j;
                        cutBottom = j;
                        isFirst = false;
                    } else {
                        if (i < cutLeft) {
                            cutLeft = i;
                        } else if (i > cutRight) {
                            cutRight = i;
                        }
                        if (j < cutTop) {
                            cutTop = j;
                        } else if (j > cutBottom) {
                            cutBottom = j;
                        }
                    }
                }
            }
        }

        // Nothing but background was found, because the edges still hold their starting values.
        if (cutRight - cutLeft < 0 || cutBottom - cutTop < 0) {
            busy = 0;
            return null;
        }
        Bitmap cutBitmap = Bitmap.createBitmap(backGround, cutLeft, cutTop, cutRight - cutLeft, cutBottom - cutTop);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        cutBitmap.compress(Bitmap.CompressFormat.PNG, 50, os);
        byte[] bt = os.toByteArray();
        busy = 0;
        return SignedData.encodeBase64(bt);
    }

    public int getDefalutNodeH() {
        return defalutNodeH;
    }

    public int getDefalutNodeW() {
        return defalutNodeW;
    }

    public int getDisplayType() {
        return displayType;
    }

    public DJImageView getDjIV() {
        return djIV;
    }

    public int getDjWidth(int width, int pageIndex) {
        PageInfo pageInfo = pagesinfo.get(pageIndex);
        // Integer math, with the multiply done before the divide, and pageOriW truncated to int.
        // For example, width 100 on a page 600 wide gives 8333.
        return (width * 50000) / (int) pageInfo.pageOriW;
    }

    public int getDownloadState() {
        if (!isHttpFile) {
            return -1;
        }
        String result = core.getValue(core.docHandle, "GET_PDF_DOWNSTATE");
        if (TextUtils.isEmpty(result)) {
            return -1;
        }
        // Any non-empty result other than "0" is reported as 1.
        if ("0".equals(result)) {
            return 0;
        } else {
            return 1;
        }
    }

    public List<String> getEditNodes(String user) {
        List<String> editnodeList = new ArrayList<>();
        // This non-empty seed lets the loop start. The walk begins at index 1 and ends at the
        // first empty or "errorcode" node. The continue goes back to the loop test, which then
        // exits.
        String node = "NOT_INIT";
        int index = 0;
        while (!TextUtils.isEmpty(node) && !node.startsWith("errorcode")) {
            index++;
            node = getNoteByIndex(index, 10);
            if (TextUtils.isEmpty(node) || node.startsWith("errorcode")) {
                continue;
            }
            String valueEx = core.getValueEx(core.docHandle, node, 21, "", 0, "");
            // With no user given, nodes owned by sys_admin are skipped. Either way, only nodes
            // whose value 2 reads without error are kept.
            if (TextUtils.isEmpty(user)) {  //参数为空获取所有节点
                if (!"sys_admin".equals(valueEx)) {
                    String type_s = core.getValueEx(core.docHandle, node, 2, "", 0, "");
                    if (!type_s.startsWith("errorcode")) { //排除错节点
                        editnodeList.add(node);
                    }
                }
            } else {
                if (user.equals(valueEx)) {
                    String type_s = core.getValueEx(core.docHandle, node, 2, "", 0, "");
                    if (!type_s.startsWith("errorcode")) {
                        editnodeList.add(node);
                    }
                }
            }

        }
        return editnodeList;
    }

    public List<String> getFSHWNodes(String user) {
        List<String> nodeList = new ArrayList<>();
        String node = "NOT_INIT";
        int index = 0;
        // sys_admin gets null, not an empty list.
        if (!TextUtils.isEmpty(user) && "sys_admin".equals(user)) {
            return null;
        }
        while (!TextUtils.isEmpty(node) && !node.startsWith("errorcode")) {
            index++;
            node = getNoteByIndex(index, 1);
            if (TextUtils.isEmpty(node) || node.startsWith("errorcode")) {
                continue;
            }
            String valueEx = core.getValueEx(core.docHandle, node, 21, "", 0, "");
            if (TextUtils.isEmpty(user)) {  //参数为空获取所有节点
                if (!"sys_admin".equals(valueEx)) {
                    String type_s = core.getValueEx(core.docHandle, node, 2, "", 0, "");
                    // This is the opposite of getEditNodes: only nodes whose value 2 read fails
                    // are kept. In this branch value 22 is not checked.
                    if (type_s.startsWith("errorcode")) {
                        nodeList.add(node);
                    }
                }
            } else {
                if (user.equals(valueEx)) {
                    String type_s = core.getValueEx(core.docHandle, node, 2, "", 0, "");
                    if (type_s.startsWith("errorcode")) {
                        // When a user is given, a node is also kept only if value 22 is empty or
                        // starts with "error".
                        String hwStatus = core.getValueEx(core.docHandle, node, 22, "", 0, "");
                        if (TextUtils.isEmpty(hwStatus) || hwStatus.startsWith("error")) {
                            nodeList.add(node);
                        }
                    }
                }
            }
        }
        return nodeList;
    }

	/**
	 * Returns the raw document bytes held by the core for the current document handle.
	 */
	public byte[] getFile() {
		return core.getData(core.docHandle);
	}

	public String getFileBase64(){
		// Line breaks from the Base64 encoder are removed so the result is one line. "\r\n" pairs
		// go first, then any single "\n" or "\r" left over.
		return SignedData.encode(core.getData(core.docHandle)).replaceAll("\r\n", "").replaceAll("\n", "").replaceAll("\r", "");
	}

	public List<String> getHWNodes(String userName) {
		if (!TextUtils.isEmpty(userName)) {
			// For "sys_admin" the result is null, not an empty list. Callers must check for null.
			if ("sys_admin".equals(userName)) {
				return null;
			}
		}
		List<String> nodes = new ArrayList<String>();
		// Non-empty starting value, so the loop is entered. Real indexes start at 1 because i is
		// increased before the first lookup.
		String nodeName = "NOT_INIT";
		int i = 0;
		while (!TextUtils.isEmpty(nodeName)) {
			if (nodeName.startsWith("errorcode")) {
				break;
			}
			i++;
			nodeName = this.getNoteByIndex(i, 1);
			// An empty name makes the while condition fail. An "errorcode" name hits the break at
			// the top. The scan stops at the first such result.
			if (TextUtils.isEmpty(nodeName) || nodeName.startsWith("errorcode")) {
				continue;
			}
			String node_userName = core.getValueEx(core.docHandle, nodeName, 21, "", 0, "");
			// With no user given, every node not owned by "sys_admin" is considered. Otherwise
			// only nodes owned by that user are considered.
			if (TextUtils.isEmpty(userName)) {
				if (!"sys_admin".equals(node_userName)) {
					String value = core.getValueEx(core.docHandle, nodeName, 2, "", 0, "");
					// Reading the value (type 2) gives "errorcode..." when the node has no content
					// yet. Only such empty nodes are collected.
					if (value.startsWith("errorcode")) {
						nodes.add(nodeName);
					}
				}
			} else {
				if (userName.equals(node_userName)) {
					String value = core.getValueEx(core.docHandle, nodeName, 2, "", 0, "");
					if (value.startsWith("errorcode")) {
						nodes.add(nodeName);
					}
				}
			}
		}
		return nodes;
	}

	/**
	 *
	 * @param isTrim    是否对位图进行修边处理，true表示是
	 * @param isDeleteColor 取消得到的位图中的特定颜色，true表示是，删除的颜色为程序中保存的"颜色区间"对应的颜色和白色，至于"颜色区间"可参见colorInRange()函数
	 * @return 表示位图，如果由于某些原因无法得到位图，返回null；
	 */
	public Bitmap getHandWriteBitmap(boolean isTrim, boolean isDeleteColor) {
		// Drawing is switched to license mode 0 for this capture. Every return path below sets it
		// back to "1", so a new early return must do the same.
		if (licMode != 1) {
			DallaVexUtil oCore = this.core;
			oCore.setValue(this.core.docHandle,
					"SET_DRAW_LICMODE", "0");// 不需要授权
			this.freshPDF();
		}
		busy = 1;
		if (this.bitmap == null || this.bitmap.isRecycled()) {
			busy = 0;
			if (licMode != 1) {
				DallaVexUtil oCore = this.core;
				oCore.setValue(this.core.docHandle,
						"SET_DRAW_LICMODE", "1");// 恢复模式
			}
			return null;

		}
		// Works on a mutable ARGB_8888 copy so the displayed bitmap is not changed.
		Bitmap bitmapTemp = this.bitmap.copy(Bitmap.Config.ARGB_8888, true);
		bitmapTemp.setHasAlpha(true);
		if (isTrim) {
			//对位图进行修边处理
			int width = bitmapTemp.getWidth();
			int height = bitmapTemp.getHeight();
			if (!this.isHasData()) {
				busy = 0;
				if (licMode != 1) {
					DallaVexUtil oCore = this.core;
					oCore.setValue(this.core.docHandle,
							"SET_DRAW_LICMODE", "1");// 恢复模式
				}
				return null;
			}
			int[] pixels = new int[width * height];
			bitmapTemp.getPixels(pixels, 0, width, 0, 0, width, height);
			int leftX = width;
			int topY = height;
			int rightX = 0;
			int bottomY = 0;
			boolean hasNotColor = true;
			int index;
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {
					// Pixels are stored row by row, so pixel (x, y) is at x + y * width.
					index = x + y * width;
					// Opaque white (-1), transparent white (0x00FFFFFF) and fully transparent
					// black (0) count as background. Any other pixel widens the ink bounding box.
					if (pixels[index] == -1 || pixels[index] == 16777215
							|| pixels[index] == 0) {
						continue;
					}
					if (hasNotColor) {
						leftX = rightX = x;
						topY = bottomY = y;
						hasNotColor = false;
					} else {
						if (x < leftX) {
							leftX = x;
						} else if (x > rightX) {
							rightX = x;
						}
						if (y < topY) {
							topY = y;
						} else if (y > bottomY) {
							bottomY = y;
						}
					}

				}
			}
			bitmapTemp = Bitmap.createBitmap(bitmapTemp, leftX, topY, rightX - leftX, bottomY - topY);
			bitmapTemp.setHasAlpha(true);
		}
		if (isDeleteColor) {//进行去除颜色的操作
			//把白色和颜色区间内的颜色变为透明色
			int width = bitmapTemp.getWidth();
			int height = bitmapTemp.getHeight();
			int[] pixels = new int[width * height];
			bitmapTemp.getPixels(pixels, 0, width, 0, 0, width, height);
			int index;
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {
					index = x + y * width;
					if (pixels[index] != -1 && !colorInRange(pixels[index])) {
						continue;
					}
					// Opaque white and colours accepted by colorInRange become fully transparent
					// white.
					pixels[index] = 0x00FFFFFF;
				}
			}
			bitmapTemp.setPixels(pixels, 0, width, 0, 0, width, height);
		}
		busy = 0;
		if (licMode != 1) {
			DallaVexUtil oCore = this.core;
			oCore.setValue(this.core.docHandle, "SET_DRAW_LICMODE", "1");// 恢复模式
		}
		return bitmapTemp;
	}

	public String getHandleSignData() {
		// With no finished stroke this returns "", even if a stroke is still pending in signData.
		if (this.signDatas == null || this.signDatas.size() <= 0) {
			return "";
		}
		// A pending stroke is moved into signDatas only if it has more than 2 points. The list is
		// then reset, so calling this again does not add the stroke twice.
		if (this.signData != null && this.signData.size() > 2) {
			this.signDatas.add(this.signData);
			this.signData = new ArrayList<String>();
		}
		StringBuilder signData = new StringBuilder();
		StringBuilder sbData = new StringBuilder();
		StringBuilder sbPoint = new StringBuilder();

		for (List<String> datas : this.signDatas) {
			String xyts;
			sbData.setLength(0);
			sbPoint.setLength(0);
			// Points are walked from last to first and each is inserted at the front, which keeps
			// the recorded order. Only the first three fields (x, y, t) of each point are kept.
			for (int i = datas.size() - 1; i >= 0; i--) {
				xyts = datas.get(i);
				String[] xyt = xyts.split(",");
				if (i == 0) {
					sbPoint.setLength(0);
					sbPoint.append(xyt[0]).append(",").append(xyt[1])
							.append(",").append(xyt[2]).append(";");
					sbData.insert(0, sbPoint.toString());
				} else {
					sbPoint.setLength(0);
					sbPoint.append(xyt[0])
							.append(",")
							.append(xyt[1])
							.append(",")
							.append(xyt[2])
							.append(";");
					sbData.insert(0, sbPoint.toString());
				}
			}
			sbData.append(")");
			sbData.insert(0, "(");
			signData.append(sbData);
		}
		if (this.penColor != Color.BLACK){
			signData.insert(0, "," + this.getColorStr(this.penColor));
		}
		// The header is built by inserting at the front, so the result reads
		// "width,height,P1024[,color](x,y,t;...)(...)". For example, an 800x600 view in black
		// gives "800,600,P1024(10,20,0;11,21,5;)".
		signData.insert(0, "P1024");
		signData.insert(0, this.getHeight() + ",");
		signData.insert(0, this.getWidth() + ",");
		return signData.toString();
	}

	public int getHwAreaPage() {
		return hwAreaPage;
	}

	public Rect getHwAreaRect() {
		return hwAreaRect;
	}

	public Rect getHwBlockRect() {
		return hwBlockRect;
	}

	/**
	 * 联机授权
	 *
	 * @param url    获取授权认证码的服务的url
	 * @param userId 由客户负责生成，分配
	 * @return 成功返回"ok"，失败返回错误信息
	 */
	public String getLicOnline(String url, String userId) {
		String serialNo = this.getserialno();
		if (TextUtils.isEmpty(serialNo)) {
			DJLog.d(LOG_UUID, "getLicOnline=" + "fail_空的设备号");
			return "fail_空的设备号";
		}
		if (TextUtils.isEmpty(userId)) {
			DJLog.d(LOG_UUID, "getLicOnline_RES=" + "x-参数userId不能为空值");
			return "x-参数userId不能为空值";
		}
		// With no service URL, or without INTERNET permission on API 23 and above, only the local
		// check is done and no request is sent.
		if (TextUtils.isEmpty(url)
				|| (Build.VERSION.SDK_INT >= 23 && PackageManager.PERMISSION_DENIED == ContextCompat
				.checkSelfPermission(this.context,
						Manifest.permission.INTERNET))) {
			//没有服务地址或没有INTERNET权限时，只做本地授权校验
			int code = verifyLicById(userId);
			if (code == 1) {
				DJLog.d(LOG_UUID, "getLicOnline_RES=" + "ok");
				return "ok";
			} else {
				String m = "fail-" + "本地校验授权失败" + " code = " + code;
				DJLog.d(LOG_UUID, "getLicOnline_RES=" + m);
				return m;
			}
		}
		boolean validLicLocation;
		try {
			validLicLocation = InternalUtil.isValidLicLocation();
		} catch (IOException e) {
			final String m = "fail-isValidLicLocation_IOException="
					+ e.getMessage();
			DJLog.d(LOG_UUID, "getLicOnline_RES=" + m);
			return m;
		}
		// 最近已经授权校验过了，直接返回ok
		if (validLicLocation) {
			int code = verifyLicById(userId);
			if (code == 1) {
				DJLog.d(LOG_UUID, "getLicOnline_RES=" + "ok");
				return "ok";
			}
		}
		String[] lic;
		try {
			lic = InternalUtil.getLicInfo(userId);
		} catch (IOException e) {
			final String m = "fail-getLicInfo_IOException=" + e.getMessage();
			DJLog.d(LOG_UUID, "getLicOnline_RES=" + m);
			return m;
		}
		String deviceNo = lic[0];
		if (!url.endsWith("/")) {
			url = url + "/";
		}
		String liccode = null;
		// If a device number is stored and differs from this device's serial, the license is moved
		// with updateLic. Otherwise a new one is registered.
		if (!TextUtils.isEmpty(deviceNo) && !deviceNo.equals(serialNo)) {
			liccode = this.updateLic(url, lic[0], lic[2], userId);
		} else {
			liccode = this.registLic(url, userId);
		}
		if (liccode.startsWith("fail")) {
			return liccode;
		}
		int code = this.verifyLic(serialNo, liccode);
		// 验证授权是否成功
		if (code == 1) {
			// The license code is stored only after it verifies. It is keyed by serial and user,
			// and the check time is recorded for the shortcut above.
			InternalUtil.update(
					InternalUtil.createKey(serialNo, userId),
					liccode);
			InternalUtil.updateLicLocationDate(System
					.currentTimeMillis() + "");
			DJLog.d(LOG_UUID, "getLicOnline_RES=" + "ok");
			return "ok";
		} else {
			String m = "fail-xx-验证授权时错误码：" + code;
			DJLog.d(LOG_UUID, "getLicOnline_RES=" + "");
			return m;
		}
	}

	/**
	 * 用于联机授权时，获取授权码的情况
	 *
	 * @param url    获取授权认证码的服务的url
	 * @param userId 由客户负责生成，分配
	 * @return 获取的授权码字符串；或者返回错误信息，以"error-"开始的字符串；或空值null
	 */
	public String getLicStrOnline(String url, String userId) throws IOException {

		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(userId)) {
			return "error-" + "未能生成返回信息,参数有空值";
		}
		url = url + "/KeyAuth/manage/getLicAndriod.jsp";
		// Allows network I/O on the calling thread, including the main thread, without a
		// StrictMode exception. The policy stays in force for that thread after this call.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		String deviceNo = getserialno();
		URL urlPath = new URL(url);
		HttpURLConnection urlPathConnection = (HttpURLConnection) urlPath
				.openConnection();
		// 设置连接时间超过十秒取消连接
		urlPathConnection.setConnectTimeout(1000 * 10);
		urlPathConnection.setRequestMethod("POST");
		StringBuilder params = new StringBuilder();
		params.append("machineInfo=").append(URLEncoder.encode(deviceNo, "UTF-8"))
				.append("&").append("mng_id=").append(URLEncoder.encode(userId, "UTF-8"));
		byte[] paramByte = params.toString().getBytes();

		urlPathConnection.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		// Both values are URL-encoded, so the body is ASCII and its character count equals its
		// byte count.
		urlPathConnection.setRequestProperty("Content-Length", params.length() + "");

		urlPathConnection.setDoOutput(true);
		OutputStream os = urlPathConnection.getOutputStream();
		os.write(paramByte);
		os.flush();
		os.close();
		int HttpResult = urlPathConnection.getResponseCode();
		if (HttpResult == HttpURLConnection.HTTP_OK) {
			InputStream is = urlPathConnection.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len = 0;
			while ((len = is.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			is.close();
			baos.close();
			byte[] msgByte = baos.toByteArray();
			String tempStr = new String(msgByte);
			if (TextUtils.isEmpty(tempStr)){
				return null;
			}
			// Response prefixes: "android:x-"/"android:X-" is a server error. "x-服务器异常" loses its
			// leading "x". "android:" carries a code, which is verified before it is returned.
			// Anything else is returned unchanged.
			if (tempStr.startsWith("android:x-") || tempStr.startsWith("android:X-")){
				return "error-" + tempStr.substring("android:".length());
			}
			if (tempStr.startsWith("x-服务器异常")) {
				return "error-" + tempStr.substring(1);
			} else if (tempStr.startsWith("android:")) {
				int code = this.verifyLic(deviceNo, tempStr.substring("android:".length()));
				if (code == 1) {
					return tempStr;
				} else {
					return "error-x-验证授权时错误码：" + code;
				}
			} else {
				return tempStr;
			}
		}
		return "error-" + "未能生成返回信息,服务器返回code=" + HttpResult;
	}

	public String getLoadPrompt() {
		return loadPrompt;
	}

	public Rect getLuruText() {
		return luruText;
	}

	public float getMaxBBScale() {
		return maxBBScale;
	}

	public float getMaxZoom() {
		return maxzoom;
	}

	public float getMinZoom() {
		return minzoom;
	}

	/**
	 * 得到下个块的位置，默认每段的位置是从左排到右
	 */
	public Rect getNextBlockLocation() {
		// When scopeRect is set, blockRect must be set too, or this throws.
		if (this.scopeRect == null) {
			return null;
		}
		Rect rect = new Rect();
		int rectWidth = (int) (this.blockRect.right - this.blockRect.left);
		// The step is a fraction of the block width. For example, a width of 100 with a base line
		// position of 0.8 moves the block 80.
		int rowOffset = (int) (rectWidth * this.djIV.getBaseLinePosition());
		int lineOffset = (int) (this.blockRect.bottom - this.blockRect.top)
				+ ROW_SPACE;
		Rect nextRectLeft = new Rect(blockRect.left + rowOffset, blockRect.top,
				blockRect.right + rowOffset, blockRect.bottom);
		if (nextRectLeft.right <= this.scopeRect.right) {
			rect.left = this.blockRect.left + rowOffset;
			rect.right = this.blockRect.right + rowOffset;
		} else if (nextRectLeft.right > this.scopeRect.right && nextRectLeft.left < this.scopeRect.right && (this.scopeRect.right - this.blockRect.right) > 2000) {
			rect.left = this.blockRect.left + (this.scopeRect.right - this.blockRect.right);
			rect.right = this.blockRect.right + (this.scopeRect.right - this.blockRect.right);
		} else {
			if (this.blockRect.bottom + (int) lineOffset > this.scopeRect.bottom) {
				return null;
			}
			rect.left = this.scopeRect.left;
			rect.top = this.blockRect.top + (int) lineOffset;
			rect.right = this.scopeRect.left + rectWidth;
			rect.bottom = this.blockRect.bottom + (int) lineOffset;
		}
		return rect;
	}

	/**
	 * 得到下个块的位置，默认每段的位置是从左排到右
	 */
	public Rect getNextBlockLocationC() {
		// A negative hwAreaPage means no handwriting area. Otherwise hwBlockRect and hwAreaRect
		// must be set.
		if (this.hwAreaPage < 0) {
			return null;
		}
		Rect rect = new Rect();
		int rectWidth = (int) (this.hwBlockRect.right - this.hwBlockRect.left);
		// For example, a block 50 high with 20 row spacing moves the next line down by 70.
		int lineOffset = (int) (this.hwBlockRect.bottom - this.hwBlockRect.top)
				+ this.hwRowSpacing;
		Rect nextRect = new Rect(hwBlockRect.left + rectWidth, hwBlockRect.top,
				hwBlockRect.right + rectWidth, hwBlockRect.bottom);
		if (nextRect.right <= this.hwAreaRect.right) {
			rect.left = this.hwBlockRect.left + rectWidth;
			rect.right = this.hwBlockRect.right + rectWidth;
		} else {
			if (this.hwBlockRect.bottom + lineOffset > this.hwAreaRect.bottom) {
				return null;
			}
			rect.left = this.hwAreaRect.left;
			rect.top = this.hwBlockRect.top + lineOffset;
			rect.right = this.hwAreaRect.left + rectWidth;
			rect.bottom = this.hwBlockRect.bottom + lineOffset;
		}
		return rect;
	}

	/**
	 * 得到下一行第一个块的位置，超出范围时返回null
	 */
	public Rect getNextLineBlockLocation() {
		if (this.scopeRect == null) {
			return null;
		}
		Rect rect = new Rect();
		int rectWidth = (int) (this.blockRect.right - this.blockRect.left);
		int lineOffset = (int) (this.blockRect.bottom - this.blockRect.top)
				+ ROW_SPACE;
		if (this.blockRect.bottom + (int) lineOffset <= this.scopeRect.bottom) {
			rect.left = this.scopeRect.left;
			rect.top = this.blockRect.top + (int) lineOffset;
			rect.right = this.scopeRect.left + rectWidth;
			rect.bottom = this.blockRect.bottom + (int) lineOffset;
		} else {
			return null;
		}
		return rect;
	}

	/**
	 * 得到下一行第一个块的位置，超出范围时返回null
	 */
	public Rect getNextLineBlockLocationC() {
		if (this.hwAreaPage < 0) {
			return null;
		}
		Rect rect = new Rect();
		int rectWidth = (int) (this.hwBlockRect.right - this.hwBlockRect.left);
		int lineOffset = (int) (this.hwBlockRect.bottom - this.hwBlockRect.top)
				+ this.hwRowSpacing;
		if (this.hwBlockRect.bottom + lineOffset <= this.hwAreaRect.bottom) {
			rect.left = this.hwAreaRect.left;
			rect.top = this.hwBlockRect.top + lineOffset;
			rect.right = this.hwAreaRect.left + rectWidth;
			rect.bottom = this.hwBlockRect.bottom + lineOffset;
		} else {
			return null;
		}
		return rect;
	}


	/**
	 * @param userId 用户ID
	 */
	public String getNextNote(String userId, String previousName) {
		return core.getNextNote(core.docHandle, userId, 0, previousName);
	}

	public String getNextUser(String nodeName) {
		return core.getNextUser(core.docHandle, nodeName, 0);
	}

	public String getNoPicPngBase64(boolean isDeleteColor){
		Bitmap bitmap = null;
		if (this.bitmap == null) {
			return null;
		}
		DallaVexUtil oCore = this.core;
		// Asks the core to redraw the page without its background, so this.bitmap holds only the
		// drawn content.
		oCore.setValue(this.core.docHandle, "SET_DRAWPAGE_CLEARBK", "1");
		this.core.drawAndroidPage(this.core.docHandle);
		Bitmap zoomImage = zoomBitmap(this.bitmap, this.bitmap.getWidth(), this.bitmap.getHeight());
		if (zoomImage != null){
			if (isDeleteColor){
				// When colours are removed, the pixels come from a copy of this.bitmap, and
				// zoomImage is not used for the output.
				bitmap = this.bitmap.copy(Bitmap.Config.ARGB_8888, true);
				bitmap.setHasAlpha(true);
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				int pixelsColor;
				for(int i = 0; i < width; i++){
					for(int j = 0; j < height; j++){
						pixelsColor = bitmap.getPixel(i, j);
						if (pixelsColor != -1 && !colorInRange(pixelsColor)) {
							continue;
						}
						bitmap.setPixel(i, j, 0x00FFFFFF);
					}
				}
			}
			ByteArrayOutputStream flyte = new ByteArrayOutputStream();
			if (bitmap == null) {
				// PNG is lossless, so the quality value 50 is ignored.
				zoomImage.compress(Bitmap.CompressFormat.PNG, 50, flyte);
			} else {
				bitmap.compress(Bitmap.CompressFormat.PNG, 50, flyte);
			}
			return SignedData.encode(flyte.toByteArray());
		} else {
			return null;
		}
	}

	public String getNodeName(int px, int py) {
		String data = this.core.hitTest(this.core.docHandle, px, py);
		if (TextUtils.isEmpty(data)) {
			return "";
		}
		if (data.startsWith("errorcode")) {
			return "";
		}
		// hitTest returns ';'-separated fields. Field 0 is the node name and field 3 is the
		// zero-based page. For example, "n1;a;b;0" gives "Page1.n1".
		String[] datas = data.split(";");
		String node = datas[0];
		int page = Integer.parseInt(datas[3]) + 1;
		return "Page" + page + "." + node;
	}

	public String getNodeText(String nodeName, int subIndex) {
		String userName = this.core.getValueEx(this.core.docHandle, nodeName,
				21, "", 0, "");
		if (TextUtils.isEmpty(userName) || userName.startsWith("errorcode")) {
			return null;
		}
		String value = "";
		// Nodes owned by "sys_admin" are read as the current user, always at sub-index 0. For
		// other nodes a super user reads as the owner, and everyone else reads as the current
		// user.
		if ("sys_admin".equals(userName)) {
			value = this.core.getValueEx(this.core.docHandle, nodeName, 2,
					this.currUserName, 0, "");
		} else {
			if (isSuperUser()) {
				value = this.core.getValueEx(this.core.docHandle, nodeName, 2,
						userName, subIndex, "");
			} else {
				value = this.core.getValueEx(this.core.docHandle, nodeName, 2,
						this.currUserName, subIndex, "");
			}
		}
		// Empty values and "errorcode..." results are both returned as "". Null is returned only
		// when the node's owner cannot be read.
		return TextUtils.isEmpty(value) || value.startsWith("errorcode") ? ""
				: value;
	}

    public int getNodeType(String nodeUuid) {
        if (TextUtils.isEmpty(nodeUuid)) {
            return -1;
        }
        String nodeValue = this.core.getValueEx(this.core.docHandle, nodeUuid, 20, "", 0, "");
        if (TextUtils.isEmpty(nodeValue) || nodeValue.startsWith("errorcode")) {
            return -2;
        }
        int classType = Integer.parseInt(this.core.getValueEx(this.core.docHandle, nodeUuid, 12, "", 0, ""));
        if (classType == 2) {
            return 1;
        }
        if (classType == 240) {
            return 2;
        }
        if (classType == 241) {
            return 3;
        }
        if (classType == 242) {
            return 4;
        }
        if (classType == 4) {
            if (isVoiceNode(nodeUuid)) {
                return 5;
            }
            return -4;
        } else if (classType != 10) {
            return -999;
        } else {
            int signNodeType = Integer.parseInt(this.core.getValueEx(this.core.docHandle, nodeUuid, 25, "", 0, ""));
            if ((8388608 & signNodeType) != 8388608) {
                if ((32768 & signNodeType) != 32768) {
                    return 201;
                }
                return -1;
            } else if ((Integer.parseInt(this.core.getValueEx(this.core.docHandle, nodeUuid, 50, "", 0, "")) & 4096) == 4096) {
                return 103;
            } else {
                int sealType = Integer.parseInt(this.core.getValueEx(this.core.docHandle, nodeUuid, 51, "", 0, "")) & 1879048192;
                if (sealType == 268435456) {
                    return 104;
                }
                if (sealType == 1879048192) {
                    return 105;
                }
                if (sealType == 805306368) {
                    return 106;
                }
                if (sealType == 536870912) {
                    return 107;
                }
                if (sealType == 1073741824) {
                    return 108;
                }
                if ((signNodeType & 16) == 16) {
                    return 102;
                }
                return 101;
            }
        }
    }

    public String getNodes() {
        String returnStr = null;
        synchronized (this.SYN_SIGNAL) {
            if (!this.isopened) {
                return null;
            } else if (this.fileBusy) {
                return null;
            } else {
                returnStr = this.core.copyNodes(this.core.docHandle);
            }
        }
        return returnStr;
    }

    public String getNodesEx(int nGroup, String src) {
        return this.core.copyNodesEx(this.core.docHandle, nGroup, src);
    }

    public byte[] getNodesImgData(int nodesinfotype, int nwidth, int nrotate, String nodesuuid, int imgtype, int aligntype, String nextblocksuuid) {
        if (this.core.docHandle <= 0 || nodesinfotype < 0 || nodesinfotype > this.core.pageCount - 1) {
            return null;
        }
        lockScreen();
        this.stopPrepare = true;
        while (!this.iswait) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        byte[] buf = this.core.getNotesImgData(this.core.docHandle, nodesinfotype, nwidth, nrotate, nodesuuid, imgtype, aligntype, nextblocksuuid);
        this.stopPrepare = false;
        unLockScreen();
        return buf;
    }

    public String getNoteByIndex(int index, int type) {
        return this.core.getNoteByIndex(this.core.docHandle, index, type);
    }

    public String getNoteCreateTime(String noteObjUUID) {
        String strvalue = this.core.getValueEx(this.core.docHandle, noteObjUUID, 27, "", 0, "");
        if (!TextUtils.isEmpty(strvalue) && !strvalue.startsWith("errorcode")) {
            return strvalue;
        }
        return "";
    }

    public List<String> getNoteNodes(String user) {
        if (!TextUtils.isEmpty(user) && "sys_admin".equals(user)) {
            return null;
        }
        if (getPageCount() > 2) {
            boolean isallpre = true;
            int i = 0;
            while (true) {
                if (i >= getPageCount()) {
                    break;
                } else if (this.core.getDraftPageState(this.core.docHandle, i) > 0) {
                    i++;
                } else {
                    isallpre = false;
                    break;
                }
            }
            if (!isallpre) {
                if (!this.stopPrepare) {
                    lockScreen();
                    this.stopPrepare = true;
                }
                while (!this.iswait) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                for (int i2 = 0; i2 < getPageCount(); i2++) {
                    if (this.core.getDraftPageState(this.core.docHandle, i2) <= 0) {
                        this.core.prepareDraftPage(this.core.docHandle, i2);
                    }
                }
                this.stopPrepare = false;
                unLockScreen();
            }
        }
        List<String> list = new ArrayList<>();
        String nodehandle = "NOT_INIT";
        int i3 = 0;
        while (!TextUtils.isEmpty(nodehandle) && !nodehandle.startsWith("errorcode")) {
            i3++;
            nodehandle = getNoteByIndex(i3, 2);
            if (!(TextUtils.isEmpty(nodehandle) || nodehandle.startsWith("errorcode"))) {
                String auth = this.core.getValueEx(this.core.docHandle, nodehandle, 21, "", 0, "");
                if (TextUtils.isEmpty(user)) {
                    if (!"sys_admin".equals(auth) && !this.core.getValueEx(this.core.docHandle, nodehandle, 2, "", 0, "").startsWith("errorcode")) {
                        list.add(nodehandle);
                    }
                } else if (user.equals(auth) && !this.core.getValueEx(this.core.docHandle, nodehandle, 2, "", 0, "").startsWith("errorcode")) {
                    list.add(nodehandle);
                }
            }
        }
        return list;
    }

    public int getNoteNum(int pageindex) {
        return this.core.getNoteNum(this.core.docHandle, -1, pageindex);
    }

    public String getNoteText(String noteuuid) {
        return getValueEx(noteuuid, 2, "", 0, "");
    }

    public int getPageCount() {
        return this.pageNum;
    }

    public float getPageHight() {
        return this.core.getPageHeight(this.core.docHandle);
    }

    public byte[] getPageImgData(int page, int iWidth, String badMark) {
        if (this.core.docHandle <= 0 || page < 0 || page > this.core.pageCount - 1) {
            return null;
        }
        lockScreen();
        this.stopPrepare = true;
        while (!this.iswait) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        byte[] buf = this.core.getPageImgData(this.core.docHandle, page, iWidth, badMark);
        this.stopPrepare = false;
        unLockScreen();
        return buf;
    }

    public PageMode getPageMode() {
        return this.pageMode;
    }

    public float getPageWidth() {
        return this.core.getPageWidth(this.core.docHandle);
    }

    public int[] getPageXY(float x, float y) {
        int pageindex = 0;
        // index of the matching entry in showpages, as opposed to the document page index
        int showindex = 0;
        if (this.showpages != null && this.showpages.size() > 0) {
            int i = 0;
            while (true) {
                if (i >= this.showpages.size()) {
                    break;
                } else if (i == this.showpages.size() - 1) {
                    pageindex = this.showpages.get(i).pageIndex;
                    showindex = i;
                    break;
                } else if (this.showpages.get(i).y >= y || y >= this.showpages.get(i + 1).y) {
                    i++;
                } else {
                    pageindex = this.showpages.get(i).pageIndex;
                    showindex = i;
                    break;
                }
            }
        }
        int[] xy = {(int) ((x + this.showpages.get(showindex).orix - this.showpages.get(showindex).x) * 50000.0f / this.pagesinfo.get(pageindex).pageW), (int) ((y + this.showpages.get(showindex).oriy - this.showpages.get(showindex).y) * 50000.0f / this.pagesinfo.get(pageindex).pageH), pageindex};
        return xy;
    }

    public String getPngBase64() {
        this.busy = 1;
        if (this.bitmap == null || this.bitmap.isRecycled()) {
            this.busy = 0;
            return null;
        }
        Bitmap bmpTemp = this.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        bmpTemp.setHasAlpha(true);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bmpTemp.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
        byte[] t_png = byteArrayOutputStream.toByteArray();
        this.busy = 0;
        return SignedData.encode(t_png).replaceAll("\r\n", "").replaceAll("\n", "").replaceAll("\r", "");
    }

    public List<String> getPopHWNodes(String user) {
        if (!TextUtils.isEmpty(user) && "sys_admin".equals(user)) {
            return null;
        }
        List<String> list = new ArrayList<>();
        String nodehandle = "NOT_INIT";
        int i = 0;
        while (!TextUtils.isEmpty(nodehandle) && !nodehandle.startsWith("errorcode")) {
            i++;
            nodehandle = getNoteByIndex(i, 10);
            if (!(TextUtils.isEmpty(nodehandle) || nodehandle.startsWith("errorcode"))) {
                String auth = this.core.getValueEx(this.core.docHandle, nodehandle, 21, "", 0, "");
                if (TextUtils.isEmpty(user)) {
                    if (!"sys_admin".equals(auth) && this.core.getValueEx(this.core.docHandle, nodehandle, 2, "", 0, "").startsWith("errorcode")) {
                        list.add(nodehandle);
                    }
                } else if (user.equals(auth) && this.core.getValueEx(this.core.docHandle, nodehandle, 2, "", 0, "").startsWith("errorcode")) {
                    list.add(nodehandle);
                }
            }
        }
        return list;
    }

    public String getPublicSignName(String signNodeuuid) {
        List<String> users = getUserFSHandNodes(signNodeuuid);
        if (users == null || users.size() == 0) {
            return "";
        }
        return users.get(users.size() - 1);
    }

    public String getRadioBtnInfo(String noteuuid) {
        String seq = this.core.getValueEx(this.core.docHandle, noteuuid, 3, "", 0, "");
        if (seq.startsWith("errorcode")) {
            return "";
        }
        return this.core.getValueEx(this.core.docHandle, noteuuid, 2, "", Integer.valueOf(seq).intValue(), "");
    }

    public Rect getScopeRect() {
        return this.scopeRect;
    }

    public int getScopeRectPage() {
        return this.scopeRectPage;
    }

    public float[] getScreenXYFormPageXY(int index, int px, int py) {
        if (this.pagesinfo == null || this.pagesinfo.size() <= 0 || this.showpages == null || this.showpages.size() <= 0) {
            return null;
        }
        int r = -1;
        for (int i = 0; i < this.showpages.size(); i++) {
            if (this.showpages.get(i).pageIndex == index) {
                r = i;
                break;
            }
        }
        if (r == -1) {
            return null;
        }
        float[] screenXY = new float[2];
        screenXY[0] = ((((float) px) * (((float) this.pagesinfo.get(index).pageW) / 50000.0f)) - ((float) this.showpages.get(r).orix)) + ((float) this.showpages.get(r).x);
        screenXY[1] = ((((float) py) * (((float) this.pagesinfo.get(index).pageH) / 50000.0f)) - ((float) this.showpages.get(r).oriy)) + ((float) this.showpages.get(r).y);
        return screenXY;
    }

    public List<String> getSealList(String user) {
        List<String> list = new ArrayList<>();
        String nodehandle = "";
        while (true) {
            nodehandle = this.core.getNextSeal(this.core.docHandle, nodehandle);
            if (nodehandle.equals("")) {
                return list;
            }
            if (TextUtils.isEmpty(user)) {
                list.add(nodehandle);
            } else {
                String auth = getValueEx(nodehandle, 21, "", 0, "");
                if (user.equals(auth)) {
                    list.add(nodehandle);
                }
            }
        }
    }

    public List<Map<String, Object>> getSealListInfos() throws Exception {
        List<Map<String, Object>> sealLists = new ArrayList<>();
        String nodehandle = "";
        while (true) {
            nodehandle = this.core.getNextSeal(this.core.docHandle, nodehandle);
            if (nodehandle.equals("")) {
                return sealLists;
            }
            String verResult;
            Map<String, Object> map = new HashMap<>();
            byte[] sealP7 = this.core.getSealP7(this.core.docHandle, nodehandle);
            CMSSignedData cmsSignedData = new CMSSignedData(sealP7);
            CMSTypedData typedData = cmsSignedData.getSignedContent();
            SignerInformation signer = (SignerInformation) cmsSignedData.getSignerInfos().getSigners().iterator().next();
            X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(((X509CertificateHolder) cmsSignedData.getCertificates().getMatches(signer.getSID()).iterator().next()).getEncoded()));
            if (typedData == null) {
                String alorgithm = x509.getSigAlgName();
                byte[] signOriData = this.core.getSealSignOriData(this.core.docHandle, nodehandle);
                String algorithmOid = CMSSignedDataStreamGenerator.DIGEST_SHA1;
                if (!TextUtils.isEmpty(alorgithm)) {
                    if (alorgithm.startsWith("SHA1")) {
                        algorithmOid = CMSSignedDataStreamGenerator.DIGEST_SHA1;
                    } else if (alorgithm.startsWith("SHA224")) {
                        algorithmOid = CMSSignedDataStreamGenerator.DIGEST_SHA224;
                    } else if (alorgithm.startsWith("SHA256")) {
                        algorithmOid = CMSSignedDataStreamGenerator.DIGEST_SHA256;
                    } else if (alorgithm.startsWith("SHA384")) {
                        algorithmOid = CMSSignedDataStreamGenerator.DIGEST_SHA384;
                    } else if (alorgithm.startsWith("SHA512")) {
                        algorithmOid = CMSSignedDataStreamGenerator.DIGEST_SHA512;
                    }
                }
                // detached signature: rebuild it with the signed original data
                cmsSignedData = new CMSSignedData(new CMSProcessableByteArray(signOriData), sealP7);
                signer = (SignerInformation) cmsSignedData.getSignerInfos().getSigners().iterator().next();
                x509 = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(((X509CertificateHolder) cmsSignedData.getCertificates().getMatches(signer.getSID()).iterator().next()).getEncoded()));
            }
            if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(new BouncyCastleProvider()).build(x509.getPublicKey()))) {
                verResult = "2";
            } else if ("0".equals(this.core.getSealInfo(this.core.docHandle, nodehandle, 0))) {
                verResult = "1";
            } else {
                verResult = "3";
            }
            map.put("sealId", nodehandle);
            map.put("verifyRes", verResult);
            map.put("certInfo", x509);
            sealLists.add(map);
        }
    }

    public int getShowMode() {
        return this.showMode;
    }

    public byte[] getSignData() {
        return this.core.getSignSHAData(this.core.docHandle);
    }

    public List<List<String>> getSignDatas() {
        if (this.signDatas != null && this.signData != null && this.signData.size() > 2) {
            this.signDatas.add(this.signData);
            this.signData = new ArrayList<>();
        }
        return this.signDatas;
    }

    public int getSignPos() {
        return this.core.getSignPos(this.core.docHandle);
    }

    public float getSinglePageTurnRatio() {
        return this.singlePageTurnRatio;
    }

    public String getSummaryData() {
        this.sumData = getValueEx("GET_AIPSIGN_ORIDATA", 3, "", 0, "");
        if (!this.sumData.startsWith("error")) {
            return this.sumData;
        }
        return String.valueOf(this.sumData) + ",请先盖章！";
    }

    public byte[] getTempFile() {
        return this.core.getAIPData(this.core.docHandle);
    }

    public String getTempFileBase64() {
        return SignedData.encode(this.core.getAIPData(this.core.docHandle)).replaceAll("\r\n", "").replaceAll("\n", "").replaceAll("\r", "");
    }

    public String getTransparentPngBase64() {
        this.busy = 1;
        if (this.bitmap == null || this.bitmap.isRecycled()) {
            this.busy = 0;
            return null;
        }
        Bitmap bmpTemp = this.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        bmpTemp.setHasAlpha(true);
        int width = bmpTemp.getWidth();
        int height = bmpTemp.getHeight();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int pixelcolor = bmpTemp.getPixel(x, y);
                if (pixelcolor == -1 || colorInRange(pixelcolor)) {
                    bmpTemp.setPixel(x, y, 16777215);
                }
            }
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bmpTemp.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
        byte[] t_png = byteArrayOutputStream.toByteArray();
        this.busy = 0;
        return SignedData.encode(t_png).replaceAll("\r\n", "").replaceAll("\n", "").replaceAll("\r", "");
    }

    public List<String> getUserFSHandNodes(String onlyreason) {
        if (TextUtils.isEmpty(onlyreason)) {
            return null;
        }
        List<String> list = new ArrayList<>();
        String nodehandle = "NOT_INIT";
        int i = 0;
        while (!TextUtils.isEmpty(nodehandle) && !nodehandle.startsWith("errorcode")) {
            i++;
            nodehandle = getNoteByIndex(i, 1);
            if (!(TextUtils.isEmpty(nodehandle) || nodehandle.startsWith("errorcode"))) {
                if (onlyreason.equals(this.core.getValueEx(this.core.docHandle, nodehandle, 21, "", 0, ""))) {
                    String sealobj = this.core.getValueEx(this.core.docHandle, nodehandle, 22, "", 0, "");
                    if (TextUtils.isEmpty(sealobj) || sealobj.startsWith("error")) {
                        list.add(nodehandle);
                    }
                }
            }
        }
        return list;
    }

    public List<String> getUserNodes(String user) {
        String nodeHandle = this.core.getNextNote(this.core.docHandle, user, 0, "");
        if (TextUtils.isEmpty(nodeHandle)) {
            return null;
        }
        List<String> nodes = new ArrayList<>();
        while (!TextUtils.isEmpty(nodeHandle) && !nodeHandle.startsWith("errorcode")) {
            nodes.add(nodeHandle);
            nodeHandle = this.core.getNextNote(this.core.docHandle, user, 0, nodeHandle);
        }
        return nodes;
    }

    public String getValue(String uuid) {
        String value = this.core.getValue(this.core.docHandle, uuid);
        if (!TextUtils.isEmpty(value) && value.startsWith("errorcode=-3")) {
            return "";
        }
        return value;
    }

    public String getValueEx(String uuid, int nGroup, String elementName, int type, String auth) {
        String value = this.core.getValueEx(this.core.docHandle, uuid, nGroup, elementName, type, auth);
        if (!TextUtils.isEmpty(value) && value.startsWith("errorcode=-3")) {
            return "";
        }
        return value;
    }
	
	public List<Map<String, Object>> getVerifyInfo() throws Exception {
		String sealId = "";
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		while (true) {
			sealId = core.getNextSeal(core.docHandle, sealId);
			if (sealId.equals(""))
				break;
			Map<String, Object> info = new HashMap<String, Object>();
			byte[] p7 = core.getSealP7(core.docHandle, sealId);
			CMSSignedData cms = new CMSSignedData(p7);
			SignerInformation si = (SignerInformation) cms.getSignerInfos()
					.getSigners().iterator().next();
			X509CertificateHolder cert = (X509CertificateHolder) cms
					.getCertificates().getMatches(si.getSID()).iterator().next();
			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");
			Certificate certificate = certFactory
					.generateCertificate(new ByteArrayInputStream(cert
							.getEncoded()));
			boolean verifyRes = si.verify(new JcaSimpleSignerInfoVerifierBuilder()
					.setProvider(new BouncyCastleProvider()).build(certificate.getPublicKey()));
			if (!Arrays.equals(core.getSealSignSHAData(core.docHandle, sealId),
					(byte[]) cms.getSignedContent().getContent())) {
				verifyRes = false;
			}
			if (!core.getSealInfo(core.docHandle, sealId, 0).equals("0")) {
				verifyRes = false;
			}
			info.put("sealId", sealId);
			info.put("verifyRes", verifyRes);
			info.put("certInfo", certificate);
			result.add(info);
		}
		return result;
	}

	public Integer getXukuangColor() {
		return xukuangColor;
	}

	public Integer getXukuangFillColor() {
		return xukuangFillColor;
	}

	public Bitmap getcurrSmallBitmap(int maxWidth, int maxHeight) {

		core.setValue(core.docHandle, "SET_DRAWPAGE_CLEARBK", "1");
		core.drawAndroidPage(core.docHandle);

		return zoomBitmap(bitmap, maxWidth, maxHeight);

	}

	public String getserialno() {

		String serialno = "";

		TelephonyManager TelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		if (null != TelephonyMgr) {

			try {
				Class<?> c = TelephonyMgr.getClass();
				Method m = c.getDeclaredMethod("getImei", int.class);
				serialno = (String) m.invoke(TelephonyMgr, 0);
				
			} catch (IllegalAccessException | IllegalArgumentException
					| InvocationTargetException | NoSuchMethodException e) {

				serialno = getDeviceId();
			}
		}

		if ((null == serialno) || serialno.equals("")) {

			serialno = getDeviceId();

			// 判断imei是否为空
			if (null != serialno) {
				if ("".equals(serialno)) {

					serialno = "";
				}

			}
		}

		if ((null == serialno) || serialno.equals("")) {

			serialno = getMacAddress();

		}
		
		Log.d("caltemex", "serialno:"+serialno);
		return serialno;
	}
	
	@SuppressWarnings("deprecation")
	public void gotoPage(int pageindex) {

		time_dragCount = 0;
		if (timer_drag != null) {
			try {
				timer_drag.cancel();
			} catch (Exception e) {
			}
			timer_drag = null;
		}

		if ((pageindex >= 0) && (pageindex < pageNum)) {
			gotoPostion(pageindex, 0, 0, 0, 0);
			freshPDF();
		} else {
			return;
		}
	}

	public void gotoPageBottom(int pageindex) {
		if ((pageindex >= 0) && (pageindex < pageNum)) {
			this.currPageNum = pageindex;

			if (null == showpages) {
				showpages = new ArrayList<ShowPageInfo>();
			} else {
				showpages.clear();
			}

			core.setValue(core.docHandle, "SET_CURRPDF_PAGE",
					pageindex + "");

			sendPrepareOrder();
			temphasHeight = 0;
			temphasWeight = 0;

			int pageY = 20000;

			int pageX = 0;

			PageInfo pi = pagesinfo.get(currPageNum);

			float posX = pageX / 50000f * pi.pageW;
			float posY = pageY / 50000f * pi.pageH;

			// 纵向位置不超出页底，页面较矮时从页顶显示
			if (pi.pageH > screenH && posY > (pi.pageH - screenH)) {
				posY = pi.pageH - screenH;
			} else {
				posY = pageY / 50000f * pi.pageH;
				if (posY < screenH) {
					posY = 0;

				}
			}

			float offsetX = 0;
			float offsetY = 0;
			// 单页模式下页面居中
			if (pageMode == PageMode.SinglePage) {
				if (pagesinfo.get(currPageNum).pageW < screenW) {
					offsetX = (screenW - pagesinfo.get(currPageNum).pageW) / 2f;
				}

				if (pagesinfo.get(currPageNum).pageH < screenH) {
					offsetY = (screenH - pagesinfo.get(currPageNum).pageH) / 2f;
				}
			}
			computeShowPageInfo(posX, posY, offsetX, offsetY, currPageNum);

		}
    }
	
	public void gotoPostion(int pageindex, int offsetX, int offsetY,
			int posXinpage, int posYinpage) {

		this.currPageNum = pageindex;

		if (null == showpages) {
			showpages = new ArrayList<ShowPageInfo>();
		} else {
			showpages.clear();
		}

		core.setValue(core.docHandle, "SET_CURRPDF_PAGE",
				pageindex + "");

		sendPrepareOrder();
		temphasHeight = 0;
		temphasWeight = 0;
		if (posYinpage < 0) {
			posYinpage = 0;
		}

		if (posYinpage > 50000) {
			posYinpage = 50000;
		}

		PageInfo pi = pagesinfo.get(currPageNum);

		float posX = posXinpage / 50000f * pi.pageW;
		float posY = posYinpage / 50000f * pi.pageH;
        float offsetXX = 0f;
        float offsetyy = 0f;
        if (pageMode == PageMode.SinglePage) {
            if (pagesinfo.get(currPageNum).pageW < screenW) {
                offsetXX = (screenW - pagesinfo.get(currPageNum).pageW)/2f;
            }

            if (pagesinfo.get(currPageNum).pageH < screenH) {
                offsetyy = (screenH - pagesinfo.get(currPageNum).pageH)/2f;
            }
        }

		computeShowPageInfo(posX, posY, offsetXX, offsetyy, currPageNum);
	}

	public boolean hasNextBlock() {
		if (null != scopeRect) {
			int newW = (int) ((blockRect.right - blockRect.left) * djIV
					.getBaseLinePosition());
			int nexth = blockRect.bottom - blockRect.top + ROW_SPACE;
			Rect blockrect = new Rect(blockRect.left + newW, blockRect.top,
					blockRect.right + newW, blockRect.bottom);
			if (blockrect.right <= scopeRect.right) {
				return true;
			} else {
				if (blockrect.right > scopeRect.right) {
					if (blockrect.left < scopeRect.right
							&& (scopeRect.right - blockRect.right) > 2000) {
						return true;
					}

				}
			}

			if (blockRect.bottom + nexth <= scopeRect.bottom) {
				return true;
			}
		}

		return false;
	}

	public boolean hasNextBlockC() {

		if (hwAreaPage >= 0) {
			int newW = hwBlockRect.right - hwBlockRect.left;
			int nexth = hwBlockRect.bottom - hwBlockRect.top + hwRowSpacing;
			Rect blockrect = new Rect(hwBlockRect.left + newW,
					hwBlockRect.top, hwBlockRect.right + newW,
					hwBlockRect.bottom);
			if (blockrect.right <= hwAreaRect.right) {
				return true;
			}
			if (hwBlockRect.bottom + nexth <= hwAreaRect.bottom) {
				return true;
			}
		}

		return false;
	}

	public boolean hasNextLineBlock() {

		if (null == scopeRect)
			return false;
		else {
			int newX = scopeRect.right - blockRect.right + blockRect.left
					+ 40;
			newX = 40;

			int newY = blockRect.bottom
					+ (blockRect.bottom - blockRect.top + ROW_SPACE);
			if (newY <= scopeRect.bottom) {
				return true;
			}

		}
		return false;

	}

	public boolean hasNextLineBlockC() {

		if (hwAreaPage < 0)
			return false;
		else {

			int newY = hwBlockRect.bottom
					+ (hwBlockRect.bottom - hwBlockRect.top + hwRowSpacing);
			if (newY <= hwAreaRect.bottom) {
				return true;
			}

		}
		return false;

	}

	@SuppressLint("DefaultLocale")
	public String httpLogin(String url, String user_id) throws IOException {
		String path = url + "/Seal/general/interface/androidlogin.jsp";

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build(); // 设置网络
		StrictMode.setThreadPolicy(policy);

		String sno = getserialno();

		URL url2 = new URL(path);

		HttpURLConnection conn = (HttpURLConnection) url2.openConnection();

		conn.setConnectTimeout(10 * 1000);
		conn.setRequestMethod("POST");

		String data = "SNO=" + URLEncoder.encode(sno, "UTF-8") + "&USER_ID="
				+ URLEncoder.encode(user_id, "UTF-8");

		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		conn.setRequestProperty("Content-Length", data.length() + "");
		conn.setDoOutput(true);
		OutputStream outStream = conn.getOutputStream();
		outStream.write(data.getBytes());
		outStream.flush();
		outStream.close();
		String res = null;
		int code = conn.getResponseCode();
		if (code == 200) {
			InputStream inputStream = conn.getInputStream();

			ByteArrayOutputStream outStream2 = new ByteArrayOutputStream();

			byte[] buffer = new byte[1024];

			int len = 0;

			while ((len = inputStream.read(buffer)) != -1) {

				outStream2.write(buffer, 0, len);

			}

			inputStream.close();

			outStream2.close();

			byte data2[] = outStream2.toByteArray();

			res = new String(data2);

			if (res.equals("")) {
				res = "x-未能生成授权";
				seal_handwriting = 0;
				return res;
			} else {
				if (res.startsWith("android:")) {
					if (res.startsWith("android:x-")
							|| res.startsWith("android:X-")) {
						res = res.substring(8);
						seal_handwriting = 0;
						return res;
					}

					res = res.substring(8);

					String[] datas = res.split(";");

					if (datas.length < 3) {
						res = "x-服务器返回信息有误";
						seal_handwriting = 0;
						return res;
					}

					int verifyRet = verifyLic(sno, datas[2]);
					if (verifyRet == 1) {

						int flag = login(user_id, 2, "");
						if (flag != 1)
						{
							res = "x-login错误码：" + flag;
							return res;
						}

						seal_handwriting = Integer.valueOf(datas[1]);
						res = "ok";
					} else {
						seal_handwriting = 0;
						res = "x-验证授权时错误码：" + verifyRet;
						return res;
					}
				} else {
					seal_handwriting = 0;
					return res;
				}
			}
		}

		else {
			res = "x-未能生成授权,服务器返回code=" + code;
			return res;
		}

		return res;
	}

	@SuppressLint("DefaultLocale")
	public String httpLoginCanForword(String path, String user_id)
			throws IOException {

		DJLog.d(LOG_UUID, "httpLoginCanForword_address=" + path);
		DJLog.d(LOG_UUID, "httpLoginCanForword_user_id=" + user_id);
		// 设置网络
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		String sno = getserialno();
		String res = null;

		long lastime = new Date().getTime();

		String sendtext = sno + ";" + user_id + ";" + lastime + ";";

		String text = new DataCipher().encrypt(sendtext.getBytes("gbk"));

		HttpURLConnection conn;
		URL url2 = new URL(path);

		if (url2.getProtocol().toLowerCase().equals("https")) {
			HttpsURLConnection httpsConn = (HttpsURLConnection) url2
					.openConnection();

			conn = httpsConn;
		} else {

			conn = (HttpURLConnection) url2.openConnection();

		}

		conn.setConnectTimeout(10 * 1000);
		conn.setRequestMethod("POST");

		String data = "encdata=" + text;

		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		conn.setRequestProperty("Content-Length", data.length() + "");
		conn.setDoOutput(true);
		OutputStream outStream = conn.getOutputStream();
		outStream.write(data.getBytes());
		outStream.flush();
		outStream.close();

		int code = conn.getResponseCode();

		if (code == 200) {
			InputStream inputStream = conn.getInputStream();

			ByteArrayOutputStream outStream2 = new ByteArrayOutputStream();

			byte[] buffer = new byte[1024];

			int len = 0;

			while ((len = inputStream.read(buffer)) != -1) {

				outStream2.write(buffer, 0, len);

			}

			inputStream.close();

			outStream2.close();

			byte data2[] = outStream2.toByteArray();

			res = new String(data2);
			if (res.equals("")) {
				res = "x-未能生成授权";
				DJLog.d(LOG_UUID, "httpLoginCanForword_RES=" + res);
				return res;

			} else {

				res = new String(new DataCipher().decrypt(res), "gbk");

				if (res.startsWith("android:")) {

					if (res.startsWith("android:x-")
							|| res.startsWith("android:X-")) {
						res = res.substring(8);
						DJLog.d(LOG_UUID, "httpLoginCanForword_RES=" + res);
						return res;
					}
					res = res.substring(8);

					String[] datas = res.split(";");

					if (datas.length < 4) {
						res = "x-服务器返回信息有误";
						DJLog.d(LOG_UUID, "httpLoginCanForword_RES=" + res);
						return res;
					}

					if (Long.parseLong(datas[3]) != lastime) {
						res = "x-授权过程出错,数据被篡改";
						DJLog.d(LOG_UUID, "httpLoginCanForword_RES=" + res);
						return res;
					}

					int verifyRet = verifyLic(sno, datas[2]);
					if (verifyRet == 1) {

						int flag = login(user_id, 2, "");
						if (flag != 1)
						{

							res = "x-login错误码：" + flag;

							DJLog.d(LOG_UUID, "httpLoginCanForword_RES=" + res);
							return res;

						}

						seal_handwriting = Integer.valueOf(datas[1]);

						res = "ok";

						DJLog.d(LOG_UUID, "httpLoginCanForword_RES=" + res);
						return res;

					} else {

						seal_handwriting = 0;
						res = "x-验证授权时错误码：" + verifyRet;
						DJLog.d(LOG_UUID, "httpLoginCanForword_RES=" + res);
						return res;
					}
				} else {

					DJLog.d(LOG_UUID, "httpLoginCanForword_RES=" + res);

					return res;

				}
			}
		}

		else {
			res = "x-未能生成授权,服务器返回code=" + code;
			DJLog.d(LOG_UUID, "httpLoginCanForword_RES=" + res);

			return res;
		}

	}

	/**
	 * 从指定的pdf文件中取出某一页，按照获取的高宽，插入到当前的文档中
	 * 
	 * @param pdfFilePath
	 *            pdf文件路径
	 * @param selcurrpage
	 *            选取的pdf文件页码
	 * @param wantPageWidth
	 *            PDF目标，单位（毫米）
	 * @param wantPageHeight
	 *            PDF目标，单位（毫米）
	 * @return 0：失败
	 */
	public int insertEmbFile(String pdfFilePath, String pdfname,
			int selcurrpage, int wantPageWidth, int wantPageHeight) {
		return core.insertEmbFile(core.docHandle, pdfFilePath, pdfname,
				selcurrpage, wantPageWidth, wantPageHeight);

	}

	/**
	 * 在文档当前页插入空白页
	 * 
	 * @param cpage
	 *            当前页
	 * @param w
	 *            新页的宽
	 * @param h
	 *            新页的高
	 * @param blackground
	 *            true：自定义传入的空白页的背景false：设置剪切板中图片为空白页的背景
	 * @return 插入结果
	 */
	public int insertEmptyPage(int cpage, int w, int h, boolean blackground,
			Bitmap blacgr) {
		insertPageMode = true;

		this.background = blacgr;

		init();
		// 新建空PDF
		core.newDocument();

		if (blackground) {

			core.setValue(core.docHandle, "SET_DRAWPAGE_CLEARBK", "0");
			isSetbackGround = true;

		} else {

			// 设置背景色透明
			core.setValue(core.docHandle, "SET_DRAWPAGE_CLEARBK", "1");
		}

		// 插入当前页
		int newpage = core.insertPageAt(cpage, w, h);

		currAction = 4;
		needDrawPageNum = false;
		// 获得此时页数
		pageNum = core.pageCount;
		// 初始化内存
		setMemoryInfo();
		openFileThread();

		return newpage;
	}

	/**
	 * 插入批注
	 * 
	 * @param noteContend
	 *            批注内容
	 * @param page
	 *            批注所在页号(0开始)
	 * @param statues
	 *            = 1表示“完成” 3“已阅” 10“不完成” ; statues = 3 ； statues = 10 ；
	 *            statues = 1 ；
	 * @param x
	 *            距离页面左X位置
	 * @param y
	 *            距离页面上边位置
	 * @param w
	 *            批注宽
	 * @param h
	 *            批注高
	 * @return 0 插入失败 1 插入成功 -1 无接口调用权限
	 */
	public int insertNote(String noteContend, int page, int statues, int x,
			int y, int w, int h) {
		// 手机指定批注的最小宽度（Pixels）
		int NoteMinPxWidth = defalutNodeW;
		// 传入的原始宽高，为0时使用默认大小
		int reqW = w;
		int reqH = h;

		// 宽度不小于最小宽度（按793像素页宽换算）
		if (w < NoteMinPxWidth * 50000 / 793) {
			w = NoteMinPxWidth * 50000 / 793;
		}

		// 避免边界情况，1. x到了边界
		if (w > 49990) {
			w = 49990;
		}

		if ((x + w) >= 49990) {
			if (w <= NoteMinPxWidth * 50000 / 793) {
				x = 49990 - w;
			} else {
				w = 49990 - x;
			}
		}

		if (h < defalutNodeH * 50000 / 1123) {
			h = defalutNodeH * 50000 / 1123;
		}
		if (h > defalutNodeHMax * 50000 / 1123) {
			h = defalutNodeHMax * 50000 / 1123;
		}

		if (y > 49980) {
			y = 49980;
		}

		if (x <= 10) {
			x = 10;
		}

		if (reqW == 0) {
			w = 8000;
		}

		if (reqH == 0) {
			h = 1500;
		} else if (y + h >= 49990) {
			h = 49990 - y;
		}

		int instert = core.insertNote(core.docHandle, noteContend, page,
				statues, x, y, w, h);

		return instert;
	}

	/**
	 * 插入批注信息，采用系统用户（系统用户授权验证）
	 * @param noteContend 批注内容,单行字符串
	 * @param page 页号 从0开始
	 * @param statues 1 完成 10 不完成 3 已阅
	 * @param x 坐标起点x 采用zxq
	 * @param y 坐标起点y 采用zxq
	 * @param w 批注width 采样zxq
	 * @param h 批注height 采用zxq
	 * @return -999 授权错误
	 * -1 插入失败
	 * 0 无接口调用权限
	 * 1 插入成功
	 */
	public int insertNoteBySys(String noteContend, int page, int statues, int x,
			int y, int w, int h) {
		// 授权验证
		int loginRet = this.login("sys_admin", 2, "");
		if (loginRet != 1) // 此处为默认用户名，默认密码
		{
			return -999;
		}

		// 位置数据校验
		if (x < 10) {
			x = 10;
		}
		if (x > 49980) {
			x = 49980;
		}
		if (y < 10) {
			y = 10;
		}
		if (y > 49980) {
			y = 49980;
		}
		if (x + w >= 49990) {
			w = 49990 - x;
		}
		if (y + h >= 49990) {
			h = 49990 - y;
		}

		int instert = 1;

		instert = core.insertNote(core.docHandle, noteContend, page, statues,
				x, y, w, h);

		return instert;
	}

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
					core.gotoPageAndSize(nodePage);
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
    public boolean onTouchEvent_gt(MotionEvent event) {
    	//两个及以上触摸点是放大缩小操作,不处理
    	if (event.getPointerCount() >= 2) {
    		return true;
    	}
    	int toolType = event.getToolType(0);
		// Finger touches are ignored unless finger writing is enabled on djIV.
		if (toolType == MotionEvent.TOOL_TYPE_FINGER && !djIV.isUseFingerWrite()) {
			return true;		
		}
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
			case MotionEvent.ACTION_DOWN://画笔按下
				// The screen is locked for the duration of a stroke and unlocked again on
				// ACTION_UP.
				if (!isLockScreen()) {
					lockScreen();
				}
				// A new stroke cancels a pending jump to the next block, so writing again keeps
				// the current block.
				removeCallbacks(nextBlockRunnable);
				
				// Tool type 4 is the stylus eraser end: it switches djIV to action 3 and keeps the
				// previous action.
				if (toolType == 4){//原始手绘自动橡皮
					djIV.setOldAction(djIV.getCurrAction());
					djIV.setCurrAction(3);
				}
				
				switch (djIV.getCurrAction()) {
					case 3: //橡皮
						drawPen_gt(event.getX(), event.getY(), 2, 0) ;
						break;
					case 4://画笔
						drawPen_gt(event.getX(), event.getY(), 0, getPressure(event)) ;
						break;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				switch (djIV.getCurrAction()) {
					case 3://橡皮
						drawPen_gt(event.getX(), event.getY(), 2, getPressure(event));
						break;
					case 4://画笔
						// Stylus input, or finger input when djIV is not tool-type sensitive,
						// replays all historical points of the event; otherwise only the current
						// point is drawn, with pressure.
						if (toolType == 2 || (toolType == 1 && !djIV.isToolTypeSensitive())) {//原始绘制轨迹，手机
							drawPenHistoryAll_gt(event, 0);
						}else{
							drawPenMove_gt(event.getX(), event.getY(), 0, getPressure(event));
						}
						break;
				}
				break;

			case MotionEvent.ACTION_UP:
				switch (djIV.getCurrAction()) {
					case 3://橡皮
						drawPen_gt(event.getX(), event.getY(), 1, 0);
						if (toolType == MotionEvent.TOOL_TYPE_ERASER){
							currAction = oldCurrAction;
							oldCurrAction = 0;
						}
						break;
					case 4://画笔
						drawPen_gt(event.getX(), event.getY(), 1, 0);
						// Lifting the pen to the right of the baseline fraction of the width moves
						// to the next block after up_time_togethand ms (500 by default).
						if (event.getX() > djIV.getWidth() * djIV.getBaseLinePosition()) {
							if (hasNextBlock()) {
								postDelayed(nextBlockRunnable, up_time_togethand);
							}
						}
						break; 
				}
				if (isLockScreen()) {//手绘结束后解锁
					unLockScreen();
				}
				break;
		}
		return true;
	}
    
    public int openFile(final String fname) {
		DJLog.clean0File();
		freshBig = false;
		isHttpFile = false;
		oldPage=0;
		// busy stays 1 while the core opens the file, which holds off saveFile's wait loop.
		busy = 1;
		bitmap = null;
		superUser = false;
		int res = core.openFile(fname);//打开文件
		// The page count is read even when opening fails.
		pageNum = core.pageCount;
		setMemoryInfo();
		if(res>0){
			if (soBaseColor!=null) {
				//超协流程调整颜色值
				setValue("SET_DRAWPAGE_CLEARBK", "1");
			}else{
				setValue("SET_DRAWPAGE_CLEARBK", "0");
			}
			if (licMode == 1 && viewType!=1) {
				core.setValue(core.docHandle, "SET_DRAW_LICMODE", "0");
			}
			openFileThread();
			// In licMode 1, unless viewType is 1, the loading step runs licTime ms (1000 by
			// default) later if the file is not yet shown and no save is cancelling.
			if (licMode == 1 && viewType!=1 && !isopened && cancle!=1) {
				postDelayed(loadingRunnable, licTime);
			}
		}
		busy = 0;
		DJLog.d(LOG_UUID, "openFile(path)_RES=" + res + ";filePath=" + fname);
		return res;
	}

    public int openHttpFile(String filePath,String type) throws IOException{
 		isHttpFile = false;
		// The download goes to a new uniquely named file under external storage, and that file is
		// deleted after opening.
		String tempPath=Environment.getExternalStorageDirectory()+File.separator+"tempdj"+UUID.randomUUID().toString();
		int res=downLoadFile(filePath,tempPath);
		if(res!=1){
			drawText("文档下载失败！", holder);
			// -999 means the download reported failure; -998 means the file is missing or empty.
			return -999;
		}
		
		File f=new File(tempPath);
		int f_res = res;
		if( f.exists() && f.length()>0){
			superUser = false;
			// A type other than aip or pdf opens nothing and returns the download result.
			if("aip".equalsIgnoreCase(type)){
				f_res = openTempFile(tempPath);
			}else if("pdf".equalsIgnoreCase(type)){
				f_res = openFile(tempPath);
			}
		}else{
			drawText("文档下载失败！", holder);
			return -998;
		}
		if(f.exists() || f.isFile()){
			f.delete();
		}
		return f_res;
	}
    
    public void openHttpFileSegment(final String tempUrl) {
    	isHttpFile = true;
    	downloadProgress = 0;
		oldPage=0;
		busy = 1;
		bitmap = null;
		superUser = false;
		// Opening runs on a background thread; a failure is reported only through myhandler, as
		// message 10001 with arg1 0.
		new Thread(new Runnable() {
			public void run() {
				int itemres = 0;
				itemres = core.setValue(core.docHandle, "ADD_FORCETYPE_VALUE7",""+(1<<23));
				Log.d("caltemex", "openhttpFile_setRes="+itemres);
				int res = openFile_http(tempUrl);
				if (res<=0) {
					if (myhandler!=null) {
						Message msg = myhandler.obtainMessage();
						msg.what = 10001;
						msg.arg1 = 0;
						msg.obj = "openFile(tempUrl)="+res;
						myhandler.sendMessage(msg);
					}
				}
			}
		}).start();
	}
    
    public int openTempFile(final String fname) {
		DJLog.clean0File();
		freshBig = false;
		isHttpFile = false;
		oldPage=0;
		busy = 1;
		bitmap = null;
		superUser = false;
		int res = core.openTempFile(fname);
		pageNum = core.pageCount;
		setMemoryInfo();
		if(res>0){
			if (soBaseColor!=null) {
				//超协流程调整颜色值
				setValue("SET_DRAWPAGE_CLEARBK", "1");
			}else{
				setValue("SET_DRAWPAGE_CLEARBK", "0");
			}
			if (licMode == 1 && viewType!=1) {
				core.setValue(core.docHandle, "SET_DRAW_LICMODE", "0");
			}
			openFileThread();
			if (licMode == 1 && viewType!=1 && !isopened && cancle!=1) {
				postDelayed(loadingRunnable, licTime);
			}
		}
		busy = 0;
		DJLog.d(LOG_UUID, "openTempFile(path)_RES=" + res + ";filePath=" + fname);
		return res;
	}
    
    public int openTempFileSYN(String fname) {
		DJLog.clean0File();
		freshBig = false;
		isHttpFile = false;
		oldPage=0;
		busy = 1;
		bitmap = null;
		superUser = false;
		int res = core.openTempFile(fname);
		pageNum = core.pageCount;
		setMemoryInfo();
		if(res>0){
			// If the view is not ready yet, opening is deferred through isCallbackOpen instead of
			// being drawn now.
			if (!viewend) {
				isCallbackOpen = true;
			}else{
				openFileSYN();
				busy = 0;
			}
		}
		busy = 0;
		return res;
	}
    
    public int pasteNodes(String nodes) {
    	return core.pasteNodes(core.docHandle, nodes);
    }
    
    public int pasteNodesEx(String nodes, int arg1, int arg2, int arg3, int arg4, int arg5) {
    	return core.pasteNodesEx(core.docHandle, nodes, arg1, arg2, arg3, arg4, arg5);
    }
    
    public int pasteNodesToArea(String nodes, String area) {
    	return core.pasteNodesToArea(core.docHandle, nodes, area);
    }
    
    public void recoveryBreakPoint() {
    	//如果是锁屏中了则显示状态解锁
		if (isLockScreen() && iswait) {
			core.attachPageBmp(bitmap, core.docHandle);
			stopPrepare = false;
			unLockScreen();
			core.setAndroidPageInfo(core.docHandle, scale, scale, 0, 0, screenW, screenH);
			core.gotoPageAndSize(getCurrPage());
		}
	}
    
    /**
     * 恢复绘制
     */
    public void recoverDraw(){
    	stopPrepare = false;
    	core.setValue(core.docHandle, "SET_CANCEL_ALL", "0");
    }
    
    /**
	 * 类似于撤销，把最后一次删除的画笔再恢复
	 * @param bundo 是否恢复所有删除的
	 */
	public void redoAll(boolean bundo) {
		DJLog.d(LOG_UUID, "redoAll="+bundo);
		// true restores every deleted stroke, false only the most recent.
		if (bundo) {
			core.redoAll(core.docHandle);
		}else{
			core.redo(core.docHandle);
		}
		freshPDF();
	}
	
	/**
	 * 绘制指定页的前后页到缓存位图
	 * @param pageNo 当前页
	 */
	public void saveBitmap_gt(int pageNo) {
		if (core.docHandle > 0 && pageNo >= 0 && pageNo <= core.pageCount - 1) {
			int[] pages = new int[2];
			// Only the neighbours pageNo-1 and pageNo+1 are rendered: the previous one to bmp_gt1,
			// the next one to bmp_gt3. A neighbour outside the document is skipped and its cached
			// bitmap is kept.
			int prevPage = pages[0] = pageNo - 1;
			pages[1] = pageNo + 1;
			for (int k = 0; k < 2; k++) {
				int page = pages[k];
				if (page >= 0 && page <= core.pageCount - 1) {
					core.gotoPageAndSize(page);
					int w = (int) pagesinfo.get(page).pageW;
					int h = (int) pagesinfo.get(page).pageH;
					// Each neighbour gets its own bitmap sized from its pagesinfo entry, drawn at
					// the current scale.
					Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					bmp.setHasAlpha(false);
					core.setAndroidPageInfo(core.docHandle, scale, scale, 0, 0, w, h);
					core.attachPageBmp(bmp, core.docHandle);
					core.drawAndroidPage(core.docHandle);
					core.detachPageBmp(bmp, core.docHandle);
					if (page == prevPage) {
						bmp_gt1 = bmp;
					}else if (page == pageNo) {
						bmp_gt2 = bmp;
					}else{
						bmp_gt3 = bmp;
					}
				}
			}
		}
	}
    
    public int saveFile(String saveFile) {
   		DJLog.d(LOG_UUID, "saveFile_filePath="+saveFile);
   		// While an http document is still downloading, a save to a path returns -998 without
   		// cancelling or closing anything.
   		if (isHttpFile && getDownloadState() == 1 && !TextUtils.isEmpty(saveFile)) {
   			DJLog.d(LOG_UUID, "saveFile_res="+-998);
			return -998;
		}
   		int saveRes = -999;
		removeCallbacks(freshDownloadRunnable);
		removeCallbacks(nextBlockRunnable);
		removeCallbacks(loadingRunnable);
		// The lock is an interned string literal, so every DJContentView instance shares it, and
		// saveFile and saveFileEx exclude each other across views.
		synchronized (SYN_SIGNAL) {
			// While cancle is 1, openFile and openTempFile do not schedule loadingRunnable.
			cancle = 1;
			Log.d("caltemex", "cancle = 1");
			cancelDraw();//停止所有绘制
			if (timer_drag!=null) {
				try {
					timer_drag.cancel();
				} catch (Exception e) {}
				timer_drag = null;
			}
			//等待绘制线程都处于非绘制状态
			int count = 0;
			// Polls at most 100 times at 200 ms, about 20 s, until no open is in progress, nothing
			// is drawing and the render thread is absent or waiting; after that the save goes
			// ahead even if drawing is still active.
			while (count < 100) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Log.d("dianju循环", "busy="+busy+";isdrawing="+isdrawing+";iswait="+iswait+"count = "+count);
				if (busy==0 &&
						!isdrawing &&
						(sothread == null || iswait)) {
					break;
				}
				count++;
			}
			Log.d("caltemex", "busy="+busy+";isdrawing="+isdrawing+";iswait="+iswait);
			if (!TextUtils.isEmpty(saveFile)){
				DJLog.saveAipAndJpg(this);
				saveRes = core.saveFileEx(core.docHandle, saveFile, 0);
				DJLog.copyFile(saveFile,currUserName);
				DJLog.d(LOG_UUID, "saveFile_res="+saveRes);
				Log.d("caltemex", "saveRes="+saveRes);
			}
			cancle = 0;
			isopened = false;
			currPageNum = 0;
			// 销毁
			if (freshBig && bigBitmap!=null) {
				freshBig = false;
				core.detachPageBmp(bigBitmap, core.docHandle);
				bigBitmap = null;
			}else{
				core.detachPageBmp(bitmap, core.docHandle);
			}
			
			core.prepareDraftPage(core.docHandle, -1);
			int save = core.saveFile(core.docHandle, "");
			Log.d("caltemex", "save="+save);
			// A docHandle of 0 marks that no document is open; saveBitmap_gt draws nothing unless
			// it is above 0.
			core.docHandle = 0;

			if (!TextUtils.isEmpty(certPath)) {
				certPath = "";
				certPwd = "";
			}
			authority = 7;//还原权限
			recoverDraw();
			// Success needs both the saveFileEx result and the closing saveFile result to be 1;
			// otherwise the saveFileEx code is returned first, then the closing code.
			if (saveRes == 1 && save == 1) {//当两个值都是1时才代表成功，其余返回均代表失败
				return 1;
			}else if (saveRes != 1) {
				return saveRes;
			}
			Log.d("caltemex", "saveRes="+saveRes);
			DJLog.d(LOG_UUID, "saveFile_saveRes="+saveRes);
			return save;
		}
	}
    
    public int saveFileEx(String savePath, int save) {
   		// Only a closing save (save == 1) is refused with -998 during a download; a save that
   		// keeps the document open goes through.
   		if (save == 1 && isHttpFile && getDownloadState() == 1 && !TextUtils.isEmpty(savePath)) {
   			DJLog.d(LOG_UUID, "saveFileEx_RES="+-998+";closeDoc="+save+";savePath="+savePath);
			return -998;
		}
   		synchronized (SYN_SIGNAL) {
   			if (save == 1) {
   				removeCallbacks(freshDownloadRunnable);
   				removeCallbacks(nextBlockRunnable);
   				authority = 7;//还原权限
   				if (!TextUtils.isEmpty(certPath)) {
   					certPath = "";
   					certPwd = "";
   				}
   				if (freshBig && bigBitmap!=null) {
   					freshBig = false;
   					bigBitmap = null;
   					core.detachPageBmp(null, core.docHandle);
   				}
			}
   			int res = core.saveFileEx(core.docHandle, savePath, save);
   			 DJLog.d(LOG_UUID, "saveFileEx_RES="+res+";closeDoc="+save+";savePath="+savePath);
   			return res;
   		}
	}
    
	/**
	 * 保存图片
	 * @param bmp
	 * @param filename
	 */
	public void savePng(Bitmap bmp , String filename) {
		File file=new File(filename);
		if (!file.exists()) {
			try {
				file.createNewFile();
				FileOutputStream fOut = new FileOutputStream(filename);
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void saveBmp(Bitmap bmp , String filename) {
		if( bmp == null ){
		     return ;
		 }
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int w_j = w%4 ;
		// Row stride padded to a multiple of 4 bytes; w*3 + w%4 always is one, e.g. w=5 gives 15+1
		// = 16 bytes.
		int col=w*3+w_j ;
		try {
			int size = col*h ;
			 //存储到文件
			 File file = new File(filename);
			 if (!file.exists()) {
				file.createNewFile();
			 }
			 FileOutputStream fOut = new FileOutputStream(filename);
			 //写BMP位图文件的头文件
			 writeWord(fOut, 0x4D42);//文件类型
			 writeDword(fOut, 14 + 40 + size);//文件大小
			 writeWord(fOut, 0);//保留，必须设置为0
			 writeWord(fOut, 0);
			 // Pixel data starts right after the 14-byte file header and the 40-byte info header.
			 writeDword(fOut, 14 + 40);//从文件头到实际位图数据的偏移字节数
			 //写BMP位图信息头文件
			 writeDword(fOut, 40);//文件信息头结构要求的字节数
			 writeLong(fOut, w);//位图宽度
			 writeLong(fOut, h);//位图高度
			 writeWord(fOut, 1);//目标设备的位平面数，必须设置为1
			 writeWord(fOut, 24);//点阵图象数据表示的颜色位
			 writeDword(fOut, 0);//指定位图数据压缩方式,0表示没有压缩
			 writeDword(fOut, 0);//实际位图数据的字节数,0并不是一个错误
			 writeLong(fOut, 0);//用象素/米表示的宽度,0表示不用
			 writeLong(fOut, 0);//用象素/米表示的高度,0表示不用
			 writeDword(fOut, 0);//位图使用的颜色数,0表示包含所有颜色
			 writeDword(fOut, 0);//重要颜色索引数,0表示颜色都重要
			 byte[] buf=new byte[size] ;
             // A positive height means bottom-up rows, so image row 0 is stored in the last buffer
             // row.
             int pos=h-1 ;
             int pos_pc = 0;
			 for (int i=0; i<h; i++) 
			 {
				 for(int j=0; j<w; j++)
				 {
					 int colorValue = bmp.getPixel(j, i) ;  
					 pos_pc = pos*col+j*3 ;
					 // Each pixel is stored as blue, green, red; alpha is dropped.
					 buf[pos_pc]=(byte)(Color.blue(colorValue)) ;
					 buf[pos_pc+1]=(byte)(Color.green(colorValue)) ;
					 buf[pos_pc+2]=(byte)(Color.red(colorValue)) ;
				 }
				pos = pos-1 ;  
			 }
			 fOut.write(buf) ;
			 fOut.flush();
			 fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
    
    public String serverLogin(String user,String pass,String memo){
    	String ipPort = DJDC.getServerAddress();
    	if (TextUtils.isEmpty(ipPort)) {
    		return "fail-服务器地址未初始化";
		}
		String serverURL = ipPort;
		return serverLogin(serverURL, user, pass, memo);
	}
    
    public void setActionDeleteType(int actionDeleteType){
		this.actionDeleteType = actionDeleteType;
	}
	
	public void setAllowGesture(boolean flag){
		this.allowGesture = flag;
	}
	
	public void setAllowHorizontalTrunPage(boolean flag){
		allowHorizontalTrunPage = flag;
	}
    
	public void setAutoPlayVoice(boolean isAutoPlayVoice) {
		this.isAutoPlayVoice = isAutoPlayVoice;
	}
	
    
    @Override
    public void setBackgroundColor(int color){
		backgroundColor = color;
	}
    
    public void setBlockColor(Integer color){
		blockColor = color;
	}
    
    public void setBlockLocation(int x, int y) {
		// Moves the block and keeps its size; blockRect must already be set.
		int w = blockRect.right-blockRect.left;
		int h = blockRect.bottom-blockRect.top;
		blockRect.left = x;
		blockRect.top = y;
		
		blockRect.right = x+w;
		blockRect.bottom = y+h;
	}
    
    public void setBlockLocationC(int x, int y) {
		int w = hwBlockRect.right-hwBlockRect.left;
		int h = hwBlockRect.bottom-hwBlockRect.top;
		hwBlockRect.left = x;
		hwBlockRect.top = y;
		
		hwBlockRect.right = x+w;
		hwBlockRect.bottom = y+h;
	}
    
    public void setBlockSize(int blockH) {
		SBLOCKH = blockH;
	}
    
    
    public void setBlockSizeC(int blockW,int blockH) {
		hwBlockH = blockH;
		hwBlockW = blockW;
	}
    
    public void setCanUseErase(boolean flag){
		this.canUseErase = flag;
	}
    
    public void setCanZoom(boolean canZoom) {
		this.canZoom = canZoom;
	}
    
    public void setChaoxie(boolean isChaoxie) {
		this.isChaoxie = isChaoxie;
	}
    
    public void setChaoxieContent(String chaoxieContent) {
		this.chaoxieContent = chaoxieContent;
	}
    
    public int setComboxIndex(String name,int index){
		return setValueEx(name, 3, index, "");
	}
    
    /**
     * 设置调整连打延迟时间
     * @param val
     */
    public void setCopyModeTime(int val){
    	up_time_togethand = val;
    }
    
    public int setCurrAction(int action){
    	fileBusy = false;
		currAction = action;
		oldCurrAction = 0;
		// Any action other than 6 or 7 releases the screen lock.
		if (action!=6 && action!=7) {
			lockScreen = false;
		}
		// Switching to one of these actions discards a pending xukuang node and redraws.
		if((action==0||action==3||action==4||action==5||action==501||action==13||action==14)
				&& (xukuangDraw==1||xukuangDraw==2) && !TextUtils.isEmpty(xukuangnode)
				){
			xukuangDraw = 0;
			xukuangnode = "";
			freshPDF();
		}
		// Always returns 1.
		return 1;
	}
    
    
	public void setDefalutNodeH(int defalutNodeH) {
		this.defalutNodeH = defalutNodeH;
	}
	
	public void setDefalutNodeW(int defalutNodeW) {
		this.defalutNodeW = defalutNodeW;
	}
	
	public void setDisplayType(int displayType){
		this.displayType = displayType;
	}
	
	public void setDjIV(DJImageView djIV) {
		this.djIV = djIV;
	}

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

    
    // 方法：在指定位置盖章，并由签名服务器签名，返回写入签名值后的PDF数据
    public byte[] toOldSign(String ip, String key, int sealType, String user, String pass, int pageNo, int x, int y, int sealsize, boolean uploadoripdf) {

        byte[] outPdfBytes = null;

        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(key)) {
            Log.d("caltemex", "toOldSign()错误的入参：ip或者sealData为空");
            return null;
        }

        if(sealType != 0 && sealType != 4 && sealType != 8) {
            Log.d("caltemex", "toOldSign()错误的入参：不识别的sealType类型");
            return null;
        }

        if(pageNo < 0 || pageNo >= pageNum) {
            Log.d("caltemex", "toOldSign()错误的入参：pageNo页码超出范围");
            return null;
        }
        if (x < 0 || x > 50000 || y < 0 || y > 50000) {
            Log.d("caltemex", "toOldSign()错误的入参：x,y坐标超出0-50000范围");
            return null;
        }
        if (sealsize <= 0) {
            Log.d("caltemex", "toOldSign()错误的入参：sealZoom必须大于0");
            return null;
        }

        if (uploadoripdf) {
            byte[] data = getFile();
            this.saveFile("");
            int openRet = this.core.openFromData(data);
            if(openRet < 1) {
                Log.d("caltemex", "toSign():转换pdf文档时重载失败");
                return null;
            }
        }



        try {
            String para = "";

            if (sealType == 0) {
                para = String.format("%d,%d,%d,%d,%s", pageNo, x, sealType, y, "");
                this.core.setSealMode(this.core.docHandle, 1);

                int setSealRet = this.core.setSealBmpData(this.core.docHandle, key, sealsize);
                if (setSealRet != 1) {
                    Log.d("caltemex", "toOldSign():设置印章错误res=" + setSealRet);
                    return null;
                }
            } else {
                this.core.setSealMode(this.core.docHandle, 1);
                para = String.format("%d,%d,%d,%d,%s", pageNo, x, sealType, y, key);
            }

            int cd = this.core.addSeal(this.core.docHandle, para, "", "AUTO_ADD_SEAL_FROM_PATH");
            if(cd != 1) {
                Log.d("caltemex", "toOldSign():盖章错误res=" + cd);
                return null;
            }

            byte[] data = this.core.getData(this.core.docHandle);

            // 取出原文
            byte[] temp = this.core.getSignSHAData(this.core.docHandle);
            // 取出签章位置
            int signPos = this.core.getSignPos(this.core.docHandle);
            String newdata = SignedData.encodeBase64(temp);


            if(!ip.endsWith("/")) {
                ip = ip + "/";
            }
            String url = ip + "Seal/general/interface/UserSign.jsp";

            // 下面语句是去掉网络线程的强制检测
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            URL url1 = new URL(url);
            HttpURLConnection conn1 = (HttpURLConnection) url1.openConnection();
            conn1.setConnectTimeout(10000);
            conn1.setRequestMethod("POST");

            StringBuffer sign = new StringBuffer();
            // 签名模式，签名服务器接口参数
            sign.append("SIGN_MODE=" + 2);
            // 设备UKEY编号
            sign.append("&KEY_SN=" + URLEncoder.encode(user, "gb2312"));
            // 需要签名的原文
            sign.append("&SRC_DATA=" + newdata);
            // 权限口令
            sign.append("&PWD=" + pass);

            String arg0 = sign.toString();
            conn1.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn1.setRequestProperty("Content-Length", String.valueOf(arg0.getBytes().length));
            conn1.setDoOutput(true);
            OutputStream out1 = conn1.getOutputStream();
            out1.write(arg0.getBytes());
            out1.flush();
            out1.close();

            int code1 = conn1.getResponseCode();
            Log.d("caltemex", "code="+code1);
            if (code1 == 200) {
            	// 读取签名服务器传回的信息
                InputStream inStream = conn1.getInputStream();
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }

                inStream.close();
                outStream.close();
                byte[] data1 = outStream.toByteArray();
                String s = new String(data1, "gb2312");

                if (TextUtils.isEmpty(s)) {
                    Log.d("caltemex", "toOldSign():服务器返回数据空!");
                    return null;
                }

                // 返回值为 XY::0::BASE64签名值::... 表示签名成功
                // 返回值为 XY::1::错误信息::... 表示错误
                String[] split = s.split("::");
                if (split != null && split.length == 4) {
                    if ("0".equals(split[1])) {
                        // 把签名后的值填入到PDF文件中
                        byte[] new_sign = SignedData.decodeBase64(split[2]);

                        data = chgBs(data, signPos, new_sign);

                        // 返回被写入签名值后的PDF字节
                        outPdfBytes = data;
                    } else if ("1".equals(split[1])) {
                        Log.d("caltemex", "toOldSign():error-" + split[2]);
                    } else {
                        Log.d("caltemex", "toOldSign():error-" + s);
                    }
                } else {
                    Log.d("caltemex", "toOldSign():error-" + s);
                }
            }else {
            	Log.d("caltemex", "toOldSign():服务器返回错误,code="+code1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("caltemex", "exception="+e.getMessage());
        }

        return outPdfBytes;
    }

    // 方法：盖章后由服务器签名，返回写入签名值后的PDF数据
    public byte[] toSign(String imagePath, int pageNo, int x, int y, String ip) {

        byte[] outPdfBytes = null;

        try {
            //1.创建一次性盖章域
            String para = pageNo+","+x+",0,"+y+",";
            //2.加载印章图片数据
            this.core.setSealMode(this.core.docHandle, 1);
            int cd = this.core.setSealBmpData(this.core.docHandle, imagePath, 20);
            if (cd!=1) {
                return null;
            }
            //3.调用盖章接口
            cd = this.core.addSeal(this.core.docHandle, para, "" ,"AUTO_ADD_SEAL_FROM_PATH");
            if (cd!=1) {
                return null;
            }
            // 4.网络传输盖章信息

            byte[] data = this.core.getData(this.core.docHandle); //获取盖章后的文件
            // 读取原文
            byte[] signData = this.core.getSignSHAData(this.core.docHandle);
            // 读取偏移量
            int signPos = this.core.getSignPos(this.core.docHandle);
            //调用服务器签名服务，得到新签名值，并替换到生成好的pdf中
            String url= ip+ "/Paperless/servlet/TestSign";
            String base64_str = SignedData.encodeBase64(signData);
            url=url+"?oridata="+base64_str;
            URL url1 = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
            conn.setConnectTimeout(10000);
            int code = conn.getResponseCode();
            if (code == 200) {
                // 4.1.将服务器返回的签名值替换到盖章后的pdf中
                InputStream inStream = conn.getInputStream();
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while( (len = inStream.read(buffer)) != -1 ){
                    outStream.write(buffer, 0, len);
                }
                inStream.close();
                outStream.close();
                byte[] bd = outStream.toByteArray();// 读取签名服务器传回的信息
                data = chgBs(data, signPos, SignedData.decodeBase64(bd));
                outPdfBytes = data;
            }else {
                Log.d("caltemex", "info-addHandSeal-fail:服务器返回错误,code="+code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return outPdfBytes;
    }

    public void unLockScreen(){
		this.lockScreen = false;
	}

	public void uncheck(){
		if(!TextUtils.isEmpty(xukuangnode)){
			this.xukuangDraw = 0;
			this.xukuangnode = "";
			this.currNodeName = "";
		}
	}

	public void undoAll(boolean b){
		DJLog.d(this.LOG_UUID, "undoAll="+b);
		if(b){
			this.core.undoAll(this.core.docHandle);
			if(this.isRecordSignData){
				this.clearSignDatas();
			}
		}else{
			this.core.undo(this.core.docHandle);
			if(this.isRecordSignData){
				this.clearLastSignDatas();
			}
		}
		this.xukuangDraw = 0;
		this.freshPDF();
	}

	public int verifyLicById(String id){
	    int resId;
	    if(!InternalUtil.existsFile()){
	    	resId = -998;
	    	DJLog.d(this.LOG_UUID, "verifyLicById_RES="+resId);
	    	return resId;
	    }
	    String sealData = InternalUtil.createKey(getserialno(), id);
	    if(TextUtils.isEmpty(sealData)){
	    	resId = -996;
	    	DJLog.d(this.LOG_UUID, "verifyLicById_RES="+resId);
	    	return resId;
	    }
	    String licvalue = null;
		try {
			licvalue = InternalUtil.getLicValueC(sealData);
		} catch (IOException e) {
			e.printStackTrace();
			resId = -997;
			DJLog.d(this.LOG_UUID, "verifyLicById_RES="+resId);
	    	return resId;
		}
		if(TextUtils.isEmpty(licvalue)){
			resId = -996;
			DJLog.d(this.LOG_UUID, "verifyLicById_RES="+resId);
	    	return resId;
		}
		resId = verifyLic(licvalue);//授权
		DJLog.d(this.LOG_UUID, "verifyLicById_RES="+resId);
		return resId;
	}

	public String verifySeals(){
		JSONArray jsonArray = new JSONArray();
		String befor = "";
		while (true) {
			befor = this.core.getNextSeal(this.core.docHandle, befor);
			if(befor.equals("")){
				break;
			}else{
				JSONObject jsonObject = new JSONObject();
				String verifySeal = this.core.verifySeal(this.core.docHandle, befor);
				// 去掉首尾的括号标记后按 "/;" 拆分为 键=值 项
				String subStr = verifySeal.substring(2, verifySeal.length()-4);
				String[] split = subStr.split("/;");
				for(String val:split){
    				String[] split2 = val.split("=");
    				try {
    					if(split2.length==2){
    						jsonObject.put(split2[0], split2[1]);
    					}else{
    						jsonObject.put(split2[0], "");
    					}
					} catch (JSONException e) {
						return "fail_JSONException";
					}
    			}
				jsonArray.put(jsonObject);
			}
		}
		if(jsonArray.length()<=0){
			return null;
		}else{
			return jsonArray.toString();
		}
	}

	public int verifyUc(String key){
		int resId = this.core.verifyLic("Universal code", "STR:"+key);
		if (resId == 1) {
			licMode = 0;
			this.core.setValue(this.core.docHandle, "SET_DRAW_LICMODE", "1");
			showLicStr = "";
		}
		DJLog.d(this.LOG_UUID, "verifyLic_RES="+resId+"_Universal code");
		return resId;
	}

	public int verifyUcEx(String key){
		licMode = 1;
		int resId = this.core.verifyLic("Universal code", "STR:"+key);
		if (resId != 1) {
			showLicStr = "";
		}
		DJLog.d(this.LOG_UUID, "verifyLic_RES="+resId+"_Universal code");
		return resId;
	}

	/**
	 * 拖动调整节点右下角位置
	 */
	public void zoomNode(MotionEvent event, String[] nodeInfo, int nodeType){
		float dx = event.getX() - this.touchDragStartX;
		float dy = event.getY() - this.touchDragStartY;
		int left = Integer.parseInt(nodeInfo[4]);
		int top = Integer.parseInt(nodeInfo[5]);
		int right = Integer.parseInt(nodeInfo[6]) + (int) dx;
		int bottom = Integer.parseInt(nodeInfo[7]) + (int) dy;
		int nodePage = Integer.parseInt(nodeInfo[3]);
		this.core.gotoPageAndSize(nodePage);
		for (int j = 0; j < this.showpages.size(); j++) {
			ShowPageInfo info = this.showpages.get(j);
			if (info.pageIndex == nodePage) {
				this.core.setAndroidPageInfoEx(this.core.docHandle, this.scale, this.scale, (int) info.orix, (int) info.oriy,
						(int) info.w, (int) info.h, (int) info.x, (int) info.y);
				break;
			}
		}
		if (bottom > top && right > left) {
			if (nodeType == 10 && right - left < this.defalutNodeW) {
				right = left + this.defalutNodeW;
			}
			this.core.setNotePos(this.core.docHandle, nodeInfo[0], left, top, right, bottom);
		}
		this.freshPDF();
	}

	public synchronized void zoomPDF(boolean b, MotionEvent event){
		if (this.cancle == 1) {
			this.busy = 0;
			return;
		}
		if (this.scale > this.maxzoom || this.scale < this.minzoom) {
			return;
		}
		float spacing = this.spacing(event);
		float newScale = this.touchInitialScale * (spacing / this.touchInitialSpacing);
		if (newScale > this.maxzoom) {
			newScale = this.maxzoom;
		} else if (newScale < this.minzoom) {
			newScale = this.minzoom;
		}
		PointF mid = new PointF();
		mid.x = (event.getX(0) + event.getX(1)) / 2.0F;
		mid.y = (event.getY(0) + event.getY(1)) / 2.0F;
		// 两指间距变化足够大时才重新计算
		if (Math.abs(spacing - this.touchInitialSpacing) > 80.0F) {
			float[] pos = this.inverseCompute(mid, newScale);
			this.currPageNum = (int) pos[4];
			this.scale = newScale;
			this.computeTotalHeight();
			if (this.showpages == null) {
				this.showpages = new ArrayList<>();
			} else {
				this.showpages.clear();
			}
			this.temphastotalHeight = 0.0F;
			this.temphasHeight = 0;
			this.computeShowPageInfo(pos[0], pos[1], pos[2], pos[3], (int) pos[4]);
			this.computeHasHeight();
			this.freshPDF();
		}
	}

	public void zoomPDFSinglePDF(boolean b, MotionEvent event){
		if (this.cancle == 1) {
			this.busy = 0;
			return;
		}
		if (this.scale > this.maxzoom || this.scale < this.minzoom) {
			return;
		}
		float newScale = this.touchInitialScale * (this.spacing(event) / this.touchInitialSpacing);
		if (newScale > this.maxzoom) {
			newScale = this.maxzoom;
		} else if (newScale < this.minzoom) {
			newScale = this.minzoom;
		}
		PointF mid = new PointF();
		mid.x = (event.getX(0) + event.getX(1)) / 2.0F;
		mid.y = (event.getY(0) + event.getY(1)) / 2.0F;
		float[] pos = this.inverseComputeSinglePDF(mid, newScale);
		if (pos == null) {
			return;
		}
		this.scale = newScale;
		this.computeTotalHeight();
		this.computeHasHeight();
		this.showpages.clear();
		ShowPageInfo info = new ShowPageInfo();
		info.orix = pos[0];
		info.oriy = pos[1];
		info.x = pos[2];
		info.y = pos[3];
		info.pageIndex = this.currPageNum;
		info.w = pos[5];
		info.h = pos[6];
		this.showpages.add(info);
		this.freshPDF();
	}

	public void zoomPDFSinglePDF_gt(boolean b, MotionEvent event){
		if (this.cancle == 1) {
			this.busy = 0;
			return;
		}
		if (this.scale > this.maxzoom || this.scale < this.minzoom) {
			return;
		}
		float newScale = this.touchInitialScale * (this.spacing(event) / this.touchInitialSpacing);
		if (newScale > this.maxzoom) {
			newScale = this.maxzoom;
		} else if (newScale < this.minzoom) {
			newScale = this.minzoom;
		}
		PointF mid = new PointF();
		mid.x = (event.getX(0) + event.getX(1)) / 2.0F;
		mid.y = (event.getY(0) + event.getY(1)) / 2.0F;
		float[] pos = this.inverseComputeSinglePDF(mid, newScale);
		if (pos == null) {
			return;
		}
		this.scale = newScale;
		this.computeTotalHeight();
		this.computeHasHeight();
		this.showpages.clear();
		ShowPageInfo info = new ShowPageInfo();
		info.orix = pos[0];
		info.oriy = pos[1];
		info.x = pos[2];
		info.y = pos[3];
		info.pageIndex = this.currPageNum;
		info.w = pos[5];
		info.h = pos[6];
		this.showpages.add(info);
		this.show_gt(null);
	}

	public void zoomPDF_gt(boolean b, MotionEvent event){
		if (this.cancle == 1) {
			this.busy = 0;
			return;
		}
		if (this.scale > this.maxzoom || this.scale < this.minzoom) {
			return;
		}
		float newScale = this.touchInitialScale * (this.spacing(event) / this.touchInitialSpacing);
		if (newScale > this.maxzoom) {
			newScale = this.maxzoom;
		} else if (newScale < this.minzoom) {
			newScale = this.minzoom;
		}
		PointF mid = new PointF();
		mid.x = (event.getX(0) + event.getX(1)) / 2.0F;
		mid.y = (event.getY(0) + event.getY(1)) / 2.0F;
		float[] pos = this.inverseCompute(mid, newScale);
		this.currPageNum = (int) pos[4];
		this.scale = newScale;
		this.computeTotalHeight();
		if (this.showpages == null) {
			this.showpages = new ArrayList<>();
		} else {
			this.showpages.clear();
		}
		this.temphastotalHeight = 0.0F;
		this.temphasHeight = 0;
		this.computeShowPageInfo(pos[0], pos[1], pos[2], pos[3], (int) pos[4]);
		this.computeHasHeight();
		this.bmp_gt1 = null;
		this.bmp_gt2 = null;
		this.bmp_gt3 = null;
		this.show_gt(null);
	}


    public float getPageHight(int index){
        PageInfo pageInfo = this.pagesinfo.get(index);
        return pageInfo.pageOriH;
    }
    public float getPageWidth(int index){
        PageInfo pageInfo = this.pagesinfo.get(index);
        return pageInfo.pageOriW;
    }

    /**
     * 验证序列授权表达式
     */
    public int verifyLic(String lic){
        int i = -999;
        String serialno = getserialno();
        if(serialno != null && !"".equals(serialno)){
            i = this.core.verifyLic(serialno, "STR:" + lic);
        }
        if (i == 1) {
			licMode = 0;
			this.core.setValue(this.core.docHandle, "SET_DRAW_LICMODE", "1");
			showLicStr = "";
		}
        DJLog.d(this.LOG_UUID, "verifyLic_RES="+i+"_"+serialno);
        return i;
    }


    /**
     * 服务器登录，使用默认值3000
     */
    public String serverLogin(String url, String username, String password, String servertype){
        return serverLogin(url, username, password, servertype, 3000);
    }


	/**
	 * 同步调用pdf打开方法
	 */
    public int openFileSYN(String filePath){
        DJLog.clean0File();
        this.freshBig = false;
        this.isHttpFile = false;
        this.oldPage = 0;
        this.busy = 1;// 标记线程占用
        this.bitmap = null;
        this.superUser = false;

        int openFile = this.core.openFile(filePath);
        this.pageNum = this.core.pageCount;
        this.setMemoryInfo();
        if (openFile > 0){
            if (!viewend) {
                isCallbackOpen = true;
            }else{
                this.openFileSYN();
                this.busy = 0;// 释放线程占用
            }
        }
        return openFile;
    }
	public String serverLogin(String serverUrl, String userId,String userPassword,String systemId,int timeOut)  {
		final String[]  ress = new String[1];
		String errCode = "";
		//获取终端号
		String deviceId = getserialno();
		if(TextUtils.isEmpty(deviceId)){
			ress[0] = "fail-serialNo空";
			errCode = "fail-serialNo空";
			DJLog.d(LOG_UUID, "serverLogin_RES=" + errCode);
			return ress[0];
		}
		if(TextUtils.isEmpty(serverUrl) || TextUtils.isEmpty(userId)){
			ress[0] = "fail-空的参数值";
			errCode = "fail-空的参数值";
			DJLog.d(LOG_UUID, "serverLogin_RES=" + errCode);
			return ress[0];
		}
		if(!serverUrl.endsWith("/")){
			serverUrl = serverUrl +"/";
		}
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		
		if(timeOut <1000){
			timeOut = 1000;
		}
		try {  
			//密码做Sha-256摘要算法
			MessageDigest sha256 = MessageDigest.getInstance("SHA-256");  
			sha256.update(userPassword.getBytes());  
			byte[] psdigest = sha256.digest();  
			String strPsdigest = bytearrayToHexString(psdigest, psdigest.length) ;
			//终端号做MD5摘要算法
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(deviceId.getBytes());  
			byte[] didigest = md5.digest();  
			String strDidigest = bytearrayToHexString(didigest, didigest.length);
			
			JSONObject js = new JSONObject();
			js.put("userId", userId);
			js.put("userPassword", strPsdigest);
			js.put("systemId", systemId);
			js.put("uuid", strDidigest);
			js.put("imei", "imei");
			//http和json请求
			URL url = new URL(serverUrl + "ESS/api/serviceForMobile/Authentication");  
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			connection.setConnectTimeout(timeOut);//设置链接超时时间
			connection.setDoOutput(true);         //设置是否使用流向服务器端发送数据
			connection.setDoInput(true);          //设置是否从服务器获取数据
			connection.setRequestMethod("POST");  //设置数据获取是GET形式还是POST
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type", "application/json");
			connection.connect();
			
			String str = js.toString();
			BufferedOutputStream writer = new BufferedOutputStream(connection.getOutputStream());
			writer.write(str.getBytes("UTF-8"));
			writer.flush();
			writer.close();
			int responseCode = connection.getResponseCode();
			if(responseCode == HttpURLConnection.HTTP_OK){
				// 获取响应的输入流对象
				InputStream is = connection.getInputStream();
				BufferedInputStream reader = new BufferedInputStream(is);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] h = new byte[1024];
				int i = -1;
				while((i = reader.read(h)) != -1){
					out.write(h,0,i);
				}
				reader.close();
				out.close();
				connection.disconnect();
				byte[] byteArray = out.toByteArray();
				String str2 = new String(byteArray,"UTF-8");
				JSONObject object = new JSONObject(str2);
				int mCode = object.getInt("code");
				final String message = object.getString("message");
				if(mCode != 1){
					ress[0] = "fail-mCode=" + mCode + ";message=" + message;
					errCode = "fail-mCode=" + mCode + ";message=" + message;
					DJLog.d(LOG_UUID, "serverLogin_RES=" + errCode);
					return ress[0];
				}
				//authority-0x01 | 0x02 | 0x04 | 0x08 |
				//如果有手写签名或签章权限
				JSONObject data = object.getJSONObject("data");		
				int authority = data.getInt("authority");

				if(handAuthority(authority) ||  sealAuthority(authority)){
					String certificateType = data.getString("certificateType");
					//为0时不支持证书，也不需要下载和签章
					if("0".equals(certificateType)){
						this.certPath = "";
						this.certPwd = "";
					}else{
						String certContent = data.getString("certContent");
						if(TextUtils.isEmpty(certContent)){
							this.certPath = "";
							this.certPwd = "";
						}else{
							//1为s 2为p，其余为不支持证书
							if("1".equals(certificateType)){
								byte[] content = SignedData.toBytes(certContent);
								File path = new File(Environment.getExternalStorageDirectory() + File.separator + "caltemex");
								if(!path.exists()){
									path.mkdirs();
								}
								FileOutputStream f = new FileOutputStream(CER_PATH);
								f.write(content);
								f.flush();
								f.close();
								this.certPath = CER_PATH;
								this.certPwd = "";
							}else if("2".equals(certificateType)){
								byte[] content = SignedData.toBytes(certContent);
								File path = new File(Environment.getExternalStorageDirectory() + File.separator + "caltemex");
								if(!path.exists()){
									path.mkdirs();
								}
								FileOutputStream f = new FileOutputStream(PFX_PATH);
								f.write(content);
								f.flush();
								f.close();
								this.certPath = PFX_PATH;
								//如果证书密码为空，则不需要解密
								String certPassword = data.getString("certPassword");
								if(TextUtils.isEmpty(certPassword) || certPassword.equalsIgnoreCase("null")){
									this.certPwd = "";
								}else{
									DesCipher cip = new DesCipher("DES_KEY_PLACEHOLDER");
									String deCertPassword = cip.decrypt(certPassword);
									this.certPwd = deCertPassword;
								}	
							}
						}
					}
				}else{
					//没有签章权限时直接返回成功
					this.authority = authority;
					ress[0] = "ok";
					DJLog.d(LOG_UUID, "serverLogin_RES=" + ress[0]);
					return ress[0];
				}
				String serverTime = data.getString("serverTime");
				String userName = data.getString("userName");
				
				String auth = data.getString("authentication");
				int verifyCode = 0;
				verifyCode = verifyLic(auth);
				if(verifyCode != 1){
					this.authority = 0X01;
					ress[0] = "fail-verifyCode=" + verifyCode ;
					errCode = "fail-verifyCode=" + verifyCode ;
					DJLog.d(LOG_UUID, "serverLogin_RES=" + errCode);
					return ress[0];
				}
				int loginCode = 0;
				//1登录成功
				loginCode = this.core.login(this.core.docHandle, userId, 2, "");
				if(loginCode != 1){
					this.authority = 0X01;
					ress[0] = "fail-loginCode=" + loginCode ;
					errCode = "fail-loginCode=" + loginCode ;
					DJLog.d(LOG_UUID, "serverLogin_RES=" + errCode);
					return ress[0];
				}
				currUserName = userId;
				//4 设置时间
				if(!TextUtils.isEmpty(serverTime)){
					long timeLong = Long.parseLong(serverTime)*1000+500;
					int timeCode = this.setValue("SET_SERVER_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timeLong));
					Log.d("caltemex", "timeCode=" + timeCode);
				}
				//5设置用户名字
				if(!TextUtils.isEmpty(userName)){
					int userNameCode = this.setUserInfoEx(userId, 0, 1, userName);
					Log.d("caltemex", "setUserCode=" + userNameCode);
				}
				this.authority = authority;
				Log.d("caltemex", "authority=" + authority);
				ress[0] = "ok";
				DJLog.d(LOG_UUID, "serverLogin_RES=" + ress[0]);
				return ress[0];
			}else{
				connection.disconnect();
				ress[0] = "fail-code=" + responseCode;
				errCode = "fail-code=" + responseCode;
				DJLog.d(LOG_UUID, "serverLogin_RES=" + errCode);
				return ress[0];
			}
		} catch (Exception ex) {
			this.authority = 0X01;
			ress[0] = "fail-Exception=" + ex.getMessage();
			errCode =  "fail-Exception=" + ex.getMessage();
			DJLog.d(LOG_UUID, "serverLogin_RES=" + errCode);
			return ress[0];
		}
	}
	public int addSeal(String sealPath,String pfxPath,String pfxPwd,int sealMode){
		int code = 0;
		if(!sealAuthority(this.authority)){
			code =-999;
			return code;
		}
		if(getDownloadState() == 1 && !TextUtils.isEmpty(pfxPath)){
			if (sealMode == 2) {
				code =-998;
				return code;
			}
		}
		this.sealPath = sealPath;
		this.pfxPath = pfxPath;
		this.pfxPwd = pfxPwd;
		this.sealMode = sealMode;
		if ((seal_handwriting & 8) == 8) {
			currAction = 5;
			code = 1;
		}
		return code;
	}
	public Bitmap getBitmap_gt()
	{
		Bitmap b = bigBitmap;
		float left = (blockRect.left * pagesinfo.get(currPageNum).pageOriW / 50000.0F)
				* bigBackScale;
		float top = (blockRect.top * pagesinfo.get(currPageNum).pageOriH / 50000.0F)
				* bigBackScale;
		float right = (blockRect.right * pagesinfo.get(currPageNum).pageOriW / 50000.0F)
				* bigBackScale;
		float bottom = (blockRect.bottom * pagesinfo.get(currPageNum).pageOriH / 50000.0F)
				* bigBackScale;
		Bitmap bb = Bitmap.createBitmap(b, (int) left, (int) top,
				(int) (right - left), (int) (bottom - top));
		return bb;
	}
	private int getTransparentColor(int color, int transparent) {
		if (transparent < 0 || transparent > 255) {
			return color;
		}
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);

		String hexString2 = Integer.toHexString(red);
		if (hexString2.length() == 1) {
			hexString2 = "0" + hexString2;
		}
		String hexString3 = Integer.toHexString(green);
		if (hexString3.length() == 1) {
			hexString3 = "0" + hexString3;
		}
		String hexString4 = Integer.toHexString(blue);
		if (hexString4.length() == 1) {
			hexString4 = "0" + hexString4;
		}
		String hexString5 = hexString2 + hexString3 + hexString4;
		return getTransparentColor(hexString5, transparent);
	}
	private int addHandSeal(float x,float y){
		int[] xy = getPageXY(DJContentView.this.x,DJContentView.this.y);
		int OLDX=xy[0],OLDY=xy[1];
		int pageNum = currPageNum;
		for(int i =0;i <showpages.size();i++){
			ShowPageInfo showPageInfo = showpages.get(i);
			if(DJContentView.this.y > showPageInfo.y && DJContentView.this.y < showPageInfo.y + showPageInfo.h){
				pageNum = showPageInfo.pageIndex;
				break;
			}
		}
		
		int ret = addHandSealEx(sealPath, pfxPath, pfxPwd, this.sealMode,pageNum,OLDX,OLDY,sealZoom);
		return ret;
	}
	public int verifyLic(){
		String deviceId = getserialno();
		if(TextUtils.isEmpty(deviceId)){
			Log.d("caltemex", "verifyLic:deviceId is null");
			return -996;
		}
		String lic = "";
		try {
			lic = InternalUtil.getLicValueC(deviceId);
			if(TextUtils.isEmpty(lic)){
				return -996;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -997;
		}
	    return verifyLic(lic);
		
	}
	private int addSeal(float x,float y){
		int[] xy = getPageXY(DJContentView.this.x,DJContentView.this.y);
		int OLDX=xy[0],OLDY=xy[1];
		int pageNum = currPageNum;
		for(int i =0;i <showpages.size();i++){
			ShowPageInfo showPageInfo = showpages.get(i);
			if(DJContentView.this.y > showPageInfo.y && DJContentView.this.y < showPageInfo.y + showPageInfo.h){
				pageNum = showPageInfo.pageIndex;
				break;
			}
		}
		int ret = 0;
		if(this.sealMode == -1){
			ret=addSealExternal(sealPath, pageNum,OLDX,OLDY, this.sealMode);
		}else{
			ret = this.core.addSealAndVerify(pageNum, OLDX, OLDY, sealPath, pfxPath, pfxPwd, "",sealMode);
		}
		return ret;
	}
	public int insertEmptyPage(int pageNum){
		int res = this.core.insertPageAt((int)(1.33*(pagesinfo.get(0).pageOriW)),(int)(1.33*(pagesinfo.get(0).pageOriH)),pageNum);
		this.core.pageCount = this.core.getPageCount(this.core.docHandle);
		this.pageNum =  this.core.pageCount;
		currPageNum = 0;
		reComput(pageNum, 1);
		showpages.clear();
		if(DJContentView.this.pageMode == PageMode.SinglePage){
			computeShowPageInfo(0, 0,
					pagesinfo.get(0).pageW < screenW ? (screenW - pagesinfo.get(0).pageW) / 2 : 0,
							pagesinfo.get(0).pageH < screenH ? (screenH - pagesinfo.get(0).pageH) / 2 : 0, 0);
		}else{
			temphastotalHeight = 0;
			temphasHeight = 0;
			if(totalHeight < screenH){
				computeShowPageInfo(0, 0, 0, (screenH - totalHeight) / 2, 0);
			}else{
				computeShowPageInfo(0, 0, 0, 0, 0);
			}
			computeHasHeight();
			initalShowHeight = temphastotalHeight;
		}
		return res;
	}
	public int openTempFileSYN(byte[] fileBytes){
		DJLog.clean0File();
		
		freshBig = false;
		isHttpFile = false;
		oldPage = 0;
		busy = 1;
		bitmap = null;
		superUser = false;
		int unOpenCode = core.openTempFromData(fileBytes);
		pageNum = this.core.pageCount;
		setMemoryInfo();
		if(unOpenCode > 0){
			if (!viewend) {
				isCallbackOpen = true;
			} else {
				openFileSYN();
				busy = 0;
			}
		}
		busy = 0;
		return unOpenCode;
	}
	public int openFileSYN(byte[] fileBytes){
		DJLog.clean0File();
		
		freshBig = false;
		isHttpFile = false;
		oldPage = 0;
		bitmap = null;
		busy = 1;
		superUser = false;
		int unOpenCode = this.core.openFromData(fileBytes);
		pageNum = this.core.pageCount;
		setMemoryInfo();
		if(unOpenCode > 0){
			if (!viewend) {
				isCallbackOpen = true;
			} else {
				openFileSYN();
				busy = 0;
			}
		}
		return unOpenCode;
	}
	public int openFile(byte[] fileBytes){
		DJLog.clean0File();
		
		freshBig = false;
		isHttpFile = false;
		oldPage = 0;
		bitmap = null;
		busy = 1;
		superUser = false;
		int unOpenCode = this.core.openFromData(fileBytes);
		pageNum = this.core.pageCount;
		setMemoryInfo();
		if(unOpenCode >0){
			if (soBaseColor != null) {
				setValue("SET_DRAWPAGE_CLEARBK", "1");
			} else {
				setValue("SET_DRAWPAGE_CLEARBK", "0");
			}
			if((licMode==1)&&viewType!=1){
				 this.core.setValue(this.core.docHandle, "SET_DRAW_LICMODE", "0");
			}
			openFileThread();
			if((licMode==1)&&viewType!=1 && !isopened && cancle!=1){
				postDelayed(loadingRunnable, licTime);
			}
		}
		busy = 0;
		DJLog.d(LOG_UUID, "openFile(byte)_RES=" + unOpenCode);
		return unOpenCode;
	}
	public int openTempFile(byte[] fileBytes){
		DJLog.clean0File();
		
		freshBig = false;
		isHttpFile = false;
		oldPage = 0;
		busy = 1;
		bitmap = null;
		superUser = false;
		int unOpenCode = core.openTempFromData(fileBytes);
		pageNum = this.core.pageCount;
		setMemoryInfo();
		if(unOpenCode >0){
			if (soBaseColor != null) {
				setValue("SET_DRAWPAGE_CLEARBK", "1");
			} else {
				setValue("SET_DRAWPAGE_CLEARBK", "0");
			}
			if((licMode==1)&&viewType!=1){
				 this.core.setValue(this.core.docHandle, "SET_DRAW_LICMODE", "0");
			}
			openFileThread();
			if((licMode==1)&&viewType!=1 && !isopened && cancle!=1){
				postDelayed(loadingRunnable, licTime);
			}
		}
		busy = 0;
		DJLog.d(LOG_UUID, "openTempFile(byte)_RES=" + unOpenCode);
		return unOpenCode;
	}
	/**
	 * 画虚线框
	 */
	public void drawxukuang(int left, int top, int right, int bottom,boolean isShowNode) {
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();

		RectF oval = new RectF();
		oval.left = left;
		oval.top = top;
		oval.right = right;
		oval.bottom = bottom;
		if (xukuangFillColor != null) {
			paint.setStyle(Style.FILL);
			paint.setColor(xukuangFillColor);
			canvas.drawRect(left, top, right, bottom, paint);
			canvas.drawRect(oval, paint);
		}
		if (xukuangColor != null) {
			paint.setStyle(Style.STROKE);
			paint.setColor(xukuangColor);
			canvas.drawRect(oval, paint);
		}
		if(isShowNode){
			RectF oval1 = new RectF();
			oval1.left = right - nodeSizeChange;
			oval1.top = bottom - nodeSizeChange;
			oval1.right = right + nodeSizeChange;
			oval1.bottom = bottom + nodeSizeChange;
			if (xukuangFillColor != null) {
				paint.setStyle(Style.FILL);
				paint.setColor(xukuangFillColor);
				canvas.drawOval(oval1, paint);
			}
			if (xukuangColor != null) {
				paint.setStyle(Style.STROKE);
				paint.setColor(xukuangColor);
				canvas.drawOval(oval1, paint);
			}
		}
		if(isShowDelRTArea){
			RectF oval1 = new RectF();
			oval1.left = right - nodeSizeChange;
			oval1.top = top + nodeSizeChange;
			oval1.right = right + nodeSizeChange;
			oval1.bottom = top - nodeSizeChange;
			if (xukuangFillColor != null) {
				paint.setStyle(Style.FILL);
				paint.setColor(xukuangFillColor);
				canvas.drawOval(oval1, paint);
			}
			if (xukuangColor != null) {
				paint.setStyle(Style.STROKE);
				paint.setColor(xukuangColor);
				canvas.drawOval(oval1, paint);
			}
		}
		
		if(currAction ==  11){
			
			//画绳子
			String anchorNode = this.core.getValueEx(this.core.docHandle, this.xukuangnode, 
					120, "", 0, "");
			if(!anchorNode.startsWith("errorcode")){
				String anchor_width = this.core.getValueEx(this.core.docHandle, anchorNode, 
						8, "", 0, "");
				String anchor_height = this.core.getValueEx(this.core.docHandle, anchorNode, 
						9, "", 0, "");
				String anchor_left = this.core.getValueEx(this.core.docHandle, anchorNode, 
						6, "", 0, "");
				String anchor_top = this.core.getValueEx(this.core.docHandle, anchorNode, 
						7, "", 0, "");
				String anchor_pageno = this.core.getValueEx(this.core.docHandle, anchorNode, 
						20, "", 0, "");
				int ai = Integer.parseInt(anchor_left);
				int ti = Integer.parseInt(anchor_top);
				int wi = Integer.parseInt(anchor_width);
				int hi = Integer.parseInt(anchor_height);
				int pi = Integer.parseInt(anchor_pageno);
				float[] nodeXY = getScreenXYFormPageXY(pi, ai + wi, ti);
				float[] nodeXY_ = getScreenXYFormPageXY(pi, ai + wi, ti + hi);
				canvas.drawLine(nodeXY[0] + 10, nodeXY[1], 10 + nodeXY_[0], nodeXY_[1], paint);
			}
		}
		
	}
	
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
			core.gotoPageAndSize(this.scopeRectPage);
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
}
