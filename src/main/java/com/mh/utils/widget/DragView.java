/*
 * Shows a list of AbsDrawObject items inside a work area scaled to fit the view, and lets a drag
 * move either the shared left-top origin or all items together. onMeasure sets the view size, and
 * onReSize derives one uniform pixel-per-unit scale from it; onDraw, the touch handler and
 * moveLeftTop use that scale through the toDP and toMM helpers. Item rects are in work-area units,
 * and the origin and margin live in the PublicInfo singleton, which is saved after each drag step
 * and after moveLeftTop. A drag needs a DOWN that records the start state before MOVE acts, and UP
 * ends it.
 */
package com.mh.utils.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mh.utils.R;
import com.mh.utils.base.BaseApplication;
import com.mh.utils.utils.PointMM;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.RectMM;
import com.mh.utils.widget.drawObject.AbsDrawObject;

import java.util.ArrayList;
import java.util.List;

public class DragView extends View {
	/**
	 * Set through setOnClickListener and called only when a finger lifts after a real drag, never
	 * on a plain tap.
	 */
	private View.OnClickListener mClickListener;
	/**
	 * none ignores touches, leftTop drags the shared origin, and item drags every item from its
	 * press-time rect but only starts when the press lands on an item.
	 */
	public enum EditModel {
		none, leftTop, item
	}

	/**
	 * leftTop places each item at its own rect offset from the origin; center centres each item by
	 * its size against sizeMM and ignores its left and top.
	 */
	public enum ShowModel {
		leftTop, center
	}

	public Paint backcolor = new Paint();// 边框背景
	public Paint forecolor = new Paint();// 内部背景
	public Drawable foreBackground = null;
	/**
	 * The view bounds in pixels, set by onMeasure; while it is null onReSize does nothing, so no
	 * scale exists before the first measure.
	 */
	Rect size;
	RectMM sizeMM;
	/**
	 * The work area converted to pixels; its width and height limit how far a drag or moveLeftTop
	 * may push the items.
	 */
	Rect sizeMax;// 最大边框
	/**
	 * Both components hold the same value, the smaller axis ratio, so shapes keep their
	 * proportions.
	 */
	private PointMM delta;// DP数据与MM数据的倍率
	private EditModel editModel = EditModel.leftTop;
	private ShowModel showModel = ShowModel.leftTop;
	private List<AbsDrawObject> items = new ArrayList<AbsDrawObject>();// itemview集合

	public void setForeBackground(Drawable bg) {
		foreBackground = bg;
		reDraw();
	}

	/**
	 * Colours come from the DragView style with -3 as the default, and a missing colour falls back
	 * to an application resource colour.
	 */
	public DragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.DragView, R.attr.defaultDrawView, 0);
		int back = typedArray.getColor(
				R.styleable.DragView_DrawObjectBackColor, -3);
		int fore = typedArray.getColor(
				R.styleable.DragView_DrawObjectForeColor, -3);
		Drawable foreBackground = typedArray
				.getDrawable(R.styleable.DragView_foreBackground);
		// setForeBackground calls onReSize, which returns early here because size is still null
		// before the first measure.
		if (foreBackground != null)
			setForeBackground(foreBackground);

		typedArray.recycle();

		backcolor.setAntiAlias(true);// 去锯齿
		backcolor.setColor(back == -3 ? BaseApplication.getInstance()
				.getResColor(R.color.DrawObjectBackColor) : back);
		backcolor.setStyle(Paint.Style.FILL);
		// 创建一个画笔
		forecolor.setAntiAlias(true);// 去锯齿
		forecolor.setColor(fore == -3 ? BaseApplication.getInstance()
				.getResColor(R.color.DrawObjectForeColor) : fore);
		forecolor.setStyle(Paint.Style.FILL);
	}

	/**
	 * Takes the size from both specs whatever their mode, and recomputes the scale on every
	 * measure.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measureWidth = MeasureSpec.getSize(widthMeasureSpec);// 获取宽度
		int measureHeight = MeasureSpec.getSize(heightMeasureSpec);// 获取高度
		setMeasuredDimension(measureWidth, measureHeight);// 设置宽高
		size = new Rect(0, 0, measureWidth, measureHeight);
		onReSize();
	}

	/**
	 * 重设边框 更新最大边框 计算倍率
	 */
	protected void onReSize() {
		if (size == null)
			return;
		// Example: a view of 800x600 and a work area of 400x200 give ratios 2 and 3; the next
		// lines keep 2 for both axes.
		delta = new PointMM((float) size.width() / PublicInfo.getInstance().workAreaRect.width(),
				(float) size.height() / PublicInfo.getInstance().workAreaRect.height());
		delta.x = Math.min(delta.x, delta.y);
		delta.y = delta.x;
		sizeMM = toMM(size);
		sizeMax = toDP(PublicInfo.getInstance().workAreaRect);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(size, backcolor);
		// Shifts the canvas by half the gap between the view and the scaled work area so the area
		// is centred; a view width of 800 and a sizeMax.right of 600 move it 100 pixels right.
		canvas.translate(
				(size.right - sizeMax.right) / 2,
				(size.bottom - sizeMax.bottom)
						/ 2);
		if (foreBackground == null) {
			canvas.drawRect(sizeMax, forecolor);// 边框中心
		} else {
			foreBackground.setBounds(sizeMax);
			foreBackground.draw(canvas);
		}

		//绘制item view
		for (AbsDrawObject drawObject : items) {
			// Each item is bound to this view when it is first drawn, so items added through
			// getItems need no separate attach step.
			if (drawObject.getParent() != this)
				drawObject.setParent(this);
			// 设置当前坐标画布
			canvas.save();
			// The save before this check and the restore after the draw undo each item's
			// translation, so offsets do not add up across items.
			if (showModel == ShowModel.leftTop) {
				// A leftTop item is offset by the origin, a leftTopMargin item by origin plus
				// margin, and any other type is drawn from the work-area corner using its rect
				// alone.
				AbsDrawObject.RelativeType type = drawObject.getRelativeType();
				PointMM leftTopPoint = new PointMM();
				// 获得DrawObject实际位置
				switch (type) {
					case leftTop:
						leftTopPoint.x += PublicInfo.getInstance().leftTopPoint.x;
						leftTopPoint.y = PublicInfo.getInstance().leftTopPoint.y;
						break;
					case leftTopMargin:
						leftTopPoint.x += PublicInfo.getInstance().leftTopPoint.x
								+ PublicInfo.getInstance().leftTopMargin.x;
						leftTopPoint.y += PublicInfo.getInstance().leftTopPoint.y
								+ PublicInfo.getInstance().leftTopMargin.y;

						break;
					default:
						break;
				}
				// 设置当前坐标画布
				canvas.translate(toDPx(leftTopPoint.x + drawObject.getRect().left),
						toDPy(leftTopPoint.y + drawObject.getRect().top));

			} else if (showModel == ShowModel.center)
				canvas.translate(
						toDPx(sizeMM.width() - drawObject.getRect().width()) / 2,
						toDPy(sizeMM.height() - drawObject.getRect().height())
								/ 2);
			drawObject.draw(canvas);
			canvas.restore();

			TextPaint tpaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			tpaint.density = getResources().getDisplayMetrics().density;
			tpaint.setTextSize(99);// 这是字体大小
			tpaint.setColor(0xFF00FF00);// 这是字体颜色
		}
	}

	/**
	 * 刷新，重新绘制
	 */
	public void refresh() {
		this.invalidate();
	}

	/**
	 * Rescales and invalidates without asking the items to redraw.
	 */
	public void reDraw() {
		reDraw(false);
	}

	/**
	 * 重设边框 重新绘制
	 */
	public void reDraw(boolean isItemReDraw) {
		// The scale is recomputed first, so the item redraws and the invalidate that follow use
		// the current work area.
		onReSize();
		if (isItemReDraw) {
			for (AbsDrawObject drawObject : getItems()) {
				drawObject.reDraw();
			}
		}
		refresh();
	}

	/**
	 * Pixel box from the origin to the farthest item edge, built on each press; a drag is clamped
	 * so this box stays within sizeMax.
	 */
	private Rect moveContentRect;
	/**
	 * Touch point and origin in pixels at press time; each MOVE offsets from these rather than
	 * from the previous event.
	 */
	private Point moveStartP, moveLeftTopP;
	Rect oldrect = null;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 手指按下屏幕


			// With no items the press is consumed but isMove is not set to 1, so the following
			// MOVE is refused.
			if(items.size()==0)
			{
				return true;
			}
			//判断touch范围内的view
			moveContentRect = new Rect(0, 0, 0, 0);
			boolean isItemInRect = false;
			for (AbsDrawObject drawObject : items) {

				// zeor items are neither hit-tested nor counted in the move box, and they get no
				// rect snapshot.
				if (drawObject.getRelativeType() == AbsDrawObject.RelativeType.zeor)
					continue;

				// The touch is converted to units and made relative to origin plus margin before
				// the hit test; with a scale of 2, touch x 100, origin x 10 and margin x 5, the
				// test x is 35.
				if (drawObject
						.getRect()
						.contains(
								toMMx(x)
										- PublicInfo.getInstance().leftTopPoint.x
										- PublicInfo.getInstance().leftTopMargin.x,
								toMMy(y)
										- PublicInfo.getInstance().leftTopPoint.y
										- PublicInfo.getInstance().leftTopMargin.y))
					isItemInRect = true;

				// 设置tag
				drawObject.tag.remove("rect");
				// Snapshot of the rect at press time. In item mode MOVE offsets each such item from
				// this copy, so successive moves do not compound.
				drawObject.tag.put("rect", drawObject.getRect().clone());

				// 扩大move矩形
				RectMM rectMM = drawObject.getAbsoluteRect();
				// Only right and bottom grow per item; left and top are set to the origin after
				// the loop.
				moveContentRect.right = Math.max(moveContentRect.right,
						toDPx(rectMM.right));
				moveContentRect.bottom = Math.max(moveContentRect.bottom,
						toDPy(rectMM.bottom));
			}

			moveContentRect.left = toDPx(PublicInfo.getInstance().leftTopPoint.x);
			moveContentRect.top = toDPy(PublicInfo.getInstance().leftTopPoint.y);
			// 判断操作类型
			switch (editModel) {
				// none refuses the gesture, and item refuses it when the press misses every item,
				// so nothing is armed.
				case none:
					return false;
				case leftTop:

					break;
				case item:
					if (!isItemInRect)
						return false;
					break;
				default:
					return false;
			}

			// 移动开始
			moveStartP = new Point(x, y);

			moveLeftTopP = toDP(PublicInfo.getInstance().leftTopPoint);
			oldrect = new Rect(moveContentRect);
			// 1 arms the gesture: MOVE may now act, but UP fires the click only after a MOVE has
			// set it to 2.
			isMove = 1;
			break;
			case MotionEvent.ACTION_MOVE:// 手指在屏幕上移动

			// A MOVE without an armed press is refused.
			if (isMove < 1)
				return false;
			isMove = 2;
			// 计算当前移动DP的坐标位置
			Point moveTo = new Point(moveLeftTopP);
			// The finger offset since the press is added to the press-time origin, then clamped to
			// zero and to the far edges of sizeMax.
			moveTo.x += x - moveStartP.x;
			moveTo.y += y - moveStartP.y;
			if (moveTo.x < 0)
				moveTo.x = 0;
			if (moveTo.y < 0)
				moveTo.y = 0;

			//判断越界的情况
			if (moveTo.x + moveContentRect.width() > sizeMax.width())
				moveTo.x = sizeMax.width() - moveContentRect.width();
			// The far-edge clamp runs after the zero clamp, so a box larger than sizeMax can end
			// at a negative position.
			if (moveTo.y + moveContentRect.height() > sizeMax.height())
				moveTo.y = sizeMax.height() - moveContentRect
						.height();

			// item的坐标到DP的间隔
			PointMM deltaMM = toMM(new Point(moveTo.x - moveLeftTopP.x, moveTo.y
					- moveLeftTopP.y));
			// The pixel offset is converted to units and back, so the applied offset matches what
			// the stored units will redraw as, truncation included.
			Point deltaDP = toDP(deltaMM);
			moveTo = new Point(moveLeftTopP.x + deltaDP.x, moveLeftTopP.y
					+ deltaDP.y);

			Rect t = new Rect(moveContentRect);
			t.left += deltaDP.x;
			t.right += deltaDP.x;
			t.top += deltaDP.y;
			t.bottom += deltaDP.y;

			switch (editModel) {
				case none:
					return false;
				case item:
					// 移动全部元素
					for (AbsDrawObject drawObject : items) {
						// zeor items have no snapshot and stay where they are, as at press time.
						if (drawObject.getRelativeType() == AbsDrawObject.RelativeType.zeor)
							continue;
						// Each item is set to its press-time snapshot plus the total offset; the
						// clone keeps the stored snapshot unchanged for later MOVE events.
						RectMM r1 = ((RectMM) drawObject.tag.get("rect"))
								.clone();
						r1.left += deltaMM.x;
						r1.top += deltaMM.y;
						r1.right += deltaMM.x;
						r1.bottom += deltaMM.y;
						drawObject.setRect(r1);
					}
					break;
				case leftTop:
					if(moveTo.x<0)
						moveTo.x=0;
					if(moveTo.y<0)
						moveTo.y=0;

					// The origin is stored in units and saved on every MOVE step, not only on
					// release.
					PublicInfo.getInstance().leftTopPoint
							.set(toMM(moveTo));
					PublicInfo.save();
					break;
				default:
					return false;
			}
			refresh();
			break;
			case MotionEvent.ACTION_UP:// 手指离开屏幕
			// A tap without a MOVE leaves isMove at 1 and returns false, so it reaches neither the
			// click nor the snapshot cleanup.
			switch (isMove)
			{
				case 2:
					//移动的基础上
					isMove=0;
					for (AbsDrawObject drawObject : items) {
						// Snapshots are dropped once the drag ends; the next press takes new ones.
						drawObject.tag.remove("rect");
					}
					//手指松开，触发点击事件
					if(mClickListener!=null)
					{mClickListener.onClick(this);}

					break;
				default:
					return false;

			}
			break;
		}
		return true;
	}
	//判断当前拖动状态
	private int isMove=0;//0停止，1准备拖动，2拖动
	/**
	 * Shifts the shared origin by x and y work-area units in leftTop or item mode alike, and
	 * always moves the origin, never the items; the item box is clamped to sizeMax, then the view
	 * redraws and saves.
	 */
	public void moveLeftTop(float x, float y) {

		switch (editModel) {
			case none:
				return;
			case leftTop:
			case item:
				break;
			default:
				return;
		}
		// 设置当前移动的元素
		moveContentRect = new Rect(); // 重设移动元素位置

		for (AbsDrawObject drawObject : items) {
			// As in a drag, zeor items are not counted in the move bounds.
			if (drawObject.getRelativeType() == AbsDrawObject.RelativeType.zeor)
				continue;
			// The first union into the empty Rect takes that item's pixel bounds as they are;
			// later items widen it.
			moveContentRect.union(toDP(drawObject.getRect()));
		}

		// The box grows up and left by the margin, so the clamp below keeps room for it.
		moveContentRect.left -= toDPx(PublicInfo.getInstance().leftTopMargin.x);
		moveContentRect.top -= toDPx(PublicInfo.getInstance().leftTopMargin.y);

		Point leftTop = toDP(PublicInfo.getInstance().leftTopPoint);

		leftTop.x += toDPx(x);
		leftTop.y += toDPy(y);

		// 尽量在屏幕内移动
		if (leftTop.x < 0)
			leftTop.x = 0;
		if (leftTop.y < 0)
			leftTop.y = 0;

		if (leftTop.x + moveContentRect.width() > sizeMax.width())
			leftTop.x = sizeMax.width() - moveContentRect.width();
		if (leftTop.y + moveContentRect.height() > sizeMax.height())
			leftTop.y = sizeMax.height() - moveContentRect
					.height();

		// Zero is clamped again after the far-edge clamp, so a box larger than sizeMax is pinned
		// to the top-left.
		if (leftTop.x < 0)
			leftTop.x = 0;
		if (leftTop.y < 0)
			leftTop.y = 0;

		PublicInfo.getInstance().leftTopPoint.set(toMM(leftTop));
		refresh();
		PublicInfo.save();
	}
	/**
	 * Keeps the listener instead of handing it to View, so it is called only from a drag release
	 * in onTouchEvent.
	 */
	@Override
	public void setOnClickListener(final OnClickListener l)
	{mClickListener=l;}
	/////////////////////////////////////////////////////////////////////toDP和toMM////////////////////////////////////////////////
	private float toMMx(int data) {
		// Divides pixels by the scale; delta stays null until onReSize runs after a measure, so
		// these helpers need a measured view.
		return data / delta.x;
	}

	private float toMMy(int data) {
		return data / delta.y;
	}

	private int toDPx(float data) {
		// The cast truncates toward zero; 2.5 units at a scale of 3 give 7 pixels.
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
		return new RectMM(toMMx(r.left), toMMy(r.top), toMMx(r.right),
				toMMy(r.bottom));
	}

	private Point toDP(float x, float y) {
		return new Point(toDPx(x), toDPy(y));
	}

	private Point toDP(PointMM p) {
		return new Point(toDPx(p.x), toDPx(p.y));
	}

	private Rect toDP(RectMM r) {
		return new Rect(toDPx(r.left), toDPy(r.top), toDPx(r.right),
				toDPy(r.bottom));
	}

	////////////////////////////////////////////getset/////////////////////////////////////////////////////
	/**
	 * 获取当前DP数据与MM数据的倍率
	 */
	public PointMM getDelta() {
		// Falls back to 1:1 before the first measure; after that each resize assigns a new object,
		// so a held result keeps the old scale.
		return delta == null ? new PointMM(1, 1) : delta;
	}

	/**
	 * 获取当前编辑模式
	 */
	public EditModel getEditModel() {
		return editModel;
	}

	/**
	 * 设置当前编辑模式
	 */
	public void setEditModel(EditModel editModel) {
		this.editModel = editModel;
	}

	/**
	 * 获取背景画笔
	 */
	public Paint getBackcolor() {
		return backcolor;
	}

	/**
	 * 设置背景画笔
	 */
	public void setBackcolor(Paint backcolor) {
		// Takes effect on the next draw; nothing is invalidated here.
		this.backcolor = backcolor;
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
	 * 获取展示模式
	 */
	public ShowModel getShowModel() {
		return showModel;
	}

	/**
	 * 设置展示模式
	 */
	public void setShowModel(ShowModel showModel) {
		// Only stored; call refresh for the change to show.
		this.showModel = showModel;
	}

	/**
	 * 获取item
	 */
	public List<AbsDrawObject> getItems() {
		// Returns the list itself, so additions and removals show on the next draw.
		return items;
	}
}
