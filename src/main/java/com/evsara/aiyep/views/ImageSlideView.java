/*
 * Shows a looping image carousel with one indicator dot per slide. Callers add PageItems and then
 * call init. init builds the dots, installs an adapter that reports Integer.MAX_VALUE pages and
 * maps each position to an item by modulo, and starts deep in that range. While autoplay is on, a
 * single-thread scheduled executor posts a message every interval seconds, and a Handler on the
 * view's thread advances the pager by one. Touch-down, detach and attach stop or restart that
 * timer. onMeasure can derive one side from a width/height ratio attribute.
 */
package com.evsara.aiyep.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evsara.aiyep.R;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressLint("HandlerLeak")
public class ImageSlideView extends FrameLayout implements View.OnClickListener {

    private ViewPager viewPager;
    private ScheduledExecutorService scheduledExecutorService;
    private LinearLayout llDotContainer;
    private float density;
    /**
     * Seconds between automatic page turns, used with TimeUnit.SECONDS. The default of 5 applies
     * only without attrs, because the attrs constructor path falls back to 10.
     */
    private int interval = 5;
    private boolean autoPlay = true;
    private ImageLoader mLoader;
    private DisplayImageOptions mOptions;
    private List<PageItem> itemList = new ArrayList<PageItem>();
    /**
     * Pager position last selected or advanced to. It is a raw virtual position, not an item
     * index.
     */
    private int currentItem = 0;
    /**
     * Width divided by height; 0 turns off ratio sizing in onMeasure.
     */
    private float ratio = 0;
    private Context context;
    /**
     * Created with no Looper, so it runs on the thread that built the view. Each message moves one
     * page forward with a smooth scroll.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            currentItem++;
            viewPager.setCurrentItem(currentItem, true);
        }
    };

    public ImageSlideView(Context context) {
        this(context, null);
    }

    public ImageSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageSlideView);
            // Index 0 is the first attribute of the ImageSlideView styleable; the default 0 leaves
            // ratio sizing off.
            ratio = a.getFloat(0, 0);
            a.recycle();
        }
        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
        density = metric.density;
        if (attrs != null) {
            // A null namespace reads unprefixed attributes, so these only apply when written
            // without a namespace prefix.
            autoPlay = attrs.getAttributeBooleanValue(null, "autoPlay", true);
            interval = attrs.getAttributeIntValue(null, "interval", 10);
        }

        // attachToRoot is true, so the layout becomes this view's child and findViewById can reach
        // dot_container and viewPager.
        LayoutInflater.from(context).inflate(R.layout.view_image_slide, this, true);
        this.llDotContainer = (LinearLayout) findViewById(R.id.dot_container);
    }

    /**
     * Shuts down any previous executor first so only one timer runs. The first tick comes after
     * one full interval.
     */
    private void startPlay() {
        stopPlay();
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), interval, interval, TimeUnit.SECONDS);
    }

    private void stopPlay() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            // After shutdown, the periodic task is not run again, though a tick already running
            // may finish.
            scheduledExecutorService.shutdown();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // viewPager stays null until init succeeds, so attaching before init does not start the
        // timer.
        if (autoPlay && viewPager != null) {
            startPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPlay();
        super.onDetachedFromWindow();
    }

    /**
     * Items must be added first; with an empty list this returns early and viewPager stays null,
     * so autoplay and setCurrentPage do nothing.
     */
    public void init(Context context) {
        if (itemList.isEmpty()) {
            return;
        }
        // Clears old dots so calling init again after changing items does not duplicate them.
        llDotContainer.removeAllViews();
        for (PageItem pi : itemList) {
            addDot(pi);
        }

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setFocusable(true);

        // The loader and options must be set before the adapter is installed, because getPage uses
        // them for HTTP items.
        mLoader = ImageLoader.getInstance();
        mOptions = ImageLoderUtil.getOptions(1);
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        // Starting far from 0 leaves room to swipe backwards, and the start is a multiple of the
        // item count, so it shows item 0. For example, with 3 items it starts at 30000, and 30000
        // % 3 = 0.
        viewPager.setCurrentItem(itemList.size() * 10000, true);

        if (autoPlay) {
            startPlay();
        }
    }

    /**
     * index is a raw pager position; the item shown is index % item count.
     */
    public void setCurrentPage(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index, true);
        }
    }

    public void addItem(PageItem pageItem) {
        itemList.add(pageItem);
    }

    public void clearItem() {
        itemList.clear();
    }

    private View getPage(PageItem pageItem) {
        ImageView view = new ImageView(context);
        view.setScaleType(pageItem.scaleType);
        if (pageItem.imageSource == PageItem.SOURCE_RESOURCE) {
            view.setImageResource(pageItem.imageResId);
        } else if (pageItem.imageSource == PageItem.SOURCE_HTTP) {
            mLoader.displayImage(pageItem.urlPath, view, mOptions);
        }
        return view;
    }

    /**
     * Dots are 8dp square with 2dp margins, converted using the screen density. At density 2 that
     * gives a 16px dot with 4px margins. Its colour is set later by onPageSelected.
     */
    private void addDot(PageItem pageItem) {
        ImageView ivDot = new ImageView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (8 * density), (int) (8 * density));
        int margin = (int) (2 * density);
        lp.setMargins(margin, margin, margin, margin);
        ivDot.setLayoutParams(lp);
        llDotContainer.addView(ivDot);

        // Stores the dot in the item so onPageSelected can recolour it by list index.
        pageItem.ivDot = ivDot;
    }

    /**
     * Describes one slide. imageSource selects whether getPage uses imageResId or urlPath, and
     * data rides along to the click listener.
     */
    public static class PageItem {
        public static final int SOURCE_RESOURCE = 1;
        public static final int SOURCE_HTTP = 2;
        public static final int SOURCE_FILE = 3;

        public int imageSource;
        public int imageResId;
        public String urlPath;
        public Object data;
        public ImageView ivDot;
        public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

        public PageItem(int imageSource, int resId, String urlPath, Object data) {
            this.imageSource = imageSource;
            this.imageResId = resId;
            this.urlPath = urlPath;
            this.data = data;
        }

        private PageItemClickListener itemClickListener;

        public PageItemClickListener getItemClickListener() {
            return itemClickListener;
        }

        public void setItemClickListener(PageItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public static interface PageItemClickListener {
            void onItemClick(PageItem data);
        }
    }

    /**
     * Runs on the executor thread, so it only posts a message and leaves the page change to the
     * handler's thread.
     */
    private class SlideShowTask implements Runnable {

        @Override
        public void run() {
            // viewPager is non-null here, since every startPlay call happens after init has set
            // it.
            synchronized (viewPager) {
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * True once the pager has reached the settling state, meaning a page change is completing.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int state) {
            // States 1, 2 and 0 are ViewPager's dragging, settling and idle states.
            switch (state) {
                case 1:// 手势滑动
                    isAutoPlay = false;
                    break;
                case 2:// 界面切换
                    isAutoPlay = true;
                    break;
                case 0:// 滑动结束
                    // On reaching position 0 after settling, jump back to the same item at
                    // size*10000 without animation so backward swipes can continue.
                    if (viewPager.getCurrentItem() == 0 && isAutoPlay) {
                        viewPager.setCurrentItem(itemList.size() * 10000);
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            // Keeping this in step means the next timer tick advances from where the user left
            // off.
            currentItem = pos;
            // Maps the virtual position to an item; with 3 items, position 30004 gives item 1.
            int p = pos % itemList.size();
            for (int i = 0; i < itemList.size(); i++) {
                if (i == p) {
                    itemList.get(p).ivDot.setBackgroundResource(R.drawable.dot_black);
                } else {
                    itemList.get(i).ivDot.setBackgroundResource(R.drawable.dot_white);
                }
            }
        }

    }

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            view.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View page = null;
            // With no items, no page is added and null is returned.
            if (itemList.size() == 0) {
                return page;
            }
            final PageItem item;
            int p = position % itemList.size();
            item = itemList.get(p);
            page = getPage(itemList.get(p));
            // item is captured per page, so the click reports the slide that was tapped; nothing
            // happens if the item has no listener.
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getItemClickListener() != null) {
                        item.getItemClickListener().onItemClick(item);
                    }
                }
            });
            view.addView(page);
            return page;
        }

        @Override
        public int getCount() {
            // A practically endless count makes the carousel loop; positions wrap back onto the
            // list by modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the view itself, so identity is
            // enough.
            return view == object;
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Stopping on down keeps the timer from moving the page under a finger; restarting on up
        // begins a fresh full interval.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopPlay();
                break;
            case MotionEvent.ACTION_UP:
                if (autoPlay && viewPager != null) {
                    startPlay();
                }
                break;
        }
        // The event is always passed on, so the pager still receives swipes.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec) - super.getPaddingLeft() - super.getPaddingRight();
        int hSize = MeasureSpec.getSize(heightMeasureSpec) - super.getPaddingTop() - super.getPaddingBottom();

        // ratio is width / height, rounded to the nearest pixel. A padded width of 600 with ratio
        // 2 gives content height 300 (600 / 2 + 0.5 truncated), plus vertical padding. Padding has
        // already been subtracted from wSize and hSize.
        if (wMode == MeasureSpec.EXACTLY && hMode != MeasureSpec.EXACTLY && ratio != 0) {// 宽度已确定，调整高度
            // Width is fixed, so height becomes exact. The other branch works the same way: a
            // padded height of 300 with ratio 1.5 gives a width of 450 plus horizontal padding.
            // When both or neither sides are exact, or ratio is 0, the specs pass through
            // unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (wSize / ratio + 0.5f) + super.getPaddingTop() + super.getPaddingBottom(), MeasureSpec.EXACTLY);
        } else if (wMode != MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY && ratio != 0) { // 高度已确定，调整宽度
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (hSize * ratio + 0.5f) + super.getPaddingLeft() + super.getPaddingRight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
