/*
 * Wraps one DallaVexUtil instance as a document API: open an AIP template or another file from a
 * path or bytes, log in, fill named fields or table cells, place seals, merge, render pages to
 * bitmaps and save. Every document call passes sealUtil.docHandle, and page bounds use the
 * pageCount cached on sealUtil, so a successful open must come first; mergeFile refreshes that
 * count. setData and the list form of mergeFile run the whole sequence themselves, in the order
 * open, login, fill or merge, then save. Separate helpers fetch or update a licence string over
 * HTTP, build a device identifier from the IMEI or the Wi-Fi MAC, and verify licences.
 * writeHexBytes expands bytes into two-byte nibble codes.
 */
package com.caltemex.showpdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.caltemex.bean.NameValue;
import com.caltemex.log.DJLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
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
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dallaVex.DallaVexUtil;

/**
 * 类 类名称：DJSOInterface 类描述：签章控件接口类
 */
public class DJSOInterface {
    /**
     * Holds the open document's state. Nearly every method here reads docHandle and pageCount from
     * it, so each DJSOInterface instance works on one document at a time.
     */
    private DallaVexUtil sealUtil;
    /**
     * Resolved once, when the instance is constructed. Only main reads it, to build its demo font
     * and file paths.
     */
    private String sdcardPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath();

    public DJSOInterface() {
        sealUtil = new DallaVexUtil();
    }

    /**
     * 打开文件，就是AIP
     *
     * @param filename 要打开的文件的路径
     *
     * @return int 如果：>0 - 打开成功，并且返回“文档句柄” 否则： -998 - 参数不合法（可能是File为null, 或者File为空串）<br>
     * 其余是错误代码
     */
    public int openTempFile(String filename) {
        // System.gc() only requests a collection before the open. The result is whatever
        // sealUtil.openTempFile returns, which is a positive handle on success.
        System.gc();
        return sealUtil.openTempFile(filename);
    }

    /**
     * 设置填充域数据做测试
     */
    public static void main(String[] args) {
        // Shows the call order the fill flow follows: set the font path before opening, open the
        // template, log in, write each field, then save under a new name.
        DJSOInterface inter = new DJSOInterface();
        inter.setValue("SET_FONTFILES_PATH",
                inter.sdcardPath + "/caltemex/fonts/");
        inter.openTempFile(inter.sdcardPath + "/caltemex/test.aip");
        inter.login("HWSEALDEMO", 4, "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("biztype", "1111");
        map.put("custname", "22222");
        inter.setModelData(map);

        inter.saveFile(inter.sdcardPath + "/caltemex/test.pdf");
    }

    /**
     * 检测AIP
     *
     * @param path 文件路径
     *
     * @return <b>数据类型:</b>{@link Integer}<br>
     * 如果：>0 - 打开成功，并且返回“文档句柄” 否则： -998 - 参数不合法（可能是File为null, 或者File为空串）<br>
     * 其余是错误代码
     */
    public int checkAipFile(String path) {
        // The open result is returned as is. The save with an empty name runs whether or not the
        // open succeeded, and the save's own result is discarded.
        int ret = sealUtil.openTempFile(path);
        sealUtil.saveFile(sealUtil.docHandle, "");
        return ret;
    }

    /**
     * 检测网络PDF
     *
     * @param path 文件路径(可能为网络路径)
     *
     * @return <b>数据类型:</b>{@link Integer}<br>
     * 如果：>0 - 打开成功，并且返回“文档句柄” 否则： -998 - 参数不合法（可能是File为null, 或者File为空串）<br>
     * 其余是错误代码
     */
    public int checkFile(String path) {
        // Same open-then-empty-save pattern as checkAipFile, but through openFile instead of
        // openTempFile.
        int ret = sealUtil.openFile(path);
        sealUtil.saveFile(sealUtil.docHandle, "");
        return ret;
    }

    /**
     *
     * @param obj <b>数据类型:</b>{@link byte[]}<br>
     * 方法描述：obj hexbyte
     *
     * @param pos <b>数据类型:</b>{@link int}<br>
     * 方法描述：obj数组偏移量
     *
     * @param data byteDGT byte数组
     *
     * @return <b>数据类型:</b>{@link byte[]}<br>
     * 方法描述：obj hexbyte数组
     */
    public byte[] compose(byte[] obj, int pos, byte[] data) {
        // Writes into obj in place and returns that same array. See writeHexBytes for the layout
        // of two output bytes per input byte.
        return writeHexBytes(obj, pos, data);
    }

    /**
     * 删除签章控件指定的数据域值
     *
     * @param name <b>数据类型:</b>{@link String}<br>
     * 方法描述：数据项名字
     *
     * @return <b>数据类型:</b>{@link int}<br>
     * 方法描述：成功返回1,失败返回负数说明错误表
     */
    public int delNode(String name) {
        // The field is emptied with setValue before the node is deleted. The setValue result is
        // ignored, and only delNode's result is returned.
        setValue(name, "");
        return sealUtil.delNode(sealUtil.docHandle, name);
    }

    /**
     * 获取指定页的Bitmap
     *
     * @param pageNum 要获取的页码(从0开始算)
     * @param desWidth 缩放的宽度
     * @param desHeight 缩放的高度
     * @param fZoom 缩放比例
     * @return Bitmap 指定页的Bitmap
     */
    public Bitmap getBitmap(int pageNum, int desWidth, int desHeight,
                            float fZoom) {
        // Returns null when no document is open (the handle is not positive) or when pageNum falls
        // outside 0 to pageCount-1.
        if (sealUtil.docHandle <= 0)
            return null;
        if (pageNum < 0 || pageNum > sealUtil.pageCount - 1)
            return null;
        // The page must be selected before its width and height are read, because both size calls
        // take only the handle.
        sealUtil.gotoPageAndSize(pageNum);
        int bmpWidth = 0;
        int bmpHeight = 0;
        float orgPageWidth = sealUtil.getPageWidth(sealUtil.docHandle);
        float orgPageHeight = sealUtil.getPageHeight(sealUtil.docHandle);
        float fScaleX, fScaleY;
        // When both targets are positive, the smaller scale wins so the page fits inside both. For
        // example, a 600x800 page into 300x300 gives scales of 0.5 and 0.375, so the zoom is 0.375
        // and the bitmap is 225x300. When only one target is positive, that side alone sets the
        // zoom. When neither is, the caller's fZoom is kept, or null is returned if it is not
        // positive.
        if (desWidth > 0 && desHeight > 0) {
            // 计算大图缩放比例
            fScaleX = desWidth / orgPageWidth;
            fScaleY = desHeight / orgPageHeight;
            fZoom = fScaleX;
            if (fScaleY < fScaleX) {
                fZoom = fScaleY;
            }
        } else if (desWidth > 0 && desHeight <= 0) {
            fZoom = desWidth / orgPageWidth;
        } else if (desWidth <= 0 && desHeight > 0) {
            fZoom = desHeight / orgPageHeight;
        } else if (fZoom <= 0) {
            return null;
        }
        // The casts truncate, so a side can come out one pixel short of the target when the
        // product is not a whole number.
        bmpWidth = (int) (orgPageWidth * fZoom);
        bmpHeight = (int) (orgPageHeight * fZoom);
        Bitmap bitmap = Bitmap.createBitmap(bmpWidth, bmpHeight,
                Bitmap.Config.ARGB_8888);
        // The bitmap is filled opaque white first, so any area the render leaves untouched shows
        // white rather than the bitmap's initial zero pixels.
        bitmap.setHasAlpha(false);
        bitmap.eraseColor(Color.parseColor("#ffffff"));

        // The order matters: page geometry and zoom are set, the bitmap is attached as the target,
        // drawn into, and then detached before it is returned.
        sealUtil.setAndroidPageInfo(sealUtil.docHandle, fZoom, fZoom, 0, 0,
                bmpWidth, bmpHeight);
        sealUtil.attachPageBmp(bitmap, sealUtil.docHandle);
        sealUtil.drawAndroidPage(sealUtil.docHandle);
        sealUtil.detachPageBmp(bitmap, sealUtil.docHandle);

        return bitmap;
    }

    /**
     * 获取文件（返回文件赋值到字节流）
     *
     * @return <b>数据类型:</b>{@link byte[]}<br>
     * 方法描述：字节流
     */
    public byte[] getFile() {
        return sealUtil.getData(sealUtil.docHandle);
    }

    /**
     * 通过UC联网获取LIC密钥
     *
     * @param authUrl 联网地址
     *
     * @param mngID 统一的mngid
     *
     * @param harddisk 硬盘ID
     *
     * @return <b>数据类型:</b>{@link String}<br>
     * 方法描述：只会返回3种结果 1.返回正规的lic密钥， 2. 返回error-{}的格式说明发生了错误，大括号内是服务器返回的错误信息。
     * 3. 直接返回null,说明生成lic密钥时返回字符串为空， 比如参数没有传对或返回一个空内容
     *
     * @throws IOException 抛出异常
     */
    public String getLicStrOnline(String authUrl, String mngID, String harddisk)
            throws IOException {

        // Missing arguments come back as an error-prefixed string rather than an exception.
        // Network and I/O failures further down still throw IOException.
        if (TextUtils.isEmpty(authUrl) || TextUtils.isEmpty(mngID)
                || TextUtils.isEmpty(harddisk))
            return "error-未能生成返回信息,参数有空值";

        String url = authUrl + "/KeyAuth/manage/getLicAndriod.jsp";

        // Permits every operation on the calling thread, so this blocking request can run on the
        // main thread without StrictMode rejecting it. The policy stays in effect for that thread
        // afterward.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        HttpURLConnection urlcon = (HttpURLConnection) (new URL(url)).openConnection();

        urlcon.setConnectTimeout(10 * 1000);// 设置连接超时为10秒

        urlcon.setRequestMethod("POST");// 设置请求类型为POST类型

        // 生成参数数据
        String data = "machineInfo="
                + URLEncoder.encode(harddisk, "UTF-8") + "&mng_id="
                + URLEncoder.encode(mngID, "UTF-8");
        // 设置请求类型范文KV百分号20%的形式
        urlcon.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");
        // data.length() counts chars, which equals the byte count here because URL-encoded text is
        // all ASCII.
        urlcon.setRequestProperty("Content-Length", data.length() + "");
        urlcon.setDoOutput(true);
        // 写入参数数据
        OutputStream out = urlcon.getOutputStream();
        out.write(data.getBytes());
        out.flush();
        out.close();

        // Only HTTP 200 reads the body. Any other code yields an error string that carries the
        // code.
        int res = urlcon.getResponseCode();

        if (res == 200) {
            InputStream is = urlcon.getInputStream();

            ByteArrayOutputStream outstr = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                outstr.write(buffer, 0, len);
            }
            is.close();
            outstr.close();

            byte[] tmp = outstr.toByteArray();
            // Decoded with the platform default charset.
            String str = new String(tmp);
            // The body is classified as follows. An empty body gives null. Text starting with
            // android:x- or android:X- gets an error- prefix. Other text starting with android: is
            // returned unchanged as the licence. Anything else gets an error- prefix; for example,
            // a body of android:x-denied returns error-android:x-denied.
            if (TextUtils.isEmpty(str))
                return null;
            else {
                if (str.startsWith("android:")) {
                    if (str.startsWith("android:x-")
                            || str.startsWith("android:X-")) {
                        return "error-" + str;
                    } else {
                        return str;
                    }
                } else {
                    return "error-" + str;
                }
            }

        } else {
            return "error-未能生成返回信息,服务器返回code=" + res;
        }
    }

    /**
     * 返回被标签选中的所有复合数据
     *
     * @param type 0返回数据，1返回列宽、行高等格式信息
     *
     * @param name 标签名字
     *
     * @return <b>数据类型:</b>{@link String}<br>
     * 方法描述：成功返回字符串 失败null
     */
    public String getNodesEx(int type, String name) {
        return sealUtil.copyNodesEx(sealUtil.docHandle, type, name);
    }

    /**
     * 返回总页数
     *
     * @return <b>数据类型:</b>{@link Integer}<br>
     * 方法描述：成功返回总页数
     */
    public int getPageCount() {
        // Reads the count cached on sealUtil. mergeFile refreshes it after each merge.
        return sealUtil.pageCount;
    }

    /**
     * 通过传递文件和指定的页数，获取当前页面的实际宽度和高度
     *
     * @param filePath 传递当前文件的路径
     * @param pageNum 传递指定页数
     *
     * @return List<Float> 返回宽度和高度
     */
    public List<Float> getPageWH(String filePath, int pageNum) {
        int ret = 0;
        // The extension picks the opener: names ending in .aip use openTempFile, and everything
        // else uses openFile. filePath must not be null, because endsWith is called on it.
        if (filePath.endsWith(".aip")) {
            ret = openTempFile(filePath);
        } else {
            ret = openFile(filePath);
        }
        if (ret <= 0) {
            return null;

        } else {
            List<Float> arrF = new ArrayList<Float>();
            // Unlike getBitmap, this method does not range-check pageNum itself. It relies on
            // gotoPageClamped instead.
            sealUtil.gotoPageClamped(pageNum);
            float pageWidth = 0;
            float pageHeight = 0;
            pageWidth = sealUtil.getPageWidth(sealUtil.docHandle);
            pageHeight = sealUtil.getPageHeight(sealUtil.docHandle);
            // The list always holds the width first, then the height.
            arrF.add(pageWidth);
            arrF.add(pageHeight);
            // Ends with the same empty-name save that checkAipFile and checkFile run after
            // opening. Its result is ignored.
            saveFile("");
            return arrF;
        }
    }

    /**
     * 获取签名得到base64密钥字节数组
     *
     * @return <b>数据类型:</b>{@link byte[]}<br>
     * 方法描述：ret:对原文件做的消息值。
     */
    public byte[] getSignData() {
        return sealUtil.getSignSHAData(sealUtil.docHandle);
    }

    /**
     * 返回当前签章时光标位置
     *
     * @return <b>数据类型:</b>{@link Integer}<br>
     * 方法描述：vbi:当前签章时vbi值，vbi为一个计算光标位置的计算量。此值为负或为零时，不让签章
     */
    public int getSignPos() {
        return sealUtil.getSignPos(sealUtil.docHandle);
    }

    /**
     * 返回的数据为AIP文件数据
     *
     * @return <b>数据类型:</b>{@link byte[]}<br>
     * 方法描述：字节流
     */
    public byte[] getTempFile() {
        return sealUtil.getAIPData(sealUtil.docHandle);
    }

    /**
     * 获取IMEI号
     *
     * @param pContext Activity的上下文
     * @return String IMEI号
     */
    private String getDeviceId(Context pContext) {
        // Returns an empty string when there is no telephony service and null when
        // SecurityException is thrown. getserialno treats both as missing.
        try {
            TelephonyManager tm = (TelephonyManager) pContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null)
                return "";

            String imei = tm.getDeviceId();
            return imei;
        } catch (SecurityException se) {

        }

        return null;
    }

    /**
     * Only the interface named wlan0, matched case-insensitively, is considered. The first match
     * decides the result, even when it has no hardware address.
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
                // Each byte becomes two uppercase hex digits plus a colon, and the trailing colon
                // is then removed, so a 6-byte address gives a 17-character string.
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }

        } catch (SocketException e) {
            e.printStackTrace();

        }
        // Returns an empty string, never null, when no wlan0 interface exists or listing the
        // interfaces fails.
        return "";

    }

    /**
     * 获取手机的硬件ID和软件ID
     *
     * @param pContext Activity的上下文
     * @return String 手机的硬件ID和软件ID
     */
    public String getserialno(Context pContext) {
        String serialno = "";
        TelephonyManager tm = (TelephonyManager) pContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // getImei(int) is looked up by reflection on the manager's concrete class and called
            // for slot 0. Any reflective failure, including a permission error wrapped in
            // InvocationTargetException, falls back to getDeviceId.
            Class<?> c = tm.getClass();
            Method method = null;
            try {
                method = c.getDeclaredMethod("getImei", int.class);
                serialno = (String) method.invoke(tm, 0);
                if ((serialno != null) && (!"".equals(serialno))) {

                }
            } catch (IllegalAccessException e) {
                serialno = getDeviceId(pContext);
            } catch (IllegalArgumentException e) {
                serialno = getDeviceId(pContext);
            } catch (InvocationTargetException e) {
                serialno = getDeviceId(pContext);
            } catch (NoSuchMethodException e) {
                serialno = getDeviceId(pContext);
            }

        }
        // The fallback chain is the IMEI from slot 0, then getDeviceId, then the wlan0 MAC, each
        // tried only while the value so far is null or empty. getMacAddress never returns null, so
        // the final result is a string, possibly empty.
        if (serialno == null || serialno.equals("")) {
            serialno = getDeviceId(pContext);
            if ((serialno != null) && (!"".equals(serialno))) {

            }
        }
        if (serialno == null || serialno.equals("")) {
            serialno = getMacAddress();
        }
        return serialno;
    }

    /**
     * 插入附件
     *
     * @param fileFullName 文件路径名称
     * @param fileDesc 附件描述
     * @param posx 附件位置坐标x
     * @param posy 附件位置坐标y
     * @param pageno 附件插入页号
     * @return 成功返回1,失败返回负数说明错误表
     */
    public int insertEmbFile(String fileFullName, String fileDesc, int posx,
                             int posy, int pageno) {
        return sealUtil.insertEmbFile(sealUtil.docHandle, fileFullName,
                fileDesc, posx, posy, pageno);
    }

    /**
     * 登陆资源
     *
     * @param bizcode 这里暂时不用传
     * @param flds 如01区域用户免密登陆的用户名，64：区域用户名密登陆，不输入则弹窗登陆；128：每次使用这个userid登陆,输入密码或弹窗登陆；256：密码登陆，弹窗取用户名后使用输入密码。
     * @param pswd 如01区域用户免密登陆的区域名，64：输入密码登陆；128：每次使用这个user登陆,输入密码登陆；256：密码登陆，弹窗取用户名。
     * @return 成功返回1,失败返回负数说明错误表
     */
    public int login(String bizcode, int flds, String pswd) {
        return sealUtil.login(sealUtil.docHandle, bizcode, flds, pswd);
    }

    /**
     * 合并文件
     *
     * @param filename 文件路径名称
     * @param insertPage 附件插入页号
     *
     * @return <b>数据类型:</b>{@link Integer}<br>
     * 方法描述：成功返回1,失败返回负数说明错误表
     */
    public int mergeFile(String filename, int insertPage) {
        // pageCount is re-read after every merge, even a failed one, so getPageCount, getBitmap's
        // range check and the next insert position all see the new length.
        int res = sealUtil.mergeFile(sealUtil.docHandle, filename, insertPage);
        sealUtil.pageCount = sealUtil.getPageCount(sealUtil.docHandle);
        return res;
    }

    /**
     * 打开文件，此API支持打开的文档格式有zip,doc,docx,pdf,xls,xlsx,ppt,pptx。<br>
     * <br>
     * 若打开zip是，首先在zip中的paperinfo.xml文件中找到打开的文档的名字
     *
     * @param filename 要打开的文件的路径
     * @return 如果：>0 - 打开成功，并且返回“文档句柄” 否则： -998 - 参数不合法（可能是File为null,
     * 或者File为空串）<br>
     * 其余是错误代码
     */
    public int openFile(String filename) {
        System.gc();
        return sealUtil.openFile(filename);
    }

    /**
     * 保存文件
     *
     * @param filePathName 文件名或者文件夹名 filePathName如果为空，则直接保存pdf、zip等格式的文件到相应目录下。
     * 若filePathName为文件夹名称，那么保存文件时以文档的文档号为文档名保存为AIP文件。若filePathName为文件名称
     * （可以带路径，也可以不带路径），那么保存文件时以文件名为AIP文件的名称。
     * @return <b>数据类型:</b>{@link Integer}<br>
     * 方法描述：如果>0，保存成功，返回"文档句柄"；<br>
     * 否则： -998 - 参数不合法（可能是File为null, 或者File为空串）<br>
     * 其余是错误代码
     */
    public int saveFile(String filePathName) {
        return sealUtil.saveFile(sealUtil.docHandle, filePathName);
    }

    /**
     * 设置填充
     *
     * @param filePath 传递模板文件AIP的路径
     * @param dataMap 传递填充的数据Map
     * @param outPath 传递填充后输出PDF的路径
     * @param fontFilePath 需要填充的字体库位置，如不传，则以程序内默认字体库生成;
     * @return <b>数据类型:</b>{@link boolean}<br>
     * 方法描述：true生成成功, false生成失败.
     */
    public boolean setData(String filePath, Map<String, String> dataMap,
                           String outPath, String fontFilePath) {
        // These checks run before any document work: the template file must exist, and the map
        // must have at least one entry.
        File file = new File(filePath);
        if (!file.exists())
            return false;

        if (dataMap == null || dataMap.size() <= 0)
            return false;

        // A fresh instance is used, so any document open on this instance is left untouched.
        DJSOInterface inter = new DJSOInterface();
        // The font path is set before the open, the same order main and the list form of mergeFile
        // use.
        if (!TextUtils.isEmpty(fontFilePath)) {
            inter.setValue("SET_FONTFILES_PATH", fontFilePath);
        }

        int res = inter.openTempFile(filePath);
        if (res <= 0)
            return false;

        // Login must return exactly 1, and the fields are written only after it.
        res = inter.login("HWSEALDEMO", 4, "");
        if (res != 1)
            return false;

        // The per-field setValue results are not checked.
        for (String key : dataMap.keySet()) {
            String value = dataMap.get(key);
            inter.setValue(key, value);
        }

        // The save result does not affect the return value. True therefore means the open and
        // login succeeded and every field was attempted.
        inter.saveFile(outPath);

        return true;
    }

    /**
     * 补充动态表格数据
     *
     * @param modelData 标签的别名（其中标签的别名均是程序indexmodel文件中标签的英文名称）
     * @return <b>数据类型:</b>{@link Integer}<br>
     * 方法描述：始终返回1
     */
    public int setModelData(Map<String, String> modelData) {

        // Returns 1 for empty and non-empty maps alike. Each setValue result is only printed to
        // standard output.
        if (!modelData.isEmpty()) {
            for (String key : modelData.keySet()) {
                String value = modelData.get(key);
                int res = sealUtil.setValue(sealUtil.docHandle, key, value);
                System.out.println("obj.res:" + res);
            }
            return 1;
        }
        return 1;
    }

    /**
     * 加盖印章
     *
     * @param sealtype 印章类型; 为4或8时imgData直接作为盖章参数，否则先设置印章图片数据
     * @param imgData 印章图片数据
     * @param px 坐标x
     * @param py 坐标y
     * @param sealwidth 印章大小
     * @param bclearborder 是否去除印章图片的白边
     * @return <b>数据类型:</b>{@link boolean}<br>
     * 方法描述：成功返回true 失败false
     */
    public boolean setSealData(int sealtype, String imgData, int px, int py,
                               int sealwidth, int bclearborder) {
        int retcode;
        // Seal mode 1 is set first. Every step must return exactly 1; otherwise the failure is
        // logged and false is returned.
        retcode = sealUtil.setSealMode(sealUtil.docHandle, 1);
        if (retcode != 1) {
            Log.d("caltemex", "设置盖章模式错误:res=" + retcode);
            return false;
        }
        String addr;

        // Types 4 and 8 pass imgData inside the comma-separated address, for example 100,200,4,40
        // followed by imgData. Other types load imgData through setSealBmpData first, and the
        // address ends with an empty fifth field, for example 100,200,1,40, with nothing after the
        // last comma.
        if (sealtype == 4 || sealtype == 8) {
            addr = String.format("%d,%d,%d,%d,%s", px, py, sealtype,
                    sealwidth, imgData);
        } else {
            addr = "";
            retcode = sealUtil.setSealBmpData(sealUtil.docHandle, imgData,
                    bclearborder);
            if (retcode != 1) {
                Log.d("caltemex", "设置印章数据错误:res=" + retcode);
                return false;
            }
            addr = String.format("%d,%d,%d,%d,%s", px, py, sealtype,
                    sealwidth, addr);
        }

        // The seal is placed from the address string alone, with an empty second argument.
        retcode = sealUtil.addSeal(sealUtil.docHandle, addr, "",
                "AUTO_ADD_SEAL_FROM_PATH");

        if (retcode != 1) {
            Log.d("caltemex", "加盖图片错误:res=" + retcode);
            return false;
        }
        return true;

    }

    /**
     * 为某一标签赋值
     *
     * @param name 标签的名字
     * @param text 赋给的文字
     * @return <b>数据类型:</b>{@link Integer}<br>
     * 方法描述：如果>0，保存成功，返回"文档句柄"；<br>
     * 否则： -998 - 参数不合法（可能是File为null, 或者File为空串）<br>
     * 其余是错误代码
     */
    public int setValue(String name, String text) {
        return sealUtil.setValue(sealUtil.docHandle, name, text);
    }

    /**
     * 给复合项的指定单元格赋值
     *
     * @param mkname 复合项名字
     * @param rowno 第几行
     * @param colno 第几列
     * @param text 要设置的数据
     * @return <b>数据类型:</b>{@link Integer}<br>
     * 方法描述：成功返回1，失败返回负数错误代码
     */
    public int setValueEx(String mkname, int rowno, int colno, String text) {
        return sealUtil.setValueEx(sealUtil.docHandle, mkname, rowno, colno,
                text);
    }

    /**
     * 联网更新KEYID
     *
     * @param authUrl <b>数据类型:</b>{@link String}<br>
     * 方法描述：更新地址
     *
     * @param newKeyID <b>数据类型:</b>{@link String}<br>
     * 方法描述：新的KEY
     *
     * @param mngId <b>数据类型:</b>{@link String}<br>
     * 方法描述：更新后所映射的mngid
     *
     * @param oldKeyID <b>数据类型:</b>{@link String}<br>
     * 方法描述：旧的key
     *
     * @param machine_info <b>数据类型:</b>{@link String}<br>
     * 方法描述：旧的权限字符串
     *
     * @return <b>数据类型:</b>{@link String}<br>
     * 方法描述：string 成功时为lic密钥 失败为的错误信息字符串，注意区分 如果发生了异常，返回e.toString()错误信息
     */
    public String updateLic(String authUrl, String oldKeyID,
                            String machine_info, String mngId, String newKeyID) {
        // The body is JSON built by DJUtil.getJsonString from four name-value pairs, unlike
        // getLicStrOnline, which posts form-encoded data.
        String url = authUrl + "/KeyAuth/manage/updateLic";

        // Applies the same thread-wide StrictMode relaxation as getLicStrOnline.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        List<NameValue> arrPostParams = new ArrayList<NameValue>();

        arrPostParams.add(new NameValue("oldId", oldKeyID));

        arrPostParams.add(new NameValue("newId", newKeyID));

        arrPostParams.add(new NameValue("authCode", machine_info));

        arrPostParams.add(new NameValue("mngId", mngId));

        String data = DJUtil.getJsonString(arrPostParams);// 参数

        HttpURLConnection urlcon = null;
        try {
            urlcon = (HttpURLConnection) (new URL(url)).openConnection();

            urlcon.setConnectTimeout(10 * 1000);// 设置连接超时为10秒

            urlcon.setRequestMethod("POST");// 设置请求类型为POST类型

            urlcon.setRequestProperty("Content-Type",
                    "application/json;charset=UTF-8");

            urlcon.setDoOutput(true);
            urlcon.setDoInput(true);
            urlcon.setUseCaches(false);

            OutputStream out = urlcon.getOutputStream();
            // Encoded with the platform default charset. No Content-Length is set, so
            // HttpURLConnection decides how to send the body.
            out.write(data.getBytes());
            out.flush();
            out.close();

            int res = urlcon.getResponseCode();

            if (res == 200) {
                InputStream is = urlcon.getInputStream();

                ByteArrayOutputStream outstr = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = is.read(buffer)) != -1) {
                    outstr.write(buffer, 0, len);
                }
                is.close();
                outstr.close();

                byte[] tmp = outstr.toByteArray();
                String str = new String(tmp);
                // An empty 200 body is replaced by a fixed x- prefixed message, and a non-empty
                // body is returned unchanged. Callers must tell a licence from a server message by
                // its content.
                if (TextUtils.isEmpty(str)) {
                    str = "x-更新授权未能生成授权null";
                    DJLog.d("caltemex", "updateLic_RES=" + res);
                    return str;
                } else {
                    return str;
                }
            } else {
                // Non-200 codes return a message rather than throwing.
                return "更新服务器错误 返回码 code = " + res;
            }

        } catch (MalformedURLException e) {
            // Every failure path returns e.toString() instead of throwing. MalformedURLException
            // and ProtocolException are IOException subclasses, and all three branches behave the
            // same way.
            e.printStackTrace();
            String strError = e.toString();
            DJLog.d("caltemex", "updateLic_RES=" + strError);
            return strError;

        } catch (ProtocolException e) {
            e.printStackTrace();
            String strError = e.toString();
            DJLog.d("caltemex", "updateLic_RES=" + strError);
            return strError;
        } catch (IOException e) {
            e.printStackTrace();
            String strError = e.toString();
            DJLog.d("caltemex", "updateLic_RES=" + strError);
            return strError;
        }

    }

    /**
     * 直接传参
     *
     * @param ctx Activity上下文
     * @param str lic密钥
     * @return int 如果：0 - 代表验证成功<br>
     * 否则 -998 - 参数不合法（可能是File为null, 或者File为空串）<br>
     * 其余是错误代码
     */
    public int verifyLic(Context ctx, String str) {
        // The device identifier from getserialno is the first argument, and the licence text is
        // passed with an STR: prefix.
        String serialNo = getserialno(ctx);
        if (serialNo != null) {
            return sealUtil.verifyLic(serialNo, "STR:" + str);
        } else
            return -1;
    }

    /**
     * 验证适合万能keyid
     *
     * @param str lic密钥
     * @return int 如果：0 - 代表验证成功<br>
     * 否则 -998 - 参数不合法（可能是File为null, 或者File为空串）<br>
     * 其余是错误代码
     */
    public int verifyUc(String str) {
        // Like verifyLic, but with the fixed identifier Universal code instead of the device
        // serial, so the result does not depend on the device.
        int res = sealUtil.verifyLic("Universal code", "STR:" + str);
        DJLog.d("caltemex", "verifyUc=" + res + "_Universal code");
        return res;
    }

    /**
     *
     * @param obj <b>数据类型:</b>{@link byte[]}<br>
     * 方法描述：目标 hexbyte
     *
     * @param pos <b>数据类型:</b>{@link int}<br>
     * 方法描述：obj数组偏移量
     *
     * @param data byteDGT byte数组
     *
     * @return <b>数据类型:</b>{@link byte[]}<br>
     * 方法描述：obj hexbyte数组
     */
    private static byte[] writeHexBytes(byte[] obj, int pos, byte[] data) {
        // Each input byte expands to two output bytes, high nibble first. For example, three input
        // bytes fill obj[pos] through obj[pos+5].
        byte[] obj2 = new byte[data.length * 2];
        try {
            for (int i = 0; i < data.length; i++) {
                byte[] gcbTemp = DJSOInterface.toHexBytes(data[i]);
                obj2[i * 2] = gcbTemp[0];
                obj2[i * 2 + 1] = gcbTemp[1];
            }
            // Copies into the caller's array in place. If obj is shorter than pos plus twice
            // data.length, the copy stops at the first out-of-range index, the exception is
            // printed, and the bytes written before it stay in place.
            for (int k = pos; k < pos + obj2.length; k++) {
                obj[k] = obj2[k - pos];
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * byte类型转化为16进制存储
     *
     * @param gcb <b>数据类型:</b>{@link byte}<br>
     * 方法描述：目标
     *
     * @return <b>数据类型:</b>{@link byte[]}<br>
     * 方法描述：区域byte数组
     *
     * @throws Exception 抛出异常
     */
    private static byte[] toHexBytes(byte gcb) throws Exception {
        byte[] data = null;

        // The mask runs on the sign-extended int, so 240 keeps only bits 4 to 7 and the shift
        // leaves 0 to 15. For example, the byte -93 (bits 1010 0011) splits into 10 and 3.
        data = new byte[] { DJSOInterface.toHexDigit((gcb & 240) >> 4),
                DJSOInterface.toHexDigit(gcb & 15) };

        return data;
    }

    /**
     * Maps 0 to 14 to the fixed byte values in the cases. Every other input gets the default
     * value; coming from toHexBytes, that input can only be 15.
     */
    private static byte toHexDigit(int i) throws Exception {
        byte byteResult;
        switch (i) {
            case 0: {
                byteResult = (byte) 48;
                return byteResult;
            }
            case 1: {
                byteResult = (byte) 49;
                return byteResult;
            }
            case 2: {
                byteResult = (byte) 50;
                return byteResult;
            }
            case 3: {
                byteResult = (byte) 51;
                return byteResult;
            }
            case 4: {
                byteResult = (byte) 52;
                return byteResult;
            }
            case 5: {
                byteResult = (byte) 53;
                return byteResult;
            }
            case 6: {
                byteResult = (byte) 54;
                return byteResult;
            }
            case 7: {
                byteResult = (byte) 55;
                return byteResult;
            }
            case 8: {
                byteResult = (byte) 56;
                return byteResult;
            }
            case 9: {
                byteResult = (byte) 57;
                return byteResult;
            }
            case 10: {
                byteResult = (byte) 97;
                return byteResult;
            }
            case 11: {
                byteResult = (byte) 98;
                return byteResult;
            }
            case 12: {
                byteResult = (byte) 99;
                return byteResult;
            }
            case 13: {
                byteResult = (byte) 100;
                return byteResult;
            }
            case 14: {
                byteResult = (byte) 101;
                return byteResult;
            }
            default: {
                byteResult = (byte) 102;
            }
        }
        return byteResult;
    }

    /**
     * 检测aip
     * @param pDatas <b>数据类型:</b>{@link byte[]}<br>
     *               方法描述：aip生成的二进制数据
     * @return <b>数据类型:</b>{@link Integer}<br>
     * 方法描述：如果>0 - 打开成功，并且返回“文档句柄” 否则：
     * -998 - 参数不合法（可能是File为null, 或者File为空串）<br>
     * 其余是错误代码
     */
    public int checkAipFile(byte[] pDatas)
    {
        // Same open-then-empty-save check as the path form, but the document is read from memory.
        int ret = sealUtil.openTempFromData(pDatas);
        sealUtil.saveFile(sealUtil.docHandle, "");
        return ret;
    }
    /**
     * 检测网络PDF
     * @param pDatas  <b>数据类型:</b>{@link byte[]}<br>
     *               方法描述：aip生成的二进制数据
     * @return<b>数据类型:</b>{@link Integer}<br>
     * 方法描述：如果>0 - 打开成功，并且返回“文档句柄” 否则：
     * -998 - 参数不合法（可能是File为null, 或者File为空串）<br>
     * 其余是错误代码
     */
    public int checkFile(byte[] pDatas)
    {
        // Byte-array counterpart of checkFile(String). The open result is returned whatever the
        // following save does.
        int ret = sealUtil.openFromData(pDatas);
        sealUtil.saveFile(sealUtil.docHandle, "");
        return ret;
    }

    /**
     * @param fileList
     *            要合并的AIP文件路径名列表。
     * @param targetFilePathName
     *            合并后生成的文件的路径。
     * @param fontFilePath
     *            字体库文件夹的路径。<br>
     *            注：此参数可以为null或者空串。
     * @return true 合并成功；false 合并失败
     */
    public boolean mergeFile(List<String> fileList, String targetFilePathName,
                             String fontFilePath) throws IOException {
        // A null or empty list fails immediately.
        if (fileList == null || fileList.size() <= 0)
            return false;

        // A single file is copied byte for byte to the target, so fontFilePath, login and the
        // document engine are not used.
        if (fileList.size() == 1) {
            // 直接将文件copy到指定文件
            File sourceFile = new File(fileList.get(0));
            if (!sourceFile.exists())
                return false;

            InputStream inputStream = new FileInputStream(sourceFile);
            try {
                FileOutputStream outputStream = new FileOutputStream(
                        targetFilePathName);
                try {
                    byte[] buffer = new byte[1444];
                    int n = 0;
                    while ((n = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, n);
                    }
                } finally {
                    outputStream.close();
                }
            } finally {
                inputStream.close();
            }
            return true;
        }


        // The multi-file path works on this instance's own document, replacing whatever it had
        // open. It sets the font path before opening the first file.
        if (!TextUtils.isEmpty(fontFilePath)) {
            setValue("SET_FONTFILES_PATH", fontFilePath);
        }

        int res = openTempFile(fileList.get(0));
        if (res <= 0)
            return false;

        res = login("HWSEALDEMO", 4, "");
        if (res != 1)
            return false;

        // Each remaining file is inserted at the current page count, which appends it. With files
        // of 2, 3 and 1 pages, the inserts go at 2 and then at 5. Any merge that does not return 1
        // stops with false before saving.
        for (int i = 1; i < fileList.size(); i++) {
            res = mergeFile(fileList.get(i), getPageCount());
            if (res != 1)
                return false;
        }

        res = saveFile(targetFilePathName);
        // Only a save result of exactly 1 counts as success, unlike setData, which ignores its
        // save result.
        return res == 1;
    }

    /**
     * 打开数据流(二进制数据)文件
     * @param pDatas <b>数据类型:</b>{@link byte[]}<br>
     *               方法描述：aip生成的二进制数据
     * @return <b>数据类型:</b>{@link Integer}<br>
     * 方法描述：如果>0，保存成功，返回"文档句柄"；<br>
     * 否则： -998 - 参数不合法（可能是File为null, 或者File为空串）<br>
     * 其余是错误代码
     */
    public int openFile(byte[] pDatas) {
        System.gc();
        return sealUtil.openFromData(pDatas);
    }

    /**
     * 打开数据流(二进制数据)文件
     * @param pDatas  <b>数据类型:</b>{@link byte[]}<br>
     *               方法描述：aip生成的二进制数据
     * @return<b>数据类型:</b>{@link Integer}<br>
     * 方法描述：
     * 如果>0 - 打开成功，并且返回“文档句柄” 否则：
     * -998 - 参数不合法（可能是File为null, 或者File为空串）<br>
     * 其余是错误代码
     */

    public int openTempFile(byte[] pDatas) {
        // Byte-array counterpart of the path form of openTempFile, with the same collection
        // request made first.
        System.gc();
        return sealUtil.openTempFromData(pDatas);
    }

}
