/*
 * A RelativeLayout that is always square, with its side taken from the height it is offered; the
 * offered width is ignored.
 */
package com.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 *@Description:正方形布局继承自RelativeLayout，宽跟从高的布局
 */
public class SquareEqHLayout extends RelativeLayout {
	
	public SquareEqHLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareEqHLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public SquareEqHLayout(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        
        // Children are just made to fill our space.
        int childWidthSize = getMeasuredWidth();
      
        int childHeightSize = getMeasuredHeight();
        // The height spec is passed for both dimensions, so a 120px-high slot gives a 120×120
        // layout. Under an UNSPECIFIED height, getDefaultSize yields 0, so the side is 0 too.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
	}

	
}
