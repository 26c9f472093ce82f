/*
 * Declares an empty final class; Element keeps a field of this type.
 */
package cn.zx.android.client.engine;

public final class Container
{

}
