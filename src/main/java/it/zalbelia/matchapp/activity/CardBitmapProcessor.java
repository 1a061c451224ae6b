package it.zalbelia.matchapp.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.TypedValue;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import it.zalbelia.matchapp.R;

class CardBitmapProcessor implements BitmapProcessor {

    final GameActivity activity;

    CardBitmapProcessor(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        // Side of the square image area: the shorter card side minus card_padding. COMPLEX_UNIT_PX
        // returns the dimension unchanged.
        int imageSize = Math.min(activity.cardWidth, activity.cardHeight) - (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                activity.getApplication().getResources().getDimension(R.dimen.card_padding),
                activity.getApplication().getResources().getDisplayMetrics()
        );
        float srcWidth = bitmap.getWidth();
        // The scale comes from the width only, so the vertical centering below assumes a square
        // source.
        float scaleFactor = imageSize / srcWidth;

        Bitmap.Config bitmapConfig = bitmap.getConfig();
        // getConfig() can return null, and createBitmap needs a config.
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.RGB_565;
        }
        Bitmap card = Bitmap.createBitmap(activity.cardWidth, activity.cardHeight, bitmapConfig);
        Canvas cardCanvas = new Canvas(card);
        cardCanvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // Mirror the image horizontally and center it on the card
        Matrix matrix = new Matrix();
        matrix.setScale(-scaleFactor, scaleFactor);
        // The negative x scale puts the image at x in [-imageSize, 0], so the x offset is the
        // right edge of the centered area. Example: a 200x300 card with imageSize=180 puts the
        // image at x 10 to 190, starting at y 60.
        matrix.postTranslate(
                cardCanvas.getWidth() - (cardCanvas.getWidth() - imageSize) / 2,
                (cardCanvas.getHeight() - imageSize) / 2
        );
        cardCanvas.drawBitmap(bitmap, matrix, paint);
        // Release the original image
        bitmap.recycle();
        return card;
    }

}
