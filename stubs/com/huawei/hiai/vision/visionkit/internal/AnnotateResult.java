package com.huawei.hiai.vision.visionkit.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the HiAI vision SDK's annotate result: a detection result carried across a binder
 * as its JSON text.
 */
public class AnnotateResult implements Parcelable {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(result);
    }

    public void readFromParcel(Parcel source) {
        result = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
