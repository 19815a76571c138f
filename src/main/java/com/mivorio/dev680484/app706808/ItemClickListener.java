/*
 * Callback through which a list's rows report a tap by adapter position.
 */
package com.mivorio.dev680484.app706808;

public interface ItemClickListener {
    void onItemClick(int position);
}
