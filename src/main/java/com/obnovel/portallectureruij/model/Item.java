/*
 * Holds a fixed number of entries as four parallel arrays, where one index posisi selects the
 * title, bitmap, visible string and background string of the same entry.
 */
package com.obnovel.portallectureruij.model;

import android.graphics.Bitmap;

public class Item {
    private String[] titles;
    private Bitmap[] images;
    private String[] visible;
    private String[] background;

    /**
     * Sizes all four arrays to panjang, so valid positions are 0 to panjang-1 and every slot
     * starts null until its setter runs.
     */
    public Item(int panjang) {
        titles = new String[panjang];
        images = new Bitmap[panjang];
        visible = new String[panjang];
        background = new String[panjang];
    }

    /**
     * Leaves the arrays null, so any indexed getter or setter on an instance built this way throws
     * NullPointerException.
     */
    public Item() {

    }

    public void setTitles(int posisi, String title){
        titles[posisi]=title;
    }

    public void setImages(int posisi, Bitmap image){
        images[posisi]=image;
    }

    public String getTitle(int posisi){
        return titles[posisi];
    }

    public Bitmap getImages(int posisi){
        return images[posisi];
    }

    public void setVisible(int posisi, String visible) {
        this.visible[posisi] = visible;
    }

    public void setBackground(int posisi, String background) {
        this.background[posisi] = background;
    }

    public String getVisible(int posisi) {
        return visible[posisi];
    }

    public String getBackground(int posisi) {
        return background[posisi];
    }
}
