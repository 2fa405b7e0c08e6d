/*
 * Draws the view's image clipped to a rounded rectangle. Each onDraw picks one corner radius from
 * dimension resources by the view's width. It then takes a bitmap from the image drawable, the
 * background, or an AsyncDrawable's current frame, and paints it through a BitmapShader scaled to
 * fit the view. When no bitmap is found, or any exception is thrown, it falls back to plain
 * ImageView drawing.
 */
package com.talletia.xinlebao.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.core.AsyncDrawable;

public class RoundImageView extends ImageView {

	/**
	 * Corner radii in pixels. Only the two-argument constructor seeds them to 10, and onDraw
	 * replaces both before they are used.
	 */
	private float xRadius, yRadius;
	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		xRadius = 10;
		yRadius = 10;
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public float getxRadius() {
		return xRadius;
	}

	public float getyRadius() {
		return yRadius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		try{
			// Wider views get one resource radius and narrower views another. Both axes always get
			// the same value, so the corners are circular.
			if(getWidth()>getResources().getDimensionPixelSize(2131427369)){
				xRadius = getResources().getDimensionPixelSize(2131427357);
				yRadius = xRadius;
			}else{
				xRadius = getResources().getDimensionPixelSize(2131427352);
				yRadius = xRadius;	
			}
		    	Drawable drawable = getDrawable();
		    	Drawable drawbg = getBackground();
		        Bitmap bitmap = null;
		        // Bitmap source order is the image drawable, then the background, then the current
		        // drawable of an AsyncDrawable. Any other drawable type is drawn unrounded.
		        if (drawable != null && drawable instanceof BitmapDrawable) {
		            bitmap = ((BitmapDrawable) drawable).getBitmap();
		        }else if(drawbg != null && drawbg instanceof BitmapDrawable){
		        	     bitmap = ((BitmapDrawable) drawbg).getBitmap();
		        }
		        else if (drawable != null && drawable instanceof AsyncDrawable) {
		            Drawable cur = ((AsyncDrawable) drawable).getCurrent();
		            if (cur instanceof BitmapDrawable) {
		                bitmap = ((BitmapDrawable) cur).getBitmap();
		            } else {
		            	super.onDraw(canvas);
		            	return;
		            }
		        } else {
			        	super.onDraw(canvas);
			        	return;
		        }
	    
		
		    if (bitmap==null){
		    	   super.onDraw(canvas);
		    }else{
		       // CLAMP stretches the bitmap's edge pixels over any part of the view that the
		       // centered scale leaves uncovered.
		       BitmapShader mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
	
		       //直接对这两个数据进行缩放
		       RectF mRectDst = new RectF(0, 0, getWidth(), getHeight());
	
		       // 计算内容bitmap和目标区域的缩放
		       int width = bitmap.getWidth();
		       int height = bitmap.getHeight();
		       RectF mRectSrc = new RectF(0, 0, width, height);
		       Matrix mMatrix = new Matrix();
		       // CENTER keeps the aspect ratio. For example, a 200x100 bitmap in a 100x100 view
		       // scales by 0.5 to 100x50 and is shifted 25 px down.
		       mMatrix.setRectToRect(mRectSrc, mRectDst, Matrix.ScaleToFit.CENTER);
		       // 设置canvas绘制时的bitmap和画笔的缩放系数
		       mBitmapShader.setLocalMatrix(mMatrix);
	
		       // 设置画笔
		       Paint mPaint = new Paint();
		       mPaint.setAntiAlias(true);
		       mPaint.setShader(mBitmapShader);
	
		       // 绘制圆角矩形
		       canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()),
		                xRadius, yRadius, mPaint);
		    }
	  }
      catch(Exception e){
    	  // Any exception on the rounded path, including a failed resource lookup, falls back to
    	  // normal ImageView drawing.
    	  super.onDraw(canvas);  
	 }
	}

	/**
	 * A value set here lasts only until the next onDraw, which recomputes both radii.
	 */
	public void setxRadius(float xRadius) {
		this.xRadius = xRadius;
	}

	public void setyRadius(float yRadius) {
		this.yRadius = yRadius;
	}

}
