/*
 * Declares callbacks for reporting a purchase result code and for a dismissal.
 */
package cn.zx.project.tdzombie.save;

public interface ShopCallback {

	public abstract void onPurchaseResult(int resultCode);

	public abstract void onDismiss();

}
