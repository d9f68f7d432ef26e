/*
 * Search box pinned to the top of the screen. Tapping the search icon hands the typed text to the
 * subclass through searchBtnClick when it is non-empty, then closes the dialog either way.
 */
package com.evsara.aiyep.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.evsara.aiyep.R;

public abstract class BarSearchDialog extends Dialog implements View.OnClickListener {

    private EditText et_bar_search;
    private ImageView iv_barsearch_click;

    public BarSearchDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        setContentView(R.layout.dialog_searchbar);
        et_bar_search = (EditText) findViewById(R.id.et_bar_search);
        iv_barsearch_click = (ImageView) findViewById(R.id.iv_barsearch_click);
        iv_barsearch_click.setOnClickListener(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window win = getWindow();
        win.getDecorView().setPadding(10, 0, 10, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // TOP gravity places the window at the top of the screen instead of the default centre.
        win.setGravity(Gravity.TOP);//位于顶部
        win.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_barsearch_click) {
            // TextUtils.isEmpty only checks length, so whitespace-only input still counts and is
            // passed on unchanged.
            if (!TextUtils.isEmpty(et_bar_search.getText())) {
                searchBtnClick(et_bar_search.getText().toString());
            }
            // Closes after every icon tap, including the empty-input case where no search is
            // reported.
            dismiss();
        }
    }

    protected abstract void searchBtnClick(String strKey);

}
