/*
 * Request body that streams a file and reports its content type, guessing the type from the file
 * name when none was given.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.HttpURLConnection;

public class FileContentBody extends InputStreamBody
{
  private String contentType2;
  private File file;
  
  public FileContentBody(File file, String contentType)
    throws FileNotFoundException
  {
    // The stream is opened at once, so a missing file makes the constructor throw
    // FileNotFoundException.
    super(new FileInputStream(file));
    this.file = file;
    this.contentType2 = contentType;
  }
  
  @Override
  public void setContentType(String contentType)
  {
    this.contentType2 = contentType;
  }
  
  @Override
  public String getContentType()
  {
    // A null or empty type triggers the guess, and the guessed value is cached in the field for
    // later calls.
    if (TextUtils.isEmpty(this.contentType2)) {
      this.contentType2 = guessContentType(this.file);
    }
    return this.contentType2;
  }
  
  public static String guessContentType(File file)
  {
    String contentType = HttpURLConnection.guessContentTypeFromName(file.getName());
    if (TextUtils.isEmpty(contentType)) {
      return "application/octet-stream";
    }
    // An unknown extension yields "application/octet-stream", and "image/jpg" is rewritten to
    // "image/jpeg".
    return contentType.replaceFirst("\\/jpg$", "/jpeg");
  }
}
