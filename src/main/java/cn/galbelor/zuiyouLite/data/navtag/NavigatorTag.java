/*
 * A tab of the home feed: ename is the filter sent with the recommend request and keys the saved
 * scroll position, name is the title shown and sent as the tab, type is the kind of feed.
 */
package cn.galbelor.zuiyouLite.data.navtag;

import android.os.Parcel;
import android.os.Parcelable;

public class NavigatorTag implements Parcelable {
    public String ename;
    public String name;
    public String type;

    public NavigatorTag(String ename, String name, String type) {
        this.ename = ename;
        this.name = name;
        this.type = type;
    }

    protected NavigatorTag(Parcel in) {
        ename = in.readString();
        name = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ename);
        dest.writeString(name);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NavigatorTag> CREATOR = new Creator<NavigatorTag>() {
        @Override
        public NavigatorTag createFromParcel(Parcel in) {
            return new NavigatorTag(in);
        }

        @Override
        public NavigatorTag[] newArray(int size) {
            return new NavigatorTag[size];
        }
    };
}
