/*
 * Blurred-background dialog fragment that shows a custom layout with a close control and three
 * option buttons. newInstance stores fixed blur settings and the layout id as fragment arguments.
 * onAttach copies them into fields, which the blur overrides at the end of the class return to
 * BlurDialogFragment. onCreateDialog inflates the layout into a transparent, title-less dialog and
 * wires the clicks. onActivityCreated then loads the slide animations, plays the entry animation
 * and sends the back key through the animated closing path. This order matters: the layout id must
 * be read before inflation, and the content layout must exist before the animation starts.
 */
package com.evsara.aiyep.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.evsara.aiyep.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

public class CarAuthenDialog extends BlurDialogFragment {

    private View parent;
    private LinearLayout layout;
    // 进入动画
    private Animation inAnim;
    // 退出动画
    private Animation outAnim;
    /**
     * Set when the animated close begins so further back presses do not start the exit animation
     * again; nothing in this class resets it.
     */
    private boolean isColsing = false;
    private ImageButton blurDialog_close;
    private Button button_item1, button_item2, button_item3;


    // Bundle tag for debugging purpose
    protected static final String BUNDLE_KEY_DEBUG = "bundle_key_debug_effect";
    // Bundle tag for radius
    protected static final String BUNDLE_KEY_BLUR_RADIUS = "bundle_key_blur_radius";
    // Bundle tag for downScaleFactor
    protected static final String BUNDLE_KEY_DOWN_SCALE_FACTOR = "bundle_key_down_scale_factor";
    // Bundle tag for dimming
    protected static final String BUNDLE_KEY_DIMMING = "bundle_key_dimming_effect";
    // Bundle tag for resource id from Layout
    protected static final String BUNDLE_KEY_LAYOUT = "bundle_key_layout";
    /**
     * Receives the option-button clicks; while it is null the three options neither report nor
     * close the dialog.
     */
    private BlurDialogListener mBlurDialogListener;

    public void setBlurDialogListener(BlurDialogListener blurDialogListener) {
        this.mBlurDialogListener = blurDialogListener;
    }

    // Radius in pixel for blur effect
    private int mRadius;

    // Down-scale factor for blur effect
    private float mDownScaleFactor;

    // Display debugging tools
    private boolean mDebug;

    // Dimming enabled on root layout
    private boolean mDimming;

    // Root resource id associated to layout
    private int mLayoutId;


    /**
     * return an instance with a fixed blur setup for the given layout
     *
     * @param layoutId resource id of the dialog layout
     */
    public static CarAuthenDialog newInstance(int layoutId) {
        // Fixes the blur radius at 8 and the down-scale factor at 5.0, with dimming and the debug
        // overlay both off; only the layout varies per call.
        CarAuthenDialog dialog = new CarAuthenDialog();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_BLUR_RADIUS, 8);
        args.putFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR, 5.0f);
        args.putBoolean(BUNDLE_KEY_DIMMING, false);
        args.putBoolean(BUNDLE_KEY_DEBUG, false);
        args.putInt(BUNDLE_KEY_LAYOUT, layoutId);
        // Fragment arguments are kept across recreation, so onAttach can restore this setup after
        // a configuration change.
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Initialize the attribute of the fragment from the arguments
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Requires an instance built through newInstance; without arguments, getArguments returns
        // null and the reads below throw.
        Bundle args = getArguments();
        mRadius = args.getInt(BUNDLE_KEY_BLUR_RADIUS);
        mDownScaleFactor = args.getFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR);
        mDimming = args.getBoolean(BUNDLE_KEY_DIMMING);
        mDebug = args.getBoolean(BUNDLE_KEY_DEBUG);
        // Read here because onCreateDialog, which the fragment runs later, inflates this layout
        // id.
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

    /**
     * Marks the dialog as closing, starts the exit animation on the content layout and dismisses
     * straight away without waiting for the animation to end.
     */
    private void dialogClose() {
        isColsing = true;
        layout.startAnimation(outAnim);
        closeDialog();

    }

    public void closeDialog() {
        // getDialog is null before the dialog is created or after the fragment is destroyed, so
        // this guard makes closeDialog safe to call at any time.
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.in_from_bottom);
        outAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.out_from_bottom);
        // layout was set in onCreateDialog, which runs before this method; the inflated layout
        // must contain popup_lincense_layout, or layout is null here.
        layout.startAnimation(inAnim);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is always consumed, even while already closing, so the system never
                // cancels the dialog a second time; all other keys fall through.
                if (keyCode == KeyEvent.KEYCODE_BACK ) {
                    if (!isColsing) {
                        dialogClose();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The translucent, title-less theme lets the blurred screen show around the inflated
        // content.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        View view = getActivity().getLayoutInflater().inflate(mLayoutId,
                null);
        parent = view.findViewById(R.id.parent);
        layout = (LinearLayout) view.findViewById(R.id.popup_lincense_layout);
        // A tap on the root view closes the dialog directly, skipping the exit animation and the
        // closing flag.
        if (parent != null) {
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDialog();
                }
            });
        }

        /**
         * 取消
         */
        blurDialog_close = (ImageButton) view.findViewById(R.id.blurDialog_close);
        // Every control is optional; ids missing from the given layout are simply left unwired.
        if (blurDialog_close != null) {
            blurDialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogClose();
                }
            });
        }

        /**
         * 3个选项
         */

        button_item1 = (Button) view.findViewById(R.id.button_item1);
        if (button_item1 != null) {
            button_item1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes only after the listener has handled the option; with no
                    // listener set, the tap is ignored.
                    if (mBlurDialogListener != null) {
                        mBlurDialogListener.onItem1();
                        dialogClose();
                    }
                }
            });
        }

        button_item2 = (Button) view.findViewById(R.id.button_item2);
        if (button_item2 != null) {
            button_item2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBlurDialogListener != null) {
                        mBlurDialogListener.onItem2();
                        dialogClose();
                    }
                }
            });
        }

        button_item3 = (Button) view.findViewById(R.id.button_item3);
        if (button_item3 != null) {
            button_item3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBlurDialogListener != null) {
                        mBlurDialogListener.onItem3();
                        dialogClose();
                    }
                }
            });
        }


        // A color value of 0 is fully transparent, so the window gets no background of its own
        // behind the content.
        Drawable d = new ColorDrawable(0);
        dialog.getWindow().setBackgroundDrawable(d);
        dialog.getWindow().setContentView(view);
        dialog.setCanceledOnTouchOutside(true);


        return dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isDebugEnable() {
        return mDebug;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isDimmingEnable() {
        return mDimming;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isActionBarBlurred() {
        // Always true here, so the action-bar area is blurred along with the rest of the screen
        // whatever the arguments say.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected float getDownScaleFactor() {
        return mDownScaleFactor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getBlurRadius() {
        return mRadius;
    }

    /**
     * Implemented by the host; the three item methods are called from the matching option buttons
     * just before the dialog closes.
     */
    public interface BlurDialogListener {
        void onClose();

        void onItem1();

        void onItem2();

        void onItem3();

    }

}
