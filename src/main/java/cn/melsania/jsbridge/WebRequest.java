/*
 * What a web page screen is asked to show: its title (null: the page's own) and its URL.
 */
package cn.melsania.jsbridge;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * writeToParcel writes title and then url, and createFromParcel reads them back in that same
 * order. Adding a field means changing both sides together.
 */
public class WebRequest implements Parcelable {

    public String title;
    public String url;

    public static WebRequest create(String title, String url) {
        WebRequest request = new WebRequest();
        request.title = title;
        request.url = url;
        return request;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
    }

    public static final Creator<WebRequest> CREATOR = new Creator<WebRequest>() {
        @Override
        public WebRequest createFromParcel(Parcel in) {
            // Java evaluates arguments from left to right, so the first readString is the title
            // and the second is the url.
            return create(in.readString(), in.readString());
        }

        @Override
        public WebRequest[] newArray(int size) {
            return new WebRequest[size];
        }
    };
}
