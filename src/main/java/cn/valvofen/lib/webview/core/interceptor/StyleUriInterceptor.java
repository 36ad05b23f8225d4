/*
 * Reads a JSON navigation-bar style from the wv_style query parameter and returns the URL with
 * that parameter removed. transformUri parses the query, and when the key is present parseStyle
 * decodes the JSON and fills the caller's NavigationBarStyle in place. parseNavbar handles the bar
 * itself and then its title, back button and right button, while parseStatusbar handles the status
 * bar. Each field is written only if its key is present, so absent keys keep whatever the style
 * already held. Any exception while parsing or stripping makes transformUri return null.
 */
package cn.valvofen.lib.webview.core.interceptor;

import android.net.Uri;

import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.webview.component.interceptor.uri.SimpleUriInterceptor;
import cn.valvofen.lib.webview.component.util.WebViewUtil;
import cn.valvofen.lib.widget.navigationbar.model.ButtonStyle;
import cn.valvofen.lib.widget.navigationbar.model.NavigationBarStyle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Set;

/**
 * Description: Style URI 拦截器
 */
public class StyleUriInterceptor extends SimpleUriInterceptor {

    private static final String KEY_STYLE = "wv_style";

    /**
     * Returns true when any query key equals wv_style, whatever its value, so an empty wv_style
     * still counts as present.
     */
    private boolean hasCustomKey(Set<String> keys) {
        for (String key : keys) {
            if (KEY_STYLE.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The back button's ButtonStyle is only changed when the navbar object has a backButton entry;
     * otherwise it keeps its current values.
     */
    private void parseBackButton(NavigationBarStyle style, JSONObject navbarJSONObject) {
        JSONObject backButtonJSONObject = navbarJSONObject.getJSONObject("backButton");
        if (null != backButtonJSONObject) {
            parseButton(style.getBackButton(), backButtonJSONObject);
        }
    }

    /**
     * Copies each recognised key from the JSON onto the given ButtonStyle. Numbers, booleans and
     * text are applied whenever present, but backgroundColor, fontColor and image are skipped when
     * empty, so those three cannot be cleared to an empty string this way.
     */
    private void parseButton(ButtonStyle style, JSONObject buttonJSONObject) {
        // fastjson's getBoolean and getInteger return null for a missing key, which is what every
        // null check in these parsers relies on.
        Boolean visiable = buttonJSONObject.getBoolean("visiable");
        if (null != visiable) {
            style.setVisiable(visiable);
        }

        Integer width = buttonJSONObject.getInteger("width");
        if (null != width) {
            style.setWidth(width);
        }

        Integer leftPadding = buttonJSONObject.getInteger("leftPadding");
        if (null != leftPadding) {
            style.setLeftPadding(leftPadding);
        }
        Integer rightPadding = buttonJSONObject.getInteger("rightPadding");
        if (null != rightPadding) {
            style.setRightPadding(rightPadding);
        }
        Integer topPadding = buttonJSONObject.getInteger("topPadding");
        if (null != topPadding) {
            style.setTopPadding(topPadding);
        }
        Integer bottomPadding = buttonJSONObject.getInteger("bottomPadding");
        if (null != bottomPadding) {
            style.setBottomPadding(bottomPadding);
        }

        String backgroundColor = buttonJSONObject.getString("backgroundColor");
        if (StringUtils.isNotEmpty(backgroundColor)) {
            style.setBackgroundColor(backgroundColor);
        }

        // Unlike the colour and image keys, text is applied even when empty, so a button entry of
        // {"text":""} clears the label.
        String text = buttonJSONObject.getString("text");
        if (null != text) {
            style.setText(text);
        }

        String fontColor = buttonJSONObject.getString("fontColor");
        if (StringUtils.isNotEmpty(fontColor)) {
            style.setFontColor(fontColor);
        }

        Integer fontSize = buttonJSONObject.getInteger("fontSize");
        if (null != fontSize) {
            style.setFontSize(fontSize);
        }

        String image = buttonJSONObject.getString("image");
        if (StringUtils.isNotEmpty(image)) {
            style.setImage(image);
        }

        Boolean bold = buttonJSONObject.getBoolean("bold");
        if (null != bold) {
            style.setBold(bold);
        }

        Integer gravity = buttonJSONObject.getInteger("gravity");
        if (null != gravity) {
            style.setGravity(gravity);
        }
    }

    /**
     * Sets the bar-level fields first and then hands the same navbar object to the title and
     * button parsers. All of them are skipped when there is no navbar object.
     */
    private void parseNavbar(NavigationBarStyle style, JSONObject styleJSONObject) {
        JSONObject navbarJSONObject = styleJSONObject.getJSONObject("navbar");
        if (null != navbarJSONObject) {
            Boolean visiable = navbarJSONObject.getBoolean("visiable");
            if (null != visiable) {
                style.setVisiable(visiable);
            }

            Integer navbarHeight = navbarJSONObject.getInteger("height");
            if (null != navbarHeight) {
                style.setHeight(navbarHeight);
            }

            Integer navbarLeftPadding = navbarJSONObject.getInteger("leftPadding");
            if (null != navbarLeftPadding) {
                style.setLeftPadding(navbarLeftPadding);
            }
            Integer navbarRightPadding = navbarJSONObject.getInteger("rightPadding");
            if (null != navbarRightPadding) {
                style.setRightPadding(navbarRightPadding);
            }
            Integer navbarTopPadding = navbarJSONObject.getInteger("topPadding");
            if (null != navbarTopPadding) {
                style.setTopPadding(navbarTopPadding);
            }
            Integer navbarBottomPadding = navbarJSONObject.getInteger("bottomPadding");
            if (null != navbarBottomPadding) {
                style.setBottomPadding(navbarBottomPadding);
            }

            String navbarBackgroundColor = navbarJSONObject.getString("backgroundColor");
            if (StringUtils.isNotEmpty(navbarBackgroundColor)) {
                style.setBackgroundColor(navbarBackgroundColor);
            }

            parseTitle(style, navbarJSONObject);
            parseBackButton(style, navbarJSONObject);
            parseRightButton(style, navbarJSONObject);
        }
    }

    private void parseRightButton(NavigationBarStyle style, JSONObject navbarJSONObject) {
        JSONObject rightButtonJSONObject = navbarJSONObject.getJSONObject("rightButton");
        if (null != rightButtonJSONObject) {
            parseButton(style.getRightButton(), rightButtonJSONObject);
        }
    }

    /**
     * Reads the statusbar object and sets visiable, immersive and effective on
     * style.getStatusbar(), leaving any key that is absent unchanged.
     */
    private void parseStatusbar(NavigationBarStyle style, JSONObject styleJSONObject) {
        JSONObject navbarJSONObject = styleJSONObject.getJSONObject("statusbar");
        if (null != navbarJSONObject) {
            Boolean visiable = navbarJSONObject.getBoolean("visiable");
            if (null != visiable) {
                style.getStatusbar().setVisiable(visiable);
            }

            Boolean immersive = navbarJSONObject.getBoolean("immersive");
            if (null != immersive) {
                style.getStatusbar().setImmersive(immersive);
            }

            Boolean effective = navbarJSONObject.getBoolean("effective");
            if (null != effective) {
                style.getStatusbar().setEffective(effective);
            }
        }
    }

    /**
     * An absent or empty wv_style value leaves the style untouched. Malformed JSON makes
     * parseObject throw, and transformUri catches that.
     */
    private void parseStyle(Map<String, String> paramMap, NavigationBarStyle style) {
        String styleValue = paramMap.get(KEY_STYLE);
        if (StringUtils.isNotEmpty(styleValue)) {
            // For a value such as {"navbar":{"title":{"text":"Hi"}}}, only the title text is set;
            // the status bar step finds no statusbar object and changes nothing.
            JSONObject styleJSONObject = JSON.parseObject(styleValue);
            parseNavbar(style, styleJSONObject);
            parseStatusbar(style, styleJSONObject);
        }
    }

    /**
     * Follows the same pattern as parseButton but writes to style.getTitle(). It reads no image
     * key, and as with buttons, text may be set to empty while the colours may not.
     */
    private void parseTitle(NavigationBarStyle style, JSONObject navbarJSONObject) {
        JSONObject titleJSONObject = navbarJSONObject.getJSONObject("title");
        if (null != titleJSONObject) {
            Boolean titleVisiable = titleJSONObject.getBoolean("visiable");
            if (null != titleVisiable) {
                style.getTitle().setVisiable(titleVisiable);
            }

            Integer titleLeftPadding = titleJSONObject.getInteger("leftPadding");
            if (null != titleLeftPadding) {
                style.getTitle().setLeftPadding(titleLeftPadding);
            }
            Integer titleRightPadding = titleJSONObject.getInteger("rightPadding");
            if (null != titleRightPadding) {
                style.getTitle().setRightPadding(titleRightPadding);
            }
            Integer titleTopPadding = titleJSONObject.getInteger("topPadding");
            if (null != titleTopPadding) {
                style.getTitle().setTopPadding(titleTopPadding);
            }
            Integer titleBottomPadding = titleJSONObject.getInteger("bottomPadding");
            if (null != titleBottomPadding) {
                style.getTitle().setBottomPadding(titleBottomPadding);
            }

            String titleBackgroundColor = titleJSONObject.getString("backgroundColor");
            if (StringUtils.isNotEmpty(titleBackgroundColor)) {
                style.getTitle().setBackgroundColor(titleBackgroundColor);
            }

            String titleText = titleJSONObject.getString("text");
            if (null != titleText) {
                style.getTitle().setText(titleText);
            }

            String fontColor = titleJSONObject.getString("fontColor");
            if (StringUtils.isNotEmpty(fontColor)) {
                style.getTitle().setFontColor(fontColor);
            }

            Integer fontSize = titleJSONObject.getInteger("fontSize");
            if (null != fontSize) {
                style.getTitle().setFontSize(fontSize);
            }

            Boolean bold = titleJSONObject.getBoolean("bold");
            if (null != bold) {
                style.getTitle().setBold(bold);
            }

            Integer gravity = titleJSONObject.getInteger("gravity");
            if (null != gravity) {
                style.getTitle().setGravity(gravity);
            }
        }
    }

    /**
     * Returns the URL without wv_style when the key is present and both steps succeed. It returns
     * null when the key is absent and also when an exception occurs. In the failure case, style
     * may already be partly filled, because parseStyle writes fields as it reads them.
     */
    @Override
    public Uri transformUri(Uri uri, NavigationBarStyle style) {
        String url = uri.toString();

        Map<String, String> paramMap = StringUtils.getQueryParams(url);

        if (hasCustomKey(paramMap.keySet())) {
            Uri styleUri;
            try {
                parseStyle(paramMap, style);
                // The parameter is stripped only after parsing succeeds, so a malformed style
                // never produces a stripped URL.
                styleUri = WebViewUtil.getUriWithRemoveStyle(uri, paramMap, KEY_STYLE);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            return styleUri;
        }

        return null;
    }

}
