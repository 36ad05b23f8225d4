/*
 * Host side: a device tells an IP literal from a host name without a lookup
 * (android.net.InetAddresses.isNumericAddress). Robolectric's own shadow resolves the name, so
 * "localhost" counts as numeric there and the OSS SDK refuses it as an https://ip endpoint. This
 * shadow parses literals only.
 */
package cn.valvofen.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.UnknownHostException;

@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
public class ShadowNumericAddress {

    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        if (address == null || !address.matches("\\d{1,3}(\\.\\d{1,3}){3}|[0-9a-fA-F:.]*:[0-9a-fA-F:.]*")) {
            return null;
        }
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
