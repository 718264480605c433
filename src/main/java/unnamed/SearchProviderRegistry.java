/*
 * Lazily built singleton that runs a search over four fixed item providers in registration order
 * and concatenates their non-empty results. A null listener gives null; otherwise the result may
 * be an empty list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import app.sms.factory.ActionListener;
import sms.model.ActionContext;

public class SearchProviderRegistry {

	private static volatile SearchProviderRegistry instance;
	/**
	 * Static, but assigned only by the constructor, so it is filled once when the singleton is
	 * first created.
	 */
	private static List<AbstractItemProvider> providers;

	private SearchProviderRegistry() {
		providers = new ArrayList<AbstractItemProvider>();
		providers.add(new TravelCardParser());
		providers.add(new CardActionProvider());
		providers.add(new MovieSuggestionProvider());
		providers.add(new ExpressNumberParser());
	}

	public static SearchProviderRegistry getInstance() {
		if (instance == null) {
			synchronized (SearchProviderRegistry.class) {
				if (instance == null) {
					instance = new SearchProviderRegistry();
				}
			}
		}

		return instance;
	}

	public List<ActionContext> search(ActionListener listener) {
		if (listener == null) {
			return null;
		}

		List<ActionContext> items = new ArrayList<ActionContext>();

		for (AbstractItemProvider provider : providers) {
			List<ActionContext> result = provider.getItems(listener);
			if (result == null || result.size() <= 0) {
				continue;
			}

			items.addAll(result);
		}

		return items;
	}

}
