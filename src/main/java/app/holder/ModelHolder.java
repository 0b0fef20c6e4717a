package app.holder;

import app.service.bean.ServiceAction;

public class ModelHolder {

    public ServiceAction item;

    public ServiceAction getItem() {
        return item;
    }

    public void setItem(ServiceAction item) {
        this.item = item;
    }
}
