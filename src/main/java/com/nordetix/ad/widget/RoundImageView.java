/*
 * Draws its image clipped to a rounded rectangle whose corner radius comes from a layout
 * attribute. The constructor reads the radius, and onDraw applies the clip before the normal
 * drawing.
 */
package com.nordetix.ad.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nordetix.ad.R;

/**
 * An ImageView that draws its picture with rounded corners (attr RCSimpleAd_corner_radius).
 */
public class RoundImageView extends ImageView {

	private float mCornerRadius;
	private final Path mClipPath = new Path();
	private final RectF mBounds = new RectF();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RCSimpleAd_RoundImageView);
			// The radius defaults to 0 when the attribute is missing or the view is built in code,
			// and then onDraw clips nothing.
			mCornerRadius = a.getDimension(R.styleable.RCSimpleAd_RoundImageView_RCSimpleAd_corner_radius, 0);
			a.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCornerRadius > 0) {
			// The bounds are rebuilt on every draw, so the clip follows size changes; for example,
			// radius 8 on a 100x100 view gives 8-pixel corner arcs.
			mBounds.set(0, 0, getWidth(), getHeight());
			mClipPath.reset();
			mClipPath.addRoundRect(mBounds, mCornerRadius, mCornerRadius, Path.Direction.CW);
			// The clip must be set before super.onDraw, so the image is drawn inside the rounded
			// path.
			canvas.clipPath(mClipPath);
		}
		super.onDraw(canvas);
	}
}
