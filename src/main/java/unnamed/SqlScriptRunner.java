package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SqlScriptRunner {
	/**
	 * Executes a sql script in a given {@link SQLiteDatabase}.
	 * 
	 * @param db
	 * the database.
	 * @param context
	 * the context to read the sql script file from.
	 * @param filePath
	 * the path to the sql script file.
	 */
	public static void executeScript(SQLiteDatabase db, Context context,
			String filePath) {
		StringBuilder sb = new StringBuilder();
		InputStream stream = null;
		try {
			stream = context.getAssets().open(filePath);
			BufferedReader reader;
			reader = new BufferedReader(new InputStreamReader(stream));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
		} catch (Exception e) {
			throw new RuntimeException("Could not read sql script " + filePath, e);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
		String scriptStr = sb.toString();
		// clean script
		scriptStr = scriptStr.replaceAll("--.*\n", " ");
		scriptStr = scriptStr.replaceAll("\n", " ");
		// split into statements:
		String[] statements = scriptStr.split(";");
		// run statements
		for (String statement : statements) {
			if (statement.trim().length() > 0) {
				db.execSQL(statement);
			}
		}
	}
}
