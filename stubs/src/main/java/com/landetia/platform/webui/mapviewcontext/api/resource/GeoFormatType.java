/*
 * Stand-in for the maker's map view context platform, which is not available to this project:
 * a geographic data format type (reference data of the map view context service), with only its
 * id and name.
 */
package com.landetia.platform.webui.mapviewcontext.api.resource;

public class GeoFormatType extends NamedResource {
}
