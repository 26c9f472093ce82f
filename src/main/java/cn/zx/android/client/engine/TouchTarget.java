/*
 * Declares no members, so instances carry only their identity.
 */
package cn.zx.android.client.engine;

public final class TouchTarget
{
}
