/*
 * An immutable pair of envelope and body, as LetterCodec decode produces; the body may be null and
 * can be read as JSON.
 */
package app.message;

import android.text.TextUtils;

import org.json.JSONObject;

import util.Logs;

/**
 * 由信封和正文组成的信件，正文可解析为 JSON。
 *
 */
public final class LetterMessage {
    private final String envelope;
    private final String body;

    public LetterMessage(String envelope, String body) {
        this.envelope = envelope;
        this.body = body;
    }

    public String getEnvelope() {
        return envelope;
    }

    public String getBody() {
        return body;
    }

    /**
     * Returns null for a null or empty body, and also when parsing fails, after logging the error.
     */
    public JSONObject getBodyJson() {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject(body);
        } catch (Exception e) {
            Logs.error(e);
        }
        return jsonBody;
    }

    @Override
    public String toString() {
        return String.format("<Letter envelop=%s body=%s>", envelope, body);
    }
}
