/*
 * Wraps each row that the caller's adapter returns in a MenuRow, which holds the row view at full
 * width and a button strip to its right, so scrolling the row horizontally slides the strip into
 * view. dispatchTouchEvent runs the gesture: a down records the row under the finger, a mostly
 * sideways move past the touch slop becomes a swipe that scrolls that row, and the release opens
 * or shuts it. openRow tracks the row left open; setAdapter, MenuAdapter.getView, a button click
 * and a down outside the menu clear it. A bound row gets a new menu whenever it was built by a
 * different creator.
 */
package com.evsara.aiyep.ui.swipeListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A ListView whose rows slide left under the finger to reveal a menu built by the
 * SwipeMenuCreator. A row opens when dragged past half its menu width; tapping a menu button
 * calls the OnMenuItemClickListener with the row's adapter position and the button's index, and
 * closes the row. Touching anywhere else while a row is open closes it.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    /**
     * The scaled distance the finger must travel sideways before a move counts as a swipe.
     */
    private final int touchSlop;
    /**
     * The row left open at its full menu width, or null; only this one row is tracked as open.
     */
    private MenuRow openRow;
    /**
     * touchedRow and startOffset are the row under the finger at the last down and its scroll
     * offset at that moment; a swipe moves this row relative to that offset.
     */
    private MenuRow touchedRow;
    private float downX;
    private float downY;
    private int startOffset;
    /**
     * swiping means this gesture scrolls touchedRow and the list gets none of its moves; blocking
     * means the down shut openRow, so the rest of the gesture is swallowed.
     */
    private boolean swiping;
    private boolean blocking;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        // Rows built so far are bound again, and get the new menu.
        invalidateViews();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter's rows go away with it, so no row stays open; a null adapter is passed
        // on unwrapped.
        openRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                blocking = false;
                touchedRow = rowAt((int) downX, (int) downY);
                // The drag is applied relative to where the row already sits, so an open row can
                // be dragged shut.
                startOffset = touchedRow != null ? touchedRow.getScrollX() : 0;
                // A down while a row is open goes on to the buttons only inside the visible strip
                // of that same row; anywhere else it shuts the row and the whole gesture is
                // consumed. Example: right edge 1080 and open by 300 puts the strip at 780 and up,
                // so a down at x 800 reaches a button.
                if (openRow != null && openRow.getScrollX() > 0) {
                    boolean onMenu = openRow == touchedRow
                            && downX >= openRow.getRight() - openRow.getScrollX();
                    if (!onMenu) {
                        openRow.setOffset(0);
                        openRow = null;
                        blocking = true;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (blocking) {
                    return true;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A swipe starts at most once per gesture, on a row with a nonzero menu width,
                // when sideways travel passes the slop and beats the vertical travel, e.g. dx -20
                // and dy 5 with a slop of 16.
                if (!swiping && touchedRow != null && touchedRow.getMenuWidth() > 0
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    // The list gets a cancel so it drops the press, click or scroll it began at
                    // the down; none of the later events of this gesture reach it.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // Dragging left makes dx negative and raises the offset: startOffset 0 and dx
                    // -120 give 120, which setOffset clamps to the menu width.
                    touchedRow.setOffset((int) (startOffset - dx));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (blocking) {
                    blocking = false;
                    return true;
                }
                if (swiping) {
                    swiping = false;
                    // Released past half the menu width the row snaps open, otherwise shut; a 300
                    // px menu opens above 150. A cancel always shuts it.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && touchedRow.getScrollX() > touchedRow.getMenuWidth() / 2) {
                        touchedRow.setOffset(touchedRow.getMenuWidth());
                        openRow = touchedRow;
                    } else {
                        touchedRow.setOffset(0);
                        if (openRow == touchedRow) {
                            openRow = null;
                        }
                    }
                    // The list already had its cancel, so the release is not passed on.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private MenuRow rowAt(int x, int y) {
        // pointToPosition gives a list position; subtracting the first visible position turns it
        // into a child index. Header and footer views are not MenuRows and give null.
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof MenuRow ? (MenuRow) child : null;
    }

    private void onMenuButtonClick(MenuRow row, int index) {
        // The row shuts before the listener runs; the position reported is the one the row was
        // last bound to in MenuAdapter.getView.
        row.setOffset(0);
        if (openRow == row) {
            openRow = null;
        }
        if (onMenuItemClickListener != null) {
            onMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        }
    }

    /** A row: the adapter's view at full width, with the menu laid out to its right. */
    private class MenuRow extends ViewGroup {
        final View content;
        final LinearLayout menuView;
        /**
         * menu and builtBy record which creator filled menuView, so getView can tell when
         * setMenuCreator has made it stale; position is set on each bind.
         */
        SwipeMenu menu;
        SwipeMenuCreator builtBy;
        int position;

        MenuRow(Context context, View content) {
            super(context);
            this.content = content;
            this.menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(content);
            addView(menuView);
            // Rows span the list's width; their height comes from the content in onMeasure.
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        void buildMenu(SwipeMenuCreator creator) {
            builtBy = creator;
            // A fresh SwipeMenu is made on each build; with a null creator it stays empty, so the
            // row gets no buttons and cannot be swiped.
            menu = new SwipeMenu(getContext());
            if (creator != null) {
                creator.create(menu);
            }
            menuView.removeAllViews();
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                menuView.addView(createButton(items.get(i), i),
                        new LinearLayout.LayoutParams(items.get(i).getWidth(), LayoutParams.MATCH_PARENT));
            }
        }

        /**
         * Stacks the icon above the title, each only if set, on the item's background; index is
         * the item's place in the menu and is what the listener receives.
         */
        private View createButton(SwipeMenuItem item, final int index) {
            LinearLayout button = new LinearLayout(getContext());
            button.setOrientation(LinearLayout.VERTICAL);
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.getBackground());
            if (item.getIcon() != null) {
                ImageView icon = new ImageView(getContext());
                icon.setImageDrawable(item.getIcon());
                button.addView(icon);
            }
            if (item.getTitle() != null) {
                TextView title = new TextView(getContext());
                title.setText(item.getTitle());
                title.setTextColor(item.getTitleColor());
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                title.setGravity(Gravity.CENTER);
                button.addView(title);
            }
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuButtonClick(MenuRow.this, index);
                }
            });
            return button;
        }

        /**
         * The sum of the item widths, recomputed on each call; it bounds setOffset and sizes
         * menuView.
         */
        int getMenuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        void setOffset(int offset) {
            // Clamped to 0 through the menu width: for a 300 px menu, 350 becomes 300 and -40
            // becomes 0. A scrollX above 0 means the row is at least partly open.
            scrollTo(Math.max(0, Math.min(offset, getMenuWidth())), 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The content is measured at the row's full width, under its own height rule when it
            // has layout params, and the row takes the content's height; the strip then gets
            // exactly that height and the menu width.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = content.getLayoutParams();
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
                    lp != null ? lp.height : LayoutParams.WRAP_CONTENT);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            content.layout(0, 0, width, content.getMeasuredHeight());
            // The strip sits just past the right edge, from width to width plus the menu width,
            // hidden until the row scrolls.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
        }
    }

    /** Wraps the caller's adapter, putting each of its views into a MenuRow. */
    private class MenuAdapter implements WrapperListAdapter {
        final ListAdapter wrapped;

        MenuAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row hands its old content to the wrapped adapter as convertView, so the
            // inner adapter can reuse it too.
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            View content = wrapped.getView(position, row != null ? row.content : null, parent);
            // If the wrapped adapter returned a different view, a new row is made; the view is
            // first taken out of any parent, since a view can have only one.
            if (row == null || row.content != content) {
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                row = new MenuRow(getContext(), content);
            }
            // The menu is built on the first bind and rebuilt once setMenuCreator has set a
            // different creator, compared by identity.
            if (row.menu == null || row.builtBy != menuCreator) {
                row.buildMenu(menuCreator);
            }
            row.position = position;
            // A recycled row may have been open at another position; it is shown shut and is no
            // longer counted as open.
            row.setOffset(0);
            if (openRow == row) {
                openRow = null;
            }
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return wrapped;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return wrapped.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return wrapped.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            wrapped.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            wrapped.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return wrapped.getCount();
        }

        @Override
        public Object getItem(int position) {
            return wrapped.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return wrapped.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return wrapped.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // Item types pass through unchanged, so the list only offers a recycled row whose
            // content came from the same view type.
            return wrapped.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return wrapped.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return wrapped.isEmpty();
        }
    }
}
