package com.evsara.aiyep.sortListView;

import android.content.Context;
import android.util.AttributeSet;

import com.evsara.aiyep.views.EditTextWithRemoveImg;

/**
 * The car search field: an EditText with a clear button at its right end while it holds text.
 */
public class ClearEditText extends EditTextWithRemoveImg {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
