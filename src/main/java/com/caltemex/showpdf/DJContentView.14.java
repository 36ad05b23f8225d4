package com.caltemex.showpdf;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import codec.SignedData;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataStreamGenerator;
import org.bouncycastle.cms.CMSTypedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import dallaVex.DallaVexUtil;

@SuppressLint("NewApi")
public class DJContentView extends SurfaceView implements SurfaceHolder.Callback {
    private Bitmap bitmap;
    private DallaVexUtil core;
    private SurfaceHolder holder;
    private List<PageInfo> pagesinfo;
    private int scopeRectPage;
    private List<ShowPageInfo> showpages;
    private List<String> signData;
    private String sumData;
    private boolean isopened = false;
    private int busy = 0;
    private boolean iswait = false;
    private PageMode pageMode = PageMode.MultiPage;
    private int showMode = 1;
    private List<List<String>> signDatas = new ArrayList();
    private boolean lockScreen = false;
    private String SYN_SIGNAL = "SYN_SIGNAL";
    private boolean stopPrepare = false;
    private boolean fileBusy = false;
    private Rect scopeRect = null;
    private float singlePageTurnRatio = 0.3f;
    private int pageNum;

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
            if (!signer.verify(x509.getPublicKey(), new BouncyCastleProvider())) {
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

}
