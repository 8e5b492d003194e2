/*
 * Image view that clips its drawing either to a circle or to rounded corners. Each onDraw draws a
 * mask into an offscreen bitmap, then draws the normal image into a layer over it with a
 * Porter-Duff mode, then copies the result to the real canvas. The radii start at -1, which
 * selects circle mode. setCircleRadius sets all four at once, and any value of zero or more
 * switches to corner mode.
 */
package com.cyveren.recipehd.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.cyveren.lib.util.DebugLog;

public class RoundedImageView extends AppCompatImageView {
	private float topLeftRadius = -1;
	private float topRightRadius = -1;
	private float bottomRightRadius = -1;
	private float bottomLeftRadius = -1;

	public RoundedImageView(Context context) {
		super(context);		
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void drawTopLeftCorner(Canvas canvas, Paint paint) {
		// A zero radius leaves this corner square.
		if (topLeftRadius <= 0) return;
		
		Path path = new Path();
		// Traces the piece between the square corner and its quarter arc: up the edge to the
		// corner, along the top to (r,0), then back round the arc to (0,r).
		path.moveTo(0, topLeftRadius);
		path.lineTo(0, 0);
		path.lineTo(topLeftRadius, 0);
		path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
		path.close();
		canvas.drawPath(path, paint);
	}
	
	private void drawTopRightCorner(Canvas canvas, Paint paint) {
		if (topRightRadius <= 0) return;
		
		Path path = new Path();
		path.moveTo(getWidth(), topRightRadius);
		path.lineTo(getWidth(), 0);
		path.lineTo(getWidth() - topRightRadius, 0);
		path.arcTo(new RectF(getWidth() - topRightRadius * 2, 0, getWidth(),
		    topRightRadius * 2 + 0), -90, 90);
		path.close();
		canvas.drawPath(path, paint);
	}
	
	private void drawBottomRightCorner(Canvas canvas, Paint paint) {
		if (bottomRightRadius <= 0) return;
		
		Path path = new Path();
		path.moveTo(getWidth() - bottomRightRadius, getHeight());
		path.lineTo(getWidth(), getHeight());
		path.lineTo(getWidth(), getHeight() - bottomRightRadius);
		path.arcTo(new RectF(getWidth() - bottomRightRadius * 2, getHeight()
		    - bottomRightRadius * 2, getWidth(), getHeight()), 0, 90);
		path.close();
		canvas.drawPath(path, paint);
	}
	
	private void drawBottomLeftCorner(Canvas canvas, Paint paint) {
		if (bottomLeftRadius <= 0) return;
		
		Path path = new Path();
		path.moveTo(0, getHeight() - bottomLeftRadius);
		path.lineTo(0, getHeight());
		path.lineTo(bottomLeftRadius, getHeight());
		path.arcTo(new RectF(0, getHeight() - bottomLeftRadius * 2, 0
		    + bottomLeftRadius * 2, getHeight()), 90, 90);
		path.close();
		canvas.drawPath(path, paint);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			int w = getMeasuredWidth();
			int h = getMeasuredHeight();
			// Allocates a new full-size bitmap on every draw. A zero width or height makes
			// createBitmap throw, and the catch below reports it, so nothing is drawn.
			Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas2 = new Canvas(output);
			Paint paint = new Paint();
			paint.setColor(0xffff0000);
			RectF rect = new RectF(0, 0, w, h);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			
			PorterDuffXfermode porterDuffXfermode;

			// Without all four corner radii set, the image is clipped to a circle
			if (topLeftRadius < 0 || bottomLeftRadius < 0 || bottomRightRadius <0 || topRightRadius < 0) {
				// Example: for a 100×100 view the circle is centred at (50,50) with radius 49.5.
				// The radius comes from the width only.
				canvas2.drawCircle(w / 2, h / 2, (w / 2) - .5f, paint);
				porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
			} else {
				drawTopLeftCorner(canvas2, paint);
				drawBottomRightCorner(canvas2, paint);
				drawTopRightCorner(canvas2, paint);
				drawBottomLeftCorner(canvas2, paint);
				// SRC_OUT keeps the image only where no corner piece was drawn, so each corner
				// piece is cut away. With every radius at 0 nothing is drawn into the mask, and
				// the full image shows.
				porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
			}
									
			paint.setXfermode(porterDuffXfermode);
			// The layer is composited onto the mask with the paint's mode when canvas2.restore()
			// runs, so super.onDraw must draw between saveLayer and restore.
			canvas2.saveLayer(rect, paint, Canvas.MATRIX_SAVE_FLAG
			    | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
			    | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

			super.onDraw(canvas2);			
			canvas2.restore();	
			canvas.drawBitmap(output, 0, 0, new Paint());
		} catch (OutOfMemoryError e) {
			DebugLog.reportException(e);
		} catch (Exception e) {
			DebugLog.reportException(e);
		}
	}
	
	/**
	 * Any value of zero or more gives four equal rounded corners, not a circle; only a negative
	 * value returns to circle mode.
	 */
	public void setCircleRadius(float radius) {
		topLeftRadius = radius;
		topRightRadius = radius;
		bottomRightRadius = radius;
		bottomLeftRadius = radius;
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
	}
	
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
	}
	
}
