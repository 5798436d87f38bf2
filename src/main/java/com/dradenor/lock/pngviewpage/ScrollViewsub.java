/*
 * Lets the scroll view take over only vertical drags. Once a move shows more horizontal than
 * vertical travel, canScroll stays false until ACTION_UP, so the view stops intercepting and
 * children keep horizontal gestures.
 */
package com.dradenor.lock.pngviewpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ScrollViewsub extends ScrollView {
    
    private GestureDetector mGestureDetector = new GestureDetector(new YScrollDetector());  
    private boolean canScroll = true;  
    View.OnTouchListener mGestureListener;
    
    public ScrollViewsub(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        
    }  
    
    @Override  
    public boolean onInterceptTouchEvent(MotionEvent ev) {  
       
        if(ev.getAction() == MotionEvent.ACTION_UP){  
            canScroll = true;  
        }  
        // Because of the &&, the detector only sees events that the ScrollView itself would
        // intercept.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);  
    }
    
    class  YScrollDetector extends GestureDetector.SimpleOnGestureListener{  
        @Override  
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,  
               float distanceY) {  
           if(canScroll){  
               // For distanceX 10 and distanceY 3 this sets canScroll to false.
               if(Math.abs(distanceY) >= Math.abs(distanceX)){  
                    canScroll = true;  
               }else{  
                   canScroll = false;  
               }  
            }  
            return canScroll;   
        }  
    }  
}
