/*
 * Text view that uses the fonts/Roboto-Medium.ttf asset; each of its three constructors applies
 * the font after the superclass has read any layout attributes.
 */
package er.luster.gsrtc.CustomUIControl;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CustomTextViewRobotoMedium extends AppCompatTextView {

	public CustomTextViewRobotoMedium(Context context) {
		super(context);
		applyFont();
	}

	public CustomTextViewRobotoMedium(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont();
	}

	public CustomTextViewRobotoMedium(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont();
	}

	/**
	 * A new Typeface is created for every instance; if the asset is missing, createFromAsset
	 * throws a RuntimeException and inflating the view fails.
	 */
	private void applyFont() {
		Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),"fonts/Roboto-Medium.ttf");
		setTypeface(typeface);
	}
}
