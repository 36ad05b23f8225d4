package cn.valvofen.lib.util.log.searcher;

import java.io.File;

/**
 * 日志器检索完毕后续的处理
 *
 */
public interface ILogSearcherCallback {
    /**
     * 日志查询完毕
     * @param logFile                     日志文件
     */
    void onSearchLogComplete(File logFile);

}
