/*
 * Hands out one of two security implementations, each created once when the class loads and shared
 * by every caller. The enum overload maps SHENSI and SANWEI to their instance and returns null for
 * any other value. The boolean overload picks SHENSI for true and SANWEI for false.
 */
package cn.valvofen.lib.security;

import cn.valvofen.lib.security.core.ISecurity;
import cn.valvofen.lib.security.model.EnumSecurityPlatform;
import cn.valvofen.lib.security.sanwei.SanWeiSecurityImpl;
import cn.valvofen.lib.security.shensi.ShenSiSecurityImpl;

public class SecurityFactory {
    private static final ISecurity sanWeiImpl = new SanWeiSecurityImpl();
    private static final ISecurity shenSiImpl = new ShenSiSecurityImpl();

    public static ISecurity getSecurity(EnumSecurityPlatform platform) {
        ISecurity result;
        // A null platform makes this switch throw NullPointerException.
        switch (platform) {
            case SHENSI: {
                result = shenSiImpl;
                break;
            }
            case SANWEI: {
                result = sanWeiImpl;
                break;
            }
            default: {
                result = null;
                break;
            }
        }

        return result;
    }

    /**
     * @param useShenSi true返回SHENSI实现，false返回SANWEI实现
     * @return 返回一个{@link EnumSecurityPlatform#SANWEI}或者{@link EnumSecurityPlatform#SHENSI}实现
     */
    public static ISecurity getSecurity(boolean useShenSi) {
        ISecurity result;
        if (useShenSi) {
            result = shenSiImpl;
        } else {
            result = sanWeiImpl;
        }

        return result;
    }
}
