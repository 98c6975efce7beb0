/*
 * A Parcelable with no fields. writeToParcel writes nothing, and CREATOR returns a new empty item
 * without reading the parcel, so every unparceled item is equal in content.
 */
package com.mivorio.dev692039.app735781;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The item the audio service was playing, as carried by its events.
 */
public class AudioItem implements Parcelable {

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel source) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
