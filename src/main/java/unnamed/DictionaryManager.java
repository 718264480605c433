package unnamed;

import android.content.Context;

import com.calrorix.android.contacts.common.assets.AssetCopier;
import com.calrorix.sdk.dic.TedDic;

import app.assets.version.AssetVersionManager;

import java.io.File;
import java.io.IOException;

/**
 * Copies the parser dictionary into the app's files directory and loads it,
 * at most once per instance.
 */
public class DictionaryManager {
	private TedDic dictionary;
	private boolean initialized = false;

	public void ensureDictionary(Context ctx) {
		if (initialized) return;

		String filesDir = ctx.getFilesDir().getAbsolutePath();
		File dicFile = new File(filesDir + File.separator + "parser.dic");

		if (!dicFile.exists() || AssetVersionManager.isNewVersion(ctx, 4)) {
			AssetCopier.copyAsset(ctx, "parser.dic", ctx.getFilesDir().getAbsolutePath());
		}

		dictionary = new TedDic();
		try {
			dictionary.open(ctx, ctx.getFilesDir() + File.separator + "parser.dic");
			initialized = true;
		} catch (IOException e) {
			e.printStackTrace();
			dicFile.delete();
		}
	}

	public String parse(String text) {
		try {
			return dictionary.resolve(text);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
