package cn.galbelor.zuiyouLite.widget.fits;

public interface InsetsFitting {
    // This is a purely marker interface, it doesn't actually
    // do anything. It marks layouts that take part in passing
    // window insets on to their descendants.
}
