/*
 * Holds one banner image's URL and declared size, plus its bitmap once something loads it.
 */
package ru.pelraro.android.mytarget.nativeads.models;

import android.graphics.Bitmap;

/**
 * An image of a banner: its URL, its size and, once loaded, its bitmap.
 */
public class ImageData
{
    private String url;
    private int width;
    private int height;
    /**
     * Null until setBitmap is called; width and height stay the declared values, not the bitmap's
     * own size.
     */
    private Bitmap bitmap;

    public ImageData(String url, int width, int height)
    {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl()
    {
        return url;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }
}
