/*
 * Adds pull-to-refresh to a ListView through a header row hidden by a negative top padding equal
 * to its own height. onTouchEvent moves a four-state machine (DONE, PULL, RELEASE, REFRESHING)
 * from finger drags made while the first row is visible. changeHeaderView redraws the header's
 * text, arrow and spinner for each state. A release past the header height calls the listener and
 * keeps the header fully shown until the caller ends the refresh with onRefreshComplete.
 */
package com.dorraro.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renritor.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新的ListView：列表在顶部时下拉显示头部，超过头部高度松开即刷新
 */
public class MyListView extends ListView {
	private static final int DONE = 0;// 正常状态，头部隐藏
	private static final int PULL = 1;// 下拉中，未到刷新距离
	private static final int RELEASE = 2;// 超过刷新距离，松开刷新
	private static final int REFRESHING = 3;// 正在刷新
	private static final int RATIO = 3;// 手指移动距离与头部显示距离之比

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private int headHeight;
	private int state = DONE;
	private boolean isRecorded = false;// 是否已记录下拉起点
	private int startY;
	private OnRefreshListener refreshListener;

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = LayoutInflater.from(context).inflate(R.layout.head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		// 测量头部高度，用负的上边距隐藏
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// Applies the DONE look and padding, so the header is hidden before it is ever attached.
		changeHeaderView();
		// 头部不作为可点击的行
		addHeaderView(headView, null, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getFirstVisiblePosition() == 0) {
				isRecorded = true;
				startY = (int) event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int y = (int) event.getY();
			if (getFirstVisiblePosition() != 0) {
				isRecorded = false;
				break;
			}
			if (!isRecorded) {
				isRecorded = true;
				startY = y;
			}
			if (state != REFRESHING) {
				// The header follows a third of the drag. With headHeight 60, a 120 px drag gives
				// offset 40, state PULL and top padding -20; a 180 px drag gives 60, state RELEASE
				// and padding 0.
				int offset = (y - startY) / RATIO;
				if (offset > 0) {
					state = offset >= headHeight ? RELEASE : PULL;
					changeHeaderView();
					// Set after changeHeaderView, which leaves the top alone for PULL and RELEASE,
					// so the header tracks the finger.
					setHeadTop(offset - headHeight);
				} else if (state != DONE) {
					state = DONE;
					changeHeaderView();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a real lift starts the refresh; a cancelled gesture past the threshold
			// collapses the header instead.
			if (state == RELEASE && event.getAction() == MotionEvent.ACTION_UP) {
				state = REFRESHING;
				changeHeaderView();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state != REFRESHING) {
				state = DONE;
				changeHeaderView();
			}
			isRecorded = false;
			break;
		}
		// The list still gets every event, so normal scrolling keeps working.
		return super.onTouchEvent(event);
	}

	// 根据状态改变头部
	private void changeHeaderView() {
		switch (state) {
		case PULL:
			progressBar.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.xlistview_header_hint_normal);
			break;
		case RELEASE:
			progressBar.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.xlistview_header_hint_ready);
			break;
		case REFRESHING:
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText(R.string.loadinfo);
			setHeadTop(0);
			break;
		case DONE:
			progressBar.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.xlistview_header_hint_normal);
			setHeadTop(-headHeight);
			break;
		}
	}

	private void setHeadTop(int top) {
		headView.setPadding(headView.getPaddingLeft(), top,
				headView.getPaddingRight(), headView.getPaddingBottom());
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**刷新完成：隐藏头部并显示更新时间*/
	public void onRefreshComplete() {
		// Resetting to DONE collapses the header back to -headHeight and lets a later pull start a
		// new refresh.
		state = DONE;
		lastUpdatedTextView.setText(getContext().getString(R.string.xlistview_header_last_time)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		changeHeaderView();
	}
}
