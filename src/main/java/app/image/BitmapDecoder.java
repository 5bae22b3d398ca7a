package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Decodes encoded image bytes into a Bitmap bounded by the requested width and height, where 0 in
 * a dimension leaves that dimension unconstrained. A null array throws on data.length.
 */
public class BitmapDecoder {

  public static final ImageView.ScaleType DEFAULT_SCALE_TYPE = ImageView.ScaleType.CENTER_INSIDE;
  /**
   * ARGB_4444 stores 2 bytes per pixel, half of ARGB_8888.
   */
  public static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.ARGB_4444;

  public final int requestedWidth;
  public final int requestedHeight;
  public final ImageView.ScaleType scaleType;
  public final Bitmap.Config config;

  public BitmapDecoder(int reqWidth, int reqHeight, ImageView.ScaleType scaleType, Bitmap.Config config) {
    this.requestedWidth = reqWidth;
    this.requestedHeight = reqHeight;
    this.config = config;
    this.scaleType = scaleType;
  }

  /**
   * Returns the largest power of two that does not exceed the smaller of the two source-to-target
   * ratios. Neither decoded side then falls below its target. For 4000x3000 into 1000x600 the
   * ratios are 4 and 5, giving 4 and a 1000x750 decode.
   */
  public static int calculateInSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
    final double heightRatio = (double) srcHeight / (double) dstHeight;
    final double widthRatio = (double) srcWidth / (double) dstWidth;
    double ratio = Math.min(widthRatio, heightRatio);

    float n = 1.0f;
    while ((n * 2) <= ratio) {
      n *= 2;
    }
    return (int) n;
  }

  /**
   * size1 and srcSize1 belong to the dimension being computed, size2 and srcSize2 to the other.
   * decode calls this once per axis with the pairs swapped.
   */
  public static int calculateTargetSize(int size1, int size2, int srcSize1, int srcSize2, ImageView.ScaleType scaleType) {
    if (size1 == 0 && size2 == 0) {
      return srcSize1;
    } else if (scaleType == ImageView.ScaleType.FIT_XY) {
      if (size1 == 0) {
        return srcSize1;
      } else {
        return size1;
      }
    } else if (size1 == 0) {
      // If the decoder only specifies the other dimension, we calculate this one from the
      // source's aspect ratio.
      return (int) (srcSize1 * ((double) size2 / (double) srcSize2));
    } else if (size2 == 0) {
      // If the decoder only specifies this dimension, it is used as is.
      return size1;
    } else {
      // ratio is the source's other-side-per-this-side. For a 400x300 source into 200x200, width
      // gets ratio 0.75. CENTER_CROP yields 266 so the height covers 200, while other types keep
      // 200 and the height pass yields 150.
      double ratio = ((double) srcSize2) / srcSize1;
      if (scaleType == ImageView.ScaleType.CENTER_CROP) {
        return size1 * ratio < size2 ? (int) (size2 / ratio) : size1;
      } else {
        return size1 * ratio > size2 ? (int) (size2 / ratio) : size1;
      }
    }
  }

  public Bitmap decode(byte[] data) {
    Bitmap bitmap;
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    if (requestedWidth == 0 && requestedHeight == 0) {
      decodeOptions.inPreferredConfig = config;
      bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
    } else {
      // If we have to resize this image, first get the natural bounds.
      decodeOptions.inJustDecodeBounds = true;
      BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
      int actualWidth = decodeOptions.outWidth;
      int actualHeight = decodeOptions.outHeight;

      // Then compute the dimensions we would ideally like to decode to.
      int desiredWidth = calculateTargetSize(requestedWidth, requestedHeight, actualWidth, actualHeight, scaleType);
      int desiredHeight = calculateTargetSize(requestedHeight, requestedWidth, actualHeight, actualWidth, scaleType);

      // Decode to the nearest power of two scaling factor.
      decodeOptions.inJustDecodeBounds = false;
      decodeOptions.inPreferredConfig = config;
      decodeOptions.inSampleSize = calculateInSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
      Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);

      // If necessary, scale down to the maximal acceptable size.
      if (tempBitmap == null) {
        return null;
      }
      // Power-of-two sampling can overshoot the desired size, so an exact scale finishes the job.
      if (tempBitmap.getWidth() > desiredWidth || tempBitmap.getHeight() > desiredHeight) {
        bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
        // createScaledBitmap can hand back its input unchanged, and recycling that would
        // invalidate the result.
        if (bitmap != tempBitmap) {
          tempBitmap.recycle();
        }
      } else {
        bitmap = tempBitmap;
      }
    }
    return bitmap;
  }
}
