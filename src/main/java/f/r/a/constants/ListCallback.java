/*
 * Result callback that delivers a string list on success or a description on failure.
 */
package f.r.a.constants;

import java.util.ArrayList;

public interface ListCallback {
    void onSuccess(ArrayList<String> bindList);

    void onFailure(String desc);
}
