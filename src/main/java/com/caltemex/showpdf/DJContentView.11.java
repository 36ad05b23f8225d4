package com.caltemex.showpdf;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.caltemex.editutil.DJMusicPlayer;
import com.caltemex.log.DJLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;

import dallaVex.DallaVexUtil;

@SuppressLint("NewApi")
public class DJContentView extends SurfaceView implements SurfaceHolder.Callback {

    private Bitmap bigBitmap;
    private Bitmap bitmap;
    private Bitmap bmp_gt1;
    private Bitmap bmp_gt2;
    private Bitmap bmp_gt3;
    private DallaVexUtil core;
    private DJImageView djIV;
    private float initalShowHeight;
    private DJMusicPlayer mediaPlayer;
    private float minzoom;
    private List<PageInfo> pagesinfo;
    private int screenH;
    private int screenW;
    private List<ShowPageInfo> showpages;
    private float temphastotalHeight;
    private int time_dragCount;
    private Timer timer_drag;
    private float totalHeight;
    public String xukuangnode;
    private SOThread sothread = null;
    private boolean isopened = false;
    private float scale = -1.0f;
    private int currPageNum = 0;
    private int temphasHeight = 0;
    private int currAction = 0;
    private int oldCurrAction = 0;
    private PageMode pageMode = PageMode.MultiPage;
    private int pageNum;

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

    private List<Integer> clearPages = new ArrayList<Integer>();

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
    }

    /********************* 各种放大修改模式 ************************/
    private Rect scopeRect = null;
    private int scopeRectPage;
    private Rect blockRect = null;
    private float maxBBScale = -1.0f;// 最大可放大缩放比例
    private float bigBackScale_C = 0.0f;// 放大大缩放比列
    private float bigBackScale = 0.0f;// 放大大缩放比列
    private boolean freshBig = false;// 是否刷新大图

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

    /**
     * A nonzero value means a draw is in progress; disposeResource waits on it before recycling
     * the bitmap.
     */
    private int busy = 0;// 现实pdf忙，不接受其它绘制
    private boolean iswait = false;
    private boolean stopPrepare = false;
    public String currNodeName = "";
    private int currNodeType;
    private int xukuangDraw = 0;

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

    private String nodeInfos;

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

    private Rect hwAreaRect = null;
    private Rect hwBlockRect = null;
    private int hwAreaPage;
    private Rect colorRect = null;
    private int colorPage;
    private Rect colorRect2 = null;
    private boolean colorRect_flag = true;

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

}
