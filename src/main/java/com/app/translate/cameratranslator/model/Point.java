/*
 * Gson model for one entry: a text description plus its boundingPoly, which is a GiaTriHinh
 * holding the vertex list. The JSON keys "description" and "boundingPoly" match the field names,
 * and the constructor takes the description first.
 */
package com.app.translate.cameratranslator.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Point {

    @SerializedName("boundingPoly")
    @Expose
    public GiaTriHinh boundingPoly;

    @SerializedName("description")
    @Expose
    public String description;

    public Point(String description, GiaTriHinh giaTriHinh) {
        this.description = description;
        this.boundingPoly = giaTriHinh;
    }

    public GiaTriHinh getBoundingPoly() {
        return this.boundingPoly;
    }

    public String getDescription() {
        return this.description;
    }

    public void setBoundingPoly(GiaTriHinh giaTriHinh) {
        this.boundingPoly = giaTriHinh;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
