/*
 * Subclasses build a resource for a tag, and the base class keeps it in a map, so later calls with
 * that tag return the same object.
 */
package cn.common.resource.loader.core;

import java.util.HashMap;

/**
 * Creates resources by name and keeps each one, so a name is loaded once.
 */
public abstract class ResourceFactory {

	private final HashMap<String, Object> cache = new HashMap<String, Object>();

	protected abstract Object create(String tag);

	/**
	 * Because this is synchronized, two threads asking for the same new tag cause a single create
	 * call and share its result.
	 */
	public final synchronized Object getResource(String tag) {
		Object resource = cache.get(tag);
		if (resource == null) {
			resource = create(tag);
			cache.put(tag, resource);
		}
		return resource;
	}
}
