/*
 * Contract for turning a loaded ad list into the list that gets delivered.
 */
package ad.loader.filter;

import java.util.List;

public interface AdFilter<AD> {
    public List<AD> filter(List<AD> list);
}
