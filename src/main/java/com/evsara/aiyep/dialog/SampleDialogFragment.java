/*
 * Shows a translucent dialog over a blurred background, using a layout given by id, with an
 * optional close button and up to three item views found by id. newInstance stores the blur
 * settings and layout id as arguments, and onAttach reads them back. onCreateDialog inflates the
 * layout and wraps each view it finds in a BlurAnimateItem, in the order close, item1, item2,
 * item3. onActivityCreated depends on that list: it chains in animations across it and sets up the
 * back key. Any way of closing or choosing calls the listener, then dialogClose, which hides the
 * items one at a time; the last one's out animation dismisses the dialog.
 */
package com.evsara.aiyep.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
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

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SampleDialogFragment extends BlurDialogFragment {

    /**
     * Kept only so click listeners can be attached in onCreateDialog; after that the views are
     * reached through mBlurAnimateItems.
     */
    private ImageButton blurDialog_close;
    private LinearLayout blurDialog_item1;
    private LinearLayout blurDialog_item2;
    private LinearLayout blurDialog_item3;
    /**
     * May stay null: the close paths still run without it, but taps on the three items then do
     * nothing at all, not even close.
     */
    private BlurDialogListener mBlurDialogListener;
    public void setBlurDialogListener(BlurDialogListener blurDialogListener){
        mBlurDialogListener = blurDialogListener;
    }

    /**
     * Argument keys written by newInstance and read by onAttach, so a key changed in one place
     * must change in both.
     */
    protected static final String BUNDLE_KEY_BLUR_RADIUS = "bundle_key_blur_radius";
    protected static final String BUNDLE_KEY_DOWN_SCALE_FACTOR = "bundle_key_down_scale_factor";
    protected static final String BUNDLE_KEY_DIMMING = "bundle_key_dimming_effect";
    protected static final String BUNDLE_KEY_DEBUG = "bundle_key_debug_effect";
    protected static final String BUNDLE_KEY_LAYOUT = "bundle_key_layout";
    private int mLayoutId;

    private int mRadius;
    private float mDownScaleFactor;
    private boolean mDimming;
    private boolean mDebug;

    /**
     * Fixes the blur radius at 8, the down scale factor at 5, and turns dimming and debug off;
     * only the layout is chosen by the caller. The layout must contain at least one of the close
     * or item ids, because onActivityCreated and dialogClose start item 0 directly.
     */
    public static SampleDialogFragment newInstance(int layoutId) {
        SampleDialogFragment dialogFragment = new SampleDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_BLUR_RADIUS, 8);
        bundle.putFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR, 5f);
        bundle.putBoolean(BUNDLE_KEY_DIMMING, false);
        bundle.putBoolean(BUNDLE_KEY_DEBUG, false);
        bundle.putInt(BUNDLE_KEY_LAYOUT, layoutId);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * getArguments() is null when the fragment is built with the plain constructor, and the first
     * getInt would then throw, so instances must come from newInstance.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        mRadius = bundle.getInt(BUNDLE_KEY_BLUR_RADIUS);
        mDownScaleFactor = bundle.getFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR);
        mDimming = bundle.getBoolean(BUNDLE_KEY_DIMMING);
        mDebug = bundle.getBoolean(BUNDLE_KEY_DEBUG);
        mLayoutId = bundle.getInt(BUNDLE_KEY_LAYOUT);
    }

    /**
     * Pass-through overrides; the visible content comes from onCreateDialog.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Set by dialogClose and checked only by the back key handler, so a back press during the exit
     * animation is swallowed rather than calling onClose again.
     */
    private boolean isColsing = false;
    /** Tells the listener that the dialog is closed without a choice, then starts the exit. */
    private void closeWithoutChoice() {
        if (mBlurDialogListener != null) {
            mBlurDialogListener.onClose();
        }
        dialogClose();
    }

    /**
     * Stops any running item animations and removes every item click listener first, so a tap
     * during the exit cannot start a second one. It then resets op and starts item 0's out
     * animation, and the out listener walks the rest of the list from there.
     */
    private void dialogClose() {
        isColsing = true;
        for (int i = 0; i < mBlurAnimateItems.size(); i++) {
            mBlurAnimateItems.get(i).clearAnimation();
            mBlurAnimateItems.get(i).getView().setOnClickListener(null);
        }
        op = 0;
        mBlurAnimateItems.get(0).startOutAnimation();
    }

    /**
     * Index of the item whose out animation is expected to end next; shared by every out listener.
     */
    private int op = 0;
    /**
     * Dismisses at once, with no exit animation and no listener callback; it does nothing while
     * getDialog() is null.
     */
    public void closeDialog(){
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    /**
     * Index of the item whose in animation is expected to end next; shared by every in listener.
     */
    private int ip = 0;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each item gets its own animation objects: the in_from_bottom resource as its in
        // animation and out_from_bottom as its out animation, despite the local names.
        final int size = mBlurAnimateItems.size();
        for (int i = 0; i < size; i++) {
            final Animation intAnimate = AnimationUtils.loadAnimation(getActivity(), R.anim.out_from_bottom);
            final Animation outAnimate = AnimationUtils.loadAnimation(getActivity(), R.anim.in_from_bottom);
            final BlurAnimateItem blurAnimateItem = mBlurAnimateItems.get(i);
            blurAnimateItem.setIntAnimation(outAnimate);
            blurAnimateItem.setOutAnimation(intAnimate);

            // Show items one after another: each finished "in" animation starts the next one
            outAnimate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // With three items: the end of item 0 makes it visible and starts item 1 (ip
                    // 0→1), then item 1 starts item 2 (ip 1→2), and item 2 starts nothing (ip
                    // 2→3).
                    mBlurAnimateItems.get(ip).getView().setVisibility(View.VISIBLE);
                    if ((ip + 1) < size){
                        mBlurAnimateItems.get(ip + 1).startIntAnimation();
                    }

                    ip++;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Hide items one after another and dismiss the dialog after the last one
            intAnimate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The bound check means ends beyond the list size are ignored. With three
                    // items: op 0 hides item 0 and starts item 1, op 1 hides item 1 and starts
                    // item 2, op 2 hides item 2 and dismisses, and op ends at 3.
                    if (op < mBlurAnimateItems.size()) {
                        mBlurAnimateItems.get(op).getView().setVisibility(View.INVISIBLE);
                        if ((op + 1) < size) {
                            mBlurAnimateItems.get(op + 1).startOutAnimation();
                        }else{
                            // Only the last item's out animation dismisses the dialog (once: a
                            // screen may have closed it already with closeDialog).
                            dismiss();
                        }
                        op++;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Starting item 0 sets off the whole in chain. get(0) throws if the layout held none
            // of the four ids.
            ip = 0;
            mBlurAnimateItems.get(0).startIntAnimation();
        }

        // Checks only the key code, so both the down and up events of one back press arrive here
        // and both are consumed. The first calls closeWithoutChoice and sets isColsing; the second
        // then only returns true, and the default back handling never dismisses before the
        // animation.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    if (!isColsing) {
                        closeWithoutChoice();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    protected List<BlurAnimateItem> mBlurAnimateItems;
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Rebuilt on every call; the order of the adds below fixes the order of both animation
        // chains.
        mBlurAnimateItems = new ArrayList<BlurAnimateItem>();
        // A translucent theme with no title, so the blurred screen behind stays visible around the
        // content.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        // Inflated with no parent, so the layout's root parameters are not applied against any
        // container.
        View contentView = getActivity().getLayoutInflater().inflate(mLayoutId, null);

        // A tap on this root view counts as a close without a choice. The view is not put in
        // mBlurAnimateItems, so it is never animated.
        final View parent = contentView.findViewById(R.id.blurDialog_parent);
        if (parent != null) { parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeWithoutChoice();
            }
        }); }
        blurDialog_close = (ImageButton) contentView.findViewById(R.id.blurDialog_close);
        if (blurDialog_close != null) {
            BlurAnimateItem blurAnimateItemClose = new BlurAnimateItem();
            blurAnimateItemClose.setView(blurDialog_close);
            mBlurAnimateItems.add(blurAnimateItemClose);
            blurDialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeWithoutChoice();
                }
            });
        }

        // Item taps act only when a listener is set: the listener gets the choice first, then the
        // animated exit runs.
        blurDialog_item1 = (LinearLayout) contentView.findViewById(R.id.blurDialog_item1);
        if (blurDialog_item1 != null) {
            BlurAnimateItem blurAnimateItemitem1 = new BlurAnimateItem();
            blurAnimateItemitem1.setView(blurDialog_item1);
            mBlurAnimateItems.add(blurAnimateItemitem1);
            blurDialog_item1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mBlurDialogListener != null) {
                        mBlurDialogListener.onItem1();
                        dialogClose();
                    }
                }
            });
        }

        blurDialog_item2 = (LinearLayout) contentView.findViewById(R.id.blurDialog_item2);
        if (blurDialog_item2 != null) {
            BlurAnimateItem blurAnimateItemitem2 = new BlurAnimateItem();
            blurAnimateItemitem2.setView(blurDialog_item2);
            mBlurAnimateItems.add(blurAnimateItemitem2);
            blurDialog_item2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mBlurDialogListener != null) {
                        mBlurDialogListener.onItem2();
                        dialogClose();
                    }
                }
            });
        }

        blurDialog_item3 = (LinearLayout) contentView.findViewById(R.id.blurDialog_item3);
        if (blurDialog_item3 != null) {
            BlurAnimateItem blurAnimateItemitem3 = new BlurAnimateItem();
            blurAnimateItemitem3.setView(blurDialog_item3);
            mBlurAnimateItems.add(blurAnimateItemitem3);
            blurDialog_item3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mBlurDialogListener != null) {
                        mBlurDialogListener.onItem3();
                        dialogClose();
                    }
                }
            });
        }


        // A transparent window background, so only the inflated content draws over the blur.
        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(d);
        dialog.getWindow().setContentView(contentView);

        // Changes the returned attributes object to wrap the content and centre it.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;

        // A touch outside cancels the dialog directly, without the listener callback or the exit
        // animations.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * These overrides hand the base class the values read in onAttach; the action bar is always
     * blurred.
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
     * onClose is called for the back key, the close button and the parent view; each onItem method
     * is called for a tap on the matching item.
     */
    public interface BlurDialogListener{
        void onClose();
        void onItem1();
        void onItem2();
        void onItem3();
    }

    /**
     * Pairs one view with its in and out animations. The start and clear methods do nothing while
     * the view or the needed animation is null; this is an inner class, so it can only be created
     * from a fragment instance.
     */
    public class BlurAnimateItem {
        private Animation intAnimation;
        private Animation outAnimation;
        private View view;

        public Animation getOutAnimation() {
            return outAnimation;
        }

        public void setOutAnimation(Animation outAnimation) {
            this.outAnimation = outAnimation;
        }

        public void startIntAnimation() {
            if (intAnimation != null && view != null) {
                view.startAnimation(intAnimation);
            }
        }

        public void startOutAnimation() {
            if (outAnimation != null && view != null) {
                view.startAnimation(outAnimation);
            }
        }

        public void clearAnimation() {
            if (view != null) {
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


}
