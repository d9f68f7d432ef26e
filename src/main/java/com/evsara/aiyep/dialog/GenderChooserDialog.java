/*
 * Full-width two-row gender picker. A tap on the women row passes "女" and a tap on the men row
 * passes "男" to the subclass's chooseGender, then the dialog closes. Touching outside cancels
 * without any callback.
 */
package com.evsara.aiyep.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.evsara.aiyep.R;

public abstract class GenderChooserDialog extends Dialog implements View.OnClickListener {

    private LinearLayout ll_dl_ch_ge_women;
    private LinearLayout ll_dl_ch_ge_men;

    public GenderChooserDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        setContentView(R.layout.dialog_choose_gender);
        ll_dl_ch_ge_women = (LinearLayout) findViewById(R.id.ll_dl_ch_ge_women);
        ll_dl_ch_ge_women.setOnClickListener(this);
        ll_dl_ch_ge_men = (LinearLayout) findViewById(R.id.ll_dl_ch_ge_men);
        ll_dl_ch_ge_men.setOnClickListener(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window win = getWindow();
        // A 10 px side padding with MATCH_PARENT width leaves a small margin at the screen edges,
        // and WRAP_CONTENT height fits the dialog to its two rows.
        win.getDecorView().setPadding(10, 0, 10, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        if (v == ll_dl_ch_ge_women) {
            chooseGender("女");
        } else if (v == ll_dl_ch_ge_men) {
            chooseGender("男");
        }
        // Runs after the callback for either row, so chooseGender is called while the dialog is
        // still showing.
        dismiss();
    }


    protected abstract void chooseGender(String gender);
}
