package com.app.translate.cameratranslator.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One vertex of a GiaTriHinh; Gson leaves a missing key 0.
 */
public class ToaDoDiem {

    @SerializedName("x")
    @Expose
    public int x;

    @SerializedName("y")
    @Expose
    public int y;

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }
}
