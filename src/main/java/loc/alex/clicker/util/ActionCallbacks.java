/*
 * Lets the dialog provider report which list position was reset or deleted.
 */
package loc.alex.clicker.util;

public interface ActionCallbacks {
    void onReset(int position);

    void onDelete(int position);
}
