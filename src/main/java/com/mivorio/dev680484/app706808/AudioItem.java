package com.mivorio.dev680484.app706808;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries no fields, so the parcel is neither read nor written.
 */
public final class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        public final AudioItem createFromParcel(Parcel parcel) {
            // The byte argument only selects the package-visible constructor.
            return new AudioItem((byte) 0);
        }

        public final AudioItem[] newArray(int i) {
            return new AudioItem[i];
        }
    };

    AudioItem(byte b) {
        this();
    }

    private AudioItem() {
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel destParcel, int flags) {
    }
}
