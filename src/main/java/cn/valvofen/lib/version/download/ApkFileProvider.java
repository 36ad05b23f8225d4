/*
 * An empty FileProvider subclass; all of its behaviour comes from FileProvider.
 */
package cn.valvofen.lib.version.download;

import androidx.core.content.FileProvider;

public class ApkFileProvider extends FileProvider {
}
