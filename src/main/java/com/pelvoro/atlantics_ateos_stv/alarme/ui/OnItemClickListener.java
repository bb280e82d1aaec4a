/*
 * Callback for a click on a list item; it receives the clicked view and the item bound to it.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.ui;

import android.view.View;

public interface OnItemClickListener<T> {

    void onItemClick(View itemView, T item);

}
