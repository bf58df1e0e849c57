/*
 * Value holder for a file's name, path and size.
 */
package com.app.translate.cameratranslator.model;

public class MyFile {

    public String name;
    public String path;
    public long size;

    public MyFile(String name, String path, long size) {
        this.name = name;
        this.path = path;
        this.size = size;
    }

    /**
     * Takes everything from the last dot onward, including the dot: "scan.v2.pdf" gives ".pdf". A
     * name with no dot makes lastIndexOf return -1, and substring then throws
     * StringIndexOutOfBoundsException.
     */
    public String getFileType() {
        return this.name.substring(this.name.lastIndexOf("."));
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public long getSize() {
        return this.size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
