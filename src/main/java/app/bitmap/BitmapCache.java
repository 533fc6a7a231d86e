/*
 * Turns drawable resources into square ARGB bitmaps and keeps them in two tiers: an in-memory LRU
 * sized to an eighth of the heap and a disk LRU in the app's cache directory. loadBitmap builds a
 * key from resource id, size and rounded flag, looks it up in memory and then on disk, and only on
 * a miss renders the drawable and stores the result in both tiers. renderVectorBitmap renders
 * without touching either tier. The disk tier stays off until initDiskCache has opened it on a
 * background thread, and disk writes share one lock with that open.
 */
package app.bitmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.jakewharton.disklrucache.DiskLruCache;

import app.model2.SerializableBitmap;
import app.services.AppServices;

import com.talmelio.basecal.StringResources;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Memory and disk cache for bitmaps rendered from drawable resources.
 */

public class BitmapCache {
	/**
	 * Created lazily by getInstance and shared app-wide from then on.
	 */
	private static BitmapCache INSTANCE;

	private LruCache<String, Bitmap> memoryCache;
	/**
	 * Stays true until initDiskCache's open succeeds, and while it is true readFromDisk returns
	 * null; it is read and written only while holding lock.
	 */
	private boolean diskReady = true;
	/**
	 * Null until the background open succeeds, so storeBitmap skips the disk while it is null.
	 */
	private DiskLruCache diskCache;
	/**
	 * Keeps disk writes from running during the background open of the disk cache.
	 */
	private final Object lock = new Object();

	private BitmapCache() {
		// Capacity is in kilobytes: a 256 MB heap gives 262144 KB here and a 32768 KB cache, and
		// sizeOf below reports in the same unit.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = maxMemory / 8;
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// A bitmap under 1 KB counts as 0, since integer division rounds down.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	/**
	 * Puts the bitmap in memory first, then writes it to disk while holding lock; any exception is
	 * logged and dropped, and the memory copy stays in place.
	 */
	private void storeBitmap(final String key, final Bitmap bitmap) {
		putInMemory(key, bitmap);
		try {
			synchronized (lock) {
				if (diskCache != null) {
					// edit returns null when the entry is already being edited, and then the disk
					// write is skipped; commit makes the written value visible to later reads.
					DiskLruCache.Editor editor = diskCache.edit(key);
					if (editor != null) {
						ObjectOutputStream os = new ObjectOutputStream(editor.newOutputStream(0));
						os.writeObject(new SerializableBitmap(bitmap));
						os.close();
						editor.commit();
					}
				}
			}
		} catch (Exception e) {
			AppServices.INSTANCE.logError(e);
			e.printStackTrace();
		}
	}

	private void putInMemory(final String key, final Bitmap bitmap) {
		try {
			// An existing entry wins: a second bitmap for the same key is not stored, so the first
			// one stays cached.
			if (getFromMemory(key) == null) {
				memoryCache.put(key, bitmap);
			}
		} catch (Exception e) {
			AppServices.INSTANCE.logError(e);
		}
	}

	/**
	 * Returns null when the disk tier is not yet open, when the key has no entry, or when reading
	 * fails; otherwise it deserializes the stored SerializableBitmap and returns its bitmap.
	 */
	private Bitmap readFromDisk(final String key) {
		synchronized (lock) {
			if (diskReady) return null;
		}
		Bitmap bitmap = null;
		if (diskCache == null) return null;
		SerializableBitmap serializableBitmap = null;
		try {
			final DiskLruCache.Snapshot snapshot = diskCache
					.get(key);
			if (snapshot == null) return null;
			try {
				ObjectInputStream is = new ObjectInputStream(snapshot.getInputStream(0));
				Object o = is.readObject();
				serializableBitmap = (SerializableBitmap) o;
				is.close();
			} finally {
				// The snapshot is closed even when deserialization throws.
				snapshot.close();
			}
		} catch (Exception e) {
			AppServices.INSTANCE.logError(e);
			e.printStackTrace();
		}
		if (serializableBitmap != null) {
			bitmap = serializableBitmap.getBitmap();
		}
		return bitmap;
	}

	private Bitmap getFromMemory(final String key) {
		return memoryCache.get(key);
	}

	/**
	 * Example: resId 255, width 48, height 64, rounded true gives "ffs48x64d". Width and height
	 * stay separate, so 48x64 and 64x48 are distinct entries even though both render at 48 pixels
	 * square. Lowercase keeps the key within the characters disk cache keys accept.
	 */
	private String buildKey(int resId, int width, int height, boolean rounded) {
		String key = Integer.toHexString(resId).toLowerCase();
		return key + "s" + width + "x" + height + (rounded ? "D" : "N").toLowerCase();
	}
	private static File getCacheFile(Context context, String name) {
		// Places the entry under the app's private cache directory, which the system may clear
		// when storage runs low.
		final String cachePath = context.getCacheDir().getPath();
		return new File(cachePath + File.separator + name);
	}

	/**
	 * Creates the instance on the first call; later calls return the same one.
	 */
	public static BitmapCache getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new BitmapCache();
		}
		return INSTANCE;
	}
	/**
	 * Returns a square bitmap of the given drawable resource,
	 * sized to the smaller of width and height.
	 */

	public Bitmap getBitmap(final Context context, final int resId, final int width, final int height) {
		return loadBitmap(context, resId, width, height, "unknown", false);
	}

	@SuppressLint("RestrictedApi")
	public Bitmap loadBitmap(final Context context, final int resId, final int width, final int height, final String resourceName, final boolean rounded) {
		String bitmapKey = buildKey(resId, width, height, rounded);
		Bitmap bitmap = getFromMemory(bitmapKey);
		if (bitmap != null) return bitmap;
		bitmap = readFromDisk(bitmapKey);
		if (bitmap != null) {
			putInMemory(bitmapKey, bitmap);
			return bitmap;
		}
		// Picks the smaller side: width 100 and height 80 give 80, and with rounded set it becomes
		// 72, so the bitmap is 72x72.
		float size = height != width && height > width ? width : height;
		if (rounded) {
			size = size * 0.90f;
		}
		Drawable drawable = null;
		try {
			// From M on, the drawable comes from AppCompatDrawableManager, and earlier from
			// ContextCompat. If either throws, VectorDrawableCompat is tried, and a failure there
			// leaves drawable null.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				drawable = AppCompatDrawableManager.get().getDrawable(
						context, resId
				);
			} else {
				drawable = ContextCompat.getDrawable(context, resId);
			}
		} catch (Exception e) {
			AppServices.INSTANCE.logError(e);
			try {
				drawable = VectorDrawableCompat.create(context.getResources(), resId, null);
			} catch (Exception e2) {
				AppServices.INSTANCE.logError(e2);
				e2.printStackTrace();
			}
			e.printStackTrace();
		}
		// wrap and mutate the drawable on pre-Lollipop devices
		if (drawable != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				try {
					drawable = DrawableCompat.wrap(drawable).mutate();

				} catch (Exception e) {
					AppServices.INSTANCE.logError(e);
				}
			}
		}
		// A missing drawable is reported as an analytics event carrying the cache key, device
		// model, resource name and an app string, and then null is returned.
		if (drawable == null) {
			try {
				Bundle b = new Bundle();
				b.putString("res_id", bitmapKey);
				b.putString("dev_model", Build.MODEL);
				b.putString("res_name", resourceName);
				b.putString("app", context.getString(StringResources.vector_bug_id));
				AppServices.INSTANCE.logEvent(context, "RES_NULL_ISSUE", b);
			} catch (Exception e) {
				AppServices.INSTANCE.logError(e);
			}
			return null;
		}
		// The float size is truncated, so 72.9 would give 72 pixels.
		bitmap = Bitmap.createBitmap((int) size, (int) size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (rounded) {
			// The canvas is square, so its width serves for both sides. The corner radius is a
			// sixth of the height by integer division: 72 / 6 gives 12.
			final RectF rect = new RectF(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getWidth());
			final Paint btnBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			btnBgPaint.setColor(0xf5bdbdbd);
			canvas.drawRoundRect(rect, (float) (canvas.getHeight() / 6), (float) (canvas.getHeight() / 6), btnBgPaint);
		}
		// The drawable is stretched over the whole bitmap and drawn on top of any rounded
		// background.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		storeBitmap(bitmapKey, bitmap);
		return bitmap;
	}


	/**
	 * Returns a square bitmap of the given drawable resource.
	 * When border is set, the bitmap is 90% of the smaller side and
	 * gets a rounded background (corner radius of a sixth of its height).
	 */
	public Bitmap getRoundedBitmap(final Context context, final int id, final int w, final int h, final boolean border) {
		return loadBitmap(context, id, w, h, "unknown", border);
	}
	/**
	 * Renders a new bitmap on every call; neither cache tier is read or written.
	 */
	public Bitmap getVectorBitmap(Context context, int id, int w, int h) {
		return renderVectorBitmap(context, id, w, h, "unknown");
	}
	@SuppressLint("RestrictedApi")
	public Bitmap renderVectorBitmap(Context context, int id, int w, int h, String resourceName) {
		// Turns on AppCompat's vector support from resources for the whole process, on every call.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		int size = h != w && h > w ? w : h;
		Drawable d;
		Bitmap b = null;
		try {
			d = ContextCompat.getDrawable(context, id);
		} catch (Exception e) {
			AppServices.INSTANCE.logError(e);
			d = null;
			try {
				d = VectorDrawableCompat.create(context.getResources(), id, null);
			} catch (Exception e1) {
				AppServices.INSTANCE.logError(e1);
			}
		}
		// AppCompatDrawableManager is the last attempt and is tried only when both earlier
		// attempts gave null.
		if (d == null) {
			try {
				d = AppCompatDrawableManager.get().getDrawable(context, id);
			} catch (Exception e) {
				AppServices.INSTANCE.logError(e);
			}
		}

		if (d != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				try {
					d = DrawableCompat.wrap(d).mutate();
				} catch (Exception e) {
					AppServices.INSTANCE.logError(e);
				}
			}
		}
		if (d == null) {
			try {
				Bundle b1 = new Bundle();
				// Here res_id is the plain decimal id, not a cache key as in loadBitmap.
				b1.putString("res_id", String.valueOf(id));
				b1.putString("dev_model", Build.MODEL);
				b1.putString("res_name", resourceName);
				b1.putString("app", context.getString(StringResources.vector_bug_id));
				AppServices.INSTANCE.logEvent(context, "RES_NULL_ISSUE", b1);
			} catch (Exception e) {
				AppServices.INSTANCE.logError(e);
			}
			return null;
		}
		b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		// Before Lollipop the bitmap gets an opaque white background, so transparent areas come
		// out white; on later versions they stay transparent.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			canvas.drawColor(Color.WHITE);
		}
		d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		d.draw(canvas);

		return b;
	}

	/**
	 * Opens the disk tier asynchronously and returns at once. Until the open finishes, loadBitmap
	 * uses memory or renders anew. If the open throws IOException, the disk tier stays off.
	 */
	public void initDiskCache(Context context, final int appVersion) {
		final File cacheDir = getCacheFile(context, "thumbnails");
		new AsyncTask<Object, Void, Void>() {
			@Override
			protected Void doInBackground(Object... args) {
				synchronized (lock) {
					try {
						// DiskLruCache discards entries written under a different app version.
						// Each entry holds one value, written and read as stream 0, and the cache
						// is capped at 10 MiB.
						diskCache = DiskLruCache.open(cacheDir, appVersion, 1, 10 * 1024 * 1024);
						// Changed while holding lock, so readFromDisk sees it the next time it
						// takes the lock.
						diskReady = false;
						lock.notifyAll();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return null;
			}
		}.execute("");
	}
}
