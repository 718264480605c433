package unnamed;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Copies a bundled asset into a destination directory when the asset carries
 * a newer version than the installed copy. The version is stored as a
 * little-endian int at the start of the file; an installed file only counts
 * when it ends with a magic marker.
 */
public class FileVersionUtil {
	public static boolean shouldCopyAsset(Context ctx, String assetName, String destDir) {
		int installedVersion = readFileVersion(destDir + File.separator + assetName);
		int assetVersion = readAssetVersion(ctx, assetName);
		if (assetVersion > installedVersion &&
				!com.calrorix.android.contacts.common.assets.AssetCopier.copyAsset(ctx, assetName, destDir)) {
			return false;
		}
		return true;
	}

	public static int swapEndian(int v) {
		ByteBuffer buf = ByteBuffer.allocate(4);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.putInt(0, v);
		buf.order(ByteOrder.BIG_ENDIAN);
		return buf.getInt(0);
	}

	protected static int readAssetVersion(Context ctx, String assetName) {
		InputStream is = null;
		try {
			is = ctx.getAssets().open(assetName);
			DataInputStream dis = new DataInputStream(is);
			int version = dis.readInt();
			return swapEndian(version);
		} catch (Exception e) {
			return 10001;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}

	protected static int readFileVersion(String filePath) {
		File f = new File(filePath);
		if (!f.exists()) {
			return 0;
		}
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(f, "r");
			int version = swapEndian(raf.readInt());
			raf.seek(raf.length() - 4);
			if (swapEndian(raf.readInt()) == 123456789) {
				return version;
			}
			return 0;
		} catch (FileNotFoundException e) {
			return 0;
		} catch (IOException e) {
			return 0;
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (Exception e) {}
			}
		}
	}
}
