/*
 * Shows a swipeable full-screen gallery of hairstyle drawables and lets the user save what the
 * picture area currently draws as a PNG, then share it. The launching intent's "position" extra
 * picks the first page, and the adapter builds one image view per drawable as pages are needed.
 * Saving takes a bitmap from pictureArea's drawing cache and writes it through MediaStore from
 * Android 10, or to a folder on external storage after a storage permission check on older
 * versions. Sharing depends on what the last save left behind (the imageSaved flag, the MediaStore
 * uri or the written file), so a save must succeed before a share is allowed.
 */
package com.raldetor.haircutsformen.menhairstyle;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FullScreenViewActivity extends Activity {
	private TouchImageAdapter adapter;
	private ExtendedViewPager viewPager;
	private View view;
	RelativeLayout pictureArea;
	Button save, buttShare, access;
	/**
	 * Set to the fixed name temp.png on the pre-Android 10 path, so each save there overwrites the
	 * same file.
	 */
	static String imageName;
	Intent shareImageIntent;
	ImageView cancel;
	private static final int PERMISSION_REQUEST_CODE = 200;
	/**
	 * Alternates between 0 and 1 on each denied permission request, so the settings dialog appears
	 * only on every second denial.
	 */
	int permissionValue;
	File directory;
	/**
	 * Holds the MediaStore row made by the last Android 10+ save, and Share_image sends it; being
	 * static, it is shared by every instance of this activity.
	 */
	static Uri uri ;
	/**
	 * Becomes 0 at the start of save_image and 1 once it has written the image, so it records
	 * that the last save succeeded.
	 */
	int imageSaved;
	/**
	 * File written by the pre-Android 10 save; it stays null until that path builds it, and
	 * Share_image makes its uri from it.
	 */
	File imageFile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT < 40) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_fullscreen_view);
		viewPager = findViewById(R.id.pager);

		pictureArea = findViewById(R.id.pictureArea);

		save = findViewById(R.id.buttSave);
		buttShare = findViewById(R.id.buttShare);
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// From Android 10 the MediaStore insert needs no runtime storage permission, so
				// the save runs at once. Older versions need both read and write granted; if
				// either is missing the request is made, and onRequestPermissionsResult resumes
				// the save once both are granted.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					save_image();
				}
				else if (!checkPermission()) {
					requestPermission();
				} else {
					save_image();
				}
			}
		});
		buttShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing sends the uri or file made by save_image, so it is blocked until a save
				// has finished; a failed save sets the flag back to 0 and blocks it again.
				if (imageSaved == 1) {
					Share_image();
				}
				else {
					Toast.makeText(FullScreenViewActivity.this, "Save Image First", Toast.LENGTH_SHORT).show();
				}
			}
		});

		Intent i = getIntent();
		// Index into the adapter's drawable list, 0 when the caller sent none; for example,
		// position 5 opens the sixth drawable.
		int position = i.getIntExtra("position", 0);

		viewPager.setAdapter(new TouchImageAdapter());
		// Set after the adapter so the pager already has pages to select.
		viewPager.setCurrentItem(position);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	/**
	 * Sends the last saved image through a chooser. The uri depends on the version: the MediaStore
	 * content uri from Android 10, a plain file uri below Android 6, and a FileProvider content
	 * uri in between.
	 */
	public void Share_image() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			shareImageIntent = new Intent(Intent.ACTION_SEND);
			shareImageIntent.setType("image/*");
			// Lets the receiving app read the content uri without holding storage permission
			// itself.
			shareImageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			shareImageIntent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(shareImageIntent, "Share Image"));
		}
		else  {
			shareImageIntent = new Intent(Intent.ACTION_SEND);
			shareImageIntent.setType("image/*");
			Uri ImageUri = Uri.fromFile(imageFile);
			shareImageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				shareImageIntent.putExtra(Intent.EXTRA_STREAM, ImageUri);
			} else {
				// The authority is the package name plus a fixed suffix; FileProvider resolves it
				// only if a provider with exactly that authority is declared and its paths cover
				// the file, otherwise getUriForFile throws IllegalArgumentException.
				Uri tempUri = FileProvider.getUriForFile(FullScreenViewActivity.this,
						getApplicationContext().getPackageName() + ".my.package.name.provider", imageFile);
				shareImageIntent.putExtra(Intent.EXTRA_STREAM, tempUri);
			}
			startActivity(Intent.createChooser(shareImageIntent, "Share Image"));
		}
	}

	/**
	 * Snapshots pictureArea, so what is saved is whatever the layout draws at that moment, and
	 * writes it as PNG; the quality value 100 has no effect because PNG is lossless.
	 */
	public void save_image() {
		imageSaved = 0;
		// The cache must be enabled before getDrawingCache so the view renders into a bitmap.
		pictureArea.setDrawingCacheEnabled(true);
		Bitmap b = pictureArea.getDrawingCache();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			/* save above created image to gallery through below code */
			ContentValues values = new ContentValues();
			// Each save inserts a new row, so repeated saves add new DCIM entries rather than
			// replacing one.
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, "temp.png");
			values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
			values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);

			// A null uri means the row could not be created. Nothing is written, and the failure is
			// reported below.
			uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			if (uri != null) {
				OutputStream outputStream = null;
				try {
					outputStream = getContentResolver().openOutputStream(uri);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// A null stream means opening failed; the flag stays 0 and the failure toast at
				// the end shows.
				if (outputStream != null) {
					b.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// Released only after the bitmap has been compressed, since the bitmap belongs
					// to the cache.
					pictureArea.setDrawingCacheEnabled(false);
					Toast.makeText(this, "Image Saved", Toast.LENGTH_LONG).show();
					imageSaved = 1;
				}
			}
		}	else {
			try {
				   // Folder under the external storage root; mkdirs also creates missing parents,
				   // and if it fails, the stream constructor below throws into the catch.
				   directory = new File(Environment.getExternalStorageDirectory() + "/Men Hair Styles");

				if (!directory.exists()) {
					directory.mkdirs();
				}
				imageName = "temp" + ".png";
				imageFile = new File(directory.getAbsolutePath() + "/" + imageName);
				FileOutputStream stream = new FileOutputStream(imageFile);
				b.compress(CompressFormat.PNG, 100, stream);

				stream.close();
				// Asks the media scanner to index the new file so galleries can list it; the
				// completion callback does nothing.
				MediaScannerConnection.scanFile(FullScreenViewActivity.this, new String[]{imageFile.toString()}, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {
							}
						});
				Toast.makeText(FullScreenViewActivity.this, "Image Saved", Toast.LENGTH_LONG).show();
				pictureArea.setDrawingCacheEnabled(false);
				imageSaved = 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// One failure report for both paths: reached with 0 whenever a path stopped before marking
		// success.
		if (imageSaved == 0) {
			Toast.makeText(FullScreenViewActivity.this, "Image Not Saved", Toast.LENGTH_LONG).show();
		}
	}

	private void requestPermission() {
			ActivityCompat.requestPermissions(FullScreenViewActivity.this,
					new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
					PERMISSION_REQUEST_CODE);
	}

	/**
	 * Saving is allowed only when both permissions are granted; either one missing triggers a
	 * request.
	 */
	private boolean checkPermission() {
		int writeResult = ContextCompat.checkSelfPermission(getApplicationContext(),
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int readResult = ContextCompat.checkSelfPermission(getApplicationContext(),
				Manifest.permission.READ_EXTERNAL_STORAGE);
		return writeResult == PackageManager.PERMISSION_GRANTED && readResult == PackageManager.PERMISSION_GRANTED;
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_REQUEST_CODE:
				if (grantResults.length > 0) {
					boolean writeAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
					boolean readAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
					if (writeAccepted && readAccepted) {
						save_image();
					} else {
						// Trace: first denial sets 0 to 1 and shows nothing; second denial sets 1
						// to 0 and opens the dialog; a third sets it to 1 again.
						if (permissionValue == 1) {
							permissionValue = 0;
							Permission_Dialog();
						}
						else
							permissionValue = 1;
					}
				}
				break;
		}
	}
	/**
	 * Modal dialog that an outside touch cannot close; the access button opens this app's system
	 * settings page so storage can be granted there, after which the user must tap save again.
	 */
	public void Permission_Dialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.permision_dialog);
		dialog.setCanceledOnTouchOutside(false);
		cancel = dialog.findViewById(R.id.cancel);
		access = dialog.findViewById(R.id.access);

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		access.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", getPackageName(), null));
				startActivity(intent);
			}
		});

		dialog.show();

	}

	// adapter
	static class TouchImageAdapter extends PagerAdapter {
		/**
		 * 243 drawables in page order; getCount returns this length and instantiateItem indexes
		 * it, so positions run from 0 to 242.
		 */
		private static int[] images = { R.drawable.menhairs1, R.drawable.menhairs2, R.drawable.menhairs3,
				R.drawable.menhairs4, R.drawable.menhairs5, R.drawable.menhairs6, R.drawable.menhairs7,
				R.drawable.menhairs8, R.drawable.menhairs9, R.drawable.menhairs10, R.drawable.menhairs11,
				R.drawable.menhairs12, R.drawable.menhairs13, R.drawable.menhairs14, R.drawable.menhairs15,
				R.drawable.menhairs16, R.drawable.menhairs17, R.drawable.menhairs18, R.drawable.menhairs19,
				R.drawable.menhairs20, R.drawable.menhairs21, R.drawable.menhairs22, R.drawable.menhairs23,
				R.drawable.menhairs24, R.drawable.menhairs25, R.drawable.menhairs26, R.drawable.menhairs27,
				R.drawable.menhairs28, R.drawable.menhairs29, R.drawable.menhairs30, R.drawable.menhairs31,
				R.drawable.menhairs32, R.drawable.menhairs33, R.drawable.menhairs34, R.drawable.menhairs35,
				R.drawable.menhairs36, R.drawable.menhairs37, R.drawable.menhairs38, R.drawable.menhairs39,
				R.drawable.menhairs40, R.drawable.menhairs41, R.drawable.menhairs42, R.drawable.menhairs43,
				R.drawable.menhairs44, R.drawable.menhairs45, R.drawable.menhairs46, R.drawable.menhairs47,
				R.drawable.menhairs48, R.drawable.menhairs49, R.drawable.menhairs50, R.drawable.menhairs51,
				R.drawable.menhairs52, R.drawable.menhairs53, R.drawable.menhairs54, R.drawable.menhairs55,
				R.drawable.menhairs56, R.drawable.menhairs57, R.drawable.menhairs58, R.drawable.menhairs59,
				R.drawable.menhairs60, R.drawable.menhairs61, R.drawable.menhairs62, R.drawable.menhairs63,
				R.drawable.menhairs64, R.drawable.menhairs65, R.drawable.menhairs66, R.drawable.menhairs67,
				R.drawable.menhairs68, R.drawable.menhairs69, R.drawable.menhairs70, R.drawable.menhairs71,
				R.drawable.menhairs72, R.drawable.menhairs73, R.drawable.menhairs74, R.drawable.menhairs75,
				R.drawable.menhairs76, R.drawable.menhairs77, R.drawable.menhairs78, R.drawable.menhairs79,
				R.drawable.menhairs80, R.drawable.menhairs81, R.drawable.menhairs82, R.drawable.menhairs83,
				R.drawable.menhairs84, R.drawable.menhairs85, R.drawable.menhairs86, R.drawable.menhairs87,
				R.drawable.menhairs88, R.drawable.menhairs89, R.drawable.menhairs90, R.drawable.menhairs91,
				R.drawable.menhairs92, R.drawable.menhairs93, R.drawable.menhairs94, R.drawable.menhairs95,
				R.drawable.menhairs96, R.drawable.menhairs97, R.drawable.menhairs98, R.drawable.menhairs99,
				R.drawable.menhairs100, R.drawable.menhairs101, R.drawable.menhairs102, R.drawable.menhairs103,
				R.drawable.menhairs104, R.drawable.menhairs105, R.drawable.menhairs106, R.drawable.menhairs107,
				R.drawable.menhairs108, R.drawable.menhairs109, R.drawable.menhairs110, R.drawable.menhairs111,
				R.drawable.menhairs112, R.drawable.menhairs113, R.drawable.menhairs114, R.drawable.menhairs115,
				R.drawable.menhairs116, R.drawable.menhairs117, R.drawable.menhairs118, R.drawable.menhairs119,
				R.drawable.menhairs120, R.drawable.menhairs121, R.drawable.menhairs122, R.drawable.menhairs123,
				R.drawable.menhairs124, R.drawable.menhairs125, R.drawable.menhairs126, R.drawable.menhairs127,
				R.drawable.menhairs128, R.drawable.menhairs129, R.drawable.menhairs130, R.drawable.menhairs131,
				R.drawable.menhairs132, R.drawable.menhairs133, R.drawable.menhairs134, R.drawable.menhairs135,
				R.drawable.menhairs136, R.drawable.menhairs137, R.drawable.menhairs138, R.drawable.menhairs139,
				R.drawable.menhairs140, R.drawable.menhairs141, R.drawable.menhairs142, R.drawable.menhairs143,
				R.drawable.menhairs144, R.drawable.menhairs145, R.drawable.menhairs146, R.drawable.menhairs147,
				R.drawable.menhairs148, R.drawable.menhairs149, R.drawable.menhairs150, R.drawable.menhairs151,
				R.drawable.menhairs152, R.drawable.menhairs153, R.drawable.menhairs154, R.drawable.menhairs155,
				R.drawable.menhairs156, R.drawable.menhairs157, R.drawable.menhairs158, R.drawable.menhairs159,
				R.drawable.menhairs160, R.drawable.menhairs161, R.drawable.menhairs162, R.drawable.menhairs163,
				R.drawable.menhairs164, R.drawable.menhairs165, R.drawable.menhairs166, R.drawable.menhairs167,
				R.drawable.menhairs168, R.drawable.menhairs169, R.drawable.menhairs170, R.drawable.menhairs171,
				R.drawable.menhairs172, R.drawable.menhairs173, R.drawable.menhairs174, R.drawable.menhairs175,
				R.drawable.menhairs176, R.drawable.menhairs177, R.drawable.menhairs178, R.drawable.menhairs179,
				R.drawable.menhairs180, R.drawable.menhairs181, R.drawable.menhairs182, R.drawable.menhairs183,
				R.drawable.menhairs184, R.drawable.menhairs185, R.drawable.menhairs186, R.drawable.menhairs187,
				R.drawable.menhairs188, R.drawable.menhairs189, R.drawable.menhairs190, R.drawable.menhairs191,
				R.drawable.menhairs192, R.drawable.menhairs193, R.drawable.menhairs194, R.drawable.menhairs195,
				R.drawable.menhairs196, R.drawable.menhairs197, R.drawable.menhairs198, R.drawable.menhairs199,
				R.drawable.menhairs200, R.drawable.menhairs201, R.drawable.menhairs202, R.drawable.menhairs203,
				R.drawable.menhairs204, R.drawable.menhairs205, R.drawable.menhairs206, R.drawable.menhairs207,
				R.drawable.menhairs208, R.drawable.menhairs209, R.drawable.menhairs210, R.drawable.menhairs211,
				R.drawable.menhairs212, R.drawable.menhairs213, R.drawable.menhairs214, R.drawable.menhairs215,
				R.drawable.menhairs216, R.drawable.menhairs217, R.drawable.menhairs218, R.drawable.menhairs219,
				R.drawable.menhairs220, R.drawable.menhairs221, R.drawable.menhairs222, R.drawable.menhairs223,
				R.drawable.menhairs224, R.drawable.menhairs225, R.drawable.menhairs226, R.drawable.menhairs227,
				R.drawable.menhairs228, R.drawable.menhairs229, R.drawable.menhairs230, R.drawable.menhairs231,
				R.drawable.menhairs232, R.drawable.menhairs233, R.drawable.menhairs234, R.drawable.menhairs235,
				R.drawable.menhairs236, R.drawable.menhairs237, R.drawable.menhairs238, R.drawable.menhairs239,
				R.drawable.menhairs240, R.drawable.menhairs241, R.drawable.menhairs242, R.drawable.menhairs243 };

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// A new view is built each time a page is created; the pager keeps the returned view
			// as the page key, which isViewFromObject matches by identity and destroyItem removes.
			TouchImageView img = new TouchImageView(container.getContext());
			img.setImageResource(images[position]);
			container.addView(img, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

}
