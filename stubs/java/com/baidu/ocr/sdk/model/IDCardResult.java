/*
 * Stands in for the Baidu OCR SDK's IDCardResult (a vendor download, not served): the words read
 * from an id card, from the recogniser's JSON answer (words_result by the card's field names).
 */
package com.baidu.ocr.sdk.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class IDCardResult extends OcrResponseResult {
    private final JSONObject words;

    public IDCardResult(String jsonRes) {
        super(jsonRes);
        JSONObject result = JSON.parseObject(jsonRes).getJSONObject("words_result");
        words = result != null ? result : new JSONObject();
    }

    private WordSimple word(String field) {
        JSONObject word = words.getJSONObject(field);
        return word != null ? new WordSimple(word.getString("words")) : null;
    }

    public int getWordsResultNumber() {
        return JSON.parseObject(getJsonRes()).getIntValue("words_result_num");
    }

    public WordSimple getName() {
        return word("姓名");
    }

    public WordSimple getIdNumber() {
        return word("公民身份号码");
    }

    public WordSimple getBirthday() {
        return word("出生");
    }

    public WordSimple getGender() {
        return word("性别");
    }

    public WordSimple getEthnic() {
        return word("民族");
    }

    public WordSimple getAddress() {
        return word("住址");
    }

    public WordSimple getSignDate() {
        return word("签发日期");
    }

    public WordSimple getExpiryDate() {
        return word("失效日期");
    }

    public WordSimple getIssueAuthority() {
        return word("签发机关");
    }

    @Override
    public String toString() {
        return getJsonRes();
    }
}
