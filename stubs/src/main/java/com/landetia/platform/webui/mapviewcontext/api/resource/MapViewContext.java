/*
 * Stand-in for the maker's map view context platform, which is not available to this project:
 * a saved map view context, reduced to the fields this application uses.
 */
package com.landetia.platform.webui.mapviewcontext.api.resource;

public class MapViewContext extends NamedResource {
}
