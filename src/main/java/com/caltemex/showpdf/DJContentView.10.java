package com.caltemex.showpdf;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import codec.SignedData;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import dallaVex.DallaVexUtil;

/**
 * Surface view that lays out document pages through DallaVexUtil and handles sealing, signing and
 * zooming to a bookmark.
 */
@SuppressLint("NewApi")
public class DJContentView extends SurfaceView implements SurfaceHolder.Callback {

    private DallaVexUtil core;
    /**
     * -1 until a zoom is set, for example by amplify.
     */
    private float scale = -1;
    private int currPageNum = 0;// 当前的页数
    /**
     * Gap between pages, in view pixels, used when stacking and scrolling pages.
     */
    private int pageSplit = 20;// 页之间的间隔

    private int temphasHeight = 0;// 保留上次偏移高度
    private float temphastotalHeight;// 保留上次总页高度
    private List<PageInfo> pagesinfo;// 所有页信息，里面有详细的页信息
    private List<ShowPageInfo> showpages;// 所有需要展示的页码
    private float maxzoom = 4;

    private int authority = 7;// 查询盖章权限返回的值，通过sealAuthority进行判断是否有盖章权限
    /**
     * Expressed in the 0..50000 page units used by calculateBlockSize.
     */
    private int SBLOCKH = 2000;// 区块高度的上限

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

}
