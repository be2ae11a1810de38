/*
 * Hands a touch to the ViewPager only when the current TouchImageView allows it. Both touch
 * callbacks measure the first pointer's offset from its down position. They pass the event to the
 * pager when the image reports pagerCanScroll, or when it sits on one side and the finger moves
 * toward the page on that side; otherwise they return false. mCurrentView must be set before any
 * touch arrives.
 */
package cn.sylalio.bearFramework.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageShowViewPager extends ViewPager {  
	  
    /**
     * For move and up events, returns the first pointer's x/y offset from the point stored on
     * ACTION_DOWN; for down, pointer-down and every other action, returns null.
     */
    private float[] handleMotionEvent(MotionEvent ev) {  
  
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {  
  
        case MotionEvent.ACTION_DOWN: {  
            // After storing the start point, ACTION_DOWN falls through to the break below.
            last = new PointF(ev.getX(0), ev.getY(0));  
        }  
        case MotionEvent.ACTION_POINTER_DOWN: {  
            // Do Nothing, since fresh value will be there  
            break;  
        }  
  
        case MotionEvent.ACTION_UP:  
        case MotionEvent.ACTION_MOVE: {  
            PointF curr = new PointF(ev.getX(0), ev.getY(0));  
            float[] difference = { curr.x - last.x, curr.y - last.y };  
            return difference;  
        }  
        }  
  
        return null;  
    }  
  
    public ImageShowViewPager(Context context) {  
        super(context);  
    }  
  
    public ImageShowViewPager(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
  
    PointF last;  
  
   
    public TouchImageView mCurrentView;  
  
  
    @Override  
    public boolean onTouchEvent(MotionEvent ev) {  
    	// On ACTION_UP the pager always gets the event first, whatever the checks below decide.
    	if ((ev.getAction() & MotionEvent.ACTION_MASK) ==MotionEvent.ACTION_UP) { 
            super.onTouchEvent(ev); 
        } 
        float[] difference = handleMotionEvent(ev);  
        if (mCurrentView.pagerCanScroll()) {  
            return super.onTouchEvent(ev);  
        } else if (difference != null && mCurrentView.onRightSide && difference[0] < 0) {  
            // For example, a down at x=200 followed by a move to x=150 gives difference[0] = -50,
            // so an image on its right side hands the drag to the pager.
            return super.onTouchEvent(ev);  
        } else if (difference != null && mCurrentView.onLeftSide && difference[0] > 0) {  
            return super.onTouchEvent(ev);  
        } else if (difference == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide))  
            return super.onTouchEvent(ev);  
        else  
            return false;  
    }  
  
  
    @Override  
    public boolean onInterceptTouchEvent(MotionEvent ev) {  
    	 if ((ev.getAction() & MotionEvent.ACTION_MASK) ==MotionEvent.ACTION_UP) {  
             super.onInterceptTouchEvent(ev);  
         }  
        float[] difference = handleMotionEvent(ev);  
        if (mCurrentView.pagerCanScroll())  
            return super.onInterceptTouchEvent(ev);  
        else if (difference != null && mCurrentView.onRightSide && difference[0] < 0) {  
            return super.onInterceptTouchEvent(ev);  
        } else if (difference != null && mCurrentView.onLeftSide && difference[0] > 0) {  
            return super.onInterceptTouchEvent(ev);  
        } else if (difference == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide))  
            return super.onInterceptTouchEvent(ev);  
        else  
            return false;  
    }  
}
