/*
 * Draws one G-code object, and a second one over it when used, scaled to fit the view and rotated
 * by an angle from the style. onDraw recomputes the scale every time from the first object's rect,
 * pushes it into both objects with setDelta, fills the background, then centres and rotates the
 * canvas before each object draws itself. setGcode and setGcode1 load text into the objects and
 * invalidate; the second object is created on first use by its getter or setter.
 */
package com.mh.utils.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.mh.utils.R;
import com.mh.utils.base.BaseApplication;
import com.mh.utils.utils.PointMM;
import com.mh.utils.utils.RectMM;
import com.mh.utils.widget.drawObject.DrawObjectGcode;

public class GCodeView extends View {
	public Paint forecolor = new Paint();// 内部背景
	/**
	 * Passed to both objects' draw calls; it stays null unless set from outside.
	 */
	public Paint linecolor=null;// 内部线条颜色
	public Drawable foreBackground = null;
	Rect size;
	private PointMM delta;// DP数据与MM数据的倍率
	private DrawObjectGcode drawObjectGcode = new DrawObjectGcode();
	private DrawObjectGcode drawObjectGcode1 = null;
	private static final int margTopBottom=50;//上下间隔
	private static final int margTop=30;//顶部间隔
	/**
	 * Degrees from the style, 90 by default; at 0 or 180 the scale pairs the view sides with the
	 * rect sides the other way round.
	 */
	float rotation=0;
	public DrawObjectGcode getDrawObjectGcode() {
		return drawObjectGcode;
	}
	public DrawObjectGcode getDrawObjectGcode1() {
		if(drawObjectGcode1==null)
		{drawObjectGcode1=new DrawObjectGcode();}
		return drawObjectGcode1;
	}

	public void setForeBackground(Drawable bg) {
		foreBackground = bg;
		reDraw();
	}

	public GCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.GCodeView, R.attr.defaultGCodeView, 0);
		typedArray.getColor(
				R.styleable.GCodeView_DrawObjectBackColor, -3);
		int fore = typedArray.getColor(
				R.styleable.GCodeView_DrawObjectForeColor, -3);
		Drawable foreBackground = typedArray
				.getDrawable(R.styleable.GCodeView_foreBackground);
		rotation= typedArray.getFloat(R.styleable.GCodeView_rotation, 90);
		if (foreBackground != null)
			setForeBackground(foreBackground);

		typedArray.recycle();
		// 创建一个画笔
		forecolor.setAntiAlias(true);// 去锯齿
		forecolor.setColor(fore == -3 ? BaseApplication.getInstance()
				.getResColor(R.color.DrawObjectForeColor) : fore);
		forecolor.setStyle(Paint.Style.FILL);

	}

	/**
	 * Only stores the size; the scale is worked out in onDraw, which needs this measure to have
	 * run.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measureWidth = MeasureSpec.getSize(widthMeasureSpec);// 获取宽度
		int measureHeight = MeasureSpec.getSize(heightMeasureSpec);// 获取高度
		setMeasuredDimension(measureWidth, measureHeight);// 设置宽高
		size = new Rect(0, 0, measureWidth, measureHeight);
	}
	/**
	 * Multiplies both axis ratios before the smaller one is taken, so callers can zoom by changing
	 * the returned object and redrawing; 1,1 means fit.
	 */
	private PointMM deltaScale=new PointMM(1,1);
	public PointMM getDeltaScale()
	{return deltaScale;}

	@Override
	protected void onDraw(Canvas canvas) {
		//间隔size
		DrawObjectGcode gcode=drawObjectGcode;
		// Drawing uses the view height minus margTopBottom pixels.
		Rect size2 = new Rect(0, 0, size.right, size.bottom - margTopBottom);
		//设置倍率
		RectMM rect1 = gcode.getRect();
		// Swaps the G-code rect's sides for the default 90-degree turn, taking its left and top as
		// zero: rect2's width is rect1.bottom and its height rect1.right.
		RectMM rect2 = new RectMM(0, 0, rect1.bottom, rect1.right);
		// Example: a usable area of 1000x750 and a rect1 with right 200 and bottom 100 give ratios
		// 10 and 3.75, so both axes use 3.75.
		delta = new PointMM((float) size2.width()
				/ rect2.width(), (float) size2.height()
				/ rect2.height());
		if(rotation==0||rotation==180)
			delta = new PointMM((float) size2.height()
				/ rect2.width(), (float) size2.width()
				/ rect2.height());
		// A deltaScale of 2,2 would double both ratios before the smaller is taken.
		delta.x = Math.min(delta.x*deltaScale.x, delta.y*deltaScale.y);
		delta.y = delta.x;
		gcode.setDelta(delta);
		if(drawObjectGcode1!=null)
		{drawObjectGcode1.setDelta(delta);}

		//间隔
		RectMM size3 = new RectMM(0, 0, delta.x * rect2.width(), delta.y
				* rect2.height());

		if (foreBackground == null) {
			canvas.drawRect(size, forecolor);// 边框中心
		} else {
			foreBackground.setBounds(size);
			foreBackground.draw(canvas);
		}

		// 设置当前坐标画布
		canvas.save();
		// Moves the origin to the middle of the usable area, rotates about it, then shifts back by
		// half the scaled drawing so it is centred, with margTop added along the rotated x axis.
		canvas.translate(size2.right / 2, size2.bottom / 2);
		canvas.rotate(rotation);
		canvas.translate(-delta.x * rect2.bottom / 2+ margTop, -delta.y
				* rect2.right / 2);
		gcode.draw(canvas,linecolor);
		if(drawObjectGcode1!=null)
		{drawObjectGcode1.draw(canvas,linecolor);}

	}

	/**
	 * 重新绘制
	 */
	public void reDraw() {
		// Only invalidates, since the scale is recomputed in each onDraw.
		this.invalidate();
	}

	// DP与MM坐标换算
	private float toMMx(int data) {
		return data / delta.x;
	}

	private float toMMy(int data) {
		return data / delta.y;
	}

	private int toDPx(float data) {
		return (int) (data * delta.x);
	}

	private int toDPy(float data) {
		return (int) (data * delta.y);
	}

	private PointMM toMM(int x, int y) {
		return new PointMM(toMMx(x), toMMy(y));
	}

	private PointMM toMM(Point p) {
		return new PointMM(toMMx(p.x), toMMy(p.y));
	}

	private RectMM toMM(Rect r) {
		return new RectMM(toMMx(r.left), toMMy(r.top), toMMx(r.width()),
				toMMy(r.height()));
	}

	private Point toDP(float x, float y) {
		return new Point(toDPx(x), toDPy(y));
	}

	private Point toDP(PointMM p) {
		return new Point(toDPx(p.x), toDPx(p.y));
	}

	private Rect toDP(RectMM r) {
		return new Rect(toDPx(r.left), toDPy(r.top), toDPx(r.width()),
				toDPy(r.height()));
	}

	/**
	 * 获取当前DP数据与MM数据的倍率
	 */
	public PointMM getDelta() {
		// Returns 1:1 until the first onDraw has set a scale.
		return delta == null ? new PointMM(1, 1) : delta;
	}

	/**
	 * 获取正文画笔
	 */
	public Paint getForecolor() {
		return forecolor;
	}

	/**
	 * 设置正文画笔
	 */
	public void setForecolor(Paint forecolor) {
		this.forecolor = forecolor;
	}

	/**
	 * 获取G代码
	 */
	public String getGcode() {
		return drawObjectGcode.getGcode();
	}

	/**
	 * 设置G代码
	 */
	public void setGcode(String gcode) {
		// Loads with isLeftTop set to true.
		setGcode(gcode,true);
	}
	/**
	 * 设置G代码
	 */
	public void setGcode(String gcode,boolean isLeftTop) {
		drawObjectGcode.load(gcode, "",isLeftTop);
		reDraw();
	}

	public void setGcode1(String gcode) {
		setGcode1(gcode,true);
	}
	public void setGcode1(String gcode,boolean isLeftTop) {
		// The second object is created here on first use, so onDraw starts drawing it from then
		// on.
		if(drawObjectGcode1==null)
		{drawObjectGcode1=new DrawObjectGcode();}
		drawObjectGcode1.load(gcode, "",isLeftTop);
		reDraw();
	}
}
