/*
 * Callback interface with one method, invoked to request loading of more items.
 */
package app.school.pm.Interface;

public interface LoadMore {
    public void onloadmore();
}
