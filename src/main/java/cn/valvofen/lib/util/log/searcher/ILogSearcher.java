package cn.valvofen.lib.util.log.searcher;

import java.util.List;

/**
 * 日志搜索器，根据模块搜索日志
 */
public interface ILogSearcher {

    /**
     * 根据日志模块进行日志查询
     *
     * @param modules            模块名称
     * @param iLogSearchCallback 查询完成后，需要通知调用方后续操作进行回调
     */
    void searchLog(List<String> modules, ILogSearcherCallback iLogSearchCallback);

}
