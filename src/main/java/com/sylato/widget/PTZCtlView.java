/*
 * Draws a circular pan-tilt control and turns touches on it into one of four directions. Each draw
 * fits the circle radius to the view and may paint a background bitmap. It then tints four arrow
 * bitmaps with the skin text colour, or greys them when disabled, and paints the knob at
 * knobX/knobY. onTouch moves the knob with the finger and picks the direction from whichever axis
 * of the offset from the centre is larger. During a move it snaps the knob to the rim once it
 * leaves the allowed range, and it reports each result to OnTouchMoveListener. centerX, centerY,
 * radius and knobRadius are written by drawing and read by touch handling.
 */
package com.sylato.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sylato.WTWAT_UbiaApplication;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceModelUtil;
import com.dordenex.NVRIPC.R;

import java.lang.ref.WeakReference;

public class PTZCtlView extends View implements View.OnTouchListener {

    // 方向：上下左右
    public final static int UP = 0;
    public final static int DOWN = 1;
    public final static int LEFT = 2;
    public final static int RIGHT = 3;
    public final static int DEFAULT_OFFSET = 65507;

    /**
     * Decoded in initView. onDraw reads the arrow bitmaps, and for listed models in portrait also
     * bgBitmap, without null checks, so recycleBitmaps must only run once the view will not draw
     * again.
     */
    private Bitmap arrowUpBitmap, arrowDownBitmap, arrowLeftBitmap, arrowRightBitmap, bgBitmap;
    private Bitmap knobBitmap;
    /** 画笔 */
    private Paint paint;

    /**
     * Knob and circle radii in pixels; drawCenterCircle can shrink radius to fit the view and then
     * sets knobRadius to 31% of it.
     */
    int knobRadius = 50;//控制点半径
    int radius =  210;//摇杆半径

    private OnTouchMoveListener moveListener;
    private WeakReference<Context> contextRef;
    private SizeChangeListener sizeListener;
    private boolean landscape = false ;
    private boolean disabled = false;
    public PTZCtlView(Context context) {
        this(context, null);
        contextRef=new WeakReference<Context>(context);
    }

    /** 背景圆色 */
    int bgColor;
    int touchColor;
    /**
     * Recomputed from the view size at the start of every draw; onTouch also overwrites them with
     * the knob position after a down or other non-move event that stays in range.
     */
    int centerX=0;//中心圆x轴
    int centerY=0;//中心圆y轴
    int touchX;//点击x轴
    int touchY;//点击y轴
    /**
     * Knob centre; drawKnob treats (0, 0) as unset and moves it to the view centre.
     */
    int knobY;//摇杆y轴
    int knobX;//摇杆X轴
    /**
     * -1 means no direction; otherwise UP, DOWN, LEFT or RIGHT.
     */
    int direction=-1;//方向  上下左右

    /**
     * 画中心圆
     * @param canvas
     */
    private void drawCenterCircle(Canvas canvas){
        paint.setColor(bgColor);
        centerX = getWidth()/2;
        centerY = getHeight()/2;
        // Shrinks radius so the circle fits the shorter side with a 10-pixel margin; a square view
        // takes the first branch. Example: a 300x400 view has width < height and 420 > 300, so
        // radius = 150 - 10 = 140 and knobRadius = (int)(140 * 0.31) = 43. Because radius is a
        // field and only shrinks here, a later larger view keeps the smaller circle.
        if((getWidth() > getHeight() || getWidth() == getHeight()) && radius * 2 > getHeight()){
            radius = centerY - 10 ;
            knobRadius = (int)(radius*0.31) ;
        }else if ((getHeight() > getWidth() || getWidth() == getHeight()) && radius * 2 > getWidth()) {
            radius = centerX - 10 ;
            knobRadius = (int)(radius*0.31) ;
        }
        canvas.drawCircle(centerX,centerY,radius,paint);
    }


    /**
     * 画触摸圆
     * @param canvas
     */
    private void drawKnob(Canvas canvas){

        // Both styles centre the knob on knobX/knobY. The image style subtracts half the bitmap's
        // size; the other fills a circle of knobRadius in the skin text colour.
        if(DeviceModelUtil.isKnobImageStyle()){
            if(knobX==0&&knobY==0){
                knobX=getWidth()/2;
                knobY=getHeight()/2;
            }
            int width=knobBitmap.getWidth();
            int height=knobBitmap.getHeight();
            canvas.drawBitmap(knobBitmap, knobX-width/2, knobY-height/2, paint);
        }else {
            paint.setColor(getResources().getColor(R.color.skin_text_color));
            if(knobX==0&&knobY==0){
                knobX=getWidth()/2;
                knobY=getHeight()/2;
            }
            canvas.drawCircle(knobX,knobY,knobRadius,paint);
        }
    }

    /**
     * Called only from the three-argument constructor, after contextRef is set, so the bitmaps
     * exist before the first draw.
     */
    private void initView() {
        setOnTouchListener(this);
        paint = new Paint();
        paint.setAntiAlias(true);

        //摇杆点
        knobBitmap = BitmapFactory.decodeResource(contextRef.get().getResources(), R.drawable.wtwsrcimage_live_ptz_round);
        arrowUpBitmap = BitmapFactory.decodeResource(contextRef.get().getResources(), R.drawable.wtwsrcimage_preset_round_triangle_up);
        arrowDownBitmap = BitmapFactory.decodeResource(contextRef.get().getResources(), R.drawable.wtwsrcimage_preset_round_triangle_down);
        arrowLeftBitmap = BitmapFactory.decodeResource(contextRef.get().getResources(), R.drawable.wtwsrcimage_preset_round_triangle_left);
        arrowRightBitmap = BitmapFactory.decodeResource(contextRef.get().getResources(), R.drawable.wtwsrcimage_preset_round_triangle_right);
        // Any earlier background bitmap is recycled before its replacement is decoded; landscape
        // chooses between the two background images.
        if (landscape){
            if (bgBitmap!=null){
                bgBitmap.recycle();
                bgBitmap=null;
            }
            bgBitmap = BitmapFactory.decodeResource(contextRef.get().getResources(), R.drawable.wtwsrcimage_live_control_bg01);
        }else {
            if (bgBitmap!=null){
                bgBitmap.recycle();
                bgBitmap=null;
            }
            bgBitmap = BitmapFactory.decodeResource(contextRef.get().getResources(), R.drawable.wtwsrcimage_preset_control_bg01);
        }
    }
    /**
     * is the knob outside the circle
     * @return true or false
     */
    private boolean isOutsideCircle(){
        int circleX = getWidth()/2; // circle's X center
        int circleY = getHeight()/2; // circle's Y center

        // Compares the knob's Euclidean distance from the view centre with the circle radius; a
        // knob exactly on the rim counts as inside.
        int a = Math.abs(circleX - knobX);
        int b = Math.abs(circleY - knobY);
        double distance = Math.sqrt((a*a + b*b));
        if(radius < distance){
            return true;
        }
        return false;
    }
    private boolean isKnobOutOfRange(){
        int circleX = getWidth()/2;
        int circleY = getHeight()/2;

        int a = Math.abs(circleX - knobX);
        int b = Math.abs(circleY - knobY);

        // Compares squared distance with a squared limit to avoid a square root. Example: radius
        // 140 and knobRadius 43 give a limit of 140 - 21 = 119, so a knob 120 pixels out (14400 >
        // 14161) is out of range.
        double distance = a*a + b*b;
        // For one build suffix a wider bound, radius plus twice knobRadius, is tested first.
        if("55".equals(WTWAT_UbiaApplication.versionSuffix) ){
            if(distance > Math.pow(radius + knobRadius * 2,2)){
                return true;
            }
        }


        if(distance > Math.pow(radius - knobRadius/2,2)){
            return true;
        }
        return false;
    }
    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Current circle radius, after any shrink done by the last draw.
     */
    public int getRadius_bg() {
        return radius;
    }

    private void clampKnobPosition() {

        // Keeps the knob's bounding square inside the circle's bounding square one axis at a time,
        // reporting the matching direction before each clamp. A corner overshoot clamps both axes
        // and reports two directions, for example UP then LEFT.
        if (knobY - knobRadius < centerY - radius) {
            if (moveListener != null) {
                moveListener.onDirectionChanged(UP);
            }
            knobY=centerY - radius + knobRadius;
        }
        if (knobY + knobRadius > centerY + radius) {
            if (moveListener != null) {
                moveListener.onDirectionChanged(DOWN);
            }
            knobY=centerY + radius - knobRadius;
        }
        if (knobX - knobRadius < centerX - radius) {
            if (moveListener != null) {
                moveListener.onDirectionChanged(LEFT);
            }
            knobX=centerX - radius + knobRadius;
        }
        if (knobX + knobRadius > centerX + radius) {
            if (moveListener != null) {
                moveListener.onDirectionChanged(RIGHT);
            }
            knobX=centerX + radius - knobRadius;
        }
    }


    /**
     * 图片的回收，防止出现内存溢出
     */
    public void recycleBitmaps() {
        if (arrowUpBitmap!=null){
            arrowUpBitmap.recycle();
            arrowUpBitmap=null;
        }
        if (arrowDownBitmap!=null){
            arrowDownBitmap.recycle();
            arrowDownBitmap=null;
        }
        if (arrowLeftBitmap!=null){
            arrowLeftBitmap.recycle();
            arrowLeftBitmap=null;
        }
        if (arrowRightBitmap!=null){
            arrowRightBitmap.recycle();
            arrowRightBitmap=null;
        }

        if (arrowRightBitmap!=null){
            arrowRightBitmap.recycle();
            arrowRightBitmap=null;
        }

        if (bgBitmap!=null){
            bgBitmap.recycle();
            bgBitmap=null;
        }

        // Listeners are dropped as well, so no callbacks reach the owner after this call.
        sizeListener=null;
        moveListener=null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A fresh Paint per draw carries the arrow colour filter, leaving the shared paint for the
        // circle and knob.
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        //画中心圆
        drawCenterCircle(canvas);
        // drawCenterCircle has just updated centerX, centerY and radius, so the positions below
        // use this draw's sizes. Here width and height are half the view size, i.e. the circle
        // centre.
        int width = getWidth() / 2;
        int height = getHeight() / 2;
        // Inset of each arrow from the rim; the listed models below use 0.
        int offset = 20;


        // Listed model codes and build suffixes draw the arrows flush with the rim. Outside
        // landscape they also draw a background bitmap stretched to the circle's diameter.
        if ("12".equals(modelCode)
                || "31".equals(modelCode)
                || "30".equals(modelCode)
                || "28".equals(modelCode)
                || "44".equals(modelCode)
                || "43".equals(modelCode)
                || WTWAT_UbiaApplication.versionSuffix.equals("20")
                || WTWAT_UbiaApplication.versionSuffix.equals("33")
                || "42".equals(WTWAT_UbiaApplication.versionSuffix)
                || DeviceModelUtil.isCustomPanelModel()
                || DeviceModelUtil.isCustomPanelSeries()
                || "20".equals(modelCode)
        ) {
            offset = 0;
            if (!landscape){
                // Example: radius 140 and a 300-pixel-wide bitmap give scaleW = 280 / 300 ≈ 0.93.
                // bgBitmap is replaced by the scaled copy, so later draws scale by 1 unless radius
                // changes.
                float scaleW = this.radius * 2 / (float)bgBitmap.getWidth();
                float scaleH = this.radius * 2 / (float)bgBitmap.getHeight();
                Matrix matrix = new Matrix();
                // 按比例重新设置图片大小
                matrix.postScale(scaleW, scaleH);
                bgBitmap = Bitmap.createBitmap(bgBitmap,
                        0, 0, bgBitmap.getWidth(),
                        bgBitmap.getHeight(), matrix, true);

                // The top-left corner is the centre minus radius, so the square image covers the
                // circle.
                canvas.drawBitmap(bgBitmap, width - radius + 0,
                        height - radius + 0, null);

            }
        }
        // Reports the circle's diameter on every draw, not only when the size changes.
        if (sizeListener!=null)
            sizeListener.onSizeChanged(radius * 2,radius * 2);

        ColorMatrix skinColorMatrix = new ColorMatrix();

        // Each colour row has zero weights and a constant offset taken from one byte of
        // skinTextColor, while alpha passes through. Every arrow pixel becomes the skin colour
        // with its own transparency. Example: 0x3366CC gives red 51, green 102, blue 204.
        skinColorMatrix.set(new float[] {
                0, 0, 0, 0, (WTWAT_UbiaApplication.skinTextColor & 0xff0000) >> 16,

                0, 0, 0, 0, (WTWAT_UbiaApplication.skinTextColor & 0xff00) >> 8,

                0, 0, 0, 0, (WTWAT_UbiaApplication.skinTextColor & 0xff),

                0, 0, 0, 1, 0

        });

        mPaint.setColorFilter(new ColorMatrixColorFilter(skinColorMatrix));
        // When disabled, a greyscale filter replaces the tint: each channel becomes 0.33 R + 0.59
        // G + 0.11 B of the original arrow pixel.
        if (disabled){
            ColorMatrix disableColorMatrix = new ColorMatrix();

            disableColorMatrix.set(new float[] {
                    0.33f, 0.59f, 0.11f, 0, 0,

                    0.33f, 0.59f, 0.11f, 0, 0,

                    0.33f, 0.59f, 0.11f, 0, 0,

                    0, 0, 0, 1, 0

            });

            mPaint.setColorFilter(new ColorMatrixColorFilter(disableColorMatrix));

        }
        // Up and down arrows centre on the vertical axis and left and right on the horizontal
        // axis, each inset by offset from the rim. The down, left and right arrows take their
        // centring size from arrowUpBitmap.
        canvas.drawBitmap(arrowUpBitmap, width - arrowUpBitmap.getWidth()/ 2, height - radius + offset , mPaint);
        canvas.drawBitmap(arrowDownBitmap, width - arrowUpBitmap.getWidth()/ 2, height + radius - arrowUpBitmap.getHeight() - offset, mPaint);
        canvas.drawBitmap(arrowLeftBitmap, width - radius + offset, height - arrowUpBitmap.getHeight() / 2, mPaint);
        canvas.drawBitmap(arrowRightBitmap, width + radius - arrowRightBitmap.getWidth() - offset, height - arrowUpBitmap.getHeight() / 2, mPaint);

        // The knob is drawn last so it sits over the arrows.
        drawKnob(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = widthSpecSize;
        int height = heightSpecSize;

        // AT_MOST 时使用默认测量尺寸
        if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST) {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            width = getMeasuredWidth();
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            height = getMeasuredHeight();
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false while disabled leaves the event unconsumed, with no knob movement or
        // callbacks.
        if (disabled){
            return false;
        }
        int action = event.getAction();
        // 得到触屏的坐标
        knobX = (int)event.getX() - knobRadius/ 2;
        knobY = (int)event.getY() - knobRadius/ 2;
        //回调按下 抬起 滑动事件
        if (moveListener!=null){
            // Receives every action, including up and cancel, before the direction logic runs.
            moveListener.onTouchAction(action);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_UP:// 绝对方向，上下左右 判断
                this.touchX=(int)event.getX();
                this.touchY=(int)event.getY();
                // The dominant axis decides: a larger horizontal offset gives LEFT or RIGHT,
                // otherwise UP or DOWN, so ties and a release at the exact centre give UP.
                // Example: with centre (200, 200), a release at (260, 230) gives 60 > 30 and a
                // positive offset, so RIGHT. Unlike a move, no minimum distance applies.
                if(Math.abs(touchX-centerX)>Math.abs(touchY-centerY)){
                    if(touchX-centerX>0){
                        direction=RIGHT;
                    }else {
                        direction=LEFT;
                    }
                }else{
                    if(touchY-centerY>0){
                        direction=DOWN;
                    }else {
                        direction=UP;
                    }
                }
                if(isKnobOutOfRange()){
                    knobX=getWidth()/2;
                    knobY=getHeight()/2;
                }

                AppLog.logWithCaller("", "   Yup:"+touchY+"   localY:"+centerY
                        +"   Xup:"+touchX+"   localX:"+centerX);

                if (moveListener != null) {
                    // A direction is reported on every release, then cleared, and the knob returns
                    // to the centre.
                    moveListener.onDirectionChanged(direction);
                }
                direction =-1;
                knobX = getWidth() / 2;
                knobY = getHeight() / 2;
                invalidate();
                return true;

            case MotionEvent.ACTION_MOVE:
                // 超出范围时把摇杆固定在对应方向的边缘
                if(isKnobOutOfRange()){
                    // Same dominant-axis rule as release, except an axis only sets direction once
                    // its offset exceeds knobRadius; otherwise the previous value, possibly -1, is
                    // kept. Example: knobRadius 43 and offset (30, 10) leave direction unchanged.
                    this.touchX=(int)event.getX();
                    this.touchY=(int)event.getY();
                    if(Math.abs(touchX-centerX)>Math.abs(touchY-centerY)){
                        if(touchX-centerX>0){
                            if(Math.abs(touchX-centerX)>knobRadius)
                                direction=RIGHT;
                        }else {
                            if(Math.abs(touchX-centerX)>knobRadius)
                                direction=LEFT;
                        }
                    }else{
                        if(touchY-centerY>0){
                            if(Math.abs(touchY-centerY)>knobRadius)
                                direction=DOWN;
                        }else {
                            if(Math.abs(touchY-centerY)>knobRadius)
                                direction=UP;
                        }
                    }
                    // Snaps the knob to the rim point on the chosen axis; with direction -1 the
                    // knob stays where the finger put it.
                    switch (direction){
                        case UP:
                            knobX=centerX;
                            knobY=centerY-radius+ knobRadius;
                            break;
                        case DOWN:
                            knobX=centerX;
                            knobY=centerY+radius- knobRadius;
                            break;
                        case LEFT:
                            knobX=centerX-radius+ knobRadius;
                            knobY=centerY;
                            break;
                        case RIGHT:
                            knobX=centerX+radius- knobRadius;
                            knobY=centerY;
                            break;
                        default:
                            break;
                    }
                    if (moveListener != null) {
                        // May pass -1 when no axis has yet passed the threshold.
                        moveListener.onDirectionChanged(direction);
                    }
                }else{
                    // Inside the range the knob stays under the finger, and only the direction is
                    // updated and reported.
                    this.touchX=(int)event.getX();
                    this.touchY=(int)event.getY();
                    if(Math.abs(touchX-centerX)>Math.abs(touchY-centerY)){
                        if(touchX-centerX>0){
                            if(Math.abs(touchX-centerX)>knobRadius)
                                direction=RIGHT;
                        }else {
                            if(Math.abs(touchX-centerX)>knobRadius)
                                direction=LEFT;
                        }
                    }else{
                        if(touchY-centerY>0){
                            if(Math.abs(touchY-centerY)>knobRadius)
                                direction=DOWN;
                        }else {
                            if(Math.abs(touchY-centerY)>knobRadius)
                                direction=UP;
                        }
                    }
                    if (moveListener != null) {
                        moveListener.onDirectionChanged(direction);
                    }

                }
                invalidate();
                return true;

            default:
                // Other actions, such as cancel, recentre the knob and then fall through to the
                // range check below.
                knobX = getWidth() / 2;
                knobY = getHeight() / 2;
                invalidate();
                break;
        }

        // Reached by down and other non-move actions. A touch landing out of range recentres the
        // knob and returns false, leaving the event unconsumed.
        if (isKnobOutOfRange()){
            // 画在视图中央
            knobX = getWidth() / 2;
            knobY = getHeight() / 2;
            invalidate();
            return false;
        }


        // Until the next draw recomputes them from the view size, the centre fields hold this knob
        // position. A move handled before that draw measures its offsets from here.
        centerX = knobX;
        centerY = knobY;
        direction = -1;

        return true;
    }

    /**
     * Passing true disables the view: touches are ignored and arrows are drawn grey. No redraw is
     * requested, so the look changes on the next draw.
     */
    public void setDisEnable(boolean enable) {
        disabled = enable;
    }

    /**
     * onDraw reads this on each draw and skips the scaled background bitmap when it is true.
     */
    public void setLandscapePlay(boolean isPlay){
        landscape = isPlay;
    }


    public void setOnTouchMoveListener(OnTouchMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public void setSizeChangeListener(SizeChangeListener sizeChangeListener) {
        this.sizeListener = sizeChangeListener;
    }

    // 注册摇杆移动事件接口
    public interface OnTouchMoveListener{
        /**
         * Receives UP, DOWN, LEFT, RIGHT, or -1 from a move that has not yet passed the threshold.
         */
        void onDirectionChanged(int direction);
        /** 触屏动作回调 */
        void onTouchAction(int action);
    }

    public interface SizeChangeListener{
        /**
         * Called from every draw, with the circle's diameter as both width and height.
         */
        void onSizeChanged(int width, int height);
    }

    /**
     * Build suffix read at construction; onDraw compares it with the model codes that use the
     * background bitmap.
     */
    private String modelCode;
    public PTZCtlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        contextRef=new WeakReference<Context>(context);
    }
    public PTZCtlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        contextRef=new WeakReference<Context>(context);
        modelCode = WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix();
        // The styled attributes are recycled once both colours have been read.
        TypedArray a=contextRef.get().obtainStyledAttributes(attrs,R.styleable.GameView);
        // The listed codes paint the circle transparent. Others use the backgroundcolor attribute,
        // falling back to a resource colour.
        if ("12".equals(modelCode)
                || "31".equals(modelCode)
                || "28".equals(modelCode)
                || "43".equals(modelCode)
                || "44".equals(modelCode)
                || WTWAT_UbiaApplication.versionSuffix.equals("20")
                || DeviceModelUtil.isCustomPanelModel()
                || DeviceModelUtil.isCustomPanelSeries()
                || WTWAT_UbiaApplication.versionSuffix.equals("33")
                || "42".equals(WTWAT_UbiaApplication.versionSuffix)
                || "30".equals(modelCode)){
            bgColor=getResources().getColor(R.color.transparent);
        }else {
            bgColor= a.getColor(R.styleable.GameView_backgroundcolor,contextRef.get().getResources().getColor(R.color.bt_bg));
        }

        touchColor= a.getColor(R.styleable.GameView_touchcolor,Color.BLUE);
        a.recycle();
        // initView runs last, after contextRef is set, because it decodes the bitmaps through that
        // context.
        initView();
    }
}
