/*
 * A FileProvider with no added behaviour beyond a public no-argument constructor.
 */
package com.rallevel.christmasphotoframe2019;

import androidx.core.content.FileProvider;

public class CustomFileProvider extends FileProvider {

    public CustomFileProvider() {
        super();
    }
}
