/*
 * Tracks one shown dialog at a time through the enum's single instance. Every show overload fills
 * in defaults and ends in the last show, which dismisses the current dialog, builds a new one with
 * createDialog and records it as currentDialog. createDialog wraps a view in a Dialog of the given
 * style, blocks cancelling by an outside touch, routes Back through the cancelable flag and sizes
 * the window with applyLayout. Builder overloads bind the builder's views first and pass its
 * style, gravity and size values.
 */
package com.cyvalio.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyvalio.sdk.common.utils.ResUtil;

/**
 * 管理Dialog
 */
public enum DialogManager {

    INSTANCE;
	/**
	 * Dialog消息
	 */
	private String message;
	/**
	 * 当前的Dialog
	 */
	private Dialog currentDialog;
	
	/**
	 * Dialog占屏幕宽度比例
	 */
	public final float widthRatio = 0.85f;
	
	/**
	 * Dialog消失时点击的监听器
	 */
	public View.OnClickListener dismissListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Closes the manager's current dialog whichever view was clicked, so one listener
			// serves every dialog shown through show.
			dismiss();
		}
	};
	
	private DialogManager(){}

	
	/**
	 * 按比例定义Dialog的大小
	 * @param context
	 * @param dialog
	 */
	private void applyLayout(Context context,Dialog dialog,int gravity,float widthRatio,int maxWidth,int maxHeight){
		
		Window w = dialog.getWindow();
	    WindowManager.LayoutParams lp = w.getAttributes();
	    DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕解析度
	    // Width is a share of the screen width, e.g. 1080 px times 0.85 gives 918 px. It is then
	    // cut to maxWidth when that is positive, so a cap of 800 yields 800.
	    lp.width = (int) (d.widthPixels * widthRatio); // 宽度为屏幕百分比
		if(maxWidth>0){
			if(lp.width>maxWidth){
				lp.width = maxWidth;
			}
		}
		// Height is only ever lowered, and a cap of zero or less means no cap. A negative special
		// value such as WRAP_CONTENT is never above a positive cap, so it is kept.
		if(maxHeight>0){
			if(lp.height>maxHeight){
				lp.height = maxHeight;
			}
		}
		if(lp.height>d.widthPixels){
			lp.height = d.widthPixels;
		}
		
		lp.gravity = gravity;
		w.setAttributes(lp);
	}
	
	public void show(DialogBuilder builder){
		show(builder,true);
	}

	public void show(DialogBuilder builder,boolean cancelable){
		show(builder.getDialogContext(), builder,cancelable);
	}
	
	public void show(Context context,DialogBuilder builder){
		show(context,builder,true);
	}
	
	public void show(Context context,DialogBuilder builder,boolean cancelable){
		show(context, builder.bindViews(), builder.getStyle(), builder.getGravity(), builder.getWidthRatio(), builder.getWidth(), builder.getHeight(),cancelable);
	}

	public void show(Context context,View view){
		// Uses the default ratio of 0.85 with gravity 0 and maxWidth 0, meaning no width cap.
		show(context, view, widthRatio, 0, 0);
	}
	
	public void show(Context context,View view,boolean cancelable){
		show(context, view, ResUtil.getStyleId(context, "mqaw_app_dialog"), widthRatio, 0,0,cancelable);
	}
	
	public void show(Context context,View view,float widthRatio,int gravity,int maxWidth){
		show(context, view, widthRatio, gravity, maxWidth,true);
	}
	
	public void show(Context context,View view,float widthRatio,int gravity,int maxWidth,boolean cancelable){
		show(context, view, ResUtil.getStyleId(context, "mqaw_app_dialog"), widthRatio, gravity, maxWidth,cancelable);
	}
	
	public void show(Context context,View view,int dialogStyle,float widthRatio,int gravity,int maxWidth){
		show(context, view, dialogStyle, widthRatio, gravity,maxWidth,true);
	}
	
	public void show(Context context,View view,int dialogStyle,float widthRatio,int gravity,int maxWidth,boolean cancelable){
		// Overloads that take widthRatio before gravity swap them here into the gravity-first form
		// and pass 0 as maxHeight, which applyLayout reads as no cap.
		show(context, view, dialogStyle, gravity,widthRatio, maxWidth, 0,cancelable);
	}
	
	public void show(Context context,View view,int dialogStyle,int gravity,float widthRatio,int maxWidth,int maxHeight){
		show(context, view, dialogStyle, gravity,widthRatio, maxWidth, maxHeight,true);
	}
	
	
	
	public void show(Context context,View view,int dialogStyle,int gravity,float widthRatio,int maxWidth,int maxHeight,boolean cancelable){
		// Dismissing first keeps a single tracked dialog; the old one is closed even if building
		// the new one then throws.
		dismiss();
		currentDialog = createDialog(context, view, dialogStyle,gravity,widthRatio, maxWidth,maxHeight,cancelable);
		currentDialog.show();
	}
	public Dialog getDialog(){
		return currentDialog;
	}
	
	
	public Dialog createDialog(DialogBuilder builder){
		return createDialog(builder, true);
	}
	public Dialog createDialog(DialogBuilder builder,boolean cancelable){
		// bindViews runs on each call, so text and listeners are read from the builder as they are
		// now, while the root view is the one inflated earlier.
		return createDialog(builder.getDialogContext(), builder.bindViews(), builder.getStyle(), builder.getGravity(), builder.getWidthRatio(), builder.getWidth(), builder.getHeight(),cancelable);
	}
	public Dialog createDialog(Context context,DialogBuilder builder){
		return createDialog(context, builder, true);
	}
	public Dialog createDialog(Context context,DialogBuilder builder,boolean cancelable){
		return createDialog(context, builder.bindViews(), builder.getStyle(), builder.getGravity(), builder.getWidthRatio(), builder.getWidth(), builder.getHeight(),cancelable);
	}
	public Dialog createDialog(Context context,View view){
		return createDialog(context, view, widthRatio, 0, 0);
	}
	public Dialog createDialog(Context context,View view,boolean cancelable){
		return createDialog(context, view, ResUtil.getStyleId(context, "mqaw_app_dialog"), widthRatio, 0, 0,cancelable);
	}
	public Dialog createDialog(Context context,View view,float widthRatio,int gravity,int maxWidth){
		return createDialog(context, view, widthRatio, gravity, maxWidth, true);
	}
	public Dialog createDialog(Context context,View view,float widthRatio,int gravity,int maxWidth,boolean cancelable){
		return createDialog(context, view, ResUtil.getStyleId(context, "mqaw_app_dialog"), widthRatio, gravity, maxWidth,cancelable);
	}
	public Dialog createDialog(Context context,View view,int dialogStyle,float widthRatio,int gravity,int maxWidth){
		return createDialog(context, view, dialogStyle,gravity,widthRatio, maxWidth, 0,true);
	}
	public Dialog createDialog(Context context,View view,int dialogStyle,int gravity,float widthRatio,int maxWidth,int maxHeight){
		return createDialog(context, view, dialogStyle, gravity,widthRatio, maxWidth, maxHeight,true);
	}
	public Dialog createDialog(Context context,View view,int dialogStyle,float widthRatio,int gravity,int maxWidth,boolean cancelable){
		return createDialog(context, view, dialogStyle,gravity,widthRatio, maxWidth, 0,cancelable);
	}
	public Dialog createDialog(Context context,View view,final int dialogStyle,int gravity,float widthRatio,int maxWidth,int maxHeight,final boolean cancelable){

		final Dialog dialog = new Dialog(context,dialogStyle);
		dialog.setContentView(view);
		// Outside touches never cancel, whatever cancelable says; only Back consults that flag.
		dialog.setCanceledOnTouchOutside(false);

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_BACK){
					if(cancelable){
						// This closes the manager's current dialog, not necessarily this one, so
						// Back does not close a dialog that was built here but not shown through
						// show.
						DialogManager.INSTANCE.dismiss();
					}
					// Back is consumed even when the dialog is not cancelable, so the Dialog's own
					// cancel on Back never runs.
					return true;
				}else{
					return false;
				}
			}
		});
		applyLayout(context,dialog,gravity,widthRatio,maxWidth,maxHeight);
		return dialog;
	}
	
	/**
	 * 关闭有此Dialog
	 */
	public void dismiss(){
		
		dismissDialog(currentDialog);
		// Clearing the field makes later dismiss calls do nothing and makes getDialog return null.
		currentDialog = null;
	}
	
	public void dismissDialog(Dialog dialog){
		if(dialog!=null){
			dialog.dismiss();
		}
	}

}
