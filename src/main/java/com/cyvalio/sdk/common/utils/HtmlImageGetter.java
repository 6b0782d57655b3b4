package com.cyvalio.sdk.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Gives the images of an HTML snippet from the SDK's drawables: {@code <img src="name">} shows the
 * drawable of that name at its own size. A name the SDK has no drawable for shows no image.
 */
public class HtmlImageGetter implements Html.ImageGetter {
    private final Context context;

    public HtmlImageGetter(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        int id = ResUtil.getDrawableId(context, source);
        if (id == 0) {
            return null;
        }
        Drawable drawable = context.getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
