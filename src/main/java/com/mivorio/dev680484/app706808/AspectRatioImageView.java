/*
 * Sizes an image view so that it keeps its drawable's aspect ratio, following a bit mask read from
 * XML. Bit 1 derives height from width, bit 2 derives width from height, and both bits together
 * fit the drawable inside the available box. The constructor reads every attribute once into final
 * fields. onMeasure may first cap the available space at a fraction of a chosen ancestor's size,
 * then hands exact measure specs to ImageView.
 */
package com.mivorio.dev680484.app706808;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

    /**
     * Set when aspectMode has bit 1; aspectMode 3 sets this and widthFromHeight together.
     */
    private final boolean heightFromWidth;
    private final boolean widthFromHeight;
    private final double widthRatio;
    private final double heightRatio;
    /**
     * -1 when the attribute is absent, which turns off the ancestor cap.
     */
    private final int parentViewId;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        this.heightFromWidth = (a.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 1) == 1;
        this.widthFromHeight = (a.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 2) == 2;
        this.parentViewId = a.getResourceId(R.styleable.AspectRatioImageView_parentViewId, -1);
        this.widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        this.heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        // The TypedArray goes back to the pool here, so every attribute must be read before this
        // call.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int horizontalExtra = getPaddingLeft() + getPaddingRight();
        int verticalExtra = getPaddingTop() + getPaddingBottom();
        // Available sizes exclude padding, and padding is added back when the exact specs are
        // built below.
        double restrictedWidth = MeasureSpec.getSize(widthMeasureSpec) - horizontalExtra;
        double restrictedHeight = MeasureSpec.getSize(heightMeasureSpec) - verticalExtra;
        // The ancestor cap is skipped when no ancestor id is set, or when both ratios are exactly
        // 1.0.
        if (!(this.parentViewId == -1 || (this.widthRatio == 1.0d && this.heightRatio == 1.0d))) {
            View parentView;
            // Only the nearest ancestor with a matching id is used, and the loop stops there
            // whether or not it has layout params, or at the root, whose parent is not a view.
            for (ViewParent parent = getParent(); parent instanceof View; parent = parentView.getParent()) {
                parentView = (View) parent;
                if (parentView.getId() == this.parentViewId) {
                    ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
                    if (layoutParams != null) {
                        double calculatedParentWidth;
                        double calculatedParentHeight;
                        // A fixed positive layout size is preferred; match_parent and wrap_content
                        // are negative, so they fall back to the ancestor's last measured size.
                        // Example: width 400, widthRatio 0.5 and 20 px of horizontal padding give
                        // a cap of 180.
                        if (layoutParams.width > 0) {
                            calculatedParentWidth = layoutParams.width * this.widthRatio - horizontalExtra;
                        } else {
                            calculatedParentWidth = parentView.getMeasuredWidth() * this.widthRatio - horizontalExtra;
                        }
                        if (layoutParams.height > 0) {
                            calculatedParentHeight = layoutParams.height * this.heightRatio - verticalExtra;
                        } else {
                            calculatedParentHeight = parentView.getMeasuredHeight() * this.heightRatio - verticalExtra;
                        }
                        // A cap can only shrink the available space, and it is ignored when it is
                        // not positive.
                        if (calculatedParentWidth > 0.0d && restrictedWidth > calculatedParentWidth) {
                            restrictedWidth = calculatedParentWidth;
                        }
                        if (calculatedParentHeight > 0.0d && restrictedHeight > calculatedParentHeight) {
                            restrictedHeight = calculatedParentHeight;
                        }
                    }
                    break;
                }
            }
        }
        Drawable drawable = getDrawable();
        if (drawable == null) {
            // With no drawable there is no ratio to keep, so the view measures like a plain
            // ImageView.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (this.heightFromWidth && this.widthFromHeight) {
            double drawableWidth = drawable.getIntrinsicWidth();
            double drawableHeight = drawable.getIntrinsicHeight();
            double scale;
            // Drawables with no intrinsic size report -1, so the fit case falls back to normal
            // measuring.
            if (drawableWidth <= 0.0d || drawableHeight <= 0.0d) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            // The smaller scale factor makes the drawable fit both limits. Example: 300x300
            // available and a 600x400 drawable give scales 0.5 and 0.75, so 0.5 is used, giving
            // 300x200 plus padding.
            scale = Math.min(Math.abs(restrictedWidth / drawableWidth), Math.abs(restrictedHeight / drawableHeight));
            // Adding 0.5 before the int cast rounds positive sizes to the nearest pixel.
            super.onMeasure(MeasureSpec.makeMeasureSpec(((int) ((drawableWidth * scale) + 0.5d)) + horizontalExtra, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(((int) ((drawableHeight * scale) + 0.5d)) + verticalExtra, MeasureSpec.EXACTLY));
        } else if (this.heightFromWidth) {
            double drawableWidth = drawable.getIntrinsicWidth();
            if (drawableWidth > 0.0d) {
                // Example: 300 px available width and a 600x400 drawable give 200.5, which becomes
                // 200 plus vertical padding; the width spec is passed on unchanged.
                double newSpecHeight = ((restrictedWidth * drawable.getIntrinsicHeight()) / drawableWidth) + 0.5d;
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(((int) newSpecHeight) + verticalExtra, MeasureSpec.EXACTLY));
                return;
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (this.widthFromHeight) {
            double drawableHeight = drawable.getIntrinsicHeight();
            if (drawableHeight > 0.0d) {
                // Mirror of the height case: the height spec is passed on unchanged and the width
                // is forced to EXACTLY.
                double newSpecWidth = ((restrictedHeight * drawable.getIntrinsicWidth()) / drawableHeight) + 0.5d;
                super.onMeasure(MeasureSpec.makeMeasureSpec(((int) newSpecWidth) + horizontalExtra, MeasureSpec.EXACTLY), heightMeasureSpec);
                return;
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // aspectMode 0 leaves measuring entirely to ImageView.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
