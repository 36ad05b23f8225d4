/*
 * Host side: the app server's security paths, which AppServer hands on to this class: the cloud
 * shield's user key label, tickets, key backups, users, shields and their authorisation, and the
 * PIN paths of both shield kinds. State is in memory and kept per login token; every answer is
 * computed from the request and that state.
 */
package cn.valvofen.host;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;

class CloudShieldServer {
    /** CreatePinActivity's "PIN already set" code */
    static final long PIN_EXISTS = 4303557231600L;
    static final long NOT_FOUND = 404;
    static final long BAD_REQUEST = 400;

    /** users by userId: {userId, name, telephone, companyAdmin} */
    final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** per login token: the cloud shield user key label */
    private final Map<String, String> userKeyLabels = new ConcurrentHashMap<>();
    /** per login token: the phones the user key is backed up to */
    private final Map<String, List<JSONObject>> backups = new ConcurrentHashMap<>();
    /** tickets handed out, with the token they were handed to */
    final Map<String, String> tickets = new ConcurrentHashMap<>();
    /** cloud shield PINs by shieldId; phone shield PINs by token */
    final Map<String, String> pins = new ConcurrentHashMap<>();
    /** access tokens for a PIN reset, by shieldId */
    final Map<String, String> pinAccessTokens = new ConcurrentHashMap<>();

    MockResponse dispatch(String path, String token, JSONObject body) {
        switch (path) {
            case "/cloudshield/requestTicket":
                String ticket = UUID.randomUUID().toString();
                tickets.put(ticket, token);
                return AppServer.json(new JSONObject().fluentPut("ticket", ticket).toJSONString());
            case "/cloudshield/getUserKey":
                String label = userKeyLabels.get(token);
                return AppServer.json(new JSONObject().fluentPut("userKeyLabel", label == null ? "" : label).toJSONString());
            case "/cloudshield/saveUserKey":
                userKeyLabels.put(token, body.getString("userKeyLabel"));
                return AppServer.json("{}");
            case "/cloudshield/backupedList":
                return AppServer.json(new JSONObject().fluentPut("backupUserList", backupsOf(token)).toJSONString());
            case "/cloudshield/backupUserKey":
                return backup(token, body.getJSONArray("backInfoList"), true);
            case "/cloudshield/backupOther":
                return backup(token, body.getJSONArray("backupInfoList"), false);
            case "/cloudshield/getUserInfo":
                JSONArray userList = new JSONArray();
                for (Object userId : body.getJSONArray("userIds")) {
                    if (users.containsKey(String.valueOf(userId))) {
                        userList.add(users.get(String.valueOf(userId)));
                    }
                }
                return AppServer.json(new JSONObject().fluentPut("userList", userList).toJSONString());
            case "/cloudshield/getUserCompanyAdmin":
                JSONArray admins = new JSONArray();
                for (JSONObject user : users.values()) {
                    if (user.getBooleanValue("companyAdmin")) {
                        admins.add(user);
                    }
                }
                return AppServer.json(new JSONObject().fluentPut("bsGCompanyUserInfoList", admins).toJSONString());
            case "/cloudshieldpin/create":
                return createPin(body.getJSONObject("pinInfo"));
            case "/cloudshieldpin/modify":
                return modifyPin(body.getJSONObject("pinInfo"), body.getString("accessToken"));
            case "/cloudshieldpin/verify":
                JSONObject pinInfo = body.getJSONObject("pinInfo");
                String pin = pins.get(pinInfo.getString("shieldId"));
                boolean qualified = pin != null && pin.equals(pinInfo.getString("pin"));
                return AppServer.json(new JSONObject().fluentPut("qualified", qualified).toJSONString());
            case "/ca/setUserCAPin":
                pins.put(token, body.getString("pin"));
                return AppServer.json("{}");
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private List<JSONObject> backupsOf(String token) {
        return backups.computeIfAbsent(token, key -> new ArrayList<>());
    }

    /** Backs the user key up to each phone not already in the list. */
    private MockResponse backup(String token, JSONArray infoList, boolean companyUser) {
        if (infoList == null || infoList.isEmpty()) {
            return AppServer.error(BAD_REQUEST, "备份列表为空");
        }
        List<JSONObject> list = backupsOf(token);
        for (int i = 0; i < infoList.size(); i++) {
            JSONObject info = infoList.getJSONObject(i);
            list.removeIf(item -> item.getString("phone").equals(info.getString("phone")));
            JSONObject item = new JSONObject(true);
            item.put("userId", info.getString("userId"));
            item.put("phone", info.getString("phone"));
            item.put("name", info.getString("name") == null ? "" : info.getString("name"));
            item.put("isCompanyUser", companyUser);
            list.add(item);
        }
        return AppServer.json("{}");
    }

    private MockResponse createPin(JSONObject pinInfo) {
        String shieldId = pinInfo.getString("shieldId");
        if (pins.containsKey(shieldId)) {
            return AppServer.error(PIN_EXISTS, "PIN码已设置");
        }
        pins.put(shieldId, pinInfo.getString("pin"));
        return AppServer.json("{}");
    }

    /** A reset needs the access token the server handed out for that shield. */
    private MockResponse modifyPin(JSONObject pinInfo, String accessToken) {
        String shieldId = pinInfo.getString("shieldId");
        if (accessToken == null || !accessToken.equals(pinAccessTokens.get(shieldId))) {
            return AppServer.error(BAD_REQUEST, "accessToken无效");
        }
        pinAccessTokens.remove(shieldId);
        pins.put(shieldId, pinInfo.getString("pin"));
        return AppServer.json("{}");
    }
}
