package unnamed;

import android.text.TextUtils;

import app.sms.factory.ActionListener;
import sms.model.ActionContext;
import app.action.model.WebAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpressNumberParser extends AbstractItemProvider {
    /**
     * A value containing '*' is treated as masked and rejected.
     */
    private boolean isValidNumber(String value) {
        return !TextUtils.isEmpty(value) && !value.contains("*");
    }

    /**
     * Returns null unless the data has a non-empty, unmasked value under "快递单号".
     */
    public ActionContext findResult(ActionListener model) {
        if (model != null) {
            Map<String, String> allData = model.getAllData();
            if (allData != null && allData.size() > 0) {
                if (allData.containsKey("快递单号") && isValidNumber(allData.get("快递单号"))) {
                    return buildResult(allData.get("快递单号"));
                }
            }
        }
        return null;
    }

    @Override
    public List<ActionContext> getItems(ActionListener model) {
        // The list holds at most one item.
        List<ActionContext> results = new ArrayList<ActionContext>(1);
        ActionContext item = findResult(model);
        if (item != null) {
            results.add(item);
        }
        return results;
    }

    /**
     * The number serves as both the result value and the web query.
     */
    private ActionContext buildResult(String number) {
        ActionContext context = new ActionContext();
        context.setType("-2");
        context.setText(number);

        WebAction action = new WebAction(context);
        action.setQuery(number);
        action.mode = 1;

        context.addAction(action);

        return context;
    }
}
