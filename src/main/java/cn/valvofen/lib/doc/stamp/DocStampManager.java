/*
 * Drives a document e-stamp job against a server in five chained asynchronous steps, each started
 * from the previous step's network or signing callback. docStamp uploads the file descriptions and
 * receives a job uuid. getFileHash then polls until the server reports the hashes ready, and sign
 * has the security manager batch-sign those hashes. uploadSignValue posts the signatures, and
 * getSignFile retries until signed file URLs come back. The uuid is what links the steps, and each
 * failure branch ends the chain by calling the single callback with false.
 */
package cn.valvofen.lib.doc.stamp;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import cn.valvofen.lib.doc.stamp.core.IDocStampCallback;
import cn.valvofen.lib.doc.stamp.model.DocStampAssetConfig;
import cn.valvofen.lib.doc.stamp.model.DocStampJSParameter;
import cn.valvofen.lib.doc.stamp.model.DocStampResult;
import cn.valvofen.lib.doc.stamp.model.FileInfo;
import cn.valvofen.lib.doc.stamp.model.GetFileHashResponse;
import cn.valvofen.lib.doc.stamp.model.GetSignFileResponse;
import cn.valvofen.lib.doc.stamp.model.UploadFileParameter;
import cn.valvofen.lib.doc.stamp.model.UploadSignValueParameter;
import cn.valvofen.lib.doc.stamp.util.DocStampUtil;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.network.net.entity.NetRetryRule;
import cn.valvofen.lib.security.core.SimpleSecurityResultHandler;
import cn.valvofen.lib.security.model.EnumAlgorithm;
import cn.valvofen.lib.security.model.SecurityUser;
import cn.valvofen.lib.security.model.SignResult;
import cn.valvofen.lib.util.collections.CollectionsUtil;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.io.FileUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.util.utils.JsonUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 文件电子签章管理类
 *
 */
public class DocStampManager {

	/**
	 * Asset file read at construction; its JSON supplies the four endpoint paths that are passed
	 * through DomainManager.getApiUrl.
	 */
	private static final String ASSET_CONFIG_PATH = "config_doc_stamp.json";

	/**
	 * Receives the outcome: (false, message, null) on a failure branch or (true, null, results) on
	 * success.
	 */
	private final IDocStampCallback callback;
	private final DocStampJSParameter docStampInfo;
	private final DocStampAssetConfig assetConfig;
	/**
	 * These four fields hold the request most recently built for each step; each step call
	 * replaces its field with a newly built request rather than reusing the old one.
	 */
	private Net uploadFileApi;
	private Net getFileHashApi;
	private Net uploadSignValueApi;
	private Net getSignFileApi;

	/**
	 * 构造函数
	 *
	 * @param docStampInfo 文件电子签章信息
	 * @param callback     回调函数
	 */
	public DocStampManager(DocStampJSParameter docStampInfo,
						   IDocStampCallback callback) {
		this.docStampInfo = docStampInfo;

		this.callback = callback;

		// The config is loaded and validated eagerly, so a missing or invalid config file throws
		// IllegalArgumentException from the constructor before any request is made.
		this.assetConfig = getDocStampAssetConfig();
	}

	/**
	 * 执行失败回调方法
	 *
	 * @param errorMsg 错误信息
	 */
	private void executeErrorCallback(String errorMsg) {
		callback.onDocStampCompleted(false, errorMsg, null);
	}

	/**
	 * 执行成功回调方法
	 *
	 * @param signStampFiles 返回签章后的文件信息Url地址
	 */
	private void executeSuccessCallback(List<GetSignFileResponse.SignStampFile> signStampFiles) {
		// Converts each server SignStampFile into a DocStampResult carrying the original source
		// path and the signed file URL, keeping the server's order.
		List<DocStampResult> docStampResults = new ArrayList<>();
		for (GetSignFileResponse.SignStampFile signStampFile : signStampFiles) {
			DocStampResult docStampResult = new DocStampResult();
			docStampResult.setSourceFilePath(signStampFile.getSourceFile().getPath());
			docStampResult.setSignStampFileUrl(signStampFile.getSignStampFileUrl());
			docStampResults.add(docStampResult);
		}

		callback.onDocStampCompleted(true, null, docStampResults);
	}

	/**
	 * 获取配置文件信息
	 *
	 * @return 配置文件信息实体对象
	 */
	private static DocStampAssetConfig getDocStampAssetConfig() {
		// Reads the asset through the application context; an empty string skips parsing and
		// leaves the config null.
		String configAssetJson = FileUtils.getAssetString(ContextFactory.getContext(), ASSET_CONFIG_PATH);

		DocStampAssetConfig docStampAssetConfig = null;
		if (StringUtils.isNotEmpty(configAssetJson)) {
			docStampAssetConfig = JsonUtil.parseObject(configAssetJson, DocStampAssetConfig.class);
		}

		// A missing file, an unparsable one and a parsed config whose isValid check fails are all
		// rejected the same way.
		if (docStampAssetConfig == null || !docStampAssetConfig.isValid()) {
			throw new IllegalArgumentException(String.format("Cannot find configuration file or configuration is illegal, filePath: [%s]", ASSET_CONFIG_PATH));
		}

		return docStampAssetConfig;
	}

	/**
	 * 轮询获取Hash
	 *
	 * @param uuid uuid
	 */
	private void getFileHash(final String uuid) {
		LOG.info(Module.DOC_STAMP, "Start get file hash, uuid: [%s]", uuid);

		// The request body is a JSON object holding only the job uuid, e.g. {"uuid":"abc"}.
		Map<String, String> map = new HashMap<>();
		map.put("uuid", uuid);
		String requestBody = JsonUtil.toJSONString(map);

		getFileHashApi = new Net.Builder()
				.url(DomainManager.getApiUrl(assetConfig.getGetFileHashUrl()))
				.requestType(NetRequestType.HttpPost)
				.requestBody(NetRequestBody.create(EnumMediaType.JSON, requestBody))
				.requestFlag("getFileHashApi")
				.enableStrongCallbak(true)
				.callback(new SimpleNetCallback() {
					@Override
					public void onDidCompleted(Net net, NetResponse response) {
						super.onDidCompleted(net, response);

						GetFileHashResponse result = null;
						// Only a transport success with server error code 0 is parsed; otherwise
						// result stays null and the else branch reports the response's own error
						// text, or 未知错误 when it is empty.
						if (response.isSuccess() && response.getServerErrorCode() == 0) {
							result = JsonUtil.parseObject(response.getRawString(), GetFileHashResponse.class);
						}

						if (result != null && result.getStatus() != null) {
							// Status 0 means the hashes are not ready yet, so the request is
							// posted again after a delay. Status 1 moves on to signing, any
							// other status fails.
							if (result.getStatus() == 0) {
								// Example: an interval of 1.5 seconds becomes a 1500 ms delay, and
								// the cast drops any fraction of a millisecond. The uuid rides in
								// the Message so getFileHashHandler can call getFileHash again; no
								// counter limits how often polling repeats.
								float pollingSeconds = DocStampUtil.getPollingInterval();
								LOG.warning(Module.DOC_STAMP, "Get file hash fail, continue to poll after %s seconds, uuid: [%s]", pollingSeconds, uuid);
								Message message = new Message();
								message.obj = uuid;
								getFileHashHandler.sendMessageDelayed(message, (long) (pollingSeconds * 1000));
							} else if (result.getStatus() == 1) {
								List<GetFileHashResponse.FileHashInfo> fileHashInfos = result.getFileHashList();
								LOG.info(Module.DOC_STAMP, "Get file hash success, uuid: [%s], fileHashList: [%s]", uuid, fileHashInfos);
								// Status 1 hands the hash list, whose entries each carry a hash
								// and its subUUID, straight to signing.
								sign(uuid, fileHashInfos);
							} else {
								LOG.warning(Module.DOC_STAMP, "Get file hash failed, uuid: [%s], status: [%s]", uuid, result.getStatus());
								executeErrorCallback(String.format("获取文件Hash失败 [status: %s]", result.getStatus()));
							}
						} else {
							String errorMsg = response.getErrorMsg();
							String errorMessage = String.format("获取文件Hash失败 [%s]", StringUtils.isEmpty(errorMsg) ? "未知错误" : errorMsg);
							LOG.warning(Module.DOC_STAMP, "Get file hash failed, uuid: [%s]", uuid);
							executeErrorCallback(errorMessage);
						}
					}
				})
				.build();

		getFileHashApi.sendRequest();
	}

	/**
	 * 轮询获取文档签章结果
	 *
	 * @param uuid uuid
	 */
	private void getSignFile(final String uuid) {
		LOG.info(Module.DOC_STAMP, "Start get sign file, uuid: [%s]", uuid);

		Map<String, String> map = new HashMap<>();
		map.put("uuid", uuid);
		String requestBody = JsonUtil.toJSONString(map);

		// Unlike the hash step, this step polls through the Net retry rule rather than the
		// Handler, so the waiting happens inside needRetry.
		getSignFileApi = new Net.Builder()
				.url(DomainManager.getApiUrl(assetConfig.getGetSignFileUrl()))
				.requestType(NetRequestType.HttpPost)
				.requestBody(NetRequestBody.create(EnumMediaType.JSON, requestBody))
				.requestFlag("getSignFileApi")
				.retryCount(8)
				.retryRule(new NetRetryRule() {
					@Override
					public boolean needRetry(NetResponse response) {
						// Retrying stops only when the server answered with code 0 and a non-empty
						// file list. Any other answer, including an empty list, sleeps through
						// DocStampUtil.sleep and asks for another attempt, within the
						// retryCount(8) limit.
						if (response.isSuccess() && response.getServerErrorCode() == 0) {
							GetSignFileResponse result = JsonUtil.parseObject(response.getRawString(), GetSignFileResponse.class);
							if (result != null && CollectionsUtil.isNotEmpty(result.getFileList())) {
								return false;
							}
						}

						DocStampUtil.sleep();
						return true;
					}
				})
				.enableStrongCallbak(true)
				.callback(new SimpleNetCallback() {
					@Override
					public void onDidCompleted(Net net, NetResponse response) {
						super.onDidCompleted(net, response);

						List<GetSignFileResponse.SignStampFile> signStampFileInfos = null;
						String errorMsg = null;
						// The final response is parsed again here. A code-0 reply with no files
						// yields the fixed message 没有签章完毕的文件, while a transport or server error
						// falls back to the response error text or 未知错误.
						if (response.isSuccess() && response.getServerErrorCode() == 0) {
							GetSignFileResponse result = JsonUtil.parseObject(response.getRawString(), GetSignFileResponse.class);
							if (result != null) {
								signStampFileInfos = result.getFileList();
							}

							if (CollectionsUtil.isEmpty(signStampFileInfos)) {
								errorMsg = "没有签章完毕的文件";
							}
						}

						if (CollectionsUtil.isNotEmpty(signStampFileInfos)) {
							LOG.info(Module.DOC_STAMP, "Get sign file success, uuid: [%s], fileList: [%s]", uuid, signStampFileInfos);
							executeSuccessCallback(signStampFileInfos);
						} else {
							if (StringUtils.isEmpty(errorMsg)) {
								errorMsg = response.getErrorMsg();
								errorMsg = StringUtils.isEmpty(errorMsg) ? "未知错误" : errorMsg;
							}
							errorMsg = String.format("获取签章后的文件失败 [%s]", errorMsg);
							LOG.warning(Module.DOC_STAMP, "Get sign file failed, uuid: [%s], errorMsg: [%s]", uuid, errorMsg);
							executeErrorCallback(errorMsg);
						}
					}
				})
				.build();

		getSignFileApi.sendRequest();
	}

	/**
	 * 进行批量签名
	 *
	 * @param uuid         uuid
	 * @param fileHashList 文件hash值列表，签名的文件内容
	 */
	private void sign(final String uuid, final List<GetFileHashResponse.FileHashInfo> fileHashList) {
		LOG.info(Module.DOC_STAMP, "Start sign, uuid = %s, fileHashList = %s", uuid, fileHashList);

		// The algorithm codes come from the caller's parameters: signAlgorithm 2 selects SM2 and
		// any other value RSA_2048, and hashAlgorithm 2 tells the signer the hashes are SM3.
		EnumAlgorithm signAlgorithm = EnumAlgorithm.RSA_2048;
		if (docStampInfo.getSignAlgorithm() == 2) {
			signAlgorithm = EnumAlgorithm.SM2;
		}
		boolean isHashSM3 = docStampInfo.getHashAlgorithm() == 2;

		SecurityUser securityUser = new SecurityUser(docStampInfo.getCaCompanyId());
		securityUser.setCaUserId(docStampInfo.getCaUserId());
		securityUser.setPin(docStampInfo.getPin());

		// Only the hash strings go to the signer; fileHashList is kept so that uploadSignValue can
		// map each signed hash back to its subUUID.
		List<String> fileHashes = new ArrayList<>();
		for (GetFileHashResponse.FileHashInfo fileHashInfo : fileHashList) {
			fileHashes.add(fileHashInfo.getFileHash());
		}

		cn.valvofen.lib.security.SecurityManager.getInstance().batchSignature(uuid, docStampInfo.getCloudShield(), docStampInfo.getSignCAKeyLabel(), docStampInfo.getSignLicToken(), signAlgorithm, securityUser, fileHashes, isHashSM3, new SimpleSecurityResultHandler() {
			@Override
			public void onBatchSignatureComplete(List<SignResult> signResults) {
				super.onBatchSignatureComplete(signResults);

				// The first result with empty sign data fails the whole batch with that result's
				// error message. An empty result list counts as success and uploads no signatures.
				boolean isSuccess = true;
				String errorMsg = null;
				for (SignResult signResult : signResults) {
					if (StringUtils.isEmpty(signResult.getSignData())) {
						isSuccess = false;
						errorMsg = signResult.getErrorMsg();
						break;
					}
				}

				if (isSuccess) {
					LOG.info(Module.DOC_STAMP, "Sign success, uuid = %s, signResults = %s", uuid, signResults);
					// signCert comes from the caller's parameters, not from the signing results.
					uploadSignValue(uuid, fileHashList, signResults, docStampInfo.getSignCert());
				} else {
					LOG.warning(Module.DOC_STAMP, "Sign failed, uuid = %s, fileHashList = %s, errorMsg = %s", uuid, fileHashList, errorMsg);
					executeErrorCallback(errorMsg);
				}
			}
		});
	}

	/**
	 * 上传需要签章的文件
	 *
	 * @param docStampInfo 文档签章信息
	 */
	private void uploadFile(final DocStampJSParameter docStampInfo) {
		LOG.info(Module.DOC_STAMP, "Start upload file, docStampInfo: [%s]", docStampInfo);

		// Builds one SignStampInfo per input file. The provider and algorithm settings are shared
		// by all files, while the stamp rule, stamp data and source file come from each file
		// entry.
		UploadFileParameter uploadFileParameter = new UploadFileParameter();
		uploadFileParameter.setInfoList(new ArrayList<>());
		for (DocStampJSParameter.DocStampFileInfo docStampFileInfo : docStampInfo.getFileInfos()) {
			UploadFileParameter.SignStampInfo signStampInfo = new UploadFileParameter.SignStampInfo();
			signStampInfo.setSignStampProvider(docStampInfo.getSignStampProvider());
			signStampInfo.setSignAlgorithm(docStampInfo.getSignAlgorithm());
			signStampInfo.setSignProvider(docStampInfo.getSignProvider());
			signStampInfo.setHashAlgorithm(docStampInfo.getHashAlgorithm());
			signStampInfo.setStampRule(docStampFileInfo.getStampRule());
			signStampInfo.setStampRuleInfo(docStampFileInfo.getStampRuleInfo());
			signStampInfo.setStampData(docStampFileInfo.getStampData());
			signStampInfo.setSourceFile(new FileInfo(docStampFileInfo.getPath(), docStampFileInfo.getType(), docStampFileInfo.getPublic()));
			uploadFileParameter.getInfoList().add(signStampInfo);
		}
		String requestBody = JsonUtil.toJSONString(uploadFileParameter);

		uploadFileApi = new Net.Builder()
				.url(DomainManager.getApiUrl(assetConfig.getUploadFileUrl()))
				.requestType(NetRequestType.HttpPost)
				.requestBody(NetRequestBody.create(EnumMediaType.JSON, requestBody))
				.requestFlag("uploadFileApi")
				.enableStrongCallbak(true)
				.callback(new SimpleNetCallback() {
					@Override
					public void onDidCompleted(Net net, NetResponse response) {
						super.onDidCompleted(net, response);

						String uuid = null;
						String errorMsg = null;
						if (response.isSuccess() && response.getServerErrorCode() == 0) {
							try {
								// The upload response is read as a raw JSON object and only its
								// uuid field is used. A parse exception is caught and logged, so
								// it leads to the failure branch below instead of escaping the
								// callback.
								JSONObject result = JSON.parseObject(response.getRawString());
								if (result != null) {
									uuid = result.getString("uuid");
								}
							} catch (Exception exception) {
								errorMsg = "解析JSON异常";
								LOG.warning(Module.DOC_STAMP, exception, "Upload file failed, docStampInfo: [%s], errorMsg: [%s]", docStampInfo, errorMsg);
							}
						}

						// A missing or empty uuid ends the run with an error callback, even when
						// the response itself succeeded.
						if (StringUtils.isNotEmpty(uuid)) {
							LOG.info(Module.DOC_STAMP, "Upload file success, docStampInfo: [%s], uuid: [%s]", docStampInfo, uuid);
							getFileHash(uuid);
						} else {
							errorMsg = response.getErrorMsg();
							errorMsg = StringUtils.isEmpty(errorMsg) ? "未知错误" : errorMsg;
							errorMsg = String.format("上传需要签章的文件失败 [%s]", errorMsg);
							LOG.warning(Module.DOC_STAMP, "Upload file failed, docStampInfo: [%s], errorMsg: [%s]", docStampInfo, errorMsg);
							executeErrorCallback(errorMsg);
						}
					}
				})
				.build();

		uploadFileApi.sendRequest();
	}

	/**
	 * 上传签名结果
	 *
	 * @param uuid         uuid
	 * @param fileHashList 文件hash值列表
	 * @param signResults  签名结果
	 * @param signCert     签名证书
	 */
	private void uploadSignValue(final String uuid, final List<GetFileHashResponse.FileHashInfo> fileHashList, final List<SignResult> signResults, final String signCert) {
		LOG.info(Module.DOC_STAMP, "Start upload sign value, uuid = %s, signResults = %s, signCert = %s", uuid, signResults, signCert);

		UploadSignValueParameter uploadSignValueParameter = new UploadSignValueParameter();
		uploadSignValueParameter.setUuid(uuid);
		uploadSignValueParameter.setSignStampProvider(docStampInfo.getSignStampProvider());
		uploadSignValueParameter.setCert(signCert);
		uploadSignValueParameter.setSignInfoList(new ArrayList<>());

		// Signatures are matched to files by hash text, because SignResult carries the plaintext
		// that was signed but not the subUUID. If two files share a hash, the later subUUID
		// overwrites the earlier one, and a plaintext not found in the map leaves subUUID null.
		Map<String, String> fileHashMap = new HashMap<>();
		for (GetFileHashResponse.FileHashInfo fileHashInfo : fileHashList) {
			fileHashMap.put(fileHashInfo.getFileHash(), fileHashInfo.getSubUUID());
		}

		for (SignResult signResult : signResults) {
			UploadSignValueParameter.SignResult fileSignResult = new UploadSignValueParameter.SignResult();
			String subUUID = fileHashMap.get(signResult.getPlaintext());
			fileSignResult.setSubUUID(subUUID);
			fileSignResult.setFileHash(signResult.getPlaintext());
			fileSignResult.setSignValue(signResult.getSignData());
			uploadSignValueParameter.getSignInfoList().add(fileSignResult);
		}

		String requestBody = JsonUtil.toJSONString(uploadSignValueParameter);

		uploadSignValueApi = new Net.Builder()
				.url(DomainManager.getApiUrl(assetConfig.getUploadSignValueUrl()))
				.requestType(NetRequestType.HttpPost)
				.requestBody(NetRequestBody.create(EnumMediaType.JSON, requestBody))
				.requestFlag("uploadSignValueApi")
				.enableStrongCallbak(true)
				.retryCount(3)
				.retryRule(new NetRetryRule() {
					@Override
					public boolean needRetry(NetResponse response) {
						// Any answer other than a transport success with code 0 sleeps via
						// DocStampUtil.sleep and is retried, within the retryCount(3) limit.
						if (response.isSuccess() && response.getServerErrorCode() == 0) {
							return false;
						}

						DocStampUtil.sleep();
						return true;
					}
				})
				.callback(new SimpleNetCallback() {
					@Override
					public void onDidCompleted(Net net, NetResponse response) {
						super.onDidCompleted(net, response);

						if (response.isSuccess() && response.getServerErrorCode() == 0) {
							LOG.info(Module.DOC_STAMP, "Upload sign value success, uuid: [%s], signResults: [%s]", uuid, signResults);
							// Once the signatures are accepted, polling for the signed files
							// starts with the same uuid.
							getSignFile(uuid);
						} else {
							String errorMessage = response.getErrorMsg();
							errorMessage = StringUtils.isEmpty(errorMessage) ? "未知错误" : errorMessage;
							errorMessage = String.format("上传签名结果失败 [%s]", errorMessage);
							LOG.warning(Module.DOC_STAMP, "Upload sign value failed, uuid: [%s], signResults: [%s], errorMsg: [%s]", uuid, signResults, errorMessage);
							executeErrorCallback(errorMessage);
						}
					}
				})
				.build();

		uploadSignValueApi.sendRequest();
	}

	/**
	 * The Handler is created when the manager is constructed. With the no-argument constructor it
	 * binds to the constructing thread's Looper, so that thread must have one, and the delayed
	 * polling messages run there. Each message re-enters getFileHash with the uuid stored in
	 * msg.obj.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler getFileHashHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			final String uuid = (String) msg.obj;
			getFileHash(uuid);
		}
	};

	/**
	 * 文档签章
	 */
	public void docStamp() {
		// Public entry point that returns at once; the outcome arrives later through the callback.
		// Calling it twice on one manager starts two chains that overwrite the same Net fields and
		// report to the same callback.
		uploadFile(docStampInfo);
	}

}
