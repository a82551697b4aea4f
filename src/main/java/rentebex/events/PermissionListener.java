/*
 * Callback for when permission requesting has finished; no result is passed.
 */
package rentebex.events;

/**
 * 权限获取完成回调
 */
public interface PermissionListener {
    void onAccessed();
}
