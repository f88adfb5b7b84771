package com.rentatec.nk.iface;

/**
 * The enum defines the rendering mode of a drawing engine. Determines the rendering type.
 * Transparent map styles are only available in the terrain rendering mode. 
 * 
 */
public enum NK_RenderMode
{
	/**
	 * The standard rendering mode of the Drawing Engine.
	 * 
	 */
	RENDER_CLASSIC,
	
    /**
     * This rendering mode uses roadshading, smooth roads and geometry, colored triangles representing the terrain 
     * together (if available). Technically you should be able to use transparent styles for route and vector maps.
     */
    RENDER_TERRAIN	
}
