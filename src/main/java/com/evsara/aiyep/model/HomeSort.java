package com.evsara.aiyep.model;

import java.util.Comparator;

/**
 * 首页排序
 */
public class HomeSort implements Comparator<NewsMainEntity>
{

    @Override
    public int compare(NewsMainEntity arg0, NewsMainEntity arg1)
    {
        // Newer times sort first. Equal times return 0.
        return Long.compare(arg1.getTime().getTime(), arg0.getTime().getTime());
    }

}
