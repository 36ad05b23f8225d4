package cn.valvofen.lib.util.provider;

import androidx.core.content.FileProvider;

/**
 * desc: 文件数据提供者
 */
public class CameraFileProvider extends FileProvider {
}
