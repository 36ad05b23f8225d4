/*
 * DEFAULT_ORDER sorts unannotated classes after any explicit Order below Integer.MAX_VALUE - 100.
 */
package cn.valvofen.container.constant;

@SuppressWarnings("WeakerAccess")
public class Constants {
    /**
     * 默认优先级
     * <p>
     * 值小的先执行，值大的后执行
     */
    public static final int DEFAULT_ORDER = Integer.MAX_VALUE - 100;

}
