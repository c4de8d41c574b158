/*
 * Replacement for the EasyImage picker (pl.aprilapps.easyphotopicker), which is not served: written
 * from this app's calls, it sends the real camera and gallery intents and hands back a file.
 * See README.md.
 */
package pl.aprilapps.easyphotopicker;

import java.io.File;

public abstract class DefaultCallback {

    public abstract void onImagePickerError(Exception e, EasyImage.ImageSource source, int type);

    public abstract void onImagePicked(File imageFile, EasyImage.ImageSource source, int type);

    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
