/*
 * Holds text colours and sp sizes for selected and unselected tabs; the setters return the builder
 * so they can be chained, and onTransition applies one of the two pairs to a TextView.
 */
package ps.rio.privacysafe.widget.tab.view.indicator.transition;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * 标签选中与未选中时的文字颜色和大小
 */
public class TransitionBuilder {

    public int selectColor;
    public int unSelectColor;
    public float selectSize;
    public float unSelectSize;

    public TransitionBuilder setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    public TransitionBuilder setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        return this;
    }

    public void onTransition(TextView tab, boolean selected) {
        tab.setTextColor(selected ? selectColor : unSelectColor);
        // Sizes are always applied in sp; if setSize was never called both sizes stay 0, giving
        // zero-size text.
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectSize : unSelectSize);
    }
}
