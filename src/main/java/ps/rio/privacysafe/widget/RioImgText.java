/*
 * Vertical, centered LinearLayout that creates an ImageView above a TextView and fills them from
 * the rit_icon and rit_text XML attributes. The only constructor takes an AttributeSet, so the
 * view is meant to be inflated from a layout.
 */
package ps.rio.privacysafe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ps.rio.privacysafe.R;

/**
 * 上图下字的菜单项（rit_icon、rit_text）
 */
public class RioImgText extends LinearLayout {

    public ImageView iconView;
    public TextView textView;

    public RioImgText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        textView = new TextView(context);
        // Text is 13sp and black. The top padding of 8 is in raw pixels, not dp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setPadding(0, 8, 0, 0);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(iconView);
        addView(textView);
        // The children are added before the attributes are read. An attribute that is not set
        // gives null, which leaves the icon or text empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RioImgText);
        iconView.setImageDrawable(a.getDrawable(R.styleable.RioImgText_rit_icon));
        textView.setText(a.getString(R.styleable.RioImgText_rit_text));
        // Returns the TypedArray for reuse; a must not be used after this call.
        a.recycle();
    }
}
