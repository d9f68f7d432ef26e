/*
 * Shows a two-button confirmation dialog over a blurred backdrop of the host screen. newInstance
 * packs fixed blur settings (radius 8, down-scale 5.0, no dimming, no debug) with a layout id and
 * three strings into the fragment arguments. onAttach copies them into fields, so the blur getters
 * and onCreateDialog read ready values. onCreateDialog inflates the layout, fills and wires its
 * message, cancel and confirm views, and returns a transparent, centred window sized to its
 * content; each button dismisses the dialog and then notifies the optional MsgListener.
 */
package com.evsara.aiyep.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.evsara.aiyep.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TitleDialogFragment extends BlurDialogFragment{
	
	/**
	 * Argument keys; newInstance writes each one and onAttach reads it back, so a renamed key must
	 * change in both places.
	 */
	private static final String BUNDLE_KEY_BLUR_RADIUS = "bundle_key_blur_radius";
    private static final String BUNDLE_KEY_DOWN_SCALE_FACTOR = "bundle_key_down_scale_factor";
    private static final String BUNDLE_KEY_DIMMING = "bundle_key_dimming_effect";
    private static final String BUNDLE_KEY_DEBUG = "bundle_key_debug_effect";
    
    
	private static final String BUNDLE_KEY_LAYOUT = "bundle_key_layout";
	private static final String BUNDLE_KEY_MSG = "bundle_key_msg";
	private static final String BUNDLE_KEY_NO = "bundle_key_no";
	private static final String BUNDLE_KEY_YES = "bundle_key_yes";

    
    private int mRadius;
    private float mDownScaleFactor;
    private boolean mDimming;
    private boolean mDebug;
    
    private int mLayoutId;
    private String mMsg;
    private String mYesMsg;
    private String mNoMsg;
    
    
    /**
     * The layout given here must contain TextViews with the ids dialog_tip_msg, dialog_tip_cancel
     * and dialog_tip_comfirm, because onCreateDialog looks all three up and casts them. Since the
     * values travel in the arguments bundle, they are read again if the system recreates the
     * fragment.
     */
    public static TitleDialogFragment newInstance(int layoutId,String msg,String yesMsg,String noMsg) {
        TitleDialogFragment fragment = new TitleDialogFragment();

        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_BLUR_RADIUS, 8);//设置模糊半径
        args.putFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR, 5.0f);//设置模糊降低采样因子
        args.putBoolean(BUNDLE_KEY_DIMMING, false);//是否加暗色
        args.putBoolean(BUNDLE_KEY_DEBUG, false);
        
        args.putInt(BUNDLE_KEY_LAYOUT, layoutId);//布局layoutId
        args.putString(BUNDLE_KEY_MSG, msg);
        args.putString(BUNDLE_KEY_YES, yesMsg);
        args.putString(BUNDLE_KEY_NO, noMsg);

        fragment.setArguments(args);

        return fragment;
    }
	 @Override
	 public void onAttach(Activity activity) {
	        super.onAttach(activity);

	        // Requires the fragment to have come from newInstance, the only shown place that sets
	        // the arguments.
	        Bundle args = getArguments();
	        mRadius = args.getInt(BUNDLE_KEY_BLUR_RADIUS);
	        mDownScaleFactor = args.getFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR);
	        mDimming = args.getBoolean(BUNDLE_KEY_DIMMING);
	        mDebug = args.getBoolean(BUNDLE_KEY_DEBUG);
	        
	        mLayoutId = args.getInt(BUNDLE_KEY_LAYOUT);
	        mMsg = args.getString(BUNDLE_KEY_MSG);
	        mYesMsg = args.getString(BUNDLE_KEY_YES);
	        mNoMsg = args.getString(BUNDLE_KEY_NO);
	 }
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    }

	    @Nullable
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        return super.onCreateView(inflater, container, savedInstanceState);
	    }
	    
	    /**
	     * Held only in this field, not in the arguments, so it is absent after the fragment is
	     * recreated; while it is null the buttons just dismiss the dialog.
	     */
	    private MsgListener mMsgListener;
	    public void setMsgListener(MsgListener msgListener){
	    	this.mMsgListener = msgListener;
	    }
	    @NonNull
	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        
	    	final Dialog dialog = new Dialog(getActivity(), R.style.special_dialog);//设置Dialog样式
	    	View view = getActivity().getLayoutInflater().inflate(mLayoutId, null);//设置view
	    	((TextView)view.findViewById(R.id.dialog_tip_msg)).setText(mMsg);
	    	((TextView)view.findViewById(R.id.dialog_tip_cancel)).setText(mNoMsg);
	    	((TextView)view.findViewById(R.id.dialog_tip_comfirm)).setText(mYesMsg);
	    	
	    	
	    	view.findViewById(R.id.dialog_tip_cancel).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// getDialog() returns the Dialog built in this method; it is dismissed
						// first, so the listener runs with the dialog already closing.
						getDialog().dismiss();
						if(mMsgListener != null){
							mMsgListener.onCancel();
						}
					}
				});
	    	
	    	view.findViewById(R.id.dialog_tip_comfirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
				if(mMsgListener != null){
					mMsgListener.onComfirm();
				}
			}
	    	});
	        // A fully transparent window background lets only the inflated layout's own drawing
	        // show over the blur.
	        Drawable drawable = new ColorDrawable(0x00000000);
	        dialog.getWindow().setBackgroundDrawable(drawable);
	        dialog.getWindow().setContentView(view);//设置布局
	        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();//设置dialog的属性
	        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
	        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
	        params.gravity = Gravity.CENTER ;//居中
	        dialog.setCanceledOnTouchOutside(true);//是否可以关闭掉
	        return dialog;
	    }
	    
	    
	    @Override
	    protected boolean isDebugEnable() {
	        return mDebug;
	    }

	    @Override
	    protected boolean isDimmingEnable() {
	        return mDimming;
	    }

	    /**
	     * Always true, so the blurred backdrop also covers the action bar, unlike the other
	     * settings, which come from the arguments.
	     */
	    @Override
	    protected boolean isActionBarBlurred() {
	        return true;
	    }

	    @Override
	    protected float getDownScaleFactor() {
	        return mDownScaleFactor;
	    }

	    @Override
	    protected int getBlurRadius() {
	        return mRadius;
	    }
	    
	    /**
	     * Callback for the two buttons: onComfirm follows the confirm view and onCancel the cancel
	     * view. Tapping outside closes the dialog without calling either.
	     */
	    public interface MsgListener{
	    	public void onComfirm();
	    	public void onCancel();
	    }
}
