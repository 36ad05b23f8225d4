/*
 * Host side: the app server's app shell paths, which AppServer hands on: the seals the seal editor
 * uploads (/stamp/uploadStampMoulage, kept per login), the stamp extracted from a picture uploaded
 * to the bucket (/stamp/extractStamp: the picture's red ink on a transparent ground, cut to the
 * ink's bounds, as PNG Base64) and the business whitelist (/businesswhitelist/inWhiteList) per
 * login and business type, which tests fill.
 */
package cn.valvofen.host;

import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;

public class ShellServer {
    /** per login token: the seals uploaded, as the app sent them */
    private final Map<String, List<JSONObject>> seals = new ConcurrentHashMap<>();
    /** "token/businessType" of each login in a business's whitelist */
    private final Set<String> whitelist = ConcurrentHashMap.newKeySet();
    private final AppServer server;

    ShellServer(AppServer server) {
        this.server = server;
    }

    public void addToWhitelist(String token, int businessType) {
        whitelist.add(token + "/" + businessType);
    }

    public List<JSONObject> seals(String token) {
        return seals.getOrDefault(token, new CopyOnWriteArrayList<>());
    }

    MockResponse dispatch(String path, String token, JSONObject body) throws Exception {
        switch (path) {
            case "/stamp/uploadStampMoulage":
                for (String field : new String[]{"stampName", "companyId", "stampLevel", "stampType", "stampSub"}) {
                    if (body.getString(field) == null || body.getString(field).isEmpty()) {
                        return AppServer.error(1, field + "不能为空");
                    }
                }
                if (read(Base64.getDecoder().decode(String.valueOf(body.getString("imageBase64")))) == null) {
                    return AppServer.error(1, "印章图片无效");
                }
                String id = UUID.randomUUID().toString();
                seals.computeIfAbsent(token, t -> new CopyOnWriteArrayList<>()).add(body.fluentPut("stampMoulageId", id));
                return AppServer.json(new JSONObject().fluentPut("stampMoulageId", id).toJSONString());
            case "/stamp/extractStamp":
                return extractStamp(String.valueOf(body.getString("originStampUrl")));
            case "/businesswhitelist/inWhiteList":
                boolean existed = whitelist.contains(token + "/" + body.getIntValue("businessType"));
                return AppServer.json(new JSONObject().fluentPut("existed", existed).toJSONString());
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    /** https://<bucket>.<host>/<url-encoded object key> */
    private MockResponse extractStamp(String url) throws Exception {
        String path = url.replaceFirst("^https?://[^/]*/", "");
        byte[] content = server.getObject(URLDecoder.decode(path.replaceFirst("\\?.*$", ""), "utf-8"));
        BufferedImage picture = content == null ? null : read(content);
        if (picture == null) {
            return AppServer.error(1, "原始印章图片不存在");
        }
        int left = picture.getWidth(), top = picture.getHeight(), right = -1, bottom = -1;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                if (isInk(picture.getRGB(x, y))) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return AppServer.error(1, "未识别到印章");
        }
        BufferedImage stamp = new BufferedImage(right - left + 1, bottom - top + 1, BufferedImage.TYPE_INT_ARGB);
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                int rgb = picture.getRGB(x, y);
                stamp.setRGB(x - left, y - top, isInk(rgb) ? rgb | 0xFF000000 : 0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(stamp, "png", out);
        return AppServer.json(new JSONObject().fluentPut("stampBase64", Base64.getEncoder().encodeToString(out.toByteArray())).toJSONString());
    }

    /** a seal's red: red well above green and blue */
    private static boolean isInk(int argb) {
        int r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
        return (argb >>> 24) > 0x80 && r > 0x80 && r - g > 0x40 && r - b > 0x40;
    }

    private static BufferedImage read(byte[] content) throws java.io.IOException {
        return ImageIO.read(new ByteArrayInputStream(content));
    }
}
