/*
 * Draws a checkbox as a sliding switch from three bitmaps: a mask giving the shape, a bottom strip
 * that moves with the knob and is clipped to the mask, and the knob. A drag moves the knob between
 * the off and on centers; a quick tap, or a release after dragging, starts BtnAnimation, which
 * steps the knob every 16 ms and, at an end, posts the new state through SetCheckedHandler to the
 * listeners. setChecked instead jumps the knob to its end and notifies at once. The checked state
 * lives in mChecked, which isChecked returns.
 */
package com.solvito.yijian.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.solvito.yijian.R;

/**
 * A sliding toggle switch button
 */
public class SwitchButton extends CheckBox {
    private static final String TAG = SwitchButton.class.getSimpleName();
    private SetCheckedHandler setCheckedHandler;
    private BtnAnimation btnAnimation;
    /**
     * Layer alpha used by onDraw: 255 when enabled, 128 when disabled.
     */
    private int mAlpha;
    /**
     * Set while listeners run, so a listener that changes the state again does not trigger a
     * nested round of notifications.
     */
    private boolean mBroadcasting;
    private boolean mChecked;
    /**
     * Set on each move to whether the knob is past the midpoint; a release after dragging animates
     * toward on when true.
     */
    private boolean doTurnOnAni;
    private Paint mPaint;
    //--------------------------------------------------
    private Bitmap btn;// 中间的按钮
    private float btnPos;// 中间的按钮的X坐标
    private Bitmap btn_unpressed;
    private float btnWidth;// 中间的按钮的宽度
    private float btnOnPos;
    private float btnOffPos;
    private float btnInitPos;
    private Bitmap bottom;// 滑动时被覆盖的东西
    private Bitmap mask;// 底部的蒙板
    private float maskWidth;// 蒙板的宽度
    private float maskHeight;// 蒙板的高度
    /**
     * Left x of the knob and bottom bitmaps, derived from the knob center btnPos.
     */
    private float realPos;// 绘画时背景的X坐标
    private final float offsetY = 0;
    //--------------------------------------------------
    private PerformClick mPerformClick;
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeWidgetListener;
    private float downY;
    private float downX;
    private ViewParent mParent;
    private int mClickTimeout;
    private int mTouchSlop;
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mAlpha = 255;
        mChecked = false;
        setCheckedHandler = new SetCheckedHandler();
        btnAnimation = new BtnAnimation();
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        Resources res = context.getResources();

        // A release counts as a tap only within the pressed-state duration plus the tap timeout.
        mClickTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        bottom = BitmapFactory.decodeResource(res, R.drawable.switchbutton_bottom);
        btn_unpressed = BitmapFactory.decodeResource(res, R.drawable.switchbutton_unpressed);

        mask = BitmapFactory.decodeResource(res, R.drawable.switchbutton_mask);

        btn = btn_unpressed;

        btnWidth = btn_unpressed.getWidth();
        maskWidth = mask.getWidth();
        maskHeight = mask.getHeight();

        // The two end positions are button centers kept 3 px inside the mask; the drag and the
        // animation take the "on" end as the larger x, so on sits to the right of off.
        btnOnPos = maskWidth - btnWidth / 2f - 3;
        // Example: mask width 100 and knob width 40 give on at 100 - 20 - 3 = 77 and off at 20 + 3
        // = 23.
        btnOffPos = btnWidth / 2f + 3;
        // mChecked was just set false, so the knob starts at the off end.
        btnPos = mChecked ? btnOnPos : btnOffPos;

        realPos = getRealPos(btnPos);
    }

    @Override
    public void setEnabled(boolean enabled) {
        mAlpha = enabled ? 255 : 128;
        super.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    /**
     * Posts the state 10 ms later as message 1 for checked or 0 for unchecked; unlike setChecked
     * it leaves the knob where the animation put it.
     */
    private void _setChecked(boolean checked) {
        setCheckedHandler.sendEmptyMessageDelayed(checked ? 1 : 0, 10);
    }

    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    /**
     * With changed false the knob and state update silently; with changed true both listeners are
     * told, unless a notification is already running.
     */
    public void setChecked(boolean checked, boolean changed) {
        if (mChecked != checked) {
            mChecked = checked;
            btnPos = checked ? btnOnPos : btnOffPos;
            realPos = getRealPos(btnPos);
            invalidate();
            if (!mBroadcasting) {
                mBroadcasting = true;
                if (changed) {
                    if (null != mOnCheckedChangeListener) {
                        mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
                    }
                    if (mOnCheckedChangeWidgetListener != null) {
                        mOnCheckedChangeWidgetListener.onCheckedChanged(this, mChecked);
                    }
                }
                mBroadcasting = false;
            }
        }
    }

    /**
     * Register a callback to be invoked when the checked state of this button
     * changes.
     *
     * @param listener the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * Register a callback to be invoked when the checked state of this button
     * changes. This callback is used for internal purpose only.
     *
     * @param listener the callback to call on checked state change
     */
    void setOnCheckedChangeWidgetListener(CompoundButton.OnCheckedChangeListener listener) {
        mOnCheckedChangeWidgetListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        // Offsets are from the last down point; on a down event they refer to the previous gesture
        // and are unused.
        float distanceX = Math.abs(x - downX);
        float distanceY = Math.abs(y - downY);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                attemptClaimDrag();
                downX = x;
                downY = y;
                btn = btn_unpressed;
                // A drag starts from the end matching the current state, not from wherever the
                // knob was drawn.
                btnInitPos = mChecked ? btnOnPos : btnOffPos;
                break;

            case MotionEvent.ACTION_UP:
                btn = btn_unpressed;
                float time = event.getEventTime() - event.getDownTime();
                // A release with both offsets under the touch slop and a short duration is a tap;
                // the click is posted, or run directly if posting fails, and anything else
                // finishes a drag.
                if (distanceY < mTouchSlop && distanceX < mTouchSlop && time < mClickTimeout) {
                    if (mPerformClick == null) {
                        mPerformClick = new PerformClick();
                    }
                    if (!post(mPerformClick)) {
                        performClick();
                    }
                } else {//移动
                    btnAnimation.start(doTurnOnAni);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                time = event.getEventTime() - event.getDownTime();
                // The knob follows the horizontal drag from its start, clamped to the two ends.
                btnPos = btnInitPos + event.getX() - downX;
                if (btnPos <= btnOffPos) {
                    btnPos = btnOffPos;
                }
                if (btnPos >= btnOnPos) {
                    btnPos = btnOnPos;
                }
                // With off 23 and on 77 the midpoint is 27 + 23 = 50, so a knob at 51 will animate
                // on and one at 50 off.
                doTurnOnAni = btnPos > (btnOnPos - btnOffPos) / 2f + btnOffPos;
                realPos = getRealPos(btnPos);
                break;
        }
        invalidate();
        // A disabled switch does not consume the gesture, so its later events are not delivered
        // here, although this event was still handled and redrawn.
        return isEnabled();
    }

    @Override
    public boolean performClick() {
        // Animates toward the opposite state; the state itself changes only when the animation
        // reaches an end. super.performClick is not called.
        btnAnimation.start(!mChecked);
        return true;
    }

    private void attemptClaimDrag() {
        mParent = getParent();
        if (mParent != null) {
            // Stops the parent, such as a scrolling container, from taking over the horizontal
            // drag.
            mParent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private float getRealPos(float realPos) {
        return realPos - btnWidth / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layer is bounded by the mask and drawn with mAlpha, so the whole switch fades when
        // disabled; SRC_IN then keeps the bottom strip only where the mask is opaque.
        canvas.saveLayerAlpha(new RectF(0, offsetY, mask.getWidth(), mask.getHeight() + offsetY), mAlpha,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // 先画mask
        canvas.drawBitmap(mask, 0, 0, mPaint);
        // 设置画笔Xfermode为SRC_IN
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 画bottom
        canvas.drawBitmap(bottom, realPos, 0, mPaint);
        // Cleared so the knob is drawn normally over the clipped strip and the paint is plain for
        // the next frame.
        mPaint.setXfermode(null);
        // 画按钮，向上偏移1
        canvas.drawBitmap(btn, realPos, offsetY - 1, mPaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size always comes from the mask bitmap; the measure specs are ignored.
        setMeasuredDimension((int) maskWidth, (int) (maskHeight + offsetY));
    }

    private class SetCheckedHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 means checked, as posted by _setChecked.
            final boolean checked = msg.what == 1;
            if (mChecked != checked) {
                mChecked = checked;
                // During a running notification the state is still updated, but no listener is
                // told.
                if (mBroadcasting) {
                    return;
                }
                mBroadcasting = true;
                if (null != mOnCheckedChangeListener) {
                    mOnCheckedChangeListener.onCheckedChanged(SwitchButton.this, mChecked);
                }
                if (mOnCheckedChangeWidgetListener != null) {
                    mOnCheckedChangeWidgetListener.onCheckedChanged(SwitchButton.this, mChecked);
                }
                mBroadcasting = false;
            }
            super.handleMessage(msg);
        }
    }

    private class BtnAnimation extends IncrementAnimation {
        /**
         * Starting velocity handed to IncrementAnimation; its sign sets the direction.
         */
        private final float INIT_VELOCITY = 400;

        public void start(boolean turnOn) {// 开始动画
            final long now = SystemClock.uptimeMillis();
            mAnimationLastTime = now;
            mAnimatedVelocity = turnOn ? INIT_VELOCITY : -INIT_VELOCITY;
            // Starts from the knob's current position, so a release mid-drag continues from there.
            mAnimationPosition = btnPos;
            mCurrentAnimationTime = now + 16L;
            mAnimating = true;
            // Dropping any pending step keeps a restart from running two step chains at once.
            mHandler.removeMessages(MSG_ANIMATE);
            mHandler.sendMessageAtTime(mHandler.obtainMessage(MSG_ANIMATE), mCurrentAnimationTime);
        }

        @Override
        protected void doAnimation() {
            if (mAnimating) {
                incrementAnimation();
                if (mAnimationPosition >= btnOnPos) {
                    mAnimating = false;
                    mAnimationPosition = btnOnPos;
                    _setChecked(true);
                } else if (mAnimationPosition <= btnOffPos) {
                    mAnimating = false;
                    // Stopping 2 px inside the off end.
                    mAnimationPosition = btnOffPos + 2;
                    _setChecked(false);
                } else {
                    // The next step is timed from the previous scheduled time rather than now,
                    // keeping a steady 16 ms frame clock.
                    mCurrentAnimationTime += 16L;
                    mHandler.sendMessageAtTime(mHandler.obtainMessage(MSG_ANIMATE), mCurrentAnimationTime);
                }
                // Runs after the clamping too, so the final frame is drawn at the end position.
                moveView(mAnimationPosition);
            }
        }

        @Override
        protected void moveView(float position) {
            btnPos = position;
            realPos = getRealPos(btnPos);
            invalidate();
        }
    }

    private final class PerformClick implements Runnable {
        public void run() {
            performClick();
        }
    }

}
