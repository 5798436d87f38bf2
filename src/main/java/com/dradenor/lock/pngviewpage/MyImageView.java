/*
 * Pans an image horizontally in small steps. Callers call DecTranslateX or AddTranslateX
 * repeatedly, and each call moves a shared offset by 5 pixels within a limit derived from the
 * bitmap kept by setImageBitmap. onDraw applies the offset as a canvas translation only in
 * CENTER_CROP mode. Each step method returns true once the offset is at its limit or the scale
 * type is CENTER_INSIDE.
 */
package com.dradenor.lock.pngviewpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView{
	private final int STEP_MOVE_DIS = 5;
	private int mTranslaX = 0;

	public MyImageView(Context context) {
		super(context);
	}
	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}  

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}  
	/**
	 * 向前滑动。负数值
	 */
	public boolean DecTranslateX(){
		boolean boIsEnd = false;
		int iDis = GetMoveDistance();
		if(iDis == 0) return boIsEnd;
		if(mTranslaX > iDis*(-1)&&  this.getScaleType() != ImageView.ScaleType.CENTER_INSIDE){
			mTranslaX -= STEP_MOVE_DIS;
			// Clamps the overshoot: with a limit of 300, an offset of -298 becomes -303 and is
			// then set to -300.
			mTranslaX = (mTranslaX<(iDis*(-1)))?(iDis*(-1)):mTranslaX;
			this.postInvalidate();
		}
		else{
			boIsEnd = true;
		}
		return boIsEnd;
	}

	public Bitmap oriBitmap;
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		// Kept so GetMoveDistance can measure the unscaled bitmap; a new bitmap starts unshifted.
		oriBitmap = bm;
		mTranslaX = 0;
		super.setImageBitmap(bm);  
	} 
	
	/**
	 * 向后滑动。正数值
	 */
	public boolean AddTranslateX(){
		boolean boIsEnd = false;
		int iDis = GetMoveDistance();
		if(iDis == 0) return boIsEnd;
		if(mTranslaX < iDis&&  this.getScaleType() != ImageView.ScaleType.CENTER_INSIDE){
			mTranslaX += STEP_MOVE_DIS;
			mTranslaX = (mTranslaX>iDis)?iDis:mTranslaX;
			this.postInvalidate();
		}
		else{
			boIsEnd = true;
		}
		return boIsEnd;
	}
	
	private int GetMoveDistance(){
		int nDistance = 0;
		
		if(oriBitmap != null){
			Bitmap bitmap = oriBitmap;
			float bHeight = bitmap.getHeight();
			float bWidth = bitmap.getWidth();
			
			float scale = (float) this.getHeight() / bHeight;                    
			
			// Half the overflow of the bitmap once fitted to the view height: a 1000x500 bitmap in
			// a 400x500 view gives scale 1 and (1000-400)*0.5 = 300.
			nDistance = (int) (((bWidth*scale)-this.getWidth())*0.5f);
		}
		
		return nDistance;
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		if(this.getScaleType() == ImageView.ScaleType.CENTER_CROP){
			canvas.translate(mTranslaX, 0);
		}
        super.onDraw(canvas);
	}
}
