/*
 * Shows an exit screen that asks whether to leave the app. When Splash has loaded a list of
 * promoted apps, it also fills a grid with their names and icons. Splash's static exitAppList, key
 * constants and moreAppsList supply the data. onCreate wires the grid, the more-apps button and
 * the yes/no cards, and the inner adapter reads the same list object that the grid click handler
 * indexes into. Tapping a grid entry or the more button opens a link with an ACTION_VIEW intent,
 * while the yes and no cards both send an ACTION_CLOSE broadcast before closing.
 */
package jsn.magicbrusheffect;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import com.squareup.picasso.Picasso;

public class Exit_Activity extends Activity {
	CardView yesCard,noCard;
	GridView gridView;
	RelativeLayout moreLayout;
	ImageView exitIcon, exitIconSecond;
	TextView titleText;
	ExitAdapter adapter;

	/**
	 * Returns true only when there is an active network that is connected or connecting; a missing
	 * network or any exception gives false.
	 */
	public boolean isNetworkAvailable() {
		try {
			ConnectivityManager connectivityManager
					= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
		}catch (Exception e ){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Back presses are ignored, so the screen is left only through the yes or no cards or an
	 * opened link.
	 */
	@Override
	public void onBackPressed() {
	}
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.exit_layout);


		yesCard =  (CardView) findViewById(R.id.btnyes);
		noCard =   (CardView) findViewById(R.id.btnno);
		moreLayout = (RelativeLayout) findViewById(R.id.btnmore);
		titleText =  (TextView) findViewById(R.id.imageView1);
		exitIconSecond =  (ImageView) findViewById(R.id.iv_exit);
		exitIcon =  (ImageView) findViewById(R.id.iv_exit);
		gridView = (GridView) findViewById(R.id.list_exit);

		try{
			// With at least one promoted app the grid replaces the fallback icon, and an empty
			// list shows the icon and hides the grid. A null list throws into the empty catch,
			// leaving the layout's default visibility.
			if (Splash.exitAppList.size() >= 1) {
				adapter = new ExitAdapter(Exit_Activity.this, Splash.exitAppList);
				gridView.setAdapter(adapter);
				exitIconSecond.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				// The adapter holds this same list object, so shuffling after setAdapter still
				// changes the order the grid draws. The click handler below therefore indexes the
				// shuffled list at the position shown.
				Collections.shuffle(Splash.exitAppList);
				
			} else {
				exitIconSecond.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}
		}catch(Exception e){
		}
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						try{
							// Any failure here, such as a missing link key or no app to handle the
							// URI, is swallowed and the tap does nothing.
							Uri uri = Uri.parse(Splash.exitAppList.get(position).get(Splash.appLinkKey).toString());
							Intent intent = new Intent(Intent.ACTION_VIEW,uri);
							startActivity(intent);
						}catch(Exception e){}
					}
				});


		moreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isNetworkAvailable()) {
					try{
						// Only the first entry of moreAppsList is used; the network check runs
						// first, so an offline tap shows a toast instead.
						Uri uri = Uri.parse(Splash.moreAppsList.get(0).get(Splash.moreAppsLinkKey).toString());
						Intent intent = new Intent(Intent.ACTION_VIEW,uri);
						
						startActivity(intent);
					}catch(Exception e){}
				} else {
					Toast.makeText(getApplicationContext(), "No Internet Connection Available", Toast.LENGTH_SHORT).show();
				}
			}
		});

		yesCard.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				try{
						// finishAffinity closes this activity and those below it in the task that
						// share its affinity; the broadcast then reaches any receiver listening
						// for ACTION_CLOSE.
						finishAffinity();
					sendBroadcast(new Intent("ACTION_CLOSE"));
						Exit_Activity.this.finish();
					}catch (Exception e){
					 e.printStackTrace();
					}
				}
		});
		noCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// Sends the same broadcast as the yes card but finishes only this activity.
					sendBroadcast(new Intent("ACTION_CLOSE"));
						finish();
					
					
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}


	public class ExitAdapter extends BaseAdapter {
		Context context;

		LayoutInflater inflater;
		/**
		 * Overwritten on every getView call, so it only holds the row most recently built.
		 */
		HashMap<String, String> currentItem = new HashMap<String, String>();
		ArrayList<HashMap<String, String>> items;

		public ExitAdapter(Context context, ArrayList<HashMap<String, String>> items) {

			super();

			this.context = context;
			this.items = items;

		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View vi, ViewGroup parent) {
			// A fresh row is inflated on every call; the recycled view vi is not reused.
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.splash_adview_listitem, parent, false);

			try{
				currentItem = items.get(position);

				String img = currentItem.get(Splash.appIconKey);

				TextView appname = (TextView) itemView.findViewById(R.id.appname);
				ImageView appicon = (ImageView) itemView.findViewById(R.id.appicon);


				appname.setText(currentItem.get(Splash.appNameKey));

				
				// Picasso loads the icon asynchronously from the string stored under appIconKey;
				// an exception anywhere in this block leaves the row with its layout defaults.
				Picasso.with(getApplicationContext()).load(img).into(appicon);


			}catch(Exception e){}
			return itemView;

		}
	}

}
