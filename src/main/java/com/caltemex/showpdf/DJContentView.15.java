package com.caltemex.showpdf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import crypto.DataCipher;
import com.caltemex.log.DJLog;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import dallaVex.DallaVexUtil;

@SuppressLint("NewApi")
public class DJContentView extends SurfaceView implements SurfaceHolder.Callback {

	static HostnameVerifier DO_NOT_VERIFY;

	private SurfaceHolder holder;
	private DallaVexUtil core;
	private Context context;
	private Bitmap bitmap;

	// 设置插入空白页模式
	private boolean insertPageMode = false;

	public boolean needDrawPageNum = true;

	//// SurfaceView 大小
	private int screenW;
	private int screenH;

	/// 总页数
	private int pageNum;

	private int currPageNum = 0;

	// 临时画布高度
	private int temphasHeight = 0;

	// 临时画布宽度
	private int temphasWeight = 0;

	// 显示的画布信息
	private List<ShowPageInfo> showpages;
	// PDF每页宽高
	private List<PageInfo> pagesinfo;

	private DJImageView djIV;

	private Timer timer_drag;
	private int time_dragCount;

	private int currAction = 0;

	private int seal_handwriting = 12;

	////////////// 页面display模式以及页面公式相关参数//////////////////

	private PageMode pageMode = PageMode.MultiPage;

	// 正在编辑的文字块Rect
	private Rect scopeRect = null;
	private Rect blockRect = null;

	// 手写的编辑区域Rect
	private Rect hwAreaRect = null;
	private Rect hwBlockRect = null;
	private int hwAreaPage;

	private int hwRowSpacing = 20;

	// 是否替换了背景图
	private boolean isSetbackGround = false;
	private Bitmap background = null;

	// 行间距
	private static int ROW_SPACE;

	// 批注添加信息
	private int defalutNodeW = 80;
	private int defalutNodeH = 50;
	private int defalutNodeHMax = 280;

	private String LOG_UUID = "";
	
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
			boolean verifyRes = si.verify(certificate.getPublicKey(),
					new BouncyCastleProvider());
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

	// 批注添加时 线条颜色
	public Integer xukuangColor = Color.parseColor("#51BA7D");
	public Integer xukuangFillColor = Color.parseColor("#6651BA7D");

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
}
