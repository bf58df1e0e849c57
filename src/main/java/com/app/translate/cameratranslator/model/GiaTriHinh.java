/*
 * Holds the list of ToaDoDiem vertices that Gson reads from and writes to the JSON key "vertices".
 * The constructor and setter store the given list reference as is.
 */
package com.app.translate.cameratranslator.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiaTriHinh {

    @SerializedName("vertices")
    @Expose
    public List<ToaDoDiem> vertices;

    public GiaTriHinh(List<ToaDoDiem> vertices) {
        this.vertices = vertices;
    }

    public List<ToaDoDiem> getVertices() {
        return this.vertices;
    }

    public void setVertices(List<ToaDoDiem> vertices) {
        this.vertices = vertices;
    }
}
