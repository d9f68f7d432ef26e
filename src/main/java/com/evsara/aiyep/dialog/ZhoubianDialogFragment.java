/*
 * Shows a dialog built from a layout the caller supplies, in which an optional close button and up
 * to four item views slide in one after another, over a blurred screen. On a choice they slide out
 * one after another before the dialog goes away. newInstance stores the blur settings and the
 * layout id as arguments, and onAttach copies them into fields. onCreateDialog inflates the layout
 * and wraps each view it finds in a BlurAnimateItem, and onActivityCreated attaches the animations
 * and starts the entry chain. A click on an item, the close button or the back key reports to the
 * BlurDialogListener and starts the exit chain, whose last animation dismisses the dialog.
 */
package com.evsara.aiyep.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.evsara.aiyep.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ZhoubianDialogFragment extends BlurDialogFragment  {

    /**
     * Argument keys: newInstance writes them and onAttach reads them back, so a fragment that the
     * system recreates keeps its settings.
     */
    protected static final String BUNDLE_KEY_DOWN_SCALE_FACTOR = "bundle_key_down_scale_factor";
    protected static final String BUNDLE_KEY_BLUR_RADIUS = "bundle_key_blur_radius";
    protected static final String BUNDLE_KEY_DIMMING = "bundle_key_dimming_effect";
    protected static final String BUNDLE_KEY_DEBUG = "bundle_key_debug_effect";
    protected static final String BUNDLE_KEY_LAYOUT = "bundle_key_layout";
    /**
     * Views looked up by id in the inflated layout; any of them stays null when the layout lacks
     * that id.
     */
    private ImageButton blurDialog_close;
    private LinearLayout blurDialog_item1;
    private LinearLayout blurDialog_item2;
    private LinearLayout blurDialog_item3;
    private LinearLayout blurDialog_item4;


    private float mDownScaleFactor;
    private int mRadius;
    private boolean mDimming;
    private boolean mDebug;
    private int mLayoutId;
    /**
     * Filled by onCreateDialog in the order close button, item1, item2, item3, item4, skipping
     * missing views; this order is the order of both the entry and the exit chain.
     */
    protected List<BlurAnimateItem> mBlurAnimateItems;
    private BlurDialogListener mBlurDialogListener;
    /**
     * Set when the exit chain starts and never cleared, so the back key cannot start the exit a
     * second time.
     */
    private boolean isColsing=false;
    /**
     * List position of the item whose exit animation ends next; one shared counter works because
     * the listeners start only one item at a time.
     */
    private int outIndex;
    private int inIndex;

    /**
     * An item click only reports and closes when a listener is set, while the close button and the
     * back key close either way.
     */
    public void setBlurDialogListener(BlurDialogListener blurDialogListener){
        mBlurDialogListener=blurDialogListener;
    }

    /**
     * Example: newInstance(layoutId) gives blur radius 8, down scale factor 5, no dimming and no
     * debug, and carries the layout id for onCreateDialog.
     */
    public static ZhoubianDialogFragment newInstance(int layoutId) {
        ZhoubianDialogFragment frag = new ZhoubianDialogFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_BLUR_RADIUS, 8);
        args.putFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR, 5f);
        args.putBoolean(BUNDLE_KEY_DIMMING, false);
        args.putBoolean(BUNDLE_KEY_DEBUG, false);
        args.putInt(BUNDLE_KEY_LAYOUT, layoutId);
        frag.setArguments(args);
        return (frag);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Reads the bundle that newInstance stores; mLayoutId must be set here before
        // onCreateDialog inflates it, an order the fragment lifecycle keeps.
        Bundle args = getArguments();
        mRadius = args.getInt(BUNDLE_KEY_BLUR_RADIUS);
        mDownScaleFactor = args.getFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR);
        mDimming = args.getBoolean(BUNDLE_KEY_DIMMING);
        mDebug = args.getBoolean(BUNDLE_KEY_DEBUG);
        mLayoutId = args.getInt(BUNDLE_KEY_LAYOUT);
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
    /** Tells the listener that the dialog is closed without a choice, then starts the exit. */
    private void closeWithoutChoice() {
        if (mBlurDialogListener != null) {
            mBlurDialogListener.onClose();
        }
        dialogClose();
    }

    /**
     * 对话框关闭动画
     */
    private void dialogClose(){
        // Set first so that back key events arriving during the exit are ignored.
        isColsing=true;
        // Stops any entry animation still running and removes the click handlers, so no item can
        // report a second choice while the items leave.
        for (int i = 0; i < mBlurAnimateItems.size(); i++) {
            mBlurAnimateItems.get(i).clearAnimation();
            mBlurAnimateItems.get(i).getView().setOnClickListener(null);
        }
        // The exit always begins at list position 0, which is the close button when the layout has
        // one; each out listener then starts the next item.
        outIndex=0;
        mBlurAnimateItems.get(0).startOutAnimation();
    }

    /**
     * 关闭Dialog
     */
    public void closeDialog(){
        // Dismisses at once, without the exit animation and without calling the listener's
        // onClose.
        if (getDialog()!=null){
            getDialog().dismiss();
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each item gets its own loaded pair of animations, whose listeners chain the cascade
        // forward through the shared counters.
        final int size=mBlurAnimateItems.size();
        for (int i = 0; i < size; i++) {
            Animation outAnimate = AnimationUtils.loadAnimation(getActivity(), R.anim.out_from_bottom);
            Animation inAnimate= AnimationUtils.loadAnimation(getActivity(), R.anim.in_from_bottom);
            final BlurAnimateItem blurAnimateItem = mBlurAnimateItems.get(i);
            blurAnimateItem.setIntAnimation(inAnimate);
            blurAnimateItem.setOutAnimation(outAnimate);
            inAnimate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Example with three items: when item 0's entry ends, it is made visible, item
                    // 1 starts and inIndex becomes 1. When item 2 ends, 3<3 is false, so the chain
                    // stops with inIndex at 3.
                    mBlurAnimateItems.get(inIndex).getView().setVisibility(View.VISIBLE);
                    if (inIndex+1<size){
                        mBlurAnimateItems.get(inIndex+1).startIntAnimation();
                    }
                    inIndex++;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            outAnimate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hides the item that just left so it stays hidden. After the last one, at
                    // position size-1, the dialog is dismissed; this is where the animated exit
                    // ends.
                    mBlurAnimateItems.get(outIndex).getView().setVisibility(View.INVISIBLE);
                    if (outIndex+1<size){
                        mBlurAnimateItems.get(outIndex+1).startOutAnimation();
                    }else {
                        getDialog().dismiss();
                    }
                    outIndex++;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Resets the entry counter to the first item and starts that item's animation; the in
            // listeners carry the chain on from there.
            inIndex=0;
            mBlurAnimateItems.get(0).startIntAnimation();
        }

        // Consumes every back key event, so the dialog is never cancelled directly by it. A press
        // sends a down and an up event: the first sets isColsing through dialogClose, so the
        // second does nothing.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!isColsing){
                        closeWithoutChoice();
                    }
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A new list is built each time the dialog is created, so no items carry over from an
        // earlier dialog.
        mBlurAnimateItems=new ArrayList<>();
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        View view = getActivity().getLayoutInflater().inflate(mLayoutId, null);

        blurDialog_close = (ImageButton) view.findViewById(R.id.blurDialog_close);
        if (blurDialog_close!=null){
           BlurAnimateItem blurAnimateItemClose = new BlurAnimateItem();
            blurAnimateItemClose.setView(blurDialog_close);
            mBlurAnimateItems.add(blurAnimateItemClose);
            blurDialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the item handlers, the close button closes even when no listener is
                    // set.
                    closeWithoutChoice();
                }
            });
        }

        blurDialog_item1 = (LinearLayout) view.findViewById(R.id.blurDialog_item1);
        if (blurDialog_item1!=null){
            BlurAnimateItem blurAnimateItemitem1 = new BlurAnimateItem();
            blurAnimateItemitem1.setView(blurDialog_item1);
            mBlurAnimateItems.add(blurAnimateItemitem1);
            blurDialog_item1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the choice before the exit starts; with no listener set, the click
                    // is ignored and the dialog stays open.
                    if (mBlurDialogListener!=null){
                        mBlurDialogListener.onItem1();
                        dialogClose();
                    }
                }
            });
        }

        blurDialog_item2 = (LinearLayout) view.findViewById(R.id.blurDialog_item2);
        if (blurDialog_item2!=null){
            BlurAnimateItem blurAnimateItemitem2 = new BlurAnimateItem();
            blurAnimateItemitem2.setView(blurDialog_item2);
            mBlurAnimateItems.add(blurAnimateItemitem2);
            blurDialog_item2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBlurDialogListener!=null){
                        mBlurDialogListener.onItem2();
                        dialogClose();
                    }
                }
            });
        }

        blurDialog_item3 = (LinearLayout) view.findViewById(R.id.blurDialog_item3);
        if (blurDialog_item3!=null){
            BlurAnimateItem blurAnimateItemitem3 = new BlurAnimateItem();
            blurAnimateItemitem3.setView(blurDialog_item3);
            mBlurAnimateItems.add(blurAnimateItemitem3);
            blurDialog_item3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBlurDialogListener!=null){
                        mBlurDialogListener.onItem3();
                        dialogClose();
                    }
                }
            });
        }

        // Same pattern as items 1 to 3; item 4 is added last, so it enters last and leaves last.
        blurDialog_item4 = (LinearLayout) view.findViewById(R.id.blurDialog_item4);
        if (blurDialog_item4!=null){
            BlurAnimateItem blurAnimateItemitem3 = new BlurAnimateItem();
            blurAnimateItemitem3.setView(blurDialog_item4);
            mBlurAnimateItems.add(blurAnimateItemitem3);
            blurDialog_item4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBlurDialogListener!=null){
                        mBlurDialogListener.onItem4();
                        dialogClose();
                    }
                }
            });
        }
        // A transparent window background, together with the translucent theme, leaves only the
        // inflated layout visible over the blurred screen.
        Drawable d =new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(d);
        dialog.getWindow().setContentView(view);
        WindowManager.LayoutParams params =  dialog.getWindow().getAttributes();
        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.gravity= Gravity.CENTER;
        // Touching outside cancels the dialog through the normal dismiss path, which does not run
        // the exit chain or call onClose.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * These overrides hand the stored arguments to the blur base class; the action bar is always
     * included in the blur.
     */
    @Override
    protected boolean isDebugEnable() {
        return mDebug;
    }

    @Override
    protected boolean isDimmingEnable() {
        return mDimming;
    }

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
     * 动画单元
     */
    public class BlurAnimateItem{

        /**
         * Both animations are set by onActivityCreated; until then the start methods below do
         * nothing.
         */
        private Animation intAnimation;//进入动画
        private Animation outAnimation;//结束动画
        private View view;

        public Animation getOutAnimation() {
            return outAnimation;
        }

        public void setOutAnimation(Animation outAnimation) {
            this.outAnimation = outAnimation;
        }

        /**
         * Skips silently when either the view or the entry animation is not yet set.
         */
        public void startIntAnimation() {
            if (intAnimation!=null&&view!=null)
            {
                view.startAnimation(intAnimation);
            }
        }

        public void startOutAnimation(){
            if (outAnimation!=null&&view!=null)
            {
                view.startAnimation(outAnimation);
            }
        }

        /**
         * Used by dialogClose to stop an entry animation before the exit chain begins.
         */
        public void clearAnimation(){
            if (view!=null){
                view.clearAnimation();
            }
        }
        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        public Animation getIntAnimation() {
            return intAnimation;
        }

        public void setIntAnimation(Animation intAnimation) {
            this.intAnimation = intAnimation;
        }
    }


    /**
     * 点击侦听
     */
    public interface BlurDialogListener{
        /**
         * Called when the dialog is closed by the close button or the back key, just before the
         * exit animation starts.
         */
        void onClose();
        /**
         * Each onItemN is called for a click on the view with id blurDialog_itemN, and the exit
         * animation follows.
         */
        void onItem1();
        void onItem2();
        void onItem3();
        void onItem4();
    }


}
