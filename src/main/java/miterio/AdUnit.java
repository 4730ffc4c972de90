package miterio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads of one placement on one platform. It holds the ads its platform has answered, the first
 * being the one shown; the texts, registerView and render are those of that ad. One request to the
 * platform runs at a time. Callbacks come on the main thread, where it is used.
 */
public abstract class AdUnit {
	private static final String TAG = "AdUnit";

	protected final Context context;
	private final int layoutId;
	private AdUnitListener listener;
	private final List<AdData> ads = new ArrayList<AdData>();
	private boolean loading;
	/** Set by load: the answer of the pending request goes to the listener. */
	private boolean deliver;
	/** Set once the first ad has been registered on a view, so refresh moves on to the next. */
	private boolean shown;
	/** Numbers the requests; release moves it on so a late answer is dropped. */
	private int requestId;

	protected AdUnit(Context context, int layoutId) {
		this.context = context;
		this.layoutId = layoutId;
	}

	public void setListener(AdUnitListener listener) {
		this.listener = listener;
	}

	/**
	 * Gives the listener the held ad, or requests one and gives it the answer.
	 */
	public void load() {
		if (!ads.isEmpty()) {
			if (listener != null) {
				listener.onAdLoaded(this);
			}
			return;
		}
		deliver = true;
		request();
	}

	/**
	 * Requests ads ahead of time when none are held; the listener hears nothing of it.
	 */
	public void preload() {
		if (ads.isEmpty()) {
			request();
		}
	}

	/**
	 * Drops the ad already shown and loads the next one.
	 */
	public void refresh() {
		if (shown && !ads.isEmpty()) {
			ads.remove(0);
		}
		shown = false;
		load();
	}

	/**
	 * Drops every ad and forgets the pending request.
	 */
	public void release() {
		ads.clear();
		loading = false;
		deliver = false;
		shown = false;
		requestId++;
	}

	public int getAdCount() {
		return ads.size();
	}

	/**
	 * This unit when it holds an ad, else null.
	 */
	public AdUnit getLoadedUnit() {
		return ads.isEmpty() ? null : this;
	}

	public AdData getAdData() {
		return ads.isEmpty() ? null : ads.get(0);
	}

	public String getTitle() {
		return ads.isEmpty() ? null : ads.get(0).getTitle();
	}

	public String getDescription() {
		return ads.isEmpty() ? null : ads.get(0).getDescription();
	}

	public String getIconUrl() {
		return ads.isEmpty() ? null : ads.get(0).getIconUrl();
	}

	public String getCallToAction() {
		return ads.isEmpty() ? null : ads.get(0).getCallToAction();
	}

	public void registerView(View view) {
		if (!ads.isEmpty()) {
			ads.get(0).registerView(view);
			shown = true;
		}
	}

	public void render(ViewGroup parent) {
		if (!ads.isEmpty()) {
			ads.get(0).render(parent, layoutId);
			shown = true;
		}
	}

	private void request() {
		if (loading) {
			return;
		}
		loading = true;
		fetch(++requestId);
	}

	/**
	 * Asks the platform for ads; it answers with onFetched or onFetchFailed, giving id back.
	 */
	protected abstract void fetch(int id);

	protected void onFetched(int id, List<AdData> loaded) {
		if (id != requestId) {
			return;
		}
		if (loaded.isEmpty()) {
			onFetchFailed(id, AdLoadResult.NO_FILL);
			return;
		}
		loading = false;
		ads.addAll(loaded);
		if (deliver) {
			deliver = false;
			load();
		}
	}

	protected void onFetchFailed(int id, int code) {
		if (id != requestId) {
			return;
		}
		Logger.debug(TAG, "load failed: " + code);
		loading = false;
		if (deliver) {
			deliver = false;
			if (listener != null) {
				listener.onError(this, new AdLoadResult(code));
			}
		}
	}

	protected void onAdClicked() {
		if (listener != null) {
			listener.onClick(this);
		}
	}
}
