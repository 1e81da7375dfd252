/*
 * Stand-in for the picked-media entry of a Matisse fork (Matisse is not served by any registry):
 * what the picker hands back under "extra_result_selection".
 */
package com.zhihu.matisse;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultItem implements Parcelable {

    public long id;
    public String mimeType;
    public String path;
    public int width;
    public int height;

    public ResultItem(long id, String mimeType, String path, int width, int height) {
        this.id = id;
        this.mimeType = mimeType;
        this.path = path;
        this.width = width;
        this.height = height;
    }

    protected ResultItem(Parcel in) {
        this(in.readLong(), in.readString(), in.readString(), in.readInt(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeString(path);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResultItem> CREATOR = new Creator<ResultItem>() {
        @Override
        public ResultItem createFromParcel(Parcel in) {
            return new ResultItem(in);
        }

        @Override
        public ResultItem[] newArray(int size) {
            return new ResultItem[size];
        }
    };
}
