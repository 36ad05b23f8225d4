/*
 * Host side: the app server's APK downloads, which AppServer hands on for a bucket object whose
 * name ends in .apk (the link in the version config): the whole file, or the byte range the
 * downloader asks for (FileDownloader tries the range first and resumes a paused download by it).
 */
package cn.valvofen.host;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

final class ApkDownload {
    private ApkDownload() {
    }

    static MockResponse serve(byte[] apk, RecordedRequest request) {
        String range = request.getHeader("Range");
        int from = 0;
        int to = apk.length - 1;
        MockResponse response = new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                .setHeader("Accept-Ranges", "bytes").setHeader("ETag", "\"" + java.util.Arrays.hashCode(apk) + "\"");
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring("bytes=".length()).split("-", -1);
            from = Integer.parseInt(bounds[0]);
            if (!bounds[1].isEmpty()) {
                to = Math.min(to, Integer.parseInt(bounds[1]));
            }
            if (from > to) {
                return new MockResponse().setResponseCode(416).setHeader("Content-Range", "bytes */" + apk.length);
            }
            response.setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
        }
        Buffer body = new Buffer().write(apk, from, to - from + 1);
        if ("HEAD".equals(request.getMethod())) {
            return response.setHeader("Content-Length", body.size());
        }
        // at a phone's download speed: 64 KB every 100 ms
        return response.setBody(body).throttleBody(64 * 1024, 100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
