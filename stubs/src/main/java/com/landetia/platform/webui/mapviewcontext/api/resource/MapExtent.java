/*
 * Stand-in for the maker's map view context platform, which is not available to this project:
 * a named map extent, reduced to the fields this application uses.
 */
package com.landetia.platform.webui.mapviewcontext.api.resource;

public class MapExtent extends NamedResource {
}
