/*
 * Static bitmap helpers: shrinking image files by sample-size decoding and JPEG re-encoding,
 * snapshotting views, masking and fading bitmaps, greying ImageViews, and drawing text labels. The
 * two compress methods first decode only the image bounds to choose a sample size, then decode the
 * pixels and write a quality-100 JPEG, returning null on failure. toCircleBitmap, setBitmapAlpha
 * and drawTextBitmap each create a new ARGB_8888 bitmap and paint onto it, leaving the source
 * untouched. No method keeps state between calls.
 */
package com.alderel.watch.international.dolphin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils
{
  private static final String TAG = "l";

  /**
   * 旋转Bitmap，返回一个拷贝
   */
  public static Bitmap rotateBitmap(Bitmap source, float angle)
  {
    Matrix matrix = new Matrix();
    // Rotates about the centre and lets createBitmap apply the matrix; the result is sized to hold
    // the rotated image, so 90 degrees turns 200x100 into 100x200.
    matrix.setRotate(angle, source.getWidth() / 2f, source.getHeight() / 2f);
    try
    {
      return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
    catch (OutOfMemoryError e)
    {
      // Running out of memory yields null rather than an error, so callers must check the result.
      return null;
    }
  }

  /**
   * @param srcPath 原文件路径
   * @param outPath 输出路径，为空时返回 null
   * @param size 输出文件期望大小
   * @return 压缩结果
   */
  public static File compressImageFile(String srcPath, String outPath, long size)
  {
    if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(outPath))
    {
      LogUtils.error(TAG, "文件 输入 或 输入 路径为空");
      return null;
    }
    File srcFile = new File(srcPath);
    if (!srcFile.exists())
    {
      LogUtils.error(TAG, "源文件不存在");
      return null;
    }
    if (!srcFile.isFile())
    {
      LogUtils.error(TAG, "源文件不是一个文件 无法压缩");
      return null;
    }
    long srcSize = srcFile.length();
    LogUtils.debug(TAG, String.format("原图大小：%s \n 期望大小：%s", srcSize, size));

    // A target larger than the file returns the source File itself, not a copy at outPath; equal
    // sizes still go through compression.
    if (size > srcSize)
    {
      // 原文件比限制尺寸小 不用压缩
      LogUtils.debug(TAG, "源文件比限制尺寸小，不需要压缩");
      return srcFile;
    }

    LogUtils.debug(TAG, "压缩图片");
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    // This bounds-only decode allocates no pixels and only fills outWidth and outHeight.
    BitmapFactory.decodeFile(srcFile.getAbsolutePath(), options);
    int height = options.outHeight;
    int width = options.outWidth;
    // Byte size grows with width times height, so scale is the linear shrink factor for the
    // target. For example, 4,000,000 bytes with a 1,000,000 target gives sqrt(4) = 2 and
    // inSampleSize (int)(2 + 1) = 3.
    double scale = Math.sqrt(srcSize * 1.0f / size);

    options.outHeight = (int) (height / scale);
    options.outWidth = (int) (width / scale);
    options.inSampleSize = (int) (scale + 1.0f);
    // With size <= srcSize the scale is at least 1, so this guard only takes effect when a
    // negative size makes the square root NaN, which casts to 0.
    if (options.inSampleSize <= 1)
    {
      options.inSampleSize = 2;
    }
    options.inJustDecodeBounds = false;
    LogUtils.errorWithCause(TAG, String.format("图片采样率 scale = %s", options.inSampleSize), null);

    // This is the real decode at the chosen sample size; an undecodable file returns null before
    // any output is created.
    Bitmap outBitmap = BitmapFactory.decodeFile(srcFile.getAbsolutePath(), options);
    if (outBitmap == null)
    {
      return null;
    }
    File outFile = new File(outPath);


    String outFileParentDir = outFile.getParent();
    if (!TextUtils.isEmpty(outFileParentDir))
    {
      // Creates missing parent directories; if that fails, it shows up later as an IOException
      // from FileOutputStream.
      new File(outFileParentDir).mkdirs();
    }

    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    // The JPEG is encoded into memory first so the bitmap can be recycled before the file is
    // written. At quality 100 only the smaller dimensions reduce the byte count, so the written
    // size is not bounded by size.
    outBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
    if(!outBitmap.isRecycled())
    {
      outBitmap.recycle();
    }

    try
    {
      FileOutputStream fos = new FileOutputStream(outFile.getAbsolutePath());
      baos.writeTo(fos);
      LogUtils.debug(TAG, "压缩结果 "+ outFile.length());
      baos.close();
      fos.close();
      return outFile;
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return null;
  }


  public static String compressImageToPath(String srcPath, String outPath, int maxLength, int maxHeight)
  {
    LogUtils.debug(TAG, "图片尺寸压缩");
    if (srcPath == null || outPath == null)
    {
      LogUtils.warn(TAG, "srcPath = " + srcPath + " , outPath = " + outPath + " can not null!");
      return null;
    }
    File oldFile = new File(srcPath);

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(oldFile.getAbsolutePath(), options);

    int outWidth = options.outWidth;
    int outHeight = options.outHeight;
    int sampleSize = 1;

    // The sample size is the larger overshoot ratio, rounded up. For example, 4000x3000 into
    // 1000x1000 gives max(4.0, 3.0) = 4, and 1500x800 gives ceil(1.5) = 2. Images already within
    // bounds keep 1.
    if (outWidth > maxLength || outHeight > maxHeight)
    {
      double wRate = outWidth * 1.0f / maxLength;
      double hRate = outHeight * 1.0f / maxHeight;
      sampleSize = (int) Math.ceil(Math.max(wRate, hRate));

      LogUtils.debug(TAG, "w采样率 = " + wRate);
      LogUtils.debug(TAG, "h采样率 = " + hRate);
    }
    LogUtils.debug(TAG, "最终采样率 = " + sampleSize);
    options.inSampleSize = sampleSize;
    options.inJustDecodeBounds = false;

    String outfile = null;
    try
    {
      // The output file is opened before decoding, so it exists even when decoding fails and null
      // is returned.
      FileOutputStream out = new FileOutputStream(outPath);
      Bitmap result = BitmapFactory.decodeFile(oldFile.getAbsolutePath(), options);
      // Success needs both a decoded bitmap and a successful compress; only then is outPath
      // returned.
      boolean isSuccess = result != null && result.compress(Bitmap.CompressFormat.JPEG, 100, out);
      out.close();
      LogUtils.debug(TAG, "压缩结果 = " + isSuccess);
      if (isSuccess)
      {
        outfile = outPath;
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      outfile = null;
    }
    return outfile;
  }


  /**
   * 获取ImageView 所显示的 Bitmap
   */
  public static Bitmap getImageViewBitmap(ImageView view)
  {
    Bitmap bm = null;
    // getCurrent resolves state or level drawables to the piece showing now. A BitmapDrawable's
    // own bitmap is returned directly, not a copy, so recycling it affects the view.
    Drawable drawable = view.getDrawable();
    if (drawable != null)
    {
      Drawable current = drawable.getCurrent();
      if (current instanceof BitmapDrawable)
      {
        bm = ((BitmapDrawable) current).getBitmap();
        return bm;
      }
    }
    // Any other drawable falls back to rendering the whole view.
    return getViewBitmap(view);
  }

  public static Bitmap getViewBitmap(View view)
  {
    Bitmap bm = null;
    try
    {
      view.setDrawingCacheEnabled(true);
      // Measuring with UNSPECIFIED and laying out at 0,0 gives the view its natural size,
      // replacing its current layout bounds.
      int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
      int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
      view.measure(widthMeasureSpec, heightMeasureSpec);
      view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
      Bitmap drawingCache = view.getDrawingCache();
      if (drawingCache != null)
      {
        // The cache is copied because it is released when caching is disabled below.
        bm = drawingCache.copy(Bitmap.Config.ARGB_8888, false);
      }
      view.setDrawingCacheEnabled(false);
    }
    catch (Throwable e)
    {
      // Any throwable, including running out of memory, leaves bm null.
      e.printStackTrace();
    }
    return bm;
  }


  /**
   * 正方形转圆形
   */
  public static Bitmap toCircleBitmap(Bitmap source)
  {
    // The output matches the source size, so a non-square source yields an ellipse, not a circle.
    Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

    Canvas canvas = new Canvas(output);

    Paint paint = new Paint();
    Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
    RectF rectF = new RectF(rect);

    paint.setAntiAlias(true);
    canvas.drawARGB(0, 0, 0, 0);
    paint.setColor(0xff424242);
    // Any opaque colour works here, because the oval only acts as a mask.
    canvas.drawOval(rectF, paint);

    // SRC_IN keeps source pixels only where the oval was drawn, leaving the corners transparent.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(source, rect, rect, paint);

    return output;
  }


  public static Bitmap getResourceBitmap(Context context, int id)
  {
    Bitmap bitmap;
    // Above API 21 the drawable is rendered at its intrinsic size, which also covers vector
    // drawables. On 21 and lower the resource is decoded directly, which gives null for non-bitmap
    // resources.
    if (Build.VERSION.SDK_INT > 21)
    {
      Drawable drawable = context.getDrawable(id);
      bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
        Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      drawable.draw(canvas);
    }
    else
    {
      bitmap = BitmapFactory.decodeResource(context.getResources(), id);
    }

    return bitmap;
  }

  /**
   * 占用较少内存的 读取大图方法
   *
   * 使用 RGB_565 解码，并设置 inPurgeable 与 inInputShareable。
   */
  public static Bitmap decodeLowMemoryBitmap(String path)
  {
    BitmapFactory.Options opts = new BitmapFactory.Options();
    // Two bytes per pixel and no alpha channel, so transparency is lost.
    opts.inPreferredConfig = Bitmap.Config.RGB_565;
    opts.inPurgeable = true;
    opts.inInputShareable = true;
    return BitmapFactory.decodeFile(path, opts);
  }

  /**
   * 设置图片的透明度
   */
  public static Bitmap setBitmapAlpha(Bitmap src, float alpha)
  {
    // 创建与原图同尺寸的 ARGB_8888 bitmap
    Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
    // 构造一个使用该bimtap绘制的canvas
    Canvas canvas = new Canvas(bitmap);
    // 构造一个画笔
    Paint alphaPaint = new Paint();
    // 设置绘制src的alpha
    alphaPaint.setAlpha((int) (alpha * 255));
    // 根据参数对应的画笔绘制bitmap
    canvas.drawBitmap(src, 0, 0, alphaPaint);
    // The result is a new bitmap; for example, alpha 0.5 draws the source with paint alpha
    // (int)127.5 = 127.
    return bitmap;
  }


  /**
   * 清除颜色过滤
   */
  public static void clearColorFilter(ImageView image)
  {
    // Undoes setGrayscale or any other filter on the view.
    image.setColorFilter(null);
  }


  /**
   * 图片变灰
   */
  public static void setGrayscale(ImageView img)
  {
    final ColorMatrix matrix = new ColorMatrix();
    // Saturation 0 maps each pixel to its grey level and keeps alpha; only the view's rendering
    // changes, not its drawable.
    matrix.setSaturation(0);
    final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
    img.setColorFilter(filter);
  }

  public static Bitmap createLabelBitmap(Context context, String text)
  {
    // Builds a square label 100 dp on each side, with 50 dp bold text in fixed colours.
    int width = (int) CommonUtils.dpToPx(context, 100);
    int height = (int) CommonUtils.dpToPx(context, 100);
    return drawTextBitmap(text, width, height, CommonUtils.dpToPx(context, 50), 0xffdaa520, 0xffffffff);
  }

  public static Bitmap drawTextBitmap(String text, int width, int height, float textSize, int bgColor, int color)
  {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
    paint.setTextSize(textSize);
    paint.setTypeface(Typeface.DEFAULT_BOLD);
    paint.setColor(color);
    paint.setAntiAlias(true);
    Rect mBound = new Rect();
    paint.getTextBounds(text, 0, text.length(), mBound);
    // Width gets 4 px of padding; height uses 75% of the measured bounds, which the baseline
    // centring below relies on.
    float tw = mBound.width() + 4f;
    float th = mBound.height() * 0.75f;

    // Only a dimension too small for the text grows, to text plus 6 px, and the other is scaled by
    // the same factor to keep the aspect ratio. For example, a 100x100 box with 150 px text gives
    // tw 154, dw 160, widthScale 1.6 and a 160x160 bitmap.
    float dw = width < tw ? tw + 6 : width;
    float dh = height < th ? th + 6 : height;
    double widthScale = (double) dw / (double) width, heightScale = (double) dh / (double) height;
    int bitmapWidth, bitmapHeight;
    if (widthScale > heightScale)
    {
      bitmapWidth = (int) dw;
      bitmapHeight = (int) ((double) height * widthScale);
    }
    else if (widthScale < heightScale)
    {
      bitmapWidth = (int) ((double) width * heightScale);
      bitmapHeight = (int) dh;
    }
    else
    {
      bitmapWidth = (int) dw;
      bitmapHeight = (int) dh;
    }
    Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(bgColor);
    // Centres the text horizontally by tw and puts the baseline half of th below the vertical
    // middle.
    canvas.drawText(text, (bitmapWidth - tw) / 2, (bitmapHeight + th) / 2, paint);
    canvas.save();
    canvas.restore();
    return bitmap;
  }
}
