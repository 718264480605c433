/*
 * Serializable value holder for one recognition outcome. It holds the category, sub-category,
 * title and code, a subtitle and a result map of ShowOptions, an index map and a score map, each
 * set and read through plain accessors without copying.
 */
package unnamed;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class Recognition implements Serializable
{
    private String subCategory;
    private String category;
    private String title;
    private ShowOptions subTitle;
    private String code;
    /**
     * Serialising an instance succeeds only when the ShowOptions and map objects it holds are
     * serializable too.
     */
    private Map<String, ShowOptions> result;
    /**
     * The TreeMap keeps index entries ordered by ascending integer key.
     */
    private TreeMap<Integer, String> indexes;
    private Map<String, Integer> scores;

    public String getSubCategory() {
        return subCategory;
    }

    public String getCategory() {
        return category;
    }

    public String getCode() {
        return code;
    }

    public Map<String, ShowOptions> getResult() {
        return result;
    }

    public ShowOptions getSubTitle() {
        return subTitle;
    }

    public TreeMap<Integer, String> getIndexes() {
        return indexes;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, Integer> getScores() {
        return scores;
    }

    /**
     * indexes and scores are left out of the text, so two objects that print alike may still
     * differ in those maps.
     */
    @Override
    public String toString() {
        return "Recognition{category='" + this.category + "', subCategory='" + this.subCategory + "', title='" + this.title + "', subTitle='" + this.subTitle + "', code='" + this.code + "', result=" + this.result + '}';
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setResult(Map<String, ShowOptions> result) {
        this.result = result;
    }

    public void setScores(Map<String, Integer> scores) {
        this.scores = scores;
    }

    public void setSubTitle(ShowOptions showOptions) {
        this.subTitle = showOptions;
    }

    public void setIndexes(TreeMap<Integer, String> indexes) {
        this.indexes = indexes;
    }
}
