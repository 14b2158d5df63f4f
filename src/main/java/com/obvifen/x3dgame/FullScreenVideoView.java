/*
 * A VideoView that fills all the space its parent offers instead of keeping the video's aspect
 * ratio.
 */
package com.obvifen.x3dgame;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView
{
	
	public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
	}
	public FullScreenVideoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
	}
	public FullScreenVideoView(Context context)
	{
		super(context);
		
	}
	 
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getDefaultSize with 0 takes the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED;
		// e.g. AT_MOST 1080 by 1920 measures 1080 by 1920 whatever the video size.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
 
		setMeasuredDimension(width, height);
	}
}
