/*
 * A SurfaceView that hands each of its draw passes to an externally set renderer object; until one
 * is set, drawing does nothing.
 */
package info.emm.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class VideoView extends SurfaceView {

	private static final String TAG = "videorender";
	private MeetingFlags renderer = null;
	
	public VideoView(Context context) {
		super(context);
		// SurfaceView skips onDraw by default, so this flag is cleared for onDraw to run.
		setWillNotDraw(false);
	}
	
	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}
	
	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		if (null != renderer) {
			renderer.draw(canvas);
		}
	}
	
	/**
	 * Passing null disables drawing again.
	 */
	public void setRenderer(MeetingFlags renderer) {
		this.renderer = renderer;
	}
	
}
