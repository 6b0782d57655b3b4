package com.cyvalio.sdk.common.utils;

import android.os.Build;
import android.text.Html;

/**
 * Turns the HTML snippets the backend sends (product names, help texts) into styled text.
 */
public class HtmlUtil {

    /** source as styled text; its images come from imageGetter. An empty source gives "". */
    @SuppressWarnings("deprecation")
    public static CharSequence fromHtml(String source, Html.ImageGetter imageGetter) {
        if (StringUtils.isEmpty(source)) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        }
        return Html.fromHtml(source, imageGetter, null);
    }
}
