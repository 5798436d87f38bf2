/*
 * Pans a wide bitmap by phone tilt, using the accelerometer listener registered in the
 * constructor. In CENTER_CROP mode, onDraw copies a screen-wide slice of the bitmap given to
 * setShow, starting at iDisX. Each sensor event with an x reading between 1 and 10, or between -10
 * and -1, moves that slice 4 pixels. In other modes, or when the slice already touches an edge,
 * such a reading instead fires the direction listener once, then clears it and unregisters the
 * sensor. CancelSensorChange also unregisters the sensor.
 */
package com.dradenor.lock.pngviewpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;

import com.dradenor.lock.AppApplication;
import com.dradenor.lock.utils.LogUtil;

public class PngView extends ImageView {
	private LogUtil log = new LogUtil();
	
	private Bitmap mBitDestTop;
	private DirectionListener mListener;
	
	final int DIR_LEFT = -1;
	final int DIR_RIGHT = 1;
	
	final int SENSOR_CHANGE_WIDTH = 4;
	private int iDisX = 0;
	
	private Context mContxt;
	private Sensor mSensor;
	private SensorManager sm;
	private int iAveWidth;
	private int iDisWidth;
	private int iBitmapWidth;
	
	/**
	 * Outside CENTER_CROP, readings are ignored until this many milliseconds have passed since
	 * lastUpdateTime.
	 */
	protected long	UPTATE_INTERVAL_TIME	= 5000;
	protected long 	CHANGE_TIMEOUT			= 2;	//时间差
	protected long	lastUpdateTime;

	public PngView(Context context) {
		super(context);
		mContxt = context;
		initSensorListenter(mContxt);
		// Long.MAX_VALUE makes the elapsed time negative, so outside CENTER_CROP nothing fires
		// until setImageBitmap or setShow records a real time.
		lastUpdateTime = Long.MAX_VALUE;
	}
	
	public void CancelSensorChange(){
		sm.unregisterListener(sensorEventListener);
	}

	private SensorEventListener sensorEventListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			long currentUpdateTime = System.currentTimeMillis();
			long timeInterval = currentUpdateTime - lastUpdateTime;
			if(timeInterval >= UPTATE_INTERVAL_TIME || getScaleType() == ImageView.ScaleType.CENTER_CROP ){
				// Positive x readings pan the slice toward the bitmap's right edge. Readings
				// outside both ranges fall through both branches and only refresh lastUpdateTime.
				if (event.values[0] <= 10 && event.values[0] >= 1) {
					if(iDisX + AppApplication.width<iBitmapWidth)
					{
						if(getScaleType() == ImageView.ScaleType.CENTER_CROP)
						{
							iDisX = iDisX + SENSOR_CHANGE_WIDTH;
							// Clamps at the right edge: with a 1440-pixel bitmap and width 1080
							// the largest offset is 360, so 358 plus 4 becomes 360.
							iDisX = (iDisX+AppApplication.width>iBitmapWidth)?iBitmapWidth-AppApplication.width:iDisX;
							postInvalidate();
						}else{
							log.i("lastUpdateTime = "+lastUpdateTime+" currentUpdateTime = "+currentUpdateTime);
						    if(mListener != null){
						    	mListener.onDirectionChange(PngView.this, DIR_RIGHT);
						    	// Clearing the listener and unregistering the sensor make this
						    	// callback one-shot for the view.
						    	mListener = null;
						    	lastUpdateTime = Long.MAX_VALUE;
						    	sm.unregisterListener(sensorEventListener);
						    }
						}
					}
					else{
						log.i("lastUpdateTime = "+lastUpdateTime+" currentUpdateTime = "+currentUpdateTime);
					    if(mListener != null){
					    	mListener.onDirectionChange(PngView.this, DIR_RIGHT);
					    	mListener = null;
					    	lastUpdateTime = Long.MAX_VALUE;
					    	sm.unregisterListener(sensorEventListener);
					    }
					}
				} else if (event.values[0] <= -1 && event.values[0] >= -10) {	
					if(iDisX >0)
					{
						if(getScaleType() == ImageView.ScaleType.CENTER_CROP)
						{
							iDisX = iDisX - SENSOR_CHANGE_WIDTH;
							iDisX = (iDisX<0)?0:iDisX;
							postInvalidate();
						}else{
						    if(mListener != null){
						    	mListener.onDirectionChange(PngView.this, DIR_LEFT);
						    	mListener = null;
						    	sm.unregisterListener(sensorEventListener);
						    	lastUpdateTime = Long.MAX_VALUE;
						    }
						}
					}
					else{
					    if(mListener != null){
					    	mListener.onDirectionChange(PngView.this, DIR_LEFT);
					    	mListener = null;
					    	sm.unregisterListener(sensorEventListener);
					    	lastUpdateTime = Long.MAX_VALUE;
					    }
					}
				} 
				
				lastUpdateTime = currentUpdateTime;
			}
		}
	};	
	
	private void initSensorListenter(Context mContext) {
		sm = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		mSensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sm.registerListener(sensorEventListener, mSensor,
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(this.getScaleType() == ImageView.ScaleType.CENTER_CROP){
			if (mBitDestTop != null) {
				drawImage(canvas, mBitDestTop, iDisX, 0,AppApplication.width, mBitDestTop.getHeight(), 0,0);
			}
		}else{
			super.onDraw(canvas);
		}
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		log.i("bm.getWidth() = "+this.getWidth()+" bm.getHeight()"+this.getHeight());
		lastUpdateTime = System.currentTimeMillis();
	 }         
	
	public void setShow(Bitmap bit) {
		// Recycles the previous bitmap, so callers must not keep using it. bit must not be null,
		// because its width is read next.
		if (null != mBitDestTop
				&& !mBitDestTop.isRecycled()) {
			mBitDestTop.recycle();
		}
		mBitDestTop = bit;
		iBitmapWidth = mBitDestTop.getWidth();
	    iDisWidth = iBitmapWidth - AppApplication.width;
	    iAveWidth = iDisWidth/2;
	    // Starts the slice centred: for a 1440-pixel bitmap and width 1080 the offset is
	    // (1440-1080)/2 = 180.
	    iDisX = iAveWidth;
	    
	    lastUpdateTime = System.currentTimeMillis();
	    
	    postInvalidate();
	}
	
	/**
	 * Copies the w by h region at (x, y) of blt to the same size at (bx, by), so no scaling
	 * happens.
	 */
	public void drawImage(Canvas canvas, Bitmap blt, int x, int y, int w, int h, int bx, int by){
	    Rect src = new Rect();
	   Rect dst = new Rect();
	    src.left = x;
	    src.top = y;
	    src.right = x + w;
	    src.bottom = y + h;
	    dst.left = bx;
	    dst.top = by;
	    dst.right = bx + w;
	    dst.bottom = by + h;
	    try {
	    	canvas.drawBitmap(blt, src, dst, null);
		} catch (Exception e) {
		}
	}

	public interface DirectionListener {
		public abstract void onDirectionChange(View v, int direction);
	}

	public void setOnDirectionListener(DirectionListener l) {
		mListener = l;
	}
}
