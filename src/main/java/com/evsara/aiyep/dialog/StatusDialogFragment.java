/*
 * Shows a translucent dialog over a blurred background from a layout given by id, with an optional
 * close button and up to five image-button items found by id. newInstance stores the blur settings
 * and layout id as arguments, onAttach reads them back, onCreateDialog inflates the layout and
 * wires the clicks, and onActivityCreated adds back key handling. A choice calls the listener and
 * then dismisses the dialog at once, with no exit animation. A tap on the root view dismisses
 * without any listener callback.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;

import com.evsara.aiyep.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

public class StatusDialogFragment extends BlurDialogFragment {

    private ImageButton blurDialog_close;
    private ImageButton blurDialog_item1;
    private ImageButton blurDialog_item2;
    private ImageButton blurDialog_item3;
    private ImageButton blurDialog_item4;
    private ImageButton blurDialog_item5;
    /**
     * May stay null: the close button and back key still dismiss without it, but item taps then do
     * nothing.
     */
    private BlurDialogListener mBlurDialogListener;
    /**
     * Looked up by R.id.parent, not the blurDialog_parent id used by SampleDialogFragment, so
     * layouts are not interchangeable on this point.
     */
    private View parent;
    public void setBlurDialogListener(BlurDialogListener blurDialogListener){
        mBlurDialogListener = blurDialogListener;
    }

    /**
     * Argument keys written by newInstance and read by onAttach; a key changed in one place must
     * change in both.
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
     * only the layout id varies.
     */
    public static StatusDialogFragment newInstance(int layoutId) {
        StatusDialogFragment dialogFragment = new StatusDialogFragment();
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
     * Needs the arguments set by newInstance; with the plain constructor getArguments() is null
     * and the first getInt throws.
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
     * Set just before dismissing, so back key events that arrive during the dismissal do not call
     * onClose a second time.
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
     * Unlike SampleDialogFragment, there are no item animations here, so closing means a direct
     * dismiss.
     */
    private void dialogClose() {
        isColsing = true;
        closeDialog();
    }

    /**
     * Dismisses without notifying the listener; it does nothing while getDialog() is null.
     */
    public void closeDialog(){
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both the down and up events of a back press reach this check. The first calls
        // closeWithoutChoice; the second finds isColsing set and is only consumed, so the default
        // back handling is kept out.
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

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A translucent theme with no title, so the blurred screen behind stays visible.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        View contentView = getActivity().getLayoutInflater().inflate(mLayoutId, null);

        // A tap here calls closeDialog directly: no onClose callback, and isColsing is not set.
        parent = contentView.findViewById(R.id.parent);
        if (parent != null) { parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        }); }
        blurDialog_close = (ImageButton) contentView.findViewById(R.id.blurDialog_close);
        if (blurDialog_close != null) {
            blurDialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeWithoutChoice();
                }
            });
        }

        // Every item follows the same pattern: with a listener set, it reports its own onItem
        // method and then dismisses; with none, the tap is ignored.
        blurDialog_item1 = (ImageButton) contentView.findViewById(R.id.blurDialog_item1);
        if (blurDialog_item1 != null) {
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

        blurDialog_item2 = (ImageButton) contentView.findViewById(R.id.blurDialog_item2);
        if (blurDialog_item2 != null) {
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

        blurDialog_item3 = (ImageButton) contentView.findViewById(R.id.blurDialog_item3);
        if (blurDialog_item3 != null) {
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

        blurDialog_item4 = (ImageButton) contentView.findViewById(R.id.blurDialog_item4);
        if (blurDialog_item4 != null) {
            blurDialog_item4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBlurDialogListener != null) {
                        mBlurDialogListener.onItem4();
                        dialogClose();
                    }
                }
            });
        }

        blurDialog_item5 = (ImageButton) contentView.findViewById(R.id.blurDialog_item5);
        if (blurDialog_item5 != null) {
            blurDialog_item5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mBlurDialogListener != null) {
                        mBlurDialogListener.onItem5();
                        dialogClose();
                    }
                }
            });
        }


        // A transparent window background, so only the inflated content draws over the blur.
        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(d);
        dialog.getWindow().setContentView(contentView);

        dialog.getWindow().getAttributes();

        // A touch outside cancels the dialog without calling the listener.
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
     * onClose is called for the back key and the close button only; each onItem method is called
     * for the matching button.
     */
    public interface BlurDialogListener{
        void onClose();
        void onItem1();
        void onItem2();
        void onItem3();
        void onItem4();
        void onItem5();
    }

    /**
     * Pairs a view with its in and out animations; startOutAnimation and clearAnimation do nothing
     * while the view or the out animation is null.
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
