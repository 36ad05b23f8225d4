/*
 * Subclasses FileProvider with no changes, so it serves content URIs exactly as FileProvider does.
 */
package cn.valvofen.lib.wechat;

import androidx.core.content.FileProvider;

public class WeChatFileProvider extends FileProvider  {
}
