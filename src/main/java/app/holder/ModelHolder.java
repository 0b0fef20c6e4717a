/*
 * Holds one ActionBean reference, null until setItem is called, reachable through a getter and
 * setter as well as the public field.
 */
package app.holder;

import com.gardetor.bearsports.bean.ExportationResult.DataBean.ItemsBean.ActionBean;

public class ModelHolder {

    public ActionBean item;

    public ActionBean getItem() {
        return item;
    }

    public void setItem(ActionBean item) {
        this.item = item;
    }
}
