/*
 * Bridges JavaScript calls from a WebView page to native photo features: picking or shooting a
 * picture (optionally turned into a PDF), opening a full-screen image viewer, and saving
 * downloaded, base64 or generated QR-code images to the device album. Each @JavascriptInterface
 * entry logs its argument, hands its work to execute(), checks canPerformClickAction, and album
 * saves first request album permission. Results go back to the page through a PhotoJSMethod looked
 * up at the time of reporting. Picture selection finishes later: the host must forward
 * onActivityResult to the PhotoManager held in photoManager, which then calls the IPhotoCallback
 * methods here.
 */
package cn.valvofen.lib.photo.jsinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import cn.valvofen.lib.network.net.DownloaderManager;
import cn.valvofen.lib.network.net.DownloaderManager.DownloaderCallback;
import cn.valvofen.lib.permission.AppPermissionManager;
import cn.valvofen.lib.permission.AppPermissionManager.PermissionCallback;
import cn.valvofen.lib.photo.core.IPhotoCallback;
import cn.valvofen.lib.photo.core.PhotoManager;
import cn.valvofen.lib.photo.imageviewer.BigImageInfo;
import cn.valvofen.lib.photo.imageviewer.BigImageViewerActivity;
import cn.valvofen.lib.photo.jsmethod.PhotoJSMethod;
import cn.valvofen.lib.photo.model.SavedPhotoJSParameter;
import cn.valvofen.lib.photo.model.SelectPictureJSParameter;
import cn.valvofen.lib.resource.model.UploadFile;
import cn.valvofen.lib.util.collections.CollectionsUtil;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.image.ImageUtils;
import cn.valvofen.lib.util.io.SDcardUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.util.view.ViewUtils;
import cn.valvofen.lib.util.view.ViewUtils.ViewShotCallback;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;

import app.res.ViewIds;
import app.res.LayoutRes;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Implements IPhotoCallback so every PhotoManager it creates reports selection results back to
 * this object, which forwards them to the page.
 */
public class PhotoJSInterface extends SimpleJSInterface implements IPhotoCallback {

	/**
	 * Holds the manager from the most recent valid selection request and is replaced on each one,
	 * so only the latest request receives activity results; it stays null until the first valid
	 * request.
	 */
	private PhotoManager photoManager;

	/**
	 * Returns null when the WebView is detached even if the method object exists, so callers that
	 * null-check never report into a detached page; a missing method is logged before the detached
	 * check runs.
	 */
	@Nullable
	private PhotoJSMethod findPhotoJSMethod() {
		PhotoJSMethod photoJSMethod = findJSMethod(PhotoJSMethod.class);
		if (photoJSMethod == null) {
			LOG.warning(Module.PHOTO, "Can not find [PhotoJSMethod]");
		}
		if (isWebViewDetached()) {
			LOG.warning(Module.PHOTO, "WebView detached");
			return null;
		}
		return photoJSMethod;
	}

	/**
	 * Parses the JSON, builds a fresh PhotoManager with this object as callback, and starts the
	 * flow chosen by actionType: 0 shows the action sheet, 1 opens the camera, 2 opens the
	 * gallery.
	 */
	private void gotoSelectPicture(String json, boolean isTransformToPDF) {
		SelectPictureJSParameter selectPictureJSParameter = JsonUtil
				.parseObject(json, SelectPictureJSParameter.class);
		if (selectPictureJSParameter != null && selectPictureJSParameter.isValid()) {
			photoManager = new PhotoManager(selectPictureJSParameter.getResourceType(),
					selectPictureJSParameter.getOwnerType(), selectPictureJSParameter.getUserId(),
					selectPictureJSParameter.getCompanyId(), selectPictureJSParameter.getBusinessType(),
					selectPictureJSParameter.getA4WidthMultiple(), isTransformToPDF,
					selectPictureJSParameter.isReturnBase64edImg(), this);
			// Action types other than 0, 1 and 2 match no case, so nothing is shown and no
			// callback reaches the page, although photoManager has already been replaced.
			switch (selectPictureJSParameter.getActionType()) {
				case 0: {
					photoManager.showSelectPhotoActionSheet(getActivity());
					break;
				}
				case 1: {
					photoManager.takePhoto(getActivity());
					break;
				}
				case 2: {
					photoManager.selectPhoto(getActivity());
					break;
				}
			}
		} else {
			// Unparsable or invalid parameters are reported through the completion callback the
			// page expects for this flow, with a null upload file so the page receives an empty
			// url.
			if (isTransformToPDF) {
				onSelectPictureAndTransformToPDFComplete(false, "参数不合法", null);
			} else {
				onSelectPictureComplete(false, "参数不合法", null);
			}
		}
	}

	// -------------------- Big image: base64(png) -> file cache -> uri --------------------

	private static boolean isDataUri(@Nullable String value) {
		if (value == null) {
			return false;
		}
		// Case-insensitive after trimming: "  DATA:IMAGE/PNG;BASE64,AAAA" passes, while a bare
		// base64 string without the prefix fails.
		String v = value.trim().toLowerCase();
		return v.startsWith("data:image/") && v.contains(";base64,");
	}

	/**
	 * Heuristic for raw PNG base64: after removing all whitespace the text must be longer than 100
	 * characters and start with "iVBOR", the base64 form of the PNG signature's first bytes; a
	 * data URI fails because it starts with "data:".
	 */
	private static boolean isLikelyPngBase64(@Nullable String value) {
		if (value == null) {
			return false;
		}
		String v = value.trim().replaceAll("\\s+", "");
		return v.length() > 100 && v.startsWith("iVBOR");
	}

	@Nullable
	private static String persistBase64PngToCache(@NonNull Context context, @NonNull String base64Png) {
		try {
			String clean = base64Png.replaceAll("\\s+", "");
			byte[] data = Base64.decode(clean, Base64.DEFAULT);
			// Base64.decode throws IllegalArgumentException on malformed input; the outer catch
			// turns that into null as well.
			if (data == null || data.length == 0) {
				return null;
			}
			// 20MB 上限
			if (data.length > 20 * 1024 * 1024) {
				return null;
			}

			File dir = new File(context.getCacheDir(), "bigimage");
			if (!dir.exists()) {
				//noinspection ResultOfMethodCallIgnored
				dir.mkdirs();
			}
			// The name combines the current millisecond and the byte count, e.g. a 2048-byte image
			// becomes img_<millis>_2048.png.
			File out = new File(dir, "img_" + System.currentTimeMillis() + "_" + data.length + ".png");
			FileOutputStream fos = new FileOutputStream(out);
			// The finally block closes the stream even when write fails; the exception then
			// reaches the outer catch and null is returned.
			try {
				fos.write(data);
				fos.flush();
			} finally {
				fos.close();
			}

			try {
				Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", out);
				return uri.toString();
			} catch (Throwable ignored) {
				// 兜底：file:// uri
				return out.toURI().toString();
			}
		} catch (Throwable t) {
			return null;
		}
	}

	/**
	 * Downloads the image into the file_download cache directory under a millisecond name, decodes
	 * it and inserts it into MediaStore; success is reported only for a decoded bitmap that
	 * insertImage accepted.
	 */
	private void savedPhoto(String json) {
		SavedPhotoJSParameter savedPhotoJSParameter = JsonUtil.parseObject(json,
				SavedPhotoJSParameter.class);
		if (savedPhotoJSParameter != null && savedPhotoJSParameter.isValid()) {
			String imageUrl = savedPhotoJSParameter.getImageUrl();
			final File saveFile = new File(
					SDcardUtils.getDataCachePath(ContextFactory.getContext(), "file_download"),
					System.currentTimeMillis() + "");

			// Looked up before the download starts; the callback uses this captured reference and
			// does not re-check whether the WebView is still attached.
			final PhotoJSMethod jsMethod = findPhotoJSMethod();
			DownloaderManager.getInstance().downloadFile(imageUrl, saveFile, new DownloaderCallback() {
				@Override
				public void onDownloadFileCompleted(boolean isSuccess, String msg) {
					if (isSuccess) {
						Bitmap bitmap = BitmapFactory.decodeFile(saveFile.getAbsolutePath());
						// A bitmap that fails to decode gets the same message as a failed
						// download, so the page cannot tell the two apart.
						if (bitmap != null && !bitmap.isRecycled()) {

							// Success is reported only when insertImage returns a uri.
							String inserted = MediaStore.Images.Media.insertImage(
									ContextFactory.getContext().getContentResolver(), bitmap, null, null);

							if (jsMethod != null) {
								jsMethod.onSavedPhotoToAlbumCallback(inserted != null,
										inserted != null ? "" : "保存图片失败");
							}
						} else {
							if (jsMethod != null) {
								jsMethod.onSavedPhotoToAlbumCallback(false, "保存图片失败 [图片下载失败]");
							}
						}
					} else {
						if (jsMethod != null) {
							jsMethod.onSavedPhotoToAlbumCallback(false, "保存图片失败 [图片下载失败]");
						}
					}
				}
			});
		} else {
			PhotoJSMethod jsMethod = findPhotoJSMethod();
			if (jsMethod != null) {
				jsMethod.onSavedPhotoToAlbumCallback(false, "参数错误 [图片url不能为空]");
			}
		}
	}

	/**
	 * Downloads the QR image, renders it with a title and subtitle into a hidden layout placed in
	 * the WebView's parent container, screenshots that layout and saves the screenshot to the
	 * album.
	 */
	private void savedQRCodeImage(String json) {
		SavedPhotoJSParameter savedPhotoJSParameter = JsonUtil.parseObject(json,
				SavedPhotoJSParameter.class);
		if (savedPhotoJSParameter != null && savedPhotoJSParameter.isValid()) {
			String imageUrl = savedPhotoJSParameter.getImageUrl();
			final String title = savedPhotoJSParameter.getTitle();
			final String subTitle = savedPhotoJSParameter.getSubTitle();
			final File saveFile = new File(
					SDcardUtils.getDataCachePath(ContextFactory.getContext(), "file_download"),
					System.currentTimeMillis() + "");

			final PhotoJSMethod jsMethod = findPhotoJSMethod();
			DownloaderManager.getInstance().downloadFile(imageUrl, saveFile, new DownloaderCallback() {
				@Override
				public void onDownloadFileCompleted(boolean isSuccess, String msg) {
					if (isSuccess) {
						Bitmap bitmap = BitmapFactory.decodeFile(saveFile.getAbsolutePath());
						if (bitmap != null && !bitmap.isRecycled()) {
							Activity activity = getActivity();
							LOG.info(Module.PHOTO, "savedQRCodeImageToAlbum, 图片下载成功");

							// 生成一张二维码图片
							final View layout = View.inflate(ContextFactory.getContext(), LayoutRes.lib_photo_qrcode_save,
									null);
							// INVISIBLE keeps the layout in measure and layout passes so it gets a
							// real size for the screenshot, without drawing it on screen.
							layout.setVisibility(View.INVISIBLE);
							// The container found here is cast to FrameLayout, and the added
							// layout fills it through MATCH_PARENT on both sides.
							final FrameLayout containView = (FrameLayout) ViewUtils.findShownViewById(activity,
									ViewIds.lib_webview_component_fragment_webview_parent);
							containView.addView(layout, new FrameLayout.LayoutParams(
									FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
							ImageView ivQRCode = (ImageView) layout.findViewById(ViewIds.lib_photo_qrcode_iv_qrcode);
							ivQRCode.setImageBitmap(bitmap);
							TextView tvTitle = (TextView) layout.findViewById(ViewIds.lib_photo_qrcode_tv_title);
							// Empty or null title and subtitle fall back to fixed default texts.
							if (StringUtils.isNotEmpty(title)) {
								tvTitle.setText(title);
							} else {
								tvTitle.setText("云帆客服");
							}
							TextView tvSubTitle = (TextView) layout.findViewById(ViewIds.lib_photo_qrcode_tv_subtitle);
							if (StringUtils.isNotEmpty(subTitle)) {
								tvSubTitle.setText(subTitle);
							} else {
								tvSubTitle.setText("识别/扫描二维码添加客服微信");
							}

							ViewUtils.viewShot(layout, new ViewShotCallback() {
								@Override
								public void onViewShotCompleted(boolean isSuccess, final Bitmap viewBitmap) {
									// The temporary layout is removed before the result is
									// checked, so it leaves the container whether the screenshot
									// succeeded or failed.
									containView.removeView(layout);
									if (isSuccess) {
										LOG.info(Module.PHOTO, "savedQRCodeImageToAlbum, 生成图片成功");
										String inserted = MediaStore.Images.Media.insertImage(
												ContextFactory.getContext().getContentResolver(),
												viewBitmap, null, null);
										if (jsMethod != null) {
											jsMethod.onSavedPhotoToAlbumCallback(inserted != null,
													inserted != null ? "" : "保存图片失败");
										}
									} else {
										LOG.info(Module.PHOTO, "savedQRCodeImageToAlbum, 生成图片失败");
										if (jsMethod != null) {
											jsMethod.onSavedPhotoToAlbumCallback(false, "保存图片失败 [生成图片失败]");
										}
									}
								}
							});
						} else {
							if (jsMethod != null) {
								jsMethod.onSavedPhotoToAlbumCallback(false, "保存图片失败 [图片下载失败]");
							}
						}
					} else {
						if (jsMethod != null) {
							jsMethod.onSavedPhotoToAlbumCallback(false, "保存图片失败 [图片下载失败]");
						}
					}
				}
			});
		} else {
			PhotoJSMethod jsMethod = findPhotoJSMethod();
			if (jsMethod != null) {
				jsMethod.onSavedPhotoToAlbumCallback(false, "参数错误 [图片url不能为空]");
			}
		}
	}

	// ----------------------------- JS Method method list -----------------------------

	@JavascriptInterface
	public void gotoBigImageViewer(final String json) {
		// Parses a JSON array of BigImageInfo, replaces each raw PNG base64 url with a cached file
		// URI, and opens BigImageViewerActivity with the list under the "imageInfos" extra.
		LOG.info(Module.PHOTO, "json: [%s]", json);
		execute(new Runnable() { // JS调用不在主线程
			@Override
			public void run() {
				// When the click guard refuses, the call returns without any callback to the page.
				if (!canPerformClickAction("PhotoJSInterface.gotoBigImageViewer")) {
					return;
				}

				ArrayList<BigImageInfo> imageInfos = (ArrayList<BigImageInfo>) JsonUtil.parseArray(json, BigImageInfo.class);
				// An empty or unparsable array, or no Activity, stops here; only the JSON length
				// is logged, never its content.
				if (!CollectionsUtil.isNotEmpty(imageInfos) || getActivity() == null) {
					LOG.info(Module.PHOTO, "参数不合法, json length: %s", (json != null ? json.length() : 0));
					return;
				}

				getActivity().getApplicationContext();
				int converted = 0;
				for (BigImageInfo info : imageInfos) {
					String url = info.getUrl();
					// Only raw PNG base64 is converted; data URIs and ordinary urls pass through
					// unchanged, and a failed write also keeps the original value.
					if (isLikelyPngBase64(url)) {
						String clean = url.replaceAll("\\s+", "");
						String uri = persistBase64PngToCache(getActivity().getApplicationContext(), clean);
						if (uri != null) {
							info.setUrl(uri);
							converted++;
						} else {
							LOG.warning(Module.PHOTO, "persist png base64 failed, len=%s", clean.length());
						}
					}
				}
				// For example, three entries with one base64 PNG written successfully log
				// "converted base64 -> uri: 1/3".
				LOG.info(Module.PHOTO, "converted base64 -> uri: %s/%s", converted, imageInfos.size());

				Intent intent = new Intent(getActivity(), BigImageViewerActivity.class);
				intent.putParcelableArrayListExtra("imageInfos", imageInfos);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				getActivity().startActivity(intent);
			}
		});
	}

	/**
	 * Camera and gallery results finish only through this forward; with no request made yet,
	 * photoManager is null and nothing happens.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (photoManager != null) {
			photoManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Silently drops the result if the WebView is detached; otherwise sends the uploaded file url,
	 * or "" when uploadFile is null.
	 */
	@Override
	public void onSelectPictureAndTransformToPDFComplete(boolean result, String msg,
			UploadFile uploadFile) {
		if (isWebViewDetached()) {
			LOG.warning(Module.PHOTO, "WebView detached");
			return;
		}
		PhotoJSMethod jsMethod = findJSMethod(PhotoJSMethod.class);
		if (jsMethod != null) {
			String fileUrl = "";
			if (uploadFile != null) {
				fileUrl = uploadFile.getFileUrl();
			}
			jsMethod.onSelectPictureAndTransformToPDFCallback(result, msg, fileUrl);
		} else {
			LOG.warning(Module.PHOTO, "Can not find [PhotoJSMethod]");
		}
	}

	/**
	 * Sends one string: the uploaded file url when present, otherwise the base64 image from
	 * uploadFile, or "" when uploadFile is null.
	 */
	@Override
	public void onSelectPictureComplete(boolean result, String msg, UploadFile uploadFile) {
		if (isWebViewDetached()) {
			LOG.warning(Module.PHOTO, "WebView detached");
			return;
		}
		PhotoJSMethod jsMethod = findJSMethod(PhotoJSMethod.class);
		if (jsMethod != null) {
			String fileUrl = "";
			if (uploadFile != null) {
				fileUrl = uploadFile.getFileUrl();
			}
			if (StringUtils.isEmpty(fileUrl)) {
				String base64 = "";
				if (uploadFile != null) {
					base64 = uploadFile.getBase64edImg();
				}
				jsMethod.onSelectPictureCallback(result, msg, base64);
			} else {
				jsMethod.onSelectPictureCallback(result, msg, fileUrl);
			}
		} else {
			LOG.warning(Module.PHOTO, "Can not find [PhotoJSMethod]");
		}
	}

	/**
	 * 保存图片到相册
	 *
	 * @param json SavedPhotoJSParameter对应的Json串
	 */
	@JavascriptInterface
	public void savedPhotoToAlbum(final String json) {
		// The full JSON is logged; download and album insertion start only after album permission
		// is granted, and denial reports a failure to the page.
		LOG.info(Module.PHOTO, "savedPhotoToAlbum json: [%s]", json);
		execute(new Runnable() { // JS调用不在主线程
			@Override
			public void run() {
				if (!canPerformClickAction("PhotoJSInterface.savedPhotoToAlbum")) {
					return;
				}
				AppPermissionManager.requestAlbumPermission(getActivity(), new PermissionCallback() {
					@Override
					public void onDenied() {
						PhotoJSMethod jsMethod = findPhotoJSMethod();
						if (jsMethod != null) {
							jsMethod.onSavedPhotoToAlbumCallback(false, "没有访问相册权限");
						}
					}

					@Override
					public void onGranted() {
						savedPhoto(json);
					}
				});
			}
		});
	}

	/**
	 * 保存base64转码后的图片到相册
	 *
	 * @param base64 图片的base64格式
	 */
	@JavascriptInterface
	public void savedPhotoToAlbumByBase64ed(final String base64) {
		// Empty input is rejected before any permission prompt appears; after permission is
		// granted, a string that ImageUtils cannot turn into a bitmap reports a conversion
		// failure.
		LOG.info(Module.PHOTO, "savedPhotoToAlbumByBase64ed base64: [%s]", base64);
		execute(new Runnable() { // JS调用不在主线程
			@Override
			public void run() {
				if (!canPerformClickAction("PhotoJSInterface.savedPhotoToAlbumByBase64ed")) {
					return;
				}
				if (StringUtils.isEmpty(base64)) {
					PhotoJSMethod jsMethod = findPhotoJSMethod();
					if (jsMethod != null) {
						jsMethod.onSavedPhotoToAlbumCallback(false, "保存图片：base64不能为空");
					}
					return;
				}
				AppPermissionManager.requestAlbumPermission(getActivity(), new PermissionCallback() {
					@Override
					public void onDenied() {
						PhotoJSMethod jsMethod = findPhotoJSMethod();
						if (jsMethod != null) {
							jsMethod.onSavedPhotoToAlbumCallback(false, "没有访问相册权限");
						}
					}

					@Override
					public void onGranted() {
						LOG.info(Module.PHOTO, "savedPhotoToAlbumByBase64ed: [%s]", Boolean.TRUE);
						Bitmap bitmap = ImageUtils.base64String2Bitmap(base64);
						PhotoJSMethod jsMethod = findPhotoJSMethod();
						if (bitmap == null) {
							if (jsMethod != null) {
								jsMethod.onSavedPhotoToAlbumCallback(false, "保存图片：转换图片失败");
							}
						} else {
							String inserted = MediaStore.Images.Media
									.insertImage(ContextFactory.getContext().getContentResolver(), bitmap,
											null, null);
							if (jsMethod != null) {
								jsMethod.onSavedPhotoToAlbumCallback(inserted != null,
										inserted != null ? "" : "保存图片失败");
							}
						}
					}
				});
			}
		});
	}

	/**
	 * 保存某个二维码到相册
	 *
	 * @param json SavedPhotoJSParameter对应的Json串
	 */
	@JavascriptInterface
	public void savedQRCodeImageToAlbum(final String json) {
		// Same permission gate as savedPhotoToAlbum, but a granted request goes to
		// savedQRCodeImage, which composes and screenshots a layout before saving.
		LOG.info(Module.PHOTO, "savedQRCodeImageToAlbum json: [%s]", json);
		execute(new Runnable() { // JS调用不在主线程
			@Override
			public void run() {
				if (!canPerformClickAction("PhotoJSInterface.savedQRCodeImageToAlbum")) {
					return;
				}
				AppPermissionManager.requestAlbumPermission(getActivity(), new PermissionCallback() {
					@Override
					public void onDenied() {
						PhotoJSMethod jsMethod = findPhotoJSMethod();
						if (jsMethod != null) {
							jsMethod.onSavedPhotoToAlbumCallback(false, "没有访问相册权限");
						}
					}

					@Override
					public void onGranted() {
						LOG.info(Module.PHOTO, "savedQRCodeImageToAlbum: [%s]", Boolean.TRUE);
						savedQRCodeImage(json);
					}
				});
			}
		});
	}

	/**
	 * 调用相册选择图片
	 */
	@JavascriptInterface
	public void selectPicture(final String json) {
		// Runs picture selection with isTransformToPDF false, so invalid parameters are reported
		// through onSelectPictureComplete.
		LOG.info(Module.PHOTO, "json: [%s]", json);
		execute(new Runnable() { // JS调用不在主线程
			@Override
			public void run() {
				if (!canPerformClickAction("PhotoJSInterface.selectPicture")) {
					return;
				}
				LOG.info(Module.PHOTO, "selectPicture: [%s]", Boolean.TRUE);
				gotoSelectPicture(json, false);
			}
		});
	}

	/**
	 * 调用相册选择图片并转换为PDF
	 */
	@JavascriptInterface
	public void selectPictureAndTransformToPDF(final String json) {
		// Differs from selectPicture only by passing isTransformToPDF true, which PhotoManager
		// receives and which routes invalid parameters to
		// onSelectPictureAndTransformToPDFComplete.
		LOG.info(Module.PHOTO, "json: [%s]", json);
		execute(new Runnable() { // JS调用不在主线程
			@Override
			public void run() {
				if (!canPerformClickAction("PhotoJSInterface.selectPictureAndTransformToPDF")) {
					return;
				}
				gotoSelectPicture(json, true);
			}
		});
	}
}
