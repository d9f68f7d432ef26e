/*
 * Shows four one-time full-screen guide overlays, each the first time its method runs, and records
 * in UserInfoUtil that it has been shown. Each show method fetches UserInfoUtil into a static
 * field on first use and checks its own guide flag. It then builds a fresh PopupWindow subclass
 * that inflates a guide layout, centres it over the given view, and saves the flag as true. Every
 * popup fills the window, is transparent and focusable, and dismisses on any touch of its content.
 */
package com.evsara.aiyep.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evsara.aiyep.R;
import com.evsara.aiyep.sp.UserInfoUtil;

public class GuidePopUtils {
    /**
     * Filled on the first call from whichever context is passed then; later calls of any show
     * method skip getInstance and reuse this object.
     */
    private static UserInfoUtil userInfo;

    public static void showMenuGuidePop(Context context, View view) {
        if(userInfo == null){
            userInfo = UserInfoUtil.getInstance(context);
        }
        boolean guide = userInfo.getGuideMenu();
        if(!guide){
            MenuGuidePop menuGuidePop = new MenuGuidePop(context);
            // Only this method checks the view; the other three pass it straight to
            // showAtLocation.
            if (!menuGuidePop.isShowing() && context != null && view != null) {
                menuGuidePop.showAtLocation(view, Gravity.CENTER, 0, 0);
            }
            // The flag is saved whether or not the popup was displayed, so a null view here still
            // stops this guide from being offered again.
            userInfo.saveGuideMenu(true);
        }
    }

    public static void showStatusGuidePop(Context context, View view) {
        if(userInfo == null){
            userInfo = UserInfoUtil.getInstance(context);
        }
        boolean guide = userInfo.getGuideStatus();
        if(!guide){
            StatusGuidePop statusGuidePop = new StatusGuidePop(context);
            if (!statusGuidePop.isShowing() && context != null) {
                statusGuidePop.showAtLocation(view, Gravity.CENTER, 0, 0);
            }
            userInfo.saveGuideStatus(true);
        }
    }

    public static void showMineGuidePop(Context context, View view) {
        if(userInfo == null){
            userInfo = UserInfoUtil.getInstance(context);
        }
        boolean guide = userInfo.getGuideMine();
        if(!guide){
            MineGuidePop mineGuidePop = new MineGuidePop(context);
            if (!mineGuidePop.isShowing() && context != null) {
                mineGuidePop.showAtLocation(view, Gravity.CENTER, 0, 0);
            }
            userInfo.saveGuideMine(true);
        }
    }

    public static void showBarGuidePop(Context context, View view) {
        if(userInfo == null){
            userInfo = UserInfoUtil.getInstance(context);
        }
        boolean guide = userInfo.getGuideBar();
        if(!guide){
            BarGuidePop barGuidePop = new BarGuidePop(context);
            if (!barGuidePop.isShowing() && context != null) {
                barGuidePop.showAtLocation(view, Gravity.CENTER, 0, 0);
            }
            userInfo.saveGuideBar(true);
        }
    }

    /**
     * Inflates guide_menu as its content; the other three popups repeat this setup with a
     * different layout resource.
     */
    static class MenuGuidePop extends PopupWindow {

        private View parent;
        private LinearLayout screening_layout;

        public MenuGuidePop(Context context) {
            super(context);
            // layout view
            parent = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.guide_menu, null);

            // popuwindow layout
            setContentView(parent);

            // layout params
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // MATCH_PARENT in both dimensions makes the overlay cover the window, so the touch
            // listener receives taps anywhere on screen.
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            // A focusable popup takes key and touch input ahead of the screen beneath it.
            this.setFocusable(true);
            this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // color
            ColorDrawable dw = new ColorDrawable(0x00000000);
            // A non-null, fully transparent background lets the screen below stay visible while
            // still allowing the popup to close on back press and outside touches.
            this.setBackgroundDrawable(dw);

            parent.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch event dismisses the overlay, including the initial press;
                    // returning true consumes it so nothing beneath reacts.
                    dismiss();
                    return true;
                }
            });
        }
    }

    /**
     * Same setup as MenuGuidePop, with guide_status as content.
     */
    static class StatusGuidePop extends PopupWindow {

        private View parent;
        private LinearLayout screening_layout;

        public StatusGuidePop(Context context) {
            super(context);
            // layout view
            parent = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.guide_status, null);

            // popuwindow layout
            setContentView(parent);

            // layout params
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            this.setFocusable(true);
            this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // color
            ColorDrawable dw = new ColorDrawable(0x00000000);
            this.setBackgroundDrawable(dw);

            parent.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismiss();
                    return true;
                }
            });
        }
    }

    /**
     * Same setup as MenuGuidePop, with guide_mine as content.
     */
    static class MineGuidePop extends PopupWindow {

        private View parent;
        private LinearLayout screening_layout;

        public MineGuidePop(Context context) {
            super(context);
            // layout view
            parent = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.guide_mine, null);

            // popuwindow layout
            setContentView(parent);

            // layout params
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            this.setFocusable(true);
            this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // color
            ColorDrawable dw = new ColorDrawable(0x00000000);
            this.setBackgroundDrawable(dw);

            parent.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismiss();
                    return true;
                }
            });
        }
    }

    /**
     * Same setup as MenuGuidePop, with guide_bar as content.
     */
    static class BarGuidePop extends PopupWindow {

        private View parent;
        private LinearLayout screening_layout;

        public BarGuidePop(Context context) {
            super(context);
            // layout view
            parent = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.guide_bar, null);
            // popuwindow layout
            setContentView(parent);

            // layout params
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            this.setFocusable(true);
            this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // color
            ColorDrawable dw = new ColorDrawable(0x00000000);
            this.setBackgroundDrawable(dw);

            parent.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismiss();
                    return true;
                }
            });
        }
    }
}
