/*
 * Full-width dialog with two selectable account rows. Tapping a row shows that row's check image,
 * hides the other row's, passes a fixed Chinese label to the subclass's chooseAccount and closes
 * the dialog. Subclasses decide what the chosen label does. Touching outside cancels the dialog
 * with no callback, because only the two rows have click listeners.
 */
package com.evsara.aiyep.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evsara.aiyep.R;

public abstract class AccountChooseDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout ll_weixin_sel;
    private RelativeLayout ll_zhifu_sel;
    private ImageView weixin_way_sel;
    private ImageView zhifu_way_sel;

    public AccountChooseDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        setContentView(R.layout.dialog_choose_account);
        zhifu_way_sel = (ImageView) findViewById(R.id.way_dialog_zhifu);
        weixin_way_sel = (ImageView) findViewById(R.id.way_dialog_weixin);
        ll_weixin_sel = (RelativeLayout) findViewById(R.id.ll_weixin);
        ll_weixin_sel.setOnClickListener(this);
        ll_zhifu_sel = (RelativeLayout) findViewById(R.id.ll_zhifu);
        ll_zhifu_sel.setOnClickListener(this);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window win = getWindow();
        // A 10 px left and right decor padding combined with MATCH_PARENT width leaves a small
        // margin at the screen edges, and WRAP_CONTENT height sizes the dialog to the layout.
        win.getDecorView().setPadding(10, 0, 10, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        if (v == ll_weixin_sel) {
            int visibility = zhifu_way_sel.getVisibility();
            visibility = weixin_way_sel.getVisibility();
            weixin_way_sel.setVisibility(View.VISIBLE);
            zhifu_way_sel.setVisibility(View.INVISIBLE);
            // The ll_weixin row reports the bank-card label "银行卡", and the ll_zhifu row below
            // reports "支付宝".
            chooseAccount("银行卡");
        } else if (v == ll_zhifu_sel) {
            int visibility = zhifu_way_sel.getVisibility();
            visibility = weixin_way_sel.getVisibility();
            zhifu_way_sel.setVisibility(View.VISIBLE);
            weixin_way_sel.setVisibility(View.INVISIBLE);
            chooseAccount("支付宝");
        }
        // dismiss runs after the callback for either row, so chooseAccount still sees the dialog
        // showing.
        dismiss();
    }

    protected abstract void chooseAccount(String accountType);

}
