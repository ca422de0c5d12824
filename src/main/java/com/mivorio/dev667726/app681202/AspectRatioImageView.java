/*
 * Sizes an ImageView from its drawable's intrinsic proportions, using flags, ratios and an anchor
 * id read once from XML attributes in the constructor. onMeasure takes the space the parent offers
 * minus padding, may cap it by a scaled size of an ancestor view, then derives one or both sides
 * from the drawable and passes exact specs to ImageView's own measuring. With no drawable, no flag
 * set, or no positive intrinsic size, it measures like a plain ImageView.
 */
package com.mivorio.dev667726.app681202;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView
  extends ImageView {
  /**
   * When set alone, the offered width is kept and the height follows the drawable's ratio.
   */
  private final boolean useWidthRatio;
  /**
   * When set alone, the offered height is kept and the width follows the drawable's ratio.
   */
  private final boolean useHeightRatio;
  private final double widthRatio;
  private final double heightRatio;
  /**
   * -1 means no anchor; otherwise the id of an ancestor whose scaled size caps this view's space.
   */
  private final int anchorViewId;

  public AspectRatioImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
    // The flags are a bit mask: bit 1 sets useWidthRatio, bit 2 sets useHeightRatio, and a value
    // of 3 sets both.
    useWidthRatio = (a.getInt(R.styleable.AspectRatioImageView_aspectRatioFlags,0) & 1) == 1;
    useHeightRatio = (a.getInt(R.styleable.AspectRatioImageView_aspectRatioFlags,0) & 2) == 2;

    anchorViewId = a.getResourceId(R.styleable.AspectRatioImageView_ratioAnchor,-1);
    widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio,1f);
    heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio,1f);

    // The TypedArray must be recycled once read, so every value is copied into a field before this
    // call.
    a.recycle();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width_mode = MeasureSpec.getMode(widthMeasureSpec);
    int height_mode = MeasureSpec.getMode(heightMeasureSpec);

    int width_size = MeasureSpec.getSize(widthMeasureSpec);
    int height_size = MeasureSpec.getSize(heightMeasureSpec);

    int paddingX = getPaddingLeft() + getPaddingRight();
    int paddingY = getPaddingTop() + getPaddingBottom();

    // Space for the image itself; the anchor step below may make it smaller, never larger.
    double widthPixels = MeasureSpec.getSize(widthMeasureSpec) - paddingX;
    double heightPixels = MeasureSpec.getSize(heightMeasureSpec) - paddingY;

    // The anchor is consulted only when at least one ratio differs from 1, so an anchor id with
    // default ratios has no effect.
    if(anchorViewId != -1 && (widthRatio != 1.0 || heightRatio != 1.0)) {
      View view;
      ViewParent parent = getParent();

      // Walks up the parents until one has the anchor id, stopping where the chain of parent
      // views ends (at null, or at the window root, which is not a View).
      while(parent instanceof View && (view = (View)parent) != null) {
        if(view.getId() == anchorViewId) {
          ViewGroup.LayoutParams lp = view.getLayoutParams();

          if(lp != null) {
            // A positive layout width is a fixed size; MATCH_PARENT and WRAP_CONTENT are negative,
            // so the measured width is used instead. For example, lp.width 400, widthRatio 0.5 and
            // padding 20 give a cap of 180.
            double anchorWidthPixels = (lp.width > 0 ? lp.width : view.getMeasuredWidth()) * widthRatio - paddingX;
            double anchorHeightPixels;

            if(lp.height > 0) {
              anchorHeightPixels = lp.height * heightRatio - paddingY;
            } else {
              anchorHeightPixels = view.getMeasuredHeight() * heightRatio - paddingY;
            }

            // The anchor only shrinks the available space; a cap of zero or less is ignored.
            if(anchorWidthPixels > 0 && widthPixels > anchorWidthPixels) {
              widthPixels = anchorWidthPixels;
            }

            if(anchorHeightPixels > 0 && heightPixels > anchorHeightPixels) {
              heightPixels = anchorHeightPixels;
            }
          }

          // Stops at the first ancestor with the id, even when it has no layout params.
          break;
        }

        parent = view.getParent();
      }
    }

    Drawable d = getDrawable();
    if (d != null) {
      if(useWidthRatio && useHeightRatio) {
        final double drawableWidth = d.getIntrinsicWidth();
        final double drawableHeight = d.getIntrinsicHeight();

        // A non-positive intrinsic size gives no ratio, so measuring falls through to the default
        // at the end.
        if (drawableWidth > 0.0 && drawableHeight > 0.0) {
          final double widthScale = widthPixels / drawableWidth;
          final double heightScale = heightPixels / drawableHeight;
          // Takes the smaller scale so the drawable fits both ways. For example, 300x300 available
          // and a 100x50 drawable give scales 3 and 6, so the result is 300x150. A side whose mode
          // is UNSPECIFIED, such as the height in a vertical scroll, sets no limit.
          final double scale = height_mode == MeasureSpec.UNSPECIFIED ? Math.abs(widthScale)
              : width_mode == MeasureSpec.UNSPECIFIED ? Math.abs(heightScale) : Math.min(Math.abs(widthScale), Math.abs(heightScale));
          // Adding 0.5 before the cast rounds to the nearest pixel; padding is added back in the
          // specs below, and EXACTLY makes ImageView take that size.
          int width = (int)(drawableWidth * scale + 0.5);
          int height = (int)(drawableHeight * scale + 0.5);

          widthMeasureSpec = MeasureSpec.makeMeasureSpec(width + paddingX, MeasureSpec.EXACTLY);
          heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + paddingY, MeasureSpec.EXACTLY);

          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
          return;
        }
      } else if(useWidthRatio) {
        final double drawableWidth = d.getIntrinsicWidth();

        if(drawableWidth > 0.0) {
          // Height follows the width: 200 available pixels and a 100x50 drawable give 100. The
          // width spec is passed on unchanged.
          int height = (int)(0.5 + widthPixels * d.getIntrinsicHeight() / drawableWidth);

          heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + paddingY, MeasureSpec.EXACTLY);

          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
          return;
        }
      } else if(useHeightRatio) {
        final double drawableHeight = d.getIntrinsicHeight();

        if(drawableHeight > 0.0) {
          // Width follows the height the same way; the height spec is passed on unchanged.
          int width = (int)(0.5 + heightPixels * d.getIntrinsicWidth() / drawableHeight);

          widthMeasureSpec = MeasureSpec.makeMeasureSpec(width + paddingX, MeasureSpec.EXACTLY);

          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
          return;
        }
      }
    }
    // Also reached when a ratio branch finds no intrinsic size; the anchor cap then has no effect,
    // as it only changed local values.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
