/*
 * Callback that receives the original URI together with the compressed image's URI.
 */
package cn.valvofen.lib.photo.core;

public interface CompressImgCallback {
    void onComplete(String originalUri,String compressUri);
}
