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
        // Newer times sort first. Equal times return 1, never 0.
        return arg0.getTime().getTime() - arg1.getTime().getTime() > 0 ? -1 : 1;
    }

}
