package com.caltemex.showpdf;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.content.ContextCompat;

import codec.SignedData;
import com.caltemex.log.DJLog;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import dallaVex.DallaVexUtil;

@SuppressLint("NewApi")
public class DJContentView extends SurfaceView implements SurfaceHolder.Callback {

	private static int ROW_SPACE = 0;// 行距值

	private static int licMode;// 绘图授权的模式，=1需要进行授权，=0不授权

	private DallaVexUtil core;
	private DJImageView djIV;
	private float minzoom;
	private Bitmap bitmap;
	private float maxzoom = 4f;
	private Context context;
	private int busy = 0;
	private Rect luruText = new Rect();

	private String currUserName = "";

	private List<String> signData;
	private List<List<String>> signDatas = new ArrayList<List<String>>();

	private int hwAreaPage;
	private String loadPrompt = "加载中...";
	private int penColor = Color.BLACK;
	private Rect scopeRect = null;
	private Rect blockRect = null;
	private float maxBBScale = -1.0F;
	private Rect hwAreaRect = null;
	private Rect hwBlockRect = null;
	private int hwRowSpacing = 20;
	private String LOG_UUID = "";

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

}
