/*
 * Fetches the public IP address by reading the first line of a plain GET to the ipify service,
 * blocking the calling thread until it answers or fails.
 */
package cn.valvofen.android.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetPublicIpHelper {

    public String getPublicIpAddress() {
        String publicIp = "";

        try {
            URL url = new URL("https://api.ipify.org");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                // An empty body makes readLine return null, and that null is what the method then
                // returns.
                String ip = reader.readLine();
                publicIp = ip;
                reader.close();
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // 获取失败时返回空字符串
            e.printStackTrace();
        }

        // Stays the empty string when any step throws.
        return publicIp;
    }
}
