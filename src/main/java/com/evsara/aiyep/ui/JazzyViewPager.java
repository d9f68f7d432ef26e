/*
 * Extends ViewPager so that one page transformer, installed in the constructor and again whenever
 * the effect changes, moves each page by the current TransitionEffect while it is swiped. The
 * transformer is an inner class that reads the pager's effect field on every call, so a new effect
 * only needs the field changed and the pages laid out again. Each call first resets the page's
 * translation, rotations, scales and alpha, then applies the effect only to pages less than one
 * page away from the center.
 */
package com.evsara.aiyep.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager whose pages move with the chosen TransitionEffect while swiped (Standard: plain
 * sliding).
 */
public class JazzyViewPager extends ViewPager {

    /**
     * Read by EffectTransformer on every frame; never null, because the setter maps null to
     * Standard.
     */
    private TransitionEffect effect = TransitionEffect.Standard;

    public JazzyViewPager(Context context) {
        this(context, null);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Normal drawing order here matches the Standard default, which has no stacking.
        setPageTransformer(false, new EffectTransformer());
    }

    public void setTransitionEffect(TransitionEffect effect) {
        // Stack needs reverse drawing order, meaning ViewPager draws pages from last to first, so
        // each page is drawn over the one after it.
        this.effect = effect == null ? TransitionEffect.Standard : effect;
        // Lays the pages out again with the new effect.
        setPageTransformer(this.effect == TransitionEffect.Stack, new EffectTransformer());
    }

    /**
     * position is the page's place relative to the current one: 0 centered, -1 one page to the
     * left, 1 one page to the right.
     */
    private class EffectTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            float width = page.getWidth();
            float height = page.getHeight();
            // Pages are reused across positions and effects, so leftover transforms are cleared
            // first; pages at -1 or beyond and 1 or beyond stay in this plain state.
            reset(page);
            if (position <= -1 || position >= 1) {
                return;
            }
            float abs = Math.abs(position);
            switch (effect) {
                case Tablet:
                    page.setPivotX(width / 2);
                    page.setPivotY(height / 2);
                    // Each page turns about its center, up to 30 degrees at the edge; at position
                    // 0.5 it is turned 15 degrees.
                    page.setRotationY(30 * position);
                    break;
                case CubeIn:
                    // The pivot sits on the edge facing the current page, so the two pages turn
                    // like faces of a cube; at 0.5 the right page hinges on its left edge at -45
                    // degrees.
                    page.setPivotX(position > 0 ? 0 : width);
                    page.setPivotY(height / 2);
                    page.setRotationY(-90 * position);
                    break;
                case CubeOut:
                    page.setPivotX(position > 0 ? 0 : width);
                    page.setPivotY(height / 2);
                    page.setRotationY(90 * position);
                    break;
                case FlipVertical:
                    // Cancels the pager's own sliding so the page flips in place.
                    page.setTranslationX(-position * width);
                    page.setRotationX(180 * position);
                    // The front page hides once it passes half a turn: position 0.3 is shown, 0.6
                    // is not.
                    page.setAlpha(abs < 0.5f ? 1 : 0);
                    break;
                case FlipHorizontal:
                    page.setTranslationX(-position * width);
                    page.setRotationY(180 * position);
                    page.setAlpha(abs < 0.5f ? 1 : 0);
                    break;
                case Stack:
                    if (position > 0) {
                        // The next page waits under the current one.
                        page.setTranslationX(-position * width);
                    }
                    break;
                case ZoomIn:
                    // At position 0.5 the page is drawn at 0.75 of its size.
                    page.setScaleX(1 - abs * 0.5f);
                    page.setScaleY(1 - abs * 0.5f);
                    break;
                case ZoomOut:
                    page.setScaleX(1 + abs * 0.5f);
                    page.setScaleY(1 + abs * 0.5f);
                    // At position 0.5 the page is 1.25 times its size and half transparent.
                    page.setAlpha(1 - abs);
                    break;
                case RotateUp:
                    page.setPivotX(width / 2);
                    page.setPivotY(0);
                    // Pivot at the top center; a page one step to the right tilts toward -15
                    // degrees.
                    page.setRotation(-15 * position);
                    break;
                case RotateDown:
                    page.setPivotX(width / 2);
                    page.setPivotY(height);
                    page.setRotation(15 * position);
                    break;
                case Accordion:
                    page.setPivotX(position > 0 ? 0 : width);
                    // Squeezes the page toward its inner edge; at position 0.25 its width is 0.75.
                    page.setScaleX(1 - abs);
                    break;
                case Standard:
                default:
                    break;
            }
        }

        /**
         * Pivots are not reset here; each effect that rotates or scales sets its own.
         */
        private void reset(View page) {
            page.setTranslationX(0);
            page.setRotation(0);
            page.setRotationX(0);
            page.setRotationY(0);
            page.setScaleX(1);
            page.setScaleY(1);
            page.setAlpha(1);
        }
    }
}
