package cn.valvofen.lib.facerecognize.model;

/**
 * Turns a raw JSON string into a typed result, throwing FaceException when it cannot convert.
 */
public interface Parser<T> {
    /**
     * 对result进行解析
     *
     * @param result 解析的json字符串
     * @return 解析结果
     * @throws FaceException 无法转换
     */
    T parse(String result) throws FaceException;
}
