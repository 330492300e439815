package com.fenlalix.library.common.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AutoResizeTextView extends TextView implements ViewTreeObserver.OnGlobalLayoutListener {
	
	private final int MIN_TEXT_SIZE = 10;
	private final int MAX_TEXT_SIZE = 400;
	private boolean mSingleLine; // no initializer: a layout maxLines of one sets it during the super constructor
	private final float mThreshold = 0.5f; // How precise we want to be  
    private final float mScaledDensityFactor;  
 
    private float lowerTextSize = MIN_TEXT_SIZE;  
    private float upperTextSize = MAX_TEXT_SIZE;  
    private float mMaxTextSize = MAX_TEXT_SIZE;
	
	private TextView mTestView;
	private Paint mTestPaint;
	
	public AutoResizeTextView(Context context) {
		this(context, null);
	}
	
	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaledDensityFactor = context.getResources().getDisplayMetrics().scaledDensity;
		mTestView = new TextView(context);
		mTestPaint = new Paint();
		mTestPaint.set(    this.getPaint() );
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			
			@Override
			public void onGlobalLayout() {				
				onSizeChanged(getWidth(), getHeight(), 0, 0);
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		
	}

	private void refitText(String text, int targetFieldWidth, int targetFieldHeigh) { 
        // Every refit searches the whole range again.
        lowerTextSize = MIN_TEXT_SIZE;
        upperTextSize = mMaxTextSize;
        setMaxWidth(targetFieldWidth);
        int targetWidth = targetFieldWidth - this.getPaddingLeft() - this.getPaddingRight();
        int targetHeight = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom(); 
        mTestView.setLayoutParams   (   new ViewGroup.LayoutParams( targetWidth,  targetHeight ) );
        mTestView.setMaxWidth(targetWidth);
        if( mSingleLine ) {
	        // While we have an acceptable range...
	        while( this.upperTextSize - this.lowerTextSize > mThreshold ) {
	
	          // compute new text size.
	          float testSize = (this.upperTextSize + this.lowerTextSize) / 2;
	
	          // Fill in the text view and test its size
	          this.mTestView.setTextSize( TypedValue.COMPLEX_UNIT_SP, 
	                                      testSize/mScaledDensityFactor);
	          this.mTestView.setText( text );
	
	          // Measure the TextView
	          this.mTestView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);  
	          
	          // check if it fits, and store it if it's the best so far
	          if( this.mTestView.getMeasuredWidth() >= targetWidth ) {
	        	  upperTextSize = testSize;
	          } else {
	        	  lowerTextSize = testSize;
	          }
	        }
	        this.mTestView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			if (mTestView.getMeasuredHeight() > targetHeight) {
				upperTextSize = lowerTextSize;
				lowerTextSize = MIN_TEXT_SIZE;

				// While we have an acceptable range...
				while (this.upperTextSize - this.lowerTextSize > mThreshold) {
					// compute new text size.
					float testSize = (this.upperTextSize + this.lowerTextSize) / 2;

					this.mTestView.setTextSize(TypedValue.COMPLEX_UNIT_SP, testSize / mScaledDensityFactor);
					this.mTestView.setText(text);

					// Measure the TextView
					this.mTestView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
					// check if it fits, and store it if it's the best so far
					if (this.mTestView.getMeasuredHeight() >= targetHeight) {
						upperTextSize = testSize;
					} else {
						lowerTextSize = testSize;
					}
				}
			}
        } else {
        	while( this.upperTextSize - this.lowerTextSize > mThreshold ) {
        		 // compute new text size.
                float testSize = (this.upperTextSize + this.lowerTextSize) / 2;
                // Fill in the text view and test its size
                this.mTestView.setTextSize( TypedValue.COMPLEX_UNIT_PX, 
                                            testSize/mScaledDensityFactor);
                this.mTestView.setText( text );
                // Measure the TextView
                this.mTestView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                
                int tempHeight = this.mTestView.getMeasuredHeight();
                int tempWidth = this.mTestView.getMeasuredWidth();
                // check if it fits, and store it if it's the best so far
                if( tempHeight  >= targetHeight ) {
                    upperTextSize = testSize;
                } else {
                    lowerTextSize = testSize;
                }
        	}

        	// 檢查每個字在目前的大小下是否超出寬度
        	mTestPaint.setTextSize(lowerTextSize);
        	List<String> wordList = new ArrayList<String>();
        	for (String w : text.split(" ")) {
        		Log.i("tag", "Word: " + w);
        		wordList.add(w);
        	}
        	for (String w : wordList) {
        		if( mTestPaint.measureText(w) >= targetWidth ) {
        			List<String> wordList2 = new ArrayList<String>();
        		}
        	}
        	
        }

        
        
        
        // Applied in the unit the search measured in.
        this.setTextSize( mSingleLine ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX, lowerTextSize/mScaledDensityFactor);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
	}

	/**
	 * 在寬度與高度都發生改變時，重新計算textSize並且重新設置。
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw && h != oldh) {
			String text = this.getText().toString();
			refitText(text, w, h);
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		int targetFieldWidth = this.getWidth();
		int targetFieldHeigh = this.getHeight();

		if (targetFieldWidth > 0 && targetFieldHeigh > 0 && text != null && !text.equals("") ) {
			refitText(text.toString(), targetFieldWidth, targetFieldHeigh);
		}

		super.setText(text, type);
	}

	@Override
	public void onGlobalLayout() {

	}

	@Override
	public void setMaxLines(int maxlines) {
		if (isInEditMode()) {
			return;
		} else if (maxlines == 1) {
			setSingleLine(true);
		} else {
			throw new UnsupportedOperationException(
					"MaxLines != 1 are not implemented in AutoResizeTextView yet, use TextView instead");
		}
	}

	@Override
	public void setSingleLine(boolean singleLine) {
		mSingleLine = singleLine;
		super.setSingleLine(singleLine);
	}
	
	public void setMaxTextSize(float maxTextSize) {
		upperTextSize = mMaxTextSize = maxTextSize;
	}

}
