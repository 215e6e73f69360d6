/*
 * Draws a text as a StaticLayout whose width is the text's desired width, so lines break only at
 * explicit line breaks. The constructor reads text size, typeface family, style and colour from
 * the theme's textAppearance and falls back to 15 px black text. relayout rebuilds the layout and
 * the bounds that give the intrinsic size. State changes recolour the paint from the colour list.
 */
package app.balloon;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextDrawable extends Drawable {

	/**
	 * Order matters: indices 0 to 3 are the cases in the constructor's attribute switch.
	 */
	public final static int[] TEXT_ATTRS = {
		android.R.attr.textSize,
		android.R.attr.typeface,
		android.R.attr.textStyle,
		android.R.attr.textColor };

	public final static int[] TEXT_APPEARANCE_ATTRS = {
		android.R.attr.textAppearance, };

	public Resources resources;
	public TextPaint paint;
	public StaticLayout layout;
	public Rect bounds;
	public Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
	public CharSequence text = "";
	public ColorStateList textColors;

	public TextDrawable(Context context) {
		super();
		this.resources = context.getResources();
		this.bounds = new Rect();
		this.paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		this.paint.density = this.resources.getDisplayMetrics().density;
		this.paint.setDither(true);

		TypedArray a = context.getTheme().obtainStyledAttributes(
			TEXT_APPEARANCE_ATTRS);
		// -1 means the theme defines no textAppearance; then every default below is kept.
		int textAppearanceId = a.getResourceId(0, -1);
		a.recycle();
		TypedArray appearance = null;
		if (textAppearanceId != -1) {
			appearance = context.obtainStyledAttributes(
				textAppearanceId, TEXT_ATTRS);
		}
		// Raw pixels: the value goes straight to setTextSize, so the default 15 is not scaled by
		// density.
		int textSize = 15;
		int typefaceIndex = -1;
		int styleIndex = -1;
		ColorStateList textColor = null;
		if (appearance != null) {
			for (int i = 0; i < appearance.getIndexCount(); i++) {
				int index = appearance.getIndex(i);
				switch (index) {
					case 0:
						textSize = appearance.getDimensionPixelSize(index, textSize);
						break;
					case 1:
						typefaceIndex = appearance.getInt(index, typefaceIndex);
						break;
					case 2:
						styleIndex = appearance.getInt(index, styleIndex);
						break;
					case 3:
						textColor = appearance.getColorStateList(index);
						break;
				}
			}
			appearance.recycle();
		}
		this.textColors = textColor == null ? ColorStateList.valueOf(Color.BLACK) : textColor;
		this.updateTextColor(this.getState());
		if ((float) textSize != this.paint.getTextSize()) {
			this.paint.setTextSize((float) textSize);
			this.relayout();
		}

		Typeface tf = null;
		// Values 1, 2 and 3 follow the android:typeface enum; any other value leaves the typeface
		// null, which means the default.
		switch (typefaceIndex) {
		case 1:
			tf = Typeface.SANS_SERIF;
			break;
		case 2:
			tf = Typeface.SERIF;
			break;
		case 3:
			tf = Typeface.MONOSPACE;
			break;
		case -1:
		default:
			/* do nothing */
			break;
		}
		if (styleIndex > 0) {
			if (tf == null) {
				tf = Typeface.defaultFromStyle(styleIndex);
			} else {
				tf = Typeface.create(tf, styleIndex);
			}
			if (this.paint.getTypeface() != tf) {
				this.paint.setTypeface(tf);
				this.relayout();
			}

			// Style bits the typeface cannot supply are faked. Example: styleIndex 3 (bold and
			// italic) with a typeface whose style is 1 leaves toSet 2, giving a -0.25 skew and no
			// fake bold.
			int toSet = styleIndex
				& ~(tf == null ? 0 : tf.getStyle());
			this.paint.setFakeBoldText((toSet & 0x01) != 0);
			this.paint.setTextSkewX((toSet & 0x02) != 0 ? -0.25f : 0);
		} else {
			this.paint.setFakeBoldText(false);
			this.paint.setTextSkewX(0);
			if (this.paint.getTypeface() != tf) {
				this.paint.setTypeface(tf);
				this.relayout();
			}
		}
	}

	public final void relayout() {
		// Rounds the desired width up so the longest line is not wrapped by a pixel shortfall;
		// empty text yields width 0 and empty bounds.
		double width = Math.ceil(Layout.getDesiredWidth(
			this.text,
			this.paint));
		this.layout = new StaticLayout(
			this.text,
			this.paint,
			(int) width,
			this.alignment,
			1.0f,
			0.0f,
			false);
		// These bounds feed getIntrinsicWidth and getIntrinsicHeight.
		this.bounds.set(0, 0, this.layout.getWidth(), this.layout.getHeight());
		this.invalidateSelf();
	}

	public final boolean updateTextColor(int[] state) {
		// Returns true only when the colour changed, which onStateChange passes on as a request to
		// redraw.
		int newColor = this.textColors.getColorForState(state, -1);
		if (this.paint.getColor() != newColor) {
			this.paint.setColor(newColor);
			return true;
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = this.getBounds();
		int count = canvas.save();
		// The layout draws from its own origin, so the canvas is moved to the bounds' corner and
		// restored afterward.
		canvas.translate(
			(float) bounds.left,
			(float) bounds.top);
		this.layout.draw(canvas);
		canvas.restoreToCount(count);
	}

	@Override
	public int getIntrinsicHeight() {
		// -1 reports no intrinsic size while the bounds are empty.
		return this.bounds.isEmpty() ? -1
			: this.bounds.bottom - this.bounds.top;
	}

	@Override
	public int getIntrinsicWidth() {
		return this.bounds.isEmpty() ? -1
			: this.bounds.right - this.bounds.left;
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public boolean isStateful() {
		return this.textColors.isStateful();
	}

	@Override
	public void onBoundsChange(Rect bounds) {
		// Overwrites the bounds from relayout, so the intrinsic size then follows the last
		// setBounds until the next relayout.
		this.bounds.set(bounds);
	}

	@Override
	public boolean onStateChange(int[] state) {
		return this.updateTextColor(state);
	}

	@Override
	public void setAlpha(int alpha) {
		if (this.paint.getAlpha() != alpha) {
			this.paint.setAlpha(alpha);
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		if (this.paint.getColorFilter() != cf) {
			this.paint.setColorFilter(cf);
		}
	}
}
