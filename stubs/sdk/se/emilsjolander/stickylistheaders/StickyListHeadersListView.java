// Stand-in for StickyListHeaders (written from the app's callers): a ListView that shows the adapter's
// items with a header row wherever getHeaderId changes, the current section's header pinned on top, and
// a linked category list (setCate): the category holding the first visible item is marked (red text, the
// background the caller gave the first marked row), and a tap on a category scrolls to its section.
// setSetciotnIds gives the cumulative end index of each category; touches also go to the gesture detector.
package se.emilsjolander.stickylistheaders;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

public class StickyListHeadersListView extends FrameLayout {
	public interface OnHeaderClickListener {
		void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky);
	}

	private final ListView list;
	private final FrameLayout stickyFrame;
	private final Rows rows = new Rows();
	private StickyListHeadersAdapter adapter;
	private View stickyHeader;
	private long stickyId;
	private boolean sticky = true;
	private GestureDetector detector;
	private int[] sections;
	private ListView cate;
	private int textId;
	private int circleId;
	private int cateFlag;
	private boolean cateTapped;
	private boolean looksTaken;
	private Drawable.ConstantState markedBg;
	private Drawable.ConstantState plainBg;
	private ColorStateList plainText;
	private boolean haveMarkedBg;
	private boolean havePlain;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			rows.rebuild();
			stickyId = Long.MIN_VALUE;
			rows.notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			rows.notifyDataSetInvalidated();
		}
	};

	public StickyListHeadersListView(Context context) {
		this(context, null);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		list = new ListView(context);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		stickyFrame = new FrameLayout(context);
		addView(stickyFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int state) {
			}

			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (rows.rows.length == 0) {
					return;
				}
				int item = rows.itemAt(first);
				showSticky(item);
				if (!cateTapped && sections != null && sections.length > 0) {
					int c = sections.length - 1;
					while (c > 0 && item < sections[c - 1]) {
						c--;
					}
					if (c != cateFlag) {
						cateFlag = c;
						markCate();
						if (cate != null && (c < cate.getFirstVisiblePosition() || c > cate.getLastVisiblePosition())) {
							cate.setSelection(c);
						}
					}
				}
			}
		});
	}

	private void showSticky(int item) {
		long id = adapter.getHeaderId(item);
		if (!sticky) {
			stickyFrame.setVisibility(View.GONE);
			return;
		}
		stickyFrame.setVisibility(View.VISIBLE);
		if (stickyHeader == null || id != stickyId) {
			View header = adapter.getHeaderView(item, stickyHeader, stickyFrame);
			if (header != stickyHeader) {
				stickyFrame.removeAllViews();
				stickyFrame.addView(header);
				stickyHeader = header;
			}
			stickyId = id;
		}
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		observer.onChanged();
		list.setAdapter(rows);
	}

	public void addFooterView(View v) {
		list.addFooterView(v);
	}

	public void setEmptyView(View v) {
		list.setEmptyView(v);
	}

	/** The list is always drawn under the pinned header. */
	public void setDrawingListUnderStickyHeader(boolean under) {
	}

	public void setAreHeadersSticky(boolean sticky) {
		this.sticky = sticky;
		stickyFrame.setVisibility(sticky ? View.VISIBLE : View.GONE);
	}

	public void setSetciotnIds(int[] sections) {
		this.sections = sections;
	}

	public void setCate(ListView cate) {
		this.cate = cate;
		cate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				cateTapped = true;
				cateFlag = position;
				markCate();
				int start = position == 0 || sections == null || position > sections.length ? 0 : sections[position - 1];
				int at = rows.rowOf(start);
				if (at >= 0) {
					list.setSelection(at);
				}
			}
		});
		cate.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int state) {
			}

			public void onScroll(AbsListView view, int first, int visible, int total) {
				markCate();
			}
		});
		cate.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				markCate();
			}
		});
	}

	public void setTextId(int textId) {
		this.textId = textId;
	}

	/** Kept: the count badge of a category row is left as the caller sets it. */
	public void setCircleId(int circleId) {
		this.circleId = circleId;
	}

	/** The marked category. */
	public void setCateFlag(int cateFlag) {
		this.cateFlag = cateFlag;
		markCate();
	}

	public void setGestureDetector(GestureDetector detector) {
		this.detector = detector;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			cateTapped = false;
		}
		if (detector != null) {
			detector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Marks the row of cateFlag in the category list, and unmarks the others, in the looks the caller gave them. */
	private void markCate() {
		if (cate == null || cate.getChildCount() == 0) {
			return;
		}
		int first = cate.getFirstVisiblePosition();
		if (!looksTaken) {
			looksTaken = true;
			for (int i = 0; i < cate.getChildCount(); i++) {
				View row = cate.getChildAt(i);
				Drawable bg = row.getBackground();
				if (first + i == cateFlag) {
					markedBg = bg == null ? null : bg.getConstantState();
					haveMarkedBg = true;
				} else if (!havePlain) {
					plainBg = bg == null ? null : bg.getConstantState();
					View t = textId == 0 ? null : row.findViewById(textId);
					plainText = t instanceof TextView ? ((TextView) t).getTextColors() : null;
					havePlain = true;
				}
			}
		}
		for (int i = 0; i < cate.getChildCount(); i++) {
			View row = cate.getChildAt(i);
			boolean marked = first + i == cateFlag;
			if (marked ? haveMarkedBg : havePlain) {
				Drawable.ConstantState bg = marked ? markedBg : plainBg;
				row.setBackgroundDrawable(bg == null ? null : bg.newDrawable());
			}
			View t = textId == 0 ? null : row.findViewById(textId);
			if (t instanceof TextView) {
				if (marked) {
					((TextView) t).setTextColor(Color.RED);
				} else if (plainText != null) {
					((TextView) t).setTextColor(plainText);
				}
			}
		}
	}

	/** The adapter's items with a header row before each new header id. */
	private class Rows extends BaseAdapter {
		/** Item position, or -1 - item position for the header row in front of that item. */
		int[] rows = new int[0];

		void rebuild() {
			int n = adapter == null ? 0 : adapter.getCount();
			int[] r = new int[n * 2];
			int k = 0;
			for (int p = 0; p < n; p++) {
				if (p == 0 || adapter.getHeaderId(p) != adapter.getHeaderId(p - 1)) {
					r[k++] = -1 - p;
				}
				r[k++] = p;
			}
			rows = Arrays.copyOf(r, k);
		}

		/** The item shown at a list row (a header row counts as its section's first item; the footer as the last item). */
		int itemAt(int row) {
			int r = rows[Math.max(0, Math.min(row, rows.length - 1))];
			return r < 0 ? -1 - r : r;
		}

		/** The list row where an item's section header (or the item itself) is, or -1. */
		int rowOf(int item) {
			for (int i = 0; i < rows.length; i++) {
				if (rows[i] == -1 - item || rows[i] == item) {
					return i;
				}
			}
			return -1;
		}

		public int getCount() {
			return rows.length;
		}

		public Object getItem(int i) {
			return rows[i] < 0 ? null : adapter.getItem(rows[i]);
		}

		public long getItemId(int i) {
			return rows[i] < 0 ? adapter.getHeaderId(-1 - rows[i]) : adapter.getItemId(rows[i]);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int i) {
			return rows[i] < 0 ? adapter.getViewTypeCount() : adapter.getItemViewType(rows[i]);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int i) {
			return rows[i] >= 0 && adapter.isEnabled(rows[i]);
		}

		public View getView(int i, View convertView, ViewGroup parent) {
			return rows[i] < 0 ? adapter.getHeaderView(-1 - rows[i], convertView, parent) : adapter.getView(rows[i], convertView, parent);
		}
	}
}
