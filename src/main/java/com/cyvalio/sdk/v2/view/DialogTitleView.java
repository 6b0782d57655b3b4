/*
 * Builds a title bar for dialog-style screens: a back image on the left, a centred title text and
 * a close image on the right, laid out in a RelativeLayout. The constructors read five custom
 * attributes by name from the app's resources, store them in fields and then call buildLayout,
 * which creates the three children and wires their clicks. Back clicks go through onBackClicked to
 * the DialogController of the hosting FragmentActivity, and close clicks finish that activity. The
 * public setters update both the stored fields and the built views.
 */
package com.cyvalio.sdk.v2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.common.utils.AgreementReporter;
import com.cyvalio.sdk.core.dialog.DialogController;

import java.lang.reflect.Field;
import java.util.Arrays;

public class DialogTitleView extends RelativeLayout {
    /**
     * Set only when the constructing context is a FragmentActivity; otherwise it stays null and
     * the back and close actions do nothing.
     */
    private FragmentActivity activity;

    private ImageView backButton;
    private ImageView closeButton;
    private TextView titleView;
    private String title;
    private int textColor;
    /**
     * imageSize and imagePadding hold pixel dimensions from the attributes; 0 means unset, so
     * buildLayout uses wrap_content and the default padding instead.
     */
    private float imageSize;
    private float imagePadding;

    /**
     * Held in sp: the constructor converts the pixel attribute with pxToSp, and
     * TextView.setTextSize(float) reads its argument as sp.
     */
    private float textSize;

    public DialogTitleView(Context context) {
        this(context, null);
    }

    public void finishActivity(){
        if(activity != null){
            activity.finish();
        }
    }

    public void hideBackButton(){
        backButton.setVisibility(View.INVISIBLE);
    }

    public void hideCloseButton(){
        closeButton.setVisibility(View.INVISIBLE);
    }

    public void showBackButton(){
        backButton.setVisibility(View.VISIBLE);
    }

    public void revealBackButton(){
        backButton.setVisibility(View.VISIBLE);
    }

    public void showCloseButton(){
        closeButton.setVisibility(View.VISIBLE);
    }

    public void setTextColor(int color){
        textColor = color;
        // The null check covers calls made before buildLayout has created the text view; the field
        // still keeps the value, and buildLayout applies the fields when it builds the view.
        if(titleView != null)
            titleView.setTextColor(textColor);
    }

    public void setTextSize(int size){
        textSize = size;
        // The int is passed on as sp, the unit TextView.setTextSize(float) uses.
        if(titleView != null)
            titleView.setTextSize(textSize);
    }

    public void setTitle(String title){
        this.title = title;
        if(titleView != null)
            titleView.setText(this.title);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example 10dp at density
     * 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
     */
    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }


    /**
     * Divides by the scaled density and adds 0.3 before truncating, so only fractions of 0.7 and
     * above round up; for example the 25px default at scaledDensity 2.0 gives 12.5 + 0.3 = 12.8,
     * stored as 12.
     */
    public int pxToSp(Context context, float px) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int)(px / fontScale + 0.3f);
    }

    public class TouchImageView extends ImageView {
        public TouchImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public TouchImageView(Context context) {
            super(context);
        }

        // Dims the image while it is pressed
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    setAlpha(.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setAlpha(1.f);
                    break;
            }
            // Passing the event on to ImageView keeps the normal click handling, so the listeners
            // set in buildLayout still fire.
            return super.onTouchEvent(event);
        }
    }

    public void onBackClicked() {
        if(activity != null){
            // Gets the DialogController for this activity through getInstance and asks it to go
            // back.
            DialogController.getInstance(activity).goBack();
        }
    }

    private void buildLayout(Context context){
        // The float dimensions are truncated to whole pixels; a size of 0 selects wrap_content
        // below.
        int iSize = (int)imageSize;
        int padding = (int)imagePadding;
        backButton = new TouchImageView(context);
        backButton.setImageResource(AgreementReporter.getResourceId(context, "R.drawable.mqaw_dialog_back"));
        LayoutParams backParams;
        if(iSize == 0) {
            backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        } else {
            backParams = new LayoutParams(iSize, iSize);
        }
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // LayoutParams margins are raw pixels, so this 24 is not scaled by screen density.
        backParams.leftMargin = 24;
        backButton.setLayoutParams(backParams);
        backButton.setScaleType(ImageView.ScaleType.FIT_XY);
        if(padding != 0){
            backButton.setPadding(padding,padding,padding,padding);
        }

        closeButton = new TouchImageView(context);
        closeButton.setImageResource(AgreementReporter.getResourceId(context, "R.drawable.mqaw_dialog_close"));
        LayoutParams closeParams;
        if(iSize == 0) {
            closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        } else {
            closeParams = new LayoutParams(iSize, iSize);
        }
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.rightMargin = 24;
        closeButton.setLayoutParams(closeParams);
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        if(padding != 0){
            closeButton.setPadding(padding,padding,padding,padding);
        }

        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(textSize);
        titleView.setTextColor(textColor);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred in the whole bar independently of where the buttons sit; the 10px top margin
        // moves it slightly down.
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textParams.topMargin = 10;
        titleView.setGravity(Gravity.CENTER);
        titleView.setLayoutParams(textParams);

        addView(backButton);
        addView(titleView);
        addView(closeButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    public DialogTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The check lets the view be created from a non-activity context, in which case the
        // buttons have no action.
        if(context instanceof FragmentActivity){
            activity = (FragmentActivity)context;
        }
        // Attribute ids are looked up by name in the app's own package at run time, so no compiled
        // R reference to them is needed.
        int[] idArr = {context.getResources().getIdentifier("title", "attr", context.getPackageName()),
                context.getResources().getIdentifier("textColor", "attr", context.getPackageName()),
                context.getResources().getIdentifier("textSize", "attr", context.getPackageName()),
                context.getResources().getIdentifier("imageSize", "attr", context.getPackageName()),
                context.getResources().getIdentifier("imagePadding", "attr", context.getPackageName())};
        // obtainStyledAttributes expects its attribute array in ascending id order, so the ids are
        // sorted first and each value's index in the TypedArray is then found with binarySearch on
        // the sorted array.
        Arrays.sort(idArr);

        int titleID = Arrays.binarySearch(idArr,
                context.getResources().getIdentifier("title", "attr", context.getPackageName()));

        int colorID = Arrays.binarySearch(idArr,
                context.getResources().getIdentifier("textColor", "attr", context.getPackageName()));

        int textSizeID = Arrays.binarySearch(idArr,
                context.getResources().getIdentifier("textSize", "attr", context.getPackageName()));

        int iSizeID = Arrays.binarySearch(idArr,
                context.getResources().getIdentifier("imageSize", "attr", context.getPackageName()));

        int paddingID = Arrays.binarySearch(idArr,
                context.getResources().getIdentifier("imagePadding", "attr", context.getPackageName()));

        TypedArray array = context.obtainStyledAttributes(attrs, idArr);
        title = array.getString(titleID);
        // Falls back to the ARGB colour 0xff333333 when textColor is not set.
        textColor = array.getColor(colorID, 0xff333333);
        // The 25 default is in pixels and goes through the same pixel-to-sp conversion as a value
        // that is set.
        textSize = pxToSp(context, array.getDimension(textSizeID, 25));
        imageSize = array.getDimension(iSizeID, 0);
        imagePadding = array.getDimension(paddingID, 0);
        array.recycle();

        // Runs last so the children are built from the attribute values already stored in the
        // fields.
        buildLayout(context);
    }

    public DialogTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(context instanceof FragmentActivity){
            activity = (FragmentActivity)context;
        }
        int[] idArr = {context.getResources().getIdentifier("title", "attr", context.getPackageName()),
                context.getResources().getIdentifier("textColor", "attr", context.getPackageName()),
                context.getResources().getIdentifier("textSize", "attr", context.getPackageName()),
                context.getResources().getIdentifier("imageSize", "attr", context.getPackageName()),
                context.getResources().getIdentifier("imagePadding", "attr", context.getPackageName())};
        Arrays.sort(idArr);

        int titleID = Arrays.binarySearch(idArr,
                context.getResources().getIdentifier("title", "attr", context.getPackageName()));

        int colorID = Arrays.binarySearch(idArr,
                context.getResources().getIdentifier("textColor", "attr", context.getPackageName()));

        int textSizeID = Arrays.binarySearch(idArr,
                context.getResources().getIdentifier("textSize", "attr", context.getPackageName()));

        int iSizeID = Arrays.binarySearch(idArr,
                context.getResources().getIdentifier("imageSize", "attr", context.getPackageName()));

        int paddingID = Arrays.binarySearch(idArr,
                context.getResources().getIdentifier("imagePadding", "attr", context.getPackageName()));

        TypedArray array = context.obtainStyledAttributes(attrs, idArr);
        title = array.getString(titleID);
        textColor = array.getColor(colorID, 0xff333333);
        textSize = pxToSp(context, array.getDimension(textSizeID, 25));
        imageSize = array.getDimension(iSizeID, 0);
        imagePadding = array.getDimension(paddingID, 0);
        array.recycle();

        buildLayout(context);
    }

    /**
     * Looks a resource value up by reflection: it loads the package's R class, finds the nested
     * class whose simple name equals definedType, and returns the static field named name. Returns
     * null when no field matches, or when the reflection throws, after printing the error.
     */
    private Object findResourceValue(Context context, String name, String definedType) {
        String RName = context.getPackageName() + ".R"; //这个是R文件
        try {
            for (Class cls : Class.forName(RName).getClasses()) { // 循环 R 里面的所有内部类
                if (cls.getSimpleName().equals(definedType)) { // 如果为指定类型的定义
                    for (Field f : cls.getFields()) { // 指定类型定义的所有字段，也就是标识
                        String fieldName = f.getName();
                        if (fieldName.equals(name)) {
                            System.out.println(fieldName);
                            return f.get(null); //直接返回 标识所代表的值 应该为int类型
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("exception",e.getCause().toString());
        }
        return null;
    }
}
