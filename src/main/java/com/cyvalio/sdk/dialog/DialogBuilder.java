/*
 * Builds the content view for a dialog. The layout is inflated once on the first lookup and child
 * views are cached by id. bindViews fills the title, message, divider and two buttons from
 * inherited fields, then returns the root for DialogManager to place in a Dialog. DialogViews adds
 * chained setters that each fetch one view through the same cache and change one property, so
 * every lookup shares the single inflated tree.
 */
package com.cyvalio.sdk.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.view.ViewDialogBase;

import java.util.regex.Pattern;

/**
 * 创建Dialog前端视图
 */
public class DialogBuilder extends ViewDialogBase {
	private View rootView;
	private Context context;
	private DialogViews views;
	
	private SparseArray<View> viewCache;

	public DialogBuilder(Context context){
		// The id that ResUtil resolves for the layout name "mqaw_dialog" is passed on as the
		// second constructor argument.
		this(context,ResUtil.getLayoutId(context,"mqaw_dialog"));
		this.context =context;
	}

	public DialogBuilder(Context context,int style) {
		super(context,style);
		this.context = context;
		viewCache = new SparseArray<View>();
	}
	public final DialogViews getViews(){
	    // Created on the first call and reused, so every caller edits views through the same
	    // cache.
	    if(views==null){
	        views = new DialogViews();
	    }
	    return views;
	}
	
	
	/**
	 * 视图填充
	 */
	@Deprecated
	public View inflate(Context context){
		
		// The argument is ignored: inflation always uses the builder's own context and returns the
		// already inflated root if there is one.
		return inflateRoot();
	}
	
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id){
		// The cast is unchecked, so a view of another type fails with ClassCastException where the
		// caller assigns the result.
		T v = (T) viewCache.get(id);
		// A null result is stored too, but it reads back like an absent entry, so an id missing
		// from the layout is searched again on every call.
		if(v==null){
			v = lookupView(id);
			viewCache.put(id,v);
		}
		return v;
	}
	
	/**
	 * 视图查找
	 */
	@SuppressWarnings("unchecked")
	private <T extends View> T lookupView(int id){
		
		// Searches the whole inflated tree, inflating it first if no lookup has happened yet.
		return (T) inflateRoot().findViewById(id);
	}
	
	/**
	 * 绑定视图内容
	 */
	public View bindViews(){
	    // Each part is null-checked, so a layout may leave out any of these views; a null text
	    // leaves the layout's own text in place.
	    TextView title = findView(titleId);
		if(title!=null){
			setTextIfPresent(title,titleText);
			title.setVisibility(hideTitle?View.GONE:View.VISIBLE);
		}

		
		TextView message = findView(messageId);
		if(message!=null){
			setTextIfPresent(message,messageText);
		}
		
		Button positive = findView(positiveButtonId);
		if(positive!=null){
			setTextIfPresent(positive,positiveText);
			// Without its own listener a button falls back to DialogManager's shared
			// dismissListener, which closes whatever dialog the manager currently shows.
			positive.setOnClickListener(positiveListener==null?DialogManager.INSTANCE.dismissListener:positiveListener);
			positive.setVisibility(hidePositiveButton?View.GONE:View.VISIBLE);
		}
		
		View divider = findView(dividerId);
		if(divider!=null){
			// The divider follows the positive button's visibility, so it disappears together with
			// that button.
			divider.setVisibility(hidePositiveButton?View.GONE:View.VISIBLE);
		}
		
		Button negative = findView(negativeButtonId);
		if(negative!=null){
			setTextIfPresent(negative,negativeText);
			negative.setOnClickListener(negativeListener==null?DialogManager.INSTANCE.dismissListener:negativeListener);
			// A forced dialog drops the negative button, leaving the positive button as the only
			// button.
			negative.setVisibility(forced?View.GONE:View.VISIBLE);
		}
		// Never null here: the first findView above inflated the root, or an earlier call already
		// had.
		return rootView;
	}
	
	public Context getDialogContext(){
		return context;
	}
	
	private void setTextIfPresent(TextView textView,CharSequence content){
		if(content!=null){
			textView.setText(content);
		}
	}
	
	final private View inflateRoot(){
        if(rootView==null){
            // Inflating with a null parent means the layout_ attributes on the layout's root are
            // not applied; the window size is set later by DialogManager.
            rootView = LayoutInflater.from(context).inflate(getLayoutRes(),null);
        }
        return rootView;
    }
	
	/**
	 * Every method fetches its view through findView, so it assumes the id exists in the layout
	 * and names a view of the expected type. A missing id gives a NullPointerException, and a
	 * wrong type gives a ClassCastException. The private constructor leaves getViews as the only
	 * way to obtain one.
	 */
	public final class DialogViews {
		private DialogViews(){
		    
		}
		public View 	 setTag(int id,Object tag){
			View v = findView(id);
			v.setTag(tag);
			return v;
		}
		
		public View 	  setTagWithKey(int id,int key,Object tag){
			View v = findView(id);
			v.setTag(key,tag);
			return v;
		}
		
		public boolean isViewEnabled(int id){
			return findView(id).isEnabled();
		}
		
		public boolean isViewSelected(int id){
			return findView(id).isSelected();
		}
		
		/**
		 * 设置背景
		 * @param id
		 * @param resId
		 * @return
		 */
		public View setBackgroundResource(int id,int resId){
			View v = findView(id);
			v.setBackgroundResource(resId);
			return v;
		}
		
		public View setBackgroundColor(int id,int color){
			View v = findView(id);
			v.setBackgroundColor(color);
			return v;
		}
		
		public View setBackgroundDrawable(int id,Drawable drawable){
			View v =  findView(id);
			v.setBackground(drawable);
			
			return v;
		}

		public View setSelected(int id,boolean selected){
			View v =  findView(id);
			v.setSelected(selected);
			
			return v;
		}
		
		public View setEnabled(int id,boolean enable){
			View v =  findView(id);
			v.setEnabled(enable);
			return v;
		}
		
		public View setAlpha(int id,float alpha){
			View v =  findView(id);
			v.setAlpha(alpha);
			return v;
		}
		public View setVisibilityCode(int id,int visibiltyCode){
			View v = findView(id);
			v.setVisibility(visibiltyCode);
			return v;
		}
		public View setVisible(int id,boolean visible){
			View v = findView(id);
			if(visible){
				v.setVisibility(View.VISIBLE);
			}else{
				// GONE rather than INVISIBLE, so a hidden view also gives up its space in the
				// layout.
				v.setVisibility(View.GONE);
			}
			return v;
		}
		
        public TextView setText(int id,CharSequence text){
			TextView tv = findView(id);
			tv.setText(text);
			return tv;
		}
		
		public TextView setTextResource(int id,int strRes){
			TextView tv =  findView(id);
			tv.setText(strRes);
			return tv;
		}
		
		public TextView setTextSize(int id,float textSize){
			// The size is read as scaled pixels, so 14 means 14sp and follows the user's font
			// scale.
			return setTextSizeUnit(id, TypedValue.COMPLEX_UNIT_SP, textSize);
		}
		
		public TextView setTextSizeUnit(int id,int unitCode,float textSize){
			TextView tv =  findView(id);
			tv.setTextSize(unitCode,textSize);
			return tv;
		}
		
		public TextView setTextColorValue(int id,int color){
			TextView tv =  findView(id);
			tv.setTextColor(color);
			return tv;
		}
		
		public TextView setTextColorList(int id,ColorStateList  colors){
			TextView tv =  findView(id);
			tv.setTextColor(colors);
			return tv;
		}
		
		public TextView setTypeface(int id,Typeface tf){
			TextView tv =  findView(id);
			tv.setTypeface(tf);
			return tv;
		}
		
		public TextView setTypefaceStyle(int id,Typeface tf,int style){
			TextView tv =  findView(id);
			tv.setTypeface(tf,style);
			return tv;
		}
		
		public TextView addAllLinks(int id){
		    return addLinks(id,Linkify.ALL);
		}
		
		public TextView addLinks(int id,int mask){
			TextView tv =  findView(id);
			Linkify.addLinks(tv,mask);
			return tv;
		}
		
		public TextView addLinksWithPattern(int id,Pattern p,String scheme){
			TextView tv =  findView(id);
			Linkify.addLinks(tv,p,scheme);
			return tv;
		}
		
		public ImageView setImageDrawable(int id,Drawable drawable){
			ImageView iv = findView(id);
			iv.setImageDrawable(drawable);
			return iv;
		}
		public ImageView setImageResource(int id,int resId){
			ImageView iv = findView(id);
			iv.setImageResource(resId);
			return iv;
		}
		public ImageView setImageBitmap(int id,Bitmap bitmap){
			ImageView iv = findView(id);
			iv.setImageBitmap(bitmap);
			return iv;
		}
		
		public TextView setLeftDrawable(int id,Drawable drawable){
			// Null for the other three sides clears any drawables already set there; the same
			// holds for the top, right and bottom variants.
			return setCompoundDrawables(id,drawable,null,null,null);
		}
		
		public TextView setTopDrawable(int id,Drawable drawable){
			return setCompoundDrawables(id,null,drawable,null,null);	
		}

		public TextView setRightDrawable(int id,Drawable drawable){
			return setCompoundDrawables(id,null,null,drawable,null);	
		}
		
		public TextView setBottomDrawable(int id,Drawable drawable){
			return setCompoundDrawables(id,null,null,null,drawable);	
		}
		
		public TextView setCompoundDrawables(int id,Drawable left,Drawable top,Drawable right,Drawable bottom){
			TextView tv =  findView(id);
			// Drawables passed here need their bounds set already; setIntrinsicDrawables below
			// sizes each one to its intrinsic width and height instead.
			tv.setCompoundDrawables(left, top, right, bottom);
			
			return tv;
		}
		public TextView setIntrinsicDrawables(int id,Drawable left,Drawable top,Drawable right,Drawable bottom){
			TextView tv =  findView(id);
			tv.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
			return tv;
		}
		
		public TextView setDrawablePadding(int id,int padding){
			TextView tv =  findView(id);
			tv.setCompoundDrawablePadding(padding);
			
			return tv;
		}
		
		public CompoundButton setChecked(int id,boolean on){
			CompoundButton cb =  findView(id);
			cb.setChecked(on);
			
			return cb;
		}
		
		public CompoundButton toggleChecked(int id){
			CompoundButton cb =  findView(id);
			cb.toggle();
			return cb;
		}
		
		public boolean isChecked(int id){
			CompoundButton cb =  findView(id);
			return cb.isChecked();
		}
		
		public RatingBar setRating(int id,float rating){
			RatingBar rb =  findView(id);
			rb.setRating(rating);
			return rb;
		}
		
		public RatingBar setStars(int id,int stars){
			RatingBar rb =  findView(id);
			rb.setNumStars(stars);
			return rb;
		}
		
		public RatingBar setRatingAndMax(int id,float rating,int max){
			RatingBar rb =  findView(id);
			rb.setRating(rating);
			rb.setMax(max);
			
			return rb;
		}
		
		public ProgressBar setMax(int id,int max){
			ProgressBar pb = findView(id);
			pb.setMax(max);
			return pb;
		}
		
		public ProgressBar setProgress(int id,int progress){
			ProgressBar pb = findView(id);
			pb.setProgress(progress);
			
			return pb;
		}
		
		/**
		 * The listener setters return nothing, so unlike the property setters they cannot be
		 * chained.
		 */
		public void setOnClickListener(int id,View.OnClickListener listener){
			findView(id).setOnClickListener(listener);
		}
		
		public void setOnTouchListener(int id,View.OnTouchListener listener){
			findView(id).setOnTouchListener(listener);
		}
		
		public void setOnLongClickListener(int id,View.OnLongClickListener listener){
			findView(id).setOnLongClickListener(listener);
		}
		
		public void setOnKeyListener(int id,View.OnKeyListener listener){
			findView(id).setOnKeyListener(listener);
		}
	}
}
