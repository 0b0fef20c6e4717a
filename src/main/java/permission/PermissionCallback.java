package permission;

import java.util.List;

/** Answer of a PermissionRequester request. */
public interface PermissionCallback {
    /** granted: the permissions held now; all: every requested permission is held. */
    void hasPermission(List<String> granted, boolean all);

    /** denied: the permissions refused; never: one of them was refused with "don't ask again". */
    void noPermission(List<String> denied, boolean never);
}
