/*
 * Creates parallel or serial request groups. Each group gets its own fresh instance of the
 * interceptor class registered through init, so only groups created after init receive one.
 */
package cn.valvofen.lib.network.net.group.impl;

import cn.valvofen.lib.network.net.group.NetGroup;
import cn.valvofen.lib.network.net.group.NetGroupInterceptor;

public class NetGroupFactory {
    private static Class<?> globalInterceptorClazz;

    private static void addInterceptor(NetGroup group) {
        if (globalInterceptorClazz != null) {
            try {
                // Reflection needs an accessible no-argument constructor. Any failure is printed,
                // and the group is returned without the interceptor.
                group.addInterceptor((NetGroupInterceptor) globalInterceptorClazz.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static <T extends NetGroupInterceptor> void init(Class<T> globalInterceptorClass) {
        globalInterceptorClazz = globalInterceptorClass;
    }

    public static NetGroup newParallelNetGroup(String groupFlag) {
        NetGroup group = new ParallelNetGroup(groupFlag);
        addInterceptor(group);
        return group;
    }

    public static NetGroup newSerialNetGroup(String groupFlag) {
        NetGroup group = new SerialNetGroup(groupFlag);
        addInterceptor(group);
        return group;
    }

}
