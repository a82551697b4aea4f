/*
 * Plain holder for one permission request: display name, permission string, reason for the user,
 * and the request code that matches its result.
 */
package rentebex.permission;

/**
 * 需要申请的权限
 */
public class PermissionModel {
    /**
     * 权限中文名称
     */
    public String name;
    /**
     * 权限
     */
    public String permission;
    /**
     * 申请用途说明
     */
    public String explain;
    /**
     * 申请代码
     */
    public int requestCode;

    public PermissionModel(String name, String permission, String explain, int requestCode) {
        this.name = name;
        this.permission = permission;
        this.explain = explain;
        this.requestCode = requestCode;
    }
}
