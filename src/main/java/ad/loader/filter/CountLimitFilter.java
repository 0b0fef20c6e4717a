/*
 * Base for ad filters that keep a caller-given maximum count.
 */
package ad.loader.filter;

import ad.model.AdItem;

public abstract class CountLimitFilter implements AdFilter<AdItem> {
    public int limit;

    public CountLimitFilter(int countLimit) {
        this.limit = countLimit;
    }

}
