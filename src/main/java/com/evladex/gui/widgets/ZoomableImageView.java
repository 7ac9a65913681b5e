/*
 * ImageView that draws its drawable through its own Matrix so the image can be fitted,
 * pinch-zoomed and dragged, and that can also loop an animated Movie. After setImageBitmap resets
 * the matrix, the next global layout scales and centres the image and stores that scale as the
 * zoom floor. onScale then zooms between that floor and 4x and onTouch pans, while adjustBounds
 * and the drag correction keep the image edges from pulling inside the view. Each change goes to
 * imageMatrix and is then applied with setImageMatrix. Images can also be fetched on a thread pool
 * that all instances share.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ZoomableImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
   /**
    * Static cached pool shared by every instance; loadImageAsync submits an ImageDownloadTask to
    * it.
    */
   private static ExecutorService loaderExecutor = Executors.newCachedThreadPool();
   private boolean canMoveHorizontally = true;
   private boolean canMoveVertically = true;
   Context context;
   private GestureDetector gestureDetector;
   /**
    * The shared transform; it only ever gets uniform scales and translations, which is why
    * getScale reads element 0 alone.
    */
   final Matrix imageMatrix = new Matrix();
   boolean layoutLocked;
   private float lastFocusX;
   private float lastFocusY;
   private int lastPointerCount;
   OnDoneListener loadListener;
   /**
    * Built on the context's main looper, so messages sent to it are handled on the UI thread.
    */
   final Handler mainHandler = new ZoomableImageHandler(this, this.getContext().getMainLooper());
   /**
    * Fit scale from the last onGlobalLayout; onScale never zooms below it.
    */
   float minScale = 1.0f;
   private Movie movie;
   private long movieStartTime;
   private final float[] matrixValues = new float[9];
   private boolean dragging;
   private ScaleGestureDetector scaleDetector = null;
   /**
    * True until a layout has fitted the current drawable; setImageBitmap sets it again.
    */
   private boolean needsFit = true;

   static {
      ZoomableImageView.class.getSimpleName();
   }

   public ZoomableImageView(Context context) {
      this(context, null);
   }

   public ZoomableImageView(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
      // MATRIX scale type makes ImageView draw with the matrix passed to setImageMatrix, which
      // every transform here depends on.
      super.setScaleType(ImageView.ScaleType.MATRIX);
      this.context = context;
      this.gestureDetector = new GestureDetector(context, new ZoomableImageGestureListener(this));
      this.scaleDetector = new ScaleGestureDetector(context, this);
      this.setOnTouchListener(this);
   }

   // Keeps the image inside the view, centering it along any axis on which it is smaller than the view.
   final void adjustBounds() {
      float deltaY = 0.0f;
      RectF rect = this.getDisplayRect();
      int width = this.getWidth();
      int height = this.getHeight();
      float deltaX;
      if(rect.width() >= width) {
         deltaX = 0.0f;
         if(rect.left > 0.0f) {
            deltaX = -rect.left;
         }

         if(rect.right < width) {
            deltaX = width - rect.right;
         }
      } else {
         // Centres along x by moving the image centre onto the view centre; e.g. view width 1000
         // and an image from 100 to 500 give 500 - 300 = 200, so the image moves to 300..700.
         deltaX = ((float) width * 0.5f - rect.right + 0.5f * rect.width()) / 1.0f;
      }

      if(rect.height() >= height) {
         if(rect.top > 0.0f) {
            deltaY = -rect.top;
         }

         if(rect.bottom < height) {
            deltaY = (float) height - rect.bottom;
         }
      } else {
         deltaY = ((float) height * 0.5f - rect.bottom + 0.5f * rect.height()) / 1.0f;
      }

      // Only changes imageMatrix; callers apply it with setImageMatrix afterwards.
      this.imageMatrix.postTranslate(deltaX, deltaY);
   }

   /**
    * Reads the stream in 2048-byte chunks until read returns -1 or 0; returns null on any
    * exception and leaves closing the stream to the caller.
    */
   static final byte[] readBytes(InputStream input) {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      byte[] buffer = new byte[2048];

      try {
         while(true) {
            int read = input.read(buffer);
            if(read <= 0) {
               return output.toByteArray();
            }

            output.write(buffer, 0, read);
         }
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Maps the drawable's intrinsic bounds through imageMatrix to find where the image sits in view
    * pixels; with no drawable the rect stays empty at the origin.
    */
   private RectF getDisplayRect() {
      Matrix matrix = this.imageMatrix;
      RectF rect = new RectF();
      Drawable drawable = this.getDrawable();
      if(drawable != null) {
         rect.set(0.0F, 0.0F, (float)drawable.getIntrinsicWidth(), (float)drawable.getIntrinsicHeight());
         matrix.mapRect(rect);
      }

      return rect;
   }

   public final float getScale() {
      this.imageMatrix.getValues(this.matrixValues);
      return this.matrixValues[0];
   }

   public final void setLoadListener(OnDoneListener loadListener) {
      this.loadListener = loadListener;
   }

   public final void loadImageAsync(String url) {
      loaderExecutor.execute(new ImageDownloadTask(this, url));
   }

   public final void setMovieBytes(byte[] input) {
      this.movie = Movie.decodeByteArray(input, 0, input.length);
      this.invalidate();
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
   }

   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
   }

   @Override
   protected void onDraw(Canvas canvas) {
      long uptimeMillis = SystemClock.uptimeMillis();
      // The animation clock starts at the first draw, whether or not a movie is set yet, and
      // setMovieBytes does not reset it.
      if(this.movieStartTime == 0L) {
         this.movieStartTime = uptimeMillis;
      }

      if(this.movie != null) {
         int duration = this.movie.duration();
         if(duration == 0) {
            duration = 1000;
         }

         // Playback loops within the duration, e.g. 2500 ms elapsed on a 1000 ms movie shows the
         // frame at 500 ms; a zero duration counts as 1000 ms so the modulo never divides by zero.
         int time = (int)((uptimeMillis - this.movieStartTime) % duration);
         this.movie.setTime(time);
         // The frame is drawn at the top-left without imageMatrix, the normal drawable is painted
         // over it, and invalidate keeps frames coming while a movie is set.
         this.movie.draw(canvas, 0.0f, 0.0f);
         this.invalidate();
      }

      super.onDraw(canvas);
   }

   @Override
   public void onGlobalLayout() {
      if(this.needsFit) {
         Drawable drawable = this.getDrawable();
         // With no drawable yet, needsFit stays true and fitting runs again on the next layout.
         if(drawable != null) {
            int width = this.getWidth();
            int height = this.getHeight();
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            // Each branch below ends on the smaller ratio, so the whole image fits the view and is
            // scaled up when it is smaller.
            float scale = Math.min(width / (float) intrinsicWidth, height / (float) intrinsicHeight);
            if(intrinsicWidth > width && intrinsicHeight <= height) {
               scale = width / (float) intrinsicWidth;
            }

            if(intrinsicHeight > height && intrinsicWidth <= width) {
               scale = height / (float) intrinsicHeight;
            }

            if(intrinsicWidth > width && intrinsicHeight > height) {
               scale = Math.min(width / (float) intrinsicWidth, height / (float) intrinsicHeight);
            }

            this.minScale = scale;
            // Centres the unscaled image, then scales about the view centre; e.g. view 1080x1920
            // and image 2160x1000 give scale 0.5 and translate (-540, 460), ending 1080 wide and
            // 500 high with its centre on the view centre.
            this.imageMatrix.postTranslate((width - intrinsicWidth) / 2, (height - intrinsicHeight) / 2);
            this.imageMatrix.postScale(scale, scale, this.getWidth() / 2, this.getHeight() / 2);
            this.setImageMatrix(this.imageMatrix);
            // Cleared so later layouts do not refit and undo the user's zoom and pan.
            this.needsFit = false;
         }
      }

   }

   @Override
   public boolean onScale(ScaleGestureDetector detector) {
      float currentScale = this.getScale();
      float scaleFactor = detector.getScaleFactor();
      // Zoom stays between the fitted scale and 4x
      if(this.getDrawable() != null && (currentScale < 4.0f && scaleFactor > 1.0f || currentScale > this.minScale && scaleFactor < 1.0f)) {
         if(scaleFactor * currentScale < this.minScale) {
            // Clamps the factor so the result lands exactly on a limit; e.g. scale 3.5 with factor
            // 1.5 would reach 5.25, so the factor becomes 4 / 3.5, about 1.14.
            scaleFactor = this.minScale / currentScale;
         }

         if(scaleFactor * currentScale > 4.0f) {
            scaleFactor = 4.0f / currentScale;
         }

         this.imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
         // Scaling about the focus point can open gaps at the edges, which adjustBounds closes or
         // re-centres.
         this.adjustBounds();
         this.setImageMatrix(this.imageMatrix);
      }

      // Returning true makes the detector measure the next factor from this event, so each factor
      // is a small step.
      return true;
   }

   @Override
   public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
      return true;
   }

   @Override
   public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
   }

   @Override
   public boolean onTouch(View view, MotionEvent motionEvent) {
      // When the GestureDetector consumes an event, scaling and panning are skipped for it.
      if(!this.gestureDetector.onTouchEvent(motionEvent)) {
         this.scaleDetector.onTouchEvent(motionEvent);
         int pointerCount = motionEvent.getPointerCount();
         float sumX = 0.0f;
         float sumY = 0.0f;
         for(int i = 0; i < pointerCount; ++i) {
            sumX += motionEvent.getX(i);
            sumY += motionEvent.getY(i);
         }

         // Pans by the average of all pointer positions, so the image follows the midpoint of a
         // pinch.
         float focusX = sumX / pointerCount;
         float focusY = sumY / pointerCount;
         // Adding or lifting a finger makes the average jump, so the reference point is reset here
         // to avoid a sudden pan.
         if(pointerCount != this.lastPointerCount) {
            this.dragging = false;
            this.lastFocusX = focusX;
            this.lastFocusY = focusY;
         }

         this.lastPointerCount = pointerCount;
         RectF displayRect = this.getDisplayRect();
         switch(motionEvent.getAction()) {
         case MotionEvent.ACTION_DOWN:
            // If the image overflows the view by more than 0.001 pixels on either axis, the parent
            // is asked not to intercept, so drags pan the image instead of scrolling the parent.
            if(displayRect.width() - (float)this.getWidth() > 0.001f || displayRect.height() - (float)this.getHeight() > 0.001f) {
               this.getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
         case MotionEvent.ACTION_MOVE:
            if(displayRect.width() - (float)this.getWidth() > 0.001f || displayRect.height() - (float)this.getHeight() > 0.001f) {
               this.getParent().requestDisallowInterceptTouchEvent(true);
            }

            float x = focusX - this.lastFocusX;
            float y = focusY - this.lastFocusY;
            if(!this.dragging) {
               this.dragging = Math.sqrt((double)(x * x + y * y)) >= 0.0;
            }

            if(this.dragging) {
               if(this.getDrawable() != null) {
                  this.canMoveVertically = true;
                  this.canMoveHorizontally = true;
                  // An axis on which the image is smaller than the view is locked, which keeps the
                  // centring from adjustBounds.
                  if(displayRect.width() < (float)this.getWidth()) {
                     x = 0.0f;
                     this.canMoveHorizontally = false;
                  }

                  if(displayRect.height() < (float)this.getHeight()) {
                     y = 0.0f;
                     this.canMoveVertically = false;
                  }

                  this.imageMatrix.postTranslate(x, y);
                  RectF movedRect = this.getDisplayRect();
                  float width = (float)this.getWidth();
                  float height = (float)this.getHeight();
                  float correctionY = 0.0f;
                  // Pulls an edge back to the view border if the move opened a gap; e.g. view
                  // width 1000 and an image from 0 to 1500 dragged by +100 gives left 100 and a
                  // correction of -100.
                  if(movedRect.top > 0.0f && this.canMoveVertically) {
                     correctionY = -movedRect.top;
                  }

                  if(movedRect.bottom < height && this.canMoveVertically) {
                     correctionY = height - movedRect.bottom;
                  }

                  float correctionX = 0.0f;
                  if(movedRect.left > 0.0f && this.canMoveHorizontally) {
                     correctionX = -movedRect.left;
                  }

                  if(movedRect.right < width && this.canMoveHorizontally) {
                     correctionX = width - movedRect.right;
                  }

                  this.imageMatrix.postTranslate(correctionX, correctionY);
                  this.setImageMatrix(this.imageMatrix);
               }
            }
            this.lastFocusX = focusX;
            this.lastFocusY = focusY;
            break;
         case MotionEvent.ACTION_UP:
         case MotionEvent.ACTION_CANCEL:
            // Resetting the count makes the next gesture start from a fresh reference point.
            this.lastPointerCount = 0;
         }
      }

      return true;
   }

   @Override
   public void setImageBitmap(Bitmap bitmap) {
      // Resets the transform and re-registers the layout listener so the next layout fits the new
      // bitmap; removing it first keeps this view from being registered twice.
      this.needsFit = true;
      this.imageMatrix.reset();
      this.setImageDrawable(new BitmapDrawable(this.context.getResources(), bitmap));
      this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      this.getViewTreeObserver().addOnGlobalLayoutListener(this);
   }
}
