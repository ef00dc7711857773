/*
 * Shows an appwall as a title bar above a scrolling list of teaser rows. setupView copies the ad's
 * title and banners into the view, and the adapter builds rows from that copy. A row click passes
 * the tapped teaser view to the click listener. Every scroll callback passes the banners now on
 * screen to the visibility listener, and either listener may be unset.
 */
package ru.pelraro.android.mytarget.nativeads.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.android.mytarget.nativeads.NativeAppwallAd;
import ru.pelraro.android.mytarget.nativeads.banners.NativeAppwallBanner;

/**
 * The appwall: its title over a list of teasers. A teaser click and the banners that come into
 * view go to the listeners.
 */
public class AppwallAdView extends LinearLayout {
	public interface BannerClickListener {
		void onBannerClick(AppwallAdTeaserView bannerView);
	}

	public interface BannerVisibilityListener {
		void onBannersShown(List<NativeAppwallBanner> banners);
	}

	private final TextView titleView;
	private final ListView listView;
	/**
	 * The view's own copy of the ad's banners, which the adapter and the scroll callback read and
	 * setupView replaces.
	 */
	private final List<NativeAppwallBanner> banners = new ArrayList<>();
	private BannerClickListener bannerClickListener;
	private BannerVisibilityListener bannerVisibilityListener;

	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return banners.size();
		}

		@Override
		public Object getItem(int position) {
			return banners.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row only when it is a teaser, else builds a new one; setBanner
			// then rebinds it fully.
			AppwallAdTeaserView view = convertView instanceof AppwallAdTeaserView ? (AppwallAdTeaserView) convertView : new AppwallAdTeaserView(getContext());
			view.setBanner(banners.get(position));
			return view;
		}
	};

	public AppwallAdView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setBackgroundColor(0xFF1565C0);
		titleView.setTextSize(20);
		titleView.setPadding(16, 16, 16, 16);
		addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (bannerClickListener != null) {
					// The cast holds because getView returns only teaser views.
					bannerClickListener.onBannerClick((AppwallAdTeaserView) view);
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (visibleItemCount > 0 && bannerVisibilityListener != null) {
					// The end is clamped to the list size: with 5 banners, first item 3 and 4
					// visible, the range is 3 to 5. subList is a view over banners, not a copy,
					// and the same banners are reported again on each scroll callback.
					bannerVisibilityListener.onBannersShown(banners.subList(firstVisibleItem, Math.min(firstVisibleItem + visibleItemCount, banners.size())));
				}
			}
		});
		// Height 0 with weight 1 lets the list fill whatever height the title leaves.
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	public ListView getListView() {
		return listView;
	}

	public void setupView(NativeAppwallAd ad) {
		titleView.setText(ad.getTitle());
		// A null title hides the bar entirely instead of showing an empty strip.
		titleView.setVisibility(ad.getTitle() != null ? View.VISIBLE : View.GONE);
		banners.clear();
		banners.addAll(ad.getBanners());
		adapter.notifyDataSetChanged();
	}

	public void setBannerClickListener(BannerClickListener bannerClickListener) {
		this.bannerClickListener = bannerClickListener;
	}

	public void setBannerVisibilityListener(BannerVisibilityListener bannerVisibilityListener) {
		this.bannerVisibilityListener = bannerVisibilityListener;
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}
}
