/*
 * Callbacks for choosing a category by position and name, favorites, selection, and showFab.
 */
package com.rallevel.christmasphotoframe2019.listner;

public interface OnClickCategory {

    void onCategorySelect(int position, String catName);

    void onFavoriteCalled();

    void onSelectedCategory();

    void showFab(boolean show);
}
