/*
 * Adapts a list of CarSortModel into ListView rows that are built in code, with no layout file.
 * Each row is a letter header above a logo and name line. The header is hidden when a row's sort
 * letter equals the row before it, so the list must already be sorted (for example with
 * PinyinComparator) for each letter to appear once. getPositionForSection lets an index bar jump
 * to the first row of a letter. Logos load through Universal Image Loader only after that loader
 * has been initialised.
 */
package com.evsara.aiyep.sortListView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The car brands list, grouped by sort letter: the first row of each letter shows the letter
 * above the brand's logo and name.
 */
public class SortAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Not final: updateListView swaps it. The adapter reads the caller's list directly, so changes
     * to it show only after notifyDataSetChanged.
     */
    private List<CarSortModel> list;

    public SortAdapter(Context context, List<CarSortModel> list) {
        this.context = context;
        this.list = list;
    }

    /** Shows another list (the adapter keeps it, not a copy). */
    public void updateListView(List<CarSortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView never asks for a row.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable when the list is replaced.
        return position;
    }

    /** The first position whose sort letter starts with the given character, or -1. */
    public int getPositionForSection(int section) {
        // Linear scan from the top that returns the first match. section is a character code, so
        // 'B' (66) matches "B" and also "bmw", because the first character is upper-cased before
        // the comparison.
        for (int i = 0; i < getCount(); i++) {
            String letter = list.get(i).getSortLetters();
            if (letter != null && letter.length() > 0
                    && Character.toUpperCase(letter.charAt(0)) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse their ViewHolder, so the view tree is built only once per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createRow(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CarSortModel model = list.get(position);
        String letter = model.getSortLetters();
        String previous = position > 0 ? list.get(position - 1).getSortLetters() : null;
        // Headers for letters A, A, B show on rows 0 and 2 only. A null letter always shows a "#"
        // header, even on consecutive rows. The comparison is case-sensitive, so "a" after "A"
        // starts a new header.
        if (position == 0 || letter == null || !letter.equals(previous)) {
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(letter == null ? "#" : letter);
        } else {
            holder.letter.setVisibility(View.GONE);
        }
        holder.name.setText(model.getCarName());
        // Cleared first, so a recycled row does not keep the previous car's logo while the new one
        // loads, or when this car has none.
        holder.logo.setImageDrawable(null);
        ImageLoader loader = ImageLoader.getInstance();
        // Skips loading until the ImageLoader is configured, because Universal Image Loader
        // refuses display calls before init. Such rows keep a blank logo.
        if (model.getCarLogo() != null && loader.isInited()) {
            loader.displayImage(model.getCarLogo(), holder.logo);
        }
        return convertView;
    }

    private View createRow(ViewHolder holder) {
        float density = context.getResources().getDisplayMetrics().density;
        // Converts 10 dp to pixels, rounding to nearest. At density 1.5: 10 × 1.5 + 0.5 = 15.5,
        // which gives 15 px. At 2.75: 28 px.
        int pad = (int) (10 * density + 0.5f);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);

        holder.letter = new TextView(context);
        holder.letter.setPadding(pad, pad / 2, pad, pad / 2);
        holder.letter.setBackgroundColor(0xFFEEEEEE);
        holder.letter.setTextColor(0xFF666666);
        row.addView(holder.letter, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout line = new LinearLayout(context);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setGravity(Gravity.CENTER_VERTICAL);
        line.setPadding(pad, pad, pad, pad);
        holder.logo = new ImageView(context);
        holder.logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The logo is a 36 dp square, 99 px at density 2.75 (99.0 + 0.5 truncated).
        int logoSize = (int) (36 * density + 0.5f);
        line.addView(holder.logo, new LinearLayout.LayoutParams(logoSize, logoSize));
        holder.name = new TextView(context);
        holder.name.setPadding(pad, 0, 0, 0);
        holder.name.setTextColor(0xFF333333);
        // Zero width with weight 1 makes the name take the space left after the logo.
        line.addView(holder.name, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        row.addView(line, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private static class ViewHolder {
        TextView letter;
        ImageView logo;
        TextView name;
    }
}
