package com.sytetec.t4t;

/**A class like R for Manifest.xml; deals with all permissions required by the application
 */
public final class Manifest
{
	/**The class having static string variables which stores the permission declared in manifest file for the current application */
	public static final class permission
	{
		/**The permission value */
		public static final String MAPS_RECEIVE = "com.sytetec.t4t.permission.MAPS_RECEIVE";
	}
}
