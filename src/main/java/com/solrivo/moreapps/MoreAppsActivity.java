/*
 * Shows the promoted apps in a list, one row per app with icon, name, description and a button.
 * onCreate first fills the list from whatever MobileAppManager already holds. If a background
 * download then finishes with apps, it swaps in an adapter built from the updated list. Each row's
 * button carries its MobileApp as a tag, which openOrDownloadApp reads to either launch the app or
 * open its store page.
 */
package com.solrivo.moreapps;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.devspark.robototextview.util.RobotoTextViewUtils;
import com.devspark.robototextview.util.RobotoTypefaceManager;

import java.util.List;

public class MoreAppsActivity extends ListActivity {
	private MobileAppManager manager;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moreapps);
		title = (TextView) findViewById(R.id.moreAppsTitle);

		manager = new MobileAppManager(this);
		// Passing the listener lets the manager call back when its download completes; until then
		// the returned list may be empty.
		List<MobileApp> mobileApps = manager
				.getMobileApps(new MobileAppManager.OnAppDownloadFinishedListener() {

					@Override
					public void onFinish(int numberOfApps) {
						// A download that produced no apps leaves the adapter built below in
						// place.
						if (numberOfApps > 0) {
							List<MobileApp> mobileApps = manager
									.getMobileApps();
							// The adapter works from an array snapshot, so showing apps added
							// later needs a new adapter.
							MobileApp[] dataAll = mobileApps
									.toArray(new MobileApp[mobileApps.size()]);

							MobileAppAdapter adapter = new MobileAppAdapter(
									MoreAppsActivity.this, R.layout.list_item,
									dataAll);
							setListAdapter(adapter);
						}

					}

				});
		MobileApp[] dataAll = mobileApps.toArray(new MobileApp[mobileApps
				.size()]);

		MobileAppAdapter adapter = new MobileAppAdapter(this,
				R.layout.list_item, dataAll);
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}

	/*
	 * Calls method manager.runOrOpenInAppStore(mobileApp) to check app
	 * installation and initiate check
	 * 
	 * @param View passed by the button
	 */
	public void openOrDownloadApp(View v) {
		// Works for any view whose tag getView set to a MobileApp, namely the button or the image.
		MobileApp mobileApp = (MobileApp) v.getTag();
		manager.runOrOpenInAppStore(mobileApp);
	}

	public class MobileAppAdapter extends ArrayAdapter<MobileApp> {
		int layoutResourceId;
		Context context;
		MobileApp[] data = null;

		public MobileAppAdapter(Context context, int layoutResourceId,
				MobileApp[] data) {
			super(context, layoutResourceId, data);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
			this.data = data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			MobileAppHolder holder = null;

			// New rows are inflated once and their child views are cached in a holder; recycled
			// rows get that holder back from their tag.
			if (row == null) {
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);

				holder = new MobileAppHolder();
				holder.appImage = (ImageView) row.findViewById(R.id.appImage);
				holder.appName = (TextView) row.findViewById(R.id.appName);
				holder.appDescription = (TextView) row
						.findViewById(R.id.appDescription);
				holder.runApp = (Button) row.findViewById(R.id.runApp);
				row.setTag(holder);
			} else {
				holder = (MobileAppHolder) row.getTag();
			}

			MobileApp app = data[position];
			// Loads the stored icon each time the row is bound, and downloads it when no stored
			// file can be read.
			holder.appImage.setImageBitmap(manager.getBitmap(app));
			holder.appName.setText(app.getName());
			holder.appDescription.setText(app.getDescription());
			holder.runApp.setTag(app);
			holder.appImage.setTag(app);

			Typeface typeface = RobotoTypefaceManager.obtainTypeface(
					MoreAppsActivity.this, RobotoTypefaceManager.Typeface.ROBOTO_BOLD);
			RobotoTextViewUtils.setTypeface(holder.runApp, typeface);

			// The installed flag set by the manager's package check picks the button label, title
			// color and button background.
			if (app.isInstalled()) {
				holder.runApp.setText(getString(R.string.appButtonInstalled));
				holder.appName
						.setTextColor(getResources().getColor(
								R.color.colorTitleDownloadedApp));
				holder.runApp
						.setBackgroundResource(R.drawable.btn_more_installed);
			} else {
				holder.runApp.setText(getString(R.string.appButtonGetIt));
				holder.appName.setTextColor(getResources().getColor(
						R.color.colorTitleMoreApps));
				holder.runApp.setBackgroundResource(R.drawable.btn_more_app);
			}

			return row;
		}

		class MobileAppHolder {
			ImageView appImage;
			TextView appName;
			TextView appDescription;
			Button runApp;
		}
	}

}
