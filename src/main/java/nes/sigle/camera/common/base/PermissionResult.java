/*
 * Base for permission-request callbacks: it carries the requested permissions and request code,
 * and subclasses supply the grant and denial handlers. Equality and hashing use only name and
 * requestCode.
 */
package nes.sigle.camera.common.base;

/**
 * 权限申请结果
 */
public abstract class PermissionResult {

    //申请的权限
    String[] permissions;

    String name;

    int requestCode;

    public void setPermissions(String[] permissions){
        this.permissions = permissions;
    }

    public final void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * 授权成功
     */
    public abstract void onPermissionGranted(String[] permissions, int requestCode);

    /**
     * 授权失败
     */
    public abstract void onPermissionDenied(String[] permissions, int requestCode);

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the same runtime class, so two anonymous subclasses with equal name and code
        // are still unequal.
        if (o == null || getClass() != o.getClass()) return false;

        PermissionResult that = (PermissionResult) o;

        if (requestCode != that.requestCode) return false;
        return name != null ? name.equals(that.name) : that.name == null;

    }

    @Override
    public int hashCode() {
        // A null name hashes as 0, so the result is just requestCode.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + requestCode;
        return result;
    }
}
