/*
 * Immutable value holding a folder path name, how many files it counts and the path of its first
 * image, all set once in the constructor. There are no setters, so a changed folder needs a new
 * instance.
 */
package com.lorsavio.lib.component.pickimg;

public class SelectImgItem {
    private String pathName;
    private int fileCount;
    private String firstImagePath;
    public SelectImgItem(String pathName, int fileCount, String firstImagePath)
    {
        this.pathName=pathName;
        this.fileCount=fileCount;
        this.firstImagePath=firstImagePath;
    }

    public int getFileCount() {
        return fileCount;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public String getPathName() {
        return pathName;
    }

    @Override
    public String toString() {
        return "SelectImgGVItem{" +
                "pathName='" + pathName + '\'' +
                ", fileCount=" + fileCount +
                ", firstImagePath='" + firstImagePath + '\'' +
                '}';
    }
}
