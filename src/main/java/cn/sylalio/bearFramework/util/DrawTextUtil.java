/*
 * Lays out a string as wrapped lines and draws it one character at a time into a transparent
 * bitmap, which is kept in bm for getBitmap. getPicHeight and drawText both set the text size,
 * read the font metrics and size the output from getRowCount. drawText also justifies each full
 * line by spreading its leftover width between the characters.
 */
package cn.sylalio.bearFramework.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DrawTextUtil {

	
	private float baseline;  
	private Context context = null;
	private int width = 0;
	private Bitmap bm = null;
	private int height = 0;
	private Paint.FontMetrics fm;

	private Paint mPaint;

	/**
	 * 构造函数。创建画笔，可绘制宽度为w减去固定的30dp边距。
	 * 
	 * @param c
	 */
	public DrawTextUtil(Context c, int w, int margin_dp) {
		context = c;
		baseline = 0f;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// ----------------------------------------------------------//
		mPaint.setColor(Color.DKGRAY);
		mPaint.setStyle(Paint.Style.STROKE);

		// Usable width in pixels is the given w minus 30dp converted by DensityUtil; every wrap
		// decision and the bitmap width use this value.
		width = w - DensityUtil.dip2px(c, 30f);

	}
	
	public Bitmap getBitmap(){
		return bm;
	}

	public int getPicHeight(String txt, int txtSize) {
		mPaint.setTextSize(getRawSize(TypedValue.COMPLEX_UNIT_DIP, txtSize));
		fm = mPaint.getFontMetrics();
		baseline = fm.descent - fm.ascent; // 获得当前笔的基线
		 height = (int) (getRowCount(txt, mPaint) * (baseline + fm.leading));
		return height;
	}

	public Bitmap drawText(String txt, int txtSize) {
		mPaint.setTextSize(getRawSize(TypedValue.COMPLEX_UNIT_DIP, txtSize));
		fm = mPaint.getFontMetrics();
		baseline = fm.descent - fm.ascent; // 获得当前笔的基线
		float currentX = 0, currentY = baseline; // 基线的位置,X坐标
		float currAverOffset = 0; // 两个字间的间隙
		float nowLineW = 0; // 当前行宽

		// The width of a wide character acts as a lookahead: a line ends once one more such
		// character would reach the usable width.
		float wideCharWidth = getStringWidth(mPaint, "我");
		float lineWidth = 0;

		String stringToDraw = "";

		char[] txts = txt.toCharArray();
		boolean isEnter = false;
		
		// Height is rows times (line height plus leading). For example, 3 rows with a 20px line
		// and 2px leading give 66px, and a single row gets 10 extra pixels.
		int currentRowCount = getRowCount(txt, mPaint);
		height = (int) (currentRowCount * (baseline + fm.leading));
		if (currentRowCount==1) {
			height+=10;
		}
		bm = Bitmap.createBitmap(width, height, Config.ARGB_4444);

		// 创建一个Canvas
		// 再次对该Canvas绘制的图形，均会出现在参数bitmap中.
		Canvas canvas = new Canvas(bm);
		// 下面这句将canvas刷成透明。
		canvas.drawColor(Color.TRANSPARENT);

		for (int i = 0; i < txts.length; i++) {

			float charWidth = getStringWidth(mPaint, txts[i] + "");
			lineWidth += charWidth;
			stringToDraw += txts[i];// 把字放入行文本中

			if (txts[i] == '\n') {
				isEnter = true;
			}

			// A line closes at the lookahead or width limit, after a newline, or at the last
			// character; the newline stays in the line text.
			if (lineWidth + wideCharWidth >= width || lineWidth >= width || isEnter || i == txts.length - 1) {// 如果到头了
				nowLineW = lineWidth;

				float offset = width - nowLineW;// 总共还要偏移的位置
				int tolLength = stringToDraw.length();

				// This is the leftover width shared per character. For example, a 300px width with
				// a 280px line of 10 characters adds 2px after each character; lines that end at a
				// newline or at the end of the text stay unjustified.
				currAverOffset = offset / tolLength;

				// 换行或最后一行不做两端对齐
				if (isEnter || i == txts.length - 1) {

					currAverOffset = 0;
				}
				// 一个字一个字的渲染
				for (int k = 0; k < stringToDraw.length(); k++) {

					canvas.drawText(stringToDraw.toCharArray()[k] + "",
							currentX, currentY, mPaint);

					currentX = currentX
							+ currAverOffset
							+ getStringWidth(mPaint, stringToDraw.toCharArray()
									[k]
									+ "");
				}
				currentX = 0;

				lineWidth = 0;
				stringToDraw = "";

				currentY += baseline + fm.leading;
				isEnter=false;
			}
		}

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return bm;
	}

	/**
	 * 得到字符串的长度
	 * 
	 * @param paint
	 * @param str
	 * @return
	 */
	private int getStringWidth(Paint paint, String str) {
		int iRet = 0;
		if (str != null && str.length() > 0) {
			int len = str.length();
			float[] widths = new float[len];
			paint.getTextWidths(str, widths);
			for (int j = 0; j < len; j++) {
				// Each character width is rounded up before summing, so widths 10.2 and 7.5 give
				// 11 + 8 = 19.
				iRet += (int) Math.ceil(widths[j]);
			}
		}
		return iRet;
	}

	/**
	 * 获取文本的行数
	 */
	private int getRowCount(String countText, Paint p) {
		// Uses the same break rule as drawText, starting at 1 and adding a row for each closed
		// line, including the one at the last character.
		float textWidth = p.measureText(countText); // 使用paint.measureText来获取文本的长度
		// Text that fits in one width and has no newline counts as one row.
		if (textWidth <= width && countText.indexOf('\n') < 0) {
			return 1;
		}
		int row = 1;

		float lineWidth = 0;

		char[] txts = countText.toCharArray();
		boolean isEnter = false;
		float wideCharWidth = getStringWidth(p, "我");
		for (int i = 0; i < txts.length; i++) {

			float charWidth = getStringWidth(p, txts[i] + "");
			lineWidth += charWidth;

			if (txts[i] == '\n') {
				isEnter = true;
			}

			if (lineWidth + wideCharWidth >= width || lineWidth >= width || isEnter
					|| i == txts.length - 1) {// 如果到头了
				lineWidth = 0;

				row++;
				isEnter=false;
			}
		}
		
		return row;
	}

	/**
	 * Converts a size in the given unit to pixels using the stored context's display metrics, or
	 * the system's metrics when the context is null.
	 */
	private float getRawSize(int unit, float size) {
		// Get the Resources of our content.
		// Note: in theory we could be launched in to a separate process, so
		// for generality we should use a Context for the package we are
		// running in.
		Context c = context;
		Resources r;

		if (c == null)
			r = Resources.getSystem();
		else
			r = c.getResources();

		// And use the correct algorithm to convert the given unit/size pair
		// to raw pixels.
		DisplayMetrics metrics = r.getDisplayMetrics();
		return TypedValue.applyDimension(unit, size, metrics);
	}

}
