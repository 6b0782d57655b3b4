/*
 * Builds an input field from an EditText and a clear button inside a RelativeLayout, with the
 * button pinned to the right edge and shown only while there is text. The inner watcher toggles
 * the button on every change, then forwards each event to one optional external watcher. Focus
 * changes are forwarded the same way. Tapping the button empties the field, which fires the
 * watcher again and hides the button. The setters and getters pass straight through to the inner
 * EditText.
 */
package com.cyvalio.sdk.basecommon.mui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvalio.sdk.common.utils.ResUtil;

public class MqawEditText extends RelativeLayout {

    public EditText editText;
    public ImageView closeButton;

    public TextWatcher textWatcher;
    public OnFocusChangeListener focusChangeListener;

    public MqawEditText(Context context) {
        this(context, null);
    }

    public MqawEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public final void initViews(final Context context, AttributeSet attrs) {
        // 创建 ImageView
        closeButton = new ImageView(context);
        // 设置 ImageView 的图标和属性
        LayoutParams params = new LayoutParams(
                dpToPx(context,33),
                dpToPx(context,33));
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        closeButton.setLayoutParams(params);
        closeButton.setImageResource(ResUtil.getDrawableId(context, "mqaw_delete"));
        closeButton.setVisibility(View.GONE);
        closeButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int padding = dpToPx(context,9);
        closeButton.setPadding(dpToPx(context,9), padding, dpToPx(context,9), padding);

        // 创建 EditText
        editText = new EditText(context, attrs);
        LayoutParams editTextParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        editText.setLayoutParams(editTextParams);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setHintTextColor(getResources().getColor(ResUtil.getColorId(context, "mqaw_ed_hint_text_color")));
        // This internal watcher is always registered. addTextWatcher fills a single slot, so a
        // second call replaces the first.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the full text after the change, so the button shows for any non-empty text,
                // including text set from code.
                if (s.length() > 0) {
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    closeButton.setVisibility(View.GONE);
                }
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }
            }
        });
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (null != focusChangeListener) {
                focusChangeListener.onFocusChange(v, hasFocus);
            }
        });

        // 设置删除按钮的点击事件
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清空输入框文本
                editText.setText("");
            }
        });


        // 添加 EditText 和 ImageView 到 RelativeLayout
        addView(editText);
        addView(closeButton);
    }

    /**
     * Only one external watcher is kept; passing null stops the forwarding.
     */
    public void addTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    public void setFocusChangeListener(OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    // 将 dp 转换为像素
    public int dpToPx(Context context,float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 33dp gives
        // 49.5 + 0.5 = 50, and at density 3.0, 9dp gives 27 + 0.5, which truncates to 27.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public ImageView getClose() {
        return closeButton;
    }

    public EditText getEt() {
        return editText;
    }

    public void setFilters(InputFilter[] filters) {
        if (editText != null) {
            editText.setFilters(filters);
        }
    }
    public void setInputType(int inputType) {
        if (editText != null) {
            editText.setInputType(inputType);
        }
    }
    public String getText() {
        if (editText != null) {
            return editText.getText().toString();
        }
        // Returns an empty string rather than null when there is no EditText.
        return "";
    }
    public void setText(String text) {
        // A null text is ignored, so the current content stays unchanged.
        if (editText != null && text != null) {
            editText.setText(text);
        }
    }

    public void setTransformationMethod(TransformationMethod method) {
        if (editText != null) {
            editText.setTransformationMethod(method);
        }
    }
    public int getInputType() {
        return editText.getInputType();
    }
}
