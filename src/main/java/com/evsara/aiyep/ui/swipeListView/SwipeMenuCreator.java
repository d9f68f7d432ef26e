/*
 * Declares a single callback, create, that receives a SwipeMenu instance.
 */
package com.evsara.aiyep.ui.swipeListView;

public interface SwipeMenuCreator {

    public void create(SwipeMenu menu);
}
