package com.evsara.aiyep.ui;

/**
 * How a JazzyViewPager animates pages while they are swiped.
 */
public enum TransitionEffect {
    Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut,
    RotateUp, RotateDown, Accordion
}
