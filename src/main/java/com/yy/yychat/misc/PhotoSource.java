package com.yy.yychat.misc;

/**
 * Where a photo comes from; the portrait constants are separate from GALLERY and TAKE_PHOTO.
 */
public enum PhotoSource {
    GALLERY, TAKE_PHOTO, PORTRAIT_GALLERY, PORTRAIT_CAMERA
}
