/*
 * Draws a fan of stacked child panels turned about one pivot, lets the user rotate it by dragging
 * vertically or tapping, and lets the panel facing straight ahead be pulled left to reveal a host
 * view. Every child is laid out on the same rectangle, and dispatchDraw turns each by its index
 * times cellDegree plus the shared offset tempDegree, marking the one at angle 0 as
 * currentFocusView. onInterceptTouchEvent, onTouchEvent and resetDrag decide per gesture between
 * rotating tempDegree, dragging currentFocusView and treating the release as a tap. Rotation then
 * snaps to a cell through a background thread or a ValueAnimator, while sideways moves update left
 * and lastLeft and are reported to the DragFlowerItemHandler. Background work reaches views
 * through refreshUIHandler, and isAnim blocks touches until a rotation finishes.
 */
package com.ixletia.ezine.ui;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixletia.ezine.R;
import com.ixletia.ezine.logic.DragFlowerItemHandler;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Children 1 to 7 wrap around the fan as tempDegree changes, while child 0 and child 8 are drawn
 * at the two ends and take their background and support_img image from other children, so at least
 * nine LinearLayout children are needed.
 */
public class FlowerMenuView extends ViewGroup {
	// 是否改变
	private boolean mIsChanged = false;
	// Orientation
	private boolean isUp = false;
	// 可滚动
	private boolean canScroll = true;

	private int height = 0;
	/**
	 * Both defaults are overwritten in the constructor from dimension resources. paddingLeft is
	 * the resting x of each child's left edge and the home value for left, and paddingTop lifts
	 * the children's top edge above the vertical centre.
	 */
	private int paddingTop = 80;
	public int paddingLeft = 160;
	//------------------------------
	private float cellDegree = 22.5f;
	// 产生滑动
	private boolean moveState = false;
	/**
	 * Position of the ACTION_DOWN; the swipe and rotation tests compare the current point with it
	 * using a 20 pixel threshold.
	 */
	private float startX;
	private float startY;
	/**
	 * Set on down and after each horizontal drag step, so deltaX in onTouchEvent is the movement
	 * since the last step. resetDrag passes mLastMotionX and mLastMotionY to clickToPosition as
	 * the tap point, which for a plain tap is the down position.
	 */
	float mLastMotionX;
	private float mLastMotionY;
	/**
	 * Child drawn at rotation 0, picked during dispatchDraw; it stays null until the first draw,
	 * which the swipe test and resetDrag check for.
	 */
	public View currentFocusView = null;
	DragFlowerItemHandler dragFlowerItemHandler;
	//------------------------------
	/**
	 * Horizontal drag mode
	 */
	boolean toShowHostView=false;
	/**
	 * Pixels the focused view moves per handler step for message codes 1 and 2.
	 */
	final int MOVE_SPEED=30;
	/**
	 * Touches left of paddingLeft with y under 200 or over this value are not handled, except that
	 * their up or cancel still runs resetDrag.
	 */
	float touchWithoutBottomY=800;
	boolean isShowContent=false;
	/**
	 * Seven hit boxes for tap angles from 22.5 to 157.5 degrees, built once by getTouchAngle from
	 * the first child's bounds and then reused.
	 */
	float[][] menuPoint=null;
	/**
	 * True while a rotation snap runs; onTouchEvent returns false for every event until it is
	 * cleared.
	 */
	private volatile boolean isAnim=false;
	/**
	 * Current left offset
	 */
	public int left=paddingLeft;
	/**
	 * Last left offset
	 */
	int lastLeft=paddingLeft;
	
	/**
	 * Built without a Looper, so it binds to the thread that constructs the view and background
	 * runnables post here to touch views. Code 0 refreshes the placeholders and redraws, 1 steps
	 * toward showing the host, 2 steps the focused view back to paddingLeft, and 3 resets the
	 * host; codes 1 and 2 need currentFocusView and dragFlowerItemHandler set.
	 */
	Handler refreshUIHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				setTempView();
				invalidate();
			}else if(msg.what==1){ //toShow
				// Any result other than -1 turns toShowHostView on; in the show branch a result of
				// 0 or less ends the sequence.
				int hostLeft=dragFlowerItemHandler.isShowContentHost();
				if(!toShowHostView && hostLeft!=-1){
					toShowHostView=true;
				}
				
				// Not yet showing: slide right by MOVE_SPEED, clamped at home, so left 150 with
				// paddingLeft 160 becomes 180 and is cut back to 160.
				if (!toShowHostView && currentFocusView.getLeft() != paddingLeft) { //自动移动
					left = currentFocusView.getLeft() + MOVE_SPEED;
					if (left > paddingLeft) {
						left = paddingLeft;
						lastLeft=paddingLeft;
					
					}
					currentFocusView.layout(left, currentFocusView.getTop(), currentFocusView.getWidth() + left,
						        currentFocusView.getBottom());
					dragFlowerItemHandler.onDragReset(MOVE_SPEED);
					invalidate();
				} else {
					left = currentFocusView.getLeft() - MOVE_SPEED;
					
					// Finishing resets left without laying the view out again, so it stays where
					// the previous step put it.
					if(hostLeft<=0){ //FINISH
						left = paddingLeft;
						lastLeft = paddingLeft;
						toShowHostView = false;
						dragFlowerItemHandler.finishShowHostView();
					}else{
						currentFocusView.layout(left, currentFocusView.getTop(), currentFocusView.getWidth() + left,
							        currentFocusView.getBottom());
						dragFlowerItemHandler.onDragHostViewShow(-MOVE_SPEED);
					}
					invalidate();
				}
			}else if(msg.what==2 && currentFocusView.getLeft() != paddingLeft){
				left = currentFocusView.getLeft() + MOVE_SPEED;
				if (left > paddingLeft) {
					left = paddingLeft;
					lastLeft=paddingLeft;
					dragFlowerItemHandler.finishHideHostView();
				}
				currentFocusView.layout(left, currentFocusView.getTop(), currentFocusView.getWidth() + left,
					        currentFocusView.getBottom());
				dragFlowerItemHandler.onDragReset(MOVE_SPEED);
				invalidate();
			}else if(msg.what==3){
				dragFlowerItemHandler.resetHostView();
			}
			
		}
	};

	protected ScreenListener mScreenListener;

	final Camera camera = new Camera();
	/**
	 * Rotation offset of the whole fan in degrees, added to each child's base angle. Values
	 * reaching 180 or -180 shift by 180 - cellDegree, seven cells or one turn of children 1 to 7:
	 * 190 becomes 190 % 180 + 22.5 = 32.5.
	 */
	private volatile float tempDegree = 0;
	private float screenDegree = 180;
	private float degree=0;

	public FlowerMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// left took the default paddingLeft from its field initialiser before this body ran, so it
		// is set again once the resource value is known.
		paddingLeft=(int) context.getResources().getDimension(R.dimen.flower_menu_padding_left);
		paddingTop=(int) context.getResources().getDimension(R.dimen.flower_menu_padding_top);
		left=paddingLeft;
		touchWithoutBottomY=context.getResources().getDimension(R.dimen.touch_without_bottom_y);
	}

	public FlowerMenuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public void addView(View child, int index, LayoutParams params) {
		// Makes the next onLayout place children even when this view's own bounds did not change.
		mIsChanged = true;
		super.addView(child, index, params);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed only after an add or a bounds change, so positions set by horizontal
		// drags survive ordinary layout passes.
		if (mIsChanged || changed) {
			mIsChanged = false;
			int childTop = 0;
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				View childView = getChildAt(i);
				if (childView.getVisibility() != View.GONE) {
					int childHeight = childView.getMeasuredHeight();
					height = childHeight;

					// Every visible child gets the same rectangle, left edge at paddingLeft and
					// top paddingTop above the vertical centre; the fan look comes only from
					// rotation in dispatchDraw.
					childView.layout(paddingLeft, getHeight() / 2 - paddingTop, paddingLeft + childView.getMeasuredWidth(),
					        getHeight() / 2 + childHeight - paddingTop);
					childTop += childHeight;
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			ViewGroup.LayoutParams lp = getChildAt(i).getLayoutParams();

			// Children are measured exactly at their LayoutParams width and height, so those need
			// to be pixel sizes rather than the MATCH_PARENT or WRAP_CONTENT constants.
			int childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
			int childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);

			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	// 屏幕数量
	public int getScreenCount() {
		return getChildCount();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		float x = ev.getX();
		float y = ev.getY();
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			degree = 0;
			mLastMotionY = y;
			startY = y;
			startX=x;
			mLastMotionX=x;
			break;
		default:
			// Takes the gesture from children for a leftward swipe of over 20 pixels with under 20
			// pixels of vertical drift that stays inside the focused view, or, while the host is
			// being shown, for a touch left of paddingLeft with the focused view off home.
			if (!moveState && startX - x > 20 && Math.abs(y - startY) < 20 && startHandlerDrag(x,y)) {
				intercept = true;
			}else{
				if(toShowHostView && x < paddingLeft && Math.abs(y - startY) < 20 && left!=paddingLeft){
					intercept=true;
				}
			}
			break;
		}

		return intercept;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumer = false;
		float x = event.getX();
		float y = event.getY();
		// Up and cancel are refused too while an animation runs, so resetDrag does not run for
		// them.
		if(isAnim) return consumer;
		
		// Here the event is not consumed, so a down in these corners receives no later events of
		// its gesture.
		if( (x<paddingLeft && y <200) || (x<paddingLeft && y>touchWithoutBottomY)){
			if(event.getAction()==MotionEvent.ACTION_UP  || event.getAction()==MotionEvent.ACTION_CANCEL){
				resetDrag();
			}
		}else{
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					resetDrag();
				break;
				case MotionEvent.ACTION_MOVE:
					int deltaX = (int) (mLastMotionX - x);
					// The swipe test repeats on every move, so the focused view follows the finger
					// only while it stays inside the view, over 20 pixels left of the start and
					// within 20 pixels vertically. toShowHostView then blocks rotation until the
					// show sequence clears it.
					if (!moveState && startX - x > 20 && Math.abs(y - startY) < 20 && startHandlerDrag(x,y)) {
						dragFlowerItemHandler.onStartDrag(currentFocusView);
						handlerFlowerItemDrag(deltaX,x);
						toShowHostView=true;
					}else if(!toShowHostView && !(x < paddingLeft) && !( Math.abs(y - startY) < 20) && left==paddingLeft){
						moveState = true;
						int deltaY = (int) (y - mLastMotionY);
						if (deltaY < 0) {
							isUp = true;
						} else {
							isUp = false;
						}
						mLastMotionY = y;
						// On a view 1600 pixels tall, an 80 pixel move down adds 180 / 1600 * 80 =
						// 9 degrees; moving up subtracts.
						degree = (screenDegree) / getHeight() * deltaY;
						tempDegree = tempDegree + degree;
						
						if (tempDegree >= 180) {
							tempDegree = tempDegree % 180 + cellDegree;
						} else if (tempDegree <= -180) {
							tempDegree = tempDegree % 180 - cellDegree;
						} else {
							tempDegree = tempDegree % 180;
						}
						setTempView();
						invalidate();
					}
				break;
			}
			// Every event outside the dead corners is consumed, including the down, so the rest of
			// the gesture keeps arriving here.
			consumer = true;
		}
		
		return consumer;
	}
	
	/**
	 * Ends a gesture: a vertical drag snaps on a background thread, a focused view left off home
	 * is animated on to show the host, and if neither applied the release counts as a tap at the
	 * last recorded point. The first two can both run for one gesture.
	 */
	private void resetDrag(){
		boolean canBack=false;
		
		if (moveState && toShowHostView==false) {
			lastLeft = left;
			// The snap thread alone writes tempDegree until it clears isAnim.
			isAnim=true;
			new Thread(new ToPositionRunnable(isUp)).start();
			canBack=true;
		}
		
		if(currentFocusView!=null && currentFocusView.getLeft() != paddingLeft){ 
			showHostView();
			canBack=true;
		}
		
		if(canBack==false){
			clickToPosition(mLastMotionX,mLastMotionY);
		}
		startY = 0;
		moveState=false;
	}
	/**
	 * Handler flower item item horizontal drag 
	 * @param deltaX
	 */
	private void handlerFlowerItemDrag(int deltaX,float x){
		// A positive deltaX, the finger having moved left, shifts the view left by that amount;
		// left mirrors the new edge for the rotation and intercept checks.
		currentFocusView.layout(currentFocusView.getLeft() - deltaX, currentFocusView.getTop(), currentFocusView.getRight() - deltaX,
				currentFocusView.getBottom());
		mLastMotionX=x;
		left=currentFocusView.getLeft();
		
		if(dragFlowerItemHandler!=null){
			dragFlowerItemHandler.onDrag(deltaX);
		}
	}

	/**
	 * Start horizontal drag item handler
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean startHandlerDrag(float x,float y){
		boolean can=false;
		// Strict bounds test against the focused child's unrotated frame, which matches what is
		// drawn because that child sits at rotation 0.
		if(currentFocusView!=null && x>currentFocusView.getLeft() && x<currentFocusView.getRight() && y>currentFocusView.getTop() && y<currentFocusView.getBottom()){
			can=true;
		}
		return can;
	}
	
	private float getTouchAngle(float x, float y) {
		View firstChild = getChildAt(0);
		float left = firstChild.getLeft();
		float right = firstChild.getRight();
		float top = firstChild.getTop();
		float bottom = firstChild.getBottom();

		if(menuPoint==null){
			float[][] points=new float[7][4];
			for(int i=0;i<7;i++){
				double radians = Math.toRadians(cellDegree * (i+1));
				// For step angle a = cellDegree * (i + 1), the first corner lies one child width
				// from the right edge along a, lowered by paddingTop, and the second a further
				// child height across; each coordinate gets a 5 pixel nudge.
				float startX1=right-(float) (Math.sin(radians) * (right - left))+5;
				float startY1=top-(float) (Math.cos(radians) * (right - left))+paddingTop+5;
				float startX2=startX1-(float) (Math.cos(radians) * (bottom - top))+5;
				float startY2=(float) (Math.sin(radians) * (bottom - top))+startY1+5;
				
				points[i][0]=startX1;
				points[i][1]=startY1;
				points[i][2]=startX2;
				points[i][3]=startY2;
			}
			
			menuPoint=points;
		}
		
		// Angle of the touch seen from the first child's top right corner. Negative results are
		// remapped to 90 - angle - cellDegree, so -30 becomes 97.5.
		float angle=(float) Math.toDegrees(Math.atan((top - y) / (right - x)));
		if (angle < 0) {
			angle = 90-angle-cellDegree;
		}
	
		// A touch at 30 degrees gives index 1, boxStep (90 - 30) / 22.5 = 2 and boxIndex 1,
		// returning 45 if it lands in that box; the remapped 97.5 gives index 4, boxIndex 3 and
		// returns 112.5.
		int index = (int) (angle / cellDegree);
		int boxStep=angle>90?index:(int)((90-angle)/cellDegree);
		int boxIndex=boxStep>0?boxStep-1:boxStep;
		float[] box=menuPoint[boxIndex];
		// Above the corner the touch must lie right of box[2] and below box[1]; below it, right of
		// box[0] and above box[3]. A miss returns 0.
		if((x<box[2] || y<box[1]) && angle<90  || (x<box[0] || y>box[3]) && angle>90){
			return 0;
		}else{
			return cellDegree * (index+1);
		}
	}
	
	/**
	 * Use fingers to click to position the flower menu display
	 * @param x
	 * @param y
	 */
	public void clickToPosition(float x,float y){
		float degree=getTouchAngle(x,y);
		// 0 is a miss and 90 is also left alone. Taps in the lower half take 90 off the angle and
		// turn the fan the other way: 112.5 there lowers tempDegree by 22.5, while 45 in the upper
		// half raises it by 45.
		if(degree!=0 && degree!=90){
			isAnim=true;
			float lastTempDegree=tempDegree;
			boolean isUp=y>getHeight()/2?true:false;
			if(isUp) degree=degree-90;
			final float gapDegree=degree;
			final boolean upward=isUp;
			ValueAnimator animation = ValueAnimator.ofFloat(tempDegree,isUp? tempDegree-gapDegree : tempDegree+gapDegree);

			animation.setDuration(250);
			animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Frames are cut to whole degrees here; the end and cancel listeners write the
					// exact target from lastTempDegree, so a step such as 22.5 is reached
					// precisely.
					int animatedValue = (int) Float.parseFloat(animation.getAnimatedValue()
							.toString());
					tempDegree = animatedValue;
					if (tempDegree >= 180) {
						tempDegree = tempDegree % 180 + cellDegree;
					} else if (tempDegree <= -180) {
						tempDegree = tempDegree % 180 - cellDegree;
					} else {
						tempDegree = tempDegree % 180;
					}
					refreshUIHandler.sendEmptyMessage(0);
				}
			});
			
			animation.addListener(new Animator.AnimatorListener(){
				@Override
				public void onAnimationCancel(Animator animation) {
					tempDegree=upward?lastTempDegree-gapDegree:lastTempDegree+gapDegree;
					if (tempDegree >= 180) {
						tempDegree = tempDegree % 180 + cellDegree;
					} else if (tempDegree <= -180) {
						tempDegree = tempDegree % 180 - cellDegree;
					} else {
						tempDegree = tempDegree % 180;
					}
					refreshUIHandler.sendEmptyMessage(0);
					isAnim=false;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					tempDegree=upward?lastTempDegree-gapDegree:lastTempDegree+gapDegree;
					if (tempDegree >= 180) {
						tempDegree = tempDegree % 180 + cellDegree;
					} else if (tempDegree <= -180) {
						tempDegree = tempDegree % 180 - cellDegree;
					} else {
						tempDegree = tempDegree % 180;
					}
					refreshUIHandler.sendEmptyMessage(0);
					isAnim=false;
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationStart(Animator animation) {
				}
			});
			animation.start();
		}
	}

	/**
	 * 到指定位置
	 * 
	 * @param isUp
	 */
	public void toPosition(boolean isUp) {
		float toDegree=0;
		if (isUp) {

			// Snaps to the next multiple of cellDegree in the drag direction. With tempDegree 30,
			// base is 2 up and 1 down and the remainder 7.5, so up gives 22.5 and down gives 45. An
			// exact multiple stays put.
			int base = (int) Math.ceil(tempDegree / cellDegree);
			float baseM = tempDegree % cellDegree;
			toDegree = base * cellDegree - (baseM != 0 ? cellDegree : 0);
		} else {

			int base = (int) Math.floor(tempDegree / cellDegree);
			float baseM = tempDegree % cellDegree;
			toDegree = base * cellDegree + (baseM != 0 ? cellDegree : 0);
		}
		
		// Touches stay refused until the 180 ms animation ends or is cancelled; each frame
		// truncates the animated value to whole degrees before normalising it.
		isAnim=true;
		ValueAnimator animation = ValueAnimator.ofFloat(tempDegree, toDegree);
		animation.setDuration(180);
		animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int animatedValue = (int) Float.parseFloat(animation.getAnimatedValue()
						.toString());
				tempDegree = animatedValue;
				if (tempDegree >= 180) {
					tempDegree = tempDegree % 180 + cellDegree;
				} else if (tempDegree <= -180) {
					tempDegree = tempDegree % 180 - cellDegree;
				} else {
					tempDegree = tempDegree % 180;
				}
				invalidate();
			}
		});
		
		animation.addListener(new Animator.AnimatorListener(){
			@Override
			public void onAnimationCancel(Animator animation) {
				if (tempDegree >= 180) {
					tempDegree = tempDegree % 180 + cellDegree;
				} else if (tempDegree <= -180) {
					tempDegree = tempDegree % 180 - cellDegree;
				} else {
					tempDegree = tempDegree % 180;
				}
				invalidate();
				isAnim=false;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (tempDegree >= 180) {
					tempDegree = tempDegree % 180 + cellDegree;
				} else if (tempDegree <= -180) {
					tempDegree = tempDegree % 180 - cellDegree;
				} else {
					tempDegree = tempDegree % 180;
				}
				invalidate();
				isAnim=false;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}
		});
		animation.start();

	}
	
	public void hideHostView(){
		if(currentFocusView==null) return;
		// Slides the focused view right by up to its width over 600 ms, stopping at paddingLeft,
		// and passes each frame's shift to the drag handler.
		ValueAnimator animation = ValueAnimator.ofFloat(0,currentFocusView.getWidth());

		animation.setDuration(600);
		animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			// The animated value is the total so far; each frame moves by its change since the last.
			int lastValue = 0;

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (int) Float.parseFloat(animation.getAnimatedValue().toString());
				int animatedValue = value - lastValue;
				lastValue = value;
				left = currentFocusView.getLeft() + animatedValue;
				
				// Once the view is home it is no longer moved, but the handler still gets the
				// remaining frame deltas.
				if (currentFocusView.getLeft() != paddingLeft) {
					if (left > paddingLeft) {
						left = paddingLeft;
						lastLeft=paddingLeft;
					}
					currentFocusView.layout(left, currentFocusView.getTop(), currentFocusView.getWidth() + left,
							currentFocusView.getBottom());
					invalidate();
				}
				dragFlowerItemHandler.onDragReset(animatedValue);
			}
		});
		
		animation.addListener(new Animator.AnimatorListener(){
			@Override
			public void onAnimationCancel(Animator animation) {
				currentFocusView.layout(paddingLeft, currentFocusView.getTop(), currentFocusView.getWidth() + paddingLeft,
						currentFocusView.getBottom());
				dragFlowerItemHandler.onDragReset(currentFocusView.getWidth());
				isShowContent=false;
				left = paddingLeft;
				lastLeft = paddingLeft;
				dragFlowerItemHandler.finishHideHostView();
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// End and cancel both pin the view at paddingLeft, report the full width to
				// onDragReset and clear the show state.
				currentFocusView.layout(paddingLeft, currentFocusView.getTop(), currentFocusView.getWidth() + paddingLeft,
						currentFocusView.getBottom());
				dragFlowerItemHandler.onDragReset(currentFocusView.getWidth());
				isShowContent=false;
				left = paddingLeft;
				lastLeft = paddingLeft;
				dragFlowerItemHandler.finishHideHostView();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}
		});
		animation.start();
	}
	
	/**
	 * Show the select host view
	 */
	public void showHostView(){
		// resetDrag calls this only with a focused view set; the value runs toward minus the
		// width, so each frame moves the view left by its change.
		ValueAnimator animation = ValueAnimator.ofFloat(0,-currentFocusView.getWidth());

		animation.setDuration(600);
		animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			// The animated value is the total so far; each frame moves by its change since the last.
			int lastValue = 0;

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (int) Float.parseFloat(animation.getAnimatedValue().toString());
				int animatedValue = value - lastValue;
				lastValue = value;
				left = currentFocusView.getLeft() + animatedValue;

				// Once the handler reports 0 or less, left returns to paddingLeft and
				// finishShowHostView runs, and later frames repeat that instead of moving the
				// view.
				int hostLeft=dragFlowerItemHandler.isShowContentHost();
				if (hostLeft<=0) {
					left = paddingLeft;
					lastLeft = paddingLeft;
					toShowHostView = false;
					dragFlowerItemHandler.finishShowHostView();
				}else{
					if (left > paddingLeft) {
						left = paddingLeft;
						lastLeft = paddingLeft;
					}
					currentFocusView.layout(left, currentFocusView.getTop(), currentFocusView.getWidth() + left,
							currentFocusView.getBottom());
				}
				
				dragFlowerItemHandler.onDragHostViewShow(animatedValue);
				invalidate();
			}
		});
		
		animation.addListener(new Animator.AnimatorListener(){
			@Override
			public void onAnimationCancel(Animator animation) {
				left = paddingLeft;
				lastLeft = paddingLeft;
				toShowHostView = false;
				dragFlowerItemHandler.finishShowHostView();
				currentFocusView.layout(paddingLeft-currentFocusView.getWidth(), currentFocusView.getTop(), left, currentFocusView.getBottom());
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				left = paddingLeft;
				lastLeft = paddingLeft;
				toShowHostView = false;
				dragFlowerItemHandler.finishShowHostView();
				// The view ends one width left of its home slot, its right edge on paddingLeft,
				// because left was just reset to paddingLeft.
				currentFocusView.layout(paddingLeft-currentFocusView.getWidth(), currentFocusView.getTop(), left, currentFocusView.getBottom());
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}
		});
		animation.start();
	}
	
	class ResetDragRunnable implements Runnable {
		int type=1;
		ResetDragRunnable(int type) {
			this.type=type;
		}

		@Override
		public void run() {
			// Posts the given message code every 10 ms until a handler step has brought left back
			// to paddingLeft; isShowContent stays true while it loops. The handler changes left on
			// the UI thread and this thread reads it.
			while (true) {
				isShowContent=true;
				if (left == paddingLeft) {
					break;
				}
				refreshUIHandler.sendEmptyMessage(type);
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			isShowContent=false;
		}
	};

	/**
	 * 滑动到相应位置
	 */
	class ToPositionRunnable implements Runnable {
		float startY;
		float endY;
		boolean isUp;

		ToPositionRunnable(boolean isUp) {
			this.startY = startY;
			this.endY = endY;
			this.isUp = isUp;
		}

		@Override
		public void run() {
			// Moves tempDegree 2 degrees per 10 ms in the drag direction until it is within 3
			// degrees of a cell boundary, then drops the remainder. Releasing at 30 downward runs
			// 32, 34 up to 46, whose remainder 1 stops the loop and leaves 45; upward runs 28, 26,
			// 24 and ends at 22.5.
			double m = tempDegree % cellDegree;
			while (true) {
				tempDegree = tempDegree % 180;
				if (isUp) {
					tempDegree = tempDegree - 2;
				} else {
					tempDegree = tempDegree + 2;
				}
				if (m == 0 || Math.abs(tempDegree % cellDegree) == 0 || Math.abs(tempDegree % cellDegree) < 3) {
					break;
				}
				
				// Message 0 refreshes the placeholders on the UI thread and postInvalidate
				// schedules the redraw.
				refreshUIHandler.sendEmptyMessage(0);
				postInvalidate();
				
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// A value already on a step stays there.
			if (tempDegree % cellDegree != 0) {
				if (isUp) {
					tempDegree = tempDegree - tempDegree % cellDegree;
				} else {
					tempDegree = tempDegree - tempDegree % cellDegree;
				}

				double d = tempDegree / cellDegree;
				tempDegree = (float) (Math.floor(d) * cellDegree);
			}
			
			if (tempDegree >= 180) {
				tempDegree = tempDegree % 180 + cellDegree;
			} else if (tempDegree <= -180) {
				tempDegree = tempDegree % 180 - cellDegree;
			} else {
				tempDegree = tempDegree % 180;
			}
			isAnim=false;
			refreshUIHandler.sendEmptyMessage(0);
			postInvalidate();
		}
	}

	public interface ScreenListener {
		void onScreenCountChanged();

		void onSnapToScreen(int fromScreen, int toScreen);
	}

	public void setScreenListener(ScreenListener listener) {
		mScreenListener = listener;
	}

	public boolean isCanScroll() {
		return canScroll;
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Each child's angle i * cellDegree - 90 + tempDegree goes into its tag; children are then
		// drawn sorted by it, so larger angles paint over smaller ones.
		final long drawingTime = getDrawingTime();
		List<View> tmpList = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			float rotateDegree = i * cellDegree + -90 + tempDegree;
			// Children 1 to 7 leaving the half circle wrap by seven cells: with tempDegree 22.5,
			// child 7 reaches 90 and moves to -67.5, the slot child 1 holds at rest.
			if (rotateDegree >= 90 && i > 0 && i < 8) {
				rotateDegree = rotateDegree - 180 + cellDegree;
			} else if (rotateDegree <= -90 && i > 0 && i < 8) {
				rotateDegree = 180 + rotateDegree - cellDegree;
			} else if (i == 0 && tempDegree % cellDegree == 0) {
				rotateDegree = -90;
			} else if (i == 0 && tempDegree % cellDegree > 0) {
				rotateDegree = -90 + tempDegree % cellDegree;
			} else if (i == 8 && Math.abs(tempDegree % cellDegree) >= cellDegree) {
				rotateDegree = 90;
			} else if (i == 8 && Math.abs(tempDegree % cellDegree) >= 0) {
				rotateDegree = -90 + 8 * cellDegree + tempDegree % cellDegree;
			}

			LinearLayout parent = (LinearLayout) child;
			child.setTag(rotateDegree);
			tmpList.add(child);
			// Exact float comparison works because multiples of 22.5 are exact: at tempDegree 0
			// child 4 sits at 4 * 22.5 - 90 = 0. Between steps no child matches and the previous
			// focus stays.
			if (rotateDegree == 0) {
				currentFocusView=child;
				setCurrentBg();
			}
		}
		orderChildDraw(tmpList);
		for (int i = 0; i < tmpList.size(); i++) {
			canvas.save();
			camera.save();
			Matrix mMatrix = new Matrix();
			View child = tmpList.get(i);
			float degree = (Float) child.getTag();
			camera.rotateZ(degree);
			camera.getMatrix(mMatrix);
			// The pivot is the middle of the children's right edge at home: it is moved to the
			// origin, turned by the camera's Z rotation and moved back. paddingLeft is used rather
			// than left, so a dragged child still turns about the home point.
			mMatrix.preTranslate(-(child.getWidth() + paddingLeft), -(getHeight() + child.getHeight()) / 2 + paddingTop);
			mMatrix.postTranslate(child.getWidth() + paddingLeft, (getHeight() + child.getHeight()) / 2 - paddingTop);
			camera.restore();
			canvas.concat(mMatrix);
			drawChild(canvas, child, drawingTime);
			canvas.restore();
		}
	}

	private void orderChildDraw(List<View> tmpList) {
		Collections.sort(tmpList, new ComparatorDegree());
	}

	class ComparatorDegree implements Comparator<View> {
		@Override
		public int compare(View lhs, View rhs) {
			float d1 = (Float) lhs.getTag();
			float d2 = (Float) rhs.getTag();
			return d1 > d2 ? 1 : -1;
		}
	}

	private LinearLayout tempTopView;
	private LinearLayout tempBottomView;

	private void setTempView() {
		// At tempDegree 45, i = 8 - 2 = 6, so child 0 copies child 6 and child 8 copies child 2;
		// at 22.5 they copy children 7 and 1. Only the magnitude counts, so -45 picks the same
		// pair.
		int i = (int) (8 - (Math.abs(tempDegree / cellDegree)));
		int j = Math.abs(i);
		tempTopView = (LinearLayout) getChildAt(0);
		tempBottomView = (LinearLayout) getChildAt(8);

		LinearLayout topLinearLayout;
		LinearLayout bottomLinearLayout;

		if (j <= 8) {
			if (j == 0 && tempDegree > 90) {
				topLinearLayout = (LinearLayout) getChildAt(8-j);
			} else {
				topLinearLayout = (LinearLayout) getChildAt(j);
			}
			
			// Every child involved must be a LinearLayout containing a support_img ImageView.
			tempTopView.setBackgroundDrawable(topLinearLayout.getBackground());
			ImageView tempImageView = (ImageView) tempTopView.findViewById(R.id.support_img);
			ImageView imageView = (ImageView) topLinearLayout.findViewById(R.id.support_img);
			tempImageView.setImageDrawable(imageView.getDrawable());

			bottomLinearLayout = (LinearLayout) getChildAt(8 - j);

			tempBottomView.setBackgroundDrawable(bottomLinearLayout.getBackground());
			tempImageView = (ImageView) tempBottomView.findViewById(R.id.support_img);
			imageView = (ImageView) bottomLinearLayout.findViewById(R.id.support_img);
			tempImageView.setImageDrawable(imageView.getDrawable());
		}

	}

	/**
	 * 设置当前背景
	 */
	public void setCurrentBg() {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);

			// The focused child gets the pressed variant of its background and the rest the plain
			// one; children with ids outside these seven keep theirs.
			if (view == currentFocusView) {
			
				if (view.getId() == R.id.hot) {
					view.setBackgroundResource(R.drawable.hot_down);
				} else if (view.getId() == R.id.love) {
					view.setBackgroundResource(R.drawable.love_down);

				} else if (view.getId() == R.id.beauty) {
					view.setBackgroundResource(R.drawable.beauty_down);
				} else if (view.getId() == R.id.fashion) {
					view.setBackgroundResource(R.drawable.fashion_down);
				} else if (view.getId() == R.id.home) {
					view.setBackgroundResource(R.drawable.home_down);
				} else if (view.getId() == R.id.share) {
					view.setBackgroundResource(R.drawable.sister_down);
				} else if (view.getId() == R.id.favorite) {
					view.setBackgroundResource(R.drawable.favorite_down);
				}
			
			} else {
				
				
				if (view.getId() == R.id.hot) {
					view.setBackgroundResource(R.drawable.hot);
				} else if (view.getId() == R.id.love) {
					view.setBackgroundResource(R.drawable.love);

				} else if (view.getId() == R.id.beauty) {
					view.setBackgroundResource(R.drawable.beauty);
				} else if (view.getId() == R.id.fashion) {
					view.setBackgroundResource(R.drawable.fashion);
				} else if (view.getId() == R.id.home) {
					view.setBackgroundResource(R.drawable.home);
				} else if (view.getId() == R.id.share) {
					view.setBackgroundResource(R.drawable.sister);
				} else if (view.getId() == R.id.favorite) {
					view.setBackgroundResource(R.drawable.favorite);
				}
			}

		}
	}

	/**
	 * 给FlowerItem定义Drag的事件
	 * @param dragFlowerItemHandler
	 */
	public void setDragHandler(DragFlowerItemHandler dragFlowerItemHandler) {
		// Set this before any horizontal drag or host animation; the handler messages and
		// animations call it without a null check.
		this.dragFlowerItemHandler=dragFlowerItemHandler;
	}
	
}
