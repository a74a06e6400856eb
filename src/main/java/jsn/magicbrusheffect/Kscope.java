/*
 * Hosts a kaleidoscope drawing view and feeds it accelerometer readings while the activity is in
 * the foreground. The capture button returns a snapshot of the drawing to the calling activity.
 * onCreate adds the view into a layout with its drawing cache enabled, and onResume and onPause
 * register and unregister the view as sensor listener. The save listener hands back either a saved
 * file name or the PNG bytes.
 */
package jsn.magicbrusheffect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;

import crypto.bitslice.BitmapUtils;
import crypto.bitslice.KaleidoscopeView;

public class Kscope extends Activity {
	RelativeLayout drawingLayout;
	KaleidoscopeView drawingView;
	SensorManager sensorManager;

	private Activity getActivity() {
		return Kscope.this;
	}

	void startVibrateTask(){
		new  VibrateTask().execute();
	}
	void vibrate(){
		// Checked again here even though the caller already tests it, so a task started with
		// vibration off does nothing.
		if (Main.vibrateEnabled){
			((Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maink);

		drawingView = new KaleidoscopeView(this,Main.soundManager);

		drawingLayout = (RelativeLayout) findViewById(R.id.mainKContent);

		// The cache must be on for getDrawingCache in the save listener to return the rendered
		// layout.
		drawingLayout.setDrawingCacheEnabled(true);
		drawingLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		drawingLayout.layout(0, 0,drawingLayout.getWidth(), drawingLayout.getHeight());

		drawingLayout.buildDrawingCache();

		drawingLayout.addView(drawingView);

		Button capture = (Button) findViewById(R.id.kscope_btn);
		capture.setOnClickListener(new SaveClickListener());

		sensorManager=(SensorManager)getSystemService(SENSOR_SERVICE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause(){
		super.onPause();
		// Pairs with the registration in onResume, so the view only receives accelerometer events
		// while the activity is resumed.
		sensorManager.unregisterListener(drawingView);
	}
	@Override
	protected void onResume(){
		super.onResume();
		sensorManager.registerListener(drawingView,
				sensorManager.getDefaultSensor(
						Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	class SaveClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				Bitmap capturedBitmap = Bitmap.createBitmap(drawingLayout.getDrawingCache());
				if (Main.vibrateEnabled) 	startVibrateTask();
				Intent returnIntent = new Intent();
				try {
					// On success the result carries the file name under "file". If saving throws,
					// the bitmap is compressed to PNG bytes and sent under "rbmpArray" instead, so
					// the caller has to check both extras.
					BitmapUtils.saveBitmap(getActivity(),capturedBitmap,Bitmap.CompressFormat.PNG, 50, "kscoperesult.png");
					returnIntent.putExtra("file", "kscoperesult.png");
				} catch (Exception e) {
					// Fall back to passing the image bytes directly
					ByteArrayOutputStream bs = new ByteArrayOutputStream();
					capturedBitmap.compress(Bitmap.CompressFormat.PNG, 50, bs);
					returnIntent.putExtra("rbmpArray", bs.toByteArray());
				}

				setResult(RESULT_OK, returnIntent);

				// Turning the cache off after the capture releases it; recycle then frees the
				// captured bitmap, whose data is already in the file or byte array.
				drawingLayout.setDrawingCacheEnabled(false);

				capturedBitmap.recycle();
				Kscope.this.finish();
			} catch (Exception e) {
			} 

		}
	}
	class VibrateTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Issues the 100 ms vibration from a background thread rather than from the click
			// handler.
			vibrate();
			return null ;
		}
	}
}
