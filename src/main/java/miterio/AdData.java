package miterio;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xxoxx.play.flashlight.R;

/**
 * One loaded ad: its texts, the platform's own ad object (getRealData) and how it is drawn. The
 * platform's subclass makes a view clickable for the ad.
 */
public abstract class AdData {
	private final Object realData;
	private final String title;
	private final String description;
	private final String iconUrl;
	private final String callToAction;

	protected AdData(Object realData, String title, String description, String iconUrl, String callToAction) {
		this.realData = realData;
		this.title = title;
		this.description = description;
		this.iconUrl = iconUrl;
		this.callToAction = callToAction;
	}

	/**
	 * The platform's own ad object, e.g. a com.facebook.ads.NativeAd.
	 */
	public Object getRealData() {
		return realData;
	}

	String getTitle() {
		return title;
	}

	String getDescription() {
		return description;
	}

	String getIconUrl() {
		return iconUrl;
	}

	String getCallToAction() {
		return callToAction;
	}

	public void render(ViewGroup parent) {
		render(parent, 0);
	}

	/**
	 * Replaces the children of parent with this ad: a plain card, or the layout layoutId whose
	 * card_icon, card_name, card_short_des and toolbox_game_normal_listitem_free_btn views get the
	 * ad's icon and texts.
	 */
	void render(ViewGroup parent, int layoutId) {
		Context context = parent.getContext();
		View view;
		View icon;
		View name;
		View desc;
		View action;
		if (layoutId != 0) {
			view = LayoutInflater.from(context).inflate(layoutId, parent, false);
			icon = view.findViewById(R.id.card_icon);
			name = view.findViewById(R.id.card_name);
			desc = view.findViewById(R.id.card_short_des);
			action = view.findViewById(R.id.toolbox_game_normal_listitem_free_btn);
		} else {
			LinearLayout card = new LinearLayout(context);
			card.setGravity(Gravity.CENTER_VERTICAL);
			int size = (int) (48 * context.getResources().getDisplayMetrics().density);
			icon = new ImageView(context);
			card.addView(icon, new LinearLayout.LayoutParams(size, size));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			name = new TextView(context);
			texts.addView(name);
			desc = new TextView(context);
			texts.addView(desc);
			card.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			action = new TextView(context);
			card.addView(action);
			view = card;
		}
		setText(name, title);
		setText(desc, description);
		setText(action, callToAction);
		if (icon instanceof ImageView) {
			new ImageLoadTask((ImageView) icon, R.drawable.icon_zhanwei).execute(iconUrl);
		}
		parent.removeAllViews();
		parent.addView(view);
		registerView(view);
	}

	/**
	 * Makes a click on view a click on this ad.
	 */
	protected abstract void registerView(View view);

	private static void setText(View view, String text) {
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}
}
