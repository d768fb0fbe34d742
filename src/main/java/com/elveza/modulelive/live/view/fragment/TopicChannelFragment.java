/*
 * Shows a two-column grid of RecordEntity items in one of three modes read from the arguments: a
 * keyword list when special_code is non-empty, a stock topic list when is_stock is set, or a plain
 * topic with an optional image-and-introduction header. onCreateView creates three presenters.
 * TopicChannelPresenter2 loads keyword and topic pages, TopicPresenter2 loads the header's
 * TopicEntity, and TopicPresenter loads stock pages. onRefresh and onLoadMoreRequested choose
 * among them from isSpecial and isStock. Results arrive through the several view interfaces, each
 * of which stops the spinner, updates the adapter through LoadMoreEmptyHelper and adjusts the
 * shared empty view and header. Loaded lists also go to RecordListCache, which onDestroy clears.
 */
package com.elveza.modulelive.live.view.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.topic.model.TopicEntity;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.base.FooterLoadMoreView;
import com.elveza.modulebase.callback.TopicPresenter;
import com.elveza.modulebase.util.LoadMoreEmptyHelper;
import com.elveza.modulebase.util.RecordListCache;
import com.elveza.modulebase.view.RecordPageView;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.presenter.TopicChannelPresenter2;
import com.elveza.modulelive.live.presenter.TopicPresenter2;
import com.elveza.modulelive.live.view.ChannelRecordPageView;
import com.elveza.modulelive.live.view.TopicView;
import com.elveza.modulelive.live.view.adapter.LiveRecordAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题频道页
 */
public class TopicChannelFragment extends BaseFragment
		implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, RecordPageView, ChannelRecordPageView, TopicView
{

	public static final String TAG = TopicFragment.class.getSimpleName();
	private RecyclerView recyclerView;
	private LiveRecordAdapter adapter;
	private SwipeRefreshLayout refreshLayout;
	private SimpleDraweeView topicImage;
	private TextView introduceView;
	private View headerView;
	private TopicChannelPresenter2 channelPresenter;
	private TopicPresenter2 headerPresenter;
	private TopicPresenter stockPresenter;
	private int topicType;
	private int topicId;
	private String introduce;
	private String imageUrl;
	private WeakHandler delayedRunner;
	private String topicName;
	/**
	 * isStock and isSpecial are set only by readArguments. When both are true, isSpecial wins in
	 * onRefresh, setupHeader and onLoadMoreRequested.
	 */
	private boolean isStock = false;
	/**
	 * Tracks whether the introduction is shown at 10 lines or cut to 3. Only the click listener
	 * changes it, so it keeps its value when the header is rebound.
	 */
	private boolean introExpanded = false;
	private String stockCode;
	private boolean isSpecial = false;
	private String specialCode;
	/**
	 * Assigned after setupAdapter and used only by the list callbacks that arrive later.
	 */
	private LayoutInflater layoutInflater;
	private View emptyLayout;
	private TextView emptyText;
	private ImageView emptyImage;

	/**
	 * Builds the arguments for topic or special mode. Special mode turns on when specialCode is
	 * non-empty.
	 */
	public static TopicChannelFragment newInstance(int topicType, int topicId, String introduce, String url,
			String topicName, boolean isStock, String specialCode, String specialTitle)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("topic_type", topicType);
		bundle.putInt("topic_id", topicId);
		bundle.putString("topic_introduce", introduce);
		bundle.putString("topic_url", url);
		bundle.putString("topic_name", topicName);
		bundle.putBoolean("is_stock", isStock);
		bundle.putString("special_code", specialCode);
		bundle.putString("special_name", specialTitle);
		TopicChannelFragment channelFragment = new TopicChannelFragment();
		channelFragment.setArguments(bundle);
		return channelFragment;
	}

	/**
	 * Builds arguments for stock mode only. topic_type and topic_id are absent, so readArguments
	 * gets 0 for them and null for the topic strings.
	 */
	public static TopicChannelFragment newInstance(String code, boolean stock)
	{
		Bundle bundle = new Bundle();
		bundle.putString("stock_code", code);
		bundle.putBoolean("is_stock", stock);

		TopicChannelFragment channelFragment = new TopicChannelFragment();
		channelFragment.setArguments(bundle);
		return channelFragment;
	}

	@Nullable @Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_topic_channel, container, false);
		// readArguments must come before setupAdapter, because setupHeader branches on isSpecial
		// and isStock. bindTopicHeader(null) then fills the header from the argument URL and
		// introduction before any load.
		readArguments();
		bindViews(view);
		setupGrid();
		setupAdapter();
		bindTopicHeader(null);
		layoutInflater = inflater;
		channelPresenter = new TopicChannelPresenter2(this);
		headerPresenter = new TopicPresenter2(this);
		stockPresenter = new TopicPresenter(this);
		delayedRunner = new WeakHandler();
		// The first refresh is posted 200 ms later, after the presenters above exist, because
		// onRefresh checks them for null.
		delayedRunner.postDelayed(new Runnable()
		{
			@Override public void run()
			{
				TopicChannelFragment.this.onRefresh();
			}
		}, 200);
		return view;
	}

	@Override public void onDestroy()
	{
		super.onDestroy();
		// All three presenters are created in onCreateView, so these calls expect the view to have
		// been created.
		channelPresenter.toggleFullScreen();
		headerPresenter.unregister();
		stockPresenter.unregister();
		RecordListCache.clearFifthRecordList();
	}

	@Override public void onResume()
	{
		super.onResume();
		// This setRefreshing belongs to the presenter, not the SwipeRefreshLayout. It gets false
		// on resume and true on pause.
		channelPresenter.setRefreshing(false);
	}

	@Override public void onPause()
	{
		super.onPause();
		channelPresenter.setRefreshing(true);
	}

	private void readArguments()
	{
		// Every key is read whatever the mode. Missing keys give 0, null or false.
		topicType = getArguments().getInt("topic_type");
		topicId = getArguments().getInt("topic_id");
		introduce = getArguments().getString("topic_introduce");
		imageUrl = getArguments().getString("topic_url");
		topicName = getArguments().getString("topic_name");
		isStock = getArguments().getBoolean("is_stock", false);
		stockCode = getArguments().getString("stock_code");
		specialCode = getArguments().getString("special_code");
		// Special mode comes only from a non-empty specialCode. No separate flag is stored.
		if (!TextUtils.isEmpty(specialCode))
		{
			isSpecial = true;
		}
	}

	@Override public void onRefresh()
	{
		// Each branch checks the presenter it is about to call, so an inactive presenter leaves
		// the spinner off and loads nothing. Only the plain topic branch also reloads the header
		// through headerPresenter.
		if (isSpecial)
		{
			if (channelPresenter != null && channelPresenter.isActive())
			{
				refreshLayout.setRefreshing(true);
				channelPresenter.loadTopicByKeyword(specialCode, 50);
			}
		}
		else if (isStock)
		{
			if (stockPresenter != null && stockPresenter.isActive())
			{
				refreshLayout.setRefreshing(true);
				stockPresenter.loadTopicPage(stockCode, 50);
			}
		}
		else
		{
			if (channelPresenter != null && channelPresenter.isActive())
			{
				refreshLayout.setRefreshing(true);
				channelPresenter.loadTopicPage(topicType, topicId, 50);
				headerPresenter.loadTopic(topicId);
			}
		}
	}

	private void bindViews(View view)
	{
		recyclerView = (RecyclerView) view.findViewById(R.id.topic_channel_recycler);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.topic_channel_swipe);
	}

	private void setupAdapter()
	{
		adapter = new LiveRecordAdapter(getContext(), R.layout.item_live_topic, new ArrayList<RecordEntity>(), 4);
		adapter.setOnLoadMoreListener(this);
		// The page size 50 is shared by the auto-load threshold, the footer, every load call and
		// every setListDataOrDefault call.
		adapter.setAutoLoadMoreSize(50);
		adapter.setLoadMoreView(new FooterLoadMoreView().setDataSource(adapter, 50));
		setupHeader();
		setupEmptyView();
		recyclerView.setAdapter(adapter);
	}

	private void setupHeader()
	{
		// Only plain topic mode gets a header. Special and stock modes clear the headers and turn
		// flipping off. setHeaderAndEmpty(true) keeps the header visible alongside the empty view.
		if (isSpecial)
		{
			adapter.setFlipped(false);
			adapter.removeAllHeaderView();
		}
		else if (!isStock)
		{
			createHeader();
			adapter.addHeaderView(headerView);
			adapter.setFlipped(true);
			adapter.setHeaderAndEmpty(true);
		}
		else
		{
			adapter.setFlipped(false);
			adapter.removeAllHeaderView();
		}
	}

	private void createHeader()
	{
		headerView = LayoutInflater.from(getActivity())
				.inflate(R.layout.partial_topic_channel_header, (ViewGroup) recyclerView.getParent(), false);
		topicImage = (SimpleDraweeView) headerView.findViewById(R.id.topic_img);
		introduceView = (TextView) headerView.findViewById(R.id.topic_introduce);
		// The header starts hidden. updateHeaderVisibility or showHeader makes it visible once
		// there is an image or an introduction.
		headerView.setVisibility(View.GONE);
	}

	private void setupGrid()
	{
		refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorAccent));
		refreshLayout.setOnRefreshListener(this);
		GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
	}

	private void bindTopicHeader(TopicEntity topicEntity)
	{
		// In stock and special modes createHeader never runs, so topicImage and introduceView are
		// null, and the early return keeps them from being touched.
		if (isStock || isSpecial)
		{
			return;
		}
		else if (imageUrl != null && topicEntity == null)
		{
			topicImage.setImageURI(Uri.parse(imageUrl));
			introduceView.setText(introduce);
		}
		else if (topicEntity != null && null != topicEntity.getImageUrl())
		{
			topicImage.setImageURI(Uri.parse(topicEntity.getImageUrl()));
			introduceView.setText(topicEntity.getIntroduce());
			imageUrl = topicEntity.getImageUrl();
			introduce = topicEntity.getIntroduce();
		}
		// A new listener is installed on every call and replaces the old one. introExpanded keeps
		// its value across calls.
		introduceView.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				if (!introExpanded)
				{
					introduceView.setEllipsize(null);
					introduceView.setMaxLines(10);
					introExpanded = true;
				}
				else
				{
					introduceView.setEllipsize(TextUtils.TruncateAt.END);
					introduceView.setMaxLines(3);
					introExpanded = false;
				}
			}
		});
		updateHeaderVisibility();
	}

	private void updateHeaderVisibility()
	{
		// Example: an empty imageUrl with introduce "abc" shows the header with only the text,
		// while both empty removes the header entirely.
		if (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(introduce))
		{
			hideHeader();
		}
		else
		{
			showHeader();
			if (TextUtils.isEmpty(imageUrl))
			{
				topicImage.setVisibility(View.GONE);
			}
			else
			{
				topicImage.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(introduce))
			{
				introduceView.setVisibility(View.GONE);
			}
			else
			{
				introduceView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void showHeader()
	{
		// Adding only when no header is present keeps headerView from being added twice after
		// hideHeader removed it.
		if (adapter.getHeaderLayoutCount() == 0)
		{
			adapter.addHeaderView(headerView);
		}
		headerView.setVisibility(View.VISIBLE);
		adapter.setFlipped(true);
	}

	private void hideHeader()
	{
		adapter.removeAllHeaderView();
		// headerView is null in stock and special modes, hence the check. removeAllHeaderView is
		// still called there.
		if (headerView != null)
		{
			headerView.setVisibility(View.GONE);
		}
		adapter.setFlipped(false);
	}

	private void setupEmptyView()
	{
		View emptyView = LayoutInflater.from(getContext())
				.inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false);
		adapter.setEmptyView(emptyView);
		// The empty view's children are looked up once. Every empty-state helper below edits these
		// same three views.
		emptyLayout = adapter.getEmptyView().findViewById(R.id.layout_empty);
		emptyText = (TextView) adapter.getEmptyView().findViewById(R.id.tv_empty);
		emptyImage = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);
	}

	@Override public void showRecordPage(List<RecordEntity> records, final String empty, boolean hasMore)
	{
		refreshLayout.setRefreshing(false);
		// Serves special and plain topic pages. The empty and non-empty outcomes both go to
		// header-aware helpers that also adjust the header.
		LoadMoreEmptyHelper.setListDataOrDefault(channelPresenter.isPlaying(), records, 50, adapter,
				empty, R.drawable.img_content_default, true, layoutInflater, recyclerView,
				new LoadMoreEmptyHelper.EmptyStateListener()
				{
					@Override public void OnShowEmpty()
					{
						showEmptyState(empty, R.drawable.img_content_default);
					}

					@Override public void OnHideEmpty()
					{
						restoreEmptyState();
					}
				});
		// The adapter's current data list is stored after the helper has updated it.
		RecordListCache.setFifthRecordList(adapter.getData());
	}

	@Override public void showError6(final String msg)
	{
		refreshLayout.setRefreshing(false);
		LoadMoreEmptyHelper.showFailOrEmptyCallback(adapter, channelPresenter.isPlaying(), new LoadMoreEmptyHelper.EmptyShownListener()
		{
			@Override public void OnShowEmpty()
			{
				showEmptyState(msg, R.drawable.img_content_default);
			}
		});
	}

	@Override public void showTopic(TopicEntity topic, String stockVoucher, boolean showStockInfo)
	{
		// Stores the topic name and rebinds the header, which in plain mode replaces the argument
		// image and introduction.
		topicName = topic.getName();
		bindTopicHeader(topic);
	}

	@Override public void showError(String msg)
	{

	}

	@Override public void showEmpty()
	{

	}

	@Override public void showRecords(List<RecordEntity> records, final String empty, boolean hasMore)
	{
		refreshLayout.setRefreshing(false);
		// Stock-mode counterpart of showRecordPage. Its empty callbacks change only the message
		// text and image, not the header or the layout params.
		LoadMoreEmptyHelper.setListDataOrDefault(stockPresenter.isPlaying(), records, 50, adapter,
				empty, R.drawable.img_content_default, true, layoutInflater, recyclerView,
				new LoadMoreEmptyHelper.EmptyStateListener()
				{
					@Override public void OnHideEmpty()
					{
						hideEmptyState();
					}

					@Override public void OnShowEmpty()
					{
						showErrorState(empty, R.drawable.img_content_default);
					}
				});
		RecordListCache.setFifthRecordList(adapter.getData());
	}

	@Override public void showRecordFailure(final String msg)
	{
		refreshLayout.setRefreshing(false);
		// Stock-mode failure: the presenter's message is shown through showErrorState, which
		// leaves the header alone.
		LoadMoreEmptyHelper.showFailOrEmptyCallback(adapter, stockPresenter.isPlaying(), new LoadMoreEmptyHelper.EmptyShownListener()
		{
			@Override public void OnShowEmpty()
			{
				showErrorState(msg, R.drawable.img_content_default);
			}
		});
	}

	@Override public void showLoading6()
	{
		// Network failure in stock mode: a toast plus the signal placeholder, using the stock
		// presenter's playing state.
		refreshLayout.setRefreshing(false);
		ToastUtil.showNetworkError();
		LoadMoreEmptyHelper.showFailOrEmptyCallback(adapter, stockPresenter.isPlaying(),
				new LoadMoreEmptyHelper.EmptyShownListener()
		{
			@Override public void OnShowEmpty()
			{
				showErrorState(getString(R.string.network_error), R.drawable.img_signal_default);
			}
		});
	}

	@Override public void showLoading()
	{
		// Network failure for the channel presenter. Unlike showLoading6, it also repositions the
		// empty layout and header through showEmptyState.
		refreshLayout.setRefreshing(false);
		ToastUtil.showNetworkError();
		LoadMoreEmptyHelper.showFailOrEmptyCallback(adapter, channelPresenter.isPlaying(), new LoadMoreEmptyHelper.EmptyShownListener()
		{
			@Override public void OnShowEmpty()
			{
				showEmptyState(getString(R.string.network_error), R.drawable.img_signal_default);
			}
		});
	}

	@Override public void appendRecords(List<RecordEntity> records, final String empty)
	{
		// Uses the same helper and size as showRecordPage but does not update RecordListCache.
		refreshLayout.setRefreshing(false);
		LoadMoreEmptyHelper.setListDataOrDefault(channelPresenter.isPlaying(), records, 50, adapter,
				empty, R.drawable.img_content_default, true, layoutInflater, recyclerView,
				new LoadMoreEmptyHelper.EmptyStateListener()
				{
					@Override public void OnHideEmpty()
					{
						hideEmptyMessage();
					}

					@Override public void OnShowEmpty()
					{
						showEmptyMessage(empty, R.drawable.img_content_default);
					}
				});
	}

	@Override public void showMessage(final String message)
	{
		refreshLayout.setRefreshing(false);
		// Shows the message through showErrorState, which leaves the header and layout params as
		// they are.
		LoadMoreEmptyHelper.showFailOrEmptyCallback(adapter, channelPresenter.isPlaying(), new LoadMoreEmptyHelper.EmptyShownListener()
		{
			@Override public void OnShowEmpty()
			{
				showErrorState(message, R.drawable.img_content_default);
			}
		});
	}

	@Override public void hideLoading()
	{
		// Network failure for the channel presenter: a toast plus the signal placeholder, shown
		// through showEmptyMessage without touching the header.
		refreshLayout.setRefreshing(false);
		ToastUtil.showNetworkError();
		LoadMoreEmptyHelper.showFailOrEmptyCallback(adapter, channelPresenter.isPlaying(), new LoadMoreEmptyHelper.EmptyShownListener()
		{
			@Override public void OnShowEmpty()
			{
				showEmptyMessage(getString(R.string.network_error), R.drawable.img_signal_default);
			}
		});
	}

	@Override public void onLoadMoreRequested()
	{
		delayedRunner.postDelayed(new Runnable()
		{
			@Override public void run()
			{
				// The branch is chosen when the runnable fires, with the same precedence as
				// onRefresh. The next page in special mode comes from loadTopicByKeywordCached.
				if (isSpecial)
				{
					channelPresenter.loadTopicByKeywordCached(specialCode, 50);
				}
				else if (isStock)
				{
					stockPresenter.loadTopicNext(stockCode, 50);
				}
				else
				{
					channelPresenter.loadMoreTopicPage(topicType, topicId, 50);
				}
			}
		}, getResources().getInteger(R.integer.load_more_delay));
	}

	/**
	 * When a header applies, the message is placed 100 dp down with TOP gravity below it.
	 * Otherwise it is centred with no margin and the header is removed. Example: no imageUrl and
	 * no introduce give topMargin 0 and CENTER.
	 */
	private void showEmptyState(String msg, int imageRes)
	{
		emptyText.setText(msg);
		emptyImage.setImageResource(imageRes);
		emptyText.setVisibility(View.VISIBLE);
		emptyImage.setVisibility(View.VISIBLE);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) emptyLayout.getLayoutParams();
		// headerView is null in stock and special modes, so those modes always take the centred
		// layout.
		if (headerView == null || (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(introduce)))
		{
			layoutParams.topMargin = 0;
			layoutParams.gravity = Gravity.CENTER;
			hideHeader();
		}
		else
		{
			layoutParams.topMargin = DensityUtil.dp2px(100.0F);
			layoutParams.gravity = Gravity.TOP;
			showHeader();
			if (TextUtils.isEmpty(imageUrl))
			{
				topicImage.setVisibility(View.GONE);
			}
			else
			{
				topicImage.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(introduce))
			{
				introduceView.setVisibility(View.GONE);
			}
			else
			{
				introduceView.setVisibility(View.VISIBLE);
			}
		}
		// The edited params are set back on the view so the new margin and gravity take effect.
		emptyLayout.setLayoutParams(layoutParams);
	}

	/**
	 * Sets only the text, the image and their visibility. The header and layout params stay as
	 * last set.
	 */
	private void showErrorState(String message, int imageRes)
	{
		emptyText.setText(message);
		emptyImage.setImageResource(imageRes);
		emptyText.setVisibility(View.VISIBLE);
		emptyImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs when the helper hides the empty state. It re-applies showEmptyState's header rules and
	 * hides the text and image, but keeps whatever layout params were last set.
	 */
	private void restoreEmptyState()
	{
		if (headerView == null || (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(introduce)))
		{
			hideHeader();
		}
		else
		{
			showHeader();
			if (TextUtils.isEmpty(imageUrl))
			{
				topicImage.setVisibility(View.GONE);
			}
			else
			{
				topicImage.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(introduce))
			{
				introduceView.setVisibility(View.GONE);
			}
			else
			{
				introduceView.setVisibility(View.VISIBLE);
			}
		}
		emptyText.setVisibility(View.GONE);
		emptyImage.setVisibility(View.GONE);
	}

	private void hideEmptyState()
	{
		emptyText.setVisibility(View.GONE);
		emptyImage.setVisibility(View.GONE);
	}

	/**
	 * Has the same effect as showErrorState and is used by the append and hideLoading paths.
	 */
	private void showEmptyMessage(String message, int imageRes)
	{
		emptyText.setText(message);
		emptyImage.setImageResource(imageRes);
		emptyText.setVisibility(View.VISIBLE);
		emptyImage.setVisibility(View.VISIBLE);
	}

	private void hideEmptyMessage()
	{
		emptyText.setVisibility(View.GONE);
		emptyImage.setVisibility(View.GONE);
	}
}
