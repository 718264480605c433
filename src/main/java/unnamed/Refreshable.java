/*
 * Contract for something that has a title and can be asked to refresh itself.
 */
package unnamed;

public interface Refreshable {

    String getTitle();

    void refresh();


}
