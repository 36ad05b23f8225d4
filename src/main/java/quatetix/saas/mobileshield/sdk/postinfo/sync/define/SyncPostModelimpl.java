/*
 * Sends each operation to one server endpoint as a JSON POST and returns the decoded reply. Every
 * public method checks its arguments and builds a RequestInfo whose inner Data carries appId,
 * secretKey, companyId, loginId and a device id from BusinessLocalPublicUtils.getId. It then sets
 * a command string and hands the object to postRequest. postRequest serializes it with Gson and
 * posts it through HttpRequest to postUrl, with extraParams attached. The URL and appId are fixed
 * at construction, while extraParams can be replaced at any time through setExtraParams and
 * applies to every later request.
 */
package quatetix.saas.mobileshield.sdk.postinfo.sync.define;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import android.content.Context;

import app.res.StringIds;

import java.io.EOFException;
import java.util.Map;

import quatetix.saas.mobileshield.sdk.AddressConfig;
import quatetix.saas.mobileshield.sdk.business.sync.util.SyncMobileShieldException;
import quatetix.saas.mobileshield.sdk.business.utils.BusinessLocalPublicUtils;
import quatetix.saas.mobileshield.sdk.core.base.HttpRequest;
import quatetix.saas.mobileshield.sdk.core.base.SdkUtils;
import quatetix.saas.mobileshield.sdk.postinfo.bean.CertBaseDataBean;
import quatetix.saas.mobileshield.sdk.postinfo.bean.CertInfoDataBean;
import quatetix.saas.mobileshield.sdk.postinfo.bean.InfoBaseDataBean;
import quatetix.saas.mobileshield.sdk.postinfo.bean.LoginReturnDataBean;
import quatetix.saas.mobileshield.sdk.postinfo.bean.SignInfoListDataBean;
import quatetix.saas.mobileshield.sdk.postinfo.bean.jsonbody.RequestInfo;

public class SyncPostModelimpl implements SyncPostModel {
    /**
     * Extra parameters passed to HttpRequest.setParams on every request; null when the
     * three-argument constructor is used, unless set later.
     */
    private Map<String, String> extraParams;
    private final String appId;
    private final String companyId;
    private final String secretKey;
    /**
     * Endpoint chosen once in the constructor and never reassigned, so a later change to
     * AddressConfig.post_url does not reach an existing instance.
     */
    private String postUrl;
    private final Context mContext;
    
    /**
     * Delegates to the full constructor with no extra parameters.
     */
    public SyncPostModelimpl(Context context, String companyId, String secretKey){
        this(context,companyId,secretKey,null);
    }
    
    /**
     * The URL is resolved in priority order: the static AddressConfig.post_url if non-null, else
     * the StringIds.post_url resource, else a hard-coded default when the resource lookup throws.
     * appId is read from the context once here and reused by every request.
     */
    public SyncPostModelimpl(Context context, String companyId, String secretKey,Map<String, String> extraParams){
        this.extraParams = null;
        this.mContext = context;
        this.companyId = companyId;
        this.secretKey = secretKey;
        this.appId = SdkUtils.getAppId(context);
        if (AddressConfig.post_url != null){
            this.postUrl = AddressConfig.post_url;
        }
        else {
            try {
                this.postUrl = context.getResources().getString(StringIds.post_url);
            }
            catch (Exception e) {
                this.postUrl = "http://203.0.113.10:9080/MobileShield/mobileshield.do";
            }
        }
        this.extraParams = extraParams;
    }	
	
	private Object postRequest(Object body, Class resultClass) throws EOFException, SyncMobileShieldException{
        //请求数据
        Gson jsonHelper = new GsonBuilder().disableHtmlEscaping().create();
       // The body is the JSON of the whole RequestInfo, command and data together; extraParams
       // travel separately as request parameters.
       return new quatetix.saas.mobileshield.sdk.core.base.HttpRequest(this.mContext,"post",resultClass).setUrl(this.postUrl).setBody(jsonHelper.toJson(body)).setParams(this.extraParams).execute();
   }
   
    /**
     * Unlike the other operations, this one declares and throws plain Exception directly, without
     * sneakyThrow. Validation order matters: a blank algType is reported as parameterIsEmptyOrNull
     * before the support check. For example, "DSA" fails with " algType :DSA does not support.",
     * and RSA with 512 fails the length check.
     */
    public InfoBaseDataBean getInfo(String loginId, int keyLength, String algType) throws Exception{
        if ((SdkUtils.isEmpty(this.companyId)) || (SdkUtils.isEmpty(loginId)) || (SdkUtils.isEmpty(algType))) {
            throw new Exception("parameterIsEmptyOrNull");
        }
        if ((!"RSA".equals(algType)) && (!"SM2".equals(algType))) {
            throw new Exception(" algType :" + algType + " does not support.");
        }
        if (("RSA".equals(algType)) && (keyLength != 1024) && (keyLength != 2048)) {
            throw new Exception("algorithm length:" + keyLength + " and algType:" + algType + " does not match.");
        }
       //请求数据
       RequestInfo requestInfo = new RequestInfo();
       RequestInfo.Data data = requestInfo.new Data();
        data.appId = this.appId;
        data.secretKey = this.secretKey;
        data.loginid = loginId;
        data.companyId = this.companyId;
        data.udid = BusinessLocalPublicUtils.getId(this.mContext,loginId);
        // The type sent to the server joins algorithm and length for RSA, so RSA with 2048 becomes
        // "RSA2048". SM2 sends just "SM2", and keyLength is ignored.
        if ("SM2".equals(algType)) {
            data.type = algType;
        } else {   
           data.type = (algType + keyLength);
        } 
        requestInfo.command = "getInfo";
        requestInfo.data = data;
        return (InfoBaseDataBean) postRequest(requestInfo,InfoBaseDataBean.class);
    }
    
    /**
     * Replaces the parameters for all subsequent requests on this instance; a request already in
     * progress has already passed the old map to HttpRequest.
     */
    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams; 
    } 

    @Override
    public void canRegisterUser(String loginId) throws EOFException,SyncMobileShieldException{
        try {
        if ((SdkUtils.isEmpty(this.companyId)) || (SdkUtils.isEmpty(loginId))) {
            throw new Exception("parameterIsEmptyOrNull");
        }
        //请求数据
        RequestInfo requestInfo = new RequestInfo();
        RequestInfo.Data data = requestInfo.new Data();
        data.appId = this.appId;
        data.secretKey = this.secretKey;
        data.loginid = loginId;
        data.companyId = this.companyId;
        data.udid = BusinessLocalPublicUtils.getId(this.mContext,loginId);
        requestInfo.command = "verifyUser";
        requestInfo.data = data;
        postRequest(requestInfo,LoginReturnDataBean.class);
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; the throw keyword only tells the compiler this
            // path ends. The original throwable, including the checked Exception from validation,
            // reaches the caller unchanged even though it is not declared.
            throw sneakyThrow(thrown);
        }
    }	
	
    @Override
    public void deleteKey(String loginId, int keyLength, String algType) throws EOFException,SyncMobileShieldException{
        try {
        if ((SdkUtils.isEmpty(this.companyId)) || (SdkUtils.isEmpty(loginId)) || (SdkUtils.isEmpty(algType))) {
            throw new Exception("parameterIsEmptyOrNull");
        }
        if ((!"RSA".equals(algType)) && (!"SM2".equals(algType))) {
            throw new Exception(" algType :" + algType + " does not support.");
        }
        if ((("RSA".equals(algType))) && (keyLength != 1024) && (keyLength != 2048)) {
            throw new Exception("algorithm length:" + keyLength + " and algType:" + algType + " does not match.");
        }
        //请求数据
        RequestInfo requestInfo = new RequestInfo();
        RequestInfo.Data data = requestInfo.new Data();
        data.appId = this.appId;
        data.secretKey = this.secretKey;
        data.loginid = loginId;
        data.companyId = this.companyId;
        data.udid = BusinessLocalPublicUtils.getId(this.mContext,loginId);

        // For SM2 the length is overwritten with 256 before it is used. The server type stays
        // "SM2", but SdkUtils.clearKey receives 256 whatever the caller passed, so it clears the
        // SM2 entry under that fixed length.
        if("SM2".equals(algType)){
                keyLength = 256;
                data.type = algType;
          }  else {
                data.type=algType+keyLength;
        }
        requestInfo.command = "delKey";
        requestInfo.data = data;
        postRequest(requestInfo,LoginReturnDataBean.class);
        //清空缓存
            SdkUtils.clearKey(this.mContext, loginId, algType, keyLength);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
       }	
   
     @Override
    public CertInfoDataBean getCert(String loginId,int keyLength,String algType) throws EOFException,SyncMobileShieldException {
        try {
        if ((SdkUtils.isEmpty(this.companyId)) || (SdkUtils.isEmpty(loginId)) || (SdkUtils.isEmpty(algType))) {
            throw new Exception("parameterIsEmptyOrNull");
        }
        if ((!"RSA".equals(algType)) && (!"SM2".equals(algType))) {
            throw new Exception(" algType :" + algType + " does not support.");
        }
        if (("RSA".equals(algType)) && (keyLength != 1024) && (keyLength != 2048)) {
            throw new Exception("algorithm length:" + keyLength + " and algType:" + algType + " does not match.");
        }
        //请求数据
        RequestInfo requestInfo = new RequestInfo();
        RequestInfo.Data data = requestInfo.new Data();
        data.appId = this.appId;
        data.secretKey = this.secretKey;
        data.loginid = loginId;
        data.companyId = this.companyId;
        data.udid = BusinessLocalPublicUtils.getId(this.mContext,loginId);
        
        if("SM2".equals(algType)){
             data.type = algType;
        }  else {
            data.type = algType + keyLength;
        }
        requestInfo.command = "getCert";
        requestInfo.data = data;
        return (CertInfoDataBean) postRequest (requestInfo,CertInfoDataBean.class);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
       }	
	
    @Override
    public CertBaseDataBean getCertInfo(String loginId,int keyLength,String algType) throws EOFException,SyncMobileShieldException {
        try {
        if ((SdkUtils.isEmpty(this.companyId)) || (SdkUtils.isEmpty(loginId)) || (SdkUtils.isEmpty(algType))) {
            throw new Exception("parameterIsEmptyOrNull");
        }

        if ((!"RSA".equals(algType)) && (!"SM2".equals(algType))) {
            throw new Exception(" algType :" + algType + " does not support.");
        }
        if (("RSA".equals(algType)) && (keyLength != 1024) && (keyLength != 2048)) {
            throw new Exception("algorithm length:" + keyLength + " and algType:" + algType + " does not match.");
        }
        //请求数据
        RequestInfo requestInfo = new RequestInfo();
        RequestInfo.Data data = requestInfo.new Data();
        data.appId = this.appId;
        data.secretKey = this.secretKey;
        data.udid = BusinessLocalPublicUtils.getId(this.mContext,loginId);
        data.companyId = this.companyId;
        data.loginid = loginId;
        if("SM2".equals(algType)){
             data.type = algType;
        } else {
            data.type = algType + keyLength;
        }
        requestInfo.command = "certinfo";
        requestInfo.data = data;
        return (CertBaseDataBean) postRequest (requestInfo,CertBaseDataBean.class);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
	
    @Override
    public SignInfoListDataBean getSignInfoList(String loginId) throws EOFException,SyncMobileShieldException {
        try {
        if ((SdkUtils.isEmpty(this.companyId)) || (SdkUtils.isEmpty(loginId))) {
            throw new Exception("parameterIsEmptyOrNull");
        }
        //请求数据
        RequestInfo requestInfo = new RequestInfo();
        RequestInfo.Data data = requestInfo.new Data();
        data.appId = this.appId;
        data.secretKey = this.secretKey;
        data.loginid = loginId;
        data.udid = BusinessLocalPublicUtils.getId(this.mContext,loginId);
        data.companyId = this.companyId;
        requestInfo.command = "signinfo";
        requestInfo.data = data;
        return (SignInfoListDataBean) postRequest (requestInfo,SignInfoListDataBean.class);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
	
    @Override
    public void recordCert(String loginId, int keyLength,String algType, int operType, String encCert, String signCert, String encPrivate) throws EOFException,SyncMobileShieldException{
        try {
        if ((SdkUtils.isEmpty(this.companyId)) || (SdkUtils.isEmpty(loginId)) || (SdkUtils.isEmpty(algType))) {
            throw new Exception("parameterIsEmptyOrNull");
        }
        if ((!"RSA".equals(algType)) && (!"SM2".equals(algType))) {
            throw new Exception(" algType :" + algType + " does not support.");
        }
        if (("RSA".equals(algType)) && (keyLength != 1024) && (keyLength != 2048)) {
            throw new Exception("algorithm length:" + keyLength + " and algType:" + algType + " does not match.");
        }
        //请求数据
        RequestInfo requestInfo = new RequestInfo();
        RequestInfo.Data data = requestInfo.new Data();
        data.appId = this.appId;
        data.secretKey = this.secretKey;
        data.loginid = loginId;
        data.companyId = this.companyId;
        data.udid = BusinessLocalPublicUtils.getId(this.mContext,loginId);
        if("SM2".equals(algType)){
             data.type = algType;
        } else {
            data.type = algType + keyLength;
        }
        if (encCert != null) {
            data.encCert = encCert;
        }
        if (encPrivate != null) {
            data.encPrivate = encPrivate;
        }
        if (signCert != null) {
            data.signCert = signCert;
        }
        // operType is sent as a decimal string, so 1 becomes "1" and -1 becomes "-1".
        data.operType = (operType + "");
        requestInfo.command = "updateCert";
        requestInfo.data = data;
        postRequest(requestInfo,LoginReturnDataBean.class);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }	

    @Override
    public void register(String loginId, String password, String companyName, String phone, String email) throws EOFException,SyncMobileShieldException{
        try {
        if ((SdkUtils.isEmpty(this.companyId)) || (SdkUtils.isEmpty(loginId)) || (SdkUtils.isEmpty(password)) || (SdkUtils.isEmpty(companyName)) || (SdkUtils.isEmpty(phone)) || (SdkUtils.isEmpty(email))) {
         throw new Exception("parameterIsEmptyOrNull");
        }     
        //请求数据
        RequestInfo requestInfo = new RequestInfo();
        RequestInfo.Data data = requestInfo.new Data();
        data.appId = this.appId;
        data.secretKey = this.secretKey;
        data.udid = BusinessLocalPublicUtils.getId(this.mContext,loginId);
        data.companyId = this.companyId;
        data.comname = companyName;
        data.phone = phone;
        data.email = email;
        data.loginid = loginId;
        data.passwd = password;
          
        requestInfo.command = "register";
        requestInfo.data = data;
        postRequest(requestInfo,LoginReturnDataBean.class);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    } 

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased at runtime, so no ClassCastException occurs. The
        // throwable keeps its real type, and the compiler treats the call as throwing an unchecked
        // exception.
        throw (T) thrown;
    }

}
