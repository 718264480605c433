/*
 * Builds a rule matcher from index files kept in the app's files directory and swaps in downloaded
 * replacements. init must run first, because every other method reads the stored context. It
 * copies the bundled assets, loads the matcher, and then creates the database helper. As a
 * TaskManager.Loader, onUpdate names the ".updater" files to fetch, and onLoaded reacts to the
 * files that arrived by reloading the matcher or flagging the database for replacement, then tells
 * the listener. Subclasses supply the index and database file names.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import app.assets.version.AssetVersionManager;
import app.update.UpdateInfo;
import sms.log.Logger;
import sms.parser.SmsParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractParserUpdater implements TaskManager.Loader
{
	private static final String TAG = "q9";
	protected SmsServiceDatabase updater;
	protected RuleMatcher parser;
	private SmsParser.UpdateListener listener;
	protected Context context;

	protected abstract String getAcIndexName();

	protected abstract String getOthersIndexName();

	protected abstract String getRegexDbName();

	protected String getParserConfigName()
	{
		return "sms_standard_parser.conf";
	}

	private void initUpdater()
	{
		// The last argument is null when getRegexDbName is empty, as getRegexUpdaterFileName
		// shows.
		this.updater = new SmsServiceDatabase(this.context, getRegexDbName(), getRegexUpdaterFileName());
	}

	private void loadParser()
	{
		try
		{
			// Renaming before construction means the matcher opens the freshly downloaded index
			// instead of the one it replaces.
			renameOldFiles();
			// getFilePath yields null for any file not present, and that null is passed on to
			// RuleMatcher unchanged.
			this.parser = new RuleMatcher(getFilePath(getParserConfigName()), getFilePath(getAcIndexName()), getFilePath(getOthersIndexName()));
		}
		catch (Exception e)
		{
			// A failed construction leaves parser unchanged: the previous matcher on reload, or
			// null on first load, in which case parse returns an empty list.
			e.printStackTrace();
		}
	}

	private void copyAssets()
	{
		copyAssetIfNeeded(getParserConfigName(), this.context);
		copyAssetIfNeeded(getAcIndexName(), this.context);
		copyAssetIfNeeded(getRegexDbName(), this.context);
		copyAssetIfNeeded(getOthersIndexName(), this.context);
	}

	// Downloaded index files arrive with an ".updater" suffix and replace the current ones
	private void renameOldFiles()
	{
		if (new File(this.context.getFilesDir(), getAcUpdaterFileName()).exists()) {
			renameFile(this.context, getAcUpdaterFileName(), getAcIndexName());
		}
		if (new File(this.context.getFilesDir(), getOthersUpdaterFileName()).exists()) {
			renameFile(this.context, getOthersUpdaterFileName(), getOthersIndexName());
		}
	}

	private String getAcUpdaterFileName()
	{
		return getAcIndexName() + ".updater";
	}

	private String getOthersUpdaterFileName()
	{
		return getOthersIndexName() + ".updater";
	}

	public void init(Context context)
	{
		this.context = context;
		// The order matters: assets must be in the files directory before loadParser resolves
		// their paths, and the helper is built last.
		copyAssets();
		loadParser();
		initUpdater();
	}

	protected List<String> parse(String text, String sender)
	{
		// Trace markers bracket the match only for the two subclasses checked here; any other
		// subclass parses without tracing.
		if (BuildConfig.supported) {
			if ((this instanceof StableBubbleParser)) {
				DebugTrace.bubbleParseStart();
			} else if ((this instanceof SmsCardStableConfig)) {
				DebugTrace.cardParseStart();
			}
		}
		// This empty list is what callers get when no matcher could be loaded.
		List result = new ArrayList(1);
		if (this.parser != null) {
			result = this.parser.match(text, sender);
		}
		if (BuildConfig.supported) {
			if ((this instanceof StableBubbleParser)) {
				DebugTrace.bubbleParseEnd();
			} else if ((this instanceof SmsCardStableConfig)) {
				DebugTrace.cardParseEnd();
			}
		}
		return result;
	}

	protected String getRegexUpdaterFileName()
	{
		// Returns null when the subclass has no regex database, so that null also shows up in
		// onUpdate's list.
		return !TextUtils.isEmpty(getRegexDbName()) ? getRegexDbName() + ".updater" : null;
	}

	protected void enableUpdater()
	{
		this.updater.setPendingReplace(true);
	}

	protected void reload()
	{
		Logger.debug(TAG, "Reload AC Start..");
		loadParser();
		Logger.debug(TAG, "Reload AC End..");
	}

	public void setListener(SmsParser.UpdateListener listener)
	{
		this.listener = listener;
	}

	private void copyAssetIfNeeded(String target, Context context)
	{
		File file = new File(context.getFilesDir(), target);
		// A file that already exists is copied over again whenever
		// AssetVersionManager.isNewVersion(context, 4) is true.
		if ((!file.exists()) || (AssetVersionManager.isNewVersion(context, 4))) {
			com.calrorix.android.contacts.common.assets.AssetCopier.copyAsset(context, target, context.getFilesDir().getAbsolutePath());
		}
	}

	protected String getFilePath(String target)
	{
		File file = new File(this.context.getFilesDir(), target);
		if (file.exists()) {
			return file.getAbsolutePath();
		}
		return null;
	}

	@Override
	public List<String> onUpdate()
	{
		// Lists the three names in a fixed order: AC index, others index, then the regex database.
		List fileNames = new ArrayList(3);
		fileNames.add(getAcUpdaterFileName());
		fileNames.add(getOthersUpdaterFileName());
		fileNames.add(getRegexUpdaterFileName());
		return fileNames;
	}

	@Override
	public void onLoaded(List<UpdateInfo> updates)
	{
		Logger.debug(TAG, "onFileDownloadCompleted");
		// A null or empty batch causes no reload and no listener call.
		if ((updates == null) || (updates.size() == 0)) {
			return;
		}
		StringBuilder builder = new StringBuilder();
		builder.append("Download Files: ");
		ArrayList fileNames = new ArrayList(updates.size());
		Iterator iterator = updates.iterator();
		while (iterator.hasNext())
		{
			UpdateInfo info = (UpdateInfo)iterator.next();
			fileNames.add(info.getFileName());
			builder.append(info.getFileName()).append("\t");
		}
		Logger.debug(TAG, builder.toString());
		boolean changed = false;
		// Either index arriving triggers a full reload, because loadParser builds the matcher from
		// both at once.
		if ((fileNames.contains(getAcUpdaterFileName())) || (fileNames.contains(getOthersUpdaterFileName())))
		{
			reload();
			changed = true;
		}
		if (fileNames.contains(getRegexUpdaterFileName())) {
			enableUpdater();
			changed = true;
		}
		// The listener fires at most once per batch, even when both the indexes and the database
		// changed.
		if ((changed) && (this.listener != null)) {
			this.listener.onUpdate();
		}
	}

	private static boolean renameFile(Context context, String target, String dest)
	{
		File source = new File(context.getFilesDir(), target);
		if (source.exists()) {
			// Returns false without touching anything when the source file is absent.
			return source.renameTo(new File(context.getFilesDir(), dest));
		}
		return false;
	}
}
