package com.mivorio.dev667726.app681202;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.Locale;

/**
 * Base of the app's screens: applies the detail style, sets the content view through the
 * setContentView() hook, and gives the action bar its title and Up arrow.
 */
public abstract class MivorioActivity extends AppCompatActivity {

  protected abstract void setContentView();

  protected abstract String getActivityTitleForAnalytics();

  protected abstract String getActivityTypeForAnalytics();

  protected abstract boolean getHandleCustomWindowColor();

  protected abstract boolean isDetailActivity();

  protected abstract boolean isToolbarEnabled();

  /**
   * Whether Up is offered at all; where it goes comes from getParentClassNamesArray.
   */
  protected abstract boolean isParentReachable();

  public abstract String[] getParentClassNamesArray();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    if (isDetailActivity()) {
      getTheme().applyStyle(getDetailOverridesResId(), true);
    }
    super.onCreate(savedInstanceState);
    setContentView();

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null && isToolbarEnabled()) {
      actionBar.setDisplayHomeAsUpEnabled(isParentReachable() && getParentClass() != null);
    }
  }

  protected int getDetailOverridesResId() {
    return R.style.DetailOverrides_UnpinnedNoImage;
  }

  protected void setToolbarTitle(int resId) {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(resId);
    }
  }

  /**
   * Called when ads may be loaded again after the screen was created.
   */
  public void onDelayedAdLoad() {
  }

  /**
   * The first class named in getParentClassNamesArray that is not this screen's, or null.
   */
  private Class<?> getParentClass() {
    for (String name : getParentClassNamesArray()) {
      if (!name.equals(getClass().getName())) {
        try {
          return Class.forName(name);
        } catch (ClassNotFoundException e) {
          // Tries the next name.
        }
      }
    }
    return null;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Class<?> parent = getParentClass();
    if (item.getItemId() == android.R.id.home && parent != null) {
      startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public static class ThemeHelper {
    /**
     * Whether the name of the context's theme (ThemeResolver) contains the given word.
     */
    public boolean isParentReachable(Context context, String word) {
      int themeId = ThemeResolver.getThemeId(context);
      return themeId != 0
          && context.getResources().getResourceEntryName(themeId).toLowerCase(Locale.US).contains(word);
    }
  }
}
