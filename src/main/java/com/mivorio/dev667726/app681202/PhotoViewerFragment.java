/*
 * newInstance packs the page's asset path, title, caption and caption flag into the arguments, and
 * hands the shared ImageCache over directly. onCreateView fills the text views and sets the
 * caption's visibility without animation. It then asks the cache for the photo; on a miss, a
 * decode task fills the ImageView later. The caption flag in the arguments is the only source of
 * truth: setCaptionVisible writes it and applies it only while a view exists, and onCreateView
 * applies it to every new view.
 */
package com.mivorio.dev667726.app681202;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo screen: the photo, its title and its caption. The photo is registered for
 * the context menu, which the activity builds.
 */
public class PhotoViewerFragment extends Fragment {
  private static final String ARG_ASSET_PATH = "assetPath";
  private static final String ARG_TITLE = "title";
  private static final String ARG_CAPTION = "caption";
  private static final String ARG_CAPTION_VISIBLE = "captionVisible";

  private ImageCache imageCache;
  private View captionView;

  public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionVisible, ImageCache imageCache) {
    Bundle args = new Bundle();
    args.putString(ARG_ASSET_PATH, assetPath);
    args.putString(ARG_TITLE, title);
    args.putString(ARG_CAPTION, caption);
    args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);

    PhotoViewerFragment fragment = new PhotoViewerFragment();
    fragment.setArguments(args);
    // Not saved in the arguments, so only this fragment object carries it.
    fragment.imageCache = imageCache;
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Bundle args = getArguments();
    View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
    ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
    ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
    captionView = view.findViewById(R.id.caption);
    showCaption(false);

    // A fragment that the pager restored was not made by newInstance.
    if (imageCache == null) {
      imageCache = ImageCache.getInstance(getActivity());
    }
    String assetPath = args.getString(ARG_ASSET_PATH);
    ImageView photo = (ImageView) view.findViewById(R.id.photo);
    // The tag tells ImageTask that the view still awaits this path; it is cleared at once when the
    // cache already holds the photo.
    photo.setTag(assetPath);
    BitmapDrawable drawable = imageCache.getDrawable(assetPath, new ImageTask(photo, assetPath));
    if (drawable != null) {
      photo.setImageDrawable(drawable);
      photo.setTag(null);
    }
    registerForContextMenu(photo);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropped so that setCaptionVisible skips the view while the fragment has none.
    captionView = null;
  }

  /**
   * Kept in the arguments, so a page whose view does not exist yet shows it once made.
   */
  public void setCaptionVisible(boolean visible, boolean animate) {
    getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
    if (captionView != null) {
      showCaption(animate);
    }
  }

  private void showCaption(boolean animate) {
    boolean visible = getArguments().getBoolean(ARG_CAPTION_VISIBLE);
    // Animates only a real change. For example, visible true while the caption is GONE fades it
    // in; a flag that matches the current state just sets the visibility.
    if (animate && visible != (captionView.getVisibility() == View.VISIBLE)) {
      captionView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
          visible ? android.R.anim.fade_in : android.R.anim.fade_out));
    }
    captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
}
