package com.caltemex.showpdf;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import codec.SignedData;
import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import dallaVex.DallaVexUtil;

@SuppressLint("NewApi")
public class DJContentView extends SurfaceView implements SurfaceHolder.Callback {
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String toTime = "2020-4-2 23:59:59";
    private String toShowTime = "2020-4-3";

    private float scale = -1;

    private int currAction = 0;
    private boolean isHttpFile = false;
    private int busy = 0;

    private static int licMode = 0;

    private int defalutNodeW = 80;//默认新建印章宽度
    private int defalutNodeH = 50;

    // 复制模式时间
    private int up_time_togethand = 500;

    private int currNodeType;

    private Bitmap bitmap = null;
    private Bitmap bigBitmap = null;
    private SurfaceHolder holder;
    private DallaVexUtil core;
    private int screenW, screenH;

    private DJImageView djIV;

    private List<PageInfo> pagesinfo;

    private String certPath;
    private String certPwd;

    // 画虚框
    public String xukuangnode;
    public String currNodeName = ""; //当前印章名字
    private int xukuangDraw = 0;

    // 当前用户名
    private String currUserName = "";

    private int clickPage = 0; //印章所在页
    private int clickNodeX = 0;
    private int clickNodeY = 0;
    private int clickNodeWidth = 0;
    private int clickNodeHeight = 0;

    private boolean lockScreen = false;
    private boolean stopPrepare = false;

    private Rect blockRect = null;
    private float bigBackScale_C = 0;
    private boolean freshBig = false;

    private int countFlag = 0;

    private boolean colorRect_flag = true;
    private Rect colorRect;
    private int colorPage;

    private int currPageNum = 0;
    private int hwAreaPage = 0;
    private Rect hwAreaRect = null;
    private Rect hwBlockRect = null;
    private int hwBlockW = 2100;
    private int hwBlockH = 1500;
    private Rect colorRect2;

    private int actionDeleteType = 1;

    private int displayType = 1;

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

}
