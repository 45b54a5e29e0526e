/*
 * Text view that draws its text in the asset font fonts/shruti.ttf; each constructor, whether
 * called from code or by the layout inflater, ends by applying that font.
 */
package er.luster.gsrtc.CustomUIControl;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CustomTextViewGujarati extends AppCompatTextView {

    public CustomTextViewGujarati(Context context) {
        super(context);
        applyFont();
    }

    public CustomTextViewGujarati(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public CustomTextViewGujarati(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    /**
     * Loads the typeface from assets anew for every view built; createFromAsset throws a
     * RuntimeException if the file is absent, so the view then can't be created.
     */
    private void applyFont() {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/shruti.ttf");
        setTypeface(typeface);
    }
}
