/*
 * Turns a raw response string into a list of typed items.
 */
package cn.valvofen.lib.network.net.reformer;

import java.util.List;

/**
 * 网络请求数据重新封装
 */
public interface NetDataReformer<T> {

    List<T> reformData(String data);
}
