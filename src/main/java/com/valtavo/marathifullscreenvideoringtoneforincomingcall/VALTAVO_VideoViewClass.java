/*
 * Resizes a VideoView so the video covers the whole area its parent offers while keeping its
 * aspect ratio, cropping whatever overflows. onMeasure stretches one dimension and records a
 * negative offset that centres the oversized view. layout applies that offset, so it relies on
 * onMeasure having run first.
 */
package com.valtavo.marathifullscreenvideoringtoneforincomingcall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class VALTAVO_VideoViewClass extends VideoView {
 
 public VALTAVO_VideoViewClass(Context context) {
  super(context);
 }

 public VALTAVO_VideoViewClass(Context context, AttributeSet attrs) {
  super(context, attrs);
 }

 public VALTAVO_VideoViewClass(Context context, AttributeSet attrs, int defStyle) {
  super(context, attrs, defStyle);
 }

 private int leftAdjustment;
 private int topAdjustment;

 @Override
 protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
  super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  int originalWidth = getMeasuredWidth();
  int originalHeight = getMeasuredHeight();
  // With 0 as the fallback, getDefaultSize yields the space the parent offers, while super has
  // already fitted the video inside it.
  int width = getDefaultSize(0, widthMeasureSpec);
  int height = getDefaultSize(0, heightMeasureSpec);
  leftAdjustment = 0;
  topAdjustment = 0;
  // If the fitted width already fills the space, the height is filled and the width grows. For
  // example, 1080x608 fitted in 1080x1920 gives a width of 3410 and leftAdjustment -1165.
  if (originalWidth == width) {
   int measuredWidth = (int)(((float)originalWidth/(float)originalHeight)*height);
   setMeasuredDimension(measuredWidth, height);
   leftAdjustment = -(measuredWidth - width)/2;
  }
  else {
   int measuredHeight = (int)(((float)originalHeight/(float)originalWidth)*width);
   setMeasuredDimension(width, measuredHeight);
   topAdjustment = -(measuredHeight - height)/2;
  }
 }

 @Override
 public void layout(int l, int t, int r, int b) {
  // Moving all four edges by the same offset splits the overflow evenly on both sides.
  super.layout(l+leftAdjustment, t+topAdjustment, r+leftAdjustment, b+topAdjustment);
 }
}
