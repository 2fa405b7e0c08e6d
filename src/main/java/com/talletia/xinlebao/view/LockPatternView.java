package com.talletia.xinlebao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture grid. Dragging over the dots draws a pattern; each dot is used once. The listener
 * hears the start, every added cell and, when the finger lifts, the whole pattern.
 */
public class LockPatternView extends View {

	/** One dot of the grid. Its toString is the form that is stored for a pattern. */
	public static class Cell {
		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int r = 0; r < 3; r++)
				for (int c = 0; c < 3; c++)
					CELLS[r][c] = new Cell(r, c);
		}
		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
		}

		@Override
		public int hashCode() {
			return row * 3 + column;
		}

		@Override
		public String toString() {
			return "(row=" + row + ",column=" + column + ")";
		}
	}

	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private final List<Cell> pattern = new ArrayList<Cell>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener listener;
	private DisplayMode displayMode = DisplayMode.Correct;
	private boolean inProgress;
	private float touchX, touchY;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(DisplayMode mode) {
		displayMode = mode;
		invalidate();
	}

	/** Removes the drawn pattern without telling the listener. */
	public void clearPattern() {
		pattern.clear();
		inProgress = false;
		displayMode = DisplayMode.Correct;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
		setMeasuredDimension(side, side);
	}

	private float cellSize() {
		return getWidth() / 3f;
	}

	/** The not yet used cell whose dot lies under (x, y), or null. */
	private Cell hit(float x, float y) {
		float size = cellSize();
		if (size <= 0 || x < 0 || y < 0 || x >= getWidth() || y >= getHeight())
			return null;
		int column = Math.min(2, (int) (x / size));
		int row = Math.min(2, (int) (y / size));
		float dx = x - (column + 0.5f) * size, dy = y - (row + 0.5f) * size;
		Cell cell = Cell.of(row, column);
		if (dx * dx + dy * dy > size * size * 0.16f || pattern.contains(cell))
			return null;
		return cell;
	}

	private void addHit(float x, float y) {
		Cell cell = hit(x, y);
		if (cell == null)
			return;
		if (!inProgress) {
			inProgress = true;
			displayMode = DisplayMode.Correct;
			if (listener != null)
				listener.onPatternStart();
		}
		pattern.add(cell);
		if (listener != null)
			listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clearPattern();
			addHit(touchX, touchY);
			if (!inProgress && listener != null)
				listener.onPatternCleared();
			break;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < event.getHistorySize(); i++)
				addHit(event.getHistoricalX(i), event.getHistoricalY(i));
			addHit(touchX, touchY);
			break;
		case MotionEvent.ACTION_UP:
			if (inProgress) {
				inProgress = false;
				if (listener != null)
					listener.onPatternDetected(new ArrayList<Cell>(pattern));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			if (listener != null)
				listener.onPatternCleared();
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = cellSize();
		int color = displayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x21, 0x96, 0xf3);
		paint.setStyle(Paint.Style.FILL);
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				paint.setColor(pattern.contains(Cell.of(r, c)) ? color : Color.LTGRAY);
				canvas.drawCircle((c + 0.5f) * size, (r + 0.5f) * size, size * 0.15f, paint);
			}
		}
		paint.setColor(color);
		paint.setStrokeWidth(size * 0.06f);
		for (int i = 0; i < pattern.size(); i++) {
			Cell a = pattern.get(i);
			float ax = (a.column + 0.5f) * size, ay = (a.row + 0.5f) * size;
			if (i + 1 < pattern.size()) {
				Cell b = pattern.get(i + 1);
				canvas.drawLine(ax, ay, (b.column + 0.5f) * size, (b.row + 0.5f) * size, paint);
			} else if (inProgress) {
				canvas.drawLine(ax, ay, touchX, touchY, paint);
			}
		}
	}
}
