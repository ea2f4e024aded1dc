// Stand-in for the ViewTooltip library (florent37): a small tooltip, a TextView with a rounded
// coloured background added to the activity's decor view next to an anchor view. It hides on a
// tap (clickToHide) or after a delay (autoHide), removing the view and calling onHide.
package com.github.florent37.viewtooltip;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Setter calls only record settings and return this so they chain; nothing is built until show()
 * registers a one-shot pre-draw listener on the anchor, which removes itself and then calls
 * display(). display() measures the bubble against the decor width and places it from the anchor's
 * window location by position and aligned(). It clamps both margins at zero, adds the bubble to
 * the decor, and then sets up the tap and timed hides, which both go through close(). close()
 * returns early once the view is detached, so with a single show a tap followed by the auto-hide
 * timer calls onHide only once.
 */
public class ViewTooltip {

    public enum ALIGN {
        START, CENTER, END
    }

    public enum Position {
        LEFT, RIGHT, TOP, BOTTOM
    }

    public interface ListenerDisplay {
        void onDisplay(View view);
    }

    public interface ListenerHide {
        void onHide(View view);
    }

    private final Activity activity;
    private final View anchor;
    private boolean autoHide;
    private long duration;
    private boolean clickToHide;
    private ALIGN align = ALIGN.CENTER;
    private Position position = Position.TOP;
    private String text = "";
    private int textColor;
    private int color;
    private int corner;
    private int arrowWidth;
    private int arrowHeight;
    private int distanceWithView;
    private ListenerDisplay listenerDisplay;
    private ListenerHide listenerHide;
    private TextView tooltipView;

    private ViewTooltip(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    public static ViewTooltip on(Activity activity, View anchor) {
        return new ViewTooltip(activity, anchor);
    }

    public ViewTooltip autoHide(boolean autoHide, long duration) {
        this.autoHide = autoHide;
        this.duration = duration;
        return this;
    }

    public ViewTooltip clickToHide(boolean clickToHide) {
        this.clickToHide = clickToHide;
        return this;
    }

    public ViewTooltip align(ALIGN align) {
        this.align = align;
        return this;
    }

    public ViewTooltip position(Position position) {
        this.position = position;
        return this;
    }

    public ViewTooltip text(String text) {
        this.text = text;
        return this;
    }

    public ViewTooltip textColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public ViewTooltip color(int color) {
        this.color = color;
        return this;
    }

    public ViewTooltip corner(int corner) {
        this.corner = corner;
        return this;
    }

    public ViewTooltip arrowWidth(int arrowWidth) {
        this.arrowWidth = arrowWidth;
        return this;
    }

    public ViewTooltip arrowHeight(int arrowHeight) {
        this.arrowHeight = arrowHeight;
        return this;
    }

    public ViewTooltip distanceWithView(int distanceWithView) {
        this.distanceWithView = distanceWithView;
        return this;
    }

    public ViewTooltip onDisplay(ListenerDisplay listenerDisplay) {
        this.listenerDisplay = listenerDisplay;
        return this;
    }

    public ViewTooltip onHide(ListenerHide listenerHide) {
        this.listenerHide = listenerHide;
        return this;
    }

    /** Shows the tooltip at the anchor's next pre-draw, when its place is final. */
    public ViewTooltip show() {
        anchor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                anchor.getViewTreeObserver().removeOnPreDrawListener(this);
                display();
                return true;
            }
        });
        return this;
    }

    /** Removes the tooltip, if shown, and calls onHide. */
    public void close() {
        if (tooltipView == null || tooltipView.getParent() == null) {
            return;
        }
        ((ViewGroup) tooltipView.getParent()).removeView(tooltipView);
        if (listenerHide != null) {
            listenerHide.onHide(tooltipView);
        }
    }

    private void display() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(textColor);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(corner);
        view.setBackground(background);
        // The arrow is not drawn; its size only pads the bubble.
        view.setPadding(arrowWidth, arrowHeight, arrowWidth, arrowHeight);
        // At the pre-draw the window is laid out: the bubble wraps within its width.
        view.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();

        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int x;
        int y;
        if (position == Position.TOP || position == Position.BOTTOM) {
            x = Math.max(0, aligned(location[0], anchor.getWidth(), width));
            if (x + width > decor.getWidth()) {
                // The bubble wraps in the room right of x; its height is taken at that width.
                view.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth() - x, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                height = view.getMeasuredHeight();
            }
            y = position == Position.TOP
                    ? location[1] - height - distanceWithView
                    : location[1] + anchor.getHeight() + distanceWithView;
        } else {
            x = position == Position.LEFT
                    ? location[0] - width - distanceWithView
                    : location[0] + anchor.getWidth() + distanceWithView;
            y = aligned(location[1], anchor.getHeight(), height);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.leftMargin = Math.max(0, x);
        params.topMargin = Math.max(0, y);
        decor.addView(view, params);
        tooltipView = view;

        if (clickToHide) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }
        if (autoHide) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            }, duration);
        }
        if (listenerDisplay != null) {
            listenerDisplay.onDisplay(view);
        }
    }

    /** Start of a tooltip of the given size along the anchor's side, by the alignment. */
    private int aligned(int anchorStart, int anchorSize, int size) {
        if (align == ALIGN.START) {
            return anchorStart;
        } else if (align == ALIGN.END) {
            return anchorStart + anchorSize - size;
        }
        return anchorStart + (anchorSize - size) / 2;
    }
}
