/*
 * Stand-in for AlertView (com.bigkoo.alertview), which no registry here serves.
 */
package com.bigkoo.alertview;

/** Gets the tapped button: destructive ones from 0, then the others; cancel is -1. */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
