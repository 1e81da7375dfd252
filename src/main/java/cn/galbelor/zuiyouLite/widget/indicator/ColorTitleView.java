/*
 * A centred, single-line text title that switches between two stored text colours as the navigator
 * selects and deselects it.
 */
package cn.galbelor.zuiyouLite.widget.indicator;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;

/**
 * A text title drawn in one colour when its page is selected and in another when not.
 */
public class ColorTitleView extends AppCompatTextView implements PagerTitleView {

    /**
     * Both colours start as 0, which is fully transparent, so the setters must run before the
     * first onSelected or onDeselected call.
     */
    private int normalColor;
    private int selectedColor;

    public ColorTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }
}
