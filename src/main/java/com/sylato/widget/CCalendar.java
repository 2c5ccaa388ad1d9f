/*
 * Draws a month calendar as a custom view: a title row with the month text and previous/next
 * arrows, a weekday row, and a grid of day cells whose colours depend on today's date and on a
 * per-day bit mask of recordings. setMonth parses a formatted month string and derives the grid
 * fields (days in month, first weekday, cells in the first and last rows). onMeasure, the draw
 * methods and the touch hit-test all read those fields. Touches go from onTouchEvent through
 * handleTouch to the arrow callbacks or to selectDayAt and selectDay, which report a chosen day to
 * the OnCalendarListener as a yyyyMMdd string. All dates are computed in timeZoneId, which
 * setTimeZone can replace.
 */
package com.sylato.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sylato.WTWAT_UbiaApplication;
import com.sylato.bean.PacketInfo;
import com.sylato.util.AppLog;
import com.sylato.util.DateUtil2;
import com.dordenex.NVRIPC.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CCalendar extends View {
	private Date currentTime = new Date();
	private int cellWidth;

	/**
	 * Heights of the title row, the weekday row and one day row, derived from font metrics in
	 * initSizes; every vertical position used in drawing and hit-testing is a sum of these.
	 */
	private float headerHeight;
	private float weekHeaderHeight;
	private float rowHeight;
	private float dayTextHeight;
	private float preTextHeight;

	// 当前显示的月份的星期以及日期
	private Date currentMonth;// 当前显示的月份
	private boolean isCurrentMonth;// 是否为当前月
	private int today;// 今天
	private int selectedDay;// 被选中的日期
	private int lastNotifiedDay;// 最后一个被通知选中的日期
	private int maxDay;// 该月最后一天
	/**
	 * Weekday of the month's first day, 0 for Sunday through 6 for Saturday, which is also the
	 * number of blank cells before day 1 in the first row.
	 */
	private int firstWeekday;// 该月第一天是星期几
	private int todayWeekday;// 今天星期几
	/**
	 * Equals 7 - firstWeekday, so a month starting on Wednesday (3) has 4 days in its first row.
	 */
	private int firstRowDays;// 第一周有几天日期
	private int lastRowDays;// 最后一周有几天日期
	private int rowCount;// 该月有几周

	// 用于保存上、下月的箭头位置
	private int prevArrowLeft;
	private int nextArrowLeft;
	private int arrowWidth;
	private OnCalendarListener listener;
	private Context context;
	/**
	 * Index 0 is Sunday, which matches Calendar.DAY_OF_WEEK minus 1 as stored in todayWeekday; the
	 * constructor swaps in the Chinese names when the app reports Chinese.
	 */
	private String[] weekNamesEn = { "Sun", "Mon", "Tues","Wed", "Thur","Fri" ,"Sat" };
	private String[] weekNamesCn = { "周日", "周一", "周二", "周三", "周四", "周五","周六" };
	/**
	 * Zone used by every Calendar and date format in this view; setTimeZone replaces it.
	 */
	String timeZoneId = DateUtil2.getDefaultTimeZoneName();
	private Paint textPaint;
	private Paint fillPaint;
	/**
	 * When non-null and its month matches the shown one, bits in the first four entries of its
	 * data mark days to highlight in drawRow.
	 */
	private PacketInfo timeData;// 定时录像的数据
	private PointF touchPoint = new PointF();
	/**
	 * True when the previous selectDay call came from a non-release touch; selectDay only notifies
	 * the listener on a release that follows such a call.
	 */
	private boolean lastWasMove = false;

	/**
	 * 有关各种尺寸、位置、颜色的通过配置文件修改
	 * */
	private int monthBgColor;
	private int weekBgColor;
	private int dayBgColor;
	private int preBgColor;
	private int arrowLeftRes;// 上个月箭头资源id
	private int arrowRightRes;// 下一个月箭头资源id

	private float arrowSpacing;
	private int monthTextColor;
	private float monthTextSize;
	private float monthSpacing;
	private int weekTextColor;
	private int selectWeekTextColor;
	private float weekTextSize;// 星期文字大小
	private int dayTextColor;
	private int lessAlarmColor;
	private float dayTextSize;// 日期文字大小
	private float preTextSize;// 预定义文字大小
	private int selectTextColor;
	private int currentBgColor;// 当前日期背景颜色
	private float[] dashPath;
	private int selectBgColor;// 选中日期背景颜色
	private float selectRadius;// 选中日期背景半径
	private float currentStrokeWidth; // 当前日期边长
	private float lineSpacing;// 两条线的间距
	private float textSpacing;
	public CCalendar(Context context) {
		this(context, null);
		this.context = context;
	}

	public CCalendar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	/**
	 * 如果是中文环境设置显示中文周
	 * */
	public CCalendar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (WTWAT_UbiaApplication.isChineseLanguage()) {
			weekNamesEn = weekNamesCn;
		}
		this.context = context;
		currentTime = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId))
				.getTime();
		// Reads the styled attributes, using the defaults given to each getter; the TypedArray is
		// recycled after the last read.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.CCalendar, defStyle, 0);

		// 从配置文件中获取各种资源尺寸、颜色
		monthBgColor = a.getColor(R.styleable.CCalendar_mBgMonth, 0);// 月份行背景颜色
		weekBgColor = a.getColor(R.styleable.CCalendar_mBgWeek, 0);// 星期行背景颜色
		dayBgColor = a.getColor(R.styleable.CCalendar_mBgDay, 0);// 日期行背景颜色
		preBgColor = a.getColor(R.styleable.CCalendar_mBgPre, 0);// 预定义行背景颜色
		arrowLeftRes = a.getResourceId(R.styleable.CCalendar_mMonthRowL,
				R.drawable.wtwsrcimage_disclosure_arrow02);
		arrowRightRes = a.getResourceId(R.styleable.CCalendar_mMonthRowR,
				R.drawable.wtwsrcimage_disclosure_arrow01);
		arrowSpacing = a.getDimension(R.styleable.CCalendar_mMonthRowSpac, 20);

		monthTextColor = a.getColor(R.styleable.CCalendar_mTextColorMonth,
				0xFF000000);
		monthTextSize = a.getDimension(R.styleable.CCalendar_mTextSizeMonth,
				100);
		monthSpacing = a.getDimension(R.styleable.CCalendar_mMonthSpac, 20);

		weekTextColor = a.getColor(R.styleable.CCalendar_mTextColorWeek,
				0xFF000000);
		selectWeekTextColor = a.getColor(
				R.styleable.CCalendar_mSelectWeekTextColor, 0xFF000000);
		weekTextSize = a.getDimension(R.styleable.CCalendar_mTextSizeWeek, 70);

		dayTextColor = a.getColor(R.styleable.CCalendar_mTextColorDay,
				0xFF888888);
		lessAlarmColor = context.getResources().getColor(
				R.color.color_less_alarm_timeline);
		dayTextSize = a.getDimension(R.styleable.CCalendar_mTextSizeDay, 70);
		preTextSize = a.getDimension(R.styleable.CCalendar_mTextSizePre, 40);

		selectTextColor = a.getColor(R.styleable.CCalendar_mSelectTextColor,
				0xFFFFFF00);
		currentBgColor = a.getColor(R.styleable.CCalendar_mCurrentBg,
				0xFF888888);
		// Dash intervals come from an integer array resource and are converted to floats; if the
		// lookup throws, the fixed pattern below is used instead.
		int dashId = 0;
		try {
			dashId = a.getResourceId(R.styleable.CCalendar_mCurrentBgDashPath,
					R.array.currentDay_bg_DashPath);
			int[] arrray = getResources().getIntArray(dashId);
			dashPath = new float[arrray.length];
			for (int i = 0; i < arrray.length; i++) {
				dashPath[i] = arrray[i];
			}
		} catch (Exception e) {
			e.printStackTrace();
			dashPath = new float[] { 2, 3, 2, 3 };
		}

		selectBgColor = a.getColor(R.styleable.CCalendar_mSelectBg, 0xFFFFFF00);
		selectRadius = a.getDimension(R.styleable.CCalendar_mSelectRadius, 20);
		currentStrokeWidth = a.getDimension(
				R.styleable.CCalendar_mCurrentBgStrokeWidth, 5f);
		lineSpacing = a.getDimension(R.styleable.CCalendar_mLineSpac, 20);
		textSpacing = a.getDimension(R.styleable.CCalendar_mTextSpac, 20);
		// 释放数组队列
		a.recycle();

		// initSizes needs every text size and spacing read above, so it must run after them.
		initSizes();
	}

	/**
	 * 根据配置文件中的信息初始化各种资源的尺寸
	 * */
	private void initSizes() {
		// 新建文字和填充画笔
		textPaint = new Paint();
		fillPaint = new Paint();
		// 抗锯齿
		textPaint.setAntiAlias(true);
		fillPaint.setAntiAlias(true);

		// 计算月份行高度
		textPaint.setTextSize(monthTextSize);
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		// The title row is the month text's height plus monthSpacing above and below it.
		headerHeight = (fontMetrics.descent - fontMetrics.ascent)
				+ monthSpacing * 2;

		// 计算星期行高度
		textPaint.setTextSize(weekTextSize);
		Paint.FontMetrics fontMetrics2 = textPaint.getFontMetrics();
		weekHeaderHeight = (fontMetrics2.descent - fontMetrics2.ascent);

		// 计算日期行高度
		textPaint.setTextSize(dayTextSize);
		Paint.FontMetrics fontMetrics3 = textPaint.getFontMetrics();
		dayTextHeight = (fontMetrics3.descent - fontMetrics3.ascent);

		// 计算配置预定义行高度
		textPaint.setTextSize(preTextSize);
		Paint.FontMetrics fontMetrics4 = textPaint.getFontMetrics();
		preTextHeight = (fontMetrics4.descent - fontMetrics4.ascent);

		// 计算行高
		rowHeight = lineSpacing + dayTextHeight + textSpacing + preTextHeight;

		// 生成日历时选中当前日期
		setMonth(formatMonth(new Date()));
	}

	/**
	 * formatMonth and parseMonth pick their pattern from the same language check, so a string made
	 * here parses back to midnight on the first of that month in timeZoneId.
	 */
	private String formatMonth(Date date) {// 格式化时间
		DateFormat sdf;
		if (WTWAT_UbiaApplication.isChineseLanguage()) {
			sdf = new SimpleDateFormat("yyyy年MM月");
		} else {
			sdf = new SimpleDateFormat("yyyy-MM");
		}
		sdf.setTimeZone(TimeZone.getTimeZone(timeZoneId));
		return sdf.format(date);
	}

	@Override
	public void invalidate() {
		// Requesting layout on each invalidate makes onMeasure recompute the height from rowCount
		// whenever the month or the data changes.
		requestLayout();
		super.invalidate();
	}

	/**
	 * Days past maxDay are ignored. The listener is told only when the call comes from a release,
	 * the previous call was not a release, and the day differs from the last one reported.
	 */
	private void selectDay(int day, boolean isFromClick) {// 选中某日并通知监听器
		if (day > maxDay) {
			return;
		}
		selectedDay = day;
		invalidate();
		if (listener != null && isFromClick && lastWasMove
				&& lastNotifiedDay != selectedDay) {
			lastNotifiedDay = selectedDay;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
			sdf.setTimeZone(TimeZone.getTimeZone(timeZoneId));
			String selectedTime = sdf.format(currentMonth);
			// Pads to two digits, so day 5 yields the month's yyyyMM followed by 05.
			selectedTime += (selectedDay < 10 ? ("0" + selectedDay)
					: (selectedDay + ""));
			listener.onDateSelected(selectedTime);
		}

		// A down or move stores true here so the next release can notify; a release stores false,
		// so a second release on its own cannot.
		lastWasMove = !isFromClick;
	}

	public void handleTouch(PointF p, boolean release) {
		// The touch is routed by y: title row, then weekday row, then the day grid.
		if (p.y <= headerHeight) {// 在月度之间移动处理
			if (release && listener != null) {
				// Each arrow zone spans the bitmap plus arrowSpacing on both sides, and the
				// callbacks fire only on release.
				if (p.x >= prevArrowLeft
						&& p.x < prevArrowLeft + arrowSpacing * 2 + arrowWidth) {
					listener.onPrevMonth();
				} else if (p.x > nextArrowLeft
						&& p.x < nextArrowLeft + arrowSpacing * 2 + arrowWidth) {
					listener.onNextMonth();
				}
			}
		} else if (p.y <= headerHeight + weekHeaderHeight) {// 在星期头触摸处理
			if (release && listener != null) {
				int cellIndex = (int) p.x / cellWidth;
			}
		} else {// 在日期上触摸处理
			selectDayAt(p, release);
		}
	}

	private void selectDayAt(PointF p, boolean release) {// 用于定位是在哪一天
		// h starts at the bottom of row 1 and grows by one row per step until it reaches the touch
		// y, leaving row as a 1-based index. A touch below all rowCount rows re-selects the
		// current day as a release.
		float h = headerHeight + weekHeaderHeight + rowHeight;
		boolean notInBounds = false;
		int row = 1;
		for (; row <= rowCount; row++) {
			if (h >= p.y) {
				notInBounds = true;
				break;
			}
			h += rowHeight;
		}
		if (!notInBounds) {
			selectDay(selectedDay, true);
			return;
		}
		// Column as a 1-based index: p.x / cellWidth rounded up and clamped to 1..7. For example,
		// cellWidth 150 and x 320 give 2.13, which becomes cell 3.
		int cell = (int) p.x / cellWidth;
		if (p.x / cellWidth - cell > 0)
			cell += 1;
		if (cell <= 0)
			cell = 1;
		if (cell > 7)
			cell = 7;
		if (row == 1) {// 首行
			if (cell <= firstWeekday) {// 首行的空白位置
				selectDay(selectedDay, true);
			} else {
				// In the first row the day is cell - firstWeekday, so with firstWeekday 3 a tap in
				// cell 5 picks day 2.
				selectDay(cell - firstWeekday, release);
			}
		} else if (row == rowCount) {// 尾行
			if (cell > lastRowDays) {// 尾行的空白位置
				selectDay(selectedDay, true);
			} else {
				// Later rows add whole weeks: firstRowDays + (row - 2) * 7 + cell, so firstRowDays
				// 4, row 3, cell 2 gives day 13. Results past maxDay are rejected by selectDay.
				selectDay(
						firstRowDays + (row > 2 ? (row - 2) * 7 : 0) + cell,
						release);
			}
		} else {// 中间行
			selectDay(
					firstRowDays + (row > 2 ? (row - 2) * 7 : 0) + cell,
					release);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 计算单元宽度
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Integer division leaves spare pixels on the right; a width of 1080 gives 154 per cell
		// with 2 left over.
		cellWidth = width / 7;

		// 计算高度
		float height = headerHeight + weekHeaderHeight + rowHeight * rowCount;

		// 设置尺寸
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(),
				widthMeasureSpec), (int) height);
	}

	private void drawMonthTitle(Canvas canvas) {
		// 设置背景颜色
		fillPaint.setColor(monthBgColor);
		canvas.drawRect(new RectF(0, 0, getWidth(), headerHeight), fillPaint);

		// 设置文字大小、颜色
		textPaint.setTextSize(monthTextSize);
		textPaint.setColor(monthTextColor);

		// 绘制月份文本居中显示
		float middle = textPaint.measureText(formatMonth(currentMonth));
		float textMid = (getWidth() - middle) / 2;
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		// Offset from the top of the text box to the baseline: leading minus the negative ascent.
		float baseline = fontMetrics.leading - fontMetrics.ascent;
		canvas.drawText(formatMonth(currentMonth), textMid, monthSpacing
				+ baseline, textPaint);

		// 画上月箭头
		Bitmap bmLeft = BitmapFactory.decodeResource(getResources(),
				arrowLeftRes);
		// Both arrows are centred vertically using the left bitmap's height, and both bitmaps are
		// decoded again on every draw.
		int arrowRes = bmLeft.getHeight();
		arrowWidth = bmLeft.getWidth();
		// The previous-arrow zone ends exactly at the month text's left edge, and the next-arrow
		// zone starts at its right edge. Each bitmap is drawn arrowSpacing inside its zone.
		prevArrowLeft = (int) (textMid - arrowSpacing * 2 - arrowWidth);
		canvas.drawBitmap(bmLeft, prevArrowLeft + arrowSpacing,
				(headerHeight - arrowRes) / 2, new Paint());

		// 画下月箭头
		Bitmap bmRight = BitmapFactory.decodeResource(getResources(),
				arrowRightRes);
		nextArrowLeft = (int) (textMid + middle);
		canvas.drawBitmap(bmRight, nextArrowLeft + arrowSpacing,
				(headerHeight - arrowRes) / 2, new Paint());
	}

	private void drawWeekHeader(Canvas canvas) {
		// 设置星期行背景颜色
		fillPaint.setColor(weekBgColor);
		canvas.drawRect(new RectF(0, headerHeight, getWidth(), headerHeight
				+ weekHeaderHeight), fillPaint);

		// 设置星期文本大小
		textPaint.setTextSize(weekTextSize);

		// 分别绘制每天的星期文本居中显示
		for (int i = 0; i < weekNamesEn.length; i++) {

			// Today's weekday column is highlighted only while the current month is shown.
			if (todayWeekday == i && isCurrentMonth)
				textPaint.setColor(selectWeekTextColor);
			else {
				textPaint.setColor(weekTextColor);
			}
			int weekMid = (int) textPaint.measureText(weekNamesEn[i]);
			int weekTextMid = (i * cellWidth) + (cellWidth - weekMid) / 2;

			Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
			float baseline = fontMetrics.leading - fontMetrics.ascent;
			canvas.drawText(weekNamesEn[i], weekTextMid, headerHeight
					+ baseline, textPaint);
		}
	}

	private void drawRows(Canvas canvas) {// 描绘每一行
		// 第一行的顶部位置
		float rowTop = headerHeight + weekHeaderHeight + 20;
		for (int i = 0; i < rowCount; i++) {
			// The first row starts at column firstWeekday with no earlier days; later rows start
			// at column 0 after firstRowDays + (i - 1) * 7 days. Index rowCount - 1 draws
			// lastRowDays cells, and drawRow's maxDay check hides any cell past the month's end.
			if (i == 0) {
				drawRow(canvas, rowTop, firstRowDays, 0, firstWeekday);
			} else if (i == rowCount - 1) {
				drawRow(canvas, rowTop += rowHeight, lastRowDays, firstRowDays
						+ ((i - 1) * 7), 0);
			} else {
				drawRow(canvas, rowTop += rowHeight, 7, firstRowDays
						+ ((i - 1) * 7), 0);
			}
		}
	}

	/**
	 * 绘制一行日期
	 *
	 * @param canvas
	 * @param top
	 *            行顶部位置
	 * @param cells
	 *            本行日期个数
	 * @param days
	 *            本行之前的天数
	 * @param startCell
	 *            本行起始单元格
	 */
	private void drawRow(Canvas canvas, float top, int cells, int days,
			int startCell) {// 描绘每一行的日期
		// Upper band behind the day number; the band drawn below it holds the second line of the
		// row.
		float bottom = top + lineSpacing + dayTextHeight + 20;
		// 总的背景
		fillPaint.setColor(dayBgColor);
		canvas.drawRect(new RectF(0, top, getWidth(), bottom), fillPaint);

		// 预定义背景
		fillPaint.setColor(preBgColor);
		canvas.drawRect(new RectF(0, bottom, getWidth(), bottom + textSpacing
				+ dayTextHeight), fillPaint);

		textPaint.setTextSize(dayTextSize);
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		float baseline = fontMetrics.leading - fontMetrics.ascent;

		// 预定义编辑区域文字
		textPaint.setTextSize(preTextSize);
		boolean hasTimeRecord = false;
		if (timeData != null) {// 是否有录像数据
			AppLog.logCaller("日历：bitMapTimeData.getDate().getMonth()："
					+ timeData.getDate().getMonth() + "   month.getMonth()："
					+ currentMonth.getMonth());
			// Only the month index from getMonth is compared, not the year.
			if (timeData.getDate().getMonth() == currentMonth.getMonth()) {// 当前月是否相同
				hasTimeRecord = true;
			}
		}

		for (int i = 0; i < cells; i++) {
			// 绘制日期并居中显示
			int x = (startCell + i) * cellWidth;

			boolean canClick = true;
			// Only cells inside the month are drawn; the others show just the row background.
			if (days + i + 1 <= maxDay) {
				textPaint.setTextSize(dayTextSize);
				// Day d from 1 to 8 is tested at bit 8 - d of data[0], most significant first: an
				// entry with only its top bit set marks day 1, and its lowest bit marks day 8. A
				// marked day gets a grey rounded square behind its number and loses canClick.
				if (hasTimeRecord && timeData != null
						&& (days + i + 1 - 1) < 8 && timeData.length > 0
						&& ((timeData.data[0] >> (8 - (days + i + 1)) << 0) & 1) == 1) {
					// 如果当前有录像时间
					canClick = false;
					textPaint.setColor(selectBgColor);
					fillPaint.setColor(Color.argb(255, 204, 204, 204));
					fillPaint.setStyle(Paint.Style.STROKE);
					fillPaint.setStyle(Paint.Style.FILL);
					fillPaint.setAntiAlias(true);
					canvas.drawRoundRect(
							new RectF(x + (cellWidth / 2) - selectRadius,
									(top + lineSpacing)
											+ (dayTextHeight) / 2
											- selectRadius,
									x + (cellWidth / 2) + selectRadius,
									(top + lineSpacing) + (dayTextHeight) / 2
											+ selectRadius), 12, 12, fillPaint);
				}
				// Same test for days 9 to 16 against data[1] using d - 8; the next two blocks
				// cover days 17 to 24 in data[2] and 25 onward in data[3]. Each block is guarded
				// by timeData.length.
				if (hasTimeRecord
						&& timeData != null
						&& (days + i + 1 - 1) > 7
						&& (days + i + 1 - 1) < 16
						&& timeData.length > 1
						&& ((((byte) (timeData.data[1] >> (8 - (days + i + 1 - 8)))) >> 0) & 1) == 1) {
					// 如果当前有录像时间
					canClick = false;
					textPaint.setColor(selectBgColor);
					fillPaint.setColor(Color.argb(255, 204, 204, 204));
					fillPaint.setStyle(Paint.Style.STROKE);
					fillPaint.setStyle(Paint.Style.FILL);
					fillPaint.setAntiAlias(true);
					canvas.drawRoundRect(
							new RectF(x + (cellWidth / 2) - selectRadius,
									(top + lineSpacing)
											+ (dayTextHeight) / 2
											- selectRadius,
									x + (cellWidth / 2) + selectRadius,
									(top + lineSpacing) + (dayTextHeight) / 2
											+ selectRadius), 12, 12, fillPaint);
				}
				if (hasTimeRecord
						&& timeData != null
						&& (days + i + 1 - 1) > 15
						&& (days + i + 1 - 1) < 24
						&& timeData.length > 2
						&& (((timeData.data[2] >> (8 - (days + i + 1 - 16))) >> 0) & 1) == 1) {
					// 如果当前有录像时间
					canClick = false;
					textPaint.setColor(selectBgColor);
					fillPaint.setColor(Color.argb(255, 204, 204, 204));
					fillPaint.setStyle(Paint.Style.STROKE);
					fillPaint.setStyle(Paint.Style.FILL);
					fillPaint.setAntiAlias(true);
					canvas.drawRoundRect(
							new RectF(x + (cellWidth / 2) - selectRadius,
									(top + lineSpacing)
											+ (dayTextHeight) / 2
											- selectRadius,
									x + (cellWidth / 2) + selectRadius,
									(top + lineSpacing) + (dayTextHeight) / 2
											+ selectRadius), 12, 12, fillPaint);
				}
				if (hasTimeRecord
						&& timeData != null
						&& (days + i + 1 - 1) > 23
						&& (days + i + 1 - 1) < 32
						&& timeData.length > 3
						&& (((timeData.data[3] >> (8 - (days + i + 1 - 24))) >> 0) & 1) == 1) {
					// 如果当前有录像时间
					canClick = false;
					textPaint.setColor(selectBgColor);
					fillPaint.setColor(Color.argb(255, 204, 204, 204));
					fillPaint.setStyle(Paint.Style.STROKE);
					fillPaint.setStyle(Paint.Style.FILL);
					fillPaint.setAntiAlias(true);
					canvas.drawRoundRect(
							new RectF(x + (cellWidth / 2) - selectRadius,
									(top + lineSpacing)
											+ (dayTextHeight) / 2
											- selectRadius,
									x + (cellWidth / 2) + selectRadius,
									(top + lineSpacing) + (dayTextHeight) / 2
											+ selectRadius), 12, 12, fillPaint);
				}

				// 没有录像数据时，当前月的今天绘制选中背景
				if (timeData == null && isCurrentMonth
						&& today == (days + i + 1)) {
					textPaint.setColor(selectTextColor);// 设置已选中的文字的颜色，当前日期为选中色
					fillPaint.setColor(selectBgColor);
					fillPaint.setStyle(Paint.Style.STROKE);
					fillPaint.setStyle(Paint.Style.FILL);
					fillPaint.setAntiAlias(true);
					canvas.drawRoundRect(
							new RectF(x + (cellWidth / 2) - selectRadius,
									(top + lineSpacing)
											+ (dayTextHeight) / 2
											- selectRadius,
									x + (cellWidth / 2) + selectRadius,
									(top + lineSpacing) + (dayTextHeight) / 2
											+ selectRadius), 12, 12, fillPaint);
				}

				textPaint.setColor(dayTextColor);// 绘制日期之前设置日期的字体颜色
				fillPaint.setPathEffect(null);
				fillPaint.setStrokeWidth(0);
				fillPaint.setStyle(Paint.Style.FILL);
				int dayMid = (int) (textPaint.measureText((days + i + 1)
						+ "") + 0);
				int dayTextMid = x + (cellWidth - dayMid) / 2;
				// 在当前时间之前的单元格文字颜色要变

				if (currentMonth.getTime() > System.currentTimeMillis()) {
					textPaint.setColor(Color.argb(255, 204, 204, 204));
				} else if (isCurrentMonth && today == (days + i + 1) && canClick) {
					if (timeData == null) {
						textPaint.setColor(Color.argb(255, 255, 255, 255));
					} else {
						textPaint.setColor(Color.argb(255, 44, 44, 44));
					}
					if((days + i + 1)>today){
						textPaint.setColor(Color.argb(255, 204, 204, 204));
					}
				} else if (isCurrentMonth && today < (days + i + 1) && canClick) {
					if (timeData == null) {
						textPaint.setColor(Color.argb(255, 255, 255, 255));
					} else {
						textPaint.setColor(Color.argb(255, 44, 44, 44));
					}
					if((days + i + 1)>today){
						textPaint.setColor(Color.argb(255, 204, 204, 204));
					}
				} else {
					textPaint.setColor(Color.argb(255, 44, 44, 44));
				}
				if ((days + i + 1) > maxDay) {
					canvas.drawText("  ", dayTextMid, top
							+ lineSpacing + baseline, textPaint);// 日期文字
				} else {
					canvas.drawText((days + i + 1) + "", dayTextMid, top
							+ lineSpacing + baseline, textPaint);// 日期文字
				}
			}
		}
	}

	public void shiftMonth(int amount) {// 移动几月
		// Adds months with Calendar, then round-trips through formatMonth and setMonth, which
		// resets to the first of the resulting month; -1 from January gives December of the
		// previous year.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
		c.setTime(currentMonth);
		c.add(Calendar.MONTH, amount);
		setMonth(formatMonth(c.getTime()));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawMonthTitle(canvas);
		drawWeekHeader(canvas);
		drawRows(canvas);
	}

	private Date parseMonth(String formatedMonth) {
		try {
			DateFormat sdf;
			if (WTWAT_UbiaApplication.isChineseLanguage()) {
				sdf = new SimpleDateFormat("yyyy年MM月");
			} else {
				sdf = new SimpleDateFormat("yyyy-MM");
			}
			sdf.setTimeZone(TimeZone.getTimeZone(timeZoneId));
			// Returns null when the text does not match the pattern for the current language.
			return sdf.parse(formatedMonth);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void setMonth(String dateString) {// 设置月份
		// Parse month
		currentMonth = parseMonth(dateString);

		// Set current time
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
		c.setTime(new Date());
		today = c.get(Calendar.DAY_OF_MONTH);
		todayWeekday = c.get(Calendar.DAY_OF_WEEK) - 1;

		// Compare
		Date now = parseMonth(formatMonth(new Date()));
		// The shown month is the current one when both parse to the same instant. Selection then
		// starts at today; otherwise it starts at 0.
		if (now.getTime() == currentMonth.getTime()) {// 如果是同一个月
			isCurrentMonth = true;
			selectedDay = today;
		} else {// 不同一个月
			isCurrentMonth = false;
			selectedDay = 0;
		}

		lastNotifiedDay = 0;

		// Calculate week days
		c.setTime(currentMonth);
		// Rows are counted from the first of the month. For example, 31 days starting on Saturday
		// give firstRowDays 1; four full weeks leave 2, so rowCount is 6 and lastRowDays is 2. A
		// remainder of exactly 7 becomes a last row of 7.
		maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		firstWeekday = c.get(Calendar.DAY_OF_WEEK) - 1;
		rowCount = 1;
		firstRowDays = 7 - firstWeekday;
		lastRowDays = 0;

		int remaining = maxDay - firstRowDays;
		while (remaining > 7) {
			rowCount++;
			remaining -= 7;
		}
		if (remaining > 0) {
			rowCount++;
			lastRowDays = remaining;
		}
		// rowCount is overwritten with 6, so the height and the draw and hit-test loops always use
		// six rows, while lastRowDays still reflects the month.
		rowCount = 6;
		AppLog.logCaller(timeZoneId + "   日历month：" + currentMonth
				+ "   month.getTime()：" + currentMonth.getTime()
				+ "   month.getTimezoneOffset()："
				+ currentMonth.getTimezoneOffset() + "   month.getDate()："
				+ currentMonth.getDate());

		// Bring to the listener
		if (listener != null) {
			listener.onMonthChanged(currentMonth);
		}
	}

	/**
	 * invalidate here also requests layout, then redraws with the new recording bits.
	 */
	public void setBitMapTimeData(PacketInfo data) {// 设置单天录像数据
		this.timeData = data;
		invalidate();
	}

	/**
	 * Overloads View.setOnClickListener by parameter type; it only stores the calendar listener
	 * and registers no View click listener.
	 */
	public void setOnClickListener(OnCalendarListener listener) {
		this.listener = listener;
	}

	public interface OnCalendarListener {
		void onPrevMonth();

		void onNextMonth();

		void onMonthChanged(Date month);

		void onDateSelected(String time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Up, cancel and outside count as a release; down and move do not. Returning true claims
		// the whole gesture, so later move and up events keep arriving.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// Touch up:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			touchPoint.set(event.getX(), event.getY());
			handleTouch(touchPoint, true);
			break;
		// Touch down / move:
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			touchPoint.set(event.getX(), event.getY());
			handleTouch(touchPoint, false);
			break;
		}

		return true;
	}

	/**
	 * Re-formats the shown month in the new zone. initSizes then measures the fonts again and
	 * calls setMonth with today's month, so the view ends on the current month in the new zone and
	 * onMonthChanged fires twice.
	 */
	public void setTimeZone(String timeZoneId) {// 设置时区
		this.timeZoneId = timeZoneId;
		currentTime = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId))
				.getTime();
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone(this.timeZoneId));
		c.setTime(currentMonth);
		setMonth(formatMonth(c.getTime()));
		initSizes();
		invalidate();
	}
}
