// Stand-in for the SlidingMenu library (not served): a view attached to the activity that holds the
// content and the inflated menu; toggle shows or hides the menu over the content and calls the
// open/close listeners.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int SLIDING_CONTENT = 1;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private final FrameLayout contentFrame;
    private final FrameLayout menuFrame;
    private View menu;
    private OnOpenListener openListener;
    private OnCloseListener closeListener;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int shadowWidth;
    private int shadowDrawableRes;
    private boolean fadeEnabled;
    private float fadeDegree;

    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        contentFrame = new FrameLayout(context);
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menuFrame = new FrameLayout(context);
        menuFrame.setVisibility(View.GONE);
        addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Only LEFT is used: the menu sits at the start edge. */
    public void setMode(int mode) {
        ((LayoutParams) menuFrame.getLayoutParams()).gravity = android.view.Gravity.START;
    }

    /**
     * Only stored here, so no swipe opens the menu in this stub, unlike the library, where this
     * mode sets where a drag can open it.
     */
    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    /**
     * The shadow and fade settings are only stored here; the library draws a shadow beside the
     * content and fades the menu as it opens.
     */
    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        shadowDrawableRes = resId;
    }

    /** The strip of content (in pixels) left visible beside the open menu. */
    public void setBehindOffset(int offsetPx) {
        LayoutParams params = (LayoutParams) menuFrame.getLayoutParams();
        params.rightMargin = offsetPx;
        menuFrame.setLayoutParams(params);
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /** Only SLIDING_CONTENT is used: the activity's content view moves inside this view. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = parent.getChildAt(0);
        parent.removeView(content);
        contentFrame.addView(content);
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, menuFrame, false));
    }

    public void setMenu(View view) {
        menuFrame.removeAllViews();
        menu = view;
        menuFrame.addView(view);
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    /**
     * Shows or hides the menu at once on top of the content, whereas the library slides the
     * content aside with an animation.
     */
    public void toggle() {
        if (isMenuShowing()) {
            menuFrame.setVisibility(View.GONE);
            if (closeListener != null) {
                closeListener.onClose();
            }
        } else {
            menuFrame.setVisibility(View.VISIBLE);
            if (openListener != null) {
                openListener.onOpen();
            }
        }
    }

    public boolean isMenuShowing() {
        return menuFrame.getVisibility() == View.VISIBLE;
    }

    public View getMenu() {
        return menu;
    }
}
