/*
 * One-method interface that reports the item a user picked, typed only as Object.
 */
package com.app.scc.interfaces;

public interface OnItemSelected {

    void onItemSelected(Object object);
}
