/*
 * Holds one chooser row as five strings fixed at construction and orders rows by name ignoring
 * case, so a sorted list reads alphabetically.
 */
package com.obnovel.portallectureruij.model;

/**
 * One row of FileChooser: a folder or a file, with the mipmap name of its icon.
 */
public class ModelFileChooser implements Comparable<ModelFileChooser> {
    private String name;
    private String data;
    private String date;
    private String path;
    private String image;

    public ModelFileChooser(String name, String data, String date, String path, String image) {
        this.name = name;
        this.data = data;
        this.date = date;
        this.path = path;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    public String getDate() {
        return date;
    }

    public String getPath() {
        return path;
    }

    public String getImage() {
        return image;
    }

    @Override
    public int compareTo(ModelFileChooser o) {
        // Both names are lowercased first, so "a.txt" sorts before "B.txt", although a plain
        // compareTo would put "B.txt" first because 'B' is 66 and 'a' is 97; a null name on either
        // side throws NullPointerException.
        return this.name.toLowerCase().compareTo(o.getName().toLowerCase());
    }
}
