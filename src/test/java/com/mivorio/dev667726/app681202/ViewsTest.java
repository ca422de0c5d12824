/*
 * Measures the app's custom views under Robolectric inside a bare Activity.
 * ColumnGridLayoutManager must scale its span count by the RecyclerView's width against the screen
 * width, but only once layout has run. AspectRatioImageView is built from attribute sets and
 * measured with a 100x50 bitmap under several flag, anchor and spec cases. The index screen's
 * recycler must drop its adapter when it leaves the window.
 */
package com.mivorio.dev667726.app681202;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

  @Test
  public void columnCountFollowsTheWidthAgainstTheScreenOnceLaidOut() {
    int screen = ScreenUtils.getScreenWidth(activity);
    RecyclerView recycler = new RecyclerView(activity);
    // The recycler is twice the screen width, so each column count should double after layout: 2
    // becomes 4.
    activity.setContentView(recycler, new ViewGroup.LayoutParams(2 * screen, ViewGroup.LayoutParams.MATCH_PARENT));
    ColumnGridLayoutManager twoColumns = new ColumnGridLayoutManager(activity, 2);
    recycler.setLayoutManager(twoColumns);
    // Not laid out yet: the count waits for the layout.
    assertEquals(2, twoColumns.getSpanCount());
    // Idling runs the pending layout pass that sets the span count.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(4, twoColumns.getSpanCount());

    // The recycler is already laid out, so a new manager with 3 reports 6 without idling.
    ColumnGridLayoutManager threeColumns = new ColumnGridLayoutManager(activity, 3);
    recycler.setLayoutManager(threeColumns);
    assertEquals(6, threeColumns.getSpanCount());
  }

  /**
   * A non-null anchorId also sets widthRatio 0.5, capping the photo at half that ancestor's width.
   * The 100x50 bitmap gives a 2:1 ratio, and the view sits in a 200x400 frame with the photo_frame
   * id.
   */
  private AspectRatioImageView measured(String flags, int spec, String anchorId) {
    Robolectric.AttributeSetBuilder attrs = Robolectric.buildAttributeSet()
        .addAttribute(R.attr.aspectRatioFlags, flags);
    if (anchorId != null) {
      attrs.addAttribute(R.attr.ratioAnchor, anchorId).addAttribute(R.attr.widthRatio, "0.5");
    }
    AspectRatioImageView view = new AspectRatioImageView(activity, attrs.build());
    view.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
    FrameLayout anchor = new FrameLayout(activity);
    anchor.setId(R.id.photo_frame);
    anchor.addView(view);
    activity.setContentView(anchor, new ViewGroup.LayoutParams(200, 400));
    view.measure(spec, spec);
    return view;
  }

  private static String size(View view) {
    return view.getMeasuredWidth() + "x" + view.getMeasuredHeight();
  }

  @Test
  public void photoSizeFollowsItsRatioFlagsAndAnchor() {
    int exactly = MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY);
    int atMost = MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST);
    // Flags 3 and 1 take the exact 300 width and derive the height from the 2:1 ratio: 300 / 2 =
    // 150. Flag 2 takes 300 as the height and doubles it for a width of 600.
    assertEquals("300x150", size(measured("3", exactly, null)));
    assertEquals("300x150", size(measured("1", exactly, null)));
    assertEquals("600x300", size(measured("2", exactly, null)));
    // The anchor is 200 wide and the width ratio 0.5: the photo gets at most 100.
    assertEquals("100x50", size(measured("3", exactly, "@id/photo_frame")));
    // No ancestor has this id: the search ends at the window and nothing caps the photo.
    assertEquals("300x150", size(measured("3", exactly, "@id/caption")));
    // Flags 0 under an AT_MOST 300 spec keep the drawable's own 100x50 size.
    assertEquals("100x50", size(measured("0", atMost, null)));
    // In a vertical scroll the height is open: the width alone sets the size.
    AspectRatioImageView scrolled = measured("3", exactly, null);
    scrolled.measure(exactly, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    assertEquals("300x150", size(scrolled));
    // With no drawable there is no ratio to apply, and the view measures 0x0.
    AspectRatioImageView empty = measured("3", atMost, null);
    empty.setImageDrawable(null);
    empty.measure(atMost, atMost);
    assertEquals("0x0", size(empty));
  }

  @Test
  public void theIndexRecyclerDropsItsAdapterOnLeavingTheWindow() {
    Gallery107269 index = Robolectric.buildActivity(Gallery107269.class).setup().get();
    RecyclerView recycler = index.findViewById(R.id.recycler);
    // Removing the recycler from its parent detaches it from the window, after which the test
    // expects the adapter to be null.
    assertNotNull(recycler.getAdapter());
    ((ViewGroup) recycler.getParent()).removeView(recycler);
    assertNull(recycler.getAdapter());
  }
}
