/*
 * Draws a horizontally scrolling strip of bitmaps that moves by a fixed step on every animation
 * frame. The constructor decodes the images named by the styled attributes and repeats each one by
 * its weight from an optional integer array. It then fills a fixed-length random sequence of
 * indexes into that list. onDraw walks the sequence from currentIndex, tiling bitmaps from
 * scrollOffset until the visible width is covered, then shifts the offset and posts the next
 * frame. A negative speed mirrors tile positions so the strip moves the other way, and the view is
 * as tall as its tallest image.
 */
package com.q42.android.scrollingimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import er.luster.gsrtc.R;

public class ScrollingImageView extends View {
	/**
	 * Pixel step per frame. Its sign picks the direction through mirrorX, while onDraw uses only
	 * its magnitude.
	 */
	private float speed;

	private List<Bitmap> bitmaps;
	/**
	 * Indexes into bitmaps that give the order in which tiles appear; drawing wraps around at its
	 * end.
	 */
	private int[] sequence;

	private boolean animating;
	/**
	 * Position in sequence of the left-most tile that is still at least partly on screen.
	 */
	private int currentIndex = 0;

	private int maxHeight = 0;

	private Rect clipBounds = new Rect();

	public ScrollingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.scrollOffset = 0;

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ParallaxView, 0, 0);
		try {
			// getDimension converts the attribute to pixels; the default is 10.
			speed = a.getDimension(R.styleable.ParallaxView_speed, 10);

			int sceneLength = a.getInt(
					R.styleable.ParallaxView_sceneLength, 1000);

			int[] randomness = new int[0];
			int randomnessId = a.getResourceId(
					R.styleable.ParallaxView_randomness, 0);
			if (randomnessId > 0) {
				randomness = getResources().getIntArray(randomnessId);
			}

			TypedValue typedValue = a.peekValue(R.styleable.ParallaxView_src);
            if(typedValue.type == TypedValue.TYPE_REFERENCE)
            {
                int imagesId = a.getResourceId(R.styleable.ParallaxView_src, 0);
                TypedArray imageResourceIds = getResources().obtainTypedArray(imagesId);
                try {
                    int repetitions = 0;
                    // The sum of the weights sets the list capacity; for example, weights {3,1}
                    // with two images give a capacity of 4.
                    for (int r : randomness) {
                        repetitions += r;
                    }
                    bitmaps = new ArrayList<Bitmap>(Math.max(imageResourceIds.length(), repetitions));
                    for (int i = 0; i < imageResourceIds.length(); i++) {
                        // Images past the end of the weight array, or with a weight of 0 or less,
                        // appear once.
                        int n = 1;
                        if (randomness.length > 0) {
                            if (i < randomness.length) {
                                n = Math.max(1, randomness[i]);
                            }
                        }
                        Bitmap imgBitMap = BitmapFactory.decodeResource(getResources(),  imageResourceIds.getResourceId(i, 0));
                        for (int j = 0; j < n; j++) {
                            // The same decoded Bitmap is added n times, so weights {3,1} give [A,
                            // A, A, B], and the uniform pick below chooses A three times in four.
                            bitmaps.add(imgBitMap);
                        }

                        maxHeight = Math.max(imgBitMap.getHeight(), maxHeight);
                    }

                    Random random = new Random();
                    sequence = new int[sceneLength];
                    for (int i = 0; i < sequence.length; i++) {
                        sequence[i] = random.nextInt(bitmaps.size());
                    }
                } finally {
                    imageResourceIds.recycle();
                }
            }
            else if(typedValue.type == TypedValue.TYPE_STRING)
            {
                int id = a.getResourceId(R.styleable.ParallaxView_src, 0);
                bitmaps = Collections.singletonList(BitmapFactory.decodeResource(getResources(), id));
                sequence = new int[]{0};
                maxHeight = bitmaps.get(0).getHeight();
            }
        } finally {
			a.recycle();
		}
		startScrolling();
	}

	/**
	 * With a negative speed, returns the position measured from the right edge: a width of 1080, a
	 * tile of 200 and x of 0 give 880.
	 */
	private float mirrorX(float w, float x) {
		float result;
		if (speed < 0) {
			result = clipBounds.width() - w - x;
		} else {
			result = x;
		}
		return result;
	}

	private Bitmap bitmapAt(int index) {
		return bitmaps.get(sequence[index]);
	}

	/**
	 * Starts animating the image.
	 */
	public void startScrolling() {
		// The guard keeps a second call from starting a second chain of frames.
		if (!animating) {
			animating = true;

			postInvalidateOnAnimation();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (canvas == null) {
			return;
		}

        // The visible width used for tiling and mirroring comes from the clip, not from the view
        // size.
        canvas.getClipBounds(clipBounds);

        // Drops tiles that have scrolled fully past the left edge and carries the leftover into
        // the offset: an offset of -210 with a 200-wide tile becomes -10, and the next sequence
        // entry leads.
        while (this.scrollOffset <= -bitmapAt(currentIndex).getWidth()) {
            this.scrollOffset += bitmapAt(currentIndex).getWidth();
            currentIndex = (currentIndex + 1) % sequence.length;
        }

        float position = this.scrollOffset;
        // Keeps adding tiles until the right edge is reached, wrapping through sequence.
        for (int i = 0; position < clipBounds.width(); i++) {
            Bitmap bitmap = bitmapAt((currentIndex + i) % sequence.length);
            float w = bitmap.getWidth();
            canvas.drawBitmap(bitmap, mirrorX(w, position), 0, null);
            position += w;
        }

		if (animating) {
			// The offset only decreases, and invalidating on animation repeats onDraw on every
			// frame while animating.
			this.scrollOffset -= Math.abs(speed);

			postInvalidateOnAnimation();
		}
	}

	/**
	 * Left edge of the first tile; it is zero or negative once the loop in onDraw has run.
	 */
	private float scrollOffset;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// The height ignores the parent's height constraint and uses the tallest decoded image.
		setMeasuredDimension(widthSize, maxHeight);
	}
}
