/*
 * A Gallery that draws its items as a 3D-style carousel. Before each child is drawn, a Camera
 * moves it according to how far its center lies from the gallery's center. The selected child is
 * drawn last so it overlaps its neighbours, and negative spacing makes the items overlap.
 */
package tv.galnotec.movie.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Gallery;

import tv.galnotec.movie.R;

public class VideoGallery extends Gallery {
	private Camera camera = new Camera();
	/**
	 * All children share the camera and matrix; applyTransform overwrites the matrix, and
	 * drawChild applies it right away.
	 */
	private Matrix matrix = new Matrix();
	// 最大角度,可设置
	private int maxRotationAngle = 60;
	// 最大缩放，可设置
	private int maxZoom = 200;
	/**
	 * Cached center x, set in onSizeChanged and read by applyTransform.
	 */
	private int centerX = 0;
	// 透明度渐变模式
	private boolean alphaMode = true;
	// 圆形渐变模式
	private boolean circleMode = false;
	private boolean alphaEnabled = true; 
	public VideoGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGallery();
	}

	public VideoGallery(Context context) {
		this(context, null);
		initGallery();
	}

	public VideoGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initGallery();
	}

	/**
	 * Description:do logic setting for the gallery
	 */
	public void initGallery() {
		// Required for the framework to call getChildDrawingOrder.
		setChildrenDrawingOrderEnabled(true);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setAnimationDuration(0);
		// Negative spacing makes neighbouring items overlap by the dimension's pixel width.
		setSpacing(-(int) getResources().getDimension(R.dimen._180px_in720p));
	}

	public void setMaxRotationAngle(int maxRotationAngle) {
		this.maxRotationAngle = maxRotationAngle;
	}

	public void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
	}

	public void setCircleMode(boolean isCircle) {
		this.circleMode = isCircle;
	}

	public void setAlphaMode(boolean isAlpha) {
		this.alphaMode = isAlpha;
	}
	
	public void setAlphaEnable(boolean alphaEnable) {
		this.alphaEnabled = alphaEnable;
	}
    
	/**
	 * Draws the selected child last so it stays on top.
	 * 
	 * @see android.view.ViewGroup#getChildDrawingOrder(int, int)
	 */
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// Five children with the selected one at index 2 give the order 0, 1, 4, 3, 2: children
		// after the selection are drawn in reverse and the selection comes last. A negative index
		// keeps the plain order.
		int selectedIndex = getSelectedItemPosition() - getFirstVisiblePosition();
		if (selectedIndex < 0 || i < selectedIndex) {
			return i;
		}
		if (i >= selectedIndex) {
			return childCount - 1 - i + selectedIndex;
		}
		return i;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		centerX = getCenterX();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * 获取中心点的x坐标
	 */
	protected int getCenterX() {
		return ((getWidth() - getPaddingLeft() - getPaddingRight()) >> 1)
				+ getPaddingLeft();
	}

	/**
	 * 获取某个 view 的中心点
	 */
	protected int getViewCenter(View view) {
		return view.getLeft() + (view.getWidth() >> 1);
	}

	/**
	 * 获取scroll 的比例
	 */
	protected float getScrollRatio(View view) {
		int childCenter = getViewCenter(view);
		int center = getCenterX();
		// Offset from the center as a fraction of half the width, clamped to -1..1. With width
		// 1280 and no padding the center is 640, so a child centered at 960 gives 0.5.
		float scrollRatio = (childCenter - center) / (center * 1.0f);
		return Math.max(Math.min(scrollRatio, 1), -1);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		float scrollRatio = getScrollRatio(child);
		applyTransform(child, scrollRatio);
		child.setAlpha(2);
		// The matrix is applied inside a save/restore pair so it affects only this child.
		int saveCount = canvas.save();
		canvas.concat(matrix);
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restoreToCount(saveCount);
		return more;
	}

	/**
	 * 关键的计算函数
	 */
	void applyTransform(View view, float scrollRatio) {
		final int childWidth = view.getMeasuredWidth();
		final int childHeight = view.getMeasuredHeight();
		final int pivotX = view.getLeft() + (childWidth >> 1);
		final int pivotY = childHeight >> 1;
		camera.save();
		// Depth grows with distance, so ratio 0.5 gives z 100. Past 0.9 the formula adds 0.35
		// before taking the absolute value, so ratio 1 gives 270 and ratio -1 gives 130.
		if (Math.abs(scrollRatio) > 0.9) {
			camera.translate(-scrollRatio * 50 - centerX + view.getWidth() /2,
					0, (float) Math.abs(scrollRatio + 0.35f) * 200);
		} else {
			camera.translate(-scrollRatio * 50 - centerX + view.getWidth() /2,
					0, (float) Math.abs(scrollRatio) * 200);
		}
		camera.getMatrix(matrix);
		camera.restore();
		// Translating by the pivot before and after makes the camera transform act around the
		// child's center instead of the canvas origin.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
	}

}
