/*
 * Callback for an adapter item click: position, image path and a flag.
 */
package com.rallevel.christmasphotoframe2019.listner;

public interface AdapterOnClick {
    void onClick(int position, String imagePath, boolean is_exist);
}
