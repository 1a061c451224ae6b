/*
 * Draws a bitmap clipped to a rounded rectangle. A clamped BitmapShader paints the bitmap, and on
 * each bounds change a matrix fits the margin-inset bitmap area into the margin-inset bounds. draw
 * then fills those bounds with the shader, which rounds the corners.
 */
package it.zalbelia.matchapp;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class RoundedDrawable extends Drawable
    {
        protected final float cornerRadius;
        protected final int margin;

        protected final RectF bounds = new RectF();
        protected final BitmapShader shader;
        protected final Paint paint;
        protected final RectF bitmapRect;
        

        public RoundedDrawable(Bitmap bitmap, int cornerRadius, int margin)
        {
            this.cornerRadius = cornerRadius;
            this.margin = margin;

            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            // The bitmap's source area, inset by the margin on every side.
            bitmapRect = new RectF (margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
        }

        

        @Override
        protected void onBoundsChange (Rect bounds)
        {
            
            super.onBoundsChange(bounds);

            // Uses only the width and height, so the rectangle starts at the margin from the
            // origin rather than from bounds.left and bounds.top.
            this.bounds.set(margin, margin, bounds.width() - margin, bounds.height() - margin);

            // Resize the original bitmap to fit the new bound
            Matrix shaderMatrix = new Matrix();
            // CENTER keeps the aspect ratio: a 200x100 bitmap in 100x100 bounds scales by 0.5 to
            // 100x50 at y 25. The CLAMP mode then repeats edge pixels over the rest of the rounded
            // rectangle.
            shaderMatrix.setRectToRect(bitmapRect, this.bounds, Matrix.ScaleToFit.CENTER);
            shader.setLocalMatrix(shaderMatrix);
        }

        @Override
        public void draw(Canvas canvas)
        {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        }

        @Override
        public int getOpacity()
        {
            // Translucent, since the rounded corners leave pixels uncovered.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha)
        {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf)
        {
            paint.setColorFilter(cf);
        }

    }
