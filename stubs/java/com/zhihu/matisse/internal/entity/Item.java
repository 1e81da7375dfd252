/*
 * Stand-in for the media entry of a Matisse fork (Matisse is not served by any registry), which
 * the selection preview takes under "extra_default_bundle" / "state_selection".
 */
package com.zhihu.matisse.internal.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Item implements Parcelable {

    public final long id;
    public final String mimeType;
    public final String path;
    public final long size;
    public final int width;
    public final int height;
    public final long duration;
    public final long dateTaken;

    public Item(long id, String mimeType, String path, long size, int width, int height, long duration, long dateTaken) {
        this.id = id;
        this.mimeType = mimeType;
        this.path = path;
        this.size = size;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.dateTaken = dateTaken;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
        dest.writeLong(dateTaken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in.readLong(), in.readString(), in.readString(), in.readLong(),
                    in.readInt(), in.readInt(), in.readLong(), in.readLong());
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
