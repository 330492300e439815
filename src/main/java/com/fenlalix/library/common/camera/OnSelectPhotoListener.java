/*
 * Callbacks that cSelectPhotoDialog makes, each given the slot position the dialog was shown for.
 */
package com.fenlalix.library.common.camera;

public interface OnSelectPhotoListener {
    public void addImage(int position);
    public void delImage(int position);
    public void setMainImage(int position);
}
