/*
 * Callback for a filter item click: position and image path.
 */
package com.rallevel.christmasphotoframe2019.listner;

public interface AdapterOnFilterClick {
    void onClick(int position, String imagePath);
}
