/*
 * A GridLayoutManager that can raise its column count to suit the width of its RecyclerView. On
 * attach it keeps a weak reference to the view and recomputes the span count from the stored base.
 * If the view has not been laid out yet, a one-shot global layout listener repeats the computation
 * after layout. When autofit in ScreenUtils is off, the base count is kept.
 */
package com.mivorio.dev667726.app681202;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
  /**
   * Weak so the manager does not keep the view alive; empty until attached and again after detach.
   */
  protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);
  /**
   * Last value passed to setSpanCount, computed counts included; computeSpanCount starts from it.
   */
  protected int spanCount;

  protected final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private RecyclerView recyclerView;

    public LayoutListener(RecyclerView recyclerView) {
      this.recyclerView = recyclerView;
    }

    public final void onGlobalLayout() {
      View view = this.recyclerView;

      // Removes itself first so it runs once; removeGlobalOnLayoutListener is the name before
      // Jelly Bean.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      else
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

      ((GridLayoutManager)this.recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(spanCount));
    }
  }

  public ColumnGridLayoutManager(Context context, int spanCount) {
    super(context,spanCount);
  }

  protected final int computeSpanCount(int spanCount) {
    // picks the column count (spanCount up to spanCount + 8) whose column width
    // comes closest to the screen width divided by spanCount
    int viewWidth = 0;
    int bestColumnCount = 0;

    RecyclerView recyclerView = recyclerViewRef.get();

    if(recyclerView == null)
      return spanCount;

    // Width is 0 before the first layout, so the real count is set later by the listener.
    if(recyclerView.getWidth() == 0) {
      recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(recyclerView));
      return spanCount;
    }

    Context context = recyclerView.getContext();

    if(ScreenUtils.isAutofitEnabled(context)) {
      viewWidth = recyclerView.getWidth();
      // Example: screen 1080 and spanCount 3 give a target of 360; a 1500-wide view gives widths
      // 500, 375, 300 for 3, 4, 5 columns, so 4 wins.
      int targetColumnWidth = ScreenUtils.getScreenWidth(context) / spanCount;

      int columnWidth;
      int n;
      int bestDistance = Integer.MAX_VALUE;

      for(n = 0; n < 9; ++n) {
        int columnCount = spanCount + n;
        columnWidth = viewWidth / columnCount;
        int distance = Math.abs(columnWidth - targetColumnWidth);

        if(distance < bestDistance) {
          bestColumnCount = columnCount;
          bestDistance = distance;
        } else if(distance > bestDistance) {
          // Stops at the first rise in distance; on a tie the smaller column count is kept.
          return bestColumnCount;
        }
      }

      return bestColumnCount;
    } else {
      viewWidth = recyclerView.getWidth();
      return spanCount;
    }
  }

  public void onAttachedToWindow(RecyclerView recyclerView) {
    super.onAttachedToWindow(recyclerView);
    recyclerViewRef = new WeakReference<RecyclerView>(recyclerView);
    setSpanCount(computeSpanCount(spanCount));
  }

  @Override
  public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
    super.onDetachedFromWindow(view, recycler);
    // While detached, computeSpanCount returns its argument unchanged.
    recyclerViewRef = new WeakReference<RecyclerView>(null);
  }

  public void setSpanCount(int spanCount) {
    super.setSpanCount(spanCount);
    this.spanCount = spanCount;
  }
}
