/*
 * Shows images bundled as app assets in a thumbnail grid, opens a detail screen on tap, and offers
 * a long-press menu to set an image as wallpaper or share it. For wallpaper, the code first asks
 * for external-storage write permission. It then copies the asset into a public Pictures folder
 * under a free file name, finds or creates a MediaStore row for the copy and offers it through an
 * attach-data chooser; if no app takes it, it writes the asset to WallpaperManager directly. The
 * wallpaperPending flag is set before such a direct write and cleared by the wallpaper-changed
 * receiver, which then shows a success toast. PhotoAdapter and its view holder read the shared
 * static flags to choose the menu entries, and they send taps back through ItemClickListener.
 */
package com.mivorio.dev680484.app706808;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery114749 extends MivorioActivity implements ItemClickListener {

	private static final int LAYOUT_LIST = 0;
	private static final int LAYOUT_GRID = 1;

	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * Holds -1 until onCreate fills it from MenuActionHandler.getStartIndex, so a value set before
	 * onCreate is kept.
	 */
	int initialIndex = -1;

	private int lastIndex = -1;

	/**
	 * Static so the nested view holder can read them as well; wallpaperEnabled is fixed once, when
	 * the class loads.
	 */
	static private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	static private boolean shareEnabled 	= true;

	static private MivorioActivity.PreferenceHelper preferenceHelper = new MivorioActivity.PreferenceHelper();

	/**
	 * Set to 2 when the wallpaper entry is picked; the rationale dialog requests with it, and
	 * onRequestPermissionsResult only acts on 2.
	 */
	int permissionRequestCode;
	/**
	 * Remembers the long-pressed position across the asynchronous permission request, so the
	 * result callback can finish the job.
	 */
	private int selectedPosition;

	/**
	 * True only between a direct WallpaperManager write and the following wallpaper-changed
	 * broadcast, so only those writes produce a success toast.
	 */
	private boolean wallpaperPending = false;
	final private BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	private int columnWidth = 0;
	private int spanCount = 0;
	private int layoutType = LAYOUT_GRID;

	/**
	 * An empty path means a blank array entry, and nothing happens for it. Otherwise the asset is
	 * copied to a public file and turned into a MediaStore content URI, and an ACTION_ATTACH_DATA
	 * chooser lets another app apply it with read and write grants.
	 */
	private void chooseSetAs(int position) {
		if (wallpaperEnabled) {
			Uri uri = null;
			String fileName = getImagePath(position);
			if (fileName != "") {
				uri = prepareImageFile(position, true);
				File file = new File(uri.getPath());
				uri = findOrInsertMediaUri(this, file);
				if (uri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(uri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try {
						Gallery114749.this.startActivity(chooser);
					} catch (ActivityNotFoundException ex) {
						if (PermissionHelper.canOpenSettings()) {
							PermissionHelper.openSettings(this);
							return;
						}
						try {
							if (fileName != "") {

								// Set before the write so the wallpaper-changed broadcast that
								// follows finds it true; on IOException it is cleared again and a
								// failure toast is shown.
								wallpaperPending = true;
								InputStream inputStream = getResources().getAssets().open(fileName);
								WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
								wallpaperManager.setStream(inputStream);
								inputStream.close();
							}
						} catch (IOException e) {
							wallpaperPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						} catch (NullPointerException e) {
						}
					}
				}
			}
		}
	}


	/**
	 * Builds the destination from the asset's last path segment. With wallpaper true, the name
	 * becomes "wallpaper" and keeps the asset's suffix. For example, "a.png" gives wallpaper.png,
	 * or wallpaper1.png if that already exists, and a missing name gives wallpaper.jpg. The method
	 * returns null when the asset path is empty.
	 */
	private Uri prepareImageFile(int position, boolean wallpaper) {
		String fileName = getImagePath(position);
		Uri result = null;
		File destFile = null;

		if (fileName != "") {
			Uri imageUri = Uri.parse(fileName);

			if (imageUri != null) {

				String name = imageUri.getLastPathSegment();
				// A missing name or a name without a dot has no suffix here; the checks below give a
				// missing name one.
				String suffix = name == null || name.lastIndexOf(".") < 0 ? "" : name.substring(name.lastIndexOf("."));

				if (wallpaper) {
					if (name != null && !"".equals(name)) {
						suffix = name.lastIndexOf(".") < 0 ? "" : name.substring(name.lastIndexOf("."));
						name = "wallpaper";
					} else {
						name = "wallpaper";
						suffix = ".jpg";
					}
				} else {
					if (name == null || "".equals(name)) {
						name = "image";
						suffix = ".jpg";
					}
				}

				File dir = null;
				// From FROYO on, the public Pictures directory comes from the platform; older
				// releases build the same path by hand under external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Ballet Wallpaper");
				} else {
					dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Ballet Wallpaper");
				}

				// Creates the folder and any missing parents so that the later file creation and
				// the uniqueness check have a directory to work in.
				if (!dir.exists()) {
					dir.mkdirs();
				}

				String uri = dir.getAbsolutePath();

				if (uri != null) {
					uri = uniqueFileUri(uri, name, suffix);
				}

				if (uri != null) {
					result = Uri.parse(uri);
					if (result != null) {
						destFile = new File(result.getPath());
					}
				} else {
					result = null;
				}

				if (destFile != null) {
					try {
						// The copy reads through the asset's file descriptor; the scan broadcast
						// then asks the media scanner to index the new file.
						copyStream(getResources().getAssets().openFd(fileName), destFile);
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
					} catch (IOException e) {
						e.printStackTrace();
						// A partial copy is removed, so no media row is made for it and nothing is offered.
						destFile.delete();
					}
				}
			}
		}
		return result;
	}


	/**
	 * Looks up an image row whose DATA column equals the absolute path and builds a content URI
	 * from its _ID. If there is no row, it inserts one holding only the path, but only when the
	 * file exists; otherwise, for example after a failed copy was deleted, it returns null and the
	 * caller does nothing.
	 */
	private static Uri findOrInsertMediaUri(Context context, File file) {
		String path = file.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID},
				MediaStore.Images.Media.DATA + "=? ",
				new String[]{path},
				null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
			cursor.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		}
		if (cursor != null) {
			cursor.close();
		}

		if (file.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, path);
			return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		return null;
	}


	private static String uniqueFileUri(String pathname, String name, String suffix) {
		String fileName = name + suffix;
		File file = new File(pathname, fileName);

		int count = 0;
		while (file.exists()) {
			count++;
			fileName = name + count + suffix;
			file = new File(pathname, fileName);
		}
		return "file://" + pathname + File.separator + fileName;
	}


	/**
	 * Copies in 8 KB chunks. Both streams are closed in finally, and any IOException is printed
	 * and rethrown so the caller can delete the partial file.
	 */
	private static void copyStream(AssetFileDescriptor input, File destFile) throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new BufferedInputStream(input.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(destFile));

			int readCount;
			byte[] buffer = new byte[8192];
			while ((readCount = is.read(buffer)) != -1) {
				os.write(buffer, 0, readCount);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}


	private void setAsWallpaper(int position) {
		if (wallpaperEnabled) {
			// On GINGERBREAD and later, or when the helper asks for it, the chooser path is used;
			// only older systems write the asset to WallpaperManager here.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || PermissionHelper.requiresChooser()) {
				chooseSetAs(position);
			} else {
				String fileName = getImagePath(position);

				if (fileName != "") {
					try {
						wallpaperPending = true;
						InputStream inputStream = getResources().getAssets().open(fileName);
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
						wallpaperManager.setStream(inputStream);
						inputStream.close();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(Gallery114749.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}


	/**
	 * Shows the success toast once per pending direct write and clears the flag; a wallpaper
	 * change made by any other means is ignored.
	 */
	final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}


	/**
	 * Maps an adapter position to an asset path under the gallery folder. An empty array entry
	 * gives "". Position must lie within this array, and the array must stay in the same order as
	 * the thumbnail array the adapter reads, because both are indexed by the same position.
	 */
	private String getImagePath(int position) {
		String fileName = "";

		String[] fileNames = getResources().getStringArray(R.array.Gallery114749_photo_files);
		if ("".equals(fileNames[position])) {
			return fileName;
		}

		fileName = "Gallery114749/gallery_0/";
		fileName = fileName + fileNames[position];

		return fileName;
	}


	@Override
	protected String getActivityTitle() {
		return getString(R.string.Gallery114749_activity_title);
	}


	@Override
	protected String getTitleText() {
		return "Photo Index";
	}


	@Override
	public String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}


	@Override
	public void loadAds() {
		super.loadAds();
		AdBanner.load(this, (LinearLayout) this.findViewById(R.id.contentAdLayout));
	}


	@Override
	protected boolean shouldShowAds() {
		return false;
	}


	@Override
	protected boolean hasPreference() {
		return preferenceHelper.check(this, "none");
	}


	@Override
	protected void setupLayout() {
		setContentView(R.layout.photo_index_main);
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Register receiver for wallpaper change intents
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, intentFilter);

		// Only asks MenuActionHandler for a start index when none was set before onCreate.
		if (initialIndex == -1) {
			initialIndex = MenuActionHandler.getStartIndex(this);
		}

		initActivity();

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Aims for about three columns on the short side. For example, on 1080x1920, min(360,
			// 640) = 360, so spanCount = 3, and 3 < 3.0 is false, giving columns of 360. On
			// 1000x1800, min(333, 600) = 333 and 1000/333 = 3, which is below 3.003, so spanCount
			// becomes 4 and columns are 1000/4 = 250.
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / columnWidth;
			if (spanCount < (double) display.getWidth() / (double) columnWidth) {
				spanCount++;
			}

			columnWidth = display.getWidth() / spanCount;
			recyclerView.setHasFixedSize(true);

			switch (layoutType) {
				case LAYOUT_LIST:
					layoutManager = new LinearLayoutManager(this);
					break;
				case LAYOUT_GRID:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}

			recyclerView.setLayoutManager(layoutManager);
			// columnWidth becomes the square thumbnail size in every view holder.
			adapter = new PhotoAdapter(this, columnWidth, this);

			// Spacing is added only in grid mode.
			if (layoutType == LAYOUT_GRID) {
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
			}

			recyclerView.setAdapter(adapter);
		}

		AdBanner.load(this, (LinearLayout) this.findViewById(R.id.contentAdLayout));

	}


	/**
	 * Loads the detail activity by class name and passes the tapped position as "index_position".
	 * If the class can't be found, the exception is swallowed and nothing opens.
	 */
	@Override
	public void onItemClick(int position) {
		try {
			Class cls = Class.forName("com.mivorio.dev680484.app706808.Gallery114749_Content");
			Intent intent = new Intent(this, cls);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.start(this, intent);
		} catch (ClassNotFoundException e) {
		}
	}


	/**
	 * The item id carries the adapter position and the group id selects the action (1 is
	 * wallpaper, 3 is share), both set in onCreateContextMenu. An id of -1 means the holder had no
	 * adapter position.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final int position = item.getItemId();

		if (position == -1) {
			return super.onContextItemSelected(item);
		}

		switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					permissionRequestCode = 2;
					selectedPosition = position;
					// If permission is already granted, the wallpaper is set at once. If it was
					// refused before, a rationale dialog requests it on OK. Otherwise the request
					// goes out directly, and either way the answer arrives in
					// onRequestPermissionsResult with code 2.
					if (ContextCompat.checkSelfPermission(Gallery114749.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery114749.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == DialogInterface.BUTTON_POSITIVE) {
										ActivityCompat.requestPermissions(Gallery114749.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
									}
								}
							};
							new AlertDialog.Builder(this)
									.setMessage(message)
									.setPositiveButton(android.R.string.ok, listener)
									.setNegativeButton(android.R.string.cancel, listener)
									.create()
									.show();
						} else {
							ActivityCompat.requestPermissions(Gallery114749.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
						}
					} else {
						setAsWallpaper(selectedPosition);
					}
				}
				break;

			case 2:
				break;
			case 3:
				if (shareEnabled) {
					Intent intent = null;
					Uri uri = null;
					if (shareEnabled) {
						intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/jpeg");

						String fileName = getImagePath(position);

						if (fileName != "") {
							// The share URI is this provider authority followed by the asset path.
							// The image is served from assets without a copy, so no storage
							// permission is needed.
							String authority = "content://com.mivorio.dev680484.app706808.provider.FileAssetProvider/";
							uri = Uri.parse(authority + fileName);
							intent.putExtra(Intent.EXTRA_STREAM, uri);
							intent = Intent.createChooser(intent, getString(R.string.share_using));
						} else {
							intent = null;
						}
					}
					if (intent != null) {
						startActivity(intent);
					}
				}
				break;

			default:
				return super.onContextItemSelected(item);
		}

		return true;
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(selectedPosition);
				}
				return;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				return;
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver is released with the activity.
		unregisterReceiver(wallpaperReceiver);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onStart() {
		super.onStart();
	}


	@Override
	public void onStop() {
		super.onStop();
	}


	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onPause() {
		super.onPause();
	}


	/**
	 * Feeds the grid from the photo_index_files array, using one square thumbnail per entry loaded
	 * through the shared ImageLoader.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ThumbnailViewHolder> {
		private final LayoutInflater inflater;
		Resources resources;
		private ImageLoader imageLoader = null;

		String[] photoFiles;
		int photoFilesResId = R.array.Gallery114749_photo_index_files;

		private int thumbnailSize;
		private ItemClickListener itemClickListener;


		public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener listener) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance(context);
			resources = context.getResources();

			photoFiles = resources.getStringArray(photoFilesResId);

			this.thumbnailSize = thumbnailSize;
			itemClickListener = listener;
		}


		@Override
		public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailViewHolder(view, thumbnailSize, itemClickListener);
		}


		@Override
		public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
			if (holder != null && holder.thumbnail != null) {
				// The tag records which file the view is waiting for. If the loader returns a
				// drawable at once, it is shown and the tag is cleared; otherwise the
				// ThumbnailTask handed to the loader is left to fill the view.
				String filename = "Gallery114749/gallery_0/" + photoFiles[position];
				ThumbnailTask task = new ThumbnailTask(holder.thumbnail, filename);
				holder.thumbnail.setTag(filename);
				BitmapDrawable drawable = imageLoader.getDrawable(filename, task);
				if (drawable != null) {
					holder.thumbnail.setImageDrawable(drawable);
					holder.thumbnail.setTag(null);
				}
			}
		}


		@Override
		public int getItemCount() {
			return photoFiles.length;
		}


		public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private ItemClickListener clickListener;


			public ThumbnailViewHolder(View itemView, int thumbnailSize, ItemClickListener listener) {
				super(itemView);
				clickListener = listener;
				itemView.setOnClickListener(this);

				// The context menu is attached only when at least one of its actions is enabled.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Each thumbnail is forced to a square of the computed column width.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}


			@Override
			public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				// The adapter position goes in as the item id and the action as the group id,
				// which onContextItemSelected decodes.
				int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperEnabled) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}

				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}


			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					// Can be -1 when the holder is no longer bound; the value is passed on
					// unchanged to the listener.
					int position = getAdapterPosition();
					clickListener.onItemClick(position);
				}
			}

		}

	}
}
