/*
 * Callback that receives the position of a tapped item.
 */
package com.mivorio.dev667726.app681202;

public interface ItemClickListener {
  void onItemClick(int position);
}
