/*
 * Logs the start and end of each request with its URL, method, response code and elapsed time,
 * unless the URL contains an entry from the network log blacklist.
 */
package cn.valvofen.lib.network.net.interceptor;

import cn.valvofen.lib.network.net.NetComponent;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

import java.io.IOException;
import java.net.URL;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Common logging interceptor
 */
public class LoggingInterceptor implements Interceptor {

    private boolean canPrintLog(HttpUrl url) {
        // The do-while(false) is a breakable block: a null HttpUrl or URL breaks out and falls
        // through, so logging stays allowed.
        do {
            if (url == null) {
                break;
            }
            URL innerUrl = url.url();
            if (innerUrl == null) {
                break;
            }
            String targetUrl = innerUrl.toString();
            if (targetUrl == null) {
                return true;
            }
            List<String> blacklists = NetComponent.getLogBlacklist();
            // Matching is by substring, so a blacklist entry such as a path fragment silences
            // every URL containing it.
            for (String blacklist : blacklists) {
                if (targetUrl.contains(blacklist)) {
                    return false;
                }
            }
        } while (false);
        return true;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Timing starts before the blacklist check and covers everything later in the chain,
        // including the network call.
        long t1 = System.nanoTime();
        Request request = chain.request();
        final boolean canPrintLog = canPrintLog(request.url());
        if (canPrintLog) {
            LOG.info(Module.NETWORK, "Start sending request, url: %s, method: %s", request.url(),
                    request.method());
        }

        Response response = chain.proceed(request);

        long t2 = System.nanoTime();
        // Nanoseconds become milliseconds with one decimal: 12,345,678 ns gives 12.345678, printed
        // as 12.3ms.
        String takeTime = String.format("%.1fms", (t2 - t1) / 1e6d);
        if (canPrintLog) {
            LOG.info(Module.NETWORK, "Received response, url: %s, responseCode: %s, takeTime: %s",
                    request.url(), String.valueOf(response.code()), takeTime);
        }
        return response;
    }


}
