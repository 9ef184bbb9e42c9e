/*
 * Callback contract for item clicks that carry a video id and long clicks that carry a name.
 */
package com.dravelor.gamerecorder.adapter;

public interface ItemActionListener {
    void onItemClicked(int position, String videoId);

    void onItemLongClicked(int position, String name);
}
