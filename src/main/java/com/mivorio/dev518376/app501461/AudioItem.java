/*
 * A Parcelable with no fields: writeToParcel writes nothing and every item read back is a fresh,
 * empty instance.
 */
package com.mivorio.dev518376.app501461;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The audio item that the player's broadcasts carry.
 */
public class AudioItem implements Parcelable {

    /**
     * The Parcel machinery looks up CREATOR by name to rebuild items, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
