/*
 * Lists the image files saved in the app's folder on external storage in a grid and opens the
 * sharing screen for a tapped image. onCreate creates the folder if needed, adds each
 * non-directory file's absolute path to the grid adapter, and shows an empty-state image when
 * filePaths is empty. A tapped item is decoded from its path and handed to Share_activity through
 * the static previewBitmap and shareUrl fields of AdsHelper, not through intent extras.
 */
package jsn.magicbrusheffect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;

import crypto.bitslice.AdsHelper;
import crypto.bitslice.CreationGridAdapter;

public class MyCreationActivity extends Activity {
	GridView gridView;
	CreationGridAdapter creationAdapter;
	ImageView backButton;
	ArrayList<String> filePaths;
	ImageView emptyView;
	private Bitmap selectedBitmap;
	private FloatingActionButton addButton;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_creation);


		AdsHelper.loadNativeSmall(this, (LinearLayout) findViewById(R.id.native_ad_container));



		backButton = (ImageView) findViewById(R.id.imgback_creation);
		emptyView=(ImageView)findViewById(R.id.img_mycreation);
		filePaths = new ArrayList<String>();
		gridView = (GridView) findViewById(R.id.grv_mycreation);
		// The adapter receives the same filePaths list that the click handler and the empty check
		// read.
		creationAdapter = new CreationGridAdapter(
				MyCreationActivity.this,
				R.layout.grid_mycreation_gridadpater,
				filePaths);
		creationAdapter.notifyDataSetChanged();
		gridView.setAdapter(creationAdapter);

		addButton = (FloatingActionButton) findViewById(R.id.fab);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),Splash.class);
				// CLEAR_TOP returns to an existing Splash in the task, closing the activities
				// above it, instead of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				startActivity(intent);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
				Intent intent = new Intent(getApplicationContext(),Share_activity.class);
				// The file at the tapped position is decoded on the UI thread before the share
				// screen starts.
				selectedBitmap = BitmapFactory.decodeFile(filePaths.get(i));
				AdsHelper.previewBitmap=selectedBitmap;
				AdsHelper.shareUrl=filePaths.get(i);
				
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
			}
		});

		try {

			String path = Environment.getExternalStorageDirectory().toString();
			File file = new File(path + "/" + AdsHelper.appTitle);
			// Creating the folder first means a first run lists an empty folder. If listFiles
			// still returns null, the loop throws into the empty catch and the grid stays empty.
			file.mkdirs(); 
			

			String mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +AdsHelper.appTitle;
			File directory = new File(mPath);
			File[] files = directory.listFiles();
			for (File f:files){
				// Subfolders are skipped; every other entry is added by path, whatever its file
				// type.
				if(!f.isDirectory()){
					creationAdapter.add(f.getAbsolutePath());

				}
			}

		}catch (Exception e){

		}
		if(!filePaths.isEmpty()){
			emptyView.setVisibility(View.GONE);
		}else{
			emptyView.setVisibility(View.VISIBLE);
		}
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls the framework's back handling directly, which finishes this activity.
				MyCreationActivity.super.onBackPressed();
			}
		});
	}




}
