/*
 * List with a pull-to-refresh header and a load-more footer. Touch moves while the list is at its
 * top stretch the header's top padding and switch it between pull and release states; lifting past
 * the threshold, or tapping the header, enters the loading state and calls the refresh listener.
 * The footer button, or reaching the end with auto-load on, calls the bottom listener. The caller
 * must answer with onDropDownComplete or onBottomComplete to leave the loading states, and hasMore
 * decides whether the footer may load again.
 */
package cn.lorvaria.jonesislandassist.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.jonesislandassist.R;

/**
 * 下拉刷新、底部加载更多的列表
 */
public class DropDownListView extends ListView implements AbsListView.OnScrollListener {

	/** 头部状态：点击刷新、下拉、松开、刷新中 */
	private static final int HEADER_STATUS_CLICK_TO_LOAD = 1;
	private static final int HEADER_STATUS_DROP_DOWN_TO_LOAD = 2;
	private static final int HEADER_STATUS_RELEASE_TO_LOAD = 3;
	private static final int HEADER_STATUS_LOADING = 4;

	/** 下拉距离与头部padding的比例 */
	private static final float HEADER_PADDING_RATE = 1.5f;

	private boolean isDropDownStyle = true;
	private boolean isOnBottomStyle = true;
	private boolean isAutoLoadOnBottom = false;

	private boolean hasMore = true;
	/**
	 * Blocks a second load-more call while one runs; cleared only in onBottomComplete, which
	 * onDropDownComplete also calls.
	 */
	private boolean isOnBottomLoading = false;

	private OnDropDownListener onDropDownListener;
	private View.OnClickListener onBottomListener;

	private RelativeLayout headerLayout;
	private ImageView headerImage;
	private ProgressBar headerProgressBar;
	private TextView headerText;
	private TextView headerSecondText;
	private int headerStatus = HEADER_STATUS_CLICK_TO_LOAD;
	/**
	 * Resting padding; every state except the two dragging ones puts it back.
	 */
	private int headerOriginalTopPadding;
	/**
	 * Scaled drag distance at which the header switches to release-to-load.
	 */
	private int headerReleaseMinDistance;
	/**
	 * Y of the last ACTION_DOWN; move distances are measured from it.
	 */
	private float actionDownPointY;

	private RelativeLayout footerLayout;
	private ProgressBar footerProgressBar;
	private Button footerButton;

	public DropDownListView(Context context) {
		super(context);
		init(context);
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read before init because init adds the header and footer only when their
		// style flags are set.
		getAttrs(context, attrs);
		init(context);
	}

	public DropDownListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getAttrs(context, attrs);
		init(context);
	}

	private void getAttrs(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.drop_down_list_attr);
		isDropDownStyle = ta.getBoolean(R.styleable.drop_down_list_attr_isDropDownStyle, true);
		isOnBottomStyle = ta.getBoolean(R.styleable.drop_down_list_attr_isOnBottomStyle, true);
		isAutoLoadOnBottom = ta.getBoolean(R.styleable.drop_down_list_attr_isAutoLoadOnBottom, false);
		ta.recycle();
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		// 头部
		headerLayout = (RelativeLayout) inflater.inflate(R.layout.drop_down_list_header, this, false);
		headerImage = (ImageView) headerLayout.findViewById(R.id.drop_down_list_header_image);
		headerProgressBar = (ProgressBar) headerLayout.findViewById(R.id.drop_down_list_header_progress_bar);
		headerText = (TextView) headerLayout.findViewById(R.id.drop_down_list_header_default_text);
		headerSecondText = (TextView) headerLayout.findViewById(R.id.drop_down_list_header_second_text);
		// Captured before any drag changes the padding.
		headerOriginalTopPadding = headerLayout.getPaddingTop();
		headerReleaseMinDistance = context.getResources().getDimensionPixelSize(
				R.dimen.drop_down_list_header_release_min_distance);
		headerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDropDown();
			}
		});

		// 底部
		footerLayout = (RelativeLayout) inflater.inflate(R.layout.drop_down_list_footer, this, false);
		footerButton = (Button) footerLayout.findViewById(R.id.drop_down_list_footer_button);
		footerProgressBar = (ProgressBar) footerLayout.findViewById(R.id.drop_down_list_footer_progress_bar);
		footerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBottom();
			}
		});

		// Header and footer are inflated even when not added, so the style setters can add them
		// later.
		if (isDropDownStyle) {
			addHeaderView(headerLayout);
		}
		if (isOnBottomStyle) {
			addFooterView(footerLayout);
		}
		// Registers the list as its own scroll listener so onScroll can trigger auto-load.
		super.setOnScrollListener(this);
	}

	/**
	 * 下拉刷新的回调
	 */
	public interface OnDropDownListener {
		void onDropDown();
	}

	public void setOnDropDownListener(OnDropDownListener onDropDownListener) {
		this.onDropDownListener = onDropDownListener;
	}

	/**
	 * 底部“更多”被点击（或自动加载）时的回调
	 */
	public void setOnBottomListener(View.OnClickListener onBottomListener) {
		this.onBottomListener = onBottomListener;
	}

	public void setDropDownStyle(boolean isDropDownStyle) {
		// Acts only when the flag flips, so the header is never added twice or removed while
		// absent.
		if (this.isDropDownStyle != isDropDownStyle) {
			if (isDropDownStyle) {
				addHeaderView(headerLayout);
			} else {
				removeHeaderView(headerLayout);
			}
			this.isDropDownStyle = isDropDownStyle;
		}
	}

	public void setOnBottomStyle(boolean isOnBottomStyle) {
		if (this.isOnBottomStyle != isOnBottomStyle) {
			if (isOnBottomStyle) {
				addFooterView(footerLayout);
			} else {
				removeFooterView(footerLayout);
			}
			this.isOnBottomStyle = isOnBottomStyle;
		}
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	/**
	 * 开始下拉刷新
	 */
	private void onDropDown() {
		// A pull or tap during loading does not call the listener again; with no listener the
		// header never enters loading.
		if (headerStatus == HEADER_STATUS_LOADING || onDropDownListener == null) {
			return;
		}
		// Loading is set before the callback, so a listener that finishes synchronously leaves the
		// header in the click-to-load state.
		setHeaderStatus(HEADER_STATUS_LOADING);
		onDropDownListener.onDropDown();
	}

	/**
	 * 刷新完成，secondText 显示在提示下面（如更新时间）；列表回到第一页，底部又可以加载更多
	 */
	public void onDropDownComplete(CharSequence secondText) {
		headerSecondText.setText(secondText);
		headerSecondText.setVisibility(View.VISIBLE);
		setHeaderStatus(HEADER_STATUS_CLICK_TO_LOAD);
		// A refresh starts over, so the footer may load again and any running load-more flag is
		// cleared.
		hasMore = true;
		onBottomComplete();
	}

	/**
	 * 开始加载更多
	 */
	private void onBottom() {
		// Nothing happens while a load runs, when no more data remains, or with no listener set.
		if (isOnBottomLoading || !hasMore || onBottomListener == null) {
			return;
		}
		isOnBottomLoading = true;
		footerProgressBar.setVisibility(View.VISIBLE);
		footerButton.setText(R.string.drop_down_list_footer_loading_text);
		footerButton.setEnabled(false);
		// The listener receives the footer button as its view argument.
		onBottomListener.onClick(footerButton);
	}

	/**
	 * 加载更多完成：有更多时恢复按钮，否则提示没有更多；不足一页的刷新也到此完成
	 */
	public void onBottomComplete() {
		isOnBottomLoading = false;
		// Also ends a header refresh, so a single call can close both states.
		if (headerStatus == HEADER_STATUS_LOADING) {
			setHeaderStatus(HEADER_STATUS_CLICK_TO_LOAD);
		}
		footerProgressBar.setVisibility(View.GONE);
		if (hasMore) {
			footerButton.setText(R.string.drop_down_list_footer_default_text);
			footerButton.setEnabled(true);
		} else {
			footerButton.setText(R.string.drop_down_list_footer_no_more_text);
			footerButton.setEnabled(false);
		}
	}

	private void setHeaderStatus(int status) {
		headerStatus = status;
		// Arrow and spinner never show together; the spinner appears only while loading.
		headerImage.setVisibility(status == HEADER_STATUS_LOADING ? View.GONE : View.VISIBLE);
		headerProgressBar.setVisibility(status == HEADER_STATUS_LOADING ? View.VISIBLE : View.GONE);
		// The arrow turns 180 degrees in the release state to signal that lifting will refresh.
		headerImage.setRotation(status == HEADER_STATUS_RELEASE_TO_LOAD ? 180 : 0);
		switch (status) {
			case HEADER_STATUS_DROP_DOWN_TO_LOAD:
				headerText.setText(R.string.drop_down_list_header_pull_text);
				break;
			case HEADER_STATUS_RELEASE_TO_LOAD:
				headerText.setText(R.string.drop_down_list_header_release_text);
				break;
			case HEADER_STATUS_LOADING:
				headerText.setText(R.string.drop_down_list_header_loading_text);
				// Loading and the default state snap the header back to its resting padding; the
				// dragging states keep the padding set by the move handler.
				setHeaderPadding(headerOriginalTopPadding);
				break;
			default:
				headerText.setText(R.string.drop_down_list_header_default_text);
				setHeaderPadding(headerOriginalTopPadding);
				break;
		}
	}

	private void setHeaderPadding(int top) {
		headerLayout.setPadding(headerLayout.getPaddingLeft(), top, headerLayout.getPaddingRight(),
				headerLayout.getPaddingBottom());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With the header off or a refresh running, touches go straight to the list, so the header
		// cannot be dragged mid-refresh.
		if (!isDropDownStyle || headerStatus == HEADER_STATUS_LOADING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				actionDownPointY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// 列表在顶部时下拉：拉大头部
				int distance = (int) ((ev.getY() - actionDownPointY) / HEADER_PADDING_RATE);
				// Stretches only while the first visible row is the header and the finger has
				// moved down; otherwise the list scrolls normally.
				if (getFirstVisiblePosition() == 0 && distance > 0) {
					setHeaderPadding(headerOriginalTopPadding + distance);
					setHeaderStatus(distance >= headerReleaseMinDistance ? HEADER_STATUS_RELEASE_TO_LOAD
							: HEADER_STATUS_DROP_DOWN_TO_LOAD);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture is handled like a lift, so the header is not left stretched.
				if (headerStatus == HEADER_STATUS_RELEASE_TO_LOAD) {
					onDropDown();
				} else if (headerStatus == HEADER_STATUS_DROP_DOWN_TO_LOAD) {
					setHeaderStatus(HEADER_STATUS_CLICK_TO_LOAD);
				}
				break;
		}
		// The event is always passed on, so the list still scrolls under the gesture.
		return super.onTouchEvent(ev);
	}

	/**
	 * Required by the interface; nothing to do when the scroll state changes.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 滚到底部时自动加载更多
		if (isOnBottomStyle && isAutoLoadOnBottom && hasMore && totalItemCount > getHeaderViewsCount()
				+ getFooterViewsCount() && firstVisibleItem + visibleItemCount >= totalItemCount) {
			// The count test needs at least one real row besides header and footer, so an empty
			// list does not load on its own; onBottom's guard stops repeats while a load runs.
			onBottom();
		}
	}
}
