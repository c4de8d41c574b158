/*
 * Callback for a sticker item click: position and image path.
 */
package com.rallevel.christmasphotoframe2019.listner;

public interface AdapterStickerOnClick {
    void onClick(int position, String imagePath);
}
