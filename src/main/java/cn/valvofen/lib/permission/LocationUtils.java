/*
 * Gets the device's province and city. It asks for location permission, picks the most accurate
 * last known fix from the enabled providers and reverse-geocodes it with Android's Geocoder. The
 * answer arrives only through ILocationCallback; getLocation itself returns an empty string. Any
 * failure (denied permission, no fix, no address or a geocoder IOException) ends with the callback
 * receiving two empty strings.
 */
package cn.valvofen.lib.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.util.collections.CollectionsUtil;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.Module;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class LocationUtils {

    /**
     * Asks the Geocoder for at most one address. The admin area becomes the first value (province)
     * and the locality the second (city), each replaced by "" when null.
     */
    private static Coupon<String, String> getAddressFromLocation(Location location) {

        if (location != null) {
            // 将给定的经纬度转化为具体的地址
            Geocoder gc = new Geocoder(ContextFactory.getContext());
            List<Address> addresses = new ArrayList<Address>();
            try {
                addresses = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (CollectionsUtil.isNotEmpty(addresses)) {
                    Address address = addresses.get(0);
                    LOG.info(Module.PERMISSION, "LocationUtils getFromLocation Address = %s", address);
                    return new Coupon<>(address.getAdminArea() == null ? "" : address.getAdminArea(),
                            address.getLocality() == null ? "" : address.getLocality());
                }
                return new Coupon<>("", "");
            } catch (IOException e) {
                e.printStackTrace();
                return new Coupon<>("", "");
            }
        }

        return new Coupon<>("", "");
    }

    @SuppressLint("MissingPermission")
    private static Location getBestLocation(LocationManager locationManager) {

        Location result = null;
        // Only enabled providers are checked, and a provider with no last fix is skipped. If none
        // has a fix, the result stays null.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location == null) {
                continue;
            }
            // A smaller getAccuracy value means a tighter radius, so with gps at 10 m and network
            // at 50 m the gps fix wins.
            if (result == null || location.getAccuracy() < result.getAccuracy()) {
                result = location;

            }
        }
        return result;
    }

    public interface ILocationCallback {
        void onGetLocationComplete(String province, String city);
    }

    /**
     * Returns "" at once; the province and city come later through the callback.
     */
    public static String getLocation(FragmentActivity activity, ILocationCallback callback) {

        LOG.info(Module.PERMISSION, "LocationUtils getLocation begin");
        AppPermissionManager.requestLocationPermission(activity,
                new AppPermissionManager.PermissionCallback() {
                    @Override
                    public void onGranted() {

                        LOG.info(Module.PERMISSION, "LocationUtils getLocation onRequestPermssionComplete success");
                        LocationManager locationManager = (LocationManager) ContextFactory.getContext()
                                .getSystemService(Context.LOCATION_SERVICE);
                        // Proceeds when at least one of fine or coarse location is granted; only
                        // when both are missing does it report empty values.
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                                        != PackageManager.PERMISSION_GRANTED) {
                            LOG.info(Module.PERMISSION, "LocationUtils getLocation fail by no permission");
                            callback.onGetLocationComplete("", "");
                            return;
                        }
                        Location loc = getBestLocation(locationManager);
                        Coupon<String, String> provinceCityPair = getAddressFromLocation(loc);
                        // getV1 holds the province and getV2 the city, matching the order built in
                        // getAddressFromLocation.
                        callback.onGetLocationComplete(provinceCityPair.getV1(), provinceCityPair.getV2());

                    }

                    @Override
                    public void onDenied() {
                        LOG.info(Module.PERMISSION, "LocationUtils getLocation onRequestPermssionComplete fail");
                        callback.onGetLocationComplete("", "");
                    }
                });
        return "";
    }
}
