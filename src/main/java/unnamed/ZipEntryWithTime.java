/*
 * ZipEntry subclass that also records, in dosTime, the MS-DOS packed form of each time set through
 * setTime.
 */
package unnamed;

import java.util.Date;
import java.util.zip.ZipEntry;

public class ZipEntryWithTime extends ZipEntry
{
    String name;
    long dosTime = -1;
    long crc = -1;
    long size = -1;
    long compressedSize = -1;
    int method;
    byte[] extra;
    int flags;
    int offset = -1;

    public ZipEntryWithTime(String name) {
        super(name);
        this.name = name;
    }

    private static long toDosTime(long time) {
        Date d = new Date(time);
        int year = d.getYear() + 1900;
        if (year < 1980) {
            return 2162688; // 1980-1-1 0:0:0
        } else {
            // Packs the year since 1980, the month, day, hour, minute and the seconds halved at
            // bit offsets 25, 21, 16, 11, 5 and 0, so 59 seconds are stored as 29.
            return (year-1980) << 25 | (d.getMonth()+1) << 21 |
                    d.getDate() << 16 | d.getHours() << 11 | d.getMinutes() << 5 |
                    d.getSeconds() >> 1;
        }
    }

    @Override
    public void setTime(long time) {
        super.setTime(time);
        this.dosTime = toDosTime(time);
    }
}
