/*
 * Text view that uses the fonts/Roboto-Light.ttf asset; each of its three constructors applies the
 * font right after the superclass sets the view up.
 */
package er.luster.gsrtc.CustomUIControl;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CustomTextViewLight extends AppCompatTextView {

	public CustomTextViewLight(Context context) {
		super(context);
		applyFont();
	}

	public CustomTextViewLight(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont();
	}

	public CustomTextViewLight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont();
	}

	/**
	 * Reads the font file once per view instance; a missing asset makes createFromAsset throw, and
	 * construction fails.
	 */
	private void applyFont() {
		Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),"fonts/Roboto-Light.ttf");  
		setTypeface(typeface);
	}
}
