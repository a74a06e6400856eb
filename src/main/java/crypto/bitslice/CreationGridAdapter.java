/*
 * Backs a grid of saved images whose file paths are the adapter's list: each cell shows the image
 * decoded from its path along with its file name, and a delete icon opens a confirmation dialog.
 * Confirming removes the matching MediaStore entry, then the path from the list, and refreshes the
 * grid. remove and deleteImage instead drop the path and delete the file directly. Because the
 * same list instance is handed to ArrayAdapter, removing from paths changes what the adapter
 * shows.
 */
package crypto.bitslice;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.List;

import jsn.magicbrusheffect.R;

public class CreationGridAdapter extends ArrayAdapter {
	Context context;
	List<String> paths;
	LayoutInflater inflater;
	private String currentPath = null;

	public CreationGridAdapter(Context context, int resId, List objects) {
		super(context, resId, objects);
		this.context = context;
		this.paths = objects;
		inflater = LayoutInflater.from(context);

	}

	/**
	 * Deletes the MediaStore row whose data column equals the canonical path, using the absolute
	 * path instead when resolving fails. If no row matched and the absolute path differs, as
	 * through a symlinked directory, it retries with the absolute path and asks the media scanner
	 * to rescan the file.
	 */
	public void deleteMediaFile(ContentResolver resolver, File file) {
		String canonicalPath;
		try {
			canonicalPath = file.getCanonicalPath();
		} catch (IOException e) {
			canonicalPath = file.getAbsolutePath();
		}
		final Uri uri = MediaStore.Files.getContentUri("external");
		final int result = resolver.delete(uri,
				MediaStore.Files.FileColumns.DATA + "=?",
				new String[] { canonicalPath });
		if (result == 0) {
			final String absolutePath = file.getAbsolutePath();
			if (!absolutePath.equals(canonicalPath)) {
				resolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?",
						new String[] { absolutePath });

				this.context
						.sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			}
		}
	}

	/**
	 * Removes by value, so only the first equal path goes, and deletes the file without touching
	 * MediaStore.
	 */
	public void deleteImage(String uri) {
		this.paths.remove(uri);

		final File fileToDelete = new File(uri);
		fileToDelete.delete();

		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Only a freshly inflated cell looks up its views; recycled cells reuse the holder stored
		// in the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater
					.inflate(R.layout.grid_mycreation_gridadpater, null);
			holder.image = (ImageView) convertView.findViewById(R.id.myImage);
			holder.deleteButton = (ImageView) convertView
					.findViewById(R.id.delete);
			holder.nameLabel = (TextView) convertView
					.findViewById(R.id.textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The delete listener captures this position, so it is set on every bind, for recycled
		// cells too.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						context);
				builder.setTitle("Are you Sure to Delete ?");
				builder.setCancelable(true);
				builder.setPositiveButton(
						context.getString(R.string.some_dialog_title_btn_positive),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {

									File currentImage = new File(paths
											.get(position));

									// If the file no longer exists, nothing is removed from the
									// list and the cell stays.
									if (currentImage.exists()) {
										deleteMediaFile(context
												.getContentResolver(),
												new File(paths
														.get(position)));
										Toast.makeText(context,
												"Image deleted",
												Toast.LENGTH_SHORT).show();
										// Removes by index, using the position captured when the
										// cell was bound.
										paths.remove(position);
										notifyDataSetChanged();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								dialog.dismiss();

							}
						});
				builder.setNegativeButton(
						context.getString(R.string.some_dialog_title_btn_negative),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				builder.create();
				builder.show();

			}
		});

		currentPath = paths.get(position);
		// A path with no slash gives lastIndexOf -1, so the whole path becomes the name.
		String filename = currentPath.substring(currentPath
				.lastIndexOf("/") + 1);
		holder.nameLabel.setText(filename);

		// Decodes the full file at its stored size on every bind; a null result leaves the cell
		// blank.
		holder.image.setImageBitmap(BitmapFactory.decodeFile(paths
				.get(position)));
		return convertView;
	}

	@Override
	public void remove(Object object) {
		deleteImage((String) object);
	}

	class ViewHolder {
		ImageView image;
		public TextView nameLabel;
		public ImageView deleteButton;

		private ViewHolder() {
		}
	}

}
