/*
 * Builds one link per service key at class load and hands them out through a lazily created
 * singleton. The static block picks a two-character suffix from CommonConstants.VERSION_CODE,
 * stores it in versionSuffix, and puts baseUrl + suffix + "-" + key into the synchronized cache
 * for each entry of serviceKeys; each getter reads one key from that map.
 */
package unnamed;

import com.calrorix.android.contacts.common.CommonConstants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ServiceUrls {

	private static final String SERVICE_TRAIN = "train";
	private static final String SERVICE_HOTEL = "hotel";
	private static final String SERVICE_MOVIE = "movie";
	private static final String SERVICE_FLIGHT = "flight";
	private static final String SERVICE_JCCSLYGL = "jccslygl";
	private static final String SERVICE_JSJFW = "jsjfw";
	private static final String SERVICE_DC = "dc";

	private static ServiceUrls instance;

	private static String baseUrl = "http://j.shortlink.example/";

	private static String[] serviceKeys = { SERVICE_TRAIN, SERVICE_HOTEL, SERVICE_MOVIE, SERVICE_FLIGHT, SERVICE_JCCSLYGL, SERVICE_JSJFW, SERVICE_DC };

	/**
	 * Filled by the static block; the synchronized wrapper serializes reads and writes.
	 */
	private static Map<String, String> cache = Collections.synchronizedMap(new HashMap<String, String>());

	static {
		cache.clear();
		String versionSuffix;
		// Any version code not listed falls back to the default suffix.
		switch (CommonConstants.VERSION_CODE) {
			case 201_00100:
				versionSuffix = "Z6";
				break;
			case 202_00100:
				versionSuffix = "O6";
				break;
			case 203_00100:
				versionSuffix = "L6";
				break;
			case 204_00100:
				versionSuffix = "m6";
				break;
			case 205_00100:
				versionSuffix = "J6";
				break;
			default:
				versionSuffix = "T6";
				break;
		}
		// The later declaration of versionSuffix has no initializer, so this assignment survives
		// class initialization; adding one there would overwrite it.
		ServiceUrls.versionSuffix = versionSuffix;
		for (int i = 0; i < serviceKeys.length; i++) {
			// With suffix T6 and key train, the stored value is baseUrl followed by T6-train.
			String url = baseUrl + versionSuffix + "-" + serviceKeys[i];
			cache.put(serviceKeys[i], url);
		}
	}

	public static String versionSuffix;

	/**
	 * The instance holds no state, since every getter reads the static cache.
	 */
	public static ServiceUrls getInstance() {
		if (instance == null) {
			synchronized (ServiceUrls.class) {
				if (instance == null) {
					instance = new ServiceUrls();
				}
			}
		}
		return instance;
	}

	public String getTrainUrl() {
		return cache.get(SERVICE_TRAIN);
	}

	public String getHotelUrl() {
		return cache.get(SERVICE_HOTEL);
	}

	public String getMovieUrl() {
		return cache.get(SERVICE_MOVIE);
	}

	public String getFlightUrl() {
		return cache.get(SERVICE_FLIGHT);
	}

	public String getJccslyglUrl() {
		return cache.get(SERVICE_JCCSLYGL);
	}

	public String getJsjfwUrl() {
		return cache.get(SERVICE_JSJFW);
	}

	public String getDcUrl() {
		return cache.get(SERVICE_DC);
	}

}
