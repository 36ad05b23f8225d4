/*
 * Host side: the device's geocoding service, which Robolectric's own Geocoder shadow answers only
 * for an instance a test filled beforehand (the app makes a new one per lookup). A reverse lookup
 * here answers the place nearest to the point among the prefecture-level cities it knows, within
 * 60 km, with its province (admin area) and city (locality); elsewhere it knows no address. Tests
 * name it in @Config(shadows).
 */
package cn.valvofen.host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowPlaceGeocoder {
    /** province, city, latitude, longitude of the city's centre */
    private static final Object[][] PLACES = {
            {"北京市", "北京市", 39.9042, 116.4074},
            {"上海市", "上海市", 31.2304, 121.4737},
            {"广东省", "广州市", 23.1291, 113.2644},
            {"广东省", "深圳市", 22.5431, 114.0579},
            {"浙江省", "杭州市", 30.2741, 120.1551},
            {"四川省", "成都市", 30.5728, 104.0668},
    };

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        Object[] nearest = null;
        double best = 60;
        for (Object[] place : PLACES) {
            double km = distanceKm(latitude, longitude, (double) place[2], (double) place[3]);
            if (km < best) {
                best = km;
                nearest = place;
            }
        }
        if (nearest != null && maxResults > 0) {
            Address address = new Address(Locale.CHINA);
            address.setCountryName("中国");
            address.setAdminArea((String) nearest[0]);
            address.setLocality((String) nearest[1]);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            found.add(address);
        }
        return found;
    }

    /** great-circle distance */
    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
