/*
 * Text view that uses the fonts/Roboto-Black.ttf asset; each of its three constructors applies the
 * font once the superclass has finished with any layout attributes.
 */
package er.luster.gsrtc.CustomUIControl;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CustomTextViewRobotoBlack extends AppCompatTextView {

	public CustomTextViewRobotoBlack(Context context) {
		super(context);
		applyFont();
	}

	public CustomTextViewRobotoBlack(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont();
	}

	public CustomTextViewRobotoBlack(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont();
	}

	/**
	 * A new Typeface is created for every instance; if the asset is missing, createFromAsset
	 * throws a RuntimeException and inflating the view fails.
	 */
	private void applyFont() {
		Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),"fonts/Roboto-Black.ttf");
		setTypeface(typeface);
	}
}
