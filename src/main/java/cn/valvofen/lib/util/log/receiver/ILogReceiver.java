package cn.valvofen.lib.util.log.receiver;

import cn.valvofen.lib.util.model.Module;

import java.util.List;

/**
 * 日志输出器
 *
 */
public interface ILogReceiver {

    /**
     * 返回需要接收的的日志级别
     * @return 空：表示接收所有日志级别
     */
    List<Integer> getLevels();

    /**
     * 返回需要接收的的日志模块
     * @return 空：表示接收所有log的日志模块模块的日志
     */
    List<Module> getModules();

    /**
     * 文件读写授权完毕，可以对文件进行读写操作
     */
    void setExternalStoragePermissionGranted();

    /**
     * 接收到日志后，需要自行处理
     * @param level  日志级别
     * @param module 日志模块
     * @param tag    日志标签
     * @param log    日志内容
     */
    void onReceiveLog(int level, Module module, String tag, String log);

    /**
     * 将缓存的日志写出
     */
    void flush();

}
